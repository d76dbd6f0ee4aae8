/*
 * Declares platform administration operations on modules, profiles and systems, combining the
 * grouping marker interface with log-service access from IPTWandaService.
 */
package es.pelvovio.plataforma.service.administracion;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.IPublicService;
import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;
import es.pelvovio.plataforma.service.modulos.IModulo;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;

import java.util.Set;

/**
 * <p><b>IAdministracionService.java </b> Se definen los métodos que se usan para
 * la administración de la plataforma
 * </p>
 */
public interface IAdministracionService extends IPublicService,IPTWandaService
{
  
  public void configurarModulo(IModulo parModulo) throws ArchitectureException;
  /**
   * Links a profile, given by its code, to the module passed in.
   */
  public void agregarPerfilModulo(String codigoPerfil,IModulo parModulo) throws ArchitectureException;
  public Set<Perfil> obtenerListaPerfilesUsuario(String codigoUsuario ) throws ArchitectureException;
  /**
   * Returns systems as ISistema despite the name, and reports failures as BusinessException,
   * unlike the other three methods.
   */
  public Set<ISistema> obtenerAplicaciones() throws BusinessException;
}
