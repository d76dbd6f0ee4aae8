/*
 * Picks the ILoginService implementation from the MODO_LOGIN property. "1" gives the certificate
 * login, "2" the desktop login, and any other value the LDAP login, each built with the same
 * configuration service.
 */
package es.pelvovio.plataforma.service.login;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.service.IConfiguracionSistemaService;
import es.pelvovio.plataforma.util.Resources;

public class FactoriaLogin
{
	private IConfiguracionSistemaService confService = null;

	public FactoriaLogin(IConfiguracionSistemaService confService)
	{
		this.confService = confService;
	}

	public ILoginService instanciarLoginService()
	{
		ILoginService loginService = null;
		try
		{
			String loginFirma = Resources.getPropiedad("MODO_LOGIN");
			// certificado
			if ("1".equals(loginFirma))
			{
				loginService = new LoginConCertificadoImpl(confService);
			}
			else if ("2".equals(loginFirma))
			{
				loginService = new LoginEscritorioImpl(confService);
			}
			else
			{
				loginService = new LoginLDAPImpl(confService);
			}
		}
		catch (ArchitectureException e)
		{
			e.printStackTrace();
			// A failed property read becomes an unchecked IllegalStateException carrying the
			// original as its cause, so a normal return always holds a service.
			throw new IllegalStateException("No se pudo leer la propiedad MODO_LOGIN", e);
		}
		return loginService;
	}
}
