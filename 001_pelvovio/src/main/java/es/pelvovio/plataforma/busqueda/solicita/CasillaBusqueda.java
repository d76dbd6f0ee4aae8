package es.pelvovio.plataforma.busqueda.solicita;

/**
 * Casilla de búsqueda de la configuración de indexación de datos de solicitud.
 */
public class CasillaBusqueda {

}
