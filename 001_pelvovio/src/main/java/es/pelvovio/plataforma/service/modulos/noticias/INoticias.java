/*
 * Read-only news summary exposing an id, headline, lead text and validity as a String.
 */
package es.pelvovio.plataforma.service.modulos.noticias;

/**
 * <b>INoticias.java</b> Interfaz implementada por Noticias.
 */
public interface INoticias {

	public Long getId();

	public String getTitularNoticia();

	public String getEntradillaNoticia();

	public String getVigenciaNoticia();

}
