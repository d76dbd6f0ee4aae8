/*
 * Declares one mail contract: send returns an int and can fail with business or JavaMail errors.
 */
package es.pelvovio.plataforma.util.mail;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;

import javax.mail.MessagingException;
import javax.mail.SendFailedException;

public interface IMail 
{
	public int send() throws BusinessException, SendFailedException,MessagingException;	
}
