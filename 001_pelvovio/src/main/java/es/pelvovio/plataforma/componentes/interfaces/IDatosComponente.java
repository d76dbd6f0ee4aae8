/*
 * One attribute/value pair from a component's data.
 */
package es.pelvovio.plataforma.componentes.interfaces;

public interface IDatosComponente {
	public String getAtributo();
	public String getValor();
}
