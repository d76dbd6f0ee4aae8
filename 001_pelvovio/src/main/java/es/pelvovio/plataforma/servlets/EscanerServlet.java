package es.pelvovio.plataforma.servlets;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.ByteBuffer;
import com.lowagie.text.pdf.PdfWriter;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.documentacion.DocumentoFichero;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

/*****
 * Servlet que recibe las peticiones del escáner.
 * En base a las invocaciones Post (contenido de las peticiones)
 * se generan imagenes y se exportan a PDF automáticamente,
 * adjuntando el PDF resultante al expediente.
 */
public class EscanerServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private static final String CTRL_INICIO_PDF = "CTRL_INICIO_PDF";
	private static final String CTRL_FIN_PDF = "CTRL_FIN_PDF";
	private static final String SEPARADOR = ":";
	private static final String ERROR_CODE = "ERROR";
	private static final String ATRIBUTO_PDF = "escanerPdf"; // Documento PDF en construcción, en la sesión de cada usuario
	private static final String ATRIBUTO_NOMBRE_PDF = "escanerNombrePdf"; // Nombre para el PDF, en la sesión de cada usuario
	private String rutaPDF = System.getProperty("java.io.tmpdir"); // Directorio para guardar el PDF

	@Override
	public void init() throws ServletException {
		super.init();
	}

	/*
	 * Flujo principal de ejecución del servlet que recibe los comandos de construcción del PDF generado por la librería del Escaner.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) {

		ServletInputStream in;
		ByteBuffer imageBuffer;
		HttpSession sesion = request.getSession();
		Document pdf = (Document) sesion.getAttribute(ATRIBUTO_PDF);
		String nombrePDF = (String) sesion.getAttribute(ATRIBUTO_NOMBRE_PDF);
		try {
			in = request.getInputStream();

			imageBuffer = new ByteBuffer();
			int BUFFER_SIZE = 2048;
			byte[] buff = new byte[BUFFER_SIZE];
			int leido = 0;
			while ((leido = in.read(buff)) != -1) {
				if (leido < BUFFER_SIZE) { // Lectura parcial del buffer
					imageBuffer.append(buff, 0, leido);
				} else {
					imageBuffer.append(buff);
				}
			}
			in.close();

			Image imgPagina = null;

			String line = imageBuffer.toString();
			if ((line != null) && (line.startsWith(CTRL_INICIO_PDF))) { // Se recibe <<petición de inicialización de documento>>. Contiene el nombre del documento y el tipo de página.

				pdf = null; // Restauro el documento de la sesión
				sesion.removeAttribute(ATRIBUTO_PDF);

				// Inicio del PDF. Primera parte: 'CTRL_INICIO_PDF'
				// Segunda parte, nombre del PDF
				// Tercera parte, tipo de página: 4=A4
				String[] items = line.split(SEPARADOR);

				int pagesize;

				try {
					pagesize = Integer.parseInt(items[2]);
				} catch (NumberFormatException nfe) {
					// pagesize=4 por defecto si no es un número
					pagesize = 4;
				}

				// Tamaño del documento
				Rectangle pageSizeActual = actualizarPageSize(pagesize);

				nombrePDF = items[1];

				/*****
				 * Ajustar extensiones: se quita la extensión "pdf" del nombre
				 */
				String[] nombrePdf = nombrePDF.split(":");
				nombrePdf = nombrePdf[0].split("\\."); // El punto se escapa en la expresión regular
				if (nombrePdf.length > 1) {
					String ultimo = nombrePdf[nombrePdf.length - 1];
					if (ultimo.equals("pdf") || ultimo.equals("PDF")) {
						nombrePDF = new String();
						for (int i = 0; i < nombrePdf.length - 1; i++) {
							nombrePDF += (i > 0 ? "." : "") + nombrePdf[i];
						}
					}
				}

				sesion.setAttribute(ATRIBUTO_NOMBRE_PDF, nombrePDF);
				if (!inicializarPDF(sesion, nombrePDF, pageSizeActual)) {
					response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ERROR_CODE);
				}

			} else if ((line != null) && (line.startsWith(CTRL_FIN_PDF))) { // Se indica final de generación del documento <<petición de cierre de documento>>.
				// Cerrar el documento, adjuntar a datos de sesión, y borrar temporal.
				pdf.close();

				if (!rutaPDF.endsWith("/") && !rutaPDF.endsWith("\\")) {
					rutaPDF += System.getProperty("file.separator");
				}
				File archivoPDF = ficheroEnRuta(sesion.getId() + "_" + nombrePDF + ".pdf"); // Fichero temporal de la aplicación.

				if (adjuntarDocumento(request, archivoPDF, nombrePDF + ".pdf")) {
					if (archivoPDF.exists())
						archivoPDF.delete();
				} else { // Ha habido algún error
					response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ERROR_CODE); // Devolver error y no borrar archivo PDF temporal.
				}

			} else { // Se recibe una imagen para añadir al documento actual.
				imgPagina = Image.getInstance(imageBuffer.toByteArray());
				if (!addPaginaPDF(pdf, imgPagina)) {
					response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ERROR_CODE);
				}
			}

			line = null;

			in = null;
			buff = null;
		} catch (Exception e) {
			try {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ERROR_CODE);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if ((pdf != null) && pdf.isOpen()) {
				pdf.close();
			}
			e.printStackTrace();
		}
	}

	/*
	 * Las peticiones "GET" se tratan igual que las "POST"
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) {
		this.doPost(request, response); // Pasarlo al doPost
	}

	private void configurarServicio(UsuarioWeb userWeb, IConfigurableService servicio) {
		if (userWeb != null) {
			servicio.setSistema(userWeb.getSistema());
			servicio.setUsuario(userWeb.getUsuario());
		}
	}

	private boolean inicializarPDF(HttpSession sesion, String nombrePDF, Rectangle pageSizeActual) {
		System.out.println("   · Creando documento PDF ...");

		if (!rutaPDF.endsWith("/") && !rutaPDF.endsWith("\\")) {
			rutaPDF += System.getProperty("file.separator");
		}

		File directorioAux = new File(rutaPDF);

		if (!directorioAux.exists()) {
			System.out.println("   · El directorio " + directorioAux.getAbsolutePath() + " no existe. Creando directorio.");
			directorioAux.mkdirs();
		}

		File fichero = null;
		FileOutputStream salida = null;

		try {
			fichero = ficheroEnRuta(sesion.getId() + "_" + nombrePDF + ".pdf");
			Document pdf = new Document();
			sesion.setAttribute(ATRIBUTO_PDF, pdf);
			pdf.setPageSize(pageSizeActual);
			float nMargen = 0;
			pdf.setMargins(nMargen, nMargen, nMargen, nMargen);
			salida = new FileOutputStream(fichero);
			PdfWriter.getInstance(pdf, salida);
			pdf.open();
		} catch (Exception ex) {
			if (salida != null) {
				try {
					salida.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			if ((fichero != null) && fichero.exists()) {
				fichero.delete();
			}
			System.out.println("   · Fichero temporal eliminado.");
			System.out.println("PDF no generado: " + ex.getMessage());
			return false;
		}
		return true;
	}

	private File ficheroEnRuta(String nombre) throws IOException {
		File base = new File(rutaPDF).getCanonicalFile();
		File fichero = new File(base, nombre).getCanonicalFile();
		String prefijo = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
		if (!fichero.getPath().startsWith(prefijo)) {
			throw new IOException("Nombre de documento no válido: " + nombre);
		}
		return fichero;
	}

	protected boolean addPaginaPDF(Document pdf, Image imgPagina) {

		if ((pdf != null) && pdf.isOpen()) {

			try {
				if ((pdf.getPageSize().getWidth() < imgPagina.getWidth()) || (pdf.getPageSize().getHeight() < imgPagina.getHeight())) {
					imgPagina.scaleToFit(pdf.getPageSize().getWidth(), pdf.getPageSize().getHeight());
				}
				pdf.add(imgPagina);
				pdf.newPage();
				imgPagina = null;
			} catch (BadElementException e) {
				e.printStackTrace();
				return false;
			} catch (DocumentException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		} else {
			return false;
		}

	}

	/*
	 * Método para instanciar un nuevo documento que será adjuntado en una expediente determinado.
	 */
	public boolean adjuntarDocumento(HttpServletRequest request, File documento, String nombreDocumento) {
		UsuarioWeb webuser = (UsuarioWeb) request.getSession().getAttribute("usuario_en_sesion");
		WebApplicationContext contexto = ContextLoader.getCurrentWebApplicationContext();
		IDocumentacionService docService = (IDocumentacionService) contexto.getBean("documentacionService");
		IConsultaExpedienteService consultaExpedienteService = (IConsultaExpedienteService) contexto.getBean("consultaExpedienteService");
		configurarServicio(webuser, docService);

		docService.setUsuario(webuser.getUsuario());

		boolean toret = true;
		IExpediente exp = webuser.getExpediente();

		if (exp == null) {
			try {
				// Obtener el expediente a partir del número de expediente de la request
				String listaRequest[] = request.getParameterValues("numExpediente");
				exp = consultaExpedienteService.obtenerExpedientes(listaRequest[0], null, null).get(0);

			} catch (BusinessException e1) {
				e1.printStackTrace();
			}
		}

		if (documento != null && (documento.length() == 0 || "".equals(nombreDocumento))) {
			toret = false;
		} else {
			if (exp != null) {
				IDocumento doc = new DocumentoFichero(documento, nombreDocumento);

				try {
					String tipoDocSel = (String) request.getSession().getAttribute("tipoDocSel");
					IDocumento documentoAdjuntado = docService.adjuntarDocumentoEscaner(exp, tipoDocSel, doc, doc.getObservaciones(), webuser.getFaseActual(), false, request.getSession());
					request.getSession().setAttribute("refDocAdjuntado", documentoAdjuntado.getRefDocumento().toString());
				} catch (ArchitectureException e) {
					toret = false;
					e.printStackTrace();
				} catch (BusinessException e) {
					toret = false;
					e.printStackTrace();
				} catch (NullPointerException e) {
					toret = false;
					e.printStackTrace();
				}
			} else {
				toret = false;
			}
		}
		return toret;
	}

	protected Rectangle actualizarPageSize(int size) {
		Rectangle pageSizeActual;
		switch (size) {
		case 0:
			pageSizeActual = PageSize.A0;
			break;
		case 1:
			pageSizeActual = PageSize.A1;
			break;
		case 2:
			pageSizeActual = PageSize.A2;
			break;
		case 3:
			pageSizeActual = PageSize.A3;
			break;
		case 4:
			pageSizeActual = PageSize.A4;
			break;
		case 5:
			pageSizeActual = PageSize.A5;
			break;
		case 6:
			pageSizeActual = PageSize.A6;
			break;
		default:
			pageSizeActual = PageSize.A4;
			break;
		}
		return pageSizeActual;
	}

}
