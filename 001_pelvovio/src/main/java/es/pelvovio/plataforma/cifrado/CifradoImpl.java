/*
 * Turns a string map into an opaque Base64 token and back, using AES-GCM with a key generated in
 * memory. The first CifradoImpl constructed generates the static key, and every later instance
 * shares it. Because that key exists only in a static field, a token can be decrypted only within
 * the same running JVM. cifrar joins the entries as clave=valor pairs, encrypts them under a fresh
 * random IV and returns Base64 of the IV followed by the ciphertext and tag; descifrar reverses
 * each step. Every JCE exception is rethrown as a BusinessException with its message.
 */
package es.pelvovio.plataforma.cifrado;

import es.pelvovio.plataforma.PTWanda.PTWandaServiceImpl;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.IConfiguracionSistemaService;
import es.pelvovio.plataforma.service.cifrado.ICifradoService;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.apache.axis.encoding.Base64;

public class CifradoImpl extends PTWandaServiceImpl implements ICifradoService
{
	/**
	 * Shared by all instances so that only the first construction generates the key; the flag is
	 * set before generation is attempted.
	 */
	static boolean atributosEstaticosInicializados = false;
	static SecretKey llave;
	
	private static final String ALGORITMO = "AES/GCM/NoPadding";
	/**
	 * The 12-byte IV is written at the front of each token, and descifrar reads it back from the
	 * same first 12 bytes.
	 */
	private static final int LONGITUD_IV = 12;
	/**
	 * Tag length is in bits, so each ciphertext is 16 bytes longer than its plaintext.
	 */
	private static final int LONGITUD_TAG = 128;
	private static final SecureRandom ALEATORIO = new SecureRandom();
	
	private IConfiguracionSistemaService confSistemaService;
	
	public CifradoImpl()
	{
		if(!atributosEstaticosInicializados)
		{
				atributosEstaticosInicializados = true;
			{
				try
				{
					llave = this.generaLlave();
				}
				catch (BusinessException e)
				{
					e.printStackTrace();
				}
			}
				
		}
	}
	
	public String cifrar(Map<String,String>mapa) throws BusinessException
	{
		// Pairs are joined as "a=1&b=2&" in the map's iteration order, and the trailing '&' is
		// then cut off. An empty map leaves cad empty, so substring(0, -1) throws
		// StringIndexOutOfBoundsException. A key or value containing '&', or a key containing '=',
		// is split differently on decryption.
		String cad = "";
		Iterator it = mapa.entrySet().iterator();
		while(it.hasNext())
		{
			Map.Entry e = (Map.Entry)it.next();
			String clave = (String)e.getKey();
			String valor = (String)e.getValue();
			cad += clave + "=" + valor + "&";
		}
		cad = cad.substring(0, cad.length()-1);
	       byte[] ciphertext;
	       
	       try
	       {
	           Cipher cifrador = Cipher.getInstance(ALGORITMO);
	           // A new random IV per call means encrypting the same map twice gives different
	           // tokens.
	           byte[] iv = new byte[LONGITUD_IV];
	           ALEATORIO.nextBytes(iv);
	           // Encrypt
	           cifrador.init(Cipher.ENCRYPT_MODE, llave, new GCMParameterSpec(LONGITUD_TAG, iv));
	           // getBytes and descifrar's new String both use the platform default charset, so
	           // both ends must run with the same default.
	           byte[] cleartext = cad.getBytes();
	           ciphertext = cifrador.doFinal(cleartext);
	           // Token layout is IV then ciphertext plus tag: plaintext "a=1" (3 bytes) gives 19
	           // ciphertext bytes and a 31-byte array before Base64.
	           byte[] salida = new byte[iv.length + ciphertext.length];
	           System.arraycopy(iv, 0, salida, 0, iv.length);
	           System.arraycopy(ciphertext, 0, salida, iv.length, ciphertext.length);
	           return Base64.encode(salida);
	       }
	       catch(InvalidAlgorithmParameterException e)
	       {
	    	   throw new BusinessException(e.getMessage());
	       }
	       catch(java.security.NoSuchAlgorithmException e)
	       {
	    	  throw new BusinessException(e.getMessage());
	       }
	       catch(javax.crypto.NoSuchPaddingException e)
	       {
	    	   throw new BusinessException(e.getMessage());
	       }
	       catch(java.security.InvalidKeyException e)
	       {
	    	   throw new BusinessException(e.getMessage());
	       }
	       catch (IllegalBlockSizeException e)
	       {
	    	   throw new BusinessException(e.getMessage());
	       }
	       catch (BadPaddingException e)
	       {
	    	   throw new BusinessException(e.getMessage());
	       }
	}
	
	public Map<String,String> descifrar(String param) throws BusinessException
	{
		Map<String,String> mapa = new HashMap<String,String>();
		try
        {
            Cipher cifrador = Cipher.getInstance(ALGORITMO);
            
            // Spaces are turned back into '+' before decoding; Base64 output can contain '+' but
            // never a space.
            byte[] dec = Base64.decode(this.revisaEspacios(param));
            // A token that does not decode, or that holds only the IV or less, fails with an
            // empty-message BusinessException.
            if (dec == null || dec.length <= LONGITUD_IV)
            {
            	throw new BusinessException("");
            }
            // Decrypt
            cifrador.init(Cipher.DECRYPT_MODE, llave, new GCMParameterSpec(LONGITUD_TAG, dec, 0, LONGITUD_IV));
            // doFinal checks the GCM tag, so an altered token, or one made under another key,
            // throws AEADBadTagException, a BadPaddingException caught below.
            byte[] cleartext1 = cifrador.doFinal(dec, LONGITUD_IV, dec.length - LONGITUD_IV);
            String textoDescifrado = new String(cleartext1);
            StringTokenizer st= new StringTokenizer(textoDescifrado,"&");
            List<String> lista = new ArrayList<String>();
            while(st.hasMoreTokens())
            {
            	lista.add(st.nextToken());
            }
            Iterator it = lista.iterator();
            while(it.hasNext())
            {
            	String par = (String)it.next();
            	// Each pair is split at its first '=', so values may contain '='. A pair with no
            	// '=' makes indexOf return -1 and substring throw. A repeated key keeps its last
            	// value.
            	String clave = par.substring(0, par.indexOf('='));
            	String valor = par.substring(par.indexOf('=')+1);
            	mapa.put(clave, valor);
            }
            return mapa;
        }
		catch(InvalidAlgorithmParameterException e)
	       {
	    	   throw new BusinessException(e.getMessage());
	       }
		catch(java.security.NoSuchAlgorithmException e)
	       {
	    	  throw new BusinessException(e.getMessage());
	       }
	       catch(javax.crypto.NoSuchPaddingException e)
	       {
	    	   throw new BusinessException(e.getMessage());
	       }
	       catch(java.security.InvalidKeyException e)
	       {
	    	   throw new BusinessException(e.getMessage());
	       }
	       catch (IllegalBlockSizeException e)
	       {
	    	   throw new BusinessException(e.getMessage());
	       }
	       catch (BadPaddingException e)
	       {
	    	   throw new BusinessException(e.getMessage());
	       }
	}
	
	private SecretKey generaLlave() throws BusinessException
	{
	     try
	     {
            KeyGenerator keygen = KeyGenerator.getInstance("AES");
            // A 128-bit AES key is drawn from the shared SecureRandom.
            keygen.init(128, ALEATORIO);
            return keygen.generateKey();
	     }
	     catch (Exception ex)
	     {
	    	// Any failure becomes a BusinessException with an empty message; the constructor only
	    	// prints it.
	    	throw new BusinessException("");
	     }
	}
	
	/**
	 * Copies the string character by character, replacing each ' ' with '+'; a null argument
	 * throws NullPointerException.
	 */
	private String revisaEspacios(String cad)
	{
		String res = "";
		char[] cadena = cad.toCharArray();
		for(int i=0; i< cadena.length; i++)
		{
			if(cadena[i]==' ')
				res += "+";
			else
				res += cadena[i];
		}
		return res;
	}

	public IConfiguracionSistemaService getConfSistemaService() {
		return confSistemaService;
	}

	public void setConfSistemaService(
			IConfiguracionSistemaService confSistemaService) {
		this.confSistemaService = confSistemaService;
	}
}
