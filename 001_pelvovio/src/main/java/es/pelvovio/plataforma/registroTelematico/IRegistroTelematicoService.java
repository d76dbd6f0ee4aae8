package es.pelvovio.plataforma.registroTelematico;

import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Esta interfaz contiene los metodos para realizar el registro telematico de
 * una documentacion determinada.
 * 
 */
public interface IRegistroTelematicoService extends IPTWandaService {

	/**
	 * Metodo de registro en bloque
	 * 
	 * @param registro
	 *            Datos del registro
	 * @param usuario
	 *            Usuario que realiza el registro
	 * @param password
	 *            Password del usuario
	 * @param code
	 *            Codigo del destinatario
	 * @param typeOfRecord
	 *            Codigo del asunto
	 * @param ofiTra
	 *            Codigo del origen
	 * @param nombreReceptor
	 *            Descripcion del destinatario
	 * @param cdSolicitud
	 *            Datos a sellar en el sellado de tiempo
	 * @return el registro con los datos devueltos por el servicio
	 */
	public IRegistro registroBloqueWS(IRegistro registro, String usuario,
			String password, String code, String typeOfRecord, String ofiTra,
			String nombreReceptor, String cdSolicitud);

	/**
	 * Genera un pdf a partir de un documento y el registro
	 * 
	 * @param docFirmado
	 *            documento pdf original
	 * @param registro
	 *            datos del registro a incluir en cada pagina
	 * @return el pdf generado
	 */
	public ByteArrayOutputStream generarPDFRegistrado(InputStream docFirmado,
			IRegistro registro);
}
