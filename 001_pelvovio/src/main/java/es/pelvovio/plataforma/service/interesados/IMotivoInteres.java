package es.pelvovio.plataforma.service.interesados;

/**
 * Esta interfaz define los métodos aplicables reallizar las operaciones de consultas y
 *  manejadoras sobre los motivos de interés de los interesados.
 */
public interface IMotivoInteres {
}
