/*
 * Registers an outgoing entry with the ARIES SOAP service and stamps the resulting registration
 * number and date onto every page of a PDF. registroBloqueWS reads the logged-in user from the
 * Struts session to pick per-system and per-procedure settings. It builds the request and copies
 * either the reply or an error code into the IRegistro it was given. generarPDFRegistrado uses
 * iText to redraw each original page, scaled down on A4, with a table of registration data beneath
 * it. That table reads the number and date that a successful registroBloqueWS leaves in the
 * IRegistro.
 */
package es.pelvovio.plataforma.registroTelematico.impl;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.opensymphony.xwork2.ActionContext;

import es.pelvovio.plataforma.PTWanda.PTWandaServiceImpl;
import es.pelvovio.plataforma.registroTelematico.IRegistro;
import es.pelvovio.plataforma.registroTelematico.IRegistroTelematicoService;
import es.pelvovio.plataforma.service.IConfiguracionSistemaService;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.web.UsuarioWeb;
import es.pelvovio.wsaries.DatosARegistrarSalida;
import es.pelvovio.wsaries.DatosConexion;
import es.pelvovio.wsaries.DatosRegistro;
import es.pelvovio.wsaries.Documento;
import es.pelvovio.wsaries.RegistroTelematico_PortType;
import es.pelvovio.wsaries.RegistroTelematico_ServiceLocator;
import es.pelvovio.wsaries.SelladoDeTiempo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.xml.rpc.ServiceException;

/**
 * Servicio para realizar registros telematicos mediante el servicio web de
 * ARIES.
 */
public class RegistroAriesServiceImpl extends PTWandaServiceImpl implements
		IRegistroTelematicoService {

	/**
	 * Servicio de configuracion
	 */
	private IConfiguracionSistemaService confService;
	/**
	 * Courier 7-point font shared by every cell of the registration table.
	 */
	private final Font FONT_GRAL = FontFactory.getFont(FontFactory.COURIER,
			7.0f, Font.NORMAL);
	public RegistroAriesServiceImpl() {

	}

	public RegistroAriesServiceImpl(IConfiguracionSistemaService confService) {
		this.confService = confService;

	}
 
	@SuppressWarnings("unchecked")
	public IRegistro registroBloqueWS(IRegistro registroAries, String usuario,
			String password, String cdDestinatario, String cdAsunto,
			String cdOrigen, String descripcionDestinatario, String cdSolicitud) {
	 
		DatosRegistro resultadoRegistro = null; 
		
		RegistroTelematico_ServiceLocator servicio = new RegistroTelematico_ServiceLocator();
		// Requires a Struts2 action context holding the logged-in user under usuario_en_sesion.
		// The user's system id selects the settings read below, together with the procedure
		// reference of the open expediente when there is one.
		Map session = ActionContext.getContext().getSession();
		UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion");
		String procedimiento = null;
		if (user.getExpediente() != null) {
			procedimiento = user.getExpediente().getRefDefProc();
		}

		try {   
			// The endpoint URL is configured per system and per procedure; when no expediente is
			// open the lookup receives a null procedure.
			String urlAries =  Resources.getPropiedad("REGISTRO_URL", user.getSistema().getIdTrewa(), procedimiento, false);
			RegistroTelematico_PortType registro = servicio.getRegistroTelematicoSOAP(
					new URL(urlAries));
				
			DatosARegistrarSalida datosARegistrar = new DatosARegistrarSalida();
			datosARegistrar.setCodigoAsunto(cdAsunto);						
			// A missing origin, meaning null, empty or the literal text null, is replaced by the
			// configured REGISTRO_CODORIGEN.
			if (cdOrigen == null || "".equals(cdOrigen) || "null".equals(cdOrigen)) {
				cdOrigen = Resources.getPropiedad("REGISTRO_CODORIGEN", user.getSistema().getIdTrewa(), procedimiento, false);
			} 
			datosARegistrar.setCodigoOrigen(cdOrigen);
			// The configured destination code is used only when both code and description are
			// missing in that sense. For example, an empty code with description X keeps the empty
			// code and sends X alone.
			if ((cdDestinatario == null || "".equals(cdDestinatario) || "null".equals(cdDestinatario)) 
					&& (descripcionDestinatario == null || "".equals(descripcionDestinatario) || "null".equals(descripcionDestinatario))) {
				cdDestinatario = Resources.getPropiedad("REGISTRO_CODDESTINO", user.getSistema().getIdTrewa(), procedimiento, false);
			} 
			datosARegistrar.setCodigoDestino(cdDestinatario);
			datosARegistrar.setDestinatario(descripcionDestinatario);
			datosARegistrar.setExtracto(registroAries.getResumen());

			// No attachments are sent: the request carries an empty document array, and
			// cdSolicitud is the only data given for time-stamping.
			Documento[] documentos = new Documento[0];

			datosARegistrar.setDocumentos(documentos);
			SelladoDeTiempo datosASellar = new SelladoDeTiempo();
			datosASellar.setDatosASellar(cdSolicitud);
			datosARegistrar.setSelladoDeTiempo(datosASellar);

			DatosConexion datosConexion = new DatosConexion(usuario, password);

			// This is the only call that reaches ARIES. If it throws, resultadoRegistro stays null
			// and the caller sees only the error fields set in the handlers below.
			resultadoRegistro = registro.altaRegistroSalida(datosConexion,
					datosARegistrar);

		} catch (MalformedURLException e) {
			// This handler must stay before the IOException one, since MalformedURLException is a
			// subclass of it. Code 1 marks a badly configured URL; code 2 marks a transport or
			// service failure.
			registroAries.setCodigoError("1");
			registroAries.setDescripcionError("URL_DE_CONEXIÓN_A_ARIES_MAL_CONSTRUIDA");
			super.getLogService().crearLog("URL_DE_CONEXIÓN_A_ARIES_MAL_CONSTRUIDA");
		} catch (IOException e) {
			registroAries.setCodigoError("2");
			registroAries.setDescripcionError(e.getMessage());
			e.printStackTrace();
			super.getLogService().crearLog("ERROR_DURANTE_EL_REGISTRO_DE_DOCUMENTOS");
		} catch (ServiceException e) { 
			registroAries.setCodigoError("2");
			registroAries.setDescripcionError(e.getMessage());
			e.printStackTrace();
		}

		// Any reply overwrites the error fields with the service's warning, so codigoError becomes
		// the decimal text of warnCode, for example 3 becomes "3".
		if (resultadoRegistro != null ) {
			registroAries.setCodRegistro(resultadoRegistro.getNumeroRegistro());
			registroAries.setFechaRegistro(resultadoRegistro.getFechaRegistro().getTime());
			registroAries.setCodigoError(Integer.toString(resultadoRegistro.getWarnCode())); 
			registroAries.setDescripcionError(resultadoRegistro.getWarnDesc());
		}   
		// The same object passed in is returned, now carrying either the registration result or
		// the error.
		return registroAries; 
	}
	
	/**
	 * Redraws every page of the input on A4, shrunk vertically, with the registration number and
	 * date stamped below it. Failures are rethrown as an unchecked exception.
	 */
	public ByteArrayOutputStream generarPDFRegistrado(
			InputStream docFirmado, IRegistro registro) {
		// The whole output PDF is built in memory and is complete only after document.close() has
		// flushed it.
		ByteArrayOutputStream docNuevo = new ByteArrayOutputStream ();
		try {
			PdfReader reader = new PdfReader(docFirmado);
			int numPag = reader.getNumberOfPages();
			// A4 is 595 by 842 points, here with margins of 0.7 left and right and 15 top and
			// bottom.
			Document document = new Document(PageSize.A4,0.7f,0.7f,15,15);
			PdfWriter writer = PdfWriter.getInstance(document,
					docNuevo);
			document.open();
			PdfContentByte contentByte = writer.getDirectContent();
			PdfPCell celda1 = null;
			PdfPTable tabla = null;
			// One borderless 700-point cell, reused on every page as a blank block that keeps the
			// flowing content below the redrawn original.
			PdfPCell celda2 =  new PdfPCell();
			celda2.setBorder(Rectangle.NO_BORDER);
			cambiaTamano(celda2);
			//Se recoge el documento original
			for (int i = 0; i < numPag; i++) {
				celda1 = new PdfPCell();
				tabla = new PdfPTable(1);
				// On each page the original is drawn straight onto the canvas, then a 700-point
				// spacer and a 50-point empty row are added. From the 827-point top margin these
				// leave the registration table starting about 77 points up, just under the scaled
				// original, which begins at 75.
				document.newPage();
				PdfImportedPage page = writer.getImportedPage(reader, i + 1);
				tamanoPdf(page, contentByte);
				BaseFont bf = BaseFont.createFont(BaseFont.HELVETICA,
						BaseFont.CP1252, false);
				contentByte.beginText();
				contentByte.setFontAndSize(bf, 10);
				contentByte.endText();
				tabla.addCell(celda2);
				document.add(tabla);
				tabla = new PdfPTable(2);
				//Damos formato a la celda
				celda1.setBorder(Rectangle.NO_BORDER);
				celda1.setFixedHeight(50);
				
				tabla.addCell(celda1);
				tabla.addCell(celda1);
				document.add(tabla);
				    //introducimos los datos de registro en la pagina
					introducirRegistro(contentByte, document, registro);
				
			}
			document.close();
			
		} catch (Exception de) {
			// Any failure, such as an unreadable input or an iText error, is wrapped in
			// RuntimeException, so no stream is returned for that call.
			de.printStackTrace();
			throw new RuntimeException(de);
		}
		
		return docNuevo;
	}
	// Altura fija de la celda que reserva el espacio de la pagina original
	private void cambiaTamano(PdfPCell pd2) {
		pd2.setFixedHeight(700);
		
	}

	// Se pinta una tabla con el numero y la fecha de registro en cada pagina.
	private void introducirRegistro(PdfContentByte cb, Document document,
			IRegistro registro) {
		// Builds one four-column row: a label, the number, a label, and the date formatted as
		// dd/MM/yyyy HH:mm:ss, at 97 percent of the page width. If a step throws, for example
		// formatting a null date, the exception is only printed and that page gets no table.
		try {

			PdfPCell pd2 = new PdfPCell();
			PdfPTable tablaGrande = null;
			//Se establecen las propiedades de la tabla
			float[] widths = { 2.5f, 2.5f, 2.5f, 2.5f };
			tablaGrande = new PdfPTable(widths);
			tablaGrande.setTotalWidth(500f);
			// Damos el ancho relativo de la tabla
			tablaGrande.setWidthPercentage(97);
			// Ahora las celdas con el numero y la fecha de registro
			pd2 = new PdfPCell(new Paragraph("NÚMERO REGISTRO", FONT_GRAL));
			pd2.setHorizontalAlignment(Element.ALIGN_CENTER);
			tablaGrande.addCell(pd2);
			pd2 = new PdfPCell(new Paragraph(registro.getCodRegistro(), FONT_GRAL));
			pd2.setHorizontalAlignment(Element.ALIGN_CENTER);
			tablaGrande.addCell(pd2);
			pd2 = new PdfPCell(new Paragraph("FECHA REGISTRO ", FONT_GRAL));
			pd2.setHorizontalAlignment(Element.ALIGN_CENTER);
			tablaGrande.addCell(pd2);						
			Date fecha = registro.getFechaRegistro();
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");	
			pd2 = new PdfPCell(new Paragraph(sdf.format(fecha), FONT_GRAL));
			pd2.setHorizontalAlignment(Element.ALIGN_CENTER);
			tablaGrande.addCell(pd2);
			document.add(tablaGrande);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Tratamiento del tamaño del pdf
	private void tamanoPdf(PdfImportedPage page, PdfContentByte cb) {
				// The matrix 1,0,0,0.9,0,75 keeps the width, shrinks the height to 90 percent and
				// lifts the page 75 points. An 842-point page thus spans y=75 to 832.8, leaving
				// room below for the stamp.
				cb.addTemplate(page, 1, 0, 0, 0.9f, 0, 75);
	}
}
