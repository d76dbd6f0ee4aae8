package es.pelvovio.plataforma.procedimiento.defecto;

/**
 * Procedimiento por defecto de un sistema (SistemaDefecto).
 */
public class ProcedimientoDefecto {

}
