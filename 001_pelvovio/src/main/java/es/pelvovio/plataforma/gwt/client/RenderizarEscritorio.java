/*
 * Builds the desktop page when the GWT module loads. It adds fixed, id-tagged div layers and the
 * shared Portlet widgets to the root panel, then asks the server through the
 * ObtenerModulosEscritorioService RPC for the modules the user may see. The success callback
 * unpacks each returned entry by position, normalises it and hands it to doPost, which sends one
 * POST per module with a new Portlet as the response callback. An empty list reveals the
 * "panelPermiso" layer and an RPC failure reveals "errorServicioGWT", so those layers must be
 * inserted before the call is made. All doPost calls share the static frameContenido and
 * txtResponse.
 */
package es.pelvovio.plataforma.gwt.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.EventListener;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.ServiceDefTarget;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.RootPanel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Clase RenderizarEscritorio.
 */
public class RenderizarEscritorio extends Composite implements EntryPoint,RequestCallback,EventListener{
	
	private static final int STATUS_CODE_OK = 200;
	private static String txtResponse=null;
	/**
	 * Id of the element that showRpcStatus writes to; when the page has no element with this id,
	 * that method returns without effect.
	 */
	private String statusId = "status";
	static final Label label1 = new Label();
	/**
	 * Static and shared by every doPost call, so all Portlet callbacks receive this same panel
	 * instance.
	 */
	private static HTMLPanel frameContenido = new HTMLPanel("");
	
	/**
	 * Ids of the layers that insertarCapasOcultas appends to the page body, in that method's call
	 * order.
	 */
	private static final String CAPA_CONTENEDORA_POPUP = "capa_contenedora_popup";
	private static final String CAPA_FONDO = "capa_fondo";
	private static final String CAPA_EMERGENTE = "capa_emergente";
	private static final String CAPA_AUXILIAR = "capa_auxiliar";
	private static final String CAPA_ERROR = "capa_error";
	private static final String CAPA_TRAMITA_LOTE = "capa_tramita_lote";
	private static final String CAPA_TRAMITA_ESTADO = "capa_tramita_estado";
	
	
	/**
	 * Sends a POST with an empty body to url. The response goes to a new Portlet built from the
	 * module's name, id, zone, position, description, size, predefined flag and post function. A
	 * RequestException at send time is shown in an alert, and that module is not sent again.
	 */
	public static void doPost(String nombreModulo, String identificador,
							   String url, int zona, int posicionPrevia, 
							   String descripcion, Portlet.Dimensiones dim, 
							   boolean predefinido, String postfuncion) {
		
		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, url);
		
		 try {
			 Portlet reqCallBack = new Portlet(txtResponse,frameContenido,url,identificador,nombreModulo, posicionPrevia, zona, descripcion, dim, predefinido, postfuncion);
			 builder.sendRequest("", reqCallBack);    
		 } catch (RequestException e) {
		    Window.alert("Failed to send the request: "+e.getMessage());
		 }
	}
	
	public void onError(Request request, Throwable exception) {
	}
	 
	public void onResponseReceived(Request request, Response response) {
	}
	
	/**
	 * Creates a div with the given id, appends it as the last child of the root panel's element
	 * and returns it so callers can fill it.
	 */
	private Element insertarCapa(String nombreCapa) {
		Element divContenedor = DOM.createDiv();
		DOM.setAttribute(divContenedor, "id", nombreCapa);
		DOM.appendChild(RootPanel.get().getElement(), divContenedor);
		
		return divContenedor;
	}
	
	private void insertarCapasOcultas() {
		insertarCapa(CAPA_CONTENEDORA_POPUP);
		insertarCapa(CAPA_FONDO);
		insertarCapa(CAPA_AUXILIAR);
		insertarCapa(CAPA_EMERGENTE);
		insertarCapa(CAPA_ERROR);
		insertarCapa(CAPA_TRAMITA_LOTE);
		insertarCapa(CAPA_TRAMITA_ESTADO);
	}
	
	/**
	 * This is the entry point method.
	 */
	public void onModuleLoad() {
		
	  // Any exception thrown while building the page or dispatching the RPC ends up in a single
	  // alert showing its message.
	  try {
		  //Capas ocultas
		  insertarCapasOcultas();
		  //Capa panel de permiso
		  Element divPermiso = insertarCapa("panelPermiso");
		  DOM.setInnerHTML(divPermiso,
				  "<span style=\"margin-top:25%;margin-bottom:25%\"><br/><br/>ERROR<br/><br/>" +
				  "No tiene permiso de acceso a ning&uacute;n m&oacute;dulo dado su perfil o no hay ning&uacute;n m&oacute;dulo instalado en su sistema. <br>" +
				  "Es posible tambi&eacute;n que no exista ning&uacute;n m&oacute;dulo habilitado (en este caso, refi&eacute;rase a 'Configuraci&oacute;n de m&oacute;dulos')"+
				  "</span>"
		  );
		  //Capa panel de error en servicio GWT
		  Element divErrorServicioGWT = insertarCapa("errorServicioGWT");
		  DOM.setInnerHTML(divErrorServicioGWT,
				  "<span style=\"margin-top:25%;margin-bottom:25%\"><br/><br/>ERROR<br/><br/>" +
				  "Se ha producido un error al obtener la lista de m&oacute;dulos que puede visualizar." +
				  "</span>"
		  );
		  
		  // These are static Portlet widgets, added once here before any module response arrives.
		  RootPanel.get().add(Portlet.outer);
		  RootPanel.get().add(Portlet.barraMenu);
		  RootPanel.get().add(Portlet.ventanaMax);
		  
		  final ObtenerModulosEscritorioServiceAsync respService =
			  (ObtenerModulosEscritorioServiceAsync) GWT.create(ObtenerModulosEscritorioService.class);
		  ServiceDefTarget endpoint = (ServiceDefTarget) respService;
		  // RPC requests go to the module base URL followed by "servicio".
		  endpoint.setServiceEntryPoint(GWT.getModuleBaseURL() + "servicio");
	
			  AsyncCallback retornoLlamada =
				  new AsyncCallback() {
	
					  public void onSuccess(Object result) {						  
						  // A null result leaves the page unchanged; the server returns null when
						  // module lookup fails with ArchitectureException or BusinessException.
						  if (result != null) {
							  List lista = (ArrayList) result;
							  if(lista!=null && lista.size()>0){
								  Iterator it = lista.iterator();
								  // The try wraps the whole loop, so a failed cast or a missing
								  // element in one entry stops that entry and all later ones, with
								  // a single alert.
								  try{
								      while (it.hasNext()) {
									  List parametros = (ArrayList) it.next();
									  Iterator i = parametros.iterator();
	//									  Posicion 0: Nombre
									  String nombreModulo = (String) i.next();
	//									  Posicion 1: Div donde pintarlo
									  String div = (i.next()).toString();
	//									  Posicion 2: URL
									  String url = (i.next()).toString();
	//									  Posicion 3: Zona local a pintar
									  int zona = new Integer((String) i.next()).intValue();
	//									  Posicion 4: Posicion local dentro de la zona
									  int posicion = ((Integer) i.next()).intValue();
										// The id is the name, zone and position joined with no
										// separator. For example "estado", 1, 2 gives
										// "?idModulo=estado12". A URL that already has a query
										// string gets "&" instead of "?".
										url = url + (url.indexOf('?') >= 0 ? "&" : "?") + "idModulo=" + nombreModulo + zona +posicion;
	//									  Posicion 5: Tipo de portlet
									  String tipoPortlet = (String) i.next();
	//									  Posicion 6: Descipción
									  String descripcion = (i.next()).toString();
	//									  Posicion 7: Ancho portlet
									  String ancho = null;
									  // Width is optional. When the entry ends here, or the value
									  // is null, empty or "-1", it becomes "0%"; a value such as
									  // "300px" is kept as is.
									  if(i.hasNext()){
										  Object o = i.next();
										  if(o!=null){
											  ancho = (o).toString();
										  }
									  }
	
									  if(ancho==null || "".equals(ancho) || "-1".equals(ancho)){
										  ancho= "0%";
									  }
	//									  Posicion 8: Alto portlet
									  String alto = null;
									  // Height follows the same rule as width, so a missing, null,
									  // empty or "-1" value also becomes "0%".
									  if(i.hasNext()){
										  Object o = i.next();
										  if(o!=null){
											  alto = (o).toString();
										  }
									  }
	
									  if(alto==null || "".equals(alto) || "-1".equals(alto)){
										  alto= "0%";
									  }
									  Portlet.Dimensiones dim = new Portlet.Dimensiones(ancho,alto);
	//									  Posicion 9: Modulo predefinido
									  boolean predefinido = false;
									  // Element 9 is required. The server sends a Boolean, and
									  // only its text "true" sets the flag; any other text leaves
									  // it false.
									  String sPredefinido = (i.next()).toString();
									  if("true".equals(sPredefinido)){
										  predefinido = true;
									  }	
	//									  Posicion 10: Funcion a ejecutar tras ajax
									  String postFuncion = "";
									  // The post function is optional and stays an empty string
									  // when the element is absent or null.
									  if(i.hasNext()){
										  Object o = i.next();
										  if(o!=null){
											  postFuncion = (o).toString();
										  }
									  }
								      doPost(nombreModulo, div, url, zona, posicion, descripcion, dim, predefinido, postFuncion);
								  }						  
								  }catch(Exception ex){
									Window.alert("Excepcion en llamada a 'doPost': "+ex.getLocalizedMessage());
								  }
							  }else if(lista.size()==0){
								  // An empty list means no module is visible, so the permission
								  // message layer inserted at load time is shown.
								  Element panelPermiso = DOM.getElementById("panelPermiso");
								  DOM.setStyleAttribute(panelPermiso, "display", "block");
							  }else{
								  Window.alert("La lista de portlets es vacía!");
							  }
						  }
					  }
	
					  public void onFailure(Throwable caught) {
						  // An RPC failure shows the service-error layer created earlier in
						  // onModuleLoad.
						  Element panelErrores = DOM.getElementById("errorServicioGWT");
						  DOM.setStyleAttribute(panelErrores, "display", "block");
					  }
	
				  };
	
				  try{
					  respService.listaModulosVisibles(retornoLlamada);
				  }
				  catch(Exception e){
					  Window.alert("Error cargando la lista de modulos visibles");
				  }
	
				  finally{
					  // The finally block runs right after the asynchronous call is dispatched,
					  // not when its result arrives, and clears the status element if it exists.
					  showRpcStatus(false);
				  }
	  }catch(Exception ex){
		  Window.alert(ex.getMessage());
	  }
  }//Fin del onModuleLoad
      
    /**
     * Popup that closes itself on a click outside it and shows the description as plain label
     * text.
     */
    private class MyPopup extends PopupPanel {
        // PopupPanel's constructor takes 'auto-hide' as its boolean parameter.
        // If this is set, the panel closes itself automatically when the user
        // clicks outside of it.
        public MyPopup(String descripcion) {
          super(true);
          setWidget(new Label(descripcion));
        }
      }
    
    public void runPopUp(String url) {
        // Create a PopupPanel centered in the window showing the url
    	PopupPanel sample = new PopupPanel(){
 	       @Override
 	        public void show() {
 	          // The popup is shown first so its offset width and height can be measured, then
 	          // placed at half the free space. For example, a 200x100 popup in a 1000x800 window
 	          // lands at (400, 350).
 	          super.show();
 	          int cWidth = com.google.gwt.user.client.Window.getClientWidth();
 	          int cHeight = com.google.gwt.user.client.Window.getClientHeight();
 	          int myWidth = this.getOffsetWidth();
 	          int myHeight = this.getOffsetHeight();

 	          this.setPopupPosition((cWidth - myWidth) / 2, (cHeight - myHeight) / 2);
 	        }
 	     };

    // The url is HTML-escaped before it goes inside the h1, so any markup in it appears as text; a
    // null url shows as "null".
    sample.add(new HTML("<h1>"+SafeHtmlUtils.htmlEscape(String.valueOf(url))+"</h1>"));
    sample.setStyleName("contenedor_popup");
    sample.show();
    }
    
	public void onBrowserEvent(Event event) {
	    // Any browser event delivered here is only reported through an alert showing its string
	    // form.
	    Window.alert(event.toString());
	}
	
	private void showRpcStatus(boolean on) {
		Element el = DOM.getElementById(statusId);
		// On true the element shows a green fetching message; on false its content is emptied.
		if (el == null) return;
		if (on) {
			DOM.setStyleAttribute(el, "font-size", "1.2em");
			DOM.setStyleAttribute(el, "color", "green");
			DOM.setInnerHTML(el, "Fetching server info...");
		} else {
			DOM.setInnerHTML(el, "");
		}
	}    
    
}
