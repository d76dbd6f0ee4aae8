/*
 * Checks the service that hands out tramitador API objects per user. The returned API carries the
 * requested user and system codes. Repeated requests with the same arguments give back the same
 * instance. The administration variant wraps a TrAPIADM, and an empty user code is refused with
 * BusinessException.
 */
package es.pelvovio.plataforma.coregenerico.cache.impl;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.coregenerico.cache.ICacheLineaGenericaApiTramitadorService;
import es.pelvovio.plataforma.service.apiTramitador.IApiTramitador;
import trewa.bd.trapi.trapiadm.TrAPIADM;
import trewa.bd.trapi.trapiui.TrAPIUI;

/**
 * API del tramitador para el codigo de un plug-in: ligada al usuario y al sistema, y guardada en
 * cache por usuario.
 */
public class CacheLineaGenericaApiTramitadorServiceTest extends PruebaAccion {

	private static ICacheLineaGenericaApiTramitadorService cache() {
		// Fetches the bean by name from the shared context on each call.
		return (ICacheLineaGenericaApiTramitadorService) contexto().getBean("cacheLineaGenericaApiTramitadorService");
	}

	public void testApiDelTramitadorDelUsuarioGuardadaEnCache() throws Exception {
		IApiTramitador api = cache().obtenerApiCache("TRAMITA2", "PLATAFORMA", "TrewaPlataforma");
		assertEquals("TRAMITA2", api.getCodigoUsuario());
		assertEquals("PLATAFORMA", api.getCodigoSistema());
		// The wrapped TrAPIUI reports the same user the API was requested for.
		assertEquals("TRAMITA2", ((TrAPIUI) api.getApiTramitador()).obtenerUsuarioSistema(null));
		// The same instance, not merely an equal one, shows the second call is served from the
		// cache.
		assertSame(api, cache().obtenerApiCache("TRAMITA2", "PLATAFORMA", "TrewaPlataforma"));

		assertTrue(cache().obtenerApiCacheAdm("TRAMITA2").getApiTramitador() instanceof TrAPIADM);
	}

	public void testSinSistemaNiPerfilReutilizaLaApiDeLaCache() throws Exception {
		// The one-argument form is cached as well, and so is its administration API.
		IApiTramitador api = cache().obtenerApiCache("TRAMITA1");
		assertSame(api, cache().obtenerApiCache("TRAMITA1"));
		Object adm = cache().obtenerApiCacheAdm("TRAMITA1").getApiTramitador();
		assertSame(adm, cache().obtenerApiCacheAdm("TRAMITA1").getApiTramitador());
	}

	public void testApiDelSistemaPedido() throws Exception {
		assertEquals("SUBVENCIONES", cache().obtenerApiCache("ADMIN", "SUBVENCIONES", "TrewaPlataforma").getCodigoSistema());
		Object adm = cache().obtenerApiCacheAdm("ADMIN", "SUBVENCIONES").getApiTramitador();
		assertSame(adm, cache().obtenerApiCacheAdm("ADMIN", "SUBVENCIONES").getApiTramitador());
	}

	public void testSinUsuarioNoHayApi() throws Exception {
		try {
			cache().obtenerApiCache("", "PLATAFORMA", "TrewaPlataforma");
			// fail() makes the test fail if no exception is thrown.
			fail();
		} catch (BusinessException e) {
			// sin usuario no se crea ni se guarda ninguna API
		}
	}
}
