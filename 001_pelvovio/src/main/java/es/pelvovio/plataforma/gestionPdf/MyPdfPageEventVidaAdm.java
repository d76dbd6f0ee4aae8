package es.pelvovio.plataforma.gestionPdf;

/**
 * Pie de página del documento de vida administrativa del expediente. Dibuja la portada y los pies
 * como MyPdfPageEvent; GestionPdfServiceImpl lo usa cuando no se pide el pie general.
 */
public class MyPdfPageEventVidaAdm extends MyPdfPageEvent {

	private static final long serialVersionUID = 1L;

}
