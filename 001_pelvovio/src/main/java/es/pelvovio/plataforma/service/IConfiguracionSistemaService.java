package es.pelvovio.plataforma.service;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;
import es.pelvovio.plataforma.service.usuarios.IUsuario;

/**
 * <p><b> IConfiguracionSistemaService.java </b> Permite recuperar el elemento
 * de configuración de un sistema en base a su código
 * </p>
 */
public interface IConfiguracionSistemaService extends IPublicService,IPTWandaService
{
  /**
   * Returns Object, so callers must cast it to whatever type the given code is known to map to;
   * the user is supplied per call.
   */
  public Object getElementoConfiguracion(String codigo, IUsuario usuario) throws ArchitectureException;
}
