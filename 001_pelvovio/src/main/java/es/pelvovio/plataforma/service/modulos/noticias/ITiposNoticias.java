package es.pelvovio.plataforma.service.modulos.noticias;

/**
 * <b>ITiposNoticias.java</b> Interfaz implementada por TiposNoticias.
 */
public interface ITiposNoticias {

}
