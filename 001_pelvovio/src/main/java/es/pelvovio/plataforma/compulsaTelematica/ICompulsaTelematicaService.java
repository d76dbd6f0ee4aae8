/*
 * Service contract built on IPTWandaService for producing PDFs from an input stream and a register
 * entry: one method returns a registered PDF as a stream, the other returns compulsado PDF bytes
 * for a web user.
 */
package es.pelvovio.plataforma.compulsaTelematica;

import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public interface ICompulsaTelematicaService extends IPTWandaService
{
	public ByteArrayOutputStream generarPDFRegistrado(
			InputStream ficheroEntrada, IRegistroCompulsa registro);
	
	public byte[] generarPDFCompulsado(InputStream ficheroEntrada,
			IRegistroCompulsa registro, UsuarioWeb usuarioWeb);	

}
