package es.pelvovio.plataforma.actions.modulos.documentosAsociados;
import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.compulsaTelematica.ICompulsaTelematicaService;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.firma.IFirma;
import es.pelvovio.plataforma.firmaDocumentos.IFirmaDocumentosService;
import es.pelvovio.plataforma.registroTelematico.IRegistroTelematicoService;
import es.pelvovio.plataforma.service.acceso.IAccesoService;
import es.pelvovio.plataforma.service.compulsa.IDatosCompulsaService;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumentoService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosDocumentoService;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IInteresadoDocumento;
import es.pelvovio.plataforma.service.portafirmas.IPortafirmasService;
import es.pelvovio.plataforma.service.tramitacion.IGestionUsuariosService;
import es.pelvovio.plataforma.service.tramitacion.IRazonInteresDocumento;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.web.UsuarioWeb;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.apache.struts2.interceptor.RequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;
import org.apache.struts2.interceptor.SessionAware;
import trewa.bd.trapi.trapiui.tpo.TrOrganismo;

/**
 * Struts 2 action for the documents attached to a case file; the container hands it the session,
 * request and response through the Aware interfaces, and the getters below read session entries
 * directly.
 */
public class DocumentosAsociadosExpedienteAction extends ConfigurableAction implements SessionAware,RequestAware,ServletResponseAware{
	private IExpediente expediente;
	private String usuario;
	private String tipoDocumento;
	private String idTransaccion;
	private String hashDoc;
	private String datosAFirmar;
	private String certificado64;
	private String firma64;
	private String infoCertificado;
	private IGestionInteresadosService gestionInteresados;
	private IGestionInteresadosDocumentoService gestionInteresadosDocumentos;
	private IGestionUsuariosService gestionUsuariosService;
	private ICompulsaTelematicaService compulsaTelematicaService;
	private IFirmaDocumentosService firmaDocumentosService;
	private IRegistroDocumentoService registroDocumentoService;
	private IRegistroTelematicoService registroTelematicoService;
	private IDatosCompulsaService datosCompulsaService;
	private IPortafirmasService portafirmasService;
	private IAccesoService accesoService;
	private File documentoPdf;
	private InputStream is;
	private ByteArrayOutputStream os;
	private String noTerminado;
	private HttpServletResponse response;
	private HttpServletRequest request;
	private Map session;
	private String errorFirmar;
	private boolean errorFirmarOrganismo;
	private String mensajeErrorFirmaRemota;
	private String tipoTarea;
	private String estado;
	private String fechaCreacion;
	/**
	 * Formats as day-month-year with a 24-hour clock; one static instance is shared by every
	 * instance of this action.
	 */
	private static final SimpleDateFormat FORMATEADOR = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
	private String fechaFinalizacion;
	private List<IFirma> listaFirmas;
	private List<String> listaFirmantes;
	private String fechaRegistro;
	private String codigoRegistro;
	private String tipoRegistro;
	private String oficinaRegistro;
	private List<IInteresadoDocumento> listaInteresados;
	private boolean permitirRegistro;
	private boolean permitirNotificar;
	private boolean version20;
	private boolean version21;
	private boolean existenRazonesInteresDocs;
	private String refDocumentoPermitido;
	private List<IRazonInteresDocumento> listaRazonesDocumentos;
	private String selectRazonInteres;
	private String razonInteresEliminar;
	private String razonInteresDocumentoEliminar;
	private String editorDefecto;
	private String errorTypeMiniApplet;
	private String errorMessageMiniApplet;
	private Map listaUnidadesOrganica=new LinkedHashMap();
	private String habilitarDatosRegistro;
	private boolean exitoModificacionRegistro;

	private String idModulo;
	private String PKEXP;
	private String btnCompulsar;
	
	public IGestionUsuariosService getGestionUsuariosService() {
		return gestionUsuariosService;
	}

	public void setGestionUsuariosService(
			IGestionUsuariosService gestionUsuariosService) {
		this.gestionUsuariosService = gestionUsuariosService;
	}
	
	public IExpediente getExpediente() {
		return expediente;
	}

	public void setExpediente(IExpediente expediente) {
		this.expediente = expediente;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
	
	public String getTipoDocumento() {
		return tipoDocumento;
	}

	public void setTipoDocumento(String tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
	}
	
	public String getIdTransaccion() {
		return idTransaccion;
	}

	public void setIdTransaccion(String idTransaccion) {
		this.idTransaccion = idTransaccion;
	}

	public String getHashDoc() {
		return hashDoc;
	}

	public void setHashDoc(String hashDoc) {
		this.hashDoc = hashDoc;
	}

	public String getDatosAFirmar() {
		return datosAFirmar;
	}

	public void setDatosAFirmar(String datosAFirmar) {
		this.datosAFirmar = datosAFirmar;
	}

	public String getCertificado64() {
		return certificado64;
	}

	public void setCertificado64(String certificado64) {
		this.certificado64 = certificado64;
	}

	public String getFirma64() {
		return firma64;
	}

	public void setFirma64(String firma64) {
		this.firma64 = firma64;
	}
	
	public ICompulsaTelematicaService getCompulsaTelematicaService() {
		return compulsaTelematicaService;
	}

	public void setCompulsaTelematicaService(
			ICompulsaTelematicaService compulsaTelematicaService) {
		this.compulsaTelematicaService = compulsaTelematicaService;
	}
	
	public IRegistroDocumentoService getRegistroDocumentoService() {
		return registroDocumentoService;
	}

	public void setRegistroDocumentoService(
			IRegistroDocumentoService registroDocumentoService) {
		this.registroDocumentoService = registroDocumentoService;
	}

	public String getInfoCertificado() {
		return infoCertificado;
	}

	public void setInfoCertificado(String infoCertificado) {
		this.infoCertificado = infoCertificado;
	}
	
	public IFirmaDocumentosService getFirmaDocumentosService() {
		return firmaDocumentosService;
	}

	public void setFirmaDocumentosService(
			IFirmaDocumentosService firmaDocumentosService) {
		this.firmaDocumentosService = firmaDocumentosService;
	}
	
	public String getNoTerminado()
	{
		return noTerminado;
	}
	
	public void setNoTerminado(String noTerminado){		
		this.noTerminado=noTerminado;
	}
	
	public String getIdModulo() {
		return idModulo;
	}

	public void setIdModulo(String idModulo) {
		this.idModulo = idModulo;
	}

	public String getPKEXP()
	{
		return PKEXP;
	}

	/**
	 * Stored as given; the field keeps the upper-case name the property name is derived from.
	 */
	public void setPKEXP(String pKEXP)
	{
		PKEXP = pKEXP;
	}
	
	public String getBtnCompulsar()
	{
		return btnCompulsar;
	}

	public void setBtnCompulsar(String btnCompulsar)
	{
		this.btnCompulsar = btnCompulsar;
	}

	public IRegistroTelematicoService getRegistroTelematicoService()
	{
		return registroTelematicoService;
	}

	public void setRegistroTelematicoService(
			IRegistroTelematicoService registroTelematicoService)
	{
		this.registroTelematicoService = registroTelematicoService;
	}
	
	public IDatosCompulsaService getDatosCompulsaService() {
		return datosCompulsaService;
	}

	public void setDatosCompulsaService(
			IDatosCompulsaService datosCompulsaService) {
		this.datosCompulsaService = datosCompulsaService;
	}

	public File getDocumentoPdf() {
		return documentoPdf;
	}

	public void setDocumentoPdf(File documentoPdf) {
		this.documentoPdf = documentoPdf;
	}

	public InputStream getIs() {
		return is;
	}

	public void setIs(InputStream is) {
		this.is = is;
	}

	public ByteArrayOutputStream getOs() {
		return os;
	}

	public void setOs(ByteArrayOutputStream os) {
		this.os = os;
	}

	public void setServletResponse(HttpServletResponse response) {
		this.response = response;
	}

	/**
	 * Both this setter and setServletRequest store into the same field, so whichever runs last
	 * wins.
	 */
	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	@Override
	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}
	
	/**
	 * Copies inStream into file in chunks of up to 1000 bytes and closes only the file stream;
	 * inStream stays open and belongs to the caller.
	 */
	private static void writeFile(InputStream inStream, File file) throws IOException {
		// write the inputStream to a FileOutputStream
		int bufferSize = 1000;
		FileOutputStream fout = new FileOutputStream(file);		
		byte [] buffer = new byte[bufferSize];
		int readCount = 0;
		
		// read returns -1 only at end of stream, so a short read in mid-stream just loops again.
		while( (readCount = inStream.read(buffer)) != -1 ) {

		   // Only the first readCount bytes of the buffer are valid on a short read; when exactly
		   // 1000 were read, writing the whole buffer writes the same bytes.
		   if(readCount<bufferSize) {
		      fout.write(buffer,0,readCount);
		    }else fout.write(buffer);

		}
		fout.close();
	}

	public String getErrorFirmar() {
		return errorFirmar;
	}

	public void setErrorFirmar(String errorFirmar) {
		this.errorFirmar = errorFirmar;
	}

	public String getMensajeErrorFirmaRemota() {
		return mensajeErrorFirmaRemota;
	}

	public void setMensajeErrorFirmaRemota(String mensajeErrorFirmaRemota) {
		this.mensajeErrorFirmaRemota = mensajeErrorFirmaRemota;
	}
	
	public IPortafirmasService getPortafirmasService() {
		return portafirmasService;
	}

	public void setPortafirmasService(IPortafirmasService portafirmasService) {
		this.portafirmasService = portafirmasService;
	}
	
	public String getTipoTarea() {
		return tipoTarea;
	}

	public void setTipoTarea(String tipoTarea) {
		this.tipoTarea = tipoTarea;
	}
	
	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getFechaCreacion() {
		return fechaCreacion;
	}

	public void setFechaCreacion(String fechaCreacion) {
		this.fechaCreacion = fechaCreacion;
	}

	public String getFechaFinalizacion() {
		return fechaFinalizacion;
	}

	public void setFechaFinalizacion(String fechaFinalizacion) {
		this.fechaFinalizacion = fechaFinalizacion;
	}

	public List<IFirma> getListaFirmas() {
		return listaFirmas;
	}

	public void setListaFirmas(List<IFirma> listaFirmas) {
		this.listaFirmas = listaFirmas;
	}

	public List<String> getListaFirmantes() {
		return listaFirmantes;
	}

	public void setListaFirmantes(List<String> listaFirmantes) {
		this.listaFirmantes = listaFirmantes;
	}
	
	public String getFechaRegistro() {
		return fechaRegistro;
	}

	public void setFechaRegistro(String fechaRegistro) {
		this.fechaRegistro = fechaRegistro;
	}

	public String getCodigoRegistro() {
		return codigoRegistro;
	}

	public void setCodigoRegistro(String codigoRegistro) {
		this.codigoRegistro = codigoRegistro;
	}

	public String getTipoRegistro() {
		return tipoRegistro;
	}

	public void setTipoRegistro(String tipoRegistro) {
		this.tipoRegistro = tipoRegistro;
	}

	public String getOficinaRegistro() {
		return oficinaRegistro;
	}

	public void setOficinaRegistro(String oficinaRegistro) {
		this.oficinaRegistro = oficinaRegistro;
	}
	
	public List<IInteresadoDocumento> getListaInteresados() {
		return listaInteresados;
	}

	public void setListaInteresados(List<IInteresadoDocumento> listaInteresados) {
		this.listaInteresados = listaInteresados;
	}

	public static SimpleDateFormat getFormateador() {
		return FORMATEADOR;
	}
	
	public boolean isPermitirRegistro() {
		return permitirRegistro;
	}

	public void setPermitirRegistro(boolean permitirRegistro) {
		this.permitirRegistro = permitirRegistro;
	}
	
	public boolean isPermitirNotificar() {
		return permitirNotificar;
	}

	public void setPermitirNotificar(boolean permitirNotificar) {
		this.permitirNotificar = permitirNotificar;
	}
	
	/**
	 * True only when the reported version is exactly "2.0.0".
	 */
	public boolean isVersion20() {
		String version = this.gestionInteresados.obtenerVersionTrewa();
		// The getter never sets the flag back to false, so once true it stays true for this action
		// instance unless setVersion20 resets it.
		if(!version.equals("") && version.equals("2.0.0"))
			this.version20 = true;
		return version20;
	}

	public void setVersion20(boolean version20) {
		this.version20 = version20;
	}

	/**
	 * True for any non-empty version that is neither "2.0.0" nor "2.0.1", so "2.1.0" or "3.0" set
	 * it, while "2.0.1" leaves both this flag and version20 unset.
	 */
	public boolean isVersion21() {
		String version = this.gestionInteresados.obtenerVersionTrewa();
		// Like version20, the flag is only ever raised here, never cleared.
		if(!version.equals("") && !version.equals("2.0.0") && !version.equals("2.0.1"))
			this.version21 = true;
		return version21;
	}
	
	public void setVersion21(boolean version21) {
		this.version21 = version21;
	}

	public IAccesoService getAccesoService() {
		return accesoService;
	}

	public void setAccesoService(IAccesoService accesoService) {
		this.accesoService = accesoService;
	}
	
	public boolean isExistenRazonesInteresDocs() {
		return existenRazonesInteresDocs;
	}

	public void setExistenRazonesInteresDocs(boolean existenRazonesInteresDocs) {
		this.existenRazonesInteresDocs = existenRazonesInteresDocs;
	}
	
	public String getRefDocumentoPermitido() {
		return refDocumentoPermitido;
	}

	public void setRefDocumentoPermitido(String refDocumentoPermitido) {
		this.refDocumentoPermitido = refDocumentoPermitido;
	}

	/**
	 * Returns reasons of interest for refDocumentoPermitido within the procedure of the user's
	 * current phase; the user comes from the session key "usuario_en_sesion".
	 */
	public List<IRazonInteresDocumento> getListaRazonesDocumentos() {
		UsuarioWeb webuser = (UsuarioWeb)session.get("usuario_en_sesion");
		// The service is configured for the current user before it is queried.
		configurarServicio(webuser, gestionInteresadosDocumentos);
		try{
			// With a null or empty reference no query runs and the previously held list is
			// returned, which may be null.
			if(refDocumentoPermitido != null && !refDocumentoPermitido.equals(""))
				listaRazonesDocumentos = gestionInteresadosDocumentos.obtenerRazonesInteresDocumentos(refDocumentoPermitido,webuser.getFaseActual().getProcedimiento().getRefProcedimiento());
		}catch (BusinessException e) {
			e.printStackTrace();
		}
		return listaRazonesDocumentos;
	}

	public void setListaRazonesDocumentos(
			List<IRazonInteresDocumento> listaRazonesDocumentos) {
		this.listaRazonesDocumentos = listaRazonesDocumentos;
	}

	public String getSelectRazonInteres() {
		return selectRazonInteres;
	}

	public void setSelectRazonInteres(String selectRazonInteres) {
		this.selectRazonInteres = selectRazonInteres;
	}
	
	public String getRazonInteresEliminar() {
		return razonInteresEliminar;
	}

	public void setRazonInteresEliminar(String razonInteresEliminar) {
		this.razonInteresEliminar = razonInteresEliminar;
	}
	
	public String getRazonInteresDocumentoEliminar() {
		return razonInteresDocumentoEliminar;
	}

	public void setRazonInteresDocumentoEliminar(
			String razonInteresDocumentoEliminar) {
		this.razonInteresDocumentoEliminar = razonInteresDocumentoEliminar;
	}
	
	public boolean isErrorFirmarOrganismo() {
		return errorFirmarOrganismo;
	}

	public void setErrorFirmarOrganismo(boolean errorFirmarOrganismo) {
		this.errorFirmarOrganismo = errorFirmarOrganismo;
	}

	/**
	 * Maps the EDITOR_TEXTOS_DEFECTO property, looked up by system id and procedure id, to a view
	 * name: "EDITOR_WEB" gives "editorWeb" and every other value, including a lookup that reports
	 * VALOR_NO_ENCONTRADO, gives "weboffice".
	 */
	public String getEditorDefecto() {
		UsuarioWeb webuser	= (UsuarioWeb)session.get("usuario_en_sesion");
		// Needs both "usuario_en_sesion" and "definicionSistema" in the session and an expediente
		// on the session user; this local expediente is the user's, not the field of this action.
		ISistema sist = (ISistema) session.get("definicionSistema");
		IExpediente expediente = webuser.getExpediente();
		String editor = Resources.getPropiedad("EDITOR_TEXTOS_DEFECTO", sist.getId().toString(),expediente.getProcedimientoPT().getId().toString(),true);
		if(editor.contains("VALOR_NO_ENCONTRADO"))
			editorDefecto = "weboffice";
		else if(editor.equals("WEBOFFICE"))
			editorDefecto = "weboffice";
		else if(editor.equals("EDITOR_WEB"))
			editorDefecto = "editorWeb";
		else
			editorDefecto = "weboffice";
		return editorDefecto;
	}

	public void setEditorDefecto(String editorDefecto) {
		this.editorDefecto = editorDefecto;
	}
	
	public String getErrorTypeMiniApplet() {
		return errorTypeMiniApplet;
	}

	public void setErrorTypeMiniApplet(String errorTypeMiniApplet) {
		this.errorTypeMiniApplet = errorTypeMiniApplet;
	}

	public String getErrorMessageMiniApplet() {
		return errorMessageMiniApplet;
	}

	public void setErrorMessageMiniApplet(String errorMessageMiniApplet) {
		this.errorMessageMiniApplet = errorMessageMiniApplet;
	}
	
	/**
	 * Builds a NOMBRE to DESCRIPCION map from the organisational units in the session; the
	 * LinkedHashMap keeps the order of the session list.
	 */
	public Map getListaUnidadesOrganica() {
		List<TrOrganismo> listaOrg;
		listaOrg = (List<TrOrganismo>)session.get("unidades_organizativas");
		// A missing or empty session list leaves the map as it already is.
		if (listaOrg!=null && listaOrg.size()>0){
			for (int i=0;i<listaOrg.size();i++){
				// If two units share a NOMBRE, the later description replaces the earlier one but
				// the key keeps its first position. The map is a field, so entries from earlier
				// calls remain and repeated calls put the same keys again.
				listaUnidadesOrganica.put(((TrOrganismo) listaOrg.get(i)).getNOMBRE(),
						((TrOrganismo) listaOrg.get(i)).getDESCRIPCION());
			}
		}
		return listaUnidadesOrganica;
	}
	
	public void setListaUnidadesOrganica(Map listaUnidadesOrganica) {
		this.listaUnidadesOrganica = listaUnidadesOrganica;
	}
	
	public String getHabilitarDatosRegistro() {
		return habilitarDatosRegistro;
	}

	public void setHabilitarDatosRegistro(String habilitarDatosRegistro) {
		this.habilitarDatosRegistro = habilitarDatosRegistro;
	}
	
	public boolean isExitoModificacionRegistro() {
		return exitoModificacionRegistro;
	}

	public void setExitoModificacionRegistro(boolean exitoModificacionRegistro) {
		this.exitoModificacionRegistro = exitoModificacionRegistro;
	}

}
