/*
 * Service over configuration rows reached through an IConfigDAO. It loads all rows into the shared
 * Resources holder and reloads them when a newer change is found. It also lets callers query,
 * insert, update, delete and fetch single parameters. The DAO must be injected with setConfigDAO
 * before any data method runs. Insert and update are gated on the id, and they, like delete, cast
 * the argument to Config.
 */
package es.pelvovio.plataforma.modulos;

import es.pelvovio.plataforma.PTWanda.PTWandaServiceImpl;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.modulos.dao.IConfigDAO;
import es.pelvovio.plataforma.service.modulos.IConfig;
import es.pelvovio.plataforma.service.modulos.IConfigService;
import es.pelvovio.plataforma.util.Resources;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implementación de la interfaz de servicio <code>IConfigService</code>.
 * 
 */
public class ConfigServiceImpl extends PTWandaServiceImpl implements IConfigService {

  /**
   * serial UID
   */
  private static final long serialVersionUID = 1L;

  // DAOs
  private IConfigDAO configDAO;

  // Mapas y demás
  private static final Map<String, String> MAPA_CONFIG = new HashMap<String, String>();

  /**
   * {@inheritDoc}
   */
  @Override
  public ILogService getLogService() {
    return super.getLogService();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setLogService(ILogService logService) {
    super.setLogService(logService);
  }

  /**
   * @return the configDAO
   */
  public IConfigDAO getConfigDAO() {
    return configDAO;
  }

  /**
   * @param configDAO
   *            the configDAO to set
   */
  public void setConfigDAO(IConfigDAO configDAO) {
    this.configDAO = configDAO;
  }

  @Override
  public void obtenerProperties() {
    try {
      // Replaces the properties held in Resources with every stored row. On failure Resources keeps
      // what it had and the error reaches the caller.
      Resources.setPropiedades(this.configDAO.findTodo());
    } catch (ArchitectureException e) {
      throw new IllegalStateException("No se pudieron cargar las propiedades de configuración", e);
    }
  }

  /**
   * Asks the DAO for the most recently changed row and reloads every row into Resources only when
   * that row's fechaModificacion is after Resources.getFechaActualizacion(). A row changed at
   * 10:05 against a load stamp of 10:00 triggers a reload; equal stamps do not. With no row there
   * is no reload. A DAO failure is printed and swallowed, and this method then leaves Resources as
   * it was.
   */
  public void comprobarActualizacionProperties() {
    try {
      Config parametro = this.configDAO.obtenerUltimoParametroConfigActualizado();

      if (parametro != null) {

        Date fechaModificacionParametro = parametro.getFechaModificacion();
        Date fechaActualizacion = Resources.getFechaActualizacion();

        if (fechaActualizacion.before(fechaModificacionParametro)) {
          Resources.setPropiedades(this.configDAO.findTodo());
        }
      }
    } catch (ArchitectureException e) {
      e.printStackTrace();
    }
  }

  @Override
  public List<IConfig> obtenerParametrosConfiguracion(String nombre, String sistema, String procedimiento, boolean equal) {
    List<IConfig> listaParametros;
    try {
      listaParametros = this.configDAO.obtenerParametrosConfig(nombre, sistema, procedimiento, equal);
    }
    catch (ArchitectureException e) {
      e.printStackTrace();
      listaParametros = new LinkedList<IConfig>();
    }
    return listaParametros;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void agregarParametro(IConfig config) throws ArchitectureException {
    // A config that already has an id is skipped without error. An argument that is not a Config
    // fails with ClassCastException.
    if (config.getId() == null) {
      this.configDAO.insert((Config) config);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void eliminarParametro(IConfig config) throws ArchitectureException {
    this.configDAO.delete((Config) config);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void actualizarParametro(IConfig config) throws ArchitectureException {
    // Mirror of agregarParametro: a config without an id is not updated and raises no error.
    if (config.getId() != null) {
      this.configDAO.update((Config) config);
    }
  }

  public void actualizarMapaConfiguracion() {
  }

  @Override
  public Config buscarParametroConfiguracion(String id) throws ArchitectureException {
    // The id is passed to the DAO as a String, without conversion.
    return this.configDAO.obtenerParametroConfigPorId(id);
  }

  @Override
  public void obtenerPropertiesMensajeJMS() throws Exception {
    try {
      Resources.setPropiedades(this.configDAO.findTodo());
    } catch (ArchitectureException e) {
      // As in obtenerProperties, a failure here reaches the caller.
      throw e;
    }
  }
}
