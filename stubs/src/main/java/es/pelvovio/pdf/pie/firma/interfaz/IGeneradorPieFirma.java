// Stand-in for the signature-footer library interface.
package es.pelvovio.pdf.pie.firma.interfaz;

import es.pelvovio.pdf.pie.firma.DTO.PieFirmaDTO;
import es.pelvovio.pdf.pie.firma.excepcion.PieFirmaException;

/**
 * Generador del pie de firma de documentos PDF.
 */
public interface IGeneradorPieFirma {

	/** Devuelve el documento con el pie de firma en cada página. */
	byte[] insertarPieDocumento(PieFirmaDTO pieFirma) throws PieFirmaException;
}
