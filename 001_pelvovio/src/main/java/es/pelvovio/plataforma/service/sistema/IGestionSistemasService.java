/*
 * Declares lookups of ISistema records: all of them, the list reachable by a profile, one by
 * profile and code, and one by code. Each lookup can throw BusinessException.
 */
package es.pelvovio.plataforma.service.sistema;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.sistema.ISistema;

import java.util.List;

public interface IGestionSistemasService extends IConfigurableService
{

	List<ISistema> obtenerSistemas() throws BusinessException;

	List<ISistema> obtenerSistemasPorPerfil(String perfil) throws BusinessException;

	/**
	 * Narrows the profile's list to a single system by code.
	 */
	ISistema obtenerSistemaPorPerfil(String perfil, String codigo) throws BusinessException;

	ISistema obtenerSistema(String codigo) throws BusinessException;

	/**
	 * Obtiene un sistema dado el código de instalación de portal
	 * @param codigo
	 * @return
	 * @throws BusinessException
	 */
	ISistema obtenerSistemaPorCodigo(final String codigo) throws BusinessException;

}
