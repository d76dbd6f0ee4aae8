/*
 * Ties a reason of interest, reached through its IRazonInteresProcedimiento, to a document
 * reference (getRefDocPerm). It carries minimum and maximum cardinality and signature counts as
 * ints, while editar and telematica are Strings, not booleans.
 */
package es.pelvovio.plataforma.service.tramitacion;

/**
 * <b>IRazonInteresDocumento.java</b> Interfaz implementada por RazonInteresDocumentoTrewaImpl.
 */
public interface IRazonInteresDocumento {

	public Object getInstanciaEnMotorTramitacion();

	public String getRefDocPerm();

	public IRazonInteresProcedimiento getRazonInteresProcedimiento();

	public int getCardinalidadMax();

	public int getCardinalidadMin();

	public int getNumeroFirmasMax();

	public int getNumeroFirmasMin();

	public String getEditar();

	public String getTelematica();
}
