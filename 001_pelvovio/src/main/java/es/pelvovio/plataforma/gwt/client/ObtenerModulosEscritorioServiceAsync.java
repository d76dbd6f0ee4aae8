/*
 * Callback form of the desktop module service: each method returns nothing at once and later hands
 * its list to the callback.
 */
package es.pelvovio.plataforma.gwt.client;

import java.util.List;

import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * Interfaz asíncrona de ObtenerModulosEscritorioService.
 */
public interface ObtenerModulosEscritorioServiceAsync {

	public void listaModulosVisibles(AsyncCallback<List> callback);

	public void obtenerLocalizacionesDisponibles(AsyncCallback<List> callback);
}
