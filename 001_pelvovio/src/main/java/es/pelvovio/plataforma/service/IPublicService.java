package es.pelvovio.plataforma.service;

/**
 * <p>
 * <b>IPublicService.java </b> Interface solo para que se agrupen todos los
 * servicios.
 * </p>
 */
public interface IPublicService {

}
