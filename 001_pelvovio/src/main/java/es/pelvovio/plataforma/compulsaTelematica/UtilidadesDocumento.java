/*
 * Fills signature header data from a compulsa registration record and the signed document, then
 * passes it to UtilidadesCabecera.obtenerDocumentoPieFirma to get the stamped PDF. A helper reads
 * a file into a byte array.
 */
package es.pelvovio.plataforma.compulsaTelematica;

import es.pelvovio.plataforma.web.UsuarioWeb;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import trewa.bd.trapi.trapiui.tpo.TrOrganismo;

/**
* Clase UtilidadesDocumento
*/
public class UtilidadesDocumento {

	/**
	 * Per-instance logger named after the runtime class.
	 */
	private Log log = LogFactory.getFactory().getInstance(getClass().getName());

	/**
	 * Genera el documento con la cabecera de compulsa a partir del documento firmado.
	 */
	public byte[] obtenerDocumento(InputStream docFirmado,IRegistroCompulsa registro, UsuarioWeb user, TrOrganismo orgPadre) {
		
		// Returns the stamped PDF, or null when reading, splitting or generation fails; the
		// exception is only logged.
		byte[] datos = null;
		try{

			Cabecera datosCabecera = new Cabecera();
			//Obtener los datos del acuerdo del registro de compulsa y el documento a partir de esto.
            datos = IOUtils.toByteArray(docFirmado);
     
            // Splits on "-" and keeps the first two parts. NAME-ROLE gives a name and a position,
            // a value with no hyphen leaves the position null, and any part after the second is
            // dropped.
            String[] partesFirmante = registro.getNombreFirmante().split("-");
            String nombreFirmante = partesFirmante[0];
            String cargo = partesFirmante.length > 1 ? partesFirmante[1] : null;
            
            datosCabecera.setFicheroEntrada(datos);
            datosCabecera.setTransaccion(String.valueOf(registro.getHashDocumento()));

            datosCabecera.setFirmante(nombreFirmante);
            datosCabecera.setLugar(registro.getLugarRegistro());
            datosCabecera.setCargo(cargo);
            datosCabecera.setConsejeria(orgPadre.getDESCRIPCION());
            datosCabecera.setCentro(registro.getUnidadOrganizativa());
            
            // The issue date is the current time, formatted as day/month/year with hours and
            // minutes.
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            Date date = new Date();
            String fecha = dateFormat.format(date);
            datosCabecera.setFecha(fecha); 
            
            // The CSV is printed as the code when present and non-empty; otherwise the document
            // hash is used.
            if (registro.getCsv() != null && !registro.getCsv().equals("")){ 
            	datosCabecera.setId_eni(registro.getCsv());
            }else{
            	datosCabecera.setId_eni(registro.getHashDocumento());
            }                                                     
            
        	// The generator returns null on its own failures, and that null is passed straight
        	// through.
        	datos = UtilidadesCabecera.obtenerDocumentoPieFirma(datosCabecera, user);				
				
        } catch (Exception e) {
        	log.error("Error al recuperar el documento: " + e);
        	datos = null;
            
        }
		return datos;
	}
	
	public byte[] convertFileToByteArray(File file) throws FileNotFoundException{
		
		// A missing file throws before any reading. Read errors are logged, and the bytes read so
		// far are returned.
		FileInputStream fis = new FileInputStream(file);     
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
	    try {
	        // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
	        for (int readNum; (readNum = fis.read(buf)) != -1;) {
	            bos.write(buf, 0, readNum);
	        }
	    } catch (IOException ex) {
	    	
	    	log.error("Error en convertFileToByteArray: " + ex);
	    } finally {
	    	IOUtils.closeQuietly(fis);
	    }
	    return bos.toByteArray();
	}
	 
	
}
