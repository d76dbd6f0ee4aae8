/*
 * Asynchronous counterpart of ObtenerDatosGraficaService: each call returns at once and hands its
 * List result to the given callback.
 */
package es.pelvovio.plataforma.gchart.client;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.RemoteService;

public interface ObtenerDatosGraficaServiceAsync extends RemoteService {
	public void listaNumExps(AsyncCallback callback);
	public void listaMedias(AsyncCallback callback);
}
