/*
 * Draws the running header, footer and page count for each page of an electronic case file PDF, as
 * an iText page-event listener on a PdfWriter. onOpenDocument creates a placeholder template for
 * the total page count and loads the footer font from the font folder, whose path is resolved once
 * into a static field from the Spring web application context. onEndPage draws the page number, a
 * header with logo, case data and barcode, a rule, a two-line footer and two rotated emission-date
 * cells, unless portada is true. onCloseDocument fills the placeholder, so every page shows the
 * final count. The fields read by onEndPage must be set through the setters before the first
 * non-cover page ends.
 */
package es.pelvovio.plataforma.gestionPdf;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.Barcode128;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.File;
import java.io.Serializable;

import javax.servlet.ServletContext;

import org.apache.axis.encoding.Base64;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

/**
 * Clase tipo PdfPageEventHelper para la generación de los documentos PDF
 * de carátula de un expediente electrónico
 * 
 * 
 */

public class MyPdfPageEvent extends PdfPageEventHelper implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Shared placeholder for the total page count: it is created on open, referenced on every page
	 * and written only once, at close.
	 */
	protected PdfTemplate total;
	
	protected BaseFont timesRoman;
	
	/**
	 * Base font taken from the NEWSGOTT font in onOpenDocument, used both to measure and to draw
	 * the page-number text and the total.
	 */
	protected BaseFont newsgott;
	
	public Image headerImage;
	
	public String tituloExp;
	
	public String fechaEmision;
	
	public String numRegistro;
	
	/**
	 * While true, onEndPage draws nothing, so cover pages carry no header or footer; it can be
	 * switched between pages.
	 */
	public boolean portada;
	
	public String numExp;
	
	public Image logo;
	
	public String procedimiento;
	
	public String orgTramitador;
	
	public String direccion;
	
	public String refExp;
	
	/**
	 * Nombre ruta base de instalación del aplicativo. Nota: Esta propiedad es estática y se calcula sólo una vez
	 */
	public static String rutaBaseInstalacion = null;
	
	
	/**
	 * Objeto contiene la fuente tipografica para los textos
	 */	
	private Font fontErasMDBT9;

	
	/**
	 * Objeto contiene la fuente tipografica para los textos
	 */	
	private Font fontErasMDBTGray8;
	

	/**
	 * Objeto contiene la fuente tipografica para los textos
	 */	
	private Font fontErasMDBT10;
	
	/**
	 * Objeto contiene la fuente tipografica para los textos
	 */	
	private Font fontErasMDBTBold11;
	
	/**
	 * Objeto Font que contiene la fuente tipografica para el pie de página
	 */
	private Font fontNewsgott9;
	
	/**
	 * Objeto contiene la fuente tipografica para los textos
	 */	
	private Font fontNewsgott;

	public MyPdfPageEvent() {
		super();
	}

	/**
	 * Sets only the title; the remaining case data comes through the setters.
	 */
	public MyPdfPageEvent(String tituloExp) {
		super();
		this.tituloExp = tituloExp;
	}

	@Override
	public void onOpenDocument(PdfWriter writer, Document document) {
		// The bounding box starts at -20, which widens the template's visible area 20 points to
		// the left of and below its origin, so text drawn at (0,0) is not clipped.
		total = writer.getDirectContent().createTemplate(100, 100);
		total.setBoundingBox(new Rectangle(-20, -20, 100, 100));
		try {
			
			// Resolves the static path first, because the register call below reads the field
			// directly.
			this.getRutaBaseInstalacion();
			
			//Registramos la fuente NEWSGOTT
			FontFactory.register(rutaBaseInstalacion+"NEWSGOTT.TTF","NEWSGOTT");	
			fontNewsgott = FontFactory.getFont("NEWSGOTT", 9, Font.NORMAL, Color.BLACK);	
			
			//Obtenemos el basefont a partir de la Font
			newsgott = fontNewsgott.getBaseFont();	
			
		} catch (Exception e) {
			// Any failure, such as a missing font file or no web application context, is wrapped
			// in ExceptionConverter, a runtime exception, because this callback cannot throw
			// checked exceptions.
			throw new ExceptionConverter(e);
		}
	}

	@Override
	public void onEndPage(PdfWriter writer, Document document) {

		if (!portada) {
			
			Rectangle page = document.getPageSize();

			PdfContentByte cb = writer.getDirectContent();
			// The saveState/restoreState pair keeps this page's font and text settings from
			// leaking into later drawing on the same content.
			cb.saveState();
			String text = "Página " + writer.getPageNumber() + " de ";
			// The page-number baseline sits 20 points below the bottom edge of the text area.
			float textBase = document.bottom() - 20;
			float textSize = newsgott.getWidthPoint(text, 9);

			cb.beginText();
			cb.setFontAndSize(newsgott, 9);

			// The text is right-aligned to end one "0" width before the right edge, and the
			// template is placed at that point to hold the count. For example, with right at 550,
			// a text width of 60 and a "0" width of 5, the text runs from 485 to 545 and the
			// template starts at 545.
			float adjust = newsgott.getWidthPoint("0", 9);
			cb.setTextMatrix(document.right() - textSize - adjust, textBase);
			cb.showText(text);
			cb.endText();
			// The template is added empty here; its digits appear on every page once
			// onCloseDocument writes them.
			cb.addTemplate(total, document.right() - adjust, textBase);
			cb.restoreState();
			
			PdfPTable tablaCentro = null;
			
			try {
				// Scales the logo to fit within 60x60 points, matching the 60-point fixed height
				// of its header cell.
				logo.scaleToFit(60, 60);
				
				//Bar code
				String refExpCod = Base64.encode(refExp.getBytes()); 
				// The barcode content is the Base64 form of refExp's bytes in the platform default
				// charset. With centered text alignment, that encoded string is also printed under
				// the bars.
				Barcode128 shipBarCode = new Barcode128();
				shipBarCode.setTextAlignment(Element.ALIGN_CENTER);
				shipBarCode.setCode(refExpCod);
				Image imgShipBarCode = shipBarCode.createImageWithBarcode(cb, Color.black, Color.BLACK);
				imgShipBarCode.scaleToFit(50, 50);
				
				// A one-column table stacks three rows (title, procedure, case number) to fill the
				// header's middle cell.
				tablaCentro = new PdfPTable(1);
								
				PdfPCell celdaCentro1 = new PdfPCell();
		
				// A continuación insertamos un chunk en cada celda
				Chunk ckExpElec = new Chunk("Expediente Electrónico", getFontErasMDBTBold11());
				Paragraph paragraphExpElec = new Paragraph();
				paragraphExpElec.add(ckExpElec);
				paragraphExpElec.setAlignment(Element.ALIGN_CENTER);
				celdaCentro1.addElement(paragraphExpElec);		
				celdaCentro1.setVerticalAlignment(Element.ALIGN_MIDDLE);
				tablaCentro.addCell(celdaCentro1);

				PdfPCell celdaCentro2 = new PdfPCell();				
				
				Paragraph paragraphProc = new Paragraph();
				Chunk ckProc = new Chunk(procedimiento, getFontErasMDBT9());
				paragraphProc.add(ckProc);
				paragraphProc.setAlignment(Element.ALIGN_CENTER);
				celdaCentro2.addElement(paragraphProc);	
				celdaCentro2.setVerticalAlignment(Element.ALIGN_MIDDLE);
				tablaCentro.addCell(celdaCentro2);
				
				PdfPCell celdaCentro3 = new PdfPCell();				
				
				Chunk ckNumExp = new Chunk(numExp, getFontErasMDBT10());
				Paragraph paragraphNumExp = new Paragraph();
				paragraphNumExp.add(ckNumExp);
				paragraphNumExp.setAlignment(Element.ALIGN_CENTER);
				celdaCentro3.addElement(paragraphNumExp);	
				celdaCentro3.setVerticalAlignment(Element.ALIGN_MIDDLE);				
				celdaCentro3.setFixedHeight(25);
				tablaCentro.addCell(celdaCentro3);

				
				//Creación de la tabla
				PdfPTable tablaCabecera = new PdfPTable(3);
				// Relative widths 40:120:40. With a total width of 500 points, the columns come to
				// 100, 300 and 100.
				int anchoCabecera[] = {40,120,40};
				tablaCabecera.setWidths(anchoCabecera);
				
				//Se añaden las tres celdas de la cabecera
				PdfPCell celdaCabecera1 = new PdfPCell(logo);
				celdaCabecera1.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
				celdaCabecera1.setVerticalAlignment(Element.ALIGN_MIDDLE);
				celdaCabecera1.setFixedHeight(60);
				tablaCabecera.addCell(celdaCabecera1);
				PdfPCell celdaCabecera2 = new PdfPCell(tablaCentro);
				tablaCabecera.addCell(celdaCabecera2);
				PdfPCell celdaCabecera3 = new PdfPCell(imgShipBarCode);
				celdaCabecera3.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
				celdaCabecera3.setVerticalAlignment(Element.ALIGN_MIDDLE);
				tablaCabecera.addCell(celdaCabecera3);
			
				// Configures the behaviour of the table
				tablaCabecera.setTotalWidth(page.getWidth() - document.leftMargin() - document.rightMargin());
				// setTotalWidth must be called before this. Rows 0 to -1 means all rows, written
				// at an absolute position with the top edge 20 points below the top of the page,
				// independent of the document's text flow.
				tablaCabecera.writeSelectedRows(0,-1,document.leftMargin(),page.getHeight()-20, writer.getDirectContent());
			
			} catch (BadElementException e) {
				e.printStackTrace();
			} catch (DocumentException e) {
				e.printStackTrace();
			}
			
			// A single empty cell showing only its top border draws a horizontal rule across the
			// text width.
			PdfPTable tablaLinea = new PdfPTable(1);
			
			Paragraph parrafoLinea = new Paragraph();
			parrafoLinea.setAlignment(Element.ALIGN_CENTER);
			
			PdfPCell celdaLinea = new PdfPCell();
			celdaLinea.addElement(parrafoLinea);
			celdaLinea.setBorder(Rectangle.TOP);
			tablaLinea.addCell(celdaLinea);
			
			// Configures the behaviour of the table
			tablaLinea.setTotalWidth(page.getWidth() - document.leftMargin() - document.rightMargin());
			// Both the rule and the footer table are written with their top at bottomMargin, so
			// the footer lines start directly under the rule.
			tablaLinea.writeSelectedRows(0,-1,document.leftMargin(),document.bottomMargin(), writer.getDirectContent());
			
			
			//Tabla con dos lineas para el pie de página
			PdfPTable tablaPie = new PdfPTable(1);		
			// With one column, any single relative width gives that column the full table width.
			int anchoPie[] = {2000};		
			try {
				tablaPie.setWidths(anchoPie);
			} catch (DocumentException e) {
				e.printStackTrace();
			}
			
			//Primera linea de la tabla del pie
			Phrase parteIzq1 = new Phrase(orgTramitador, getFontNewsgott9());
			Paragraph parrafoIzq1 = new Paragraph();
			parrafoIzq1.add(parteIzq1);
			parrafoIzq1.setAlignment(Element.ALIGN_LEFT);
			PdfPCell celdaIzq1 = new PdfPCell();
			celdaIzq1.addElement(parrafoIzq1);
			celdaIzq1.setBorder(Rectangle.NO_BORDER);
			tablaPie.addCell(celdaIzq1);
			
			//Segunda linea de la tabla del pie
			Phrase parteIzq2 = new Phrase(direccion, getFontNewsgott9());
			Paragraph parrafoIzq2 = new Paragraph();
			parrafoIzq2.add(parteIzq2);
			parrafoIzq2.setAlignment(Element.ALIGN_LEFT);
			PdfPCell celdaIzq2 = new PdfPCell();
			celdaIzq2.addElement(parrafoIzq2);		
			celdaIzq2.setBorder(Rectangle.NO_BORDER);
			tablaPie.addCell(celdaIzq2);
			
			//Configura comportamiento de la tabla
			tablaPie.setTotalWidth(page.getWidth() - document.leftMargin() - document.rightMargin());
			tablaPie.writeSelectedRows(0,-1,document.leftMargin(), document.bottomMargin(), writer.getDirectContent());
			
			//Tabla para las fechas verticales
			PdfPTable tablaVertical = new PdfPTable(1);
			
			//Primera celda
			Phrase fraseFechaEmision1 = new Phrase("Expediente electrónico generado el " + fechaEmision, getFontErasMDBTGray8());
			Paragraph parrafofraseFechaEmision1 = new Paragraph(fraseFechaEmision1);
			parrafofraseFechaEmision1.setAlignment(Element.ALIGN_CENTER);
			PdfPCell celdaVertical1 = new PdfPCell();
			celdaVertical1.addElement(parrafofraseFechaEmision1);
			// Rotating the cell by 90 degrees makes the date text run vertically; the fixed height
			// of 250 sets its length along the page.
			celdaVertical1.setRotation(90);
			celdaVertical1.setFixedHeight(250);
			celdaVertical1.setVerticalAlignment(Element.ALIGN_TOP);
			celdaVertical1.setBorder(Rectangle.NO_BORDER);
			tablaVertical.addCell(celdaVertical1);
			
			//Segunda celda
			Phrase fraseFechaEmision2 = new Phrase("Expediente electrónico generado el " + fechaEmision, getFontErasMDBTGray8());
			Paragraph parrafofraseFechaEmision2 = new Paragraph(fraseFechaEmision2);
			parrafofraseFechaEmision2.setAlignment(Element.ALIGN_CENTER);
			PdfPCell celdaVertical2 = new PdfPCell();
			celdaVertical2.addElement(parrafofraseFechaEmision2);
			celdaVertical2.setRotation(90);
			celdaVertical2.setFixedHeight(250);
			celdaVertical2.setVerticalAlignment(Element.ALIGN_TOP);
			celdaVertical2.setBorder(Rectangle.NO_BORDER);
			tablaVertical.addCell(celdaVertical2);
			
			tablaVertical.setHeaderRows(400);
			
			//Fijar ancho y posición
			tablaVertical.setTotalWidth(50);
			// A 50-point-wide strip placed 20 points left of the left margin, with its top 190
			// points below the top of the page.
			tablaVertical.writeSelectedRows(0,-1,document.leftMargin()-20,page.getHeight()-190, writer.getDirectContent());			
	
		}
	}
	
	
	@Override
	public void onCloseDocument(PdfWriter writer, Document document) {
		// Runs once, after the last page. By then getPageNumber is one past the final page, so
		// subtracting one gives the count; after 5 pages it returns 6 and "5" is written. Cover
		// pages are included in this count.
		total.beginText();	
		total.setFontAndSize(newsgott, 9);						
		total.setTextMatrix(0, 0);
		total.showText(String.valueOf(writer.getPageNumber() - 1));
		total.endText();
	}
	
	/**
	 * Recupera ruta de base de instalación
	 * 
	 * @return ruta del directorio de fuentes de la aplicación
	 */
	public String getRutaBaseInstalacion() {
		// Computed on the first call and cached in the static field, then reused by every instance
		// and every later document.
		if (rutaBaseInstalacion == null) {
			WebApplicationContext wac = ContextLoader.getCurrentWebApplicationContext();
			ServletContext sc = wac.getServletContext();
			// getRealPath of the separator gives the web application's root directory on disk. The
			// template and fuentesJA subfolders are then appended, ending with a separator so file
			// names can be concatenated directly.
			rutaBaseInstalacion = sc.getRealPath(File.separator) + File.separator;
			rutaBaseInstalacion = rutaBaseInstalacion + "template" + File.separator + "fuentesJA" + File.separator;
		}
		return rutaBaseInstalacion;
	}
	
	
	/**
	 * Obtenemos fuente para el título de la cabecera
	 * @return fuente ERASM negrita de 11 puntos
	 */
	public Font getFontErasMDBTBold11() {
		
		getRutaBaseInstalacion();
		
		// Every call registers erasm.TTF under the alias ERASM again and builds a new Font. The
		// field keeps only the most recent result.
		FontFactory.register(rutaBaseInstalacion+"erasm.TTF","ERASM");	
		fontErasMDBTBold11 = FontFactory.getFont("ERASM", 11, Font.BOLD, Color.BLACK);
		
		return fontErasMDBTBold11;
		
	}
	
	
	/**
	 * Obtenemos fuente para el procedimiento
	 * @return fuente ERASM de 9 puntos
	 */
	public Font getFontErasMDBT9() {
		
		getRutaBaseInstalacion();
		
		// Same register-and-build pattern as the bold getter, at 9 points normal weight, used for
		// the procedure row.
		FontFactory.register(rutaBaseInstalacion+"erasm.TTF","ERASM");	
		fontErasMDBT9 = FontFactory.getFont("ERASM", 9, Font.NORMAL, Color.BLACK);
		
		return fontErasMDBT9;
		
	}
		
	/**
	 * Obtenemos fuente para las fechas verticales
	 * @return fuente ERASM gris de 8 puntos
	 */
	public Font getFontErasMDBTGray8() {
		
		getRutaBaseInstalacion();
		
		FontFactory.register(rutaBaseInstalacion+"erasm.TTF","ERASM");	
		// Gray is what sets the emission-date text apart from the black header and footer text.
		fontErasMDBTGray8 = FontFactory.getFont("ERASM", 8, Font.NORMAL, Color.GRAY);
		
		return fontErasMDBTGray8;	
		
	}
	
	
	/**
	 * Obtenemos fuente para el numero de expediente
	 * @return fuente ERASM de 10 puntos
	 */
	public Font getFontErasMDBT10() {
		
		getRutaBaseInstalacion();
		
		FontFactory.register(rutaBaseInstalacion+"erasm.TTF","ERASM");	
		fontErasMDBT10 = FontFactory.getFont("ERASM", 10, Font.NORMAL, Color.BLACK);
		
		return fontErasMDBT10;
		
	}
	
	/**
	 * Obtenemos fuente para el pie de página
	 * @return fuente NEWSGOTT de 9 puntos
	 */
	public Font getFontNewsgott9() {
		
		getRutaBaseInstalacion();
		
		// Registers the same NEWSGOTT file as onOpenDocument, but returns a Font for footer cells
		// instead of a BaseFont for direct text.
		FontFactory.register(rutaBaseInstalacion+"NEWSGOTT.TTF","NEWSGOTT");	
		fontNewsgott9 = FontFactory.getFont("NEWSGOTT", 9, Font.NORMAL, Color.BLACK);
		
		return fontNewsgott9;
		
		
	}

	
	public void setTituloExp(String tituloExp) {
		this.tituloExp = tituloExp;
	}

	public void setFechaEmision(String fechaEmision) {
		this.fechaEmision = fechaEmision;
	}

	public void setNumRegistro(String numRegistro) {
		this.numRegistro = numRegistro;
	}

	/**
	 * Can be changed between pages to turn header and footer drawing off (true) or on (false) for
	 * the pages that follow.
	 */
	public void setPortada(boolean portada) {
		this.portada = portada;
	}


	public void setNumExp(String numExp) {
		this.numExp = numExp;
	}

	/**
	 * The logo is scaled in place by onEndPage on every non-cover page, so the same Image object
	 * is reused each time.
	 */
	public void setLogo(Image logo) {
		this.logo = logo;
	}

	public void setProcedimiento(String procedimiento) {
		this.procedimiento = procedimiento;
	}

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public String getOrgTramitador() {
		return orgTramitador;
	}

	public void setOrgTramitador(String orgTramitador) {
		this.orgTramitador = orgTramitador;
	}

	public String getRefExp() {
		return refExp;
	}

	/**
	 * Read by onEndPage to build the barcode on each non-cover page, so it must be set before the
	 * first such page ends.
	 */
	public void setRefExp(String refExp) {
		this.refExp = refExp;
	}

}
