/*
 * Builds PDF output from existing PDFs with the iText library. The two static generators read the
 * input bytes held by a Cabecera and draw each source page, shrunk, onto an A4 page. Below each
 * page they lay a signature table showing the page number, signer, date and a verification address
 * taken from getVERIFICACION. The generators differ in scale, offset, spacer height, drawing layer
 * and table rows, and both return null on failure. unirPDF concatenates files given by path into
 * one output file, and eliminarRuta reduces a path to its file name.
 */
package es.pelvovio.plataforma.compulsaTelematica;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.Barcode128;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PRAcroForm;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.SimpleBookmark;

import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class UtilidadesCabecera {
	
	/**
	 * Shared by the static generators, which log their failures here instead of throwing them.
	 */
	static Logger log = LogManager.getLogger(UtilidadesCabecera.class);	
	
	public void Caducado(PdfWriter writer, Document document) throws DocumentException, IOException{
		// Uses the under-content layer, so whatever is set here sits beneath the page's regular
		// content.
		PdfContentByte cb = writer.getDirectContentUnder();
		// saveState and the matching restoreState keep the fill colour and font change from
		// carrying over to later drawing on the same layer.
		cb.saveState();
		Color colo = new Color(212, 208, 200);		
		cb.setColorFill(colo);
		cb.beginText();
		BaseFont helvetica = BaseFont.createFont("Helvetica", BaseFont.CP1252, false);		        
		cb.setFontAndSize(helvetica, 36);
        cb.endText();
        cb.restoreState();
	}
	
	/**
	 * Concatenates the PDF files whose paths are listed in archivos, in list order, into outFile,
	 * and returns the written size in bytes. Any exception is printed and swallowed, so a failed
	 * merge returns 0. An empty list also ends in the catch branch, because no document or writer
	 * is ever created.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public int unirPDF (ArrayList archivos, String outFile) throws Exception{
		int size = 0;
		Document document = null;
		try {		   
			// Running total of pages already copied. Each file's bookmarks are shifted by it so
			// they point at their new positions: after files of 3 and 5 pages, a bookmark to page
			// 2 of the third file becomes page 10.
			int pageOffset = 0;
			ArrayList master = new ArrayList();
			int f = 0;
			Iterator contArchivos = archivos.iterator();
			PdfCopy  writer = null;
			while(contArchivos.hasNext()){
				String contArchivo = (String)contArchivos.next();				
				PdfReader reader = new PdfReader(contArchivo);
				// Replaces named destinations with explicit ones so bookmarks and links still
				// resolve once the pages sit in the merged file.
				reader.consolidateNamedDestinations();				
				int n = reader.getNumberOfPages();				
				List bookmarks = SimpleBookmark.getBookmark(reader);
				if (bookmarks != null){
					if (pageOffset != 0)
						SimpleBookmark.shiftPageNumbers(bookmarks, pageOffset, null);
					master.addAll(bookmarks);
				}
				pageOffset += n;
				// The output is opened only on the first file, whose first page size (with
				// rotation) becomes the document's initial page size.
				if (f == 0){
					document = new Document(reader.getPageSizeWithRotation(1));
					writer = new PdfCopy(document, new FileOutputStream(outFile));
					document.open();
				}
				int i = 0;
				// PdfReader pages are 1-based, so i is raised before use to copy pages 1 through
				// n.
				while (i < n){
					i++;
					PdfImportedPage page = writer.getImportedPage(reader, i);					
					writer.addPage(page);					
				}
				// Form fields are copied only when the source file has an AcroForm.
				PRAcroForm form = reader.getAcroForm();
				if (form != null)
					writer.copyAcroForm(reader);
				f++;
			}
			// Outlines are set only if some file had bookmarks, and before close, which is when
			// they are written out.
			if (!master.isEmpty())
				writer.setOutlines(master);
			document.close();
			// Read after close so the size covers the complete file.
			size = writer.getCurrentDocumentSize();
		}catch(Exception e){
			// Closes a half-written output so the file stream is released; a failure while closing
			// is only printed.
			if (document != null && document.isOpen()) {
				try {
					document.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			e.printStackTrace();			
		}
		return size;
	}
	
	/**
	 * Turns backslashes into slashes, then drops everything up to each slash in turn, leaving the
	 * last path segment. For example, dir\sub\a.pdf becomes a.pdf, a path ending in a slash
	 * becomes empty, and a null argument throws.
	 */
	public String eliminarRuta(String outFile) throws Exception{
		outFile = outFile.replace('\\', '/');
		while (outFile.indexOf('/') != -1) 
			outFile = outFile.substring(outFile.indexOf('/') + 1, outFile.length());
		return outFile;
	}
	
	/**
	 * Builds the full-footer version. Every page of the Cabecera input PDF is redrawn at reduced
	 * size on an A4 page, followed by a table with title, page count, signer and position, centre,
	 * issue date, department, place, code and verification address. Returns the new PDF bytes, or
	 * null after logging when anything fails.
	 */
	public static byte[] obtenerDocumentoPieFirma(Cabecera cabecera, UsuarioWeb user) throws Exception {
		byte[] vectorBytes = null;
		try {
			// Resolved once before the loop and printed on every page.
			String url_verificacion = getVERIFICACION(user);
			byte[] ficheroEntrada = cabecera.getFicheroEntrada();
			String transaccionCODI = cabecera.getTransaccionCODI();						
			
			BaseFont helvetica = BaseFont.createFont("Helvetica", BaseFont.CP1252, false);			
			Font fontArial = new Font(helvetica, 7, Font.NORMAL);
			Phrase frase = new Phrase();
			PdfPCell celda = new PdfPCell(frase);					
			Document document = null;			
			document = new Document();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			// Output goes to an in-memory buffer, which becomes the returned array after close.
			PdfWriter writer = PdfWriter.getInstance(document, buffer);
			document.addCreationDate();
			document.addProducer();
			
			document.open();
			
			// Source pages are drawn on the under-content layer, below the tables added through
			// the document.
			PdfContentByte cb = writer.getDirectContentUnder();
			Barcode128 code128 = new Barcode128();
			code128.setCode(new String(transaccionCODI));
			Image imagenS = code128.createImageWithBarcode(cb,null,null);
			Phrase phraseImagenS = new Phrase(new Chunk(imagenS,0,0));
			PdfPTable datatableCodigo = new PdfPTable(1);
			int[] headerwidthDataTableCodigo = { 100 };
			datatableCodigo.setWidths(headerwidthDataTableCodigo);
			datatableCodigo.setSpacingBefore(0f);
			datatableCodigo.setSpacingAfter(0f);
			datatableCodigo.setWidthPercentage(90);
			datatableCodigo.getDefaultCell().setBorderWidth(0);
			celda = new PdfPCell(phraseImagenS);
			celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			celda.setVerticalAlignment(Element.ALIGN_MIDDLE);
			
			celda.setFixedHeight(40);
			datatableCodigo.addCell(celda);
			
			PdfPTable datatableFirmantes = new PdfPTable(5);
			int[] headerwidthsDataTableFirmantes = { 20, 15, 35, 15, 15 };
			datatableFirmantes.setWidths(headerwidthsDataTableFirmantes);
			datatableFirmantes.setSpacingBefore(0f);
			datatableFirmantes.setSpacingAfter(0f);
			datatableFirmantes.setWidthPercentage(90);
			datatableFirmantes.getDefaultCell().setBorderWidth(0);
			celda = new PdfPCell(new Phrase("FIRMADO POR", fontArial));
			celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			celda.setVerticalAlignment(Element.ALIGN_TOP);
			celda.setColspan(3);
			datatableFirmantes.addCell(celda);
			celda = new PdfPCell(new Phrase("CERT. EXPEDIDO", fontArial));
			celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			celda.setVerticalAlignment(Element.ALIGN_TOP);
			celda.setColspan(1);
			datatableFirmantes.addCell(celda);
			celda = new PdfPCell(new Phrase("CERT. CADUCIDAD", fontArial));
			celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			celda.setVerticalAlignment(Element.ALIGN_TOP);
			celda.setColspan(1);
			datatableFirmantes.addCell(celda);								
			
			// Spacer height: A4 is 842 points tall, so the empty cell is 842 - 185 = 657 points.
			// It pushes the signature table into the strip at the bottom of the page, under the
			// drawn source page.
			float correccion = 185f;
			float altura = (PageSize.A4.getHeight())-correccion;			
			PdfPTable datatableBorde = new PdfPTable(1);
			int[] headerwidthDataTableBorde = { 100 };			    
			datatableBorde.setWidths(headerwidthDataTableBorde);			
			datatableBorde.setSpacingBefore(0f);
			datatableBorde.setSpacingAfter(20f);
			datatableBorde.setWidthPercentage(90);
			datatableBorde.getDefaultCell().setBorderWidth(0);
			celda = new PdfPCell();
			celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			celda.setVerticalAlignment(Element.ALIGN_MIDDLE);
			
			// Only the fixed height makes this empty, borderless cell take up space.
			celda.setFixedHeight(altura);			 
			celda.setBorder(Rectangle.NO_BORDER);
			datatableBorde.addCell(celda);
			
			
			PdfReader reader = new PdfReader(ficheroEntrada);			
			int n = reader.getNumberOfPages();			
			int i = 0;
			float dx, dy;
			int rotation;
			double fEscala;
			// One output page per source page. i is raised first so it runs from 1 to n as
			// PdfReader expects, and it doubles as the printed page number.
			while (i < n){
				String tituloCabecera = "ES COPIA AUTENTICADA ELECTRÓNICAMENTE DEL DOCUMENTO ORIGINAL";
				
				i++;			 
				
				// Factor de escalado de la página original
				fEscala = 0.69;
			
			    // Desplazamiento de la página dentro del A4
			    dx = 48f;
			    dy = 134f; 
				
				Rectangle rect = reader.getPageSizeWithRotation(i);
				rotation = reader.getPageRotation(i);
				// Each axis is fitted to A4 and then scaled by the square root of fEscala, so the
				// drawn area is about fEscala of the fitted area. Taking the smaller factor keeps
				// the aspect ratio. For an A4 source, sqrt(0.69) is about 0.83, so a 595 x 842
				// page is drawn at about 494 x 699.
				float factorx = (PageSize.A4.getWidth() / rect.getWidth())*(float)Math.sqrt(fEscala);
				float factory = (PageSize.A4.getHeight() / rect.getHeight())*(float)Math.sqrt(fEscala);				
				float factor = factorx >= factory ? factory : factorx;				
				// Page rotation is undone by turning the other way: 90 becomes 270 degrees, and 0
				// stays 0.
				float rotate = (rotation == 0) ? 0 : (360 - rotation);
				
				// Turning around the origin moves the image into negative coordinates. The offset
				// is therefore pushed by the scaled page extent, bringing the image back to start
				// near (48, 134). For 90 degrees, the turn sends y down by the scaled height of
				// the rotated page.
				if (rotation == 90){
					dy += rect.getHeight() * factor;
				}else if (rotation == 270){
					dx += rect.getWidth() * factor;
				}else if (rotation == 180){
					dx += rect.getWidth() * factor;
					dy += rect.getHeight() * factor;
				}				
				// Converts degrees to radians. The four values below form the rotate-and-scale
				// matrix that addTemplate receives together with the offset.
				float angle = (float)(rotate * 0.017453292519943295);
				float fxScale = (float)(factor * Math.cos(angle));
				float fxRote = (float)(factor * Math.sin(angle));
				float fyRote = (float)(-factor * Math.sin(angle));
				float fyScale = (float)(factor * Math.cos(angle));
				
				// Una página del documento original
				PdfImportedPage page = writer.getImportedPage(reader, i);									
				
				cb.addTemplate(page, fxScale, fxRote, fyRote, fyScale, dx, dy);
								
				cb.setRGBColorStroke(192,192,192);
				cb.stroke();							
							
				// Ten relative columns, with widths adding to 96. Every row's colspans add to ten:
				// title 8 + page 2, label 2 + signer 8, then 3 + 3 + 2 + 2 twice. The code and
				// verification pairs (1 + 4 each) share the last row.
				PdfPTable datatableCabecera = new PdfPTable(10);			   
			    int[] headerwidthsDatatableCabecera = { 10, 10, 8, 12, 12, 12, 8, 8,8,8 };			    
			    datatableCabecera.setWidths(headerwidthsDatatableCabecera);
			    datatableCabecera.setSpacingBefore(0f);
			    datatableCabecera.setSpacingAfter(0f);
			    datatableCabecera.setWidthPercentage(90);
			    datatableCabecera.getDefaultCell().setBorderWidth(0);
			    
			    // Linea Titulo
			    celda = new PdfPCell(new Phrase(tituloCabecera, fontArial));
			    celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			    celda.setVerticalAlignment(Element.ALIGN_TOP);
			    celda.setColspan(8);
			    datatableCabecera.addCell(celda);
			    celda = new PdfPCell(new Phrase("PÁGINA:  " + i + " / " +  n, fontArial));
			    celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			    celda.setVerticalAlignment(Element.ALIGN_TOP);
			    celda.setColspan(2);
			    datatableCabecera.addCell(celda);
			    
			    // Linea 2
			    celda = new PdfPCell(new Phrase("FIRMADO POR", fontArial));
			    celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			    celda.setVerticalAlignment(Element.ALIGN_TOP);
			    celda.setColspan(2);
			    datatableCabecera.addCell(celda);
			    
			    // The position is appended after " - " only when it is not blank, so NAME with
			    // position ROLE prints "NAME - ROLE".
			    String infoFirmante = cabecera.getFirmante();
			    if(!StringUtils.isBlank(cabecera.getCargo())){
			    	infoFirmante= infoFirmante+" - "+cabecera.getCargo();
			    }
			    
			    celda = new PdfPCell(new Phrase(infoFirmante, fontArial));
			    celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			    celda.setVerticalAlignment(Element.ALIGN_TOP);
			    celda.setColspan(8);
			    datatableCabecera.addCell(celda);
			    
			    // Linea 3
			    celda = new PdfPCell(new Phrase("CENTRO DIRECTIVO", fontArial));
			    celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			    celda.setVerticalAlignment(Element.ALIGN_TOP);
			    celda.setColspan(3);
			    datatableCabecera.addCell(celda);
			    celda = new PdfPCell(new Phrase(cabecera.getCentro(), fontArial));
			    celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			    celda.setVerticalAlignment(Element.ALIGN_TOP);
			    celda.setColspan(3);
			    datatableCabecera.addCell(celda);
			    celda = new PdfPCell(new Phrase("FECHA EMISIÓN", fontArial));
			    celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			    celda.setVerticalAlignment(Element.ALIGN_TOP);
			    celda.setColspan(2);
			    datatableCabecera.addCell(celda);
			    celda = new PdfPCell(new Phrase(cabecera.getFecha(), fontArial));
			    celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			    celda.setVerticalAlignment(Element.ALIGN_TOP);
			    celda.setColspan(2);
			    datatableCabecera.addCell(celda);
			    
			    // Linea 4
			    celda = new PdfPCell(new Phrase("CONSEJERÍA O ENTIDAD ", fontArial));
			    celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			    celda.setVerticalAlignment(Element.ALIGN_TOP);
			    celda.setColspan(3);
			    datatableCabecera.addCell(celda);
			    celda = new PdfPCell(new Phrase(cabecera.getConsejeria(), fontArial));
			    celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			    celda.setVerticalAlignment(Element.ALIGN_TOP);
			    celda.setColspan(3);
			    datatableCabecera.addCell(celda);
			    celda = new PdfPCell(new Phrase("LUGAR DE EMISIÓN ", fontArial));
			    celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			    celda.setVerticalAlignment(Element.ALIGN_TOP);
			    celda.setColspan(2);
			    datatableCabecera.addCell(celda);
			    celda = new PdfPCell(new Phrase(cabecera.getLugar(), fontArial));
			    celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			    celda.setVerticalAlignment(Element.ALIGN_TOP);
			    celda.setColspan(2);
			    datatableCabecera.addCell(celda);
			    
			    // Linea 5
			    celda = new PdfPCell(new Phrase("CÓDIGO", fontArial));
			    celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			    celda.setVerticalAlignment(Element.ALIGN_TOP);
			    celda.setColspan(1);
			    datatableCabecera.addCell(celda);
			    celda = new PdfPCell(new Phrase(cabecera.getId_eni(), fontArial));
			    celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			    celda.setVerticalAlignment(Element.ALIGN_TOP);
			    celda.setColspan(4);
			    datatableCabecera.addCell(celda);
			    
			    // Linea 6
			    celda = new PdfPCell(new Phrase("VERIFICACIÓN", fontArial));
			    celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			    celda.setVerticalAlignment(Element.ALIGN_TOP);
			    celda.setColspan(1);
			    datatableCabecera.addCell(celda);				
			    celda = new PdfPCell(new Phrase(url_verificacion, fontArial));
			    celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			    celda.setVerticalAlignment(Element.ALIGN_TOP);
			    celda.setColspan(4);
			    datatableCabecera.addCell(celda);
				// The spacer goes first so the table lands below it. newPage then starts the next
				// output page, and close after the loop finishes the last one.
				document.add(datatableBorde);				
				document.add(datatableCabecera);
				document.newPage();
			}
			document.close();
			vectorBytes = buffer.toByteArray();
		}catch(Exception e){
			// The exception is logged and null is returned, so callers must check for null rather
			// than catch.
			log.error("La cabecera del documento: no se ha creado correctamente", e);
			return null;
		}
		return vectorBytes;
	}
	
	/* Genera el documento con el pie de firma reducido */
	public static byte[] obtenerPieFirmaReducida(Cabecera cabecera, UsuarioWeb user) throws Exception {
		// Differs from the full variant only in numbers and rows. Pages are drawn at fEscala 0.8
		// (about 0.89 per axis) from offset (48, 95), and the spacer is 842 - 140 = 702 points.
		// The table holds a legal notice, signer, date and time, the transaction value and the
		// verification address. Null is returned on failure.
		byte[] vectorBytes = null;
		try {
			String url_verificacion = getVERIFICACION(user);
			byte[] ficheroEntrada = cabecera.getFicheroEntrada();									
			
			BaseFont helvetica = BaseFont.createFont("Helvetica", BaseFont.CP1252, false);			
			Font fontArial = new Font(helvetica, 7, Font.NORMAL);
			Font fontArial2 = new Font(helvetica, 6.5f, Font.NORMAL);
			Phrase frase = new Phrase();
			PdfPCell celda = new PdfPCell(frase);					
			Document document = null;			
			document = new Document();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			PdfWriter writer = PdfWriter.getInstance(document, buffer);
			document.addCreationDate();
			document.addProducer();
			
			document.open();
			
			// Unlike the full variant, pages go on the direct content above anything the document
			// adds.
			PdfContentByte cb = writer.getDirectContent();
						
			float correccion = 140f;
			float altura = (PageSize.A4.getHeight())-correccion;			
			PdfPTable datatableBorde = new PdfPTable(1);
			int[] headerwidthDataTableBorde = { 100 };			    
			datatableBorde.setWidths(headerwidthDataTableBorde);			
			datatableBorde.setSpacingBefore(0f);
			datatableBorde.setSpacingAfter(20f);
			datatableBorde.setWidthPercentage(90);
			datatableBorde.getDefaultCell().setBorderWidth(0);
			celda = new PdfPCell();
			celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			celda.setVerticalAlignment(Element.ALIGN_MIDDLE);
			
			celda.setFixedHeight(altura);			 
			celda.setBorder(Rectangle.NO_BORDER);
			datatableBorde.addCell(celda);						
			
			PdfReader reader = new PdfReader(ficheroEntrada);			
			int n = reader.getNumberOfPages();			
			int i = 0;
			float dx, dy;
			int rotation;
			double fEscala;
			while (i < n){												
				i++;			 
				
				// Factor de escalado de la página original
				fEscala = 0.8;
			
			    // Desplazamiento de la página dentro del A4
			    dx = 48f;
			    dy = 95f; 
				
				Rectangle rect = reader.getPageSizeWithRotation(i);
				rotation = reader.getPageRotation(i);
				float factorx = (PageSize.A4.getWidth() / rect.getWidth())*(float)Math.sqrt(fEscala);
				float factory = (PageSize.A4.getHeight() / rect.getHeight())*(float)Math.sqrt(fEscala);				
				float factor = factorx >= factory ? factory : factorx;				
				float rotate = (rotation == 0) ? 0 : (360 - rotation);
				
				if (rotation == 90){
					dy += rect.getHeight() * factor;
				}else if (rotation == 270){
					dx += rect.getWidth() * factor;
				}else if (rotation == 180){
					dx += rect.getWidth() * factor;
					dy += rect.getHeight() * factor;
				}				
				float angle = (float)(rotate * 0.017453292519943295);
				float fxScale = (float)(factor * Math.cos(angle));
				float fxRote = (float)(factor * Math.sin(angle));
				float fyRote = (float)(-factor * Math.sin(angle));
				float fyScale = (float)(factor * Math.cos(angle));
				
				// Una página del documento original
				PdfImportedPage page = writer.getImportedPage(reader, i);									
				
				cb.addTemplate(page, fxScale, fxRote, fyRote, fyScale, dx, dy);
								
				cb.setRGBColorStroke(192,192,192);
				cb.stroke();							
							
				// Colspans add to ten per row: notice 8 + page 2, then 2 + 4 + 2 + 2 for signer
				// and date, then 2 + 3 + 5 for verification.
				PdfPTable datatableCabecera = new PdfPTable(10);			   
			    int[] headerwidthsDatatableCabecera = { 10, 10, 8, 12, 12, 12, 8, 8,8,8 };			    
			    datatableCabecera.setWidths(headerwidthsDatatableCabecera);
			    datatableCabecera.setSpacingBefore(0f);
			    datatableCabecera.setSpacingAfter(0f);
			    datatableCabecera.setWidthPercentage(90);
			    datatableCabecera.getDefaultCell().setBorderWidth(0);
			    
			    // Linea Titulo
			    celda = new PdfPCell(new Phrase("Este documento incorpora firma electrónica basada en certificado electrónico "+
			    								"reconocido de acuerdo a la Ley 59/2003, de 19 de diciembre, de firma electrónica ", fontArial2));
			    celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			    celda.setVerticalAlignment(Element.ALIGN_TOP);
			    celda.setColspan(8);
			    datatableCabecera.addCell(celda);			   
			    celda = new PdfPCell(new Phrase(" PÁGINA  " + i + " / " +  n, fontArial));
			    celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			    celda.setVerticalAlignment(Element.ALIGN_TOP);
			    celda.setColspan(2);
			    datatableCabecera.addCell(celda);
			    
			    // Nombre y fecha
			    celda = new PdfPCell(new Phrase("FIRMADO POR", fontArial));
			    celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			    celda.setVerticalAlignment(Element.ALIGN_TOP);
			    celda.setColspan(2);
			    datatableCabecera.addCell(celda);			  
			    // Only the signer name is shown here; the position is not appended.
			    celda = new PdfPCell(new Phrase(cabecera.getFirmante(), fontArial));
			    celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			    celda.setVerticalAlignment(Element.ALIGN_TOP);
			    celda.setColspan(4);
			    datatableCabecera.addCell(celda);			   			    
			    celda = new PdfPCell(new Phrase("FECHA Y HORA", fontArial));
			    celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			    celda.setVerticalAlignment(Element.ALIGN_TOP);
			    celda.setColspan(2);
			    datatableCabecera.addCell(celda);
			    celda = new PdfPCell(new Phrase(cabecera.getFecha(), fontArial));
			    celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			    celda.setVerticalAlignment(Element.ALIGN_TOP);
			    celda.setColspan(2);
			    datatableCabecera.addCell(celda);
			    
			    // Verificacion
			    celda = new PdfPCell(new Phrase("VERIFICACIÓN FIRMA", fontArial));
			    celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			    celda.setVerticalAlignment(Element.ALIGN_TOP);
			    celda.setColspan(2);
			    datatableCabecera.addCell(celda);			    
			    celda = new PdfPCell(new Phrase(cabecera.getTransaccion(), fontArial));
			    celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			    celda.setVerticalAlignment(Element.ALIGN_TOP);
			    celda.setColspan(3);
			    datatableCabecera.addCell(celda);		    
			    celda = new PdfPCell(new Phrase(url_verificacion, fontArial));			    
			    celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			    celda.setVerticalAlignment(Element.ALIGN_TOP);
			    celda.setColspan(5);
			    datatableCabecera.addCell(celda);
											    
				document.add(datatableBorde);				
				document.add(datatableCabecera);
				document.newPage();
			}
			document.close();
			vectorBytes = buffer.toByteArray();
		}catch(Exception e){
			// Unlike the full variant, the exception itself is not passed to the logger.
			log.error("La cabecera del documento: no se ha creado correctamente");
			return null;
		}
		return vectorBytes;
	}
	
	/**
	 * Looks up the verification address: per system when a user is given, otherwise globally. It
	 * falls back to a built-in address when the value is null, empty or contains the
	 * VALOR_NO_ENCONTRADO marker.
	 */
	public static String getVERIFICACION(UsuarioWeb user){
		String verificarFirma = null;
		if(user!=null){
			// The user's system identifier selects a system-specific value of the same property.
			verificarFirma = Resources.getPropiedad("DIRECCION_VERIFICAR_FIRMA", user.getSistema().getIdTrewa(), null, true);
		}else{
			verificarFirma = Resources.getPropiedad("DIRECCION_VERIFICAR_FIRMA");			
		}
		if(verificarFirma!=null && !"".equals(verificarFirma) && !verificarFirma.contains("VALOR_NO_ENCONTRADO")){
			return verificarFirma;
		}else{
			// Dirección por defecto si la propiedad no está configurada
			return "https://ws050.pelvovio.es/verificarFirma/";
		}
	}
}
