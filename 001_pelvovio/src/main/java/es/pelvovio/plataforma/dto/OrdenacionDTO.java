/*
 * Holds a sort key and a sort direction as two strings, set through the constructor or the
 * setters; nothing here checks their values.
 */
package es.pelvovio.plataforma.dto;

import java.io.Serializable;

public class OrdenacionDTO implements Serializable {
	private String claveOrdenacion; // Atributo por el que se ordene el resultado
	private String tipoOrdenacion; // Sentido de la ordenacion (ascendente/descendente) desc/asc
	/**
	 * Both values are stored as given, so null or any direction string other than asc or desc
	 * passes through unchanged.
	 */
	public OrdenacionDTO(String claveOrdenacion, String tipoOrdenacion){
		this.claveOrdenacion = claveOrdenacion;
		this.tipoOrdenacion = tipoOrdenacion;
	}

	public String getClaveOrdenacion()
	{
		return claveOrdenacion;
	}

	public void setClaveOrdenacion(String claveOrdenacion)
	{
		this.claveOrdenacion = claveOrdenacion;
	}

	public String getTipoOrdenacion()
	{
		return tipoOrdenacion;
	}

	public void setTipoOrdenacion(String tipoOrdenacion)
	{
		this.tipoOrdenacion = tipoOrdenacion;
	}
}
