package es.pelvovio.plataforma.ws.dto;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the es.pelvovio.plataforma.ws.dto
 * package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * es.pelvovio.plataforma.ws.dto
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link DescargarDocumentoRequest }
	 * 
	 */
	public DescargarDocumentoRequest createDescargarDocumentoRequest() {
		// As the @XmlRegistry, this class lets a JAXBContext built from this package find the
		// bound classes. A class with no create method here is known to such a context only if
		// another bound class refers to it. Each method returns a fresh instance with no shared
		// state.
		return new DescargarDocumentoRequest();
	}

	/**
	 * Create an instance of {@link AltaExpedienteInformableRequest }
	 * 
	 */
	public AltaExpedienteInformableRequest createAltaExpedienteInformableRequest() {
		return new AltaExpedienteInformableRequest();
	}

	/**
	 * Create an instance of {@link AltaExpedienteResponse }
	 * 
	 */
	public AltaExpedienteResponse createAltaExpedienteResponse() {
		return new AltaExpedienteResponse();
	}

	/**
	 * Create an instance of {@link InfError }
	 * 
	 */
	public InfError createInfError() {
		return new InfError();
	}

	/**
	 * Create an instance of {@link Expediente }
	 * 
	 */
	public Expediente createExpediente() {
		return new Expediente();
	}

	/**
	 * Create an instance of {@link ConsultarTransicionesRequest }
	 * 
	 */
	public ConsultarTransicionesRequest createConsultarTransicionesRequest() {
		return new ConsultarTransicionesRequest();
	}

	/**
	 * Create an instance of {@link ConsultarDocumentosInteresadoRequest }
	 * 
	 */
	public ConsultarDocumentosInteresadoRequest createConsultarDocumentosInteresadoRequest() {
		return new ConsultarDocumentosInteresadoRequest();
	}

	/**
	 * Create an instance of {@link ConsultarProcedimientoRequest }
	 * 
	 */
	public ConsultarProcedimientoRequest createConsultarProcedimientoRequest() {
		return new ConsultarProcedimientoRequest();
	}

	/**
	 * Create an instance of {@link ActualizarDatosExpedienteRequest }
	 * 
	 */
	public ActualizarDatosExpedienteRequest createActualizarDatosExpedienteRequest() {
		return new ActualizarDatosExpedienteRequest();
	}

	/**
	 * Create an instance of {@link ConsultarExpedienteJARequest }
	 * 
	 */
	public ConsultarExpedienteJARequest createConsultarExpedienteJARequest() {
		return new ConsultarExpedienteJARequest();
	}

	/**
	 * Create an instance of {@link IndexacionSolrRequest }
	 * 
	 */
	public IndexacionSolrRequest createIndexacionSolrRequest() {
		// IndexacionSolrRequest carries @XmlRootElement, so an instance from here can be
		// marshalled on its own. InformacionIndexable, created below, has no root element and is
		// written only as an entry of that request's list.
		return new IndexacionSolrRequest();
	}

	/**
	 * Create an instance of {@link InformacionIndexable }
	 * 
	 */
	public InformacionIndexable createInformacionIndexable() {
		return new InformacionIndexable();
	}

	/**
	 * Create an instance of {@link ConsultarHistoricoRequest }
	 * 
	 */
	public ConsultarHistoricoRequest createConsultarHistoricoRequest() {
		return new ConsultarHistoricoRequest();
	}

	/**
	 * Create an instance of {@link ConsultarInteresadoResponse }
	 * 
	 */
	public ConsultarInteresadoResponse createConsultarInteresadoResponse() {
		return new ConsultarInteresadoResponse();
	}

	/**
	 * Create an instance of {@link Interesado }
	 * 
	 */
	public Interesado createInteresado() {
		// The new Interesado starts with every field null, including datosContacto. Marshalling it
		// at once emits nil elements for the nillable fields and nothing for the rest.
		return new Interesado();
	}

	/**
	 * Create an instance of {@link AdjuntarDocumentoRequest }
	 * 
	 */
	public AdjuntarDocumentoRequest createAdjuntarDocumentoRequest() {
		return new AdjuntarDocumentoRequest();
	}

	/**
	 * Create an instance of {@link Documento }
	 * 
	 */
	public Documento createDocumento() {
		return new Documento();
	}

	/**
	 * Create an instance of {@link ConsultarDocumentosInteresadoResponse }
	 * 
	 */
	public ConsultarDocumentosInteresadoResponse createConsultarDocumentosInteresadoResponse() {
		return new ConsultarDocumentosInteresadoResponse();
	}

	/**
	 * Create an instance of {@link ProcedimientosConsultaDocInteresado }
	 * 
	 */
	public ProcedimientosConsultaDocInteresado createProcedimientosConsultaDocInteresado() {
		return new ProcedimientosConsultaDocInteresado();
	}

	/**
	 * Create an instance of {@link AltaInteresadoRequest }
	 * 
	 */
	public AltaInteresadoRequest createAltaInteresadoRequest() {
		return new AltaInteresadoRequest();
	}

	/**
	 * Create an instance of {@link AltaInteresadoResponse }
	 * 
	 */
	public AltaInteresadoResponse createAltaInteresadoResponse() {
		return new AltaInteresadoResponse();
	}

	/**
	 * Create an instance of {@link ConsultarExpedienteRequest }
	 * 
	 */
	public ConsultarExpedienteRequest createConsultarExpedienteRequest() {
		return new ConsultarExpedienteRequest();
	}

	/**
	 * Create an instance of {@link ActualizarDatosExpedienteResponse }
	 * 
	 */
	public ActualizarDatosExpedienteResponse createActualizarDatosExpedienteResponse() {
		return new ActualizarDatosExpedienteResponse();
	}

	/**
	 * Create an instance of {@link AltaExpedienteRequest }
	 * 
	 */
	public AltaExpedienteRequest createAltaExpedienteRequest() {
		return new AltaExpedienteRequest();
	}

	/**
	 * Create an instance of {@link AsociarInteresadoExpedienteResponse }
	 * 
	 */
	public AsociarInteresadoExpedienteResponse createAsociarInteresadoExpedienteResponse() {
		return new AsociarInteresadoExpedienteResponse();
	}

	/**
	 * Create an instance of {@link AsociarInteresadoExpedienteRequest }
	 * 
	 */
	public AsociarInteresadoExpedienteRequest createAsociarInteresadoExpedienteRequest() {
		return new AsociarInteresadoExpedienteRequest();
	}

	/**
	 * Create an instance of {@link ConsultaProcedimientoResponse }
	 * 
	 */
	public ConsultaProcedimientoResponse createConsultaProcedimientoResponse() {
		return new ConsultaProcedimientoResponse();
	}

	/**
	 * Create an instance of {@link Procedimiento }
	 * 
	 */
	public Procedimiento createProcedimiento() {
		return new Procedimiento();
	}

	/**
	 * Create an instance of {@link ConsultarExpedientesInteresadoResponse }
	 * 
	 */
	public ConsultarExpedientesInteresadoResponse createConsultarExpedientesInteresadoResponse() {
		return new ConsultarExpedientesInteresadoResponse();
	}

	/**
	 * Create an instance of {@link ConsultarExpedientesInteresadoRequest }
	 * 
	 */
	public ConsultarExpedientesInteresadoRequest createConsultarExpedientesInteresadoRequest() {
		return new ConsultarExpedientesInteresadoRequest();
	}

	/**
	 * Create an instance of {@link ConsultarExpedienteResponse }
	 * 
	 */
	public ConsultarExpedienteResponse createConsultarExpedienteResponse() {
		return new ConsultarExpedienteResponse();
	}

	/**
	 * Create an instance of {@link DescargarDocumentoResponse }
	 * 
	 */
	public DescargarDocumentoResponse createDescargarDocumentoResponse() {
		return new DescargarDocumentoResponse();
	}

	/**
	 * Create an instance of {@link ConsultarInteresadoRequest }
	 * 
	 */
	public ConsultarInteresadoRequest createConsultarInteresadoRequest() {
		return new ConsultarInteresadoRequest();
	}

	/**
	 * Create an instance of {@link AltaExpedienteInformableResponse }
	 * 
	 */
	public AltaExpedienteInformableResponse createAltaExpedienteInformableResponse() {
		return new AltaExpedienteInformableResponse();
	}

	/**
	 * Create an instance of {@link ConsultarFaseActualExpedienteRequest }
	 * 
	 */
	public ConsultarFaseActualExpedienteRequest createConsultarFaseActualExpedienteRequest() {
		return new ConsultarFaseActualExpedienteRequest();
	}

	/**
	 * Create an instance of {@link AdjuntarDocumentoResponse }
	 * 
	 */
	public AdjuntarDocumentoResponse createAdjuntarDocumentoResponse() {
		return new AdjuntarDocumentoResponse();
	}

	/**
	 * Create an instance of {@link ConsultarTransicionesResponse }
	 * 
	 */
	public ConsultarTransicionesResponse createConsultarTransicionesResponse() {
		return new ConsultarTransicionesResponse();
	}

	/**
	 * Create an instance of {@link Transicion }
	 * 
	 */
	public Transicion createTransicion() {
		return new Transicion();
	}

	/**
	 * Create an instance of {@link IndexacionSolrResponse }
	 * 
	 */
	public IndexacionSolrResponse createIndexacionSolrResponse() {
		// The new response has infError and resultado null. Both must be set for either element to
		// appear when marshalled.
		return new IndexacionSolrResponse();
	}

	/**
	 * Create an instance of {@link ConsultarFaseActualExpedienteResponse }
	 * 
	 */
	public ConsultarFaseActualExpedienteResponse createConsultarFaseActualExpedienteResponse() {
		return new ConsultarFaseActualExpedienteResponse();
	}

	/**
	 * Create an instance of {@link InstanciaFase }
	 * 
	 */
	public InstanciaFase createInstanciaFase() {
		return new InstanciaFase();
	}

	/**
	 * Create an instance of {@link ConsultarHistoricoResponse }
	 * 
	 */
	public ConsultarHistoricoResponse createConsultarHistoricoResponse() {
		return new ConsultarHistoricoResponse();
	}

	/**
	 * Create an instance of {@link InfoFasesHistorico }
	 * 
	 */
	public InfoFasesHistorico createInfoFasesHistorico() {
		// The lists of a new InfoFasesHistorico start null and are created by their getters. An
		// instance from here writes no document or task entries until items are added.
		return new InfoFasesHistorico();
	}

	/**
	 * Create an instance of {@link RegistroTelematico }
	 * 
	 */
	public RegistroTelematico createRegistroTelematico() {
		return new RegistroTelematico();
	}

	/**
	 * Create an instance of {@link InfoDocumentosHistorico }
	 * 
	 */
	public InfoDocumentosHistorico createInfoDocumentosHistorico() {
		return new InfoDocumentosHistorico();
	}

	/**
	 * Create an instance of {@link Fase }
	 * 
	 */
	public Fase createFase() {
		return new Fase();
	}

	/**
	 * Create an instance of {@link InfoTareasHistorico }
	 * 
	 */
	public InfoTareasHistorico createInfoTareasHistorico() {
		return new InfoTareasHistorico();
	}

	/**
	 * Create an instance of {@link DocumentosInteresado }
	 * 
	 */
	public DocumentosInteresado createDocumentosInteresado() {
		return new DocumentosInteresado();
	}

	/**
	 * Create an instance of {@link DocumentoIncorporar }
	 * 
	 */
	public DocumentoIncorporar createDocumentoIncorporar() {
		return new DocumentoIncorporar();
	}

	/**
	 * Create an instance of {@link ExpedienteConsultaDocInteresado }
	 * 
	 */
	public ExpedienteConsultaDocInteresado createExpedienteConsultaDocInteresado() {
		// These types nest: each ProcedimientosConsultaDocInteresado holds expedientes, and each
		// of those holds DocumentosInteresado entries. Every level creates its list lazily, so a
		// fresh instance has none.
		return new ExpedienteConsultaDocInteresado();
	}

	/**
	 * Create an instance of {@link DatosFirma }
	 * 
	 */
	public DatosFirma createDatosFirma() {
		return new DatosFirma();
	}

	/**
	 * Create an instance of {@link InformacionContacto }
	 * 
	 */
	public InformacionContacto createInformacionContacto() {
		// Every field of a new InformacionContacto is null. Each must be set for its element to
		// appear, because null non-nillable fields are omitted.
		return new InformacionContacto();
	}

}
