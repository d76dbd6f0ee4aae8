/*
 * Answers a web-service query for one case file, looked up by its reference, by mapping its basic
 * data, its current phases and its pending documents into the response DTO. invokeInternal first
 * pushes the service id to all registered services and sets the system from the TREWASISTEMA
 * property. It then builds the DTO through construirExpediente and sets either success or error
 * info. Services registered through the two setters form the shared set that
 * configurarAPIServicios configures. Once configuration succeeds, every return path calls
 * cerrarApiTramitador; the early configuration-failure return does not.
 */
package es.pelvovio.plataforma.ws;

import com.opensymphony.xwork2.ActionContext;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.documentacion.IDocumentoPlantilla;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.tramitacion.ITipoDocumento;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.web.UsuarioWeb;
import es.pelvovio.plataforma.ws.dto.ConsultarExpedienteRequest;
import es.pelvovio.plataforma.ws.dto.ConsultarExpedienteResponse;
import es.pelvovio.plataforma.ws.dto.DocumentoIncorporar;
import es.pelvovio.plataforma.ws.dto.Expediente;
import es.pelvovio.plataforma.ws.dto.Fase;
import es.pelvovio.plataforma.ws.dto.InstanciaFase;
import es.pelvovio.plataforma.ws.dto.Procedimiento;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.oxm.Marshaller;

public class ConsultarExpedienteEndpoint extends BaseEndPoint {

	/**
	 * These delimiters wrap otrosDatos in a CDATA section, so any markup it holds is carried as
	 * text.
	 */
	private static final String APERTURA_ETIQUETA_CDATA = "<![CDATA[";
	private static final String CIERRE_ETIQUETA_CDATA = "]]>";
	/**
	 * Filled by the setters. Being a set, the same instance registered twice is configured only
	 * once.
	 */
	private Set<IConfigurableService> serviciosConfigurables = new HashSet<IConfigurableService>();

	private IConsultaExpedienteService consultaService;
	private IDocumentacionService documentacionService;

	public ConsultarExpedienteEndpoint(Marshaller marshaller) {
		super(marshaller);
	}

	/**
	 * Returns "0", or "-1" when calculoIDServicio throws BusinessException. In both cases
	 * getIDServicio() is still pushed to gestionUsuarioService and to every registered service.
	 */
	private String configurarAPIServicios() {
		String codigoError = "0";

		try {
			calculoIDServicio();
		} catch (es.pelvovio.plataforma.comunes.excepciones.BusinessException e) {
			codigoError = "-1";
		}

		gestionUsuarioService.setIDServicio(getIDServicio());
		for (IConfigurableService service : this.serviciosConfigurables)
			service.setIDServicio(getIDServicio());

		return codigoError;
	}

	@Override
	protected Object invokeInternal(Object obj) {
		ConsultarExpedienteRequest peticion = (ConsultarExpedienteRequest) obj;
		ConsultarExpedienteResponse respuesta = new ConsultarExpedienteResponse();

		// On a configuration failure this returns before cerrarApiTramitador is ever reached.
		if (!"0".equals(configurarAPIServicios())) {
			respuesta.setInfError(componerErrorWS("mens_error_obteniendo_api_ws",
					"cod_AEI_error_numero_expediente_vacio_nulo", false));
			return respuesta;
		}
		try {			
			String sistemaServicio = Resources.getPropiedad("TREWASISTEMA");
			establecerSistema(sistemaServicio);
			// Either exception type discards the partly built DTO and reports the exception
			// message under the same error code.
			respuesta.setExpediente(construirExpediente(peticion.getRefExpediente()));
		} catch (ArchitectureException ex) {
			respuesta.setExpediente(null);
			respuesta.setInfError(componerErrorWS(ex.getMessage(), "cod_CE_error_obteniendo_expediente", true));
			cerrarApiTramitador();
			return respuesta;
		} catch (BusinessException ex) {
			respuesta.setExpediente(null);
			respuesta.setInfError(componerErrorWS(ex.getMessage(), "cod_CE_error_obteniendo_expediente", true));
			cerrarApiTramitador();
			return respuesta;
		}
		// Success info is set only when the whole case file was built without an exception.
		respuesta.setInfError(componerErrorWS("mens_exito", "cod_exito", false));

		cerrarApiTramitador();
		
		return respuesta;
	}

	/**
	 * The basic-properties step creates the DTO, whose phase and pending-document lists are then
	 * appended to in that order.
	 */
	private Expediente construirExpediente(String refExpediente) throws ArchitectureException, BusinessException {
		IExpediente expediente = calcularExpediente(refExpediente);
		Expediente result = copiarPropiedadesBasicasExpediente(expediente);
		result.getFaseActual().addAll(calcularFasesActuales(expediente));
		result.getDocumentosParaIncorporar().addAll(calcularDocumentosIncorporar(expediente));
		return result;
	}

	/**
	 * A null result is turned into an ArchitectureException, so invokeInternal reports it like any
	 * other lookup error.
	 */
	private IExpediente calcularExpediente(String refExpediente) throws BusinessException, ArchitectureException {
		IExpediente result = consultaService.obtenerExpediente(refExpediente);
		if (result == null) 
			throw new ArchitectureException("error obtencion expediente");
		return result;
	}
	
	private Expediente copiarPropiedadesBasicasExpediente(IExpediente expediente) throws BusinessException {
		Expediente result = new Expediente();
		result.setRefExp(expediente.getRefExpediente());
		result.setNumExp(expediente.getNumeroExpediente());
		result.setTitulo(expediente.getTitulo());
		result.setOtrosDatos(APERTURA_ETIQUETA_CDATA + expediente.getOtrosDatos() + CIERRE_ETIQUETA_CDATA);
		result.setObservaciones(expediente.getObservaciones());
		// The creation date is dereferenced unconditionally, so it must be non-null. The archive
		// date is optional and stays unset when null.
		result.setFechaCreacion(expediente.getFechaCreacion().toString());
		if (expediente.getFechaArchivado() != null)
			result.setFechaArchivo(expediente.getFechaArchivado().toString());
		result.setProcedimiento(construirProcedimiento(expediente));
		return result;
	}
	
	private Procedimiento construirProcedimiento(IExpediente expediente) throws BusinessException {
		Procedimiento proc = new Procedimiento();
		proc.setId(expediente.getProcedimiento().getCodigo());
		proc.setNombre(expediente.getProcedimiento().getDescripcion());
		return proc;
	}
	
	/**
	 * Produces one InstanciaFase per current phase, in the collection's iteration order. An empty
	 * collection yields an empty list.
	 */
	private List<InstanciaFase> calcularFasesActuales(IExpediente expediente) {
		List<InstanciaFase> result = new ArrayList<InstanciaFase>();
		Collection<IFaseActual> fasesActualesExpediente = expediente.getFaseActual();
		for (IFaseActual faseActual : fasesActualesExpediente) {
			Fase fase = new Fase();
			fase.setId(faseActual.getFase().getRefFase());
			fase.setNombre(faseActual.getFase().getNombre());
			
			InstanciaFase instanciaFase = new InstanciaFase();
			instanciaFase.setFase(fase);
			instanciaFase.setFechaEntrada(faseActual.getFechaEntrada().toString());
			instanciaFase.setObservaciones(faseActual.getObservaciones());
			instanciaFase.setOrigen(faseActual.getTransicionProvocada());
			instanciaFase.setUsuario(faseActual.getUsuario());

			result.add(instanciaFase);
		}
		return result;
	}

	/**
	 * For each current phase, this asks for the allowed templates and keeps those that are
	 * informable and not already finished in any current phase. The same UsuarioWeb and session
	 * map are reused and overwritten phase by phase.
	 */
	private List<DocumentoIncorporar> calcularDocumentosIncorporar(IExpediente expediente) throws BusinessException {
		List<DocumentoIncorporar> result = new ArrayList<DocumentoIncorporar>();
		try {
			Map session = new HashMap();
			UsuarioWeb userWeb = new UsuarioWeb(getUsuario(), getSistema(), null);
			
			Collection<IFaseActual> fasesActuales = expediente.getFaseActual();
			for (IFaseActual faseActual : fasesActuales) {
				// El usuario en sesion lleva la fase actual que consulta el servicio de documentacion
				userWeb.setFaseActual(faseActual);
				session.put("usuario_en_sesion", userWeb);
				// This replaces the whole session of the current ActionContext with the one-entry
				// map, so the phase must be set before the documentation service is called.
				ActionContext.getContext().setSession(session);
				
				List<IDocumentoPlantilla> tareasDocumentosEnFaseActual = documentacionService.obtenerDocumentosPermitidos(faseActual, expediente, null);
				for (IDocumentoPlantilla tareaDocumento : tareasDocumentosEnFaseActual) {
					if (esDocumentoParaIncorporarInformable(tareaDocumento) &&
							!documentoIncorporadoEnExpediente(tareaDocumento, expediente)) {
						DocumentoIncorporar documentoParaIncorporar = construirDocumentoParaIncorporar(tareaDocumento);
						// Counts every associated document of the template's type in this phase,
						// whatever its state. For example, 2 documents give "2".
						documentoParaIncorporar.setVecesIncorporado(calcularDocumentosAsociadosEnFaseActual(tareaDocumento, expediente, faseActual) + "");
						result.add(documentoParaIncorporar);
					}
				}
			}
			
			
		} catch (BusinessException e) {
			// Only the message is carried over into the new BusinessException.
			throw new BusinessException(e.getMessage());
		}
		return result;
	}

	/**
	 * All three conditions must hold: informar is "S", a type is present, and the type's incGen is
	 * "I". Short-circuiting keeps a null type from being dereferenced.
	 */
	private boolean esDocumentoParaIncorporarInformable(IDocumentoPlantilla tareaIncorporacionDocumento) {
		return "S".equals(tareaIncorporacionDocumento.getInformar()) &&
			tareaIncorporacionDocumento.getTipoDocumento() != null &&
			"I".equals(tareaIncorporacionDocumento.getTipoDocumento().getIncGen());
	}

	/**
	 * Scans the current phases and stops at the first one holding a finished document of the
	 * template's type.
	 */
	private boolean documentoIncorporadoEnExpediente(IDocumentoPlantilla tareaIncorporacionDocumento, IExpediente expediente) throws BusinessException {
		boolean result = false;
		Iterator<IFaseActual> it = expediente.getFaseActual().iterator();
		while (it.hasNext() && !result)
			result = documentoTerminadoEnFase(tareaIncorporacionDocumento.getTipoDocumento(), expediente, it.next());
		return result;
	}
	
	/**
	 * True once any associated document in this phase has state "T". getEstado() must not return
	 * null, because equals is called on it.
	 */
	private boolean documentoTerminadoEnFase(ITipoDocumento tipoDocumento, IExpediente expediente, IFaseActual faseActual) throws BusinessException {
		boolean result = false;
		Iterator<IDocumento> it = documentacionService.obtenerDocumentosAsociadosExpediente(expediente, tipoDocumento, faseActual, null, null).iterator();
		while (it.hasNext() && !result) {
			IDocumento documento = it.next();
			if (documento.getEstado().equals("T"))
				result = true;
		}
		return result;
	}
	
	/**
	 * A missing name becomes the empty string. The only caller passes templates already accepted
	 * by esDocumentoParaIncorporarInformable, so the type read for the label is non-null there.
	 */
	private DocumentoIncorporar construirDocumentoParaIncorporar(IDocumentoPlantilla tareaIncorporacionDocumento) {
		DocumentoIncorporar result = new DocumentoIncorporar(); 
		result.setDescripcion(tareaIncorporacionDocumento.getDescripcion());
		result.setRefDocumento(tareaIncorporacionDocumento.getRefDocumentoPlantilla());
		
		if (tareaIncorporacionDocumento.getNombre() != null)
			result.setNombre(tareaIncorporacionDocumento.getNombre());
		else
			result.setNombre("");
		
		if (tareaIncorporacionDocumento.getTipoDocumento() != null)
			result.setTipoDocumento(tareaIncorporacionDocumento.getTipoDocumento().getRefTipoDoc());
		
		result.setEtiqueta(tareaIncorporacionDocumento.getTipoDocumento().getEtiqueta());
		return result;
	}

	/**
	 * 
	 * @param dEnFase		Tarea de incorporar documento
	 * @param expediente	Expediente
	 * @param fActual		Fase Actual
	 */
	private int calcularDocumentosAsociadosEnFaseActual(IDocumentoPlantilla dEnFase, IExpediente expediente, IFaseActual fActual) throws BusinessException {

		// Returns the size of the same associated-documents query used in
		// documentoTerminadoEnFase, unboxed to int.
		Integer result = new Integer(0);
		try {
			result = new Integer(documentacionService.obtenerDocumentosAsociadosExpediente(
											expediente, 
											dEnFase.getTipoDocumento(), 
											fActual, 
											null,
											null).size()
								);

		} catch (BusinessException e) {
			// The stack trace is printed and the same exception is rethrown unchanged.
			e.printStackTrace();
			throw e;
		}

		return result;

	}

	public IDocumentacionService getDocumentacionService() {
		return documentacionService;
	}

	/**
	 * Also registers the service for id propagation. Setting a different instance later leaves the
	 * earlier one in the set as well.
	 */
	public void setDocumentacionService(IDocumentacionService documentacionService) {
		this.documentacionService = documentacionService;
		this.serviciosConfigurables.add(documentacionService);
	}

	public IConsultaExpedienteService getConsultaService() {
		return consultaService;
	}

	/**
	 * Registers the service for id propagation, just as setDocumentacionService does.
	 */
	public void setConsultaService(IConsultaExpedienteService consultaService) {
		this.consultaService = consultaService;
		this.serviciosConfigurables.add(consultaService);
	}
}
