package es.pelvovio.plataforma.gwt.client;

import java.util.List;

import com.google.gwt.user.client.rpc.RemoteService;

/**
 * Servicio RPC que entrega al escritorio los módulos visibles y las zonas disponibles.
 */
public interface ObtenerModulosEscritorioService extends RemoteService {

	/**
	 * Una lista por módulo visible, con los parámetros en el orden que lee RenderizarEscritorio
	 */
	public List listaModulosVisibles();

	public List obtenerLocalizacionesDisponibles();
}
