package es.pelvovio.plataforma.gwt.client;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.VerticalPanel;

/**
 * Ventana de un modulo en el escritorio. It is placed in its zone of the desktop when built and
 * shows the module's reply to the POST it is the callback of. A portlet can be minimised to the
 * menu bar and maximised into the shared maximised window; predefined modules stay on the desktop.
 */
public class Portlet extends Composite implements RequestCallback {

	private static final int STATUS_CODE_OK = 200;

	/**
	 * Size the client uses when the module defines none.
	 */
	private static final String SIN_DIMENSION = "0%";

	/**
	 * Escritorio con las zonas donde se colocan los portlets.
	 */
	public static final PanelEscritorio outer = new PanelEscritorio();

	/**
	 * Barra con los portlets minimizados; pulsar uno lo devuelve al escritorio.
	 */
	public static final FlowPanel barraMenu = new FlowPanel();

	/**
	 * Ventana donde se muestra el portlet maximizado. Oculta mientras no hay ninguno.
	 */
	public static final SimplePanel ventanaMax = new SimplePanel();

	static {
		barraMenu.setStyleName("barra_menu");
		ventanaMax.setStyleName("ventana_max");
		ventanaMax.setVisible(false);
	}

	/**
	 * Ancho y alto de un portlet, como valores CSS.
	 */
	public static class Dimensiones {

		private String ancho;

		private String alto;

		public Dimensiones(String ancho, String alto) {
			this.ancho = ancho;
			this.alto = alto;
		}

		public String getAncho() {
			return ancho;
		}

		public String getAlto() {
			return alto;
		}
	}

	private String txtResponse;

	private final HTMLPanel frameContenido;

	private final String url;

	private final String nombreModulo;

	private final int zona;

	private final int posicion;

	private final String descripcion;

	private final boolean predefinido;

	private final String postfuncion;

	private final HTML contenido = new HTML();

	/**
	 * @param txtResponse texto mostrado hasta que llega la respuesta del modulo
	 * @param frameContenido panel de contenido de la ventana maximizada, compartido por todos
	 * @param url URL del modulo
	 * @param identificador id del elemento donde se pinta el contenido del modulo
	 * @param nombreModulo nombre del modulo
	 * @param posicion posicion dentro de la zona
	 * @param zona zona del escritorio
	 * @param descripcion titulo de la ventana
	 * @param dim ancho y alto; "0%" deja el tamano libre
	 * @param predefinido si es un modulo predefinido, que no se puede minimizar
	 * @param postfuncion funcion JavaScript que se ejecuta tras pintar el contenido, o ""
	 */
	public Portlet(String txtResponse, HTMLPanel frameContenido, String url, String identificador,
			String nombreModulo, int posicion, int zona, String descripcion, Dimensiones dim,
			boolean predefinido, String postfuncion) {
		this.txtResponse = txtResponse;
		this.frameContenido = frameContenido;
		this.url = url;
		this.nombreModulo = nombreModulo;
		this.zona = zona;
		this.posicion = posicion;
		this.descripcion = descripcion;
		this.predefinido = predefinido;
		this.postfuncion = postfuncion;

		contenido.getElement().setId(identificador);
		contenido.setStyleName("contenido_portlet");
		if (txtResponse != null) {
			contenido.setHTML(txtResponse);
		}

		HorizontalPanel barraTitulo = new HorizontalPanel();
		barraTitulo.setStyleName("titulo_portlet");
		barraTitulo.add(new Label(descripcion));
		barraTitulo.add(new Button("+", new ClickHandler() {
			public void onClick(ClickEvent event) {
				maximizar();
			}
		}));
		if (!predefinido) {
			barraTitulo.add(new Button("_", new ClickHandler() {
				public void onClick(ClickEvent event) {
					minimizar();
				}
			}));
		}

		VerticalPanel ventana = new VerticalPanel();
		ventana.add(barraTitulo);
		ventana.add(contenido);
		initWidget(ventana);
		setStyleName("portlet");
		if (dim != null) {
			if (!SIN_DIMENSION.equals(dim.getAncho())) {
				setWidth(dim.getAncho());
			}
			if (!SIN_DIMENSION.equals(dim.getAlto())) {
				setHeight(dim.getAlto());
			}
		}

		outer.colocar(this, zona, posicion);
	}

	/**
	 * Paints the module's reply and then runs its post function.
	 */
	public void onResponseReceived(Request request, Response response) {
		if (response.getStatusCode() == STATUS_CODE_OK) {
			txtResponse = response.getText();
			contenido.setHTML(txtResponse);
			if (postfuncion != null && !"".equals(postfuncion)) {
				ejecutarFuncion(postfuncion);
			}
		} else {
			contenido.setText("Error " + response.getStatusCode() + " al cargar el m\u00f3dulo "
					+ nombreModulo + " (" + url + ")");
		}
	}

	public void onError(Request request, Throwable exception) {
		contenido.setText("Error al cargar el m\u00f3dulo " + nombreModulo + ": " + exception.getMessage());
	}

	/**
	 * Moves the portlet from the desktop to a button in the menu bar.
	 */
	private void minimizar() {
		outer.quitar(this);
		final Button restaurar = new Button(descripcion);
		restaurar.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				barraMenu.remove(restaurar);
				outer.colocar(Portlet.this, zona, posicion);
			}
		});
		barraMenu.add(restaurar);
	}

	/**
	 * Shows the portlet's current content in the maximised window, replacing any other.
	 */
	private void maximizar() {
		frameContenido.clear();
		frameContenido.add(new HTML(contenido.getHTML()));

		HorizontalPanel barraTitulo = new HorizontalPanel();
		barraTitulo.setStyleName("titulo_portlet");
		barraTitulo.add(new Label(descripcion));
		barraTitulo.add(new Button("-", new ClickHandler() {
			public void onClick(ClickEvent event) {
				ventanaMax.setVisible(false);
				ventanaMax.clear();
				frameContenido.clear();
			}
		}));

		VerticalPanel ventana = new VerticalPanel();
		ventana.setWidth("100%");
		ventana.add(barraTitulo);
		ventana.add(frameContenido);
		ventanaMax.setWidget(ventana);
		ventanaMax.setVisible(true);
	}

	/**
	 * Calls the page's global function of that name; any other text is run as script.
	 */
	private static native void ejecutarFuncion(String funcion) /*-{
		if (typeof $wnd[funcion] == "function") {
			$wnd[funcion]();
		} else {
			$wnd.eval(funcion);
		}
	}-*/;
}
