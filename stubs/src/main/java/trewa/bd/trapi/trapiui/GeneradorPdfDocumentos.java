// Stand-in for the trewa workflow engine API: PDF rendering of case documents with iText.
package trewa.bd.trapi.trapiui;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import trewa.bd.trapi.trapiui.tpo.TrFirmaDocumentoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrParrafo;

/**
 * Compone el PDF de uno o varios documentos: cada documento empieza en pagina nueva con sus
 * parrafos (o las lineas de su texto) y, si se pide, el pie con sus firmas.
 */
final class GeneradorPdfDocumentos {

	/**
	 * Configuracion de la generacion (tabla configuracionPdf del sistema del documento).
	 */
	static class Configuracion {
		Rectangle pagina = PageSize.A4;
		float margen = 56f;
		String fuente = FontFactory.HELVETICA;
		float tamano = 11f;
		String cabecera;
	}

	/**
	 * Contenido de un documento.
	 */
	static class Seccion {
		List<TrParrafo> parrafos = new ArrayList<TrParrafo>();
		List<String> lineas = new ArrayList<String>();
		List<TrFirmaDocumentoExpediente> firmas = new ArrayList<TrFirmaDocumentoExpediente>();
	}

	private GeneradorPdfDocumentos() {
	}

	static Configuracion configuracion(java.util.Map<String, String> fila) {
		Configuracion c = new Configuracion();
		if (fila == null) {
			return c;
		}
		if ("A3".equalsIgnoreCase(fila.get("tamanoPagina"))) {
			c.pagina = PageSize.A3;
		} else if ("LETTER".equalsIgnoreCase(fila.get("tamanoPagina"))) {
			c.pagina = PageSize.LETTER;
		}
		c.margen = UtilidadesDocumentos.entero(fila.get("margen"), 56);
		if ("TIMES".equalsIgnoreCase(fila.get("fuente"))) {
			c.fuente = FontFactory.TIMES_ROMAN;
		} else if ("COURIER".equalsIgnoreCase(fila.get("fuente"))) {
			c.fuente = FontFactory.COURIER;
		}
		c.tamano = UtilidadesDocumentos.entero(fila.get("tamanoFuente"), 11);
		c.cabecera = fila.get("cabecera");
		return c;
	}

	/**
	 * @param borrador marca cada documento como borrador
	 * @param pieFirma anade el pie con las firmas
	 * @param modoPie T: el texto de firma de cada firma; otro valor: "Fdo.:" con el puesto y la fecha
	 */
	static byte[] generar(Configuracion c, List<Seccion> secciones, boolean borrador, boolean pieFirma, String modoPie)
			throws DocumentException {
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		Document pdf = new Document(c.pagina, c.margen, c.margen, c.margen, c.margen);
		PdfWriter.getInstance(pdf, salida);
		if (c.cabecera != null && c.cabecera.length() > 0) {
			HeaderFooter cabecera = new HeaderFooter(new Phrase(c.cabecera, FontFactory.getFont(c.fuente, c.tamano - 2, Font.BOLD)), false);
			cabecera.setAlignment(Element.ALIGN_LEFT);
			cabecera.setBorder(Rectangle.BOTTOM);
			pdf.setHeader(cabecera);
		}
		HeaderFooter numero = new HeaderFooter(new Phrase("Pagina ", FontFactory.getFont(c.fuente, c.tamano - 3)), true);
		numero.setAlignment(Element.ALIGN_RIGHT);
		numero.setBorder(Rectangle.NO_BORDER);
		pdf.setFooter(numero);
		pdf.open();
		boolean primera = true;
		for (Seccion s : secciones) {
			if (!primera) {
				pdf.newPage();
			}
			primera = false;
			if (borrador) {
				Paragraph marca = new Paragraph("BORRADOR", FontFactory.getFont(c.fuente, c.tamano + 4, Font.BOLD));
				marca.setAlignment(Element.ALIGN_RIGHT);
				pdf.add(marca);
			}
			for (TrParrafo p : s.parrafos) {
				if (p.getETIQUETA() != null && p.getETIQUETA().length() > 0) {
					Paragraph etiqueta = new Paragraph(p.getETIQUETA(), FontFactory.getFont(c.fuente, c.tamano, estilo(p.getESTILOETIQ())));
					etiqueta.setAlignment(alineacion(p.getALINEACION()));
					pdf.add(etiqueta);
				}
				Paragraph texto = new Paragraph(p.getPARRAFO() == null ? "" : p.getPARRAFO(), FontFactory.getFont(c.fuente, c.tamano,
						estilo(p.getESTILO())));
				texto.setAlignment(alineacion(p.getALINEACION()));
				texto.setSpacingAfter(c.tamano * 0.8f);
				pdf.add(texto);
				Image imagen = imagen(p.getIMAGEN());
				if (imagen != null) {
					imagen.scaleToFit(c.pagina.getWidth() - 2 * c.margen, c.pagina.getHeight() / 3);
					pdf.add(imagen);
				}
			}
			for (String linea : s.lineas) {
				pdf.add(new Paragraph(linea, FontFactory.getFont(c.fuente, c.tamano)));
			}
			if (s.parrafos.isEmpty() && s.lineas.isEmpty()) {
				pdf.add(new Paragraph(" "));
			}
			if (pieFirma && !s.firmas.isEmpty()) {
				SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm");
				Paragraph pie = new Paragraph();
				pie.setSpacingBefore(c.tamano * 2);
				for (TrFirmaDocumentoExpediente f : s.firmas) {
					String texto;
					if ("T".equals(modoPie) && f.getTXTFDO() != null && f.getTXTFDO().length() > 0) {
						texto = f.getTXTFDO();
					} else {
						String puesto = f.getFIRMANTEPPAL() == null ? null : f.getFIRMANTEPPAL().getPUESTO();
						texto = "Fdo.: " + (puesto == null ? "" : puesto + " ") + (f.getUSUARIO() == null ? "" : "(" + f.getUSUARIO() + ")");
					}
					if (f.getFECHA() != null) {
						texto += " - " + formato.format(f.getFECHA());
					}
					pie.add(new Phrase(texto + "\n", FontFactory.getFont(c.fuente, c.tamano - 1, Font.ITALIC)));
				}
				pdf.add(pie);
			}
		}
		pdf.close();
		return salida.toByteArray();
	}

	/**
	 * Estilos del editor: NORMAL, NEGRIT, CURSIV, SUBRAY y sus combinaciones (NE-CU-SU...).
	 */
	private static int estilo(String estilo) {
		int res = Font.NORMAL;
		if (estilo != null) {
			if (estilo.contains("NE")) {
				res |= Font.BOLD;
			}
			if (estilo.contains("CU")) {
				res |= Font.ITALIC;
			}
			if (estilo.contains("SU")) {
				res |= Font.UNDERLINE;
			}
		}
		return res;
	}

	/**
	 * Alineaciones del editor: I izquierda, C centro, D derecha, J justificada.
	 */
	private static int alineacion(String alineacion) {
		if ("C".equals(alineacion)) {
			return Element.ALIGN_CENTER;
		} else if ("D".equals(alineacion)) {
			return Element.ALIGN_RIGHT;
		} else if ("J".equals(alineacion)) {
			return Element.ALIGN_JUSTIFIED;
		}
		return Element.ALIGN_LEFT;
	}

	/**
	 * Imagen del parrafo; null si no tiene o no se puede leer.
	 */
	private static Image imagen(byte[] datos) {
		if (datos == null || datos.length == 0) {
			return null;
		}
		try {
			return Image.getInstance(datos);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Texto legible de un fichero RTF: sin grupos de control ni palabras de control.
	 */
	static String textoRtf(String rtf) {
		String s = rtf.replaceAll("\\{\\\\(fonttbl|colortbl|stylesheet|info)[^{}]*(\\{[^{}]*\\}[^{}]*)*\\}", "");
		s = s.replaceAll("\\\\par[d]?\\b ?", "\n");
		s = s.replaceAll("\\\\[a-zA-Z]+-?\\d* ?", "");
		s = s.replace("{", "").replace("}", "");
		return s.trim();
	}
}
