/*
 * Tests connections from URLs and credentials and returns a String result; ping a host and get a
 * Boolean. It also obtains a Trewa TrAPIUI through three overloads. Only testPing declares no
 * checked exception.
 */
package es.pelvovio.plataforma.service.modulos;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.service.IConfigurableService;
import trewa.bd.trapi.trapiui.TrAPIUI;

/**
 * <b>IConexionesService.java</b> Interfaz implementada por ConexionesServiceImpl.
 */
public interface IConexionesService extends IConfigurableService {

	public String testAfirma(String url, String idAplicacion) throws ArchitectureException;

	public String testAries(String url, String usuario, String password) throws ArchitectureException;

	public String testPortafirmas(String url) throws ArchitectureException;

	public Boolean testPing(String host);

	/**
	 * Deprecated no-argument form; the overloads below take the JNDI name and, optionally, a
	 * sistema.
	 */
	@Deprecated
	public TrAPIUI getObtenerApiUI();

	public TrAPIUI getObtenerApiUI(String jndiTrewa);

	public TrAPIUI getObtenerApiUI(String jndiTrewa, String sistema);
}
