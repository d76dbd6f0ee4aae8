package es.pelvovio.plataforma.actions.modulos.documentosAsociados;

import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumento;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumentoService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.firma.IGestionFirmaService;
import es.pelvovio.plataforma.service.modulos.IFirmantesPT;
import es.pelvovio.plataforma.service.tramitacion.ITipoDocumento;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.usuarios.IEmpleado;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.web.UsuarioWeb;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import javax.xml.rpc.ServiceException;

import org.apache.commons.io.IOUtils;
import org.apache.struts2.interceptor.RequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;
import org.apache.struts2.interceptor.SessionAware;

import pfirma.client.PfServicioWS;
import pfirma.client.PfServicioWSServiceLocator;
import pfirma.ws.firmaremota.FirmaRemotaWS;
import pfirma.ws.firmaremota.FirmaRemotaWSServiceLocator;
import trewa.bd.trapi.trapiui.tpo.TrEmpleado;
import trewa.bd.trapi.trapiui.tpo.TrTipoDocumento;
import trewa.bd.trapi.trapiui.tpo.TrTipoDocumentoEni;

public class DocumentosAsociadosExpedienteAction extends ConfigurableAction implements SessionAware,RequestAware,ServletResponseAware{

	private String refdoc;
	private String urlPfirma;
	private String nombreDocumento;
	private SortedMap listaEmpleados;
	private String codPuestoTrabajo;
	private String usuario;
	private String tipoDocumento;
	private String idTransaccion;
	private String hashDoc;
	private ITramitacionService tramitaService;
	private IDocumentacionService docService;
	private IGestionFirmaService gestionFirmaService;
	private IRegistroDocumentoService registroDocumentoService;
	private Map session;
	private String mensajeErrorFirmaRemota;
	private String fechaRegistro;
	private String codigoRegistro;
	private String tipoRegistro;
	private String oficinaRegistro;
	private boolean exitoModificacionRegistro;

	
	public String modificarRegistroDocumento() {
		try {
			String numRegistroActual 		= (String) session.get("codigoRegistroActual");
			IDocumento documento 			= docService.obtenerDocumento(this.getRefdoc());
			IRegistroDocumento registroDocumento 	= registroDocumentoService.obtenerRegistroDocumento(documento);
			
			String numeroRegistroActualizado 	= this.codigoRegistro;
			this.tipoRegistro = "Entrada";
			DateFormat formatter  = new SimpleDateFormat("dd-MM-yyyy");
			Date date = formatter.parse(this.fechaRegistro.replace("/", "-"));
			Date dateActual = new Date();
			if(date.compareTo(dateActual) > 0){
				this.mensajeError = "LA FECHA DE REGISTRO DE ENTRADA NO PUEDE SER SUPERIOR A LA FEHCA ACTUAL.";
			}
			Timestamp fecha = new Timestamp(date.getTime());
			
			registroDocumento.setNumeroRegistroEntrada(numeroRegistroActualizado);
			registroDocumento.setFechaEntrada(fecha);
			registroDocumento.setOficinaEntrada(this.oficinaRegistro);
			
			registroDocumentoService.modificarRegistroDocumento(documento, registroDocumento, numRegistroActual);
			this.exitoModificacionRegistro = true;
		} catch (BusinessException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
		return "success";
	}

	/**
	 * Comprueba si el documento tiene un unico firmante y si este
	 * corresponde al puesto de trabajo y organismo del usuario actual
	 *  
	 * @param referenciaDocumento referencia del documento a firmar
	 * @return true si el usuario actual es el unico firmante del documento
	 */
	public boolean comprobarIniciarFirmaSinPortafirmas(String referenciaDocumento) {
		UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
		this.configurarServicio(webuser, this.tramitaService);
		this.configurarServicio(webuser, this.docService);
		this.configurarServicio(webuser, this.gestionFirmaService);
		
		boolean resultado = false;

		if (referenciaDocumento != null) {
			try {
				this.usuario = webuser.getNombreLargo();							
				List<IFirmantesPT> firmantesPTDoc = gestionFirmaService.obtenerFirmantesDocumentoPT(referenciaDocumento);
				String codPuestoTrabajo = webuser.getCodPuestoTrabajo();
				String refOrganismoPtoTrabajo = webuser.getIdUnidadOrganica();
				if (firmantesPTDoc.size() == 1) {
					IFirmantesPT f = firmantesPTDoc.get(0);
					List<IEmpleado> listaEmpleados = tramitaService.obtenerEmpleadosPorCodigo(f.getUsuarioFirma());				
					for (int j =0; j < listaEmpleados.size() && ! resultado; j++) {
						IEmpleado e = listaEmpleados.get(j);
						if(((TrEmpleado)e.getInstanciaEnMotorTramitacion()).getPTOTRABAJO().getCODPTOTRAB().equals(codPuestoTrabajo) &&
							((TrEmpleado)e.getInstanciaEnMotorTramitacion()).getORGANISMO().getREFORGANISMO().toString().equals(refOrganismoPtoTrabajo))
							resultado = true;
					}
				} else
					resultado = false;

			} catch (BusinessException e) {
				e.printStackTrace();
			}

		}

		return resultado;
	}		
	
	public String iniciarFirmaSinPortaFirmas(){
		UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
		ISistema sist = (ISistema)session.get("definicionSistema");
		
		IExpediente expediente = webuser.getExpediente();
		
		String result = "success";
		String petHash = null;			
					
		String urlFirmaRemota = Resources.getPropiedad("URL_FIRMA_REMOTA", sist.getId().toString(), expediente.getProcedimientoPT().getId().toString(),true);
		if (urlFirmaRemota.equals("VALOR_NO_ENCONTRADO: URL_FIRMA_REMOTA")) {
			this.mensajeErrorFirmaRemota = "Es necesario configurar el par\u00e1metro URL_FIRMA_REMOTA en la tabla CONFIG.";
			result = "error";
		} else {
			FirmaRemotaWSServiceLocator firmaRemota = new FirmaRemotaWSServiceLocator(); 
			
			try {
				FirmaRemotaWS firma = firmaRemota.getFirmaRemotaWS(new URL(urlFirmaRemota));
				
				if (refdoc != null){
					this.usuario = webuser.getNombreLargo();					
							
					ITipoDocumento tipoDoc = obtenerTipoDocumento(getRefdoc(), webuser.getExpediente(),false);
					this.tipoDocumento = tipoDoc.getDescripcion();
					
					IDocumento doc = docService.obtenerDocumento(getRefdoc());
					this.nombreDocumento = doc.getNombreFichero();
					
					if(!"application/pdf".equals(doc.getTipoMime())){
						this.mensajeErrorFirmaRemota = "El formato del documento debe ser PDF.";
						result = "error";
					} else {
						try {		
							String urlPfirma = Resources.getPropiedad("URL_PORTA_FIRMA", sist.getId().toString(), expediente.getProcedimientoPT().getId().toString() ,true);
							String idAplicacion = Resources.getPropiedad("ID_APLICACION_PORTA_FIRMA", sist.getId().toString(), expediente.getProcedimientoPT().getId().toString(),true);
																
							if (urlPfirma.equals("VALOR_NO_ENCONTRADO: URL_PORTA_FIRMA") || idAplicacion.equals("VALOR_NO_ENCONTRADO: ID_APLICACION_PORTA_FIRMA")) {
								this.mensajeErrorFirmaRemota = "Es necesario configurar los par\u00ef\u00bf\u00bdmetros URL_PORTA_FIRMA y ID_APLICACION_PORTA_FIRMA en la tabla CONFIG.";
								result = "error";
							} else {

								PfServicioWS servicio = null;
								PfServicioWSServiceLocator locator = new PfServicioWSServiceLocator();
								servicio = locator.getPfServicioWS(new URL(urlPfirma));
								
								//Sacamos datos del firmante (el usuario en sesion)
								Firmante firmante = new Firmante();
								firmante.setDni(webuser.getUsuario().getIdentificador());
								firmante.setNombre(webuser.getUsuario().getNombre());
								firmante.setApell1(webuser.getUsuario().getApellido1());
								firmante.setApell2(webuser.getUsuario().getApellido2());
								

								//Insertamos la peticion y se obtiene el identificador de la peticion
								petHash=servicio.insertarPeticion(firmante.getDni());

								if (petHash == null || petHash.equals("")) {
									this.mensajeErrorFirmaRemota = "Se ha producido un error al insertar la petici\u00f3n en Port@firmas.";	
									result = "error";
								}else{
									String docHash="";
									System.out.println("Peticion de port@firmas:"+petHash);

									//Actualizamos la peticion con la aplicacion y los datos del remitente

									String notificarEmail="false";
									String remitenteNombre= webuser.getNombreLargo();
									String emailRemitente = webuser.getUsuario().getEmail();
									String refExpediente = webuser.getExpediente().getNumeroExpediente();
									String asuntoPeticion ="Firma remota de documento";
									BigDecimal prioridad=new BigDecimal("3");  
									String textoAclarativo="";
									boolean notifica= Boolean.getBoolean(notificarEmail);
									
									long resultado = 0;
									resultado=servicio.actualizarPeticion(
													petHash,
													idAplicacion,
													true,
													false,
													notifica,
													false,
													false,
													null,
													null,
													remitenteNombre,
													emailRemitente,
													null,
													refExpediente,
													asuntoPeticion,
													prioridad,
													"",
													"",
													textoAclarativo);
									if (resultado == 0) {
										//Insertamos el documento en la peticion y se obtiene su hash
										String tipoDocumento="";
										String[] valoresTiposDocumento=servicio.valoresTiposDocumento();												
										boolean esVersion2 = false;
										for (String s : valoresTiposDocumento) {
											if (s.equals("GENERICO")) {
												tipoDocumento = "GENERICO";	
												esVersion2 = true;
												break;
											} 
										}																						
										if (! esVersion2) {									
											// Sin tipo GENERICO se usa el codigo ENI del tipo de documento
											ITipoDocumento tipo = docService.obtenerTipoDocumento(tipoDoc.getRefTipoDoc());
											List <TrTipoDocumentoEni>listaTiposDocEnis = docService.obtenerDocumentosEni(((TrTipoDocumento)tipo.getInstanciaEnMotorTramitacion()).getTIPODOCENI().getREFTIPODOCENI(),null,null);											
											tipoDocumento = listaTiposDocEnis.get(0).getCODIGO();								
										} 
										docHash=servicio.insertarDocumentoPeticion(petHash,
												tipoDocumento,
												doc.getNombreFichero(),
												doc.getTipoMime(),
												IOUtils.toByteArray(doc.getContenido()));
													
										if(docHash != null && !docHash.equals("")){
											System.out.println("Documento "+doc.getNombreFichero()+" enviado correctamente");
											//Insertamos al firmante como destinatario de la peticion
											resultado=servicio.insertarDestinatarioPeticion(firmante.getDni(),petHash);
											if (resultado == 0) {
												System.out.println("Firmante "+firmante.getDni()+" a\u00ef\u00bf\u00bdadido correctamente");
												//Insertamos los estados de la peticion
												String[] estados={"FIRMADO"};
												resultado = servicio.insertarNotificacionPeticion(petHash,estados[0]);
												if (resultado == 0) {
													servicio.entregarPeticion(petHash);
													System.out.println("Peticion entregada con exito");
													
													String resIniciarFirma = firma.iniciarFirma(docHash, firmante.getDni());																																													
													this.hashDoc = resIniciarFirma;
													this.idTransaccion = petHash;
													
												} else {
													servicio.eliminarPeticion(petHash);
													this.mensajeErrorFirmaRemota = "Se ha producido un error al insertar los estados de notificaci\u00f3n de la petici\u00f3n en Port@firmas.";
													result = "error";
												}
											} else {	
												servicio.eliminarPeticion(petHash);
												this.mensajeErrorFirmaRemota = "Se ha producido un error al insertar el destinatario de la petici\u00f3n en Port@firmas.";	
												result = "error";
											}
										}  else {
											servicio.eliminarPeticion(petHash);
											this.mensajeErrorFirmaRemota = "Se ha producido un error al insertar el documento de la petici\u00f3n en Port@firmas.";
											result = "error";
										}							
									} else {
										servicio.eliminarPeticion(petHash);
										this.mensajeErrorFirmaRemota = "Se ha producido un error al actualizar la petici\u00f3n en Port@firmas.";
										result = "error";										
									}
										
								}							
							}
																		
						} catch (ArchitectureException e) {
							this.mensajeErrorFirmaRemota = "Se ha producido un error al recuperar la informaci\u00f3n del documento a firmar.";
							result = "error";
						} catch (MalformedURLException e) {
							e.printStackTrace();
							this.mensajeErrorFirmaRemota = "Se ha producido un error al conectarse con los servicios web de Port@firmas.";
							result = "error";
						} catch (ServiceException e) {
							e.printStackTrace();
							this.mensajeErrorFirmaRemota = "Se ha producido un error al conectarse con los servicios web de Port@firmas.";
							result = "error";
						} catch (RemoteException e) {
							e.printStackTrace();
							this.mensajeErrorFirmaRemota = "Se ha producido un error al conectarse con los servicios web de Port@firmas.";
							result = "error";
						} catch (BusinessException e) {
							e.printStackTrace();
							this.mensajeErrorFirmaRemota = "Se ha producido un error al recuperar la informaci\u00f3n del documento a firmar.";
							result = "error";
						} catch (IOException e) {							
							e.printStackTrace();
							this.mensajeErrorFirmaRemota = "Se ha producido un error al obtener los bytes del documento a firmar.";
							result = "error";
						}
					}
				}	
			} catch (MalformedURLException e) {
				e.printStackTrace();
				this.mensajeErrorFirmaRemota = "Para poder hacer uso de la funcionalidad de firma remota es obligatorio actualizar Port@firmas a la versi\u00f3n 2.0 o posteriores.";
				result = "error";
			} catch (ServiceException e) {
				e.printStackTrace();
				this.mensajeErrorFirmaRemota = "Para poder hacer uso de la funcionalidad de firma remota es obligatorio actualizar Port@firmas a la versi\u00f3n 2.0 o posteriores.";
				result = "error";
			} catch (BusinessException e) {
				e.printStackTrace();
				this.mensajeErrorFirmaRemota = "Se ha producido un error al recuperar el documento del motor de tramitaci\u00f3n.";
				result = "error";
			} catch (ArchitectureException e) {
				e.printStackTrace();
				this.mensajeErrorFirmaRemota = "Se ha producido un error al recuperar el documento del motor de tramitaci\u00f3n.";
				result = "error";
			}		
			
		}	

		return result;
	}

}
