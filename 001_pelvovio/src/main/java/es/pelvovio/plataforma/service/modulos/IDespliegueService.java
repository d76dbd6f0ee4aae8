/*
 * Declares four deployment operations. Each reads a module from an InputStream and places it under
 * an installation base path, given a module type and a module name, then returns a list of
 * Strings. All four share one signature, so the variant, with or without jars and for
 * administration or not, is chosen only by which method is called. Failures are split between
 * ArchitectureException and BusinessException.
 */
package es.pelvovio.plataforma.service.modulos;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;
import java.io.InputStream;
import java.util.List;

/**
 * <b>IDespliegueService.java</b> Interfaz implementada por DespliegueServiceImpl.
 */
public interface IDespliegueService extends IPTWandaService {

	public List<String> desplegarModulo(InputStream contenidoModulo, String rutaBaseInstalacion, String tipoModulo, String nombreModulo) throws ArchitectureException, BusinessException;

	public List<String> desplegarModuloConJars(InputStream contenidoModulo, String rutaBaseInstalacion, String tipoModulo, String nombreModulo) throws ArchitectureException, BusinessException;

	public List<String> desplegarModuloAdmonConJars(InputStream contenidoModulo, String rutaBaseInstalacion, String tipoModulo, String nombreModulo) throws ArchitectureException, BusinessException;

	public List<String> desplegarModuloAdmon(InputStream contenidoModulo, String rutaBaseInstalacion, String tipoModulo, String nombreModulo) throws ArchitectureException, BusinessException;
}
