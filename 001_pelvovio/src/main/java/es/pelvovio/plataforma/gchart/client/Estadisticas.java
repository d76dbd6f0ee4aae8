package es.pelvovio.plataforma.gchart.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.EventListener;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.ServiceDefTarget;
import com.google.gwt.user.client.ui.RootPanel;

import java.util.List;

/**
 * GWT entry point that requests two data sets and draws one chart for each.
 */
public class Estadisticas implements EntryPoint,
		RequestCallback, EventListener {

	private static final int STATUS_CODE_OK = 200;

	public void onModuleLoad() {
		// Creamos el servicio remoto
		final ObtenerDatosGraficaServiceAsync respService = (ObtenerDatosGraficaServiceAsync) GWT
				.create(ObtenerDatosGraficaService.class);

		// Establecemos la ruta al servicio remoto a llamar
		ServiceDefTarget endpoint = (ServiceDefTarget) respService;
		// The server side must answer at "servicioGChart" under the module base URL.
		endpoint.setServiceEntryPoint(GWT.getModuleBaseURL() + "servicioGChart");
		// Usamos dos llamadas RPC, para obtener dos conjuntos de datos
		// diferentes: expedientes por fase y tiempo medio de estancia por fase

		final AsyncCallback retornoLlamadaNumExp = new AsyncCallback() {
			// Cada AsyncCallback se utiliza para pintar una grafica diferente
			public void onSuccess(Object result) {
				// A null result shows an alert and adds no chart.
				if (result != null) {
					List listaParams = (List) result;
					// The element "contenedorGrafExps" must exist in the host page.
					RootPanel.get("contenedorGrafExps").add(new GraficaExpedientes(listaParams));
				}
				else {
					Window.alert("RPC result es null");
				}
			}

			public void onFailure(Throwable caught) {
				Window.alert("Error GWT GChart");
			}
		};
		
		final AsyncCallback retornoLlamadaMedias = new AsyncCallback() {
			// Cada AsyncCallback se utiliza para pintar una grafica diferente
			public void onSuccess(Object result) {
				if (result != null) {
					List listaParams = (List) result;
					RootPanel.get("contenedorGrafMedias").add(new GraficaTiempoMedioFase(listaParams));
				}
				else {
					Window.alert("RPC result es null");
				}
			}

			public void onFailure(Throwable caught) {
				Window.alert("Error GWT GChart");
			}
		};


		// Una llamada asincrona por cada grafica
		try {
			// Both calls are sent without waiting, so either chart may appear first. A failure in
			// one does not stop the other.
			respService.listaNumExps(retornoLlamadaNumExp);
			respService.listaMedias(retornoLlamadaMedias);
		} catch (Exception e) {
			// Se muestra la excepcion en un mensaje de alerta
			Window.alert(e.toString());
		}
	}

	public void onError(Request request, Throwable exception) {
	}

	public void onResponseReceived(Request request, Response response) {
	}

	/**
	 * Browser events are only shown in an alert.
	 */
	public void onBrowserEvent(Event event) {
		Window.alert(event.toString());
	}	
}
