/*
 * Read-only constant definition: a code, a description and a value as Strings, plus the ISistema
 * it belongs to.
 */
package es.pelvovio.plataforma.service.constantes;

import es.pelvovio.plataforma.sistema.ISistema;

/**
 * <b>IConstante.java</b> Interfaz implementada por ConstanteTrewa.
 */
public interface IConstante {

	public String getCodigo();

	public String getDescripcion();

	public ISistema getSistema();

	public String getValor();
}
