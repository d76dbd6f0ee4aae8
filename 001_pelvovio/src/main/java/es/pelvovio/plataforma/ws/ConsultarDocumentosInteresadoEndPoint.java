/*
 * Endpoint that returns, for one interested party, the procedures of their expedientes and the
 * reportable documents of each expediente. It first finds the party by identifier type and number,
 * or by number alone, and keeps a single match. It then builds the procedure list, optionally
 * limited to one system, and attaches each expediente with its documents to the procedure whose id
 * matches. Any BusinessException along the way stores an error built from the exception message,
 * closes the API session and returns the partly built response. With no matching party it answers
 * with an error code.
 */
package es.pelvovio.plataforma.ws;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosDocumentoService;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IInteresado;
import es.pelvovio.plataforma.service.tramitacion.ITipoDocumento;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;
import es.pelvovio.plataforma.ws.dto.ConsultarDocumentosInteresadoRequest;
import es.pelvovio.plataforma.ws.dto.ConsultarDocumentosInteresadoResponse;
import es.pelvovio.plataforma.ws.dto.DocumentosInteresado;
import es.pelvovio.plataforma.ws.dto.ExpedienteConsultaDocInteresado;
import es.pelvovio.plataforma.ws.dto.ProcedimientosConsultaDocInteresado;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.jdom.JDOMException;
import org.springframework.oxm.Marshaller;

public class ConsultarDocumentosInteresadoEndPoint extends
		BaseEndPoint {

	/**
	 * Set through the constructor. The other two services come from setters and must be set before
	 * a request, because configurarAPIServicios calls them.
	 */
	private final IGestionInteresadosService interesadosService;
	private IGestionInteresadosDocumentoService gestionInteresadosDocumentoService;
	private IDocumentacionService documentacionService;

	
	public ConsultarDocumentosInteresadoEndPoint(IGestionInteresadosService interesadosService, Marshaller marshaller) throws JDOMException {
		super(marshaller);
		this.interesadosService = interesadosService;
	}
	
	
	/**
	 * Establece el id de servicio generado a las distintas apis utilizadas en el servicio web.
	 */
	private String configurarAPIServicios() {
		// Returns "0", or "-1" when calculoIDServicio throws BusinessException. The request id is
		// passed to all four services in either case.
		String codigoError="0";
		try {
			calculoIDServicio();
		} catch (BusinessException e) {
			codigoError="-1";
		}
		interesadosService.setIDServicio(getIDServicio());
		gestionInteresadosDocumentoService.setIDServicio(getIDServicio());
		documentacionService.setIDServicio(getIDServicio());
		gestionUsuarioService.setIDServicio(getIDServicio());
		return codigoError;
	}

	@Override
	protected Object invokeInternal(Object obj) {
		ConsultarDocumentosInteresadoRequest request = (ConsultarDocumentosInteresadoRequest)obj;
		
		ConsultarDocumentosInteresadoResponse response = 
				  new ConsultarDocumentosInteresadoResponse();
		
		/*Obtenemos el identificador &uacute;nico de esta petici&oacute;n y se asigna
		   a los distintos servicios.*/
		if(!"0".equals(this.configurarAPIServicios())){
			// Returns at once with only the error set, before the request fields are read.
			response.setInfError(componerErrorWS("mens_error_obteniendo_api_ws",
					"cod_AEI_error_numero_expediente_vacio_nulo",
					false));
			return response;
		}
		
		String tipoIdentificador = null;
		String identificador = null;
		String sistema = null;
		
		tipoIdentificador = request.getTipoIdent();
		identificador = request.getNumIdent();
		sistema = request.getSistema();
		
		
		Collection<IInteresado> interesados = null;
		try {
			// A null or empty identifier type falls back to a lookup by number alone.
			if (tipoIdentificador!=null && !tipoIdentificador.equals("")) {
				interesados = interesadosService.obtenerInteresado(tipoIdentificador, identificador);
			} else {
				interesados = interesadosService.obtenerInteresadoPorIdentificador(identificador);
			}
		} catch (BusinessException ex) {
			response.setInfError(componerErrorWS(ex.getMessage(),
					 "cod_CDI_error_obteniendo_interesado", true));
			cerrarApiTramitador();
			return response;
		}
		
		// Keeps only the first party in the collection's iteration order, so the branch below
		// handles every non-empty result.
		if (interesados.size() > 1) {
			// Con varios interesados se usa solo el primero
			IInteresado primero = interesados.iterator().next();
			interesados = new HashSet<IInteresado>();
			interesados.add(primero);
		}
		
		if (interesados.size() == 1) {
			
			IInteresado interesado = interesados.iterator().next();
			
			Collection<IExpediente> expedientes = null;
			try {
				expedientes = interesadosService.obtenerExpedientesInteresado(interesado);
			} catch (BusinessException ex) {
				response.setInfError(componerErrorWS(ex.getMessage(),
						 "cod_CDI_error_obteniendo_expedientes_interesado", true));
				cerrarApiTramitador();
				return response;
			}
			
			// Procedures are gathered in a first pass over the expedientes so the second pass can
			// attach each expediente to one of them.
			List<IProcedimiento> procedimientos = new ArrayList<IProcedimiento>();
			
			for (IExpediente e : expedientes) {
				IProcedimiento proc = null;
				try {
					proc = e.getProcedimiento();
				} catch (BusinessException ex) {
					response.setInfError(componerErrorWS(ex.getMessage(),
							 "cod_CDI_error_obteniendo_procedimiento", true));
					cerrarApiTramitador();
					return response;
				}
				
				//Filtro por sistema
				if(sistema!= null && !"".equals(sistema)){
					// With a system given, only procedures of expedientes from that system are
					// listed. The contains checks skip procedures that are already present, by
					// equals.
					if(sistema.equals(e.getSistema().getCodigo()))
						if(!procedimientos.contains(proc))
							procedimientos.add(proc);
				}else{
					if(!procedimientos.contains(proc))
						procedimientos.add(proc);
				}

			}
			
			for (IProcedimiento p : procedimientos) {
				ProcedimientosConsultaDocInteresado procDocInt =
						new ProcedimientosConsultaDocInteresado();
				procDocInt.setId(p.getRefProcedimiento());
				procDocInt.setNombre(p.getDescripcion());
				response.getProcedimientos().add(procDocInt);
			}
			
			// Second pass: builds each expediente entry with its reportable documents.
			for (IExpediente e : expedientes) {
				
				ExpedienteConsultaDocInteresado expConsDocInt = 
						new ExpedienteConsultaDocInteresado();
				expConsDocInt.setId(e.getRefExpediente());
				expConsDocInt.setNombre(e.getTitulo());
				String idProcedimiento;
				List<IDocumento> documentos;
				try {
					idProcedimiento = e.getProcedimiento().getRefProcedimiento();
					documentos = null;
				} catch (BusinessException ex) {
					response.setInfError(componerErrorWS(ex.getMessage(),
							 "cod_CDI_error_obteniendo_procedimiento", true));
					cerrarApiTramitador();
					return response;
				}

				try {
					documentos = 
					gestionInteresadosDocumentoService.obtenerDocumentosDeInteresadoEnExpediente(e, interesado);
				} catch (BusinessException ex) {
					response.setInfError(componerErrorWS(ex.getMessage(),
							 "cod_CDI_error_obteniendo_documentos_interesado_expediente", true));
					cerrarApiTramitador();
					return response;
				}
				
				// Each document's type is reloaded by its reference, and only types whose informar
				// value is exactly "S" are reported.
				for (IDocumento d : documentos) {					
					// Se valida si el tipo de documento se informa.
					ITipoDocumento tipoDoc = null;
					try{
						tipoDoc = this.documentacionService.obtenerTipoDocumento(d.getTipoDocumento().getRefTipoDoc());
					} catch (BusinessException ex) {
						response.setInfError(componerErrorWS(ex.getMessage(),
								 "cod_CDI_error_obteniendo_tipo_documento", true));
						this.cerrarApiTramitador();
						return response;
					}
						
					String informar = tipoDoc.getInformar();
					if("S".equals(informar)){
						DocumentosInteresado docInteresado = new DocumentosInteresado();
						
						docInteresado.setDescripcion(d.getDescripcionTipoDocumento());
						
						String estado = d.getEstado();
						// Terminado: firmado si es firmable, o tramitado si no lo es
						boolean firmable = "SI".equals(d.getFirmaDig());
						if ((firmable && "F".equals(estado)) || (!firmable && "T".equals(estado)))
							docInteresado.setEstado("Terminado");
						else docInteresado.setEstado("No terminado");
						
						
						// The creation date, in its toString form, is sent as the end date.
						docInteresado.setFechaFin(d.getFechaCreacion().toString());
					
						try{
							docInteresado.setNombre(d.getNombre());
						}catch (BusinessException ex) {
							response.setInfError(componerErrorWS(ex.getMessage(),
									 "cod_CDI_error_obteniendo_nombre_documento_interesado_expediente", true));
							cerrarApiTramitador();
							return response;
						}
						
						docInteresado.setObservaciones(d.getObservaciones());
						docInteresado.setRefDocumento(d.getRefDocumento());
						docInteresado.setTipoDocumento(d.getTipoDocumento().getTipo());
						
						expConsDocInt.getDocumentos().add(docInteresado);
					}			
				}
				
				// Cada expediente se guarda en su procedimiento correspondiente
				for (ProcedimientosConsultaDocInteresado p : response.getProcedimientos()) {
					// The expediente is added to every listed procedure with an equal id. If its
					// procedure was filtered out by system, the expediente does not appear in the
					// response.
					if (idProcedimiento.equals(p.getId()))
						p.getExpedientes().add(expConsDocInt);
				}
				
			}	
		
			// The success code is set only after all expedientes are processed without error.
			response.setInfError(componerErrorWS("mens_exito",
					"cod_exito",
					false));
			
			cerrarApiTramitador();
			
			return response;
		}
		
		// Reached only when no party was found, since larger results were cut to one, even though
		// the keys name multiple parties.
		response.setInfError(componerErrorWS("mens_CDI_error_numero_interesados_multiple",
				"cod_CDI_error_numero_interesados_multiple",
				false));
		
		cerrarApiTramitador();
		
		return response;
	}

	
	/**
	 * 
	 * @return Gestion de interesados de Trewa
	 */
	public IGestionInteresadosDocumentoService getGestionInteresadosDocumentoService() {
		return gestionInteresadosDocumentoService;
	}

	/**
	 * Rellena el bean para obtener la gestion de interesados de Trewa
	 * 
	 * @param gestionInteresadosDocumentoService Gestion de interesados de Trewa
	 */
	public void setGestionInteresadosDocumentoService(IGestionInteresadosDocumentoService gestionInteresadosDocumentoService) {
		// Must be set before requests arrive; configurarAPIServicios and invokeInternal call it.
		this.gestionInteresadosDocumentoService = gestionInteresadosDocumentoService;
	}
	
	/**
	 * 
	 * @return Servicio de Documentacion
	 */
	public IDocumentacionService getDocumentacionService() {
		return documentacionService;
	}

	/**
	 * Rellena el bean para obtener el servicio de Documentacion
	 * 
	 * @param documentacionService Servicio de Documentacion
	 */
	public void setDocumentacionService(IDocumentacionService documentacionService) {
		// Used to push the request id and to load each document's type.
		this.documentacionService = documentacionService;
	}
	
}
