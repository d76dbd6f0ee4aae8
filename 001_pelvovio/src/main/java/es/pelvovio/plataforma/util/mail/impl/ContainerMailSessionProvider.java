/*
 * Fetches the container-configured JavaMail Session through JNDI. It opens an initial context,
 * looks up the component environment context, then looks up the mail resource inside it. Any
 * NamingException, whether from a lookup or from closing either context, becomes a
 * BusinessException whose text comes from the message bundle.
 */
package es.pelvovio.plataforma.util.mail.impl;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;

import java.util.ResourceBundle;

import javax.mail.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class ContainerMailSessionProvider 
{
    // Bundle de mensajes
    private ResourceBundle mensajes = 
        ResourceBundle.getBundle( "es.pelvovio.plataforma.resources.mensajes" );
	private static final String CONTEXT = "java:comp/env";
	/**
	 * The name is looked up relative to the CONTEXT result, so the full JNDI name resolved is
	 * java:comp/env/mail/PlataformaSession.
	 */
	private static final String SESSION_NAME = "mail/PlataformaSession";

	public Session getSession() throws BusinessException
	{
		Context context = null;
		Context envContext = null;
		Session sessionEmail = null;
		
		try
		{
			// Contexto inicial JNDI
			context = new InitialContext();
			// Contexto de entorno del contenedor
			envContext = (Context)context.lookup(this.CONTEXT);
			// Recurso de tipo Session que se pueda leer con lookup para permitir
			// el ejemplo de configuración
			sessionEmail = (Session) envContext.lookup(this.SESSION_NAME);
				
		}
		catch (NamingException namEx) 
		{
			System.err.println( "NamingException" );
			throw new BusinessException( 
					mensajes.getString( "MENS_0009_ERROR_JNDI" ) );
		}
		finally
		{
			// The environment context is closed before the initial context it came from. An
			// exception thrown here replaces any exception already leaving the try block.
			if(envContext!=null)
			{
				try
				{
					envContext.close();
				}
				catch(NamingException namEx)
				{
					throw new BusinessException( 
							mensajes.getString( "MENS_0009_ERROR_JNDI" ) );
				}
			}
			if(context!=null)
			{
				try
				{
					context.close();
				}
				catch(NamingException namEx)
				{
					throw new BusinessException( 
							mensajes.getString( "MENS_0009_ERROR_JNDI" ) );
				}
			}
		}
		return sessionEmail;		
	}
}
