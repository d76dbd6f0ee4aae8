/*
 * Declares two operations that act on an installed IModulo under an application base path, and
 * inherits the IPTWandaService contract. Both return nothing, so callers learn of failure only
 * through ArchitectureException.
 */
package es.pelvovio.plataforma.service.modulos;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;

/**
 * <b>IConfiguracionModuloService.java</b> Interfaz implementada por ConfiguracionModuloImpl.
 */
public interface IConfiguracionModuloService extends IPTWandaService {

	public void componerRecargaModulo(String rutaBaseAplicacion, IModulo modulo) throws ArchitectureException;

	public void actualizarFicheroFuncionesRecarga(String rutaBaseAplicacion, IModulo moduloObservado) throws ArchitectureException;
}
