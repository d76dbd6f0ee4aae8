/*
 * Decorates every page of a PDF built with iText (com.lowagie) as an iText page event.
 * onOpenDocument creates an empty template for the total page count and loads the NEWSGOTT font.
 * onEndPage then draws, on each page while portada is false, a "Página N de" counter with that
 * template beside it, a header with logo, texts and a Code 128 barcode, a ruled footer, and a
 * signature record added through a Spring bean. It also draws a rotated issue-date label.
 * onCloseDocument finally writes the page count into the template, so every page shows the final
 * total. The public fields must be set before pages end, and onOpenDocument must run first because
 * it sets total and newsgott.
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

import es.pelvovio.plataforma.firmaDocumentos.IFirmaDocumentosService;
import es.pelvovio.plataforma.firmaDocumentos.IRegistroFirma;

import java.awt.Color;
import java.io.File;
import java.io.Serializable;

import javax.servlet.ServletContext;

import org.apache.axis.encoding.Base64;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

public class MyPdfPageEventFirma extends PdfPageEventHelper implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Template placed on every page before the total is known and filled once in onCloseDocument;
	 * one shared object, so every page shows the same number.
	 */
	protected PdfTemplate total;
    protected BaseFont timesRoman;
    protected BaseFont newsgott;
    public Image headerImage;
    public String tituloExp;
    public String fechaEmision;
    public String numRegistro;
    public boolean portada;
    public String numExp;
    public Image logo;
    public String procedimiento;
    public String orgTramitador;
    public String direccion;
    public String refExp;
    /**
     * Static, so the font folder is computed once and shared by all instances.
     */
    public static String rutaBaseInstalacion;
    public IRegistroFirma registro;
    public String sistema;
    /**
     * Must be non-null before onEndPage runs, because it is unboxed in the arithmetic passed to
     * the signature service.
     */
    public Integer numeroTotalPaginas;
    
    private Font fontErasMDBT9;
    private Font fontErasMDBTGray8;
    private Font fontErasMDBT10;
    private Font fontErasMDBTBold11;
    private Font fontNewsgott9;
    private Font fontNewsgott;
    
    public MyPdfPageEventFirma(){}
    
    public MyPdfPageEventFirma(String tituloExp){
    	this.tituloExp=tituloExp;
    }
    
    @Override
    public void onOpenDocument(PdfWriter writer, Document document) {
    	// The bounding box starting at -20 lets the digits drawn at origin 0,0 on close extend
    	// past the template's lower-left corner without being clipped.
    	total = writer.getDirectContent().createTemplate(100, 100);
        total.setBoundingBox(new Rectangle(-20, -20, 100, 100));
        try {
        	getRutaBaseInstalacion();
			FontFactory.register(rutaBaseInstalacion +"NEWSGOTT.TTF", "NEWSGOTT");
        	fontNewsgott = FontFactory.getFont("NEWSGOTT", 9, Font.NORMAL, Color.BLACK);
        	newsgott = fontNewsgott.getBaseFont();
		} catch (Exception e) {
			throw new ExceptionConverter(e);
		}
    }
    
    @Override
    public void onEndPage(PdfWriter writer, Document document) {
    	// The check runs per page, so changing portada between pages decides page by page whether
    	// anything is drawn.
    	if(!portada){
	        Rectangle page = document.getPageSize();
	        PdfContentByte cb = writer.getDirectContent();
	        cb.saveState();
	        String text ="Página " + writer.getPageNumber() + " de ";
	        float textBase = document.bottom() -20;
	        float textSize = newsgott.getWidthPoint(text, 9);
	        cb.beginText();
	        cb.setFontAndSize(newsgott, 9);
	        float adjust = newsgott.getWidthPoint("0", 9);
		    // The text ends one digit width short of the right margin, and the template fills that
		    // gap. Example: text width 40 and "0" width 5 give text from right-45 and the template
		    // at right-5.
		    cb.setTextMatrix(document.right() - textSize - adjust, textBase);
		    cb.showText(text);
		    cb.endText();
		    cb.addTemplate(total, document.right() - adjust, textBase);
		    cb.restoreState();
		    
		    PdfPTable tablaCentro = null;
			try {
				// logo and refExp must be non-null; a NullPointerException here is not caught by
				// the two catch blocks below and propagates out of the event.
				Image imgShipBarCode = null;
				logo.scaleToFit(60,60);
				// The barcode carries the Base64 form of refExp's bytes in the platform default
				// charset, not the raw reference.
				String refExpCod=Base64.encode(refExp.getBytes());
				Barcode128 shipBarCode = new Barcode128();
				shipBarCode.setTextAlignment(Element.ALIGN_CENTER);
				shipBarCode.setCode(refExpCod);
				imgShipBarCode = shipBarCode.createImageWithBarcode(cb, Color.black, Color.BLACK);
				imgShipBarCode.scaleToFit(50,50);
				
				tablaCentro=new PdfPTable(1);
				PdfPCell celdaCentro1=new PdfPCell();
				Chunk ckExpElec = new Chunk("Expediente Electrónico", getFontErasMDBTBold11());
				Paragraph paragraphExpElec = new Paragraph();
				paragraphExpElec.add(ckExpElec);
				paragraphExpElec.setAlignment(Paragraph.ALIGN_CENTER);
				celdaCentro1.addElement(paragraphExpElec);
				celdaCentro1.setVerticalAlignment(Element.ALIGN_MIDDLE);
				tablaCentro.addCell(celdaCentro1);
				
				PdfPCell celdaCentro2=new PdfPCell();
				Paragraph paragraphProc= new Paragraph();
				Chunk ckProc = new Chunk(procedimiento, getFontErasMDBT9());
				paragraphProc.add(ckProc);
				paragraphProc.setAlignment(Paragraph.ALIGN_CENTER);
				celdaCentro2.addElement(paragraphProc);
				celdaCentro2.setVerticalAlignment(Element.ALIGN_MIDDLE);
				tablaCentro.addCell(celdaCentro2);
				
				PdfPCell celdaCentro3=new PdfPCell();
				Chunk ckNumExp = new Chunk(numExp, getFontErasMDBT10());
				Paragraph paragraphNumExp= new Paragraph();
				paragraphNumExp.add(ckNumExp);
				paragraphNumExp.setAlignment(Paragraph.ALIGN_CENTER);
				celdaCentro3.addElement(paragraphNumExp);
				celdaCentro3.setVerticalAlignment(Element.ALIGN_MIDDLE);
				celdaCentro3.setFixedHeight(25);
				tablaCentro.addCell(celdaCentro3);
				
				PdfPTable tablaCabecera=new PdfPTable(3);
				// Relative widths 40:120:40 give the columns 1/5, 3/5 and 1/5 of the total width;
				// for a width of 500 that is 100, 300 and 100 points.
				int[] widths = new int[3];
				widths[0]=40;
				widths[1]=120;
				widths[2]=40;
				tablaCabecera.setWidths(widths);
				
				PdfPCell celdaCabecera1 = new PdfPCell(logo);
				celdaCabecera1.setHorizontalAlignment(Element.ALIGN_CENTER);
				celdaCabecera1.setVerticalAlignment(Element.ALIGN_MIDDLE);
				celdaCabecera1.setFixedHeight(60);
				
				PdfPCell celdaCabecera2 =new PdfPCell(tablaCentro);
				PdfPCell celdaCabecera3 =new PdfPCell(imgShipBarCode);
				celdaCabecera3.setHorizontalAlignment(Element.ALIGN_CENTER);
				celdaCabecera3.setVerticalAlignment(Element.ALIGN_MIDDLE);
				
				tablaCabecera.addCell(celdaCabecera1);
				tablaCabecera.addCell(celdaCabecera2);
				tablaCabecera.addCell(celdaCabecera3);
				
				// The total width must be set before writeSelectedRows, because absolute writing
				// needs it. It is the page width minus both margins.
				tablaCabecera.setTotalWidth(page.getWidth()-document.leftMargin()-document.rightMargin());
				
				// Writes all rows (0 to -1) with the table's top edge 20 points below the top of
				// the page.
				tablaCabecera.writeSelectedRows(0, -1, document.leftMargin(), page.getHeight()-20, writer.getDirectContent());
			} catch (BadElementException e) {
				e.printStackTrace();
			} catch (DocumentException e) {
				e.printStackTrace();
			}
			
		    PdfPTable tablaLinea=new PdfPTable(1);
		    Paragraph parrafoLinea = new Paragraph();
		    parrafoLinea.setAlignment(Paragraph.ALIGN_CENTER);
		    PdfPCell celdaLinea=new PdfPCell();
		    celdaLinea.addElement(parrafoLinea);
		    celdaLinea.setBorder(Rectangle.TOP);
		    tablaLinea.addCell(celdaLinea);
		    tablaLinea.setTotalWidth(page.getWidth()-document.leftMargin()-document.rightMargin());
		    // On the first call this uses the document's original bottom margin. From the second
		    // call on, the margin is already 160 because of the setMargins call below.
		    tablaLinea.writeSelectedRows(0, -1, document.leftMargin(), document.bottomMargin(), writer.getDirectContent());
		    
		    PdfPTable tablaPie=new PdfPTable(1);
			int[] widthsTablaPie = new int[1];
			// With a single column, this relative width gives that column the whole table width.
			widthsTablaPie[0]=2000;
			try {
				tablaPie.setWidths(widthsTablaPie);
			} catch (DocumentException e1) {
				e1.printStackTrace();
			}
			
			Phrase parteIzq1 = new Phrase(orgTramitador, getFontNewsgott9());
			Paragraph parrafoIzq1 = new Paragraph();
			parrafoIzq1.add(parteIzq1);
			parrafoIzq1.setAlignment(Paragraph.ALIGN_LEFT);
			PdfPCell celdaIzq1 = new PdfPCell();
			celdaIzq1.addElement(parrafoIzq1);
			celdaIzq1.setBorder(Rectangle.NO_BORDER);
			tablaPie.addCell(celdaIzq1);
			
			Phrase parteIzq2 = new Phrase(direccion, getFontNewsgott9());
			Paragraph parrafoIzq2 = new Paragraph();
			parrafoIzq2.add(parteIzq2);
			parrafoIzq2.setAlignment(Paragraph.ALIGN_LEFT);
			PdfPCell celdaIzq2 = new PdfPCell();
			celdaIzq2.addElement(parrafoIzq2);
			celdaIzq2.setBorder(Rectangle.NO_BORDER);
			tablaPie.addCell(celdaIzq2);
			
			
			tablaPie.setTotalWidth(page.getWidth()-document.leftMargin()-document.rightMargin());
			// Sets the bottom margin to 160 for this footer and for all pages laid out afterwards;
			// the footer rows below hang from that height.
			document.setMargins(document.leftMargin(), document.rightMargin(), document.topMargin(), 160);
			tablaPie.writeSelectedRows(0, -1, document.leftMargin(), document.bottomMargin(), writer.getDirectContent());
			
			// Needs a running Spring web application context holding a bean named
			// firmaDocumentosService. Outside a web container the lookup has no context to use.
			WebApplicationContext context = ContextLoader.getCurrentWebApplicationContext();
			IFirmaDocumentosService firmaDocumentosService = (IFirmaDocumentosService)context.getBean("firmaDocumentosService");
			// Passes numeroTotalPaginas plus one as the page total, together with the current page
			// number and the signature record.
			firmaDocumentosService.introducirRegistroFirma(writer.getDirectContent(),document,registro,writer.getPageNumber()
					,numeroTotalPaginas+1,sistema, procedimiento);
			
			PdfPTable tablaVertical=new PdfPTable(1);
			
			Phrase fraseFechaEmision1 = new Phrase("Expediente electrónico generado el "+fechaEmision, getFontErasMDBTGray8());
			Paragraph parrafofraseFechaEmision1 = new Paragraph(fraseFechaEmision1);
			parrafofraseFechaEmision1.setAlignment(Paragraph.ALIGN_CENTER);
			PdfPCell celdaVertical1=new PdfPCell();
			celdaVertical1.addElement(parrafofraseFechaEmision1);
			// Rotating each 250-point cell by 90 degrees makes the issue date read vertically
			// along the left side.
			celdaVertical1.setRotation(90);
			celdaVertical1.setFixedHeight(250);
			celdaVertical1.setVerticalAlignment(Element.ALIGN_TOP);
			celdaVertical1.setBorder(Rectangle.NO_BORDER);
			tablaVertical.addCell(celdaVertical1);
			
			Phrase fraseFechaEmision2 = new Phrase("Expediente electrónico generado el "+fechaEmision, getFontErasMDBTGray8());
			Paragraph parrafofraseFechaEmision2 = new Paragraph(fraseFechaEmision2);
			parrafofraseFechaEmision2.setAlignment(Paragraph.ALIGN_CENTER);
			PdfPCell celdaVertical2=new PdfPCell();
			celdaVertical2.addElement(parrafofraseFechaEmision2);
			celdaVertical2.setRotation(90);
			celdaVertical2.setFixedHeight(250);
			celdaVertical2.setVerticalAlignment(Element.ALIGN_TOP);
			celdaVertical2.setBorder(Rectangle.NO_BORDER);
			tablaVertical.addCell(celdaVertical2);
			
			tablaVertical.setHeaderRows(400);
			
			tablaVertical.setTotalWidth(50);
			// Placed 20 points left of the left margin, with its top 190 points below the top of
			// the page.
			tablaVertical.writeSelectedRows(0, -1, document.leftMargin()-20,  page.getHeight()-190, writer.getDirectContent());
    	}
    }
    
    @Override
    public void onCloseDocument(PdfWriter writer, Document document) {
        total.beginText();
        total.setFontAndSize(newsgott, 9);
        total.setTextMatrix(0, 0);
        // At close, the writer's page number is one past the last page written, so subtracting one
        // gives the page count; for a 7-page document it reads 8 and writes "7".
        total.showText(String.valueOf(writer.getPageNumber() - 1));
        total.endText();
    }
    
    /**
	 * Obtiene la ruta base de instalación de la aplicación
	 * @return String con la ruta base.
	 */
	public String getRutaBaseInstalacion(){
		// The path is computed only on the first call. It is the servlet context's real root path
		// followed by template/fuentesJA and a trailing separator, so the font file names can be
		// appended directly.
		if(rutaBaseInstalacion==null){
			
			WebApplicationContext wac = ContextLoader.getCurrentWebApplicationContext();
			ServletContext sc = wac.getServletContext();
			rutaBaseInstalacion = sc.getRealPath(File.separator) + File.separator;
			rutaBaseInstalacion =  rutaBaseInstalacion +"template"+File.separator+"fuentesJA"+File.separator;
		}
		
		return rutaBaseInstalacion;
	}
	
	/**
	 * Each call registers the ERASM file again and builds a new Font, so the field keeps only the
	 * latest one. The same pattern holds for the getters below.
	 */
	public Font getFontErasMDBTBold11(){
		
		getRutaBaseInstalacion();
		FontFactory.register(rutaBaseInstalacion +"erasm.TTF", "ERASM");
		fontErasMDBTBold11 = FontFactory.getFont("ERASM", 11, Font.BOLD, Color.BLACK);

		return fontErasMDBTBold11;

	}
	
	public Font getFontErasMDBT9(){
		
		getRutaBaseInstalacion();
		FontFactory.register(rutaBaseInstalacion +"erasm.TTF", "ERASM");
		fontErasMDBT9 = FontFactory.getFont("ERASM", 9, Font.NORMAL, Color.BLACK);

		return fontErasMDBT9;

	}
	public Font getFontErasMDBTGray8(){
		
		getRutaBaseInstalacion();
		FontFactory.register(rutaBaseInstalacion +"erasm.TTF", "ERASM");
		// Gray variant used for the rotated issue-date text.
		fontErasMDBTGray8 = FontFactory.getFont("ERASM", 8, Font.NORMAL, Color.GRAY);

		return fontErasMDBTGray8;

	}
	public Font getFontErasMDBT10(){
		
		getRutaBaseInstalacion();
		FontFactory.register(rutaBaseInstalacion +"erasm.TTF", "ERASM");
		fontErasMDBT10 = FontFactory.getFont("ERASM", 10, Font.NORMAL, Color.BLACK);

		return fontErasMDBT10;

	}
	public Font getFontNewsgott9(){
		
		getRutaBaseInstalacion();
		// Registers the same NEWSGOTT file that onOpenDocument loads. This lets footer text use it
		// without depending on that earlier call.
		FontFactory.register(rutaBaseInstalacion +"NEWSGOTT.TTF", "NEWSGOTT");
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
	public void setPortada(boolean portada) {
		this.portada = portada;
	}
	public void setNumExp(String numExp) {
		this.numExp = numExp;
	}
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

	public void setRefExp(String refExp) {
		this.refExp = refExp;
	}

	public IRegistroFirma getRegistro() {
		return registro;
	}

	public void setRegistro(IRegistroFirma registro) {
		this.registro = registro;
	}

	public String getSistema() {
		return sistema;
	}

	public void setSistema(String sistema) {
		this.sistema = sistema;
	}

	public Integer getNumeroTotalPaginas() {
		return numeroTotalPaginas;
	}

	public void setNumeroTotalPaginas(Integer numeroTotalPaginas) {
		this.numeroTotalPaginas = numeroTotalPaginas;
	}
	    
	 
	
	
	
}
