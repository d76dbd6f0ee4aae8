/*
 * Builds stamped PDF copies of a signed document. generarPDFCompulsado passes the stream, the
 * record and the user to a document utility, along with the root organism found by walking up the
 * hierarchy from the signing unit. generarPDFRegistrado redraws every source page, scaled, onto a
 * new A4 page. Below spacer tables it adds a stamp table with the record texts, the root
 * organism's description and a Code 128 barcode of the encoded document hash. The page loop and
 * the stamp helper share one Document and one PdfContentByte, so each page's stamp is added after
 * that page's template and spacers.
 */
package es.pelvovio.plataforma.compulsaTelematica.impl;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.Barcode128;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import es.pelvovio.plataforma.cifrado.StaticDesEncrypter;
import es.pelvovio.plataforma.compulsaTelematica.ICompulsaTelematicaService;
import es.pelvovio.plataforma.compulsaTelematica.IRegistroCompulsa;
import es.pelvovio.plataforma.compulsaTelematica.UtilidadesDocumento;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.trapi.trapiui.tpo.TrOrganismo;
import trewa.exception.TrException;

public class CompulsaTelematicaServiceImpl extends
		ConfiguracionTramitacionServiceImpl implements
		ICompulsaTelematicaService {

	/**
	 * Built once per instance: 7-point Courier plain for stamp values and bold for labels, and
	 * Times-Roman for the header, page counter and verification rows.
	 */
	private final Font FONT_GRAL = FontFactory.getFont("Courier",
			7, Font.NORMAL);
	private final Font FONT_GRAL_N = FontFactory.getFont("Courier",
			7, Font.BOLD);
	private final Font FONT_ENC = FontFactory.getFont("Times-Roman", 7,
			Font.NORMAL);


	@Override
	public byte[] generarPDFCompulsado(InputStream docFirmado,
			IRegistroCompulsa registro, UsuarioWeb user) {
		// Stays null when the lookup or the build throws, because the catch only prints the trace,
		// so callers receive null instead of an exception.
		byte[] docNuevo = null;
		try {
			// new Long parses the signing unit id string, so a null or non-numeric id throws
			// NumberFormatException, which ends in the catch and a null result.
			TrOrganismo orgPadre = obtenerOrganismoPadre(new Long(registro
					.getUnidadOrgFirmante()));
			UtilidadesDocumento utilidad = new UtilidadesDocumento();
			docNuevo = utilidad
					.obtenerDocumento(docFirmado, registro, user, orgPadre);



		} catch (Exception de) {
			de.printStackTrace();
		}
		return docNuevo;
	}

	/*
	 * Metodo para obtener el organismo raiz del organismo indicado: se sube
	 * recursivamente por los organismos padre hasta llegar al que no tiene padre
	 * */
	private TrOrganismo obtenerOrganismoPadre(Long idOrgHijo) throws TrException {

		ClausulaWhere where = new ClausulaWhere();
		TrOrganismo orgPadre = null;
		where.addExpresion(TrOrganismo.CAMPO_REFORGANISMO,
				OperadorWhere.OP_IGUAL, idOrgHijo.toString());
		// Only the first organism whose reference equals the id is used; if none matches, null is
		// returned, even partway up the chain.
		TrOrganismo orgs[] = getApiUI().obtenerOrganismos(null, where, null);
		if (orgs !=null && orgs.length > 0) {
			// Example: unit 12 has parent 3, and 3 has no parent, so the call for 12 recurses once
			// and returns organism 3.
			if (orgs[0].getREFORGPADRE() !=null ){
				Long refOrgPadre = new Long(orgs[0].getREFORGPADRE().toString());
				orgPadre = obtenerOrganismoPadre(refOrgPadre);
			}else{
				orgPadre =orgs[0];
			}
		}
		return orgPadre;
	}



	/**
	 * Each source page becomes one A4 page: the scaled original, two spacer tables, then the stamp
	 * table. Failures are rethrown as an unchecked exception.
	 */
	@Override
	public ByteArrayOutputStream generarPDFRegistrado(InputStream docFirmado,
			IRegistroCompulsa registro) {
		ByteArrayOutputStream docNuevo = new ByteArrayOutputStream();
		try {
			PdfReader reader = new PdfReader(docFirmado);
			int numPag = reader.getNumberOfPages();
			// Margins in points: 10 left, 10 right, 15 top, 3 bottom.
			Document document = new Document(PageSize.A4, 10, 10, 15, 3);
			PdfWriter writer = PdfWriter.getInstance(document, docNuevo);

			document.open();

			PdfContentByte cb = writer.getDirectContent();
			PdfPCell celda1 = null;
			PdfPTable tabla = null;
			// One borderless spacer cell, reused on every page, that fills the area where the
			// imported page is drawn, so the tables added after it fall toward the bottom of the
			// page.
			PdfPCell pd2 = new PdfPCell();

			pd2.setBorder(Rectangle.NO_BORDER);
			cambiaTamano(pd2);

			for (int i = 0; i < numPag; i++) {
				celda1 = new PdfPCell();
				tabla = new PdfPTable(1);
				document.newPage();

				// Imported pages are numbered from 1, while the loop counter starts at 0.
				PdfImportedPage page = writer.getImportedPage(reader, i + 1);
				tamanoPdf(page, cb);

				BaseFont bf = BaseFont.createFont(BaseFont.HELVETICA,
						BaseFont.CP1252, false);
				cb.beginText();
				cb.setFontAndSize(bf, 10);
				cb.endText();

				tabla.addCell(pd2);
				document.add(tabla);
				// Second spacer: a two-column row of 50-point borderless cells, with the same cell
				// added twice to fill both columns.
				tabla = new PdfPTable(2);
				celda1.setBorder(Rectangle.NO_BORDER);
				celda1.setFixedHeight(50);
				tabla.addCell(celda1);
				tabla.addCell(celda1);
				document.add(tabla);

				// La barra de compulsa se agrega sobre el documento
				introducirCompulsa(cb, document, registro, i + 1, numPag);

			}

			document.close();

		} catch (Exception de) {
			de.printStackTrace();
			// Unlike generarPDFCompulsado, failures reach the caller as an unchecked exception
			// wrapping the cause.
			throw new RuntimeException(de);
		}
		return docNuevo;
	}

	private void cambiaTamano(PdfPCell pd2) {

		// 620 points leaves the lower part of the A4 page for the 50-point row and the stamp
		// table.
		pd2.setFixedHeight(620);

	}

	private void introducirCompulsa(PdfContentByte cb, Document document,
			IRegistroCompulsa registro, int paginaActual,
			int numeroPaginasTotales) {
		try {
			PdfPCell pd2 = new PdfPCell();
			PdfPTable tablaGrande = null;
			// Relative widths summing to 10 over a total of 500 points give columns of 125, 225,
			// 85 and 65 points.
			float[] widths = { 2.5f, 4.5f, 1.7f, 1.3f };
			tablaGrande = new PdfPTable(widths);
			tablaGrande.setTotalWidth(500);

			String idTransaccion = registro.getHashDocumento();
			// The barcode carries this encoded string, not the raw hash.
			String codificado = StaticDesEncrypter.getInstance().encode(
					idTransaccion);

			// The spans in each row must total four columns: header 3 plus counter 1, signer label
			// 1 plus name 3, then four single cells twice, then full-width verification and
			// barcode rows. Cells of a row with the wrong total shift into the next row.
			pd2 = new PdfPCell(new Paragraph(registro.getINSCRIPCION()
					.toUpperCase(), FONT_ENC));
			pd2.setHorizontalAlignment(Element.ALIGN_CENTER);
			pd2.setColspan(3);
			tablaGrande.addCell(pd2);			

			pd2 = new PdfPCell(new Paragraph("PÁGINA: " + paginaActual + "/"
					+ numeroPaginasTotales, FONT_ENC));
			pd2.setHorizontalAlignment(Element.ALIGN_CENTER);
			pd2.setColspan(1);
			tablaGrande.addCell(pd2);			


			pd2 = new PdfPCell(new Paragraph("FIRMADO POR", FONT_GRAL_N));
			pd2.setHorizontalAlignment(Element.ALIGN_CENTER);
			tablaGrande.addCell(pd2);
			pd2 = new PdfPCell(new Paragraph(registro.getNombreFirmante(),
					FONT_GRAL));
			pd2.setHorizontalAlignment(Element.ALIGN_CENTER);
			pd2.setColspan(3);
			tablaGrande.addCell(pd2);

			pd2 = new PdfPCell(new Paragraph("CENTRO DIRECTIVO ADSCRITO",
					FONT_GRAL_N));
			pd2.setHorizontalAlignment(Element.ALIGN_CENTER);
			tablaGrande.addCell(pd2);
			pd2 = new PdfPCell(new Paragraph(registro
					.getUnidadOrganizativa(), FONT_GRAL));
			pd2.setHorizontalAlignment(Element.ALIGN_CENTER);
			tablaGrande.addCell(pd2);
			pd2 = new PdfPCell(new Paragraph("FECHA EMISIÓN: ", FONT_GRAL_N));
			pd2.setHorizontalAlignment(Element.ALIGN_CENTER);
			tablaGrande.addCell(pd2);
			Date fecha = registro.getFechaRegistro();
			// A null registration date makes format throw; the catch below then leaves this page
			// without its stamp table.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			pd2 = new PdfPCell(new Paragraph(sdf.format(fecha), FONT_GRAL));
			pd2.setHorizontalAlignment(Element.ALIGN_CENTER);
			tablaGrande.addCell(pd2);

			pd2 = new PdfPCell(new Paragraph("CONSEJERÍA QUE EMITE LA COPIA",
					FONT_GRAL_N));
			pd2.setHorizontalAlignment(Element.ALIGN_CENTER);
			tablaGrande.addCell(pd2);
			// The organism hierarchy is walked again for every page; a null result makes
			// getDESCRIPCION throw, and the page then gets no stamp.
			pd2 = new PdfPCell(new Paragraph(obtenerOrganismoPadre(new Long(registro
					.getUnidadOrgFirmante())).getDESCRIPCION(), FONT_GRAL));
			pd2.setHorizontalAlignment(Element.ALIGN_CENTER);
			tablaGrande.addCell(pd2);
			pd2 = new PdfPCell(new Paragraph("LUGAR DE EMISIÓN", FONT_GRAL_N));
			pd2.setHorizontalAlignment(Element.ALIGN_CENTER);
			tablaGrande.addCell(pd2);
			pd2 = new PdfPCell(new Paragraph(registro.getLugarRegistro(),
					FONT_GRAL));
			pd2.setHorizontalAlignment(Element.ALIGN_CENTER);
			tablaGrande.addCell(pd2);

			pd2 = new PdfPCell(new Paragraph(registro.getVERIFICACION2(),
					FONT_ENC));
			pd2.setHorizontalAlignment(Element.ALIGN_CENTER);
			pd2.setColspan(4);
			tablaGrande.addCell(pd2);

			Barcode128 shipBarCode = new Barcode128();
			shipBarCode.setTextAlignment(Element.ALIGN_CENTER);
			shipBarCode.setCode(codificado);
			// Bars and human-readable text are both drawn in black.
			Image imgShipBarCode = shipBarCode.createImageWithBarcode(cb,
					Color.black, Color.BLACK);

			pd2 = new PdfPCell(imgShipBarCode);
			pd2.setColspan(4);
			pd2.setHorizontalAlignment(Element.ALIGN_CENTER);
			pd2.setVerticalAlignment(Element.ALIGN_MIDDLE);
			pd2.setPaddingTop(2.5f);
			tablaGrande.addCell(pd2);
			document.add(tablaGrande);

		} catch (Exception e) {
			// Only printed, so the outer loop goes on and the PDF is still produced with this page
			// unstamped.
			e.printStackTrace();
		}
	}

	private void tamanoPdf(PdfImportedPage page, PdfContentByte cb) {

		// Matrix scales width by 0.8 and height by 0.7 and moves the page 90 points right and 225
		// up. Example: an A4 source of 595 by 842 covers x from 90 to 566 and y from 225 to about
		// 814.
		cb.addTemplate(page, .8f, 0, 0, .7f, 90, 225);
	}

	/**
	 * Set through the setter and handed back by the getter.
	 */
	private ILogService logService;

	@Override
	public ILogService getLogService() {
		return logService;
	}

	@Override
	public void setLogService(ILogService logService) {
		this.logService = logService;
	}
}
