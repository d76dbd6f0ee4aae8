/*
 * Struts 2 action that lists news items, shows the detail of one of them and streams its first
 * attachment, with each step limited by the user's organisational units. The container injects the
 * session map, the servlet response and the services through the setters. In the session,
 * "definicionSistema" supplies the JNDI name and "unidades_organizativas" supplies the user's
 * units. The listing, the detail view and the download all call comprobarUnidadOrganizativa, which
 * passes only when one of the user's units matches a unit linked to the news item under the same
 * JNDI name.
 */
package es.pelvovio.plataforma.actions.noticias;

import com.opensymphony.xwork2.ActionSupport;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.modulos.noticias.DocumentacionAdjunta;
import es.pelvovio.plataforma.modulos.noticias.NoticiaUnidadOrganica;
import es.pelvovio.plataforma.service.modulos.noticias.INoticias;
import es.pelvovio.plataforma.service.modulos.noticias.INoticiasService;
import es.pelvovio.plataforma.sistema.ISistema;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.interceptor.ServletResponseAware;
import org.apache.struts2.interceptor.SessionAware;

import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorLogico;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrOrganismo;
import trewa.exception.TrException;

public class ListadoNoticiasAction extends ActionSupport implements SessionAware,ServletResponseAware{
	
	private static final long serialVersionUID = 8190901752892158966L;
	/**
	 * Result names returned by realizarAccion and volver.
	 */
	private static final String ACCION_DETALLE = "detalle";
	private static final String ACCION_VOLVER = "volver";
	private static final String ACCION_RECARGA = "recarga";
	/**
	 * Set by setServletResponse; descargarAdjunto writes the attachment bytes to it.
	 */
	private HttpServletResponse response;

	
	private Map session;
	

	private ILogService logService;

	private INoticiasService noticiasService;
	
	private List<INoticias> listadoNoticias;
	
	/**
	 * Id of the chosen news item as text, later parsed with Long.parseLong; null means that no
	 * item was chosen.
	 */
	private String noticiaSeleccionada;
	
	private INoticias noticia = null;
	
	/**
	 * "SI" or "NO" for the detail view, derived from whether the item's vigencia value is "1".
	 */
	private String vigenciaNoticia;
	
	private List<String> listaUnidadesDetalle;
	
	private String btnVolver;
	private String btnDetalle;
	
	/**
	 * Set to "radio" when a detail request arrives with no item chosen.
	 */
	private String error;
	
	/**
	 * True when the detailed item has at least one attachment.
	 */
	private boolean mostrarDescarga;
	
	/**
	 * Code of the first organisational unit in the session, refreshed on every unit check.
	 */
	private String udOrgRss;

	private String opcionSeleccionada;
	
	/**
	 * Motra el listado de las noticias asociadas a su unidad organicas
	 * @return
	 */
	public 	String motrarListadoNoticias(){
		String resultado = "success";
		List<INoticias> lista = new ArrayList<INoticias>();
		// Rebuilt on each call, so items from an earlier listing do not remain.
		listadoNoticias = new ArrayList<INoticias>();
		
		ISistema sist = (ISistema) session
				.get("definicionSistema");
		lista = noticiasService.obtenerListadoNoticias();
		
		// Keeps only non-null items whose vigencia is "1" and that the user's units can see; each
		// kept candidate costs one unit lookup through the service.
		for (INoticias noticia : lista){
			if(null != noticia && "1".equals(noticia.getVigenciaNoticia())){
				if(comprobarUnidadOrganizativa(noticia.getId(),sist.getJndiTrewa())){
					listadoNoticias.add(noticia);
				}
			}
		}
	
		return resultado;

	}
	
	/**
	 * Muestra el detalle de la noticia seleccionada o vuelve, segun el boton pulsado.
	 * @return String resultado de la operacion.
	 */
	public 	String realizarAccion(){
		// Default result when neither button was pressed or a check fails; for example, btnDetalle
		// set with noticiaSeleccionada null gives "recarga" with error "radio".
		String result = ACCION_RECARGA;

		// When both buttons arrive, the detail button takes precedence over Volver.
		if(btnDetalle != null && !"".equals(btnDetalle)){
			if(comprobarSeleccionadoUno()){
				ISistema sist = (ISistema) session
						.get("definicionSistema");
				// A non-numeric selection makes Long.parseLong throw NumberFormatException here.
				if(comprobarUnidadOrganizativa(Long.parseLong(noticiaSeleccionada), sist.getJndiTrewa())){
					cargarDatosNoticia(noticiaSeleccionada);
					result = ACCION_DETALLE;
				}
			}
			
		}else if(btnVolver != null && !"".equals(btnVolver)){
			result = ACCION_VOLVER;
		}
		// Both buttons are cleared on every path before the result is returned.
		limpiarBotones();
		return result;
	}
	
	/**
	 * Acción del botón volver.
	 * @return
	 */
	public String volver(){
		return ACCION_VOLVER;
	}
	
	/**
	 * Realiza la descarga del documento adjunto a la noticia dada
	 * @return String resultado de la operacion.
	 * @throws Exception
	 */
	public String descargarAdjunto() throws ArchitectureException, IOException, SQLException, TrException{
		Long id = null;
		// A missing or non-numeric id leaves id null, which returns SUCCESS below without writing
		// a body.
		if(noticiaSeleccionada != null && !"".equals(noticiaSeleccionada)){
			try{
				id = Long.parseLong(noticiaSeleccionada);
			}catch (NumberFormatException nfEx){
				nfEx.printStackTrace();
			}
		}
		
		ISistema sist = (ISistema) session
				.get("definicionSistema");
		// Also returns SUCCESS without a body when the user's units cannot see the item.
		if(id == null || !comprobarUnidadOrganizativa(id, sist.getJndiTrewa())){
			return SUCCESS;
		}
		
		List<DocumentacionAdjunta> listaAdjunta = new ArrayList<DocumentacionAdjunta>();
		listaAdjunta = noticiasService.obtenerAdjuntosNoticia(id);
		if(!listaAdjunta.isEmpty()){
			// Only the first attachment is sent, even when the service returns several.
			Blob documento = listaAdjunta.get(0).getDocumento();
			FileOutputStream fos = null;
			InputStream inStream = null;
			try {
				// create a file output stream
				String nFile = listaAdjunta.get(0).getNombre();  
				// The blob is first copied to a file named after the attachment, resolved against
				// the process working directory.
				File file = new File(nFile);
				fos = new FileOutputStream(file);
				inStream = documento.getBinaryStream();    
				// The whole blob is read into one array sized from its length.
				int size = (int)documento.length();           
				byte[] datos = new byte[size];
				int length = -1;
				int total = 0;
				// Reads until size bytes arrive or the stream ends, since read may return fewer
				// bytes than requested. For example, size 10 read as 6 and then 4 fills
				// datos[0..5] and then datos[6..9].
				while (total < size && (length = inStream.read(datos, total, size - total)) != -1) {
					fos.write(datos, total, length); 
					total += length;
				}
				if (fos != null) {
					fos.close();
				} 
				inStream.read(datos);                   
				inStream.close();                         
			
				// Headers are set before the output stream is taken; the body is the buffered
				// array, sent in one write.
				response.setContentType("application/octet-stream");
				response.setHeader("Content-Disposition", "attachment;filename="+nFile);
				response.setHeader("Cache-Control", "private");
				response.setHeader("Pragma", "private");
				ServletOutputStream ouputStream = response.getOutputStream();
				ouputStream.write(datos);
				ouputStream.flush();
				ouputStream.close();
			} catch(Exception e) {
				e.printStackTrace();
				throw new IOException(e.getMessage(), e);
			} finally {
				// Closes the streams again on every path; closing an already closed
				// FileOutputStream has no effect.
				if (fos != null) {
					fos.close();
				}
				if (inStream != null) {
					inStream.close();
				}
			}
		}	
		return SUCCESS;
	}

	
	/**
 	 * Comprueba que haya un elemento marcado.
	 * @return true si hay un elemento marcado
	 */
	private boolean comprobarSeleccionadoUno(){
		// Only null counts as no choice; an empty string passes this check.
		boolean result = true;
		if(noticiaSeleccionada == null){
			
			error = "radio";
			result = false;
		}
		return result;
		

	}
	
	/**
	 * Reinicia los botones
	 */
	public void limpiarBotones(){
		btnDetalle = null;
		btnVolver = null;
	}
	
	/**
	 * Carga el objeto del formulario para mostrar los detalles al usuario.
	 * @param noticiaSeleccionada
	 */
	public void cargarDatosNoticia(String noticiaSeleccionada){	

		listaUnidadesDetalle =  new ArrayList<String>();
		
			// The id is parsed once per service call. A non-numeric id throws
			// NumberFormatException after listaUnidadesDetalle has been reset and before any other
			// field changes.
			noticia = noticiasService.obtenerDetalle(Long.parseLong(noticiaSeleccionada));
			List<DocumentacionAdjunta> lista = noticiasService.obtenerAdjuntosNoticia(Long.parseLong(noticiaSeleccionada));
			// A null or empty attachment list hides the download option.
			if(lista !=null && lista.size()>0){
				mostrarDescarga = true;
			}else{
				mostrarDescarga = false;
			}
				
			if(noticia != null){
				// Any vigencia other than "1" is shown as "NO".
				if(noticia.getVigenciaNoticia().equals("1")){
					vigenciaNoticia = "SI";
				}else{
					vigenciaNoticia = "NO";
				}
				try {
					listaUnidadesDetalle = obtenerUnidadesDetalle(noticia.getId());
				} catch (TrException e) {
					e.printStackTrace();
				}
			}
	}
	
	

	
	
	
	/**
	 * Devuelve true si el usuario puede ver la noticia según su udorg.
	 * @param id
	 * @return
	 */
	
	public boolean comprobarUnidadOrganizativa(Long id,String jndiTrewa) {
		boolean result = false;
		// The session list must hold at least one entry, because the code of its first entry is
		// stored in udOrgRss.
		List<TrOrganismo> organismos = (List<TrOrganismo>) session.get("unidades_organizativas");
		udOrgRss = organismos.get(0).getCODORG();// codorg de la unidad organizativa padre

		// An item with no linked units is visible to nobody: the loops are skipped and false is
		// returned.
		List<NoticiaUnidadOrganica> organismosNoticia = noticiasService.obtenerUnidadesNoticia(id);
		
		if(organismosNoticia != null && organismosNoticia.size()>0){
			for (TrOrganismo org :organismos ){
				for (NoticiaUnidadOrganica orgNoticia : organismosNoticia){
					// A match needs both the unit key, compared as a TpoPK built from the news
					// unit id, and the JNDI name. For example, unit 42 under the same JNDI name
					// passes, while unit 42 under another name does not. The first match returns
					// at once.
					if(org.getREFORGANISMO().equals(new TpoPK(orgNoticia.getIdUnidadOrganica().longValue())) && orgNoticia.getJndiTrewa().equals(jndiTrewa) ){
						result = true;
						return result;
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Obtiene la lista de las unidades organicas de la noticia Detalle
	 * @return
	 * @throws TrException 
	 */
	public List<String> obtenerUnidadesDetalle(Long id) throws TrException{
		List<String> listaResultado = new ArrayList<String>();

		List<NoticiaUnidadOrganica> listaUnidadesAsignadas = noticiasService.obtenerUnidadesNoticia(id);
		Boolean valores=false;
		// Expressions are joined with OR, so the query returns every organism whose key equals any
		// assigned unit id.
		ClausulaWhere cWhere = new ClausulaWhere(OperadorLogico.OR);
		
		if(listaUnidadesAsignadas!=null){
			for(int i=0;listaUnidadesAsignadas.size()>i;i++){
				
				// Units with a null id are skipped; if all are skipped, valores stays false, no
				// query runs and an empty list is returned.
				if(listaUnidadesAsignadas.get(i).getIdUnidadOrganica()!=null){
					cWhere.addExpresion(TrOrganismo.CAMPO_REFORGANISMO,
							OperadorWhere.OP_IGUAL,
							listaUnidadesAsignadas.get(i).getIdUnidadOrganica().toString());	
					valores=true;
				}
			}
		}	
		
		if(valores){
			ISistema sist = (ISistema) session
					.get("definicionSistema");
			TrOrganismo[] listaOrganismosSelec = noticiasService.obtenerOrganismos(null, cWhere, sist.getJndiTrewa());
			if(listaOrganismosSelec!=null){
				for(int i=0; listaOrganismosSelec.length>i; i++){	
					// Descriptions are added in the order of the returned array.
					listaResultado.add(i,listaOrganismosSelec[i].getDESCRIPCION());
				}
			}
		}
		return listaResultado;
	}
	

	
	/**
	 * @return the session
	 */
	public Map getSession() {
		return session;
	}

	/**
	 * @param session the session to set
	 */
	public void setSession(Map session) {
		this.session = session;
	}

	/**
	 * @return the logService
	 */
	public ILogService getLogService() {
		return logService;
	}

	/**
	 * @param logService the logService to set
	 */
	public void setLogService(ILogService logService) {
		this.logService = logService;
	}

	

	/**
	 * @return the noticiasService
	 */
	public INoticiasService getNoticiasService() {
		return noticiasService;
	}

	/**
	 * @param noticiasService the noticiasService to set
	 */
	public void setNoticiasService(INoticiasService noticiasService) {
		this.noticiasService = noticiasService;
	}

	/**
	 * @return the listadoNoticias
	 */
	public List<INoticias> getListadoNoticias() {
		return listadoNoticias;
	}

	/**
	 * @param listadoNoticias the listadoNoticias to set
	 */
	public void setListadoNoticias(List<INoticias> listadoNoticias) {
		this.listadoNoticias = listadoNoticias;
	}

	/**
	 * @return the btnVolver
	 */
	public String getBtnVolver() {
		return btnVolver;
	}

	/**
	 * @param btnVolver the btnVolver to set
	 */
	public void setBtnVolver(String btnVolver) {
		this.btnVolver = btnVolver;
	}

	/**
	 * @return the btnDetalle
	 */
	public String getBtnDetalle() {
		return btnDetalle;
	}

	/**
	 * @param btnDetalle the btnDetalle to set
	 */
	public void setBtnDetalle(String btnDetalle) {
		this.btnDetalle = btnDetalle;
	}

	/**
	 * @return the noticiaSeleccionada
	 */
	public String getNoticiaSeleccionada() {
		return noticiaSeleccionada;
	}

	/**
	 * @param noticiaSeleccionada the noticiaSeleccionada to set
	 */
	public void setNoticiaSeleccionada(String noticiaSeleccionada) {
		this.noticiaSeleccionada = noticiaSeleccionada;
	}

	/**
	 * @return the error
	 */
	public String getError() {
		return error;
	}

	/**
	 * @param error the error to set
	 */
	public void setError(String error) {
		this.error = error;
	}

	/**
	 * @return the noticia
	 */
	public INoticias getNoticia() {
		return noticia;
	}

	/**
	 * @param noticia the noticia to set
	 */
	public void setNoticia(INoticias noticia) {
		this.noticia = noticia;
	}

	/**
	 * @return the vigenciaNoticia
	 */
	public String getVigenciaNoticia() {
		return vigenciaNoticia;
	}

	/**
	 * @param vigenciaNoticia the vigenciaNoticia to set
	 */
	public void setVigenciaNoticia(String vigenciaNoticia) {
		this.vigenciaNoticia = vigenciaNoticia;
	}

	/**
	 * @return the listaUnidadesDetalle
	 */
	public List<String> getListaUnidadesDetalle() {
		return listaUnidadesDetalle;
	}

	/**
	 * @param listaUnidadesDetalle the listaUnidadesDetalle to set
	 */
	public void setListaUnidadesDetalle(List<String> listaUnidadesDetalle) {
		this.listaUnidadesDetalle = listaUnidadesDetalle;
	}

	/**
	 * Struts calls this through ServletResponseAware; descargarAdjunto depends on the stored
	 * response.
	 */
	@Override
	public void setServletResponse(HttpServletResponse response) {
		this.response = response;

	}

	public boolean isMostrarDescarga() {
		return mostrarDescarga;
	}

	public void setMostrarDescarga(boolean mostrarDescarga) {
		this.mostrarDescarga = mostrarDescarga;
	}

	public String getUdOrgRss() {
		return udOrgRss;
	}

	public void setUdOrgRss(String udOrgRss) {
		this.udOrgRss = udOrgRss;
	}

	public String getOpcionSeleccionada() {
		return opcionSeleccionada;
	}

	public void setOpcionSeleccionada(String opcionSeleccionada) {
		this.opcionSeleccionada = opcionSeleccionada;
	}





}
