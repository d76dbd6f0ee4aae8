// Stand-in for the stamping web service: draws the registry stamp (entry or exit) with the data it receives on
// the first page of the PDF, with iText.
package es.pelvovio.sello.servicioweb;

import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import es.pelvovio.sello.domain.DecoradorDTO;
import es.pelvovio.sello.domain.DocumentoDTO;
import es.pelvovio.sello.domain.ParametroDecoradorDTO;
import es.pelvovio.sello.exception.SelloException;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Servicio de sellado de documentos PDF.
 */
public class SellarWS {

	private static final float ANCHO = 190f;
	private static final float ALTO = 80f;
	private static final float MARGEN = 15f;

	/**
	 * Aplica los sellos al documento y devuelve el PDF sellado. El parámetro posicionSello (1 a 6) sitúa el
	 * sello en la primera página: 1, 2 y 3 arriba a la izquierda, centro y derecha; 4, 5 y 6 abajo.
	 */
	public byte[] getDocumentoSellado(DocumentoDTO documento, DecoradorDTO[] decoradores) throws SelloException {
		if (documento == null || documento.getContenido() == null) {
			throw new SelloException("No se ha recibido el documento a sellar");
		}
		try {
			PdfReader reader = new PdfReader(documento.getContenido());
			ByteArrayOutputStream salida = new ByteArrayOutputStream();
			PdfStamper stamper = new PdfStamper(reader, salida);
			BaseFont fuente = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, false);
			for (int i = 0; decoradores != null && i < decoradores.length; i++) {
				sellar(stamper.getOverContent(1), reader.getPageSize(1), decoradores[i], fuente);
			}
			stamper.close();
			return salida.toByteArray();
		} catch (SelloException e) {
			throw e;
		} catch (Exception e) {
			throw new SelloException("No se ha podido sellar el documento: " + e.getMessage(), e);
		}
	}

	private void sellar(PdfContentByte cb, Rectangle pagina, DecoradorDTO decorador, BaseFont fuente)
			throws Exception {
		String titulo;
		if ("registroSalida".equals(decorador.getNombre())) {
			titulo = "REGISTRO DE SALIDA";
		} else if ("registroRecepcion".equals(decorador.getNombre())) {
			titulo = "REGISTRO DE ENTRADA";
		} else {
			throw new SelloException("Sello desconocido: " + decorador.getNombre());
		}
		Map<String, String> valores = new HashMap<String, String>();
		ParametroDecoradorDTO[] parametros = decorador.getParametros();
		for (int i = 0; parametros != null && i < parametros.length; i++) {
			if (parametros[i] != null) {
				valores.put(parametros[i].getNombreParametro(), parametros[i].getValorParametro());
			}
		}
		int posicion;
		try {
			posicion = Integer.parseInt(valores.get("posicionSello"));
		} catch (NumberFormatException e) {
			throw new SelloException("Posición del sello no válida: " + valores.get("posicionSello"));
		}
		if (posicion < 1 || posicion > 6) {
			throw new SelloException("Posición del sello no válida: " + posicion);
		}
		float x;
		int columna = (posicion - 1) % 3;
		if (columna == 0) {
			x = pagina.getLeft() + MARGEN;
		} else if (columna == 1) {
			x = (pagina.getLeft() + pagina.getRight() - ANCHO) / 2;
		} else {
			x = pagina.getRight() - MARGEN - ANCHO;
		}
		float y = posicion <= 3 ? pagina.getTop() - MARGEN - ALTO : pagina.getBottom() + MARGEN;

		cb.saveState();
		cb.setColorFill(Color.WHITE);
		cb.setColorStroke(Color.BLACK);
		cb.setLineWidth(1f);
		cb.rectangle(x, y, ANCHO, ALTO);
		cb.fillStroke();
		cb.restoreState();

		Font negrita = new Font(fuente, 7f, Font.BOLD);
		Font normal = new Font(fuente, 7f, Font.NORMAL);
		ColumnText texto = new ColumnText(cb);
		texto.setSimpleColumn(x + 4, y + 2, x + ANCHO - 4, y + ALTO - 3);
		texto.setLeading(8.5f);
		texto.setAlignment(Element.ALIGN_CENTER);
		texto.addText(new Paragraph(titulo + "\n", negrita));
		anadir(texto, valores.get("consejeria"), negrita);
		if (valores.get("organismo") != null && !valores.get("organismo").equals(valores.get("consejeria"))) {
			anadir(texto, valores.get("organismo"), normal);
		}
		anadir(texto, valores.get("oficinaRegistro"), normal);
		anadir(texto, valores.get("provincia"), normal);
		anadir(texto, "Nº: " + valor(valores.get("numero")), negrita);
		String fecha = valor(valores.get("fecha"));
		if (valores.get("hora") != null) {
			fecha = fecha + " " + valores.get("hora");
		}
		anadir(texto, "Fecha: " + fecha, normal);
		texto.go();
	}

	private static void anadir(ColumnText texto, String linea, Font fuente) {
		if (linea != null && linea.length() > 0) {
			texto.addText(new Paragraph(linea + "\n", fuente));
		}
	}

	private static String valor(String valor) {
		return valor != null ? valor : "";
	}
}
