package es.pelvovio.plataforma.busqueda;

import java.io.Serializable;
import java.util.List;

/**
 * Datos de paginación y ordenación de una búsqueda en el índice y los expedientes encontrados.
 * orden 2 es ascendente; cantidad es el total de resultados.
 */
public class Paginacion implements Serializable {

	private static final long serialVersionUID = 1L;

	private int pagina;

	private int cantidad;

	private int orden;

	private int columna;

	private List<ExpedienteSolrBean> expedientes;

	public int getPagina() {
		return pagina;
	}

	public void setPagina(int pagina) {
		this.pagina = pagina;
	}

	public int getCantidad() {
		return cantidad;
	}

	public void setCantidad(int cantidad) {
		this.cantidad = cantidad;
	}

	public int getOrden() {
		return orden;
	}

	public void setOrden(int orden) {
		this.orden = orden;
	}

	public int getColumna() {
		return columna;
	}

	public void setColumna(int columna) {
		this.columna = columna;
	}

	public List<ExpedienteSolrBean> getExpedientes() {
		return expedientes;
	}

	public void setExpedientes(List<ExpedienteSolrBean> expedientes) {
		this.expedientes = expedientes;
	}

}
