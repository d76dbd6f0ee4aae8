package es.pelvovio.plataforma.service.login;

import org.springframework.mock.web.MockHttpSession;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.modulos.AccesoPT;
import es.pelvovio.plataforma.service.acceso.IAccesoService;

/**
 * Entrada en el escritorio con MODO_LOGIN de LDAP (A1): la clave se comprueba contra el directorio
 * (servidor LDAP en memoria) y el usuario del tramitador se busca por el NIF del directorio.
 */
public class LoginLDAPImplTest extends PruebaAccion {

	public void testEntraConLaClaveDelDirectorioYElNifDeSuFicha() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=plataforma,dc=local");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 0));
		config.setSchema(null);
		InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
		ldap.add("dn: dc=plataforma,dc=local", "objectClass: domain", "dc: plataforma");
		ldap.add("dn: ou=usuarios,dc=plataforma,dc=local", "objectClass: organizationalUnit", "ou: usuarios");
		// El NIF del directorio, sin letra: la aplicacion le anade la letra de control
		ldap.add("dn: uid=87654321X,ou=usuarios,dc=plataforma,dc=local", "objectClass: inetOrgPerson", "uid: 87654321X",
				"cn: Luis", "sn: Martin", "employeeNumber: 87654321", "userPassword: clave-del-directorio");
		ldap.startListening();
		String url = configurar("LDAP_URL", "ldap://localhost:" + ldap.getListenPort());
		String modo = configurar("MODO_LOGIN", "3");
		try {
			MockHttpSession sesion = entrar("87654321X", "clave-del-directorio", null);
			assertEquals("TRAMITA2", usuario(sesion).getUsuario().getCodUsuario());
			AccesoPT acceso = ((IAccesoService) contexto().getBean("accesoService")).obtenerAccesoPorId(usuario(sesion).getIdUsuarioAcceso());
			assertEquals("LDAP", acceso.getTipoAcceso());

			// La clave del tramitador no vale: manda el directorio
			sesion = new MockHttpSession();
			ejecutar("/inicio/indicarInstalacion.action", sesion);
			assertEquals("error_login", ejecutar("/inicio/indicarProcedimiento.action", sesion, "txtDni", "87654321X", "txtPassword", "tramita2"));
			assertNull(usuario(sesion));
		} finally {
			configurar("MODO_LOGIN", modo);
			configurar("LDAP_URL", url);
			ldap.shutDown(true);
		}
	}
}
