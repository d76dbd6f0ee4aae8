package es.pelvovio.plataforma.firmaDocumentos;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfContentByte;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Document signing, plus stamping of signed PDFs with a visible signature register.
 */
public interface IFirmaDocumentosService extends IPTWandaService {
         
    /**
     * Inicia una procedimento de firma de un determinado documento para un determinado
     * servicio y usuario.
     * @param documentoFirmar a firmar.
     * @param idServicioTrewa con el identificador del servicio trewa
     * bajo el que se lanza la firma
     * @param usuario usuario para el que se realiza la firma
     * @return String[] con el resultado del proceso
     * @throws ArchitectureException en caso de producirse algún error
     */
    public String[] iniciarFirma(IDocumento documentoFirmar,
                               String idServicioTrewa,
                               String usuario) throws ArchitectureException;
    
    /**
     * Draws the signature register for registro onto cb for page paginaActual of
     * numeroPaginasTotales. The page number is shown as paginaActual/numeroPaginasTotales.
     */
    public void introducirRegistroFirma(PdfContentByte cb,Document document,IRegistroFirma registro,int paginaActual, int numeroPaginasTotales,String idServicioTrewa,String usuario);
    
    /**
     * Termina una procedimento de firma de un determinado documento para un determinado
     * servicio y usuario.
     * @param firma Firma cliente en formato base 64.
     * @param certificado Certificado cliente en formato base 64.
     * @param idProcesoFirma identificador del proceso de firma para el
     * documento a firmar.
     * @param idServicioTrewa con el identificador del servicio trewa
     * bajo el que se lanza la firma
     * @param usuario usuario para el que se realiza la firma
     * @return String con el resultado de la finalización de la firma.
     */
    public String finalizarFirma(String firma,
                               String certificado,
                               String idProcesoFirma,
                               String idServicioTrewa,
                               String usuario);
    
    /**
     * Returns a copy of docFirmado in which every page is shrunk and carries the register of
     * registro below it. Pages are numbered from 1.
     */
    public ByteArrayOutputStream generarPDFRegistrado(InputStream docFirmado,IRegistroFirma registro,String idServicioTrewa,String usuario);

}
