/*
 * cifrar turns a map of String pairs into a single String, and descifrar takes a String and
 * returns such a map; both declare BusinessException.
 */
package es.pelvovio.plataforma.service.cifrado;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;
import java.util.Map;

/**
 * <b>ICifradoService.java</b> Interfaz implementada por CifradoImpl.
 */
public interface ICifradoService extends IPTWandaService {

	public String cifrar(Map<String, String>mapa) throws BusinessException;

	public Map<String, String> descifrar(String param) throws BusinessException;
}
