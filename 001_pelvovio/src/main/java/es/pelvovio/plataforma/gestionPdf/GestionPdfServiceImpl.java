package es.pelvovio.plataforma.gestionPdf;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.Barcode128;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;
import com.opensymphony.xwork2.ActionContext;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.firma.IFirma;
import es.pelvovio.plataforma.firmaDocumentos.IFirmaDocumentosService;
import es.pelvovio.plataforma.firmaDocumentos.IRegistroFirma;
import es.pelvovio.plataforma.gestionPdf.vo.IDocumentoVO;
import es.pelvovio.plataforma.gestionPdf.vo.IFaseActualVO;
import es.pelvovio.plataforma.gestionPdf.vo.ITareaVO;
import es.pelvovio.plataforma.openoffice.ConexionOpenOffice;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumento;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.firma.IGestionFirmaService;
import es.pelvovio.plataforma.service.gestionPdf.IGestionPdfService;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IInteresadoExpediente;
import es.pelvovio.plataforma.service.tareas.ITarea;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.tramitacion.ITransicion;
import es.pelvovio.plataforma.tareas.TareaTrewa;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.visibilidad.fase.IFase;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.servlet.ServletContext;

import org.apache.axis.encoding.Base64;
import org.apache.commons.io.IOUtils;
import org.artofsolving.jodconverter.OfficeDocumentConverter;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorLogico;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrExplorador;
import trewa.bd.trapi.trapiui.tpo.TrInteresadoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrOrganismo;
import trewa.bd.trapi.trapiui.tpo.TrTareaExpediente;
import trewa.exception.TrException;

/**
 * Builds the PDF renditions of an electronic case file with iText. Each one has a cover with the
 * main data table, a barcode and a legal clause, then an index, the document list, the processing
 * history and the pending tasks, and finally an annex that embeds every attached document page by
 * page. The class also answers lookups on case state, tasks and organisations.
 */
public class GestionPdfServiceImpl extends ConfiguracionTramitacionServiceImpl implements Serializable, IGestionPdfService {

	private static final long serialVersionUID = 1L;
	
	/* Variables session */
	private Map session;
	
	
	/**
	 * Plantilla de las previas.
	 */
	protected PdfTemplate total;
	
    /* Tipos de letras */
    private final Font FONT_GRAL  = FontFactory.getFont("Courier", 7,Font.NORMAL);
    private final Font FONT_ENC  = FontFactory.getFont("Times-Roman", 7,Font.NORMAL);
    
    /**
     * tablaTareasPendientes uses this formatter for task start dates, printing the date only.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    
    /**
     * This is shared by all instances and filled lazily by getRutaBaseInstalacion or by the static
     * setter.
     */
    private static String rutaBaseInstalacion;
    
    /* Fuentes*/
    private Font fontNewsgott11;
    private Font fontNewsgott9;
    private Font fontErasMDBTBold18;
    private Font fontErasMDBTBold9;
    private Font fontErasMDBT9;
    private Font fontErasMDBTBold8;
    private Font fontErasMDBT8;
    private Font fontErasMDBT9White;
    private Font fontErasMDBT10;
    private Font fontErasMDBTBold11;
    private Font fontErasMDBTBold10;

    /* Colores */
    private Color colorTablaProhibicion = new Color(255, 255, 255);
    private Color colorBordeTablaProhibicion = new Color(119, 147, 60);
    
    
    /* Servicios */
    private IConsultaExpedienteService consultaExpedienteService;
    private IGestionInteresadosService gestionInteresadosService;
    private IGestionFirmaService gestionFirmaService;
    private IFirmaDocumentosService firmaDocumentosService;
    private ITramitacionService tramitacionService;
    
    /**
     * concatPDFsFirma writes this with the writer's page number once the annex has been imported.
     * generaPdfExpedienteElectronicoFirma reads it for the footer and the signature record. It
     * lives on the instance, so it holds whatever the last call left in it.
     */
    private Integer numeroTotalPaginas;
    
    
    /****************************************** GENERACION LISTADOS PDF ********************************************/

	@Override
	public InputStream generaPdfExpedienteElectronicoFirma(int numPag, List<IDocumentoVO> listaDoc, List<ITareaVO> accionesPend, List<IFaseActualVO> listaFases, String tituloExp, String numExp, 
    		String procedimiento, String perfilUsuario, String orgTramitador, String direccion, String refExp, IRegistroFirma registro) {
		
		// The PDF is laid out twice. docAux gets the cover and the three sections only so that
		// writerAux.getPageNumber() reports where each section starts. Those numbers feed the
		// index text and the link names of document, which is the output. The aux pass also runs
		// concatPDFsFirma first, and that call fills numeroTotalPaginas before the footer event of
		// document receives it.
		DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		Date date = new Date(); 
		String fechaEmision = formatter.format(date);
		// The pattern uses dashes, which are turned into slashes here, so the text reads
		// dd/MM/yyyy HH:mm:ss.
		fechaEmision = fechaEmision.replace("-", "/");
		
		// This needs a Struts2 action context whose session holds "usuario_en_sesion" with a
		// system and a current phase. Without them the property lookups below throw before any PDF
		// is written.
		session = ActionContext.getContext().getSession();
		UsuarioWeb userWeb = (UsuarioWeb)session.get("usuario_en_sesion");
		
		String strUrlImagenLogo = Resources.getPropiedad("URL_ICONO_EXPEDIENTE_ELECTRONICO",userWeb.getSistema().getIdTrewa(),userWeb.getFaseActual().getRefDefProc(),false);
		String pieLegal = Resources.getPropiedad("PIE_LEGAL",userWeb.getSistema().getIdTrewa(),userWeb.getFaseActual().getRefDefProc(),false);
		// Resources returns this marker text when PIE_LEGAL is not configured. In that case a
		// fixed organisation name goes into the prohibition clause.
		if (pieLegal.equalsIgnoreCase("VALOR_NO_ENCONTRADO: PIE_LEGAL")){
			pieLegal = "Administración Ejemplo";
		}
			
		// This turns false only when listaDoc is empty, and then the index gets no "DOCUMENTOS
		// ANEXOS" entry.
		boolean existenDocumentos = true;
		
		/* Creación del documento */
        Document document = new Document(PageSize.A4,20, 20, 120,60);
        // docAux uses the same page size and margins as document, so the covers of both passes
        // break at the same place.
        Document docAux = new Document(PageSize.A4,20, 20, 120,60);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        	
        try {
			/* Logo */
			URL urlImagen = new URL(strUrlImagenLogo);
			Image logo = Image.getInstance(urlImagen);
			PdfWriter writer = PdfWriter.getInstance(document, baos);
			PdfWriter writerAux = PdfWriter.getInstance(docAux, new ByteArrayOutputStream());
			MyPdfPageEventFirma eventAux = new MyPdfPageEventFirma();
			MyPdfPageEventFirma event = new MyPdfPageEventFirma();

			/*Ahora aplicamos el pie de página*/
			
			//Variable numeroTotalPaginas usada para el pie de la pagina de firma
			numeroTotalPaginas = 0;
			// The value is still 0 here, because the total is only known after the aux pass has
			// imported the annex.
			eventAux.setNumeroTotalPaginas(numeroTotalPaginas);
			eventAux.setRegistro(registro);
			eventAux.setSistema(userWeb.getSistema().getIdTrewa());
			// The flag is set before open so that the end-of-page event of the first page draws
			// the cover variant. Every later setPortada(false) comes right after a newPage, so the
			// page just closed was finished with the flag it was drawn with.
			eventAux.setPortada(true);
			eventAux.setFechaEmision(fechaEmision);
			eventAux.setLogo(logo);
			eventAux.setNumExp(numExp);
			eventAux.setProcedimiento(procedimiento);
			eventAux.setTituloExp(tituloExp);
			eventAux.setOrgTramitador(orgTramitador);
			eventAux.setDireccion(direccion);
			eventAux.setRefExp(refExp);
			/* Asigna los eventos para poner pies de página*/
			writerAux.setPageEvent(eventAux);
			writer.setPageEvent(event);
			
			docAux.open();
			document.open();
			
			logo.setAlignment(Element.ALIGN_CENTER);
			//Se escala el tamaño de la imagen al tamaño de una celda
			logo.scaleToFit(250, 250);
			Paragraph p1 = new Paragraph();
			p1.add(logo);
			docAux.add(p1);
			
			/* Inserta un salto de línea */
			docAux.add(new Paragraph("\n"));
			docAux.add(new Paragraph("\n"));
			
			/* Obtiene los interesados y crea la tabla de Datos Principales */
			ClausulaWhere cw = new ClausulaWhere();
			cw.addExpresion(TrInteresadoExpediente.CAMPO_REFEXPEDIENTE, OperadorWhere.OP_IGUAL, refExp);
			// Interested parties are read once, by case reference, and both passes use them.
			List<IInteresadoExpediente> interesados = this.gestionInteresadosService.obtenerInteresadosExpedienteWhere(null,null, cw);
			
			// tablaPrincipal is built once per writer because its barcode image is made from that
			// writer's direct content. It also rescales the shared logo to 60x60.
			PdfPTable tablaPrincipalAux = tablaPrincipal(procedimiento, numExp, tituloExp, interesados, perfilUsuario, logo, fechaEmision, orgTramitador, refExp,writerAux);
			Paragraph p2Aux = new Paragraph();
			p2Aux.add(tablaPrincipalAux);
			docAux.add(p2Aux);
			
			
			// setMargins only applies from the next page on. The cover keeps 20/20/120/60, and the
			// sections get 50 on the left and right.
			docAux.setMargins(50, 50, 120, 60);
			
			/* Crea una nueva página */
			docAux.newPage();
			eventAux.setPortada(false);
			
			/* Se indica que se introduzca un salto de página */
			docAux.newPage();
			eventAux.setPortada(false);
			
			/* Se inserta el listado de documentos en el nuevo documento obtenido */
			int pagListado = writerAux.getPageNumber()+1;
			Paragraph parrafoListadoDocumentos = new Paragraph();
			Chunk enlace1 = new Chunk("1. LISTADO DE DOCUMENTOS DEL EXPEDIENTE",getFontErasMDBTBold10());
			// Destination names are "enlace" + refExp + page, and the index builds the same string
			// for setLocalGoto, so both sides must come from the same numbers. The aux pass is on
			// page 2 here. In document an index page sits before this section, hence the +1: with
			// refExp "X" and numPag 0 the name is "enlaceX3".
			enlace1.setLocalDestination("enlace"+refExp+String.valueOf(pagListado+numPag));
			parrafoListadoDocumentos.add(enlace1);
			parrafoListadoDocumentos.setIndentationLeft(30);
			docAux.add(parrafoListadoDocumentos);
			
			/* Inserta un salto de línea */
			docAux.add(new Paragraph("\n"));
			
			// With an empty listaDoc the table is replaced by a "no documents" line. Both passes
			// must add the same blocks, or the page numbers learned here no longer fit document.
			if (!listaDoc.isEmpty()){
				docAux.add(this.tablaDocumentos(listaDoc));

				Paragraph parrafoVerAnexo = new Paragraph(new Phrase("(*) Ver documentos en el anexo",getFontErasMDBT8()));
				parrafoVerAnexo.setIndentationLeft(30);
				docAux.add(parrafoVerAnexo);
			}
			else {
				Paragraph parrafoVerAnexo = new Paragraph(new Phrase("No hay documentos",getFontErasMDBT8()));
				parrafoVerAnexo.setIndentationLeft(30);
				docAux.add(parrafoVerAnexo);
				existenDocumentos = false;
			}
			
			/* Inserta un salto de línea */
			docAux.add(new Paragraph("\n"));
			docAux.add(new Paragraph("\n"));
			
			/* Se indica que se introduzca un salto de página */
			docAux.newPage();
			eventAux.setPortada(false);
			
			/* Se inserta el listado de las distintas fases del expediente en el nuevo documento obtenido */
			int pagFases = writerAux.getPageNumber()+1;
			Chunk enlace2 = new Chunk("2. HISTORIAL DE TRAMITACIÓN",getFontErasMDBTBold10());
			// Same naming rule as for the document list: pagFases is the aux page after the break,
			// plus one for the index page of document.
			enlace2.setLocalDestination("enlace"+refExp+String.valueOf(pagFases+numPag));
			Paragraph parrafoListadoHistorial = new Paragraph();
			parrafoListadoHistorial.add(enlace2);
			parrafoListadoHistorial.setIndentationLeft(30);
			docAux.add(parrafoListadoHistorial);
			
			/* Inserta un salto de línea */
			docAux.add(new Paragraph("\n"));
			
			if (!listaFases.isEmpty()) {  
				docAux.add(this.tablaFases(listaFases));
			}else{
				Paragraph parrafoVerAnexo = new Paragraph(new Phrase("Ninguna",getFontErasMDBT9()));
				parrafoVerAnexo.setIndentationLeft(30);
				docAux.add(parrafoVerAnexo);
			}
			
			/* Inserta un salto de línea */
			docAux.add(new Paragraph("\n"));
			docAux.add(new Paragraph("\n"));
			
			/* Se indica que se introduzca un salto de página */
			docAux.newPage();
			eventAux.setPortada(false);
			
			/* Se inserta el listado de tareas pendientes del expediente en el nuevo documento obtenido */
			int pagTareas = writerAux.getPageNumber()+1;
			Chunk enlace3 = new Chunk("3. TAREAS PENDIENTES DEL EXPEDIENTE",getFontErasMDBTBold10());
			// Same naming rule for the pending-task section.
			enlace3.setLocalDestination("enlace"+refExp+String.valueOf(pagTareas+numPag));
			Paragraph parrafoListadoTareasPendientes = new Paragraph();
			parrafoListadoTareasPendientes.add(enlace3);
			parrafoListadoTareasPendientes.setIndentationLeft(30);
			docAux.add(parrafoListadoTareasPendientes);
			
			/* Inserta un salto de línea */
			docAux.add(new Paragraph("\n"));
			
			if (!accionesPend.isEmpty()) {  
				docAux.add(this.tablaTareasPendientes(accionesPend, perfilUsuario));
			}else{
				Paragraph parrafoVerAnexo = new Paragraph(new Phrase("Ninguna",getFontErasMDBT9()));
				parrafoVerAnexo.setIndentationLeft(30);
				docAux.add(parrafoVerAnexo);
			}
			
			// The annex starts on a new page after the one where the task list ends, and document
			// has one extra index page, hence +2. If the tasks end on aux page 5, the index shows
			// 7 + numPag.
			int pagDocAnexos = writerAux.getPageNumber()+2;
			/*Guardo el indice en un HashMap*/
			Map<String, Integer> indice = new HashMap<String, Integer>();
			// These four numbers are printed after the dotted leaders of the index. numPag shifts
			// all of them, so numPag 10 turns 3 into 13.
			indice.put("Listado", pagListado+numPag);
			indice.put("Historial", pagFases+numPag);
			indice.put("Tareas", pagTareas+numPag);
			indice.put("DocAnexos", pagDocAnexos+numPag);
			
			/* Se añade a un mapa todos los pdfs de los distintos documentos */
			Map<InputStream,String> mapaContenidoNombreAux = new HashMap<InputStream,String>(); 
			/* Se obtiene el contenido de todos los docuemntos del expedientes para introducirlos en el pdf */
			InputStream contenidoAux = null;
			// Each key is a distinct InputStream object, so two documents with the same file name
			// both stay in the map. Entries whose content is null are left out. HashMap keeps no
			// order, so the annex does not follow the order of listaDoc.
			for (IDocumentoVO doc : listaDoc) {
				try {
					/* Se obtiene el contenido del docuemnto */
					contenidoAux = doc.getDocumento().getContenido();
					if (contenidoAux != null) {
						/*Key: InputStream, Value: nombre del documento*/
						mapaContenidoNombreAux.put(contenidoAux,doc.getDocumento().getNombreFichero());
					}
				} catch (BusinessException e) {
					this.getLogService().crearLog(e.getMessage());
				} catch (ArchitectureException e) {
					this.getLogService().crearLog(e.getMessage());
				} 
			}
			/* Se combinan todos los pdfs de los documentos encontrados en un solo pdf */
			concatPDFsFirma(mapaContenidoNombreAux, docAux,writerAux,(pagDocAnexos+numPag),refExp);
			
			/** El nuevo pie de pagina */
			
			event.setNumeroTotalPaginas(numeroTotalPaginas);
			event.setRegistro(registro);
			event.setSistema(userWeb.getSistema().getIdTrewa());
			event.setPortada(true);
			event.setFechaEmision(fechaEmision);
			event.setLogo(logo);
			event.setNumExp(numExp);
			event.setProcedimiento(procedimiento);
			event.setTituloExp(tituloExp);
			event.setOrgTramitador(orgTramitador);
			event.setDireccion(direccion);
			event.setRefExp(refExp);
			/* Asigna el evento para poner pies de página*/
			writer.setPageEvent(event);
			
			// tablaPrincipal shrank this shared Image to 60x60 for its header cell, so it is
			// scaled back to 250 before it goes on the cover of document.
			logo.setAlignment(Element.ALIGN_CENTER);
			//Se escala el tamaño de la imagen al tamaño de una celda
			logo.scaleToFit(250, 250);
			
			Paragraph pLogo = new Paragraph();
			pLogo.add(logo);
			document.add(pLogo);
			
			/* Inserta un salto de línea */
			document.add(new Paragraph("\n"));
			document.add(new Paragraph("\n"));
			
			/* Crea la tabla con los datos principales del expediente */
			PdfPTable tablaPrincipal = tablaPrincipal(procedimiento, numExp, tituloExp, interesados, perfilUsuario, logo, fechaEmision, orgTramitador, refExp,writer);	
			Paragraph p2 = new Paragraph();
			p2.add(tablaPrincipal);
			document.add(p2);
			
			/* Crea la tabla que contiene la cláusula de prohibición */
			PdfPTable tablaProhibicion= new PdfPTable(1);
			// -------------- Inicio Tabla Prohibicion --------------
			Chunk ckProh = new Chunk("Queda prohibido cualquier tipo de explotación y, en particular, la reproducción, distribución, comunicación pública y/o transformación, total o parcial, por cualquier medio, de este documento sin el previo consentimiento expreso y por escrito de la "+pieLegal+".", getFontNewsgott11());
			Paragraph p3 = new Paragraph();
			p3.setAlignment(Element.ALIGN_JUSTIFIED);
			p3.add(ckProh);
			
			PdfPCell celdaProh = new PdfPCell();
			celdaProh.addElement(p3);
			celdaProh.setBackgroundColor(this.colorTablaProhibicion);
			celdaProh.setBorderColor(this.colorBordeTablaProhibicion);
			celdaProh.setHorizontalAlignment(Element.ALIGN_JUSTIFIED);

			// The clause is drawn at an absolute position instead of through document.add. x 75
			// and y 170 are points from the lower left corner, and y is the table's top edge, so
			// the clause sits in the lower part of the cover however long the main table is.
			// writeSelectedRows needs a total width, which is copied from tablaPrincipal. The
			// signature record below gets numeroTotalPaginas + 1 because document has an index
			// page that the aux pass lacks.
			tablaProhibicion.addCell(celdaProh);
			// -------------- Fin Tabla Prohibicion --------------
			tablaProhibicion.setTotalWidth(tablaPrincipal.getTotalWidth());
			/* Posicionamos la tabla respecto al margen inferior */
			tablaProhibicion.writeSelectedRows(0, -1, 75, 170, writer.getDirectContent());
			
			/* Registra los datos de la firma en el pdf*/
			
			this.firmaDocumentosService.introducirRegistroFirma(writer.getDirectContent(), document, registro, writer.getPageNumber(), this.numeroTotalPaginas+1, userWeb.getSistema().getIdTrewa(), procedimiento);
			
			/* Se redefine los margenes para las siguientes páginas */
			document.setMargins(50,50,120,160);
			
			/* Crea el índice del documento */
			document.newPage();
			// The bottom margin of 160 applies from this page on. tamanoPdfFirma draws annex pages
			// from y 180, which keeps them above that band.
			event.setPortada(false);
			
			Phrase indiceTitulo = new Phrase("ÍNDICE", getFontErasMDBTBold10());
			Paragraph parrafoIndice = new Paragraph(indiceTitulo);
			parrafoIndice.setIndentationLeft(30);
			document.add(parrafoIndice);
			
			/* Inserta un salto de línea */
			document.add(new Paragraph("\n"));
			document.add(new Paragraph("\n"));
			
			/* Se indica el índice para el listado de documentos */
			Paragraph parrafoListadoDoc = new Paragraph();
			Chunk enlaceIndice1 = new Chunk("LISTADO DE DOCUMENTOS DEL EXPEDIENTE.............................................................................."+indice.get("Listado"),getFontErasMDBT10());
			// The goto name must equal the destination set on enlace1, so it is built from the
			// same pagListado + numPag.
			enlaceIndice1.setLocalGoto("enlace"+refExp+String.valueOf(pagListado+numPag));
			parrafoListadoDoc.add(enlaceIndice1);
			parrafoListadoDoc.setIndentationLeft(30);
			document.add(parrafoListadoDoc);
			
			/* Inserta un salto de línea */
			document.add(new Paragraph("\n"));
			
			/* Se indica el índice para el historial */
			Paragraph parrafoHistorial = new Paragraph();
			Chunk enlaceIndice2 = new Chunk("HISTORIAL DE TRAMITACIÓN........................................................................................................."+indice.get("Historial"),getFontErasMDBT10());
			enlaceIndice2.setLocalGoto("enlace"+refExp+String.valueOf(pagFases+numPag));
			parrafoHistorial.add(enlaceIndice2);
			parrafoHistorial.setIndentationLeft(30);
			document.add(parrafoHistorial);
			
			/* Inserta un salto de línea */
			document.add(new Paragraph("\n"));
			
			/* Se indica el índice para las tareas pendientes */
			Paragraph parrafoTareas = new Paragraph();
			Chunk enlaceIndice3 = new Chunk("TAREAS PENDIENTES DEL EXPEDIENTE.........................................................................................."+indice.get("Tareas"),getFontErasMDBT10());
			enlaceIndice3.setLocalGoto("enlace"+refExp+String.valueOf(pagTareas+numPag));
			parrafoTareas.add(enlaceIndice3);
			parrafoTareas.setIndentationLeft(30);
			document.add(parrafoTareas);
			
			/* Inserta un salto de línea */
			document.add(new Paragraph("\n"));
			
			// The annex entry appears only when listaDoc had entries.
			if (existenDocumentos){
				/* Se indica el índice para los documentos anexos */
				Paragraph parrafoDocAnexos = new Paragraph();
				Chunk enlaceIndice4 = new Chunk("DOCUMENTOS ANEXOS................................................................................................................"+indice.get("DocAnexos"),getFontErasMDBT10());
				enlaceIndice4.setLocalGoto("enlace"+refExp+String.valueOf(pagDocAnexos+numPag));
				parrafoDocAnexos.add(enlaceIndice4);
				parrafoDocAnexos.setIndentationLeft(30);
				document.add(parrafoDocAnexos);
				
				/* Inserta un salto de línea */
				document.add(new Paragraph("\n"));
			}
			
			/* Se indica que se introduzca un salto de página para el siguiente epígrafe del documento */
			document.newPage();
			// The section headings are the paragraphs built for docAux. Adding them here places
			// their named destinations in document as well.
			event.setPortada(false);
			
			/*Se vuelve a insertar el  listado de documentos en el documento final*/
			
			document.add(parrafoListadoDocumentos);
			
			/* Inserta un salto de línea */
			document.add(new Paragraph("\n"));
			
			if (!listaDoc.isEmpty()){
				document.add(this.tablaDocumentos(listaDoc));
				
				Paragraph parrafoVerAnexo = new Paragraph(new Phrase("(*) Ver documentos en el anexo",getFontErasMDBT8()));
				parrafoVerAnexo.setIndentationLeft(30);
				document.add(parrafoVerAnexo);
			}else{
				Paragraph parrafoVerAnexo = new Paragraph(new Phrase("No hay documentos",getFontErasMDBT8()));
				parrafoVerAnexo.setIndentationLeft(30);
				document.add(parrafoVerAnexo);
			}
			
			/* Inserta un salto de línea */
			document.add(new Paragraph("\n"));
			document.add(new Paragraph("\n"));
			
			/* Se indica que se introduzca un salto de página para el siguiente epígrafe del documento */
			document.newPage();
			event.setPortada(false);
			
			document.add(parrafoListadoHistorial);
			
			/* Inserta un salto de línea */
			document.add(new Paragraph("\n"));
			
			if (!listaFases.isEmpty()) {
				document.add(this.tablaFases(listaFases));
			}else{
				Paragraph parrafoVerAnexo = new Paragraph(new Phrase("Ninguna",getFontErasMDBT9()));
				parrafoVerAnexo.setIndentationLeft(30);
				document.add(parrafoVerAnexo);
			}
			
			/* Inserta un salto de línea */
			document.add(new Paragraph("\n"));
			document.add(new Paragraph("\n"));
			
			/* Se indica que se introduzca un salto de página para el siguiente epígrafe del documento */
			document.newPage();
			event.setPortada(false);
			
			document.add(parrafoListadoTareasPendientes);
			
			/* Inserta un salto de línea */
			document.add(new Paragraph("\n"));
			
			if (!accionesPend.isEmpty()) {
				document.add(this.tablaTareasPendientes(accionesPend, perfilUsuario));
			}else{
				Paragraph parrafoVerAnexo = new Paragraph(new Phrase("Ninguna",getFontErasMDBT9()));
				parrafoVerAnexo.setIndentationLeft(30);
				document.add(parrafoVerAnexo);
			}
			
			/* Se añade a un mapa todos los pdfs de los distintos documentos */
			Map<InputStream,String> mapaContenidoNombre = new HashMap<InputStream,String>(); 
			/* Se obtiene el contenido de todos los docuemntos del expedientes para introducirlos en el pdf */
			InputStream contenido = null;
			// inputStreamAFile reads each stream to the end and closes it, so the streams gathered
			// for the aux pass are spent. The contents are fetched again for document.
			for (IDocumentoVO doc : listaDoc) {
				try {
					/* Se obtiene el contenido del docuemnto */
					contenido = doc.getDocumento().getContenido();
					if (contenido != null) {
						/*Key: InputStream, Value: nombre del documento*/
						mapaContenidoNombre.put(contenido,doc.getDocumento().getNombreFichero());
					}	
				} catch (BusinessException e) {
					this.getLogService().crearLog(e.getMessage());
				} catch (ArchitectureException e) {
					this.getLogService().crearLog(e.getMessage());
				} 
			}
			/* Se combinan todos los pdfs de los documentos encontrados en un solo pdf */
			concatPDFsFirma(mapaContenidoNombre, document,writer,(pagDocAnexos+numPag),refExp);
			
		} catch (DocumentException de) {
			System.err.println(de.getMessage());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (BusinessException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
        // This is reached on success and after any logged error alike, so the returned stream may
        // hold a partial PDF. The bytes are copied only after close, so a complete document
        // includes its trailer.
        document.close();
        return new ByteArrayInputStream(baos.toByteArray());
	}

	@Override
	public InputStream generaPdfExpedienteElectronico(List<IDocumentoVO> listaDoc, List<ITareaVO> accionesPend, List<IFaseActualVO> listaFases, 
			String tituloExp, String numExp, String procedimiento,String perfilUsuario,String orgTramitador, String direccion, String refExp,ConexionOpenOffice connection) {
		// Public variant with the general footer, no page offset and no index shift.
		return this.generaPdfExpedienteElectronicoGenerico(0, true, listaDoc, accionesPend, listaFases,  tituloExp,  numExp,  procedimiento, perfilUsuario, orgTramitador, direccion,  refExp, false, connection);
	}
	
	
	@Override
	public InputStream generaPdfExpedienteElectronicoSinPie(int numPag, List<IDocumentoVO> listaDoc, List<ITareaVO> accionesPend, 
			List<IFaseActualVO> listaFases, String tituloExp, String numExp, String procedimiento,String perfilUsuario,String orgTramitador, 
			String direccion, String refExp,boolean indiceMayor, ConexionOpenOffice connection) {
		
		// Variant with the administrative-life footer. numPag and indiceMayor shift the page
		// numbers of the index.
		return this.generaPdfExpedienteElectronicoGenerico(numPag, false, listaDoc, accionesPend, listaFases,  tituloExp,  numExp,  procedimiento, perfilUsuario, orgTramitador, direccion,  refExp,indiceMayor, connection);
		
	}
	
	/**
	 * Genera el pdf del expediente electrónico, con el pie general o con el de vida administrativa
	 * @param numPag
	 * @param pie
	 * @param listaDoc
	 * @param accionesPend
	 * @param listaFases
	 * @param tituloExp
	 * @param numExp
	 * @param procedimiento
	 * @param perfilUsuario
	 * @param orgTramitador
	 * @param direccion
	 * @param refExp
	 * @param indiceMayor
	 * @param connection
	 * @return El pdf generado
	 */
	private InputStream generaPdfExpedienteElectronicoGenerico(int numPag, boolean pie, List<IDocumentoVO> listaDoc,
			List<ITareaVO> accionesPend, List<IFaseActualVO> listaFases, String tituloExp, String numExp, 
    		String procedimiento, String perfilUsuario, String orgTramitador, String direccion, String refExp,boolean indiceMayor, ConexionOpenOffice connection) {
		
		// Same two-pass layout as the signature variant. pie chooses between MyPdfPageEvent and
		// MyPdfPageEventVidaAdm. With pie set, indiceMayor is forced to false, so only the other
		// footer shifts the index numbers.
		DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		Date date = new Date(); 
		String fechaEmision = formatter.format(date);
		fechaEmision = fechaEmision.replace("-", "/");
		
		session = ActionContext.getContext().getSession();
		UsuarioWeb userWeb = (UsuarioWeb)session.get("usuario_en_sesion");
		
		String strUrlImagenLogo = Resources.getPropiedad("URL_ICONO_EXPEDIENTE_ELECTRONICO",userWeb.getSistema().getIdTrewa(),userWeb.getFaseActual().getRefDefProc(),false);
		String pieLegal = Resources.getPropiedad("PIE_LEGAL",userWeb.getSistema().getIdTrewa(),userWeb.getFaseActual().getRefDefProc(),false);
		if (pieLegal.equalsIgnoreCase("VALOR_NO_ENCONTRADO: PIE_LEGAL")){
			pieLegal = "Administración Ejemplo";
		}
			
		boolean existenDocumentos = true;
		
		/* Creación del documento */
        Document document = new Document(PageSize.A4,20, 20, 120,60);
        Document docAux = new Document(PageSize.A4,20, 20, 120,60);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        	
        try {
			/* Logo */
			URL urlImagen = new URL(strUrlImagenLogo);
			Image logo = Image.getInstance(urlImagen);
			PdfWriter writer = PdfWriter.getInstance(document, baos);
			PdfWriter writerAux = PdfWriter.getInstance(docAux, new ByteArrayOutputStream());
			MyPdfPageEventVidaAdm eventAdm = new MyPdfPageEventVidaAdm();
			MyPdfPageEvent event = new MyPdfPageEvent();
			/* Asigna los eventos para poner pies de página*/
			/*Primero aplicamos el pie de página*/
						
			if (pie) {
				event.setPortada(true);
				event.setFechaEmision(fechaEmision);
				event.setLogo(logo);
				event.setNumExp(numExp);
				event.setProcedimiento(procedimiento);
				event.setTituloExp(tituloExp);
				event.setOrgTramitador(orgTramitador);
				event.setDireccion(direccion);
				event.setRefExp(refExp);
				writerAux.setPageEvent(event);
				writer.setPageEvent(event);
				/* Con pie no se desplazan los números de página del índice */
				indiceMayor = false;
			}else {
				//El nuevo pie de pagina
				eventAdm.setPortada(true);
				eventAdm.setFechaEmision(fechaEmision);
				eventAdm.setLogo(logo);
				eventAdm.setNumExp(numExp);
				eventAdm.setProcedimiento(procedimiento);
				eventAdm.setTituloExp(tituloExp);
				eventAdm.setOrgTramitador(orgTramitador);
				eventAdm.setDireccion(direccion);
				eventAdm.setRefExp(refExp);
				
				writerAux.setPageEvent(eventAdm);
				writer.setPageEvent(eventAdm);
			}
			
			docAux.open();
			document.open();
			
			logo.setAlignment(Element.ALIGN_CENTER);
			//Se escala el tamaño de la imagen al tamaño de una celda
			logo.scaleToFit(250, 250);
			Paragraph p1 = new Paragraph();
			p1.add(logo);
			docAux.add(p1);
			
			/* Inserta un salto de línea */
			docAux.add(new Paragraph("\n"));
			docAux.add(new Paragraph("\n"));
			
			/* Obtiene los interesados y crea la tabla de Datos Principales */
			ClausulaWhere cw = new ClausulaWhere();
			cw.addExpresion(TrInteresadoExpediente.CAMPO_REFEXPEDIENTE, OperadorWhere.OP_IGUAL, refExp);
			List<IInteresadoExpediente> interesados = this.gestionInteresadosService.obtenerInteresadosExpedienteWhere(null,null, cw);
			
			PdfPTable tablaPrincipalAux = tablaPrincipal(procedimiento, numExp, tituloExp, interesados, perfilUsuario, logo, fechaEmision, orgTramitador, refExp,writerAux);
			Paragraph p2Aux = new Paragraph();
			p2Aux.add(tablaPrincipalAux);
			docAux.add(p2Aux);
			
			
			// These are the same margins document takes after its cover, so both passes break the
			// section pages at the same places.
			docAux.setMargins(50, 50, 120, 60);
			
			/* Crea una nueva página */
			docAux.newPage();
			event.setPortada(false);
			
			/* Se inserta el listado de documentos en el nuevo documento obtenido */
			int pagListado;
			// With the general footer a section starts one page later in document than in docAux,
			// because of the index page. With the other footer it is taken as two pages later, or
			// three with indiceMayor. Aux page 2 therefore gives 3, 4 or 5 before numPag is added.
			if (pie)
				pagListado = writerAux.getPageNumber()+1;
			else if (indiceMayor)
				pagListado = writerAux.getPageNumber()+3;
			else
				pagListado = writerAux.getPageNumber()+2;
				
			Paragraph parrafoListadoDocumentos = new Paragraph();
			Chunk enlace1 = new Chunk("1. LISTADO DE DOCUMENTOS DEL EXPEDIENTE",getFontErasMDBTBold10());
			enlace1.setLocalDestination("enlace"+refExp+String.valueOf(pagListado+numPag));
			parrafoListadoDocumentos.add(enlace1);
			parrafoListadoDocumentos.setIndentationLeft(30);
			docAux.add(parrafoListadoDocumentos);
			
			/* Inserta un salto de línea */
			docAux.add(new Paragraph("\n"));
			
			if (!listaDoc.isEmpty()){
				docAux.add(this.tablaDocumentos(listaDoc));

				Paragraph parrafoVerAnexo = new Paragraph(new Phrase("(*) Ver documentos en el anexo",getFontErasMDBT8()));
				parrafoVerAnexo.setIndentationLeft(30);
				docAux.add(parrafoVerAnexo);
			}
			else {
				Paragraph parrafoVerAnexo = new Paragraph(new Phrase("No hay documentos",getFontErasMDBT8()));
				parrafoVerAnexo.setIndentationLeft(30);
				docAux.add(parrafoVerAnexo);
				existenDocumentos = false;
			}
			
			/* Inserta un salto de línea */
			docAux.add(new Paragraph("\n"));
			docAux.add(new Paragraph("\n"));
			
			/* Se indica que se introduzca un salto de página */
			docAux.newPage();
			event.setPortada(false);
			
			/* Se inserta el listado de las distintas fases del expediente en el nuevo documento obtenido */
			int pagFases;
			if (pie)
				pagFases = writerAux.getPageNumber()+1;
			else if (indiceMayor)
				pagFases = writerAux.getPageNumber()+3;
			else
				pagFases = writerAux.getPageNumber()+2;
				
			
			Chunk enlace2 = new Chunk("2. HISTORIAL DE TRAMITACIÓN",getFontErasMDBTBold10());
			enlace2.setLocalDestination("enlace"+refExp+String.valueOf(pagFases+numPag));
			Paragraph parrafoListadoHistorial = new Paragraph();
			parrafoListadoHistorial.add(enlace2);
			parrafoListadoHistorial.setIndentationLeft(30);
			docAux.add(parrafoListadoHistorial);
			
			/* Inserta un salto de línea */
			docAux.add(new Paragraph("\n"));
			
			if (!listaFases.isEmpty()) {  
				docAux.add(this.tablaFases(listaFases));
			}else{
				Paragraph parrafoVerAnexo = new Paragraph(new Phrase("Ninguna",getFontErasMDBT9()));
				parrafoVerAnexo.setIndentationLeft(30);
				docAux.add(parrafoVerAnexo);
			}
			
			/* Inserta un salto de línea */
			docAux.add(new Paragraph("\n"));
			docAux.add(new Paragraph("\n"));
			
			/* Se indica que se introduzca un salto de página */
			docAux.newPage();
			event.setPortada(false);
			
			/* Se inserta el listado de tareas pendientes del expediente en el nuevo documento obtenido */
			int pagTareas;
			if (pie)
				pagTareas = writerAux.getPageNumber()+1;
			else if (indiceMayor)
				pagTareas = writerAux.getPageNumber()+3;
			else
				pagTareas = writerAux.getPageNumber()+2;
				
			
			
			Chunk enlace3 = new Chunk("3. TAREAS PENDIENTES DEL EXPEDIENTE",getFontErasMDBTBold10());
			enlace3.setLocalDestination("enlace"+refExp+String.valueOf(pagTareas+numPag));
			Paragraph parrafoListadoTareasPendientes = new Paragraph();
			parrafoListadoTareasPendientes.add(enlace3);
			parrafoListadoTareasPendientes.setIndentationLeft(30);
			docAux.add(parrafoListadoTareasPendientes);
			
			/* Inserta un salto de línea */
			docAux.add(new Paragraph("\n"));
			
			if (!accionesPend.isEmpty()) {  
				docAux.add(this.tablaTareasPendientes(accionesPend, perfilUsuario));
			}else{
				Paragraph parrafoVerAnexo = new Paragraph(new Phrase("Ninguna",getFontErasMDBT9()));
				parrafoVerAnexo.setIndentationLeft(30);
				docAux.add(parrafoVerAnexo);
			}
			
			int pagDocAnexos;
			// The annex is one page further than the rule above, so aux page 5 gives 7, 8 or 9
			// before numPag.
			if (pie)
				pagDocAnexos = writerAux.getPageNumber()+2;
			else if (indiceMayor)
				pagDocAnexos = writerAux.getPageNumber()+4;
			else
				pagDocAnexos = writerAux.getPageNumber()+3;
			/*Guardo el indice en un HashMap*/
			Map<String, Integer> indice = new HashMap<String, Integer>();
			indice.put("Listado", pagListado+numPag);
			indice.put("Historial", pagFases+numPag);
			indice.put("Tareas", pagTareas+numPag);
			indice.put("DocAnexos", pagDocAnexos+numPag);
			
			/* El nuevo pie de pagina */
			if (pie) {
				event.setPortada(true);
				event.setFechaEmision(fechaEmision);
				event.setLogo(logo);
				event.setNumExp(numExp);
				event.setProcedimiento(procedimiento);
				event.setTituloExp(tituloExp);
				event.setOrgTramitador(orgTramitador);
				event.setDireccion(direccion);
				event.setRefExp(refExp);
				/* Asigna el evento para poner pies de página*/
				writerAux.setPageEvent(event);
				writer.setPageEvent(event);
			}else {
				eventAdm.setPortada(true);
				eventAdm.setFechaEmision(fechaEmision);
				eventAdm.setLogo(logo);
				eventAdm.setNumExp(numExp);
				eventAdm.setProcedimiento(procedimiento);
				eventAdm.setTituloExp(tituloExp);
				eventAdm.setOrgTramitador(orgTramitador);
				eventAdm.setDireccion(direccion);
				eventAdm.setRefExp(refExp);
				
				writerAux.setPageEvent(eventAdm);
				writer.setPageEvent(eventAdm);
			}
			
			logo.setAlignment(Element.ALIGN_CENTER);
			//Se escala el tamaño de la imagen al tamaño de una celda
			logo.scaleToFit(250, 250);
			
			Paragraph pLogo = new Paragraph();
			pLogo.add(logo);
			document.add(pLogo);
			
			/* Inserta un salto de línea */
			document.add(new Paragraph("\n"));
			document.add(new Paragraph("\n"));
			
			/* Crea la tabla con los datos principales del expediente */
			PdfPTable tablaPrincipal = tablaPrincipal(procedimiento, numExp, tituloExp, interesados, perfilUsuario, logo, fechaEmision, orgTramitador, refExp,writer);	
			Paragraph p2 = new Paragraph();
			p2.add(tablaPrincipal);
			document.add(p2);
			
			/* Crea la tabla que contiene la cláusula de prohibición */
			PdfPTable tablaProhibicion= new PdfPTable(1);
			// -------------- Inicio Tabla Prohibicion --------------
			Chunk ckProh = new Chunk("Queda prohibido cualquier tipo de explotación y, en particular, la reproducción, distribución, comunicación pública y/o transformación, total o parcial, por cualquier medio, de este documento sin el previo consentimiento expreso y por escrito de la "+pieLegal+".", getFontNewsgott11());
			Paragraph p3 = new Paragraph();
			p3.setAlignment(Element.ALIGN_JUSTIFIED);
			p3.add(ckProh);
			
			PdfPCell celdaProh = new PdfPCell();
			celdaProh.addElement(p3);
			celdaProh.setBackgroundColor(this.colorTablaProhibicion);
			celdaProh.setBorderColor(this.colorBordeTablaProhibicion);
			celdaProh.setHorizontalAlignment(Element.ALIGN_JUSTIFIED);

			// Here the clause's top edge is at y 120, measured from the bottom of the page. Later
			// pages keep a bottom margin of 60.
			tablaProhibicion.addCell(celdaProh);
			// -------------- Fin Tabla Prohibicion --------------
			tablaProhibicion.setTotalWidth(tablaPrincipal.getTotalWidth());
			/* Posicionamos la tabla respecto al margen inferior */
			tablaProhibicion.writeSelectedRows(0, -1, 75, 120, writer.getDirectContent());
			
			/* Se redefine los margenes para las siguientes páginas */
			document.setMargins(50,50,120,60);
			
			/* Crea el índice del documento */
			document.newPage();
			if (pie)
				event.setPortada(false);
			else
				eventAdm.setPortada(false);
			
			Phrase indiceTitulo = new Phrase("ÍNDICE", getFontErasMDBTBold10());
			Paragraph parrafoIndice = new Paragraph(indiceTitulo);
			parrafoIndice.setIndentationLeft(30);
			document.add(parrafoIndice);
			
			/* Inserta un salto de línea */
			document.add(new Paragraph("\n"));
			document.add(new Paragraph("\n"));
			
			/* Se indica el índice para el listado de documentos */
			Paragraph parrafoListadoDoc = new Paragraph();
			Chunk enlaceIndice1 = new Chunk("LISTADO DE DOCUMENTOS DEL EXPEDIENTE.............................................................................."+indice.get("Listado"),getFontErasMDBT10());
			enlaceIndice1.setLocalGoto("enlace"+refExp+String.valueOf(pagListado+numPag));
			parrafoListadoDoc.add(enlaceIndice1);
			parrafoListadoDoc.setIndentationLeft(30);
			document.add(parrafoListadoDoc);
			
			/* Inserta un salto de línea */
			document.add(new Paragraph("\n"));
			
			/* Se indica el índice para el historial */
			Paragraph parrafoHistorial = new Paragraph();
			Chunk enlaceIndice2 = new Chunk("HISTORIAL DE TRAMITACIÓN........................................................................................................."+indice.get("Historial"),getFontErasMDBT10());
			enlaceIndice2.setLocalGoto("enlace"+refExp+String.valueOf(pagFases+numPag));
			parrafoHistorial.add(enlaceIndice2);
			parrafoHistorial.setIndentationLeft(30);
			document.add(parrafoHistorial);
			
			/* Inserta un salto de línea */
			document.add(new Paragraph("\n"));
			
			/* Se indica el índice para las tareas pendientes */
			Paragraph parrafoTareas = new Paragraph();
			Chunk enlaceIndice3 = new Chunk("TAREAS PENDIENTES DEL EXPEDIENTE.........................................................................................."+indice.get("Tareas"),getFontErasMDBT10());
			enlaceIndice3.setLocalGoto("enlace"+refExp+String.valueOf(pagTareas+numPag));
			parrafoTareas.add(enlaceIndice3);
			parrafoTareas.setIndentationLeft(30);
			document.add(parrafoTareas);
			
			/* Inserta un salto de línea */
			document.add(new Paragraph("\n"));
			
			if (existenDocumentos){
				/* Se indica el índice para los documentos anexos */
				Paragraph parrafoDocAnexos = new Paragraph();
				Chunk enlaceIndice4 = new Chunk("DOCUMENTOS ANEXOS................................................................................................................"+indice.get("DocAnexos"),getFontErasMDBT10());
				enlaceIndice4.setLocalGoto("enlace"+refExp+String.valueOf(pagDocAnexos+numPag));
				parrafoDocAnexos.add(enlaceIndice4);
				parrafoDocAnexos.setIndentationLeft(30);
				document.add(parrafoDocAnexos);
				
				/* Inserta un salto de línea */
				document.add(new Paragraph("\n"));
			}
			
			/* Se indica que se introduzca un salto de página para el siguiente epígrafe del documento */
			document.newPage();
			if (pie)
				event.setPortada(false);
			else
				eventAdm.setPortada(false);
			
			/*Se vuelve a insertar el  listado de documentos en el documento final*/
			
			document.add(parrafoListadoDocumentos);
			
			/* Inserta un salto de línea */
			document.add(new Paragraph("\n"));
			
			if (!listaDoc.isEmpty()){
				document.add(this.tablaDocumentos(listaDoc));
				
				Paragraph parrafoVerAnexo = new Paragraph(new Phrase("(*) Ver documentos en el anexo",getFontErasMDBT8()));
				parrafoVerAnexo.setIndentationLeft(30);
				document.add(parrafoVerAnexo);
			}else{
				Paragraph parrafoVerAnexo = new Paragraph(new Phrase("No hay documentos",getFontErasMDBT8()));
				parrafoVerAnexo.setIndentationLeft(30);
				document.add(parrafoVerAnexo);
			}
			
			/* Inserta un salto de línea */
			document.add(new Paragraph("\n"));
			document.add(new Paragraph("\n"));
			
			/* Se indica que se introduzca un salto de página para el siguiente epígrafe del documento */
			document.newPage();
			if (pie)
				event.setPortada(false);
			else
				eventAdm.setPortada(false);
			
			document.add(parrafoListadoHistorial);
			
			/* Inserta un salto de línea */
			document.add(new Paragraph("\n"));
			
			if (!listaFases.isEmpty()) {
				document.add(this.tablaFases(listaFases));
			}else{
				Paragraph parrafoVerAnexo = new Paragraph(new Phrase("Ninguna",getFontErasMDBT9()));
				parrafoVerAnexo.setIndentationLeft(30);
				document.add(parrafoVerAnexo);
			}
			
			/* Inserta un salto de línea */
			document.add(new Paragraph("\n"));
			document.add(new Paragraph("\n"));
			
			/* Se indica que se introduzca un salto de página para el siguiente epígrafe del documento */
			document.newPage();
			if (pie)
				event.setPortada(false);
			else
				eventAdm.setPortada(false);
			
			document.add(parrafoListadoTareasPendientes);
			
			/* Inserta un salto de línea */
			document.add(new Paragraph("\n"));
			
			if (!accionesPend.isEmpty()) {
				document.add(this.tablaTareasPendientes(accionesPend, perfilUsuario));
			}else{
				Paragraph parrafoVerAnexo = new Paragraph(new Phrase("Ninguna",getFontErasMDBT9()));
				parrafoVerAnexo.setIndentationLeft(30);
				document.add(parrafoVerAnexo);
			}
			
			/* Se añade a un mapa todos los pdfs de los distintos documentos */
			Map<InputStream,String> mapaContenidoNombre = new HashMap<InputStream,String>(); 
			/* Se obtiene el contenido de todos los docuemntos del expedientes para introducirlos en el pdf */
			InputStream contenido = null;
			// Unlike the signature variant, this uses the caller's OpenOffice connection. The
			// connection is closed here only on error and is left open for the caller on success.
			for (IDocumentoVO doc : listaDoc) {
				try {
					/* Se obtiene el contenido del docuemnto */
					contenido = doc.getDocumento().getContenido();
					if (contenido != null) {
						/*Key: InputStream, Value: nombre del documento*/
						mapaContenidoNombre.put(contenido,doc.getDocumento().getNombreFichero());
					}	
				} catch (BusinessException e) {
					this.getLogService().crearLog(e.getMessage());
				} catch (ArchitectureException e) {
					this.getLogService().crearLog(e.getMessage());
				} 
			}
			/* Se combinan todos los pdfs de los documentos encontrados en un solo pdf */
			concatPDFs(mapaContenidoNombre, document,writer,(pagDocAnexos+numPag), refExp,connection);
			
		} catch (DocumentException de) {
			System.err.println(de.getMessage());
			if (connection != null) {
				try {
					connection.cerrarConexionOpenOffice();
				} catch (ArchitectureException e1) {
					e1.printStackTrace();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			if (connection != null) {
				try {
					connection.cerrarConexionOpenOffice();
				} catch (ArchitectureException e1) {
					e1.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (connection != null) {
				try {
					connection.cerrarConexionOpenOffice();
				} catch (ArchitectureException e1) {
					e1.printStackTrace();
				}
			}
		} catch (BusinessException e) {
			e.printStackTrace();
			if (connection != null) {
				try {
					connection.cerrarConexionOpenOffice();
				} catch (ArchitectureException e1) {
					e1.printStackTrace();
				}
			}
		}  catch (ArchitectureException e) {
			e.printStackTrace();
			if (connection != null) {
				try {
					connection.cerrarConexionOpenOffice();
				} catch (ArchitectureException e1) {
					e1.printStackTrace();
				}
			}
		}  
        // This is reached on success and after any logged error alike, so the returned stream may
        // hold a partial PDF.
        document.close();
        return new ByteArrayInputStream(baos.toByteArray());
	}
	
	
	@Override
	/**  Obtiene el pdf de los datos básicos del expediente electrónico  */
	public InputStream generaPdfExpedienteElectronicoDatosBasicos(String tituloExp, String numExp, String procedimiento,String perfilUsuario,String orgTramitador, String direccion, String refExp,ConexionOpenOffice connection) {
		// Single pass with only the cover: main data table, a notice that no processing permission
		// exists, and the clause. There is no index and there are no sections. connection is not
		// used for the PDF and is closed only when an error occurs.
		DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		Date date = new Date(); 
		String fechaEmision = formatter.format(date);
		fechaEmision = fechaEmision.replace("-", "/");
		
		session = ActionContext.getContext().getSession();
		UsuarioWeb userWeb = (UsuarioWeb)session.get("usuario_en_sesion");
		
		String strUrlImagenLogo = Resources.getPropiedad("URL_ICONO_EXPEDIENTE_ELECTRONICO",userWeb.getSistema().getIdTrewa(),userWeb.getFaseActual().getRefDefProc(),false);
		String pieLegal = Resources.getPropiedad("PIE_LEGAL",userWeb.getSistema().getIdTrewa(),userWeb.getFaseActual().getRefDefProc(),false);
		if (pieLegal.equalsIgnoreCase("VALOR_NO_ENCONTRADO: PIE_LEGAL")){
			pieLegal = "Administración Ejemplo";
		}
		
		/* Creación del documento */
        Document document = new Document(PageSize.A4,20, 20, 120,60);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        	
        try {
                /* Logo */
			URL urlImagen = new URL(strUrlImagenLogo);
			Image logo = Image.getInstance(urlImagen);
			
			PdfWriter writer = PdfWriter.getInstance(document, baos);
			/* Crea el evento para poner pies de página*/
			MyPdfPageEvent event = new MyPdfPageEvent();
			event.setPortada(true);
			event.setFechaEmision(fechaEmision);
			event.setLogo(logo);
			event.setNumExp(numExp);
			event.setProcedimiento(procedimiento);
			event.setTituloExp(tituloExp);
			event.setOrgTramitador(orgTramitador);
			event.setDireccion(direccion);
			event.setRefExp(refExp);
			
			writer.setPageEvent(event);
			document.open();

			logo.setAlignment(Element.ALIGN_CENTER);
			//Se escala el tamaño de la imagen al tamaño de una celda
			logo.scaleToFit(250, 250);
			Paragraph p1 = new Paragraph();
			p1.add(logo);
			document.add(p1);
			
			/* Inserta un salto de línea */
			document.add(new Paragraph("\n"));
			document.add(new Paragraph("\n"));
		
			// Interested parties are read through the case object found by numExp, not by a refExp
			// filter as in the other variants.
			IExpediente exp = this.consultaExpedienteService.obtenerExpediente(numExp);
			
			/* Obtiene los interesados y crea la tabla de Datos Principales */
			List<IInteresadoExpediente> interesados = this.gestionInteresadosService.obtenerInteresadosExpediente(exp, null, null);
			
			PdfPTable tablaPrincipal = tablaPrincipal(procedimiento, numExp, tituloExp, interesados, perfilUsuario, logo, fechaEmision, orgTramitador,refExp,writer);
			Paragraph p2 = new Paragraph();
			p2.add(tablaPrincipal);
			document.add(p2);
			
			Paragraph pMensajeError = new Paragraph();
			pMensajeError.setAlignment(Element.ALIGN_CENTER);
			pMensajeError.setSpacingBefore(70);
			Chunk ckPer = new Chunk("No puede indicarse más información ya que no tienes permisos de tramitación.", getFontNewsgott11());
			pMensajeError.add(ckPer);
			document.add(pMensajeError);
			
			/* Crea la tabla que contiene la cláusula de prohibición */
			PdfPTable tablaProhibicion= new PdfPTable(1);
			// -------------- Inicio Tabla Prohibicion --------------
			Chunk ckProh = new Chunk("Queda prohibido cualquier tipo de explotación y, en particular, la reproducción, distribución, comunicación pública y/o transformación, total o parcial, por cualquier medio, de este documento sin el previo consentimiento expreso y por escrito de la "+pieLegal+".", getFontNewsgott11());
			Paragraph p3 = new Paragraph();
			p3.setAlignment(Element.ALIGN_JUSTIFIED);
			p3.add(ckProh);
			
			PdfPCell celdaProh = new PdfPCell();
			celdaProh.addElement(p3);
			celdaProh.setBackgroundColor(this.colorTablaProhibicion);
			celdaProh.setBorderColor(this.colorBordeTablaProhibicion);
			celdaProh.setHorizontalAlignment(Element.ALIGN_JUSTIFIED);

			// The clause's top edge sits at y 80 because nothing else fills the lower part of this
			// cover.
			tablaProhibicion.addCell(celdaProh);
			// -------------- Fin Tabla Prohibicion --------------
			tablaProhibicion.setTotalWidth(tablaPrincipal.getTotalWidth());
			/* Posicionamos la tabla respecto al margen inferior */
			tablaProhibicion.writeSelectedRows(0, -1, 75, 80, writer.getDirectContent());
			
			
			document.setMargins(50,50,120,60);
			
		} catch (DocumentException de) {
			System.err.println(de.getMessage());
			if (connection != null) {
				try {
					connection.cerrarConexionOpenOffice();
				} catch (ArchitectureException e1) {
					e1.printStackTrace();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			if (connection != null) {
				try {
					connection.cerrarConexionOpenOffice();
				} catch (ArchitectureException e1) {
					e1.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (connection != null) {
				try {
					connection.cerrarConexionOpenOffice();
				} catch (ArchitectureException e1) {
					e1.printStackTrace();
				}
			}
		} catch (ArchitectureException e) {
			e.printStackTrace();
			if (connection != null) {
				try {
					connection.cerrarConexionOpenOffice();
				} catch (ArchitectureException e1) {
					e1.printStackTrace();
				}
			}
		} catch (BusinessException e) {
			e.printStackTrace();
			if (connection != null) {
				try {
					connection.cerrarConexionOpenOffice();
				} catch (ArchitectureException e1) {
					e1.printStackTrace();
				}
			}
		}
        document.close();
        return new ByteArrayInputStream(baos.toByteArray());
    }

	@Override
    public String obtenerEstadoExpediente(String idExpediente) throws TrException {
        // Returns an HTML fragment with one "<br>&#8226;" bullet for each state that applies. The
        // result is empty when the first entry found is null.
        String resultado = "";
        //Obtiene el expediente que indicamos
        ClausulaWhere clausula = new ClausulaWhere();
        clausula.addExpresion(TrExplorador.CAMPO_NUMEXP,OperadorWhere.OP_IGUAL, idExpediente);
       
        TrExplorador[] expedientes = this.getApiUI().explorarExpedientes(null, null,clausula, null);  
           
        if(expedientes != null && expedientes.length > 0 && expedientes[0] != null){
            TrExplorador  expedienteActual = expedientes[0];
            List<ITransicion> listaTransiciones = new ArrayList<ITransicion>();
            
            //Obtiene las transiciones del expediente para poder obtener si el expediente está cerrado u no
            try{
				//Obtiene el expediente
				IExpediente exp = this.consultaExpedienteService.obtenerExpediente(idExpediente);
				//Obtiene la fase actual del expediente 
				Iterator<IFaseActual> listaFasesActual = exp.getFaseActual().iterator();
				// Only the first current phase is used to ask for permitted transitions.
				IFase fase = listaFasesActual.next().getFase();
				//Obtiene las transiciones permitidas desde la fase actual
				listaTransiciones = this.tramitacionService.obtenerTransicionesPermitidas(fase, exp);
            }catch(BusinessException e){
            	// On failure listaTransiciones is set to null, so the transitions mark the case
            	// neither as closed nor as pending.
            	e.printStackTrace();
            	listaTransiciones = null;
            }catch(ArchitectureException e){
            	e.printStackTrace();
            	listaTransiciones = null;
            }
            
            //Si no hay transiciones el expediente aparecerá con estado Cerrado
            if(listaTransiciones != null && listaTransiciones.isEmpty()){
                // A case flagged as pending and having no transitions gets both this bullet and
                // the pending one.
                resultado+="<br>&#8226; "+"Cerrado: El expediente se encuentra finalizado. " ;
            }
      
			//Pendiente: si está marcado como pendiente o tiene transiciones permitidas
			if("S".equals(expedienteActual.getPENDIENTES()) || (listaTransiciones != null && !listaTransiciones.isEmpty())){			
				resultado+="<br>&#8226; "+"Pendiente: El expediente se encuentra pendiente de alguna " +
						"tarea o cambio de fase. " ;
			}
			
			//Asignado: si el usuario está asignado al expediente
			if("S".equals(expedienteActual.getASIGNADO())){					
				resultado+="<br>&#8226; "+"Asignado: El usuario está asignado al expediente. ";
			}
			
			
			//Caducado: si el expediente está marcado como caducado
			if("S".equals(expedienteActual.getCADUCADOS())){					
				resultado+="<br>&#8226; "+"Caducado: El expediente se encuentra caducado, ya " +
						"sea por algún plazo definido en el procedimiento" +
						" o porque ha vencido el plazo de estancia en una fase. ";
			}
			
			//Reservado: si el expediente está marcado como reservado
			if("S".equals(expedienteActual.getRESERVADOS())){					
				resultado+="<br>&#8226; "+"Reservado: El expediente se encuentra reservado por el " +
						"usuario, ya sea una fase del expediente o el expediente completo. ";
			}
		}
        return resultado;
    }
    
    @Override
    public List<ITarea> obtenerTareasPendientesPorFase(String idFaseActual, String idExpediente){
    	// Returns the tasks of the given phase that are in state "I" only.
    	List<ITarea> listaTareas = new ArrayList<ITarea>();
    	
		ClausulaWhere clausula = new ClausulaWhere();         
		clausula.addExpresion(TrTareaExpediente.CAMPO_REFEXPFASE, OperadorWhere.OP_IGUAL, idFaseActual);
		clausula.addExpresion(TrTareaExpediente.CAMPO_ESTADO, OperadorWhere.OP_IGUAL, "I");
		
		TrTareaExpediente[] tareasDeExpediente = null;
		try {
			tareasDeExpediente = this.getApiUI().obtenerTareasExpediente(new TpoPK(idExpediente), false, clausula, null);
		} catch (TrException e) {
			e.printStackTrace();
		}
		
		// A null result gives an empty list.
		if(tareasDeExpediente != null){
			for (TrTareaExpediente tareaDeExpediente : tareasDeExpediente) {
				ITarea tarea = new TareaTrewa(tareaDeExpediente,this.getSistema(),this.getUsuario(),this.getIDServicio());
				listaTareas.add(tarea);
			}
		}
    	
    	return listaTareas;
    }
    
    @Override
    public List<ITarea> obtenerTareasIniciadasPorFase(String idFaseActual, String idExpediente){
    	List<ITarea> listaTareas = new ArrayList<ITarea>();
    	
		ClausulaWhere clausula = new ClausulaWhere();         
		clausula.addExpresion(TrTareaExpediente.CAMPO_REFEXPFASE, OperadorWhere.OP_IGUAL, idFaseActual);
		ClausulaWhere cw2 = new ClausulaWhere(OperadorLogico.OR);
		cw2.addExpresion(TrTareaExpediente.CAMPO_ESTADO, OperadorWhere.OP_IGUAL, "I");
		cw2.addExpresion(TrTareaExpediente.CAMPO_ESTADO, OperadorWhere.OP_IGUAL, "R");
		clausula.addExpresion(cw2);
		
		TrTareaExpediente[] tareasDeExpediente = null;
		try {//Obtiene las tareas para el expediente que se ha enviado
			tareasDeExpediente = this.getApiUI().obtenerTareasExpediente(new TpoPK(idExpediente), false, clausula, null);
		} catch (TrException e) {
			e.printStackTrace();
		}
		
		if(tareasDeExpediente != null){
			for (TrTareaExpediente tareaDeExpediente : tareasDeExpediente) {
				ITarea tarea = new TareaTrewa(tareaDeExpediente,this.getSistema(),this.getUsuario(),this.getIDServicio());
				listaTareas.add(tarea);
			}
		}
    	
    	return listaTareas;
    }
    
    /**
     * Returns the first organisation found for the identifier, or null when the array is empty.
     */
    @Override
    public TrOrganismo obtenerOrganismo(String id) throws TrException {
    	//Obtiene los organismos con el identificador indicado
    	TrOrganismo[] org = this.getApiUI().obtenerOrganismos(new TpoPK(id),null,null);
    	//Si encuentra algún organismo que se ha indicado lo devolverá
    	if (org.length > 0)
    		return org[0];
    	
    	//Si no se encuentra ningún organismo devuelve null
    	return null;
    }
    
    
    /**********************************************************************************************/
    
    
    /**
	 * Pasa un fichero de formato doc, docx, xls, xlsx, ppt, rtf, ... a pdf
	 * @param inputFile El fichero a convertir
	 * @param converter El conversor de OpenOffice
	 * @return Objeto File del pdf generado
	 * @throws IOException
	 * @throws ArchitectureException 
	 */
	private File convertirFicheroAPdf (File inputFile,OfficeDocumentConverter converter) throws IOException, ArchitectureException{
		//Se obtiene el nombre del fichero original		
		String[] nombreFicheroEntrada = inputFile.getName().split("\\.");		
				
		//Nombre del fichero que se construye tras la conversión a pdf
		File outputFile = File.createTempFile(nombreFicheroEntrada[0], ".pdf");
		
		// Only a final extension "pdf", in any case, returns the input file untouched. Anything
		// else goes through the OpenOffice converter into a new temporary file, named after the
		// part of the input name before its first dot, and the input file is then deleted.
		try {
			if (nombreFicheroEntrada[nombreFicheroEntrada.length-1].equalsIgnoreCase("pdf")){
				outputFile.delete();
				outputFile = inputFile;
			}else{
				converter.convert(inputFile, outputFile);
				inputFile.delete();
			}
			return outputFile;
		} catch (Exception e) {			
			e.printStackTrace();
			// Any failure of the converter is rethrown as ArchitectureException carrying its
			// message.
			throw new ArchitectureException(e.getMessage());
		} 
	}
	
	/**
	 * Devuelve una cadena de caracteres alfanumérica de longitud indicada
	 * @param longitud La longitud indicada
	 * @return La cadena alfanumérica generada
	 */
	private static String getCadenaAlfanumAleatoria (int longitud){
		   // Zero or a negative length gives an empty string.
		   String cadenaAleatoria = "";
		   long milis = new GregorianCalendar().getTimeInMillis();
		   // The seed is the current time in milliseconds, so calls in the same millisecond return
		   // the same string. createTempFile adds its own random part, which keeps the file names
		   // apart.
		   Random r = new Random(milis);
		   int i = 0;
		   while ( i < longitud){
		       // nextInt(255) yields 0 to 254, and only digits and ASCII letters are kept. That is
		       // 62 of 255 values, so about four draws are needed per character.
		       char c = (char)r.nextInt(255);
		       if ( (c >= '0' && c <='9') || (c >='a' && c <='z') || (c >='A' && c <='Z')){
		           cadenaAleatoria += c;
		           i ++;
		       }
		   }
		   return cadenaAleatoria;
		}
	
	/**
	 * Convierte un inputstream a fichero. Formats permesos: "doc","docx","xls","xlsx","ppt","rtf","txt"
	 * @param entrada El inputstream a convertir
	 * @param nombreArchivo El nombre del archivo que se esta convirtiendo
	 * @param formato La extensión del fichero a crear
	 * @return Objeto File generado
	 * @throws ArchitectureException 
	 */	
	private File inputStreamAFile(InputStream entrada, String nombreArchivo,String formato) throws  ArchitectureException{
		File f = null;
		// The 8-character prefix meets the three-character minimum of createTempFile. Both streams
		// are closed at the end, so the caller's stream cannot be read again.
		try {
			//Obtenemos nombre aleatorio para el fichero
			f = File.createTempFile (getCadenaAlfanumAleatoria(8), "." + formato);
			//Obtiene: el fichero a escribir y los  bytes que se han escrito en el
			OutputStream salida = new FileOutputStream(f);
			//Buffer en el que se almacena temporalmente los caracteres que se escriben en el fichero
			byte[] buf = new byte[1024];
			int len;
			// Bucle encargado de convertir el inputstream a fichero
			while ((len = entrada.read(buf)) > 0){
				salida.write(buf, 0, len);
			}
			//Se cierran los streams
			salida.close();
			entrada.close();
			System.out.println("Se realizo la conversión con éxito");
			return f;
		} catch (IOException e){
		    System.out.println("Se produjo el error : " + e.toString());                
		    throw new ArchitectureException(e.getMessage());
		}
				
	}
	
	/**
	 * Crea un pdf con varios pdfs. Formats permesos: "pdf","doc","docx","xls","xlsx","ppt","rtf","txt","jpg","jpeg"
	 * @param mapa Lista de pdfs a concatenar dentro del nuevo pdf
	 * @param document Objeto de la clase Document que inicializa la hoja pdf base
	 * @param writer Objeto lowagie.text.pdf.Writer que escribira sobre la hoja pdf base
	 * @param numeroPagina Número de página donde se insertaran los pdfs
	 * @param refExp Referencia del expediente
	 * @param connection La conexión a OpenOffice
	 * @throws BusinessException
	 */
	@SuppressWarnings("deprecation")
	private void concatPDFs( Map<InputStream,String> mapa,Document document, PdfWriter writer,int numeroPagina, String refExp,ConexionOpenOffice connection)throws BusinessException {

	    // Converts each map entry to PDF, then imports every page onto a new page of document,
	    // under a "Documento i de n" caption. The caller owns connection: it is closed here only
	    // when an error ends the annex and is left open otherwise. A document that cannot be
	    // converted is logged and left out; any other error ends the annex and is only logged.
	    // A BusinessException is thrown only when closing the connection fails.
	    try {
	    	//Se relaciona un lector pdf con el nombre del archivo
	        Map<PdfReader,String> readers = new HashMap<PdfReader,String>();
	            
	    	OfficeDocumentConverter converter = new OfficeDocumentConverter(connection.getOfficeManager());
	    	
	    	//Recorrer el HashMap
	    	Iterator it = mapa.entrySet().iterator();
	    	while (it.hasNext()) {
	    		Map.Entry e = (Map.Entry)it.next();
	    	    //Obtencion de los valores
	    		InputStream pdf = (InputStream)e.getKey();
	    		String nombreArchivo = (String)e.getValue();
	    		String[] formatoArchivo = nombreArchivo.split("\\.");
	    		File f = null;
	    				
	    		// Names without a dot are skipped. Office and PDF extensions are compared ignoring
	    		// case. Image extensions match only when written all in lowercase or all in
	    		// uppercase. Any other extension produces no entry.
	    		try {
	    		if (formatoArchivo.length > 1){
	    			/* En este caso el formato del archivo es un pdf */
		    		if(formatoArchivo[formatoArchivo.length-1].equalsIgnoreCase("pdf")
		    		/* 	En este caso los formatos de los archivos son txt, rtf, ppt, xls, doc y sus relacionados (docx, xlsx, pptx, sxw) */
		    		|| formatoArchivo[formatoArchivo.length-1].equalsIgnoreCase("txt")||
	    			formatoArchivo[formatoArchivo.length-1].equalsIgnoreCase("rtf")||
	    			formatoArchivo[formatoArchivo.length-1].equalsIgnoreCase("ppt")||
	    			formatoArchivo[formatoArchivo.length-1].equalsIgnoreCase("xls")||
	    			formatoArchivo[formatoArchivo.length-1].equalsIgnoreCase("doc")||
	    			formatoArchivo[formatoArchivo.length-1].equalsIgnoreCase("odt")||
	    			formatoArchivo[formatoArchivo.length-1].equalsIgnoreCase("ods")||
	    			formatoArchivo[formatoArchivo.length-1].equalsIgnoreCase("docx")||
	    			formatoArchivo[formatoArchivo.length-1].equalsIgnoreCase("xlsx")||
	    			formatoArchivo[formatoArchivo.length-1].equalsIgnoreCase("pptx")||
	    			formatoArchivo[formatoArchivo.length-1].equalsIgnoreCase("odp")||
	    			formatoArchivo[formatoArchivo.length-1].equalsIgnoreCase("sxw")){
	    					    				    				
	    				f = convertirFicheroAPdf(inputStreamAFile(pdf,nombreArchivo,formatoArchivo[formatoArchivo.length-1]),converter);
		                //Convertir fichero a input stream
		                InputStream is = new FileInputStream(f);
		                //Nuevo pdf reader con el  fichero original
		                PdfReader pdfReader = new PdfReader(is);
		                is.close();
		                // PdfReader reads the whole stream when it is constructed, so the
		                // temporary file can be deleted right after.
		                readers.put(pdfReader, nombreArchivo);
		                f.delete();
	    			}else if (formatoArchivo[formatoArchivo.length-1].equals("jpg")||
	    						formatoArchivo[formatoArchivo.length-1].equals("jpeg")||
	    						formatoArchivo[formatoArchivo.length-1].equals("gif")||
	    						formatoArchivo[formatoArchivo.length-1].equals("png")||
	    						formatoArchivo[formatoArchivo.length-1].equals("JPG")||
	    						formatoArchivo[formatoArchivo.length-1].equals("JPEG")||
	    						formatoArchivo[formatoArchivo.length-1].equals("GIF")||
	    						formatoArchivo[formatoArchivo.length-1].equals("PNG")){
	    				
		    				f = convertirImagenAPdf(pdf,nombreArchivo,formatoArchivo[formatoArchivo.length-1]);
			                //Convertir fichero a input stream
			                InputStream is = new FileInputStream(f);
			                //Nuevo pdf reader con el  fichero original
			                PdfReader pdfReader = new PdfReader(is);
			                readers.put(pdfReader, nombreArchivo);
			                is.close();
			                f.delete();
	    		
	    			}
	    		}
	    		} catch (Exception ex) {
	    			// A document that cannot be converted is left out of the annex.
	    			ex.printStackTrace();
	    		}
	    	}
	    	
	    	//Se crea la fuente base Helvetica
		    BaseFont.createFont("Helvetica", "Cp1252", false);
					    
			//variables y ayudantes temporales
			PdfImportedPage page;
			PdfContentByte cb = writer.getDirectContent();

		    int currentPageNumber = 0;
		    int pageOfCurrentReaderPDF = 0;
		    Iterator iteratorPDFReader = readers.entrySet().iterator();
		    
		    // Almacena el número de cada uno de los documentos
		    int i=0;
		    int j=0;
		    
		    // Loop para todos los pdf
		    while (iteratorPDFReader.hasNext()) {
		    	Map.Entry e = (Map.Entry)iteratorPDFReader.next();
		    	i++;
		    	PdfReader pdfReader = (PdfReader)e.getKey();
		    	String nombrePdf = (String)e.getValue();
		    	while (pageOfCurrentReaderPDF < pdfReader.getNumberOfPages()) {
		        	
		    		document.newPage();
		        	
		            // The heading and its destination appear only before the first imported page.
		            // The name uses numeroPagina, which callers pass as pagDocAnexos + numPag, so
		            // it matches the link in the index.
		            if(j==0){
		            	/* Se inicializa el anexo documental */
		            	Chunk enlace4 = new Chunk("4. ANEXO DOCUMENTAL",getFontErasMDBTBold10());
		            	enlace4.setLocalDestination("enlace"+refExp+String.valueOf(numeroPagina));
	        			Paragraph parrafoAnexo = new Paragraph();
	        			parrafoAnexo.add(enlace4);
	        			parrafoAnexo.setIndentationLeft(30);
	        			/*Añade el parrafo con el título*/
	        			document.add(parrafoAnexo);
	        			/*Añade un salto de línea*/
	        			document.add(new Paragraph("\n"));
		            	j++;
		            }
		            /*Añade el nombre del documento*/
					Phrase documento = new Phrase("Documento "+i+" de "+readers.size()+": "+nombrePdf,getFontErasMDBT9());
					Paragraph parrafoDocumento = new Paragraph(documento);
					parrafoDocumento.setIndentationLeft(30);
        			document.add(parrafoDocumento);
        			/*Añade un salto de línea*/
        			document.add(new Paragraph("\n"));
        			
		            // After this increment the counter is 1-based, which is what getImportedPage
		            // expects.
		            pageOfCurrentReaderPDF++;
		            currentPageNumber++;
		            //obtenemos la página a copiar
		            page = writer.getImportedPage(pdfReader, pageOfCurrentReaderPDF);
		        	
		        	boolean presentacion = false;
		        	String[] formatoArchivo = nombrePdf.split("\\.");
		        	/*Si es una presentación*/
	    			if (formatoArchivo[1].equals("ppt")||
	    				formatoArchivo[1].equals("odp")){
	    				
	    				presentacion = true;
	    			}
		            
		            //Se convierte la página en una imagen que se añadirá al pdf
                    tamanoPdf(page,cb,presentacion);
                    
		        }
		        pageOfCurrentReaderPDF = 0;
		    }		
		    
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	if (connection != null) {
				try {
					connection.cerrarConexionOpenOffice();
				} catch (ArchitectureException e1) {
					e1.printStackTrace();
					throw new BusinessException(e1.getMessage());
				}
			}
	    } finally {
	    	// This closes the caller's document, so nothing can be added to it after this call.
	    	if (document.isOpen())
	            document.close();
	    }
	}

	
	/**
	 * Crea un pdf con varios pdfs. Formats permesos: "pdf","doc","docx","xls","xlsx","ppt","rtf","txt","jpg","jpeg"
	 * @param mapa Lista de pdfs a concatenar dentro del nuevo pdf
	 * @param document Objeto de la clase Document que inicializa la hoja pdf base para la firma digital
	 * @param writer Objeto lowagie.text.pdf.Writer que escribira sobre la hoja pdf base
	 * @param numeroPagina Número de página donde se insertaran los pdfs
	 * @param refExp Referencia del expediente
	 * @throws BusinessException
	 */
	private void concatPDFsFirma( Map<InputStream,String> mapa,Document document, PdfWriter writer,int numeroPagina, String refExp)throws BusinessException {
		// This opens its own OpenOffice connection and closes it once every conversion is done,
		// before any page is imported, so the caller does not pass one. A document that cannot be
		// converted is logged and left out. On any other error the exception is only logged,
		// except that a failing close of the connection becomes a BusinessException.
		ConexionOpenOffice conexionOO = null;
	    try {
	    	//Se relaciona un lector pdf con el nombre del archivo
	        Map<PdfReader,String> readers = new HashMap<PdfReader,String>();
	        conexionOO = new ConexionOpenOffice();
	        conexionOO.establecerConexionOpenOffice();
	    	//Pasamos al converter, que es el que hace la conversión, la conexión a Open Office
	    	OfficeDocumentConverter converter = new OfficeDocumentConverter(conexionOO.getOfficeManager());

	    	
	    	//Recorrer el HashMap
	    	Iterator it = mapa.entrySet().iterator();
	    	while (it.hasNext()) {
	    		Map.Entry e = (Map.Entry)it.next();
	    	    //Obtencion de los valores
	    		InputStream pdf = (InputStream)e.getKey();
	    		String nombreArchivo = (String)e.getValue();
	    		String[] formatoArchivo = nombreArchivo.split("\\.");
	    		
	    		try {
	    		if (formatoArchivo.length > 1){
	    			File f = null;
	    			/* En este caso el formato del archivo es un pdf */
		    		if(formatoArchivo[formatoArchivo.length-1].equalsIgnoreCase("pdf")
		    		/* 	En este caso los formatos de los archivos son txt, rtf, ppt, xls, doc y sus relacionados (docx, xlsx, pptx, sxw) */
		    		|| formatoArchivo[formatoArchivo.length-1].equalsIgnoreCase("txt")||
	    			formatoArchivo[formatoArchivo.length-1].equalsIgnoreCase("rtf")||
	    			formatoArchivo[formatoArchivo.length-1].equalsIgnoreCase("ppt")||
	    			formatoArchivo[formatoArchivo.length-1].equalsIgnoreCase("xls")||
	    			formatoArchivo[formatoArchivo.length-1].equalsIgnoreCase("doc")||
	    			formatoArchivo[formatoArchivo.length-1].equalsIgnoreCase("odt")||
	    			formatoArchivo[formatoArchivo.length-1].equalsIgnoreCase("ods")||
	    			formatoArchivo[formatoArchivo.length-1].equalsIgnoreCase("docx")||
	    			formatoArchivo[formatoArchivo.length-1].equalsIgnoreCase("xlsx")||
	    			formatoArchivo[formatoArchivo.length-1].equalsIgnoreCase("pptx")||
	    			formatoArchivo[formatoArchivo.length-1].equalsIgnoreCase("odp")||
	    			formatoArchivo[formatoArchivo.length-1].equalsIgnoreCase("sxw")){
	    					    				    				
	    				f = convertirFicheroAPdf(inputStreamAFile(pdf,nombreArchivo,formatoArchivo[formatoArchivo.length-1]),converter);
		                //Convertir fichero a input stream
		                InputStream is = new FileInputStream(f);
		                //Nuevo pdf reader con el  fichero original
		                PdfReader pdfReader = new PdfReader(is);
		                is.close();
		                readers.put(pdfReader, nombreArchivo);
		                	    			
	    			}else if (formatoArchivo[formatoArchivo.length-1].equals("jpg")||
	    						formatoArchivo[formatoArchivo.length-1].equals("jpeg")||
	    						formatoArchivo[formatoArchivo.length-1].equals("gif")||
	    						formatoArchivo[formatoArchivo.length-1].equals("png")||
	    						formatoArchivo[formatoArchivo.length-1].equals("JPG")||
	    						formatoArchivo[formatoArchivo.length-1].equals("JPEG")||
	    						formatoArchivo[formatoArchivo.length-1].equals("GIF")||
	    						formatoArchivo[formatoArchivo.length-1].equals("PNG")){
	    							    			
		    				f = convertirImagenAPdf(pdf,nombreArchivo,formatoArchivo[formatoArchivo.length-1]);
			                //Convertir fichero a input stream
			                InputStream is = new FileInputStream(f);
			                //Nuevo pdf reader con el  fichero original
			                PdfReader pdfReader = new PdfReader(is);
			                readers.put(pdfReader, nombreArchivo);
			                is.close();
			              
	    			}
		    		//Los formatos no soportados no generan fichero
		    		if (f != null) {
		    			// The file is deleted only after PdfReader has read it. f stays null for
		    			// names that were skipped.
		    			f.delete();
		    		}
	    		}
	    		} catch (Exception ex) {
	    			// A document that cannot be converted is left out of the annex.
	    			ex.printStackTrace();
	    		}
	    	}
			
			conexionOO.cerrarConexionOpenOffice();
	    	
	    	//Se crea la fuente base Helvetica
		    BaseFont.createFont("Helvetica", "Cp1252", false);
					    
			//variables y ayudantes temporales
			PdfImportedPage page;
			PdfContentByte cb = writer.getDirectContent();

		    int currentPageNumber = 0;
		    int pageOfCurrentReaderPDF = 0;
		    Iterator iteratorPDFReader = readers.entrySet().iterator();
		    
		    // Almacena el número de cada uno de los documentos
		    int i=0;
		    int j=0;
		    
		    // Loop para todos los pdf
		    while (iteratorPDFReader.hasNext()) {
		    	Map.Entry e = (Map.Entry)iteratorPDFReader.next();
		    	i++;
		    	PdfReader pdfReader = (PdfReader)e.getKey();
		    	String nombrePdf = (String)e.getValue();
		    	
		    	while (pageOfCurrentReaderPDF < pdfReader.getNumberOfPages()) {
		        	
		    		document.newPage();
		        	
		            if(j==0){
		            	/* Se inicializa el anexo documental */
		            	Chunk enlace4 = new Chunk("4. ANEXO DOCUMENTAL",getFontErasMDBTBold10());
		            	enlace4.setLocalDestination("enlace"+refExp+String.valueOf(numeroPagina));
	        			Paragraph parrafoAnexo = new Paragraph();
	        			parrafoAnexo.add(enlace4);
	        			parrafoAnexo.setIndentationLeft(30);
	        			/*Añade el parrafo con el título*/
	        			document.add(parrafoAnexo);
	        			/*Añade un salto de línea*/
	        			document.add(new Paragraph("\n"));
		            	j++;
		            }
		            /*Añade el nombre del documento*/
					Phrase documento = new Phrase("Documento "+i+" de "+readers.size()+": "+nombrePdf,getFontErasMDBT9());
					Paragraph parrafoDocumento = new Paragraph(documento);
					parrafoDocumento.setIndentationLeft(30);
        			document.add(parrafoDocumento);
        			/*Añade un salto de línea*/
        			document.add(new Paragraph("\n"));
        			
		            pageOfCurrentReaderPDF++;
		            currentPageNumber++;
		            //obtenemos la página a copiar
		            page = writer.getImportedPage(pdfReader, pageOfCurrentReaderPDF);
		           
		        	boolean presentacion = false;
		        	String[] formatoArchivo = nombrePdf.split("\\.");
		        	/*Si es una presentación*/
	    			 if (formatoArchivo[1].equals("ppt")||
	    				formatoArchivo[1].equals("odp")){
	    				
	    				presentacion = true;
	    			}
		            
		            //Se convierte la página en una imagen que se añadirá al pdf
                    tamanoPdfFirma(page,cb,presentacion);
                    
		        }
		        // The counter is reset before the next reader. After the last reader,
		        // numeroTotalPaginas takes the writer's page number, which is the page that holds
		        // the last imported page.
		        pageOfCurrentReaderPDF = 0;
		    }
		    
		    /* Obtiene el número total de páginas */
		    this.numeroTotalPaginas = writer.getPageNumber() ;
		    
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	if (conexionOO != null) {
				try {
					conexionOO.cerrarConexionOpenOffice();
				} catch (ArchitectureException e1) {
					e1.printStackTrace();
					throw new BusinessException(e1.getMessage());
				}
			}
	    } finally {
	    	if (document.isOpen())
	            document.close();
	    }
	}
	
	/**
	 * Convierte una imagen a pdf.
	 * @param imagen El InputStream de la imagen a convertir
	 * @param nombreArchivo El nombre del archivo.
	 * @param formato El formato de la imagen. Formats permesos: "jpg","jpeg","gif","png"
	 * @return El nuevo pdf
	 */
	private File convertirImagenAPdf(InputStream imagen, String nombreArchivo,String formato) {

		// The image goes into a one-page Document of default size, written to a temporary file.
		// Errors are only logged, and the File returned is whatever was created up to that point,
		// or null.
		File outputFile = null;
		try {
			//Obtenemos nombre aleatorio para el fichero
			String nombreFicheroSalida = getCadenaAlfanumAleatoria(8);
			//Nombre del fichero que se construye tras la conversión a pdf
			outputFile = File.createTempFile(nombreFicheroSalida, ".pdf");
			
			byte[] arrayBytes = null;
			arrayBytes = IOUtils.toByteArray(imagen);
			Document convertJpgToPdf = new Document();
			PdfWriter.getInstance(convertJpgToPdf, new FileOutputStream(outputFile));
			convertJpgToPdf.open();
			Image convertJpg = Image.getInstance(arrayBytes);
			convertJpgToPdf.add(convertJpg);
			convertJpgToPdf.close();
					
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return outputFile;
	}

	/**
	 * Inserta en el pdf la página que corresponda
	 * @param page objeto de la clase PdfImportedPage que contiene la página pdf con todo el contenido
	 * @param cb objeto de la clase PdfContentByte alojado en el documento
	 * @param presentacion indica si la página corresponde a una presentación de Power Point o no
	 */
	private void tamanoPdfFirma(PdfImportedPage page, PdfContentByte cb, boolean presentacion) {
		try {
			/*Coge el documento entero convertido en imagen*/
			Image image = Image.getInstance(page);
			
			// Image.getInstance on an imported page wraps it as a template, so the page stays
			// vector content rather than pixels. Scaling keeps the aspect ratio: an A4 portrait
			// page of 595x842 becomes about 339x480.
			image.scaleToFit(500, 480);

			// The lower left corner is placed at (130, 180) on the direct content, outside the
			// text flow. A 480-high portrait page then reaches y 660, between the bottom margin of
			// 160 and the top margin.
			image.setAbsolutePosition(130, 180);
			image.setBorderColor(Color.BLACK);
            image.setBorder(Image.TOP+Image.BOTTOM+Image.LEFT+Image.RIGHT);
            image.setBorderWidth(1);			

			
			cb.addImage(image);
		} catch (BadElementException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Inserta en el pdf la página que corresponda
	 * @param page objeto de la clase PdfImportedPage que contiene la página pdf con todo el contenido
	 * @param cb objeto de la clase PdfContentByte alojado en el documento
	 * @param presentacion indica si la página corresponde a una presentación de Power Point o no
	 */
	private void tamanoPdf(PdfImportedPage page, PdfContentByte cb, boolean presentacion) {
		try {
			/*Coge el documento entero convertido en imagen*/
			Image image = Image.getInstance(page);
			
			// Scaling keeps the aspect ratio: an A4 portrait page of 595x842 becomes about
			// 389x550.
			image.scaleToFit(550, 550);

			// Drawn at (100, 100) on the direct content, outside the text flow. A 550-high page
			// reaches y 650, below the 120-point top margin, whose lower edge is at 722.
			image.setAbsolutePosition(100, 100);
			image.setBorderColor(Color.BLACK);
            image.setBorder(Image.TOP+Image.BOTTOM+Image.LEFT+Image.RIGHT);
            image.setBorderWidth(1);			
			
			cb.addImage(image);
		} catch (BadElementException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}
	    
    /**
	 * Se crea una tabla con el listado de las fases
	 * @param listaFases El listado de fases del expediente
	 * @return Una PdfPtable con el listado de fases del expediente
	 */
	private PdfPTable tablaFases(List<IFaseActualVO> listaFases){
		// Five columns. Each phase row holds its description and entry date, followed by a
		// subtable spanning the last three columns, with task, end date and user.
		PdfPTable mitabla = new PdfPTable(5);

		/* Creación de celda1  */
		PdfPCell celda1 = new PdfPCell(new Paragraph(new Phrase("Fase",getFontErasMDBT9White())));
		celda1.setBackgroundColor(Color.BLACK);
		celda1.setHorizontalAlignment(Element.ALIGN_CENTER);
		celda1.setVerticalAlignment(Element.ALIGN_MIDDLE);
		/* Creación de celda2 */
		PdfPCell celda2 = new PdfPCell(new Paragraph(new Phrase("Fecha de entrada en fase",getFontErasMDBT9White())));
		celda2.setBackgroundColor(Color.BLACK);
		celda2.setHorizontalAlignment(Element.ALIGN_CENTER);
		celda2.setVerticalAlignment(Element.ALIGN_MIDDLE);
		/* Creación de celda3 */
		PdfPCell celda3 = new PdfPCell(new Paragraph(new Phrase("Tarea",getFontErasMDBT9White())));
		celda3.setBackgroundColor(Color.BLACK);
		celda3.setHorizontalAlignment(Element.ALIGN_CENTER);
		celda3.setVerticalAlignment(Element.ALIGN_MIDDLE);
		/* Creación de celda4  */
		PdfPCell celda4 = new PdfPCell(new Paragraph(new Phrase("Fecha finalización",getFontErasMDBT9White())));
		celda4.setBackgroundColor(Color.BLACK);
		celda4.setHorizontalAlignment(Element.ALIGN_CENTER);
		celda4.setVerticalAlignment(Element.ALIGN_MIDDLE);
		/* Creación de celda5 */
		PdfPCell celda5 = new PdfPCell(new Paragraph(new Phrase("Responsable",getFontErasMDBT9White())));
		celda5.setBackgroundColor(Color.BLACK);
		celda5.setHorizontalAlignment(Element.ALIGN_CENTER);
		celda5.setVerticalAlignment(Element.ALIGN_MIDDLE);
		
		/* Ancho de celdas mostradas en la tabla */
		float[] medidaCeldas = new float[]{0.3f,0.1f,0.2f,0.2f,0.2f};
		// The widths 0.3/0.1/0.2/0.2/0.2 are relative shares of the table, which takes 90% of the
		// page width.
		mitabla.setWidthPercentage(90);
		try {
			mitabla.setWidths(medidaCeldas);
		} catch (DocumentException e1) {
			e1.printStackTrace();
		}
		
		
		/*Cabecera de la tabla*/
		mitabla.addCell(celda1);
		mitabla.addCell(celda2);
		mitabla.addCell(celda3);
		mitabla.addCell(celda4);
		mitabla.addCell(celda5);
		
		for (IFaseActualVO f : listaFases) {
			
			celda1 = new PdfPCell(new Paragraph(new Phrase(f.getFaseActual().getFase().getDescripcion(),getFontErasMDBT8())));
			celda1.setHorizontalAlignment(Element.ALIGN_CENTER);
			celda1.setVerticalAlignment(Element.ALIGN_MIDDLE);
			
			mitabla.addCell(celda1);
			
			celda2 = new PdfPCell(new Paragraph(new Phrase(f.getFechaEntradaFormateada(),getFontErasMDBT8())));
			celda2.setHorizontalAlignment(Element.ALIGN_CENTER);
			celda2.setVerticalAlignment(Element.ALIGN_MIDDLE);
			
			mitabla.addCell(celda2);
			
			PdfPTable subtabla = new PdfPTable(3);
			try {
				if (!f.getListaTareasVO().isEmpty()){
					for (ITareaVO t : f.getListaTareasVO()) {
						// Tasks of type "I" are left out of the history.
						if (!t.getiTarea().getTipo().equals("I")){
							PdfPCell celda = new PdfPCell(new Paragraph(new Phrase(t.getiTarea().getDescripcion(),getFontErasMDBT8())));
							celda.setHorizontalAlignment(Element.ALIGN_CENTER);
							celda.setVerticalAlignment(Element.ALIGN_MIDDLE);
							subtabla.addCell(celda);
							
							// An empty end date is shown as "Por realizar".
							if (!t.getFechaFinalFormateada().equals("")){
								celda = new PdfPCell(new Paragraph(new Phrase(t.getFechaFinalFormateada().toString(),getFontErasMDBT8())));
								celda.setHorizontalAlignment(Element.ALIGN_CENTER);
								celda.setVerticalAlignment(Element.ALIGN_MIDDLE);
								subtabla.addCell(celda);
							}else{
								celda = new PdfPCell(new Paragraph(new Phrase("Por realizar",getFontErasMDBT8())));
								celda.setHorizontalAlignment(Element.ALIGN_CENTER);
								celda.setVerticalAlignment(Element.ALIGN_MIDDLE);
								subtabla.addCell(celda);
							}
							
							celda = new PdfPCell(new Paragraph(new Phrase(t.getNombreUsuario(),getFontErasMDBT8())));
							celda.setHorizontalAlignment(Element.ALIGN_CENTER);
							celda.setVerticalAlignment(Element.ALIGN_MIDDLE);
							subtabla.addCell(celda);
						}
					}
				}else {
					celda3 = new PdfPCell(new Paragraph(new Phrase("-",getFontErasMDBT8())));
					celda3.setHorizontalAlignment(Element.ALIGN_CENTER);
					celda3.setVerticalAlignment(Element.ALIGN_MIDDLE);
					subtabla.addCell(celda3);
				}
				
				PdfPCell subceldaSubtabla = new PdfPCell(subtabla);
				subceldaSubtabla.setColspan(3);
				mitabla.addCell(subceldaSubtabla);
				
			} catch (Exception e) {
				// A failure inside one phase is logged, and that phase's task cell is left out.
				e.printStackTrace();
			}
		}
		return mitabla;
	}
	    
	/**
	 * Se crea una tabla con el listado de las tareas pendientes
	 * @param accionesPendientes El listado de tareas pendientes del expediente
	 * @param perfilUsuario El perfil del usuario
	 * @return Una PdfPtable con el listado de las tareas pendientes del expediente
	 */
	private PdfPTable tablaTareasPendientes(List<ITareaVO> accionesPendientes,String perfilUsuario){
		// Four columns. Each distinct phase gets its description and then a three-column subtable
		// of its tasks, with description, start date and state.
		PdfPTable mitabla = new PdfPTable(4);

		/* Creación de celda1  */
		PdfPCell celda1 = new PdfPCell(new Paragraph(new Phrase("Fase",getFontErasMDBT9White())));
		celda1.setBackgroundColor(Color.BLACK);
		celda1.setHorizontalAlignment(Element.ALIGN_CENTER);
		celda1.setVerticalAlignment(Element.ALIGN_MIDDLE);
		/* Creación de celda2 */
		PdfPCell celda2 = new PdfPCell(new Paragraph(new Phrase("Tarea",getFontErasMDBT9White())));
		celda2.setBackgroundColor(Color.BLACK);
		celda2.setHorizontalAlignment(Element.ALIGN_CENTER);
		celda2.setVerticalAlignment(Element.ALIGN_MIDDLE);
		/* Creación de celda3 */
		PdfPCell celda3 = new PdfPCell(new Paragraph(new Phrase("Fecha de inicio de la tarea",getFontErasMDBT9White())));
		celda3.setBackgroundColor(Color.BLACK);
		celda3.setHorizontalAlignment(Element.ALIGN_CENTER);
		celda3.setVerticalAlignment(Element.ALIGN_MIDDLE);
		/* Creación de celda4  */
		PdfPCell celda4 = new PdfPCell(new Paragraph(new Phrase("Estado",getFontErasMDBT9White())));
		celda4.setBackgroundColor(Color.BLACK);
		celda4.setHorizontalAlignment(Element.ALIGN_CENTER);
		celda4.setVerticalAlignment(Element.ALIGN_MIDDLE);
		
		/* Ancho de celdas mostradas en la tabla */
		float[] medidaCeldas = new float[]{0.3f,0.2f, 0.15f,0.15f};
		mitabla.setWidthPercentage(90);
		try {
			mitabla.setWidths(medidaCeldas);
		} catch (DocumentException e1) {
			e1.printStackTrace();
		}
		
		/*Cabecera de la tabla*/
		mitabla.addCell(celda1);
		mitabla.addCell(celda2);
		mitabla.addCell(celda3);
		mitabla.addCell(celda4);
		
		
		try {
			/* Se obtiene el listado de las fases */
			List<IFase> listaFases = new LinkedList<IFase>();
			List<String> listaNombres = new LinkedList<String>();
			for (ITareaVO t : accionesPendientes) {
				// Keeps one entry per distinct phase name, in first-seen order. Tasks are then
				// matched to each phase by refFase.
				if (listaFases != null && !listaNombres.contains(t.getiTarea().getFase().getNombre())){
					listaNombres.add(t.getiTarea().getFase().getNombre());
					listaFases.add(t.getiTarea().getFase());
				}
			}
			
			for (IFase fase : listaFases) {
				celda1 = new PdfPCell(new Paragraph(new Phrase(fase.getDescripcion(),getFontErasMDBT8())));
				celda1.setHorizontalAlignment(Element.ALIGN_CENTER);
				celda1.setVerticalAlignment(Element.ALIGN_MIDDLE);
				
				mitabla.addCell(celda1);
				
				PdfPTable subtabla = new PdfPTable(3);
				float[] medidaCeldasSubTabla = new float[]{0.2f,0.15f,0.15f};
				// The subtable widths are relative: 0.2/0.15/0.15.
				subtabla.setWidths(medidaCeldasSubTabla);
				
				/* Recorre todas las tareas */
				for (ITareaVO t : accionesPendientes) {
					if (t.getiTarea().getFase().getRefFase().equals(fase.getRefFase())){
						
						// A task that throws is logged, and the cells added before the failure
						// stay in the subtable.
						try {
							
							/*Incluyo la Descripcion de la tarea */
							PdfPCell celda = new PdfPCell(new Paragraph(new Phrase(t.getiTarea().getDescripcion(),getFontErasMDBT8())));
							celda.setHorizontalAlignment(Element.ALIGN_CENTER);
							celda.setVerticalAlignment(Element.ALIGN_MIDDLE);
							subtabla.addCell(celda);
							
							/* Obtiene la fecha de inicio de la tarea*/
							String fechComienzoTarea = "";
							if (t.getiTarea().getFechaComienzo() != null){
								fechComienzoTarea= sdf.format(t.getiTarea().getFechaComienzo());
							}
							
							/*Muestro la fecha de comienzo de la tarea */
							celda = new PdfPCell(new Paragraph(new Phrase(fechComienzoTarea,getFontErasMDBT8())));
							celda.setHorizontalAlignment(Element.ALIGN_CENTER);
							celda.setVerticalAlignment(Element.ALIGN_MIDDLE);
							subtabla.addCell(celda);
							
							String descripcionEstado= "";
							if(t.getiTarea().getEstado() != null && t.getiTarea().getEstado().equals("I")){
								descripcionEstado = "INICIADA";
							}else if(t.getiTarea().getEstado() != null && t.getiTarea().getEstado().equals("D")){
								descripcionEstado = "DESCARTADA";
							} else if(t.getiTarea().getEstado() != null && t.getiTarea().getEstado().equals("F")) {
								descripcionEstado = "REALIZADA";
							} else if(t.getiTarea().getEstado() != null && t.getiTarea().getEstado().equals("R")){
								descripcionEstado ="EN REALIZACIÓN";
							} else {
								descripcionEstado = "-";
							}
							
							/*Muestro el estado de la tarea */
							celda = new PdfPCell(new Paragraph(new Phrase(descripcionEstado,getFontErasMDBT8())));
							celda.setHorizontalAlignment(Element.ALIGN_CENTER);
							celda.setVerticalAlignment(Element.ALIGN_MIDDLE);
							subtabla.addCell(celda);
	
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}
				
				PdfPCell subceldaSubtabla = new PdfPCell(subtabla);
				subceldaSubtabla.setColspan(4);
				mitabla.addCell(subceldaSubtabla);
				
			}
		} catch (BusinessException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		}	
			
		return mitabla;
	}

    /**
	 * Se crea una tabla de documentos con la información pasada por parámetro
	 * @param listaDoc El listado de documentos del expediente
	 * @return Una PdfPTable con el listado de documentos del expediente
	 */
	private PdfPTable tablaDocumentos(List<IDocumentoVO> listaDoc){
		
		// Nine columns. The relative widths below add up to 1.01 and are shared out across 90% of
		// the page width.
		PdfPTable mitabla = new PdfPTable(9);
		/* Ancho de celdas mostradas en la tabla */
		
		try {
			mitabla.setWidths(new float[] {0.03f,0.18f,0.09f,0.1f,0.1f,0.135f,0.150f,0.095f,0.13f});
		} catch (DocumentException e1) {
			e1.printStackTrace();
		}
		mitabla.setWidthPercentage(90);
		
		/* Creación de celdas  */
		PdfPCell celda1 = new PdfPCell(new Paragraph(new Phrase("#",getFontErasMDBT9White())));
		celda1.setBackgroundColor(Color.BLACK);
		celda1.setHorizontalAlignment(Element.ALIGN_CENTER);
		celda1.setVerticalAlignment(Element.ALIGN_MIDDLE);
		
		PdfPCell celda2 = new PdfPCell(new Paragraph(new Phrase("Nombre documento",getFontErasMDBT9White())));
		celda2.setBackgroundColor(Color.BLACK);
		celda2.setHorizontalAlignment(Element.ALIGN_CENTER);
		celda2.setVerticalAlignment(Element.ALIGN_MIDDLE);
		
		PdfPCell celda3 = new PdfPCell(new Paragraph(new Phrase("Tipo",getFontErasMDBT9White())));
		celda3.setBackgroundColor(Color.BLACK);
		celda3.setHorizontalAlignment(Element.ALIGN_CENTER);
		celda3.setVerticalAlignment(Element.ALIGN_MIDDLE);
		
		PdfPCell celda4 = new PdfPCell(new Paragraph(new Phrase("Fecha recepción / emisión",getFontErasMDBT9White())));
		celda4.setBackgroundColor(Color.BLACK);
		celda4.setHorizontalAlignment(Element.ALIGN_CENTER);
		celda4.setVerticalAlignment(Element.ALIGN_MIDDLE);
		
		PdfPCell celda5 = new PdfPCell(new Paragraph(new Phrase("Fecha firma digital",getFontErasMDBT9White())));
		celda5.setBackgroundColor(Color.BLACK);
		celda5.setHorizontalAlignment(Element.ALIGN_CENTER);
		celda5.setVerticalAlignment(Element.ALIGN_MIDDLE);
		
		PdfPCell celda6 = new PdfPCell(new Paragraph(new Phrase("Firmado por",getFontErasMDBT9White())));
		celda6.setBackgroundColor(Color.BLACK);
		celda6.setHorizontalAlignment(Element.ALIGN_CENTER);
		celda6.setVerticalAlignment(Element.ALIGN_MIDDLE);
		
		PdfPCell celda7 = new PdfPCell(new Paragraph(new Phrase("Nº registro",getFontErasMDBT9White())));
		celda7.setBackgroundColor(Color.BLACK);
		celda7.setHorizontalAlignment(Element.ALIGN_CENTER);
		celda7.setVerticalAlignment(Element.ALIGN_MIDDLE);
		
		PdfPCell celda8 = new PdfPCell(new Paragraph(new Phrase("Fecha registro",getFontErasMDBT9White())));
		celda8.setBackgroundColor(Color.BLACK);
		celda8.setHorizontalAlignment(Element.ALIGN_CENTER);
		celda8.setVerticalAlignment(Element.ALIGN_MIDDLE);
		
		PdfPCell celda9 = new PdfPCell(new Paragraph(new Phrase("Estado",getFontErasMDBT9White())));
		celda9.setBackgroundColor(Color.BLACK);
		celda9.setHorizontalAlignment(Element.ALIGN_CENTER);
		celda9.setVerticalAlignment(Element.ALIGN_MIDDLE);
		
		
		mitabla.addCell(celda1);
		mitabla.addCell(celda2);
		mitabla.addCell(celda3);
		mitabla.addCell(celda4);
		mitabla.addCell(celda5);
		mitabla.addCell(celda6);
		mitabla.addCell(celda7);
		mitabla.addCell(celda8);
		mitabla.addCell(celda9);
	
		// i counts every entry of listaDoc from 1, including entries whose row throws, so the
		// number shown is the position in listaDoc.
		int i=1;
		
		for (IDocumentoVO doc : listaDoc) {
			try {
				celda1 = new PdfPCell(new Paragraph(new Phrase(String.valueOf(i), getFontErasMDBT8())));
				celda1.setHorizontalAlignment(Element.ALIGN_CENTER);
				celda1.setVerticalAlignment(Element.ALIGN_MIDDLE);
				mitabla.addCell(celda1);
				
				celda2 = new PdfPCell(new Paragraph(new Phrase(doc.getNombreDocumento(), getFontErasMDBT8())));
				celda2.setHorizontalAlignment(Element.ALIGN_CENTER);
				celda2.setVerticalAlignment(Element.ALIGN_MIDDLE);
				mitabla.addCell(celda2);
				
				// IncGen "I" is shown as received and "G" as issued. Null or anything else shows
				// "-".
				if (doc.getIncGen() != null && doc.getIncGen().equals("I")){
					celda3 = new PdfPCell(new Paragraph(new Phrase("Recibido",getFontErasMDBT8())));
					celda3.setHorizontalAlignment(Element.ALIGN_CENTER);
					celda3.setVerticalAlignment(Element.ALIGN_MIDDLE);
					mitabla.addCell(celda3);
				}else if (doc.getIncGen() != null && doc.getIncGen().equals("G")){
					celda3 = new PdfPCell(new Paragraph(new Phrase("Emitido",getFontErasMDBT8())));
					celda3.setHorizontalAlignment(Element.ALIGN_CENTER);
					celda3.setVerticalAlignment(Element.ALIGN_MIDDLE);
					mitabla.addCell(celda3);
				}else{
					celda3 = new PdfPCell(new Paragraph(new Phrase("-",getFontErasMDBT8())));
					celda3.setHorizontalAlignment(Element.ALIGN_CENTER);
					celda3.setVerticalAlignment(Element.ALIGN_MIDDLE);
					mitabla.addCell(celda3);
				}
									
				celda4 = new PdfPCell(new Paragraph(new Phrase(doc.getFechaCreacionFormateada(), getFontErasMDBT8())));
				celda4.setHorizontalAlignment(Element.ALIGN_CENTER);
				celda4.setVerticalAlignment(Element.ALIGN_MIDDLE);
				mitabla.addCell(celda4);
				
				/* Obtiene y muestra la fecha de firma */
				if (doc.getDocumento().getFechaFirma() != null && !doc.getDocumento().getFechaFirma().equals("")){
					celda5 = new PdfPCell(new Paragraph(new Phrase(doc.getDocumento().getFechaFirma(), getFontErasMDBT8())));
					celda5.setHorizontalAlignment(Element.ALIGN_CENTER);
					celda5.setVerticalAlignment(Element.ALIGN_MIDDLE);
					mitabla.addCell(celda5);
				}else {
					celda5 = new PdfPCell(new Paragraph(new Phrase("-", getFontErasMDBT8())));
					celda5.setHorizontalAlignment(Element.ALIGN_CENTER);
					celda5.setVerticalAlignment(Element.ALIGN_MIDDLE);
					mitabla.addCell(celda5);
				}
				
				/* Obtiene y muestra los firmantes del documento */
				List<IFirma> firmasdoc = gestionFirmaService.obtenerFirmasDocumento(doc.getDocumento().getRefDocumento());
				// Signer names are joined with " / ", so two signers give "A / B".
				if (firmasdoc != null && firmasdoc.size() > 0) {
					String firmantes = "";
					for (IFirma firma : firmasdoc) {
						if(firmantes != null && firmantes.equals("")){
							firmantes += firma.getTrFirma().getNOMBREUSUDIGI() ;
						}else{
							firmantes += " / " + firma.getTrFirma().getNOMBREUSUDIGI();
						}
					}
					celda6 = new PdfPCell(new Paragraph(new Phrase(firmantes, getFontErasMDBT8())));
					celda6.setHorizontalAlignment(Element.ALIGN_CENTER);
					celda6.setVerticalAlignment(Element.ALIGN_MIDDLE);
					mitabla.addCell(celda6);
				}else {
					celda6 = new PdfPCell(new Paragraph(new Phrase("-", getFontErasMDBT8())));
					celda6.setHorizontalAlignment(Element.ALIGN_CENTER);
					celda6.setVerticalAlignment(Element.ALIGN_MIDDLE);
					mitabla.addCell(celda6);
				}
				
				/* Obtiene y muestra los datos del registro del documento */
				IRegistroDocumento registroDoc = doc.getDocumento().getRegistroDocumento();
				
				if (registroDoc != null && registroDoc.getNumeroRegistroSalida() != null && !registroDoc.getNumeroRegistroSalida().equals("")){
					celda7 = new PdfPCell(new Paragraph(new Phrase(registroDoc.getNumeroRegistroSalida(), getFontErasMDBT8())));
					celda7.setHorizontalAlignment(Element.ALIGN_CENTER);
					celda7.setVerticalAlignment(Element.ALIGN_MIDDLE);
					mitabla.addCell(celda7);
				}else {
					celda7 = new PdfPCell(new Paragraph(new Phrase("-", getFontErasMDBT8())));
					celda7.setHorizontalAlignment(Element.ALIGN_CENTER);
					celda7.setVerticalAlignment(Element.ALIGN_MIDDLE);
					mitabla.addCell(celda7);
				}
				
				if (registroDoc != null && registroDoc.getFechaRegistro() != null && !registroDoc.getFechaRegistro().toString().equals("")){
	
					// This local formatter hides the field sdf and prints only the date part of
					// the registry timestamp.
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
					
					Timestamp fechaRegistro = registroDoc.getFechaRegistro();
					String fechaFormateada = sdf.format(fechaRegistro);
					
					celda8 = new PdfPCell(new Paragraph(new Phrase(fechaFormateada, getFontErasMDBT8())));
					celda8.setHorizontalAlignment(Element.ALIGN_CENTER);
					celda8.setVerticalAlignment(Element.ALIGN_MIDDLE);
					mitabla.addCell(celda8);
				}else {
					celda8 = new PdfPCell(new Paragraph(new Phrase("-", getFontErasMDBT8())));
					celda8.setHorizontalAlignment(Element.ALIGN_CENTER);
					celda8.setVerticalAlignment(Element.ALIGN_MIDDLE);
					mitabla.addCell(celda8);
				}
				
				/* Obtiene y muestra el estado del documento */
				celda9 = new PdfPCell(new Paragraph(new Phrase(doc.getDocumento().getNombreEstado(), getFontErasMDBT8())));
				celda9.setHorizontalAlignment(Element.ALIGN_CENTER);
				celda9.setVerticalAlignment(Element.ALIGN_MIDDLE);
				mitabla.addCell(celda9);
				
			} catch (ArchitectureException e) {
				e.printStackTrace();
			}
			
			/* Siguiente documento */
			i++;
		}
		
		return mitabla;
	}
		
	/**
	 * Se crea una tabla con la información general pasada por parámetro
	 * @param procedimiento El procedimiento a mostrar
	 * @param numExp El número de expediente
	 * @param tituloExp El título del expediente a mostrar
	 * @param listaInteresados El listado de interesados del expediente
	 * @param puestoTrabajo El puesto de trabajo seleccionado actualmente
	 * @param logo El logo del expediente a mostrar
	 * @param fechaEmision La fecha de emisión del documento
	 * @param orgTramitador El organismo tramitador
	 * @param refExp Referencia del expediente, codificada en el código de barras
	 * @param writer Objeto lowagie.text.pdf.Writer que escribira sobre la hoja pdf base
	 * @return Una PdfPtable con la información general pasada por parámetro
	 * @throws ArchitectureException SI error
	 */
	private PdfPTable tablaPrincipal(String procedimiento, String numExp, String tituloExp, List<IInteresadoExpediente> listaInteresados, String puestoTrabajo, Image logo, String fechaEmision, String orgTramitador,String refExp,PdfWriter writer) throws ArchitectureException{
		PdfPTable mitabla = null;
		
        // refExp must not be null. mitabla has 6 columns: a colspan of 6 fills a row, and a
        // colspan of 3 takes half of it.
        try {
        	/*Se escala el tamaño de la imagen al tamaño de una celda*/
			logo.scaleToFit(60, 60);
        	
        	/* Crear Barcode para el documento */
			PdfContentByte cb = writer.getDirectContent();
            cb.saveState();
			
			// The barcode carries the Base64 text of refExp's bytes in the platform charset, so
			// "AB" becomes "QUI=". Code 128 can encode the "+", "/" and "=" this may contain.
			String refExpCod = Base64.encode(refExp.getBytes());
			
			Barcode128 shipBarCode = new Barcode128();
			shipBarCode.setTextAlignment(Element.ALIGN_CENTER);
			shipBarCode.setCode(refExpCod);
			// The barcode image is built on the writer's direct content, whose graphics state is
			// saved just before and restored at the end.
			Image imgShipBarCode = shipBarCode.createImageWithBarcode(cb, Color.black, Color.BLACK);
			
	       	
        	mitabla = new PdfPTable(6);
        	PdfPTable tablaCabecera = new PdfPTable(3);
        	int[] widths  = {40,120,40};
        	// The widths are relative, so 40/120/40 gives the logo, the title and the empty cell
        	// 20%, 60% and 20%.
        	tablaCabecera.setWidths(widths);
        	
        	
        	//Celda con el icono
            PdfPCell celdaCabecera1 = new PdfPCell(logo);
            celdaCabecera1.setHorizontalAlignment(Element.ALIGN_CENTER);
            celdaCabecera1.setVerticalAlignment(Element.ALIGN_MIDDLE);
            celdaCabecera1.setFixedHeight(60);
            
            //Celda con el texto de expediente electronico
	       	 PdfPCell celdaCabecera2 = new PdfPCell();
	       	 Chunk ckExpElec = new Chunk("Expediente electrónico", getFontErasMDBTBold18());
	       	 Paragraph paragraphExpElec = new Paragraph();
	       	 paragraphExpElec.add(ckExpElec);
	       	 paragraphExpElec.setAlignment(Element.ALIGN_CENTER);
	       	celdaCabecera2.addElement(paragraphExpElec);
	       	celdaCabecera2.setVerticalAlignment(Element.ALIGN_MIDDLE);
	       	
	       	PdfPCell celdaCabecera3 = new PdfPCell();
	       	
	       	tablaCabecera.addCell(celdaCabecera1);
	       	tablaCabecera.addCell(celdaCabecera2);
	       	tablaCabecera.addCell(celdaCabecera3);
	       	
	       	PdfPCell celda1 = new PdfPCell(tablaCabecera);
	       	celda1.setColspan(6);
	        mitabla.addCell(celda1);
	        
	        /*Celda con el texto de procesamiento*/
	        PdfPCell celda2 = new PdfPCell();
	       	Paragraph paragraphProc = new Paragraph();
	       	Chunk ckProc = new Chunk("Procedimiento: ",getFontErasMDBTBold9());
	       	paragraphProc.add(ckProc);
	       	ckProc = new Chunk(procedimiento,getFontErasMDBT9());
	       	paragraphProc.add(ckProc);
	       	paragraphProc.setAlignment(Element.ALIGN_CENTER);
	       	celda2.addElement(paragraphProc);
	       	celda2.setColspan(6);
	       	celda2.setVerticalAlignment(Element.ALIGN_MIDDLE);
	       	celda2.setFixedHeight(25);
	       	mitabla.addCell(celda2);
	        
	        /*Inserto el numero del expediente en una celda*/
	        PdfPCell celda31 = new PdfPCell();
	        Chunk ckNumExp1 = new Chunk("Nº Expediente: ",getFontErasMDBTBold9());
	        Chunk ckNumExp2 = new Chunk(numExp,getFontErasMDBT9());
	       	Paragraph paragraphNumExp = new Paragraph();
	       	paragraphNumExp.add(ckNumExp1);
	       	paragraphNumExp.add(ckNumExp2);
	        celda31.addElement(paragraphNumExp);
	        celda31.setVerticalAlignment(Element.ALIGN_MIDDLE);
			celda31.setColspan(3);
			celda31.setFixedHeight(25);
			
			PdfPCell celda32 = new PdfPCell();
	        Chunk ckTitulo1 = new Chunk("Titulo: ",getFontErasMDBTBold9());
	        // A null title becomes empty text.
	        if (tituloExp==null){
	        	tituloExp = "";
	        }
	        Chunk ckTitulo2 = new Chunk(tituloExp, getFontErasMDBT9());
	       	Paragraph paragraphTitulo = new Paragraph();
	       	paragraphTitulo.add(ckTitulo1);
	       	paragraphTitulo.add(ckTitulo2);
	        celda32.addElement(paragraphTitulo);
	        celda32.setVerticalAlignment(Element.ALIGN_MIDDLE);
			celda32.setColspan(3);
			/*colspan indica que es una columna de 50% de ancho*/
			/*Añadimos celda a la tabla*/
			mitabla.addCell(celda31);
			mitabla.addCell(celda32);
			
			
			/* Inserta el código de barras para localizar al expediente en una celda de mitabla*/
			PdfPCell celdaCb = new PdfPCell(imgShipBarCode);
			celdaCb.setColspan(6);
			celdaCb.setVerticalAlignment(Element.ALIGN_MIDDLE);
			celdaCb.setHorizontalAlignment(Element.ALIGN_CENTER);
			celdaCb.setFixedHeight(50);
			mitabla.addCell(celdaCb);
	        
	        
	      //Incluye los interesados del expediente
	   		if(listaInteresados != null && listaInteresados.size() > 0){
	   			/*Creación de nuevo titulo */
	   			PdfPCell celda4 = new PdfPCell();
	   			// The parties block, a title row plus a six-cell header, is added only when the
	   			// list has entries. Each party then fills exactly one six-cell row.
	   			Chunk ckIntExp = new Chunk("Interesados del expediente", getFontErasMDBTBold9());
	   			Paragraph paragraphIntExp = new Paragraph();
		   		paragraphIntExp.add(ckIntExp);
		   		paragraphIntExp.setAlignment(Element.ALIGN_CENTER);
		   		celda4.addElement(paragraphIntExp);
		   		/*Se pone la celda centrada*/
		   		celda4.setVerticalAlignment(Element.ALIGN_MIDDLE);
		   		celda4.setColspan(6);
		   		celda4.setFixedHeight(25);
				mitabla.addCell(celda4);
				
				/*Creación de la cabecera de los interesados del expediente*/
				PdfPCell celda51 = new PdfPCell();
				Chunk ckInt1 = new Chunk("Nombre", getFontErasMDBT9());
				Paragraph paragraphInt1 = new Paragraph();
			   	paragraphInt1.add(ckInt1);
			   	paragraphInt1.setAlignment(Element.ALIGN_CENTER);
			   	celda51.addElement(paragraphInt1);
			   	celda51.setVerticalAlignment(Element.ALIGN_MIDDLE);
			   	celda51.setFixedHeight(20);
			   	mitabla.addCell(celda51);
			   	
			   	PdfPCell celda52 = new PdfPCell();
			   	Chunk ckInt2 = new Chunk("Primer apellido", getFontErasMDBT9());
			   	Paragraph paragraphInt2 = new Paragraph();
			   	paragraphInt2.add(ckInt2);
			   	paragraphInt2.setAlignment(Element.ALIGN_CENTER);
			   	celda52.addElement(paragraphInt2);
			   	celda52.setVerticalAlignment(Element.ALIGN_MIDDLE);
			   	mitabla.addCell(celda52);
			   	
			   	PdfPCell celda53 = new PdfPCell();
			   	Chunk ckInt3 = new Chunk("Segundo apellido", getFontErasMDBT9());
			   	Paragraph paragraphInt3 = new Paragraph();
			   	paragraphInt3.add(ckInt3);
			   	paragraphInt3.setAlignment(Element.ALIGN_CENTER);
			   	celda53.addElement(paragraphInt3);
			   	celda53.setVerticalAlignment(Element.ALIGN_MIDDLE);
			   	mitabla.addCell(celda53);
			   	
			   	PdfPCell celda54 = new PdfPCell();
			   	Chunk ckInt4 = new Chunk("Tipo identif.", getFontErasMDBT9());
			   	Paragraph paragraphInt4 = new Paragraph();
			   	paragraphInt4.add(ckInt4);
			   	paragraphInt4.setAlignment(Element.ALIGN_CENTER);
			   	celda54.addElement(paragraphInt4);
			   	celda54.setVerticalAlignment(Element.ALIGN_MIDDLE);
			   	mitabla.addCell(celda54);
			   	
			   	PdfPCell celda55 = new PdfPCell();
			   	Chunk ckInt5 = new Chunk("Identificador", getFontErasMDBT9());
			   	Paragraph paragraphInt5 = new Paragraph();
			   	paragraphInt5.add(ckInt5);
			   	paragraphInt5.setAlignment(Element.ALIGN_CENTER);
			   	celda55.addElement(paragraphInt5);
			   	celda55.setVerticalAlignment(Element.ALIGN_MIDDLE);
			   	mitabla.addCell(celda55);
			   	
			   	PdfPCell celda56 = new PdfPCell();
			   	Chunk ckInt6 = new Chunk("Razón de interés", getFontErasMDBT9());
			   	Paragraph paragraphInt6 = new Paragraph();
			   	paragraphInt6.add(ckInt6);
			   	paragraphInt6.setAlignment(Element.ALIGN_CENTER);
			   	celda56.addElement(paragraphInt6);
			   	celda56.setVerticalAlignment(Element.ALIGN_MIDDLE);
			   	mitabla.addCell(celda56);
				
				
				/*Rellenado de los interesados en la tabla*/
				for (IInteresadoExpediente interesado : listaInteresados) {
					
						PdfPCell celda61 = new PdfPCell();
					   	Chunk ckIntPer1 = new Chunk(interesado.getNombre(), getFontErasMDBT8());
					   	Paragraph paragraphIntPer1 = new Paragraph();
					   	paragraphIntPer1.add(ckIntPer1);
					   	paragraphIntPer1.setAlignment(Element.ALIGN_CENTER);
					   	celda61.addElement(paragraphIntPer1);
					   	celda61.setVerticalAlignment(Element.ALIGN_MIDDLE);
					   	mitabla.addCell(celda61);
					   	
					   	
					   	PdfPCell celda62 = new PdfPCell();
					   	Chunk ckIntPer2 = new Chunk(interesado.getApellido1(), getFontErasMDBT8());
					   	Paragraph paragraphIntPer2 = new Paragraph();
					   	paragraphIntPer2.add(ckIntPer2);
					   	paragraphIntPer2.setAlignment(Element.ALIGN_CENTER);
					   	celda62.addElement(paragraphIntPer2);
					   	celda62.setVerticalAlignment(Element.ALIGN_MIDDLE);
					   	mitabla.addCell(celda62);
					   	
					   	PdfPCell celda63 = new PdfPCell();
					   	Chunk ckIntPer3 = new Chunk(interesado.getApellido2(), getFontErasMDBT8());
					   	Paragraph paragraphIntPer3 = new Paragraph();
					   	paragraphIntPer3.add(ckIntPer3);
					   	paragraphIntPer3.setAlignment(Element.ALIGN_CENTER);
					   	celda63.addElement(paragraphIntPer3);
					   	celda63.setVerticalAlignment(Element.ALIGN_MIDDLE);
					   	mitabla.addCell(celda63);
					   	
					   	PdfPCell celda64 = new PdfPCell();
					   	Chunk ckIntPer4 = new Chunk(interesado.getTipoIdentificador(), getFontErasMDBT8());
					   	Paragraph paragraphIntPer4 = new Paragraph();
					   	paragraphIntPer4.add(ckIntPer4);
					   	paragraphIntPer4.setAlignment(Element.ALIGN_CENTER);
					   	celda64.addElement(paragraphIntPer4);
					   	celda64.setVerticalAlignment(Element.ALIGN_MIDDLE);
					   	mitabla.addCell(celda64);
					   	
					   	PdfPCell celda65 = new PdfPCell();
					   	Chunk ckIntPer5 = new Chunk(interesado.getIdentificador(), getFontErasMDBT8());
					   	Paragraph paragraphIntPer5 = new Paragraph();
					   	paragraphIntPer5.add(ckIntPer5);
					   	paragraphIntPer5.setAlignment(Element.ALIGN_CENTER);
					   	celda65.addElement(paragraphIntPer5);
					   	celda65.setVerticalAlignment(Element.ALIGN_MIDDLE);
					   	mitabla.addCell(celda65);
					   	
					   	String razonInteres="";
					   	// A null reason of interest is shown as empty text.
					   	if (interesado.getRazonInteres() != null){
					   		razonInteres = interesado.getRazonInteres().getDescripcion();
					   	}
					   	PdfPCell celda66 = new PdfPCell();
					   	Chunk ckIntPer6 = new Chunk(razonInteres, getFontErasMDBT8());
					   	Paragraph paragraphIntPer6 = new Paragraph();
					   	paragraphIntPer6.add(ckIntPer6);
					   	paragraphIntPer6.setAlignment(Element.ALIGN_CENTER);
					   	celda66.addElement(paragraphIntPer6);
					   	celda66.setVerticalAlignment(Element.ALIGN_MIDDLE);
					   	mitabla.addCell(celda66);
					   	 
				}	   			
	   		}
	        
	        PdfPCell celda7 = new PdfPCell();
	        Paragraph paragraphFechaEmision = new Paragraph();
	       	Chunk ckFechaEmision = new Chunk("Fecha de emisión: ", getFontErasMDBTBold8());
	       	paragraphFechaEmision.add(ckFechaEmision);
	       	ckFechaEmision = new Chunk(fechaEmision, getFontErasMDBT8());
	       	paragraphFechaEmision.add(ckFechaEmision);
	       	paragraphFechaEmision.setAlignment(Element.ALIGN_LEFT);
	       	celda7.addElement(paragraphFechaEmision);
	       	celda7.setColspan(6);
	       	celda7.setVerticalAlignment(Element.ALIGN_MIDDLE);
	       	celda7.setFixedHeight(25);
	       	mitabla.addCell(celda7);
	        
	        PdfPCell celda8 = new PdfPCell();
	        Chunk ckEmitido1 = new Chunk("Emitido por: ",getFontErasMDBTBold8());
	        Chunk ckEmitido2 = new Chunk(orgTramitador, getFontErasMDBT8());
	       	Paragraph paragraphEmitido = new Paragraph();
	       	paragraphEmitido.add(ckEmitido1);
	       	paragraphEmitido.add(ckEmitido2);
	       	celda8.addElement(paragraphEmitido);
	       	celda8.setVerticalAlignment(Element.ALIGN_MIDDLE);
			celda8.setColspan(6);
			celda8.setFixedHeight(25);
			mitabla.addCell(celda8);
	        
	        
	        // Restore saved GState
	        cb.restoreState();
	        // This restore pairs with the saveState taken on cb before the barcode was drawn.
	        return mitabla;
	        
		} catch (BadElementException e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
		} catch (DocumentException e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
		} catch (BusinessException e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure reaches the caller as ArchitectureException carrying the original
			// message.
			throw new ArchitectureException(e.getMessage());
		}
	}
	
	/**
	 * Obtiene la ruta base del servidor
	 * @return La ruta base del servidor
	 */
	private String getRutaBaseInstalacion(){
		// The path is computed once and kept in a static field, and it needs the Spring web
		// application context. The result of getRealPath is appended to directly, so it must end
		// with a separator for the font files to resolve under template/fuentesJA/.
		if(rutaBaseInstalacion == null){
	    	WebApplicationContext wac = ContextLoader.getCurrentWebApplicationContext();
			ServletContext sc =wac.getServletContext();
			rutaBaseInstalacion = sc.getRealPath(File.separator) + File.separator;
			rutaBaseInstalacion = rutaBaseInstalacion+"template"+File.separator+"fuentesJA"+File.separator; 
		}
		return rutaBaseInstalacion;
	}
	
	/* GETTERS */
	public Font getFontNewsgott11(){
		// Each getter registers the TTF file under its alias and builds a new Font. The field
		// keeps only the latest one, so a value given through a setter is replaced on the next
		// call.
		getRutaBaseInstalacion();
		FontFactory.register(rutaBaseInstalacion+"NEWSGOTT.TTF","NEWSGOTT");
		fontNewsgott11 = FontFactory.getFont("NEWSGOTT", 11, Font.NORMAL, Color.BLACK);
		return fontNewsgott11;
	}
	public Font getFontNewsgott9(){
		getRutaBaseInstalacion();
		FontFactory.register(rutaBaseInstalacion+"NEWSGOTT.TTF","NEWSGOTT");
		fontNewsgott9 = FontFactory.getFont("NEWSGOTT", 9, Font.NORMAL, Color.BLACK);
		return fontNewsgott9;
	}
	public Font getFontErasMDBTBold18(){
		getRutaBaseInstalacion();
		FontFactory.register(rutaBaseInstalacion+"erasm.TTF","ERASM");
		fontErasMDBTBold18 = FontFactory.getFont("ERASM", 18, Font.BOLD, Color.BLACK);
		return fontErasMDBTBold18;
	}
	public Font getFontErasMDBTBold9(){
		getRutaBaseInstalacion();
		FontFactory.register(rutaBaseInstalacion+"erasm.TTF","ERASM");
		fontErasMDBTBold9 = FontFactory.getFont("ERASM", 9, Font.BOLD, Color.BLACK);
		return fontErasMDBTBold9;
	}
	public Font getFontErasMDBT9(){
		getRutaBaseInstalacion();
		FontFactory.register(rutaBaseInstalacion+"erasm.TTF","ERASM");
		fontErasMDBT9 = FontFactory.getFont("ERASM", 9, Font.NORMAL, Color.BLACK);
		return fontErasMDBT9;
	}

	public Font getFontErasMDBTBold8() {
		getRutaBaseInstalacion();
		FontFactory.register(rutaBaseInstalacion+"erasm.TTF","ERASM");
		fontErasMDBTBold8 = FontFactory.getFont("ERASM", 8, Font.BOLD, Color.BLACK);
		return fontErasMDBTBold8;
	}
	
	public Font getFontErasMDBT8() {
		getRutaBaseInstalacion();
		FontFactory.register(rutaBaseInstalacion+"erasm.TTF","ERASM");
		fontErasMDBT8 = FontFactory.getFont("ERASM", 8, Font.NORMAL, Color.BLACK);
		return fontErasMDBT8;
	}
	public Font getFontErasMDBT9White() {
		getRutaBaseInstalacion();
		FontFactory.register(rutaBaseInstalacion+"erasm.TTF","ERASM");
		fontErasMDBT9White = FontFactory.getFont("ERASM", 9, Font.NORMAL, Color.WHITE);
		return fontErasMDBT9White;
	}
	public Font getFontErasMDBT10() {
		getRutaBaseInstalacion();
		FontFactory.register(rutaBaseInstalacion+"erasm.TTF","ERASM");
		fontErasMDBT10 = FontFactory.getFont("ERASM", 10, Font.NORMAL, Color.BLACK);
		return fontErasMDBT10;
	}
	public Font getFontErasMDBTBold11() {
		getRutaBaseInstalacion();
		FontFactory.register(rutaBaseInstalacion+"erasm.TTF","ERASM");
		fontErasMDBTBold11 = FontFactory.getFont("ERASM", 11, Font.BOLD, Color.BLACK);
		return fontErasMDBTBold11;
	}
	public Font getFontErasMDBTBold10(){
		getRutaBaseInstalacion();
		FontFactory.register(rutaBaseInstalacion+"erasm.TTF","ERASM");
		fontErasMDBTBold10 = FontFactory.getFont("ERASM", 10, Font.BOLD, Color.BLACK);
		return fontErasMDBTBold10;
	}
	/*FIN GETTERS*/
	
	/*GETTERS Y SETTERS*/
	public IConsultaExpedienteService getConsultaExpedienteService() {
		return consultaExpedienteService;
	}
	public void setConsultaExpedienteService(
			IConsultaExpedienteService consultaExpedienteService) {
		this.consultaExpedienteService = consultaExpedienteService;
	}
	public IGestionInteresadosService getGestionInteresadosService() {
		return gestionInteresadosService;
	}
	public void setGestionInteresadosService(
			IGestionInteresadosService gestionInteresadosService) {
		this.gestionInteresadosService = gestionInteresadosService;
	}
	public IGestionFirmaService getGestionFirmaService() {
		return gestionFirmaService;
	}
	public void setGestionFirmaService(IGestionFirmaService gestionFirmaService) {
		this.gestionFirmaService = gestionFirmaService;
	}
	public Map getSession() {
		return session;
	}
	public void setSession(Map session) {
		this.session = session;
	}
	public SimpleDateFormat getSdf() {
		return sdf;
	}
	public void setSdf(SimpleDateFormat sdf) {
		this.sdf = sdf;
	}
	public Color getColorTablaProhibicion() {
		return colorTablaProhibicion;
	}
	public void setColorTablaProhibicion(Color colorTablaProhibicion) {
		this.colorTablaProhibicion = colorTablaProhibicion;
	}
	public Color getColorBordeTablaProhibicion() {
		return colorBordeTablaProhibicion;
	}
	public void setColorBordeTablaProhibicion(Color colorBordeTablaProhibicion) {
		this.colorBordeTablaProhibicion = colorBordeTablaProhibicion;
	}
	/**
	 * This sets the font folder for every instance, and getRutaBaseInstalacion keeps any non-null
	 * value it finds.
	 */
	public static void setRutaBaseInstalacion(String rutaBaseInstalacion) {
		GestionPdfServiceImpl.rutaBaseInstalacion = rutaBaseInstalacion;
	}
	public void setFontNewsgott11(Font fontNewsgott11) {
		this.fontNewsgott11 = fontNewsgott11;
	}
	public void setFontNewsgott9(Font fontNewsgott9) {
		this.fontNewsgott9 = fontNewsgott9;
	}
	public void setFontErasMDBTBold18(Font fontErasMDBTBold18) {
		this.fontErasMDBTBold18 = fontErasMDBTBold18;
	}
	public void setFontErasMDBTBold9(Font fontErasMDBTBold9) {
		this.fontErasMDBTBold9 = fontErasMDBTBold9;
	}
	public void setFontErasMDBT9(Font fontErasMDBT9) {
		this.fontErasMDBT9 = fontErasMDBT9;
	}
	public void setFontErasMDBTBold8(Font fontErasMDBTBold8) {
		this.fontErasMDBTBold8 = fontErasMDBTBold8;
	}
	public void setFontErasMDBT8(Font fontErasMDBT8) {
		this.fontErasMDBT8 = fontErasMDBT8;
	}
	public void setFontErasMDBT9White(Font fontErasMDBT9White) {
		this.fontErasMDBT9White = fontErasMDBT9White;
	}
	public void setFontErasMDBT10(Font fontErasMDBT10) {
		this.fontErasMDBT10 = fontErasMDBT10;
	}
	public void setFontErasMDBTBold11(Font fontErasMDBTBold11) {
		this.fontErasMDBTBold11 = fontErasMDBTBold11;
	}
	public void setFontErasMDBTBold10(Font fontErasMDBTBold10) {
		this.fontErasMDBTBold10 = fontErasMDBTBold10;
	}
	public Font getFONT_GRAL() {
		return FONT_GRAL;
	}
	public Font getFONT_ENC() {
		return FONT_ENC;
	}
	
	public PdfTemplate getTotal() {
		return total;
	}
	public void setTotal(PdfTemplate total) {
		this.total = total;
	}
	public IFirmaDocumentosService getFirmaDocumentosService() {
		return firmaDocumentosService;
	}
	public void setFirmaDocumentosService(
			IFirmaDocumentosService firmaDocumentosService) {
		this.firmaDocumentosService = firmaDocumentosService;
	}
	public ITramitacionService getTramitacionService() {
		return tramitacionService;
	}
	public void setTramitacionService(ITramitacionService tramitacionService) {
		this.tramitacionService = tramitacionService;
	}
	public Integer getNumeroTotalPaginas() {
		return numeroTotalPaginas;
	}
	public void setNumeroTotalPaginas(Integer numeroTotalPaginas) {
		this.numeroTotalPaginas = numeroTotalPaginas;
	}	
	
}
