// Stand-in for the signature-footer library: reduces each page of the PDF and draws below it, with iText, the
// signers and dates, the verification code and address and a bar code of the code (and, for a compulsa, a
// header title and the issuing body).
package es.pelvovio.pdf.pie.firma.impl;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.Barcode128;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import es.pelvovio.pdf.pie.firma.DTO.FirmanteDTO;
import es.pelvovio.pdf.pie.firma.DTO.PieFirmaDTO;
import es.pelvovio.pdf.pie.firma.excepcion.PieFirmaException;
import es.pelvovio.pdf.pie.firma.interfaz.IGeneradorPieFirma;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Genera el documento con el pie de firma en cada página.
 */
public class GeneradorPieFirmaImpl implements IGeneradorPieFirma {

	private static final float INTERLINEA = 8f;
	private static final float TAMANO_LETRA = 6.5f;
	private static final float MARGEN = 10f;
	private static final float ALTO_CABECERA = 22f;

	public byte[] insertarPieDocumento(PieFirmaDTO pieFirma) throws PieFirmaException {
		if (pieFirma == null || pieFirma.getDocumentoOriginal() == null) {
			throw new PieFirmaException("No se ha recibido el documento");
		}
		try {
			List<String> lineas = lineasPie(pieFirma);
			boolean compulsa = pieFirma.getTipoCajetin() == PieFirmaDTO.TIPO_CAJETIN.COMPULSA;
			float altoPie = Math.max(lineas.size() * INTERLINEA, pieFirma.isCodigoBarras() ? 30f : 0f) + 2 * MARGEN;
			float altoCabecera = compulsa && pieFirma.getTituloCabecera() != null ? ALTO_CABECERA : 0f;

			PdfReader reader = new PdfReader(pieFirma.getDocumentoOriginal());
			ByteArrayOutputStream salida = new ByteArrayOutputStream();
			Document documento = new Document(new Rectangle(reader.getPageSize(1).getWidth(), reader.getPageSize(1).getHeight()), 0, 0, 0, 0);
			PdfWriter writer = PdfWriter.getInstance(documento, salida);
			documento.open();
			BaseFont fuente = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, false);
			BaseFont negrita = BaseFont.createFont(BaseFont.HELVETICA_BOLD, BaseFont.CP1252, false);
			PdfContentByte cb = writer.getDirectContent();
			Image codigoBarras = null;
			if (pieFirma.isCodigoBarras() && pieFirma.getCodVerificacionFirma() != null) {
				Barcode128 codigo = new Barcode128();
				codigo.setCode(pieFirma.getCodVerificacionFirma());
				codigo.setBarHeight(18f);
				codigoBarras = codigo.createImageWithBarcode(cb, null, null);
			}
			for (int i = 1; i <= reader.getNumberOfPages(); i++) {
				Rectangle tamano = reader.getPageSize(i);
				float ancho = tamano.getWidth();
				float alto = tamano.getHeight();
				documento.setPageSize(new Rectangle(ancho, alto));
				documento.newPage();
				// La página original se reduce para dejar sitio a la cabecera y al pie
				float escala = (alto - altoPie - altoCabecera) / alto;
				PdfImportedPage pagina = writer.getImportedPage(reader, i);
				cb.addTemplate(pagina, escala, 0, 0, escala, (ancho - ancho * escala) / 2 - tamano.getLeft() * escala,
						altoPie - tamano.getBottom() * escala);

				cb.setLineWidth(0.5f);
				cb.rectangle(MARGEN, MARGEN / 2, ancho - 2 * MARGEN, altoPie - MARGEN);
				cb.stroke();
				cb.beginText();
				if (altoCabecera > 0) {
					cb.setFontAndSize(negrita, 8f);
					cb.showTextAligned(Element.ALIGN_CENTER, pieFirma.getTituloCabecera(), ancho / 2, alto - 14f, 0);
				}
				cb.setFontAndSize(fuente, TAMANO_LETRA);
				float y = altoPie - MARGEN - TAMANO_LETRA;
				for (String linea : lineas) {
					cb.showTextAligned(Element.ALIGN_LEFT, linea, 2 * MARGEN, y, 0);
					y -= INTERLINEA;
				}
				cb.endText();
				if (codigoBarras != null) {
					cb.addImage(codigoBarras, codigoBarras.getWidth(), 0, 0, codigoBarras.getHeight(),
							ancho - 2 * MARGEN - codigoBarras.getWidth(), MARGEN);
				}
			}
			documento.close();
			return salida.toByteArray();
		} catch (Exception e) {
			throw new PieFirmaException("No se ha podido generar el pie de firma: " + e.getMessage(), e);
		}
	}

	private List<String> lineasPie(PieFirmaDTO pieFirma) {
		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		List<String> lineas = new ArrayList<String>();
		if (pieFirma.getTipoCajetin() == PieFirmaDTO.TIPO_CAJETIN.COMPULSA) {
			StringBuilder emisor = new StringBuilder();
			for (String dato : new String[] { pieFirma.getConsejeria(), pieFirma.getCentro(), pieFirma.getLugarEmision() }) {
				if (dato != null && dato.length() > 0) {
					emisor.append(emisor.length() > 0 ? " - " : "").append(dato);
				}
			}
			if (emisor.length() > 0) {
				lineas.add(emisor.toString());
			}
		}
		if (pieFirma.getFirmantes() != null) {
			for (FirmanteDTO firmante : pieFirma.getFirmantes()) {
				lineas.add("FIRMADO POR: " + (firmante.getNombreCompleto() != null ? firmante.getNombreCompleto() : "")
						+ (firmante.getFechaFirma() != null ? "    FECHA: " + formato.format(firmante.getFechaFirma()) : ""));
			}
		}
		if (pieFirma.getCodVerificacionFirma() != null) {
			lineas.add("CÓDIGO DE VERIFICACIÓN: " + pieFirma.getCodVerificacionFirma());
		}
		if (pieFirma.getUrlVerificacion() != null) {
			lineas.add("Puede verificar la integridad de este documento en " + pieFirma.getUrlVerificacion());
		}
		return lineas;
	}
}
