package es.pelvovio.plataforma.gchart.client;

import com.google.gwt.user.client.rpc.RemoteService;

import java.util.List;

public interface ObtenerDatosGraficaService extends RemoteService {
	// Dos llamadas RPC para obtener dos conjuntos de datos diferentes:
	// expedientes por fase y tiempo medio de estancia por fase
	public List listaNumExps();
	/**
	 * listaNumExps must return Integer elements and listaMedias Double ones, since the charts cast
	 * them that way.
	 */
	public List listaMedias();
}
