/*
 * Rebuilds a signed PDF with a verification stamp under each page, and hands the start and end of
 * a signing process to FirmaBloque and FirmaDatos. generarPDFRegistrado reads every page of the
 * input and draws it shrunk into the upper band of a new A4 page. It reserves that same band in
 * the flow with a fixed-height empty cell, then lets introducirRegistro append the stamp table
 * below it. The stamp shows verification text, signer, date, a configured server value, the
 * encoded document hash, the page counter and a Code 128 barcode of that encoded hash.
 * introducirRegistroFirma builds the same table but writes it at a fixed position on a content
 * layer passed in.
 */
package es.pelvovio.plataforma.firmaDocumentos.impl;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.Barcode128;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import es.pelvovio.plataforma.PTWanda.PTWandaServiceImpl;
import es.pelvovio.plataforma.cifrado.StaticDesEncrypter;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.firmaDocumentos.IFirmaDocumentosService;
import es.pelvovio.plataforma.firmaDocumentos.IRegistroFirma;
import es.pelvovio.plataforma.inicio.Afirma.FirmaBloque;
import es.pelvovio.plataforma.inicio.Afirma.FirmaDatos;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.util.Resources;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.sourceforge.barbecue.Barcode;
import net.sourceforge.barbecue.BarcodeFactory;
import net.sourceforge.barbecue.BarcodeImageHandler;

public class FirmaDocumentosServiceImpl extends PTWandaServiceImpl implements IFirmaDocumentosService {

	/**
	 * Fonts shared by every stamp cell: Courier 7 for labels and values, and Times-Roman 7 on the
	 * next line for the verification text and the page counter.
	 */
	private final Font FONT_GRAL=FontFactory.getFont("Courier", 7, Font.NORMAL);//tamaño 7
	private final Font FONT_ENC=FontFactory.getFont("Times-Roman", 7, Font.NORMAL);//tamaño 7
	/**
	 * Passed to each FirmaBloque that iniciarFirma creates; stays null until setLogService is
	 * called.
	 */
	private ILogService logService;
	
	/**
	 * Uses a new FirmaBloque per call; an ArchitectureException from it is replaced by a new one
	 * built from its message only, so the original stack trace is not carried on.
	 */
	public String[] iniciarFirma(IDocumento doc, String sistema, String procedimiento) throws ArchitectureException {
        FirmaBloque iniciaFirma = new FirmaBloque(getLogService());
        String[] result = null;
		try {
			result = iniciaFirma.registrarSolicitud(doc, sistema, procedimiento);
		} catch (ArchitectureException e){
	    	throw new ArchitectureException(e.getMessage());
	    }	        

	    return result;
	}
    
	/**
	 * A new FirmaDatos is created per call and its result is returned unchanged, with no exception
	 * handling here.
	 */
	public String finalizarFirma(String firma, String certificado, String idTransaccion, String sistema, String procedimiento){
        FirmaDatos terminarFirma = new FirmaDatos();
        return terminarFirma.finalizarFirma(firma, certificado, idTransaccion, sistema, procedimiento);
	    
	}
	    	
	/**
	 * The returned stream holds a complete PDF only once document.close() has run; any failure
	 * while reading, importing or adding content is rethrown as a RuntimeException, so callers
	 * never receive a partial result.
	 */
	public ByteArrayOutputStream generarPDFRegistrado(InputStream docFirmado,IRegistroFirma registro,String sistema,String procedimiento){
		ByteArrayOutputStream docNuevo = new ByteArrayOutputStream();
	    try {
	    	PdfReader reader = new PdfReader(docFirmado);
	    	int numPag = reader.getNumberOfPages();
	    	// A4 is 595 x 842 points; the margins are left 10, right 10, top 15 and bottom 3, so
	    	// the flow starts at y = 842 - 15 = 827.
	    	Document document = new Document(PageSize.A4,10,10,15,3); 
	    	PdfWriter writer = PdfWriter.getInstance(document,docNuevo); 
	    	document.open();
	    	PdfContentByte contentByte = writer.getDirectContent();
	    	PdfPCell celda1 = null;
	    	PdfPTable tabla = null;
	    	// One borderless empty cell, reused on every page, whose 710-point height reserves the
	    	// band that the shrunken original occupies.
	    	PdfPCell celda2 = new PdfPCell();
	    	celda2.setBorder(PdfPCell.NO_BORDER);
	    	cambiaTamano(celda2);
	        // PdfReader pages are 1-based, hence i + 1 both for the import and for the counter;
	        // with 3 pages the stamps read 1/3, 2/3 and 3/3.
	        for (int i = 0;i < numPag;i++){
	        	celda1 = new PdfPCell();
	        	tabla = new PdfPTable(1);
		    	document.newPage();
		    	PdfImportedPage page = writer.getImportedPage(reader,i+1); //importamos la página
		    	// Draws the page directly on the content layer, outside the flow, so only the
		    	// reserved cell added below stops the stamp from overlapping it.
		    	tamanoPdf(page,contentByte); //disminuimos la página original
		    	BaseFont bf = BaseFont.createFont (BaseFont.HELVETICA,
		        	      BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
		        contentByte.beginText();

		        // Establecemos la fuente principal
		        contentByte.setFontAndSize(bf, 10);
		        contentByte.endText();
		    	// The flow starts at y = 827 and the 710-point cell ends at y = 117, which is the
		    	// same band tamanoPdf maps the original into.
		    	tabla.addCell(celda2); //aqui introducimos el tamaño reservado para el pdf original
		    	document.add(tabla);
		    	// A two-column row of 10-point empty cells acts as a gap, so the stamp starts at
		    	// about y = 107. The same cell is added twice because a row with only one of its
		    	// two cells would not be laid out.
		    	tabla = new PdfPTable(2);
		    	celda1.setBorder(PdfPCell.NO_BORDER); //quitamos el borde a la celda
		    	celda1.setFixedHeight(10);
		    	tabla.addCell(celda1);
		    	tabla.addCell(celda1);
		    	document.add(tabla);
		    	
		    	// Must come after both tables, because the stamp is placed in the flow right after
		    	// them.
		    	introducirRegistro(contentByte,document,registro,i+1,numPag,sistema,procedimiento);
	        }
	    		
	
	    document.close();
	    } catch (Exception de){
	    	throw new RuntimeException(de);
	    }

	    return docNuevo;
	}
	    	
	/**
	 * 710 must match the height tamanoPdf scales each page to; change both together.
	 */
	private void cambiaTamano(PdfPCell pd2){
		pd2.setFixedHeight(710);
		}
	
	
	/**
	 * Unlike introducirRegistro, writes the table at an absolute position: left edge x = 75, top
	 * edge y = 100 and width 444, so it spans x = 75 to 519.
	 */
	public void introducirRegistroFirma(PdfContentByte cb,Document document,IRegistroFirma registro,int paginaActual, int numeroPaginasTotales,String sistema,String procedimiento){
		try {
			PdfPCell pd2 = new PdfPCell();
			PdfPTable tablaGrande = null;
			// Relative widths that sum to 10; at 444 points they give about 57.7, 97.7, 155.4,
			// 57.7 and 75.5 points.
			float widths[] = {(float)1.3, (float)2.2,(float)3.5,(float)1.3,(float)1.7};
			tablaGrande = new PdfPTable(widths);
			tablaGrande.setTotalWidth(444);
			String idTransaccion = registro.getHashDocumento();
			// The document hash is passed through StaticDesEncrypter, and the same returned string
			// appears in the header text, in the ID cell and as the barcode content.
			String codificado = StaticDesEncrypter.getInstance().encode(idTransaccion);
		    // First row: VERIFICACION1, the encoded hash, VERIFICACION2, a period and a space,
		    // then VERIFICACION4, spanning all 5 columns.
		    pd2 = new PdfPCell( new Paragraph(registro.getVERIFICACION1()+codificado+registro.getVERIFICACION2()+". "+registro.getVERIFICACION4(),FONT_ENC));
		    pd2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
		    pd2.setColspan(5);
	        tablaGrande.addCell(pd2);
	        // Second row: label (1) + signer name (2) + label (1) + date (1) fills exactly 5
	        // columns. PdfPTable only lays out completed rows, so the colspans must keep every row
	        // at 5.
	        pd2 = new PdfPCell( new Paragraph("FIRMADO POR",FONT_GRAL));
	        pd2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
	        tablaGrande.addCell(pd2);
	        pd2 = new PdfPCell( new Paragraph(registro.getNombreFirmante(),FONT_GRAL));
	        pd2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
	        pd2.setColspan(2);
	        tablaGrande.addCell(pd2);
	        pd2 = new PdfPCell( new Paragraph("FECHA",FONT_GRAL));
	        pd2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
	        tablaGrande.addCell(pd2);
	        // A null registration date makes format throw, which ends the whole stamp. A new
	        // SimpleDateFormat per call means the formatter is never shared between threads.
	        Date fecha = registro.getFechaRegistro();
	        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	        pd2 = new PdfPCell( new Paragraph(sdf.format(fecha),FONT_GRAL));
	        pd2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
	        tablaGrande.addCell(pd2);
	        // Third row: five single-column cells, with the SERVIDOR_FIRMA property value between
	        // the ID label and the encoded hash.
	        pd2 = new PdfPCell( new Paragraph("ID. FIRMA",FONT_GRAL));
	        pd2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
	        tablaGrande.addCell(pd2);
	        pd2 = new PdfPCell( new Paragraph(Resources.getPropiedad("SERVIDOR_FIRMA"),FONT_GRAL));
	        pd2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
	        tablaGrande.addCell(pd2);
	        pd2 = new PdfPCell( new Paragraph(codificado,FONT_GRAL));
	        pd2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
	        tablaGrande.addCell(pd2);
	        pd2 = new PdfPCell( new Paragraph("PÁGINA",FONT_GRAL));
	        pd2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
	        tablaGrande.addCell(pd2);
	        // Page counter such as 3/7, in the same font as the verification text.
	        pd2 = new PdfPCell( new Paragraph(paginaActual+"/"+numeroPaginasTotales,FONT_ENC));
	        pd2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
	        pd2.setColspan(1);
	        tablaGrande.addCell(pd2);
	       

	     // Code 128 barcode built by iText itself, which needs the content layer to create its
	     // image; it is shown at 50% width in a last row spanning all 5 columns.
	     Barcode128 barCode = new Barcode128();
	      barCode.setTextAlignment(Element.ALIGN_CENTER);
	      barCode.setCode(codificado);
	      Image imgBarCode = barCode.createImageWithBarcode(
	            cb, Color.black, Color.BLACK);
	      imgBarCode.setWidthPercentage(50f);
	      pd2 = new PdfPCell(imgBarCode);
	      pd2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
	  	  pd2.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
	  	  pd2.setPaddingTop(2.5f);
	      pd2.setColspan(5);
	     
	      tablaGrande.addCell(pd2);
		     // Rows 0 to -1 means all rows; y = 100 is the table's top edge, so the table extends
		     // downward toward the bottom of the page.
		     tablaGrande.writeSelectedRows(0, -1, 75, 100, cb);
		     }catch(Exception e){
			    	// Failures are only printed, so the caller gets a normal return even when
			    	// nothing was drawn.
			    	e.printStackTrace();
			  }
	}
	    	
	    	
	/**
	 * Builds the same four-row table as introducirRegistroFirma, but adds it to the document flow,
	 * so its position follows whatever was added before it. Failures are rethrown as
	 * RuntimeException, which generarPDFRegistrado wraps again.
	 */
	private void introducirRegistro(PdfContentByte cb,Document document,IRegistroFirma registro,int paginaActual, int numeroPaginasTotales,String sistema,String procedimiento){
		try {
			PdfPCell pd2 = new PdfPCell();
			PdfPTable tablaGrande = null;
			float widths[] = {(float)1.3, (float)2.2,(float)3.5,(float)1.3,(float)1.7};
			tablaGrande = new PdfPTable(widths);
			tablaGrande.setTotalWidth(500);
			String idTransaccion = registro.getHashDocumento();
			String codificado = StaticDesEncrypter.getInstance().encode(idTransaccion);
		    pd2 = new PdfPCell( new Paragraph(registro.getVERIFICACION1()+codificado+registro.getVERIFICACION2()+". "+registro.getVERIFICACION4(),FONT_ENC));
		    pd2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
		    pd2.setColspan(5);
	        tablaGrande.addCell(pd2);
	        pd2 = new PdfPCell( new Paragraph("FIRMADO POR",FONT_GRAL));
	        pd2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
	        tablaGrande.addCell(pd2);
	        pd2 = new PdfPCell( new Paragraph(registro.getNombreFirmante(),FONT_GRAL));
	        pd2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
	        pd2.setColspan(2);
	        tablaGrande.addCell(pd2);
	        pd2 = new PdfPCell( new Paragraph("FECHA",FONT_GRAL));
	        pd2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
	        tablaGrande.addCell(pd2);
	        Date fecha = registro.getFechaRegistro();
	        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	        pd2 = new PdfPCell( new Paragraph(sdf.format(fecha),FONT_GRAL));
	        pd2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
	        tablaGrande.addCell(pd2);
	        pd2 = new PdfPCell( new Paragraph("ID. FIRMA",FONT_GRAL));
	        pd2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
	        tablaGrande.addCell(pd2);
	        pd2 = new PdfPCell( new Paragraph(Resources.getPropiedad("SERVIDOR_FIRMA"),FONT_GRAL));
	        pd2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
	        tablaGrande.addCell(pd2);
	        pd2 = new PdfPCell( new Paragraph(codificado,FONT_GRAL));
	        pd2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
	        tablaGrande.addCell(pd2);
	        pd2 = new PdfPCell( new Paragraph("PÁGINA",FONT_GRAL));
	        pd2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
	        tablaGrande.addCell(pd2);
	        pd2 = new PdfPCell( new Paragraph(paginaActual+"/"+numeroPaginasTotales,FONT_ENC));
	        pd2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
	        pd2.setColspan(1);
	        tablaGrande.addCell(pd2);
	       

	        Barcode barCode = null;
	        // Here the barcode comes from the Barbecue library as an AWT image and is converted to
	        // an iText Image, using Code 128 subset A rather than iText's Barcode128.
	        barCode = BarcodeFactory.createCode128A(codificado);
	        BufferedImage imagenAwt = BarcodeImageHandler.getImage(barCode);
	        Image imagen = Image.getInstance(imagenAwt,null);
	        imagen.setWidthPercentage(50);
	        pd2 = new PdfPCell();
	        pd2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
	        pd2.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
	        // The 150-point left padding moves the half-width image toward the middle of the row;
	        // content added through addElement follows the element's own alignment, not the
	        // cell's.
	        pd2.setPaddingLeft(150.0f);
	        pd2.setColspan(5);
	        pd2.addElement(imagen);
	        tablaGrande.addCell(pd2);		        	  
	     // Added to the flow right after the spacer row, so it sits below the band reserved for
	     // the original page.
	     document.add(tablaGrande);		
		    	
	     }catch(Exception e){
	    	throw new RuntimeException(e);
	  }

		}

	
	
	/**
	 * Matrix (1, 0, 0, 710/842, 0, 117) keeps the width, scales the height to the 710 reserved
	 * points and lifts the page 117 points. An A4 page becomes 710 points tall, spanning y=117 to 827.
	 */
	private void tamanoPdf(PdfImportedPage page,PdfContentByte cb){
		cb.addTemplate(page,1f,0,0,710f/842f, 0, 117);}

	/**
	 * Logger handed to FirmaBloque by iniciarFirma.
	 */
	public ILogService getLogService() {
		return logService;
	}

	public void setLogService(ILogService logService) {
		this.logService = logService;
	}

	}
