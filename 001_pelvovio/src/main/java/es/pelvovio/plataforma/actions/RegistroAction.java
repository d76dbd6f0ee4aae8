package es.pelvovio.plataforma.actions;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.registroTelematico.IRegistro;
import es.pelvovio.plataforma.registroTelematico.IRegistroTelematicoService;
import es.pelvovio.plataforma.registroTelematico.RegistroDocumentoTrewa;
import es.pelvovio.plataforma.registroTelematico.impl.RegistroImpl;
import es.pelvovio.plataforma.service.IConfiguracionSistemaService;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumento;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumentoService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosDocumentoService;
import es.pelvovio.plataforma.service.interesados.IInteresadoDocumento;
import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.plataforma.service.portafirmas.IPortafirmasService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.tramitacion.IUnidadOrganica;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.tramitacion.UnidadOrganicaTrewa;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.struts2.interceptor.RequestAware;
import org.apache.struts2.interceptor.SessionAware;

import trewa.bd.trapi.trapiui.tpo.TrOrganismo;

/**
 * Action de registro
 */
public class RegistroAction extends ConfigurableAction implements
		SessionAware, RequestAware {

	private static final long serialVersionUID = -6283482682130953530L;

	/**
	 * Contexto de la sesion
	 */
	private Map session;

	/**
	 * Contexto de la petición
	 */
	private Map request;

	/**
	 * Servicio de log para el registro y tracking del sistema
	 */
	private ILogService logService;

	/**
	 * Servicio de configuración para la obtención de validaciones
	 */
	private IConfiguracionSistemaService confService;

	/**
	 * Servicio para acceso al repositorio documental
	 */
	private IDocumentacionService documentacionService;

	/**
	 * Servicio de registro telemático
	 */
	private IRegistroTelematicoService registroTelematicoService;
	
	/**
	 * Servicio de registro de documentos en el expediente
	 */
	private IRegistroDocumentoService registroDocumentoService;
	
	/**
	 * Servicio de tramitación
	 */
	private ITramitacionService tramitacionService;
	
	/**
	 * Servicio de gestion de interesados en el documento
	 */
	private IGestionInteresadosDocumentoService gestionInteresadosDocumentosService;

	/**
	 * Identificador de tipo.
	 */
	private Map<String, String> tipoDoc;

	/**
	 * Peticionario
	 */
	private String petic;

	/**
	 * Fecha de inicio
	 */
	private String finic;

	/**
	 * Fecha de caducidad
	 */
	private String fcadu;

	/**
	 * Asunto
	 */
	private String asunt;

	/**
	 * Remitente
	 */
	private String remit;

	/**
	 * Documento seleccionado
	 */
	private IDocumento documento;

	/**
	 * Referencia de documento recibida de un action anterior
	 */
	private String refdoc;

	/**
	 * Referencia de expediente recibida de un action anterior
	 */
	private String refexp;

	/**
	 * Campo para guardar motivo de la devolución del expediente
	 */
	private String motivoDevuelto;

	/**
	 * Propiedades de configuración y validación que se utilizarán
	 */
	private String aplicacion;
	private String tipoSeleccionado;

	/**
	 * Organismo destino
	 */
	private List<IUnidadOrganica> listaOrganismos;
	private List<IUnidadOrganica> listaOrganismosOrigen;

	/**
	 * Organismo destino seleccionado.
	 */
	private String codigoOrganismoDestino;

	/**
	 * Organismo origen seleccionado.
	 */
	private String codigoOrganismoOrigen;

	/**
	 * Estado inicial del documento
	 */
	private String estadoInicial;
	
	
	/**
	 * Combo de destinatarios del registro (Interesados, administración, otros).
	 */
	private Map<String, String> listaDestinatarios;

	/**
	 * Destinatario del documento registrado.
	 */
	private String tipoDestinatario;

	/**
	 * Lista de interesados en el documento
	 */
	private List<IInteresadoDocumento> listaInteresados;
	
	/**
	 * Keys of the destination combo. tipoDestinatario holds one of them, and enviarRegistro
	 * branches on it.
	 */
	private static final String TIPO_DEST_CLAVE_ADMIN = "A";

	private static final String TIPO_DEST_CLAVE_INTERESADO = "I";

	private static final String TIPO_DEST_CLAVE_OTRO = "O";
	
	/**
	 * Labels shown for each key. actualizarDestinatario also returns them as result names.
	 */
	private static final String TIPO_DEST_VALOR_ADMIN = "Administracion";

	private static final String TIPO_DEST_VALOR_INTERESADO = "Interesados";

	private static final String TIPO_DEST_VALOR_OTRO = "Otro";
	
	/**
	 * @return Devuelve un mapa con los destinatarios posibles a incluir en el
	 *         registro.
	 */
	public Map<String, String> getListaDestinatarios() {
		//Instanciamos la lista si aun no tiene valor
		if(this.listaDestinatarios == null) {
			this.listaDestinatarios = new HashMap<String,String>();
		}	
		
		// Defaults are added only when the map is empty. A non-empty map given through the setter
		// is returned unchanged.
		if(this.listaDestinatarios.isEmpty()) {
			this.listaDestinatarios.put(TIPO_DEST_CLAVE_ADMIN,TIPO_DEST_VALOR_ADMIN);
			this.listaDestinatarios.put(TIPO_DEST_CLAVE_INTERESADO,TIPO_DEST_VALOR_INTERESADO);
			this.listaDestinatarios.put(TIPO_DEST_CLAVE_OTRO,TIPO_DEST_VALOR_OTRO);

		}
		return listaDestinatarios;
	}

	/**
	 * @param listaDestinatarios
	 *            Establece el mapa de los destinatarios posibles a incluir en el
	 *            registro.
	 */
	public void setListaDestinatarios(Map<String, String> listaDestinatarios) {
		this.listaDestinatarios = listaDestinatarios;
	}

	/**
	 * Getter de motivoDevuelto
	 * 
	 * @return
	 */
	public String getMotivoDevuelto() {
		return this.motivoDevuelto;
	}

	/**
	 * Setter de motivoDevuelto
	 * 
	 * @param motivoDevuelto
	 */
	public void setMotivoDevuelto(String motivoDevuelto) {
		this.motivoDevuelto = motivoDevuelto;
	}

	/**
	 * Getter de la referencia de documento
	 * 
	 * @return
	 */
	public String getRefdoc() {
		return refdoc;
	}

	/**
	 * Setter de la referencia de documento
	 * 
	 * @param refdoc
	 */
	public void setRefdoc(String refdoc) {
		this.refdoc = refdoc;
	}

	
	/**
	 * Getter de la referencia de expediente
	 * 
	 * @return
	 */
	public String getRefexp() {
		return refexp;
	}

	/**
	 * Setter de la referencia de expediente
	 * 
	 * @param refexp
	 */
	public void setRefexp(String refexp) {
		this.refexp = refexp;
	}
	
	/**
	 * @return Returns the petic.
	 */
	public String getPetic() {
		return petic;
	}

	/**
	 * @param petic
	 *            The petic to set.
	 */
	public void setPetic(String petic) {
		this.petic = petic;
	}

	/**
	 * @return Returns the finic.
	 */
	public String getFinic() {
		return finic;
	}

	/**
	 * @param finic
	 *            The finic to set.
	 */
	public void setFinic(String finic) {
		this.finic = finic;
	}

	/**
	 * @return Devuelve el identificador de los tipos de documentos
	 */
	public Map<String, String> getTipoDoc() {
		return tipoDoc;
	}

	/**
	 * @param tipoDoc
	 *            identificador para el tipo de documento.
	 */
	public void setTipoDoc(Map<String, String> tipoDoc) {
		this.tipoDoc = tipoDoc;
	}

	/**
	 * Constructor.
	 */
	public RegistroAction() {
	}

	/**
	 * The portafirmasService argument is not kept. The registro, registro-documento and
	 * interesados services stay null until their setters are called.
	 */
	public RegistroAction(IPortafirmasService portafirmasService,
			IConfiguracionSistemaService confService, ILogService logService,
			IDocumentacionService documentacionService, ITramitacionService ts) {
		this.confService = confService;
		this.logService = logService;
		this.documentacionService = documentacionService;
		this.tramitacionService = ts;
	}

	/**
	 * Contexto de sesion
	 */
	public void setSession(Map session) {
		this.session = session;
	}

	/**
	 * Action para acceso a la pantalla principal del registro
	 * 
	 * @return éxito
	 */
	public String abrirRegistro() {
		try {
			// Expects the logged-in user under "usuario_en_sesion". Only the first document found
			// for refdoc is used. estadoInicial is the state enviarRegistro writes back on a
			// business failure.
			UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion");
			configurarServicio(user, documentacionService);
			// obtenemos el documento
			this.documento = this.documentacionService
					.obtenerDocumentos(refdoc, user.getExpediente()).get(0);
			this.estadoInicial = documento.getEstado();
			return SUCCESS;
		} catch (BusinessException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			return ERROR;
		}
	}

	/**
	 * Action que obtiene los datos para el registro con aplicación externa
	 * 
	 * @return éxito
	 */
	public String datosRegistro() {
		// tipoDoc is reset to an empty map on every call.
		this.tipoDoc = new HashMap<String, String>();
		try {
			UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion");
			ISistema sist = (ISistema) session.get("definicionSistema");
			IExpediente expediente = user.getExpediente();
			this.remit = user.getNombreLargo();
			this.documento = this.documentacionService
					.obtenerDocumentos(refdoc, user.getExpediente()).get(0);
			this.estadoInicial = documento.getEstado();
			this.asunt = Resources.getPropiedad("REGISTRO_ASUNTO", sist
					.getId().toString(), expediente.getProcedimientoPT()
					.getId().toString(), true);
			// enviarRegistro reads refdoc back from this session entry rather than from the
			// request.
			session.put("referencia", refdoc);

		} catch (BusinessException e) {
			logService.crearLog(e.getMessage());
			return ERROR;
		}
		// A BusinessException is logged and returns ERROR, and fields set before the
		// failure keep their values.
		return SUCCESS;
	}

	/**
	 * Se registra en la aplicación Aries según los datos introducidos
	 * anteriormente y se actualiza el documento con el código de registro
	 * 
	 * @return éxito
	 */
	public String enviarRegistro() {
		logService.crearLog("@ries: Se va a registrar la petición:");
		try {
			UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion");
			/* Primero tomamos la configuración */
			ISistema sist = (ISistema) session.get("definicionSistema");
			IExpediente expediente = user.getExpediente();
			this.remit = user.getNombreLargo();

			configurarServicio(user, documentacionService);

			// Replaces any submitted refdoc with the reference stored by datosRegistro.
			refdoc = (String) session.get("referencia");
			// obtenemos el documento
			this.documento = this.documentacionService
					.obtenerDocumentos(refdoc, user.getExpediente()).get(0);
			this.estadoInicial = documento.getEstado();

			IRegistro registroAries = new RegistroImpl();
			// Credentials, subject and office codes are all looked up by system id and procedure
			// id of the user's expediente.
			String usuarioAries = Resources.getPropiedad("REGISTRO_USUARIO",
					sist.getId().toString(), expediente.getProcedimientoPT()
							.getId().toString(), true);
			String passwordAries = Resources.getPropiedad("REGISTRO_PASSWORD",
					sist.getId().toString(), expediente.getProcedimientoPT()
							.getId().toString(), true);
			String codigoDestino = null;			
			String destinatario = null;
			String identificadorInteresado = null;
			
			// Administration puts the selected organism in codigoDestino and an empty
			// destinatario. Interested party expects the value as two parts joined by "&&&", e.g.
			// "X&&&123" gives "X" and "123". A value without the separator throws
			// ArrayIndexOutOfBoundsException. Other passes the text as destinatario and leaves
			// codigoDestino null.
			if(TIPO_DEST_CLAVE_ADMIN.equals(tipoDestinatario)) {
				codigoDestino = this.codigoOrganismoDestino;
				destinatario="";
			}
			else if(TIPO_DEST_CLAVE_INTERESADO.equals(this.tipoDestinatario)) {
				String[] partesDestinatario = this.codigoOrganismoDestino.split("&&&");
				destinatario = partesDestinatario[0];
				identificadorInteresado = partesDestinatario[1];
			}
			else { //Tipo otro
				destinatario = this.codigoOrganismoDestino;
			}

			String origen = this.codigoOrganismoOrigen;

			String asunto = Resources.getPropiedad("REGISTRO_ASUNTO",
					sist.getId().toString(), expediente.getProcedimientoPT()
							.getId().toString(), true);

			// The user's code is sent as sender id, while the sender name is the remit set above.
			String anagrama = user.getUsuario().getCodUsuario();
			// Datos mínimos para la generación del registro

			registroAries.setIdRemitente(anagrama);
			registroAries.setNombreRemitente(getRemit());
			// Example: name "Informe", file "inf.pdf" and signature 7 give "Informe-inf.pdf; ID.
			// Firma: 7".
			registroAries.setResumen(documento.getNombre() + "-"
					+ documento.getNombreFichero() + "; ID. Firma: "
					+ this.documento.getFirmaDig());

			// The service returns the record used from here on, replacing the local one.
			registroAries = registroTelematicoService.registroBloqueWS(
					registroAries, usuarioAries, passwordAries, codigoDestino,
					asunto, origen, destinatario, this.documento
							.getRefDocumento());

			// Only error codes "1" and "2" stop here. Any other non-null code continues and
			// updates the document.
			if (registroAries.getCodigoError() != null) {

				if ("1".equals(registroAries.getCodigoError())
						|| "2".equals(registroAries.getCodigoError())) {
					this.mensajeError = registroAries.getDescripcionError();
					return ERROR;
				}
			}

			// Failures while saving the registration data on the document are logged, set
			// mensajeError and return ERROR.
			try {
				IRegistroDocumento regDoc = new RegistroDocumentoTrewa();
				// Ahora hay que guardar en el documento modificado los
				// atributos siguientes
				regDoc.setNumeroRegistroSalida(registroAries.getCodRegistro());
				// A null registration date throws here and ends in the catch below.
				regDoc.setFechaSalida(new Timestamp(registroAries.getFechaRegistro().getTime()));
				
				String oficinaSalida = Resources.getPropiedad("REGISTRO_CODORIGEN",
						sist.getId().toString(), expediente.getProcedimientoPT()
								.getId().toString(), true);
				// A missing property comes back as this marker text, which is stored as an empty
				// office.
				if(oficinaSalida.equals("VALOR_NO_ENCONTRADO: REGISTRO_CODORIGEN")){
						oficinaSalida="";
				}
				regDoc.setOficinaSalida(oficinaSalida);
				// An empty, null or literal "null" origin falls back to the REGISTRO_CODORIGEN
				// property, or to empty if that is missing.
				if (origen == null || "".equals(origen)
						|| "null".equals(origen)) {
					origen = Resources.getPropiedad("REGISTRO_CODORIGEN", sist
							.getId().toString(), expediente
							.getProcedimientoPT().getId().toString(), true);
					if(origen.equals("VALOR_NO_ENCONTRADO: REGISTRO_CODORIGEN")){
						origen = "";
					}
				}
				regDoc.setNombreRemitente(origen);
				// Only the interested-party case reaches the first branch, because it has no
				// codigoDestino and is not "O". Administration and other take the second, where a
				// missing code falls back to REGISTRO_CODDESTINO. A null tipoDestinatario throws
				// here and lands in the catch below.
				if(codigoDestino==null
						&& !TIPO_DEST_CLAVE_ADMIN.equals(this.tipoDestinatario)
						&& !this.tipoDestinatario.equals(TIPO_DEST_CLAVE_OTRO)){
					//Se está registrando entrada
					regDoc.setDestinatario(identificadorInteresado);
				} else {
					//Se está registrando salida
					if (codigoDestino == null || "".equals(codigoDestino)
							|| "null".equals(codigoDestino)) {
					
						codigoDestino = Resources.getPropiedad(
								"REGISTRO_CODDESTINO", sist.getId().toString(),
								expediente.getProcedimientoPT().getId()
										.toString(), true);
						if(codigoDestino.equals("VALOR_NO_ENCONTRADO: REGISTRO_CODDESTINO")){
							codigoDestino="";
						}
					}
					regDoc.setDestinatario(codigoDestino);
				}
				regDoc.setAsunto(asunto);
				this.registroDocumentoService.modificarRegistroDocumento(this.documento, regDoc);

			} catch (Exception e) {
				logService.crearLog("Error de E/S al obtener documento firmado con cajetin de comprobacion.");
				this.mensajeError = "Error de E/S al obtener documento firmado con cajetin de comprobacion.";
				return ERROR;
			}

			return this.insertarRegistroEnExpediente(this.documento,
					registroAries);
		} catch (BusinessException be) {
			logService.crearLog(be.getMessage(), false, ILogData.ERROR);
			this.mensajeError = be.getMessage();
			try {
				this.documentacionService.modificarEstadoDocumento(
						this.documento, this.estadoInicial, null);
				return ERROR;
			} catch (BusinessException e) {
				logService.crearLog(e.getMessage());
				return ERROR;
			}
		}
	}

	/**
	 * Método de inserción del registro en el expediente para la cartera de
	 * documentos
	 * 
	 * @param doc
	 *            documento
	 * @param registro
	 *            registro generado
	 * @return estado del flujo definido en struts2
	 */
	protected String insertarRegistroEnExpediente(IDocumento doc,
			IRegistro registro) {
		// Returns SUCCESS without using its arguments. Being protected, subclasses can override it
		// to add the record to the expediente.
		return SUCCESS;
	}

	/**
	 * Action para acceso a un formulario de recogida de del motivo de registro
	 * 
	 * @return éxito
	 */
	public String motivoRegistro() {
		return SUCCESS;
	}

	/**
	 * Action que redirige al escritorio
	 * 
	 * @return éxito
	 */
	public String volverAEscritorio() {
		return SUCCESS;
	}
	
	/**
	 * Returns the label as the result name, so results named Administracion, Interesados and Otro
	 * must exist in the action mapping. Any other value gives SUCCESS.
	 */
	public String actualizarDestinatario() {
		
		String resultado = SUCCESS;
		
		if(TIPO_DEST_CLAVE_ADMIN.equals(tipoDestinatario)){
			resultado = TIPO_DEST_VALOR_ADMIN;
			
		} else if (TIPO_DEST_CLAVE_INTERESADO.equals(tipoDestinatario)) {
			resultado = TIPO_DEST_VALOR_INTERESADO;
			
		} else if (TIPO_DEST_CLAVE_OTRO.equals(tipoDestinatario)) {
			resultado = TIPO_DEST_VALOR_OTRO;			
		}
		return resultado;
	
	}

	/**
	 * Getter de la fecha de caducidad
	 * 
	 * @return
	 */
	public String getFcadu() {
		return fcadu;
	}

	/**
	 * Setter de la fecha de caducidad
	 * 
	 * @param fcadu
	 */
	public void setFcadu(String fcadu) {
		this.fcadu = fcadu;
	}

	/**
	 * Getter del asunto
	 * 
	 * @return
	 */
	public String getAsunt() {
		return asunt;
	}

	/**
	 * Setter de asunto
	 * 
	 * @param asunt
	 */
	public void setAsunt(String asunt) {
		this.asunt = asunt;
	}

	/**
	 * Getter del remitente
	 * 
	 * @return
	 */
	public String getRemit() {
		return remit;
	}

	/**
	 * Setter del remitente
	 * 
	 * @param remit
	 */
	public void setRemit(String remit) {
		this.remit = remit;
	}

	/**
	 * Getter de documento
	 * 
	 * @return documento
	 */
	public IDocumento getDocumento() {
		return documento;
	}

	/**
	 * Setter de documento
	 * 
	 * @param documento
	 */
	public void setDocumento(IDocumento documento) {
		this.documento = documento;
	}

	public void setRequest(Map request) {
		this.request = request;
	}

	/**
	 * Getter de la aplicación definida
	 * 
	 * @return
	 */
	public String getAplicacion() {
		return aplicacion;
	}

	/**
	 * Setter de la aplicación
	 */
	public void setAplicacion(String aplicacion) {
		this.aplicacion = aplicacion;
	}

	public String getTipoSeleccionado() {
		return tipoSeleccionado;
	}

	public void setTipoSeleccionado(String tipoSeleccionado) {
		this.tipoSeleccionado = tipoSeleccionado;
	}

	public ILogService getLogService() {
		return logService;
	}

	public void setLogService(ILogService logService) {
		this.logService = logService;
	}

	public IConfiguracionSistemaService getConfService() {
		return confService;
	}

	public void setConfService(IConfiguracionSistemaService confService) {
		this.confService = confService;
	}

	public IDocumentacionService getDocumentacionService() {
		return documentacionService;
	}

	public void setDocumentacionService(
			IDocumentacionService documentacionService) {
		this.documentacionService = documentacionService;
	}

	public IRegistroTelematicoService getRegistroTelematicoService() {
		return registroTelematicoService;
	}

	public void setRegistroTelematicoService(
			IRegistroTelematicoService registroTelematicoService) {
		this.registroTelematicoService = registroTelematicoService;
	}

	public IRegistroDocumentoService getRegistroDocumentoService() {
		return registroDocumentoService;
	}

	public void setRegistroDocumentoService(
			IRegistroDocumentoService registroDocumentoService) {
		this.registroDocumentoService = registroDocumentoService;
	}

	/**
	 * @return Devuelve la lista de unidades orgánicas para poder ser
	 *         seleccionadas para los documentos
	 */
	public List<IUnidadOrganica> getListaOrganismos() {
		// Queries the service on every call, replacing any list set through the setter. On failure
		// the previous value is returned.
		try {
			this.listaOrganismos = this.tramitacionService
					.obtenerUnidadesOrganicas();
		} catch (BusinessException e) {
			getLogService().crearLog(e.getMessage());
		}
		return listaOrganismos;
	}

	/**
	 * @param listaOrganismos
	 *            Establece la lista de unidade organicas para poder ser
	 *            selecionadas para ser los destinos del documento
	 */
	public void setListaOrganismos(List<IUnidadOrganica> listaOrganismos) {
		this.listaOrganismos = listaOrganismos;
	}

	public List<IUnidadOrganica> getListaOrganismosOrigen() {
		// Rebuilt on each call from the session attribute "unidades_organizativas". A missing
		// attribute throws NullPointerException in the loop.
		List<TrOrganismo> listaUdadOrg = (List) this.session
				.get("unidades_organizativas");
		this.listaOrganismosOrigen = new LinkedList<IUnidadOrganica>();
		for (TrOrganismo organismo : listaUdadOrg) {
			this.listaOrganismosOrigen.add(new UnidadOrganicaTrewa(organismo,
					null));
		}
		return listaOrganismosOrigen;
	}

	/**
	 * @param listaOrganismosOrigen
	 *            the listaOrganismosOrigen to set
	 */
	public void setListaOrganismosOrigen(
			List<IUnidadOrganica> listaOrganismosOrigen) {
		this.listaOrganismosOrigen = listaOrganismosOrigen;
	}

	/**
	 * @return the codigoOrganismoDestino
	 */

	public String getCodigoOrganismoDestino() {
		return codigoOrganismoDestino;
	}

	/**
	 * @param codigoOrganismoDestino
	 *            the codigoOrganismoDestino to set
	 */
	public void setCodigoOrganismoDestino(String codigoOrganismoDestino) {
		this.codigoOrganismoDestino = codigoOrganismoDestino;
	}

	/**
	 * @return Devuelve the tramitacionService.
	 */
	public ITramitacionService getTramitacionService() {
		return tramitacionService;
	}

	/**
	 * @param tramitacionService
	 *            para issertar el tramitacionService.
	 */
	public void setTramitacionService(ITramitacionService tramitacionService) {
		this.tramitacionService = tramitacionService;
	}

	/**
	 * @return the codigoOrganismoOrigen
	 */
	public String getCodigoOrganismoOrigen() {
		return codigoOrganismoOrigen;
	}

	/**
	 * @param codigoOrganismoOrigen
	 *            the codigoOrganismoOrigen to set
	 */
	public void setCodigoOrganismoOrigen(String codigoOrganismoOrigen) {
		this.codigoOrganismoOrigen = codigoOrganismoOrigen;
	}

	/**
	 * @return the destinatario
	 */
	public String getTipoDestinatario() {
		return this.tipoDestinatario;
	}

	/**
	 * @param destinatario the destinatario to set
	 */
	public void setTipoDestinatario(String destinatario) {
		this.tipoDestinatario = destinatario;
	}

	/**
	 * @return Devuelve la lista de interesados para ser destinatarios en el registro
	 */
	public List<IInteresadoDocumento> getListaInteresados() {
		// The service is queried only while the list is empty, so an empty result is fetched again
		// on the next call. A BusinessException is logged and leaves the current list.
		UsuarioWeb usuario = (UsuarioWeb) session.get("usuario_en_sesion");
		if(this.listaInteresados == null) {
			this.listaInteresados = new LinkedList<IInteresadoDocumento>();
		}
		if(this.listaInteresados.isEmpty()) {
			try {
				this.listaInteresados = this.getGestionInteresadosDocumentosService().obtenerInteresadosDocumento(usuario.getExpediente(), this.refdoc);
				// An empty result is swapped for a new LinkedList, so the field never keeps the
				// list returned by the service when it is empty.
				if(this.listaInteresados.isEmpty()){
					this.listaInteresados = new LinkedList<IInteresadoDocumento>();
				}
			} catch (BusinessException e) {
				this.getLogService().crearLog(e.getMessage());				
			}
		}
		return listaInteresados;
	}

	/**
	 * @param listaInteresados the listaInteresados to set
	 */
	public void setListaInteresados(List<IInteresadoDocumento> listaInteresados) {
		this.listaInteresados = listaInteresados;
	}

	/**
	 * @return Devuelve the gestionInteresadosDocumentosService.
	 */
	public IGestionInteresadosDocumentoService getGestionInteresadosDocumentosService() {
		return gestionInteresadosDocumentosService;
	}

	/**
	 * @param gestionInteresadosDocumentosService para issertar el gestionInteresadosDocumentosService.
	 */
	public void setGestionInteresadosDocumentosService(
			IGestionInteresadosDocumentoService gestionInteresadosDocumentosService) {
		this.gestionInteresadosDocumentosService = gestionInteresadosDocumentosService;
	}
	

}
