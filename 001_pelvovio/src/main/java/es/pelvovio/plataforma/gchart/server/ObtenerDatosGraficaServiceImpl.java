package es.pelvovio.plataforma.gchart.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import es.pelvovio.plataforma.gchart.client.ObtenerDatosGraficaService;

import java.util.List;

/**
 * Implementación de la clase remota de la gráfica.
 * 
 * 
 */
public class ObtenerDatosGraficaServiceImpl extends RemoteServiceServlet implements ObtenerDatosGraficaService{

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Lista de procedimientos y tiempo medio.
	 * 
	 * @return List Devuelve la lista guardada en sesión con las mediciones
	 *         para la grafica.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public List listaMedias() {
		// Reads the list stored under "grafica_medias" in the caller's HTTP session. It is null
		// when nothing stored it. getSession() creates a new, empty session if none exists.
		return (List) this.getThreadLocalRequest().getSession()
		.getAttribute("grafica_medias");
	}

	/**
	 * Lista de procedimientos y numero de expedientes.
	 * 
	 * @return List Devuelve la lista guardada en sesión con las mediciones
	 *         para la grafica.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public List listaNumExps() {
		// Same lookup as listaMedias, but under "grafica_numExps". It is null if that attribute
		// was never set.
		return (List) this.getThreadLocalRequest().getSession()
		.getAttribute("grafica_numExps");
	}

}
