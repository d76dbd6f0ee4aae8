package es.pelvovio.plataforma.ws.cliente.portafirmas;

import es.pelvovio.plataforma.util.Resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.StringTokenizer;

import javax.activation.MimetypesFileTypeMap;

import pfirma.client.PfServicioWS;
import pfirma.client.PfServicioWSServiceLocator;
import pfirma.ws.DocumentoWS;
import pfirma.ws.EntregaWS;
import pfirma.ws.PeticionWS;
import pfirma.ws.UsuarioWS;

/**
 * Clase que actua como interfaz para el uso e invocación de los métodos de la
 * aplicación PortaFirmas.
 */
public class ClientePortafirmasWS {

	/**
	 * Referencia al servicio WS.
	 */
	private PfServicioWS servicio = null;

	/**
	 * Constructor de la clase.
	 */
	public ClientePortafirmasWS(String sistema, String procedimiento) {
		// Any failure here, including a bad URL property, is only printed. servicio then stays
		// null, and every later method throws NullPointerException.
		try {
		    String urlPfirma = Resources.getPropiedad("URL_PORTA_FIRMA", sistema, procedimiento, true);

			PfServicioWSServiceLocator locator = new PfServicioWSServiceLocator();
			servicio = locator.getPfServicioWS(new URL(urlPfirma));
		} catch (Exception e) {
				System.out.println("Error en la creación del objeto WS:" + e.getMessage());
		}
	}

	/**
	 * Método que permite obtener los tipos de documentos que se pueden usar en
	 * las peticiones
	 * 
	 * @return Array de Strings con los tipos soportados por el servicio
	 * @throws Exception
	 */
	public String[] valoresTipoDocumento() throws Exception {
		return servicio.valoresTiposDocumento();
	}

	/**
	 * Devuelve las observaciones aportadas por el usuario durante la entrega de
	 * las peticiones de firma
	 * 
	 * @param hash
	 *            Hash de la firma utilizado durante el proceso de entrega de
	 *            una peticion de firma
	 * @param dni
	 *            Identificador del usuario que firmo
	 * @return Observaciones del usuario durante la entrega de la peticion de
	 *         firma
	 * @throws Exception
	 */
	public String consultarObservacionesEntregaRequest(String hash, String dni)
			throws Exception {
		return servicio.consultarObservacionesEntrega(hash, dni);
	}

	/**
	 * Devuelve un array con las entregas de una peticion
	 * 
	 * @param peticion
	 *            Identificador de la peticion de firma
	 * @return Array de entregas de la peticion especificada
	 * @throws Exception
	 */
	public EntregaWS[] consultarEntregasPeticion(String peticion)
			throws Exception {
		return servicio.consultarEntregasPeticion(peticion);
	}

	/**
	 * Elimina una peticion de firma dada su identificación.
	 * 
	 * @param peticion
	 * @throws Exception
	 */
	public long eliminarPeticion(String peticion) throws Exception {
		// Se borra la peticion del servicio web.
		return servicio.eliminarPeticion(peticion);
	}

	/**
	 * Método que permite obtener los posibles estados de las peticiones de
	 * firma
	 * 
	 * @return Array de Strings con todos los posibles estados de una peticion
	 * @throws Exception
	 */
	public String[] valoresEstados() throws Exception {
		return servicio.valoresEstados();
	}

	/**
	 * Devuelve los destinatarios de una petición de firma
	 * 
	 * @param peticion
	 *            , identificador de la petición de firma
	 * @return Array con los destinatarios
	 * @throws Exception
	 */
	public UsuarioWS[] consultarDestinatariosPeticion(String peticion)
			throws Exception {
		return servicio.consultarDestinatariosPeticion(peticion);
	}

	/**
	 * Consulta los documentos de una petición de firma
	 * 
	 * @param peticion
	 * @throws Exception
	 */
	public DocumentoWS[] consultarDocumentosPeticion(String peticion)
			throws Exception {
		return servicio.consultarDocumentosPeticion(peticion);
	}

	/**
	 * Devuelve las notificaciones de una petición de firma
	 * 
	 * @param peticion
	 *            , identificador de la petición de firma
	 * @throws Exception
	 */
	public String[] consultarNotificacionesPeticion(String peticion)
			throws Exception {
		return servicio.consultarNotificacionesPeticion(peticion);
	}

	/**
	 * Inserta una petición de firma y devuelve su identificador interno, con el
	 * que habrá de identificarse posteriormente.
	 * 
	 * @throws Exception
	 */
	public String insertarPeticion() throws Exception {
		// The service receives null as its argument. The returned identifier is the peticion value
		// the other methods expect.
		return servicio.insertarPeticion(null);
	}

	/**
	 * Obtiene una peticion conocido su identificador
	 * 
	 * @param peticion
	 * @throws Exception
	 */
	public PeticionWS consultarPeticion(String peticion) throws Exception {
		return servicio.consultarPeticion(peticion);
	}

	/**
	 * Actualiza los datos de una peticion de firma dado su identificador
	 * 
	 * @param peticion
	 * @param aplicacion
	 * @param firmaCascada
	 * @param firmaOrdenada
	 * @param notificaEmail
	 * @param notificaMovil
	 * @param notificaAviso
	 * @param fInicio
	 * @param hInicio
	 * @param fCaducidad
	 * @param hCaducidad
	 * @param remitenteNombre
	 * @param remitenteEmail
	 * @param remitenteMovil
	 * @param dReferencia
	 * @param dAsunto
	 * @param nPrioridad
	 * @param usuario
	 * @param petCHash
	 * @param texto
	 * @throws Exception
	 */
	public long actualizarPeticion(String peticion, String aplicacion,
			String firmaCascada, String firmaOrdenada, String notificaEmail,
			String notificaMovil, String notificaAviso, String fInicio,
			String hInicio, String fCaducidad, String hCaducidad,
			String remitenteNombre, String remitenteEmail,
			String remitenteMovil, String dReferencia, String dAsunto,
			String nPrioridad, String usuario, String petCHash, String texto)
			throws Exception {

		// Dates must come as day/month/year separated by "/". The tokens are reversed into
		// year-month-day for Timestamp.valueOf, so dd/MM/yyyy becomes yyyy-MM-dd. Fewer than three
		// tokens throws NoSuchElementException, and extra tokens are ignored.
		Timestamp fInicioAux = null;
		Calendar fInicioAux2 = null;
		// Fecha y hora de inicio.
		if ((fInicio != null) && (!fInicio.equals(""))) {
			StringTokenizer st = new StringTokenizer(fInicio, "/");
			String aux = null;
			aux = st.nextToken();
			aux = st.nextToken() + "-" + aux;
			aux = st.nextToken() + "-" + aux;

			// Hora de inicio.
			if ((hInicio != null) && (!hInicio.equals(""))) {
				// hInicio must be HH:mm:ss so that, with the nine-digit nanosecond suffix,
				// Timestamp.valueOf accepts it. Without an hour the time is midnight. A malformed
				// string throws IllegalArgumentException.
				aux = aux + " " + hInicio + ".000000000";
			} else {
				aux = aux + " " + "00:00:00.000000000";
			}

			// Instanciamos la fecha y hora.
			fInicioAux = Timestamp.valueOf(aux);
			// Creamos el calendario con la fecha.
			fInicioAux2 = Calendar.getInstance();
			// The Calendar uses the default time zone. The hour reaches the service only through
			// this Calendar.
			fInicioAux2.setTime(fInicioAux);
		}
		// The expiry date follows the same format and the same rules as the start date.
		Timestamp fCaducidadAux = null;
		Calendar fCaducidadAux2 = null;
		// Fecha y hora de caducidad.
		if ((fCaducidad != null) && !fCaducidad.equals("")) {

			StringTokenizer st = new StringTokenizer(fCaducidad, "/");
			String aux = null;
			aux = st.nextToken();
			aux = st.nextToken() + "-" + aux;
			aux = st.nextToken() + "-" + aux;

			// Hora de caducidad.
			if ((hCaducidad != null) && (!hCaducidad.equals(""))) {
				aux = aux + " " + hCaducidad + ".000000000";
			} else {
				aux = aux + " " + "00:00:00.000000000";
			}
			// Instanciamos la fecha y hora.
			fCaducidadAux = Timestamp.valueOf(aux);
			// Creamos el calendario con la fecha.
			fCaducidadAux2 = Calendar.getInstance();
			fCaducidadAux2.setTime(fCaducidadAux);

		}

		// BigDecimal nPrioridad.
		BigDecimal prioridadAux = new BigDecimal(nPrioridad);
		// Valor firma cascada.
		boolean firmaCascadaAux = false;
		// Before this point nPrioridad has been turned into a BigDecimal, so a null or non-numeric
		// priority has already thrown. Each flag is true only for exactly "S"; any other value,
		// including "s", gives false. A null flag throws NullPointerException.
		if (firmaCascada.equals("S")) {
			firmaCascadaAux = true;
		}
		// Valor de firma ordenada.
		boolean firmaOrdenadaAux = false;
		if (firmaOrdenada.equals("S")) {
			firmaOrdenadaAux = true;
		}
		// Valor de notificación por email.
		boolean notificaEmailAux = false;
		if (notificaEmail.equals("S")) {
			notificaEmailAux = true;
		}
		// Valor de notificación por SMS.
		boolean notificaMovilAux = false;
		if (notificaMovil.equals("S")) {
			notificaMovilAux = true;
		}
		// Valor de notificación por aviso.
		boolean notificaAvisoAux = false;
		if (notificaAviso.equals("S")) {
			notificaAvisoAux = true;
		}

		// petCHash is accepted, but the service always receives null in its place.
		return servicio.actualizarPeticion(peticion, aplicacion,
				firmaCascadaAux, firmaOrdenadaAux, notificaEmailAux,
				notificaMovilAux, notificaAvisoAux, fInicioAux2,
				fCaducidadAux2, remitenteNombre, remitenteEmail,
				remitenteMovil, dReferencia, dAsunto, prioridadAux, usuario,
				null, texto);
	}

	/**
	 * Actualiza el estado de una petición a entrega
	 * 
	 * @param peticion
	 * @throws Exception
	 */
	public long entregarPeticion(String peticion) throws Exception {
		return servicio.entregarPeticion(peticion);
	}

	/**
	 * Permite la inserción de un destinatario en una petición conocido su
	 * identificador de usuario y el de la petición.
	 * 
	 * @param dni
	 * @param peticion
	 * @throws Exception
	 */
	public long insertarDestinatario(String dni, String peticion)
			throws Exception {
		return servicio.insertarDestinatarioPeticion(dni, peticion);
	}

	/**
	 * Esto elimina un destinatario
	 * 
	 * @param dni
	 * @param peticion
	 * @throws Exception
	 */
	public long borrarDestinatario(String dni, String peticion)
			throws Exception {
		return servicio.eliminarDestinatarioPeticion(dni, peticion);
	}

	/**
	 * Permite la inserción de un documento a una petición de firma.
	 * 
	 * @param peticion
	 * @param ruta
	 * @param tipo
	 * @throws Exception
	 */
	public String insertarDocumento(String peticion, String ruta, String tipo)
			throws Exception {
		// Variables
		File f = null;
		FileInputStream in = null;
		byte[] datosfichero = null;
		String tipoMime = null;

		try {
			f = new File(ruta);
			in = new FileInputStream(f);

			MimetypesFileTypeMap mime = new MimetypesFileTypeMap();
			// The MIME type comes from the file name through MimetypesFileTypeMap, which answers
			// "application/octet-stream" for names it does not know.
			tipoMime = mime.getContentType(f);

			// Extraemos los bytes en un array.
			if (in != null) {
				// Each read writes at offset read into a buffer that always has 1024 free bytes
				// beyond it, because the buffer is regrown to read + 1024 after every chunk. For a
				// 1500-byte file, the first read returns 1024 and the buffer grows to 2048. The
				// next read returns 476 and the buffer grows to 2524. The following read returns
				// -1, and the data is trimmed to 1500.
				int last = 0;
				int read = 0;
				byte[] bytes = new byte[1024];

				// Leer desde el fichero.
				while ((last = in.read(bytes, read, 1024)) > 0) {
					read = read + last;

					// Crear un array adicional
					byte[] larger = new byte[read + 1024];

					// Copiamos los anteriores.
					System.arraycopy(bytes, 0, larger, 0, read);

					// Actualizar
					bytes = larger;
				}

				// Array "terminado"
				byte[] smaller = new byte[read];

				// Copiar los datos.
				System.arraycopy(bytes, 0, smaller, 0, read);

				// Finalmente
				bytes = smaller;

				// Array de datos
				datosfichero = bytes;
			}
			in.close();
		} catch (FileNotFoundException e) {
			// A missing file returns null without calling the service.
			System.out.println("Documento no existe: " + ruta);
			return null;
		} catch (Exception e) {
			// Other errors are logged and rethrown, so the service is not called.
			System.out.println("Error:" + e.getMessage());
			e.printStackTrace();
			throw e;
		} finally {
			if (in != null) {
				in.close();
			}
		}

		return servicio.insertarDocumentoPeticion(peticion, tipo, f.getName(),
				tipoMime, datosfichero);
	}

	/**
	 * Permite la inserción de un documento a una petición de firma.
	 * 
	 * @param peticion
	 * @param tipo
	 * @param nombre
	 * @param mime
	 * @param datosFichero
	 * @throws Exception
	 */
	public String insertarDocumento(String peticion, String tipo,
			String nombre, String mime, byte[] datosFichero) throws Exception {
		return servicio.insertarDocumentoPeticion(peticion, tipo, nombre, mime,
				datosFichero);
	}

	/**
	 * Permite la eliminación de un documento
	 * 
	 * @param documento
	 * @throws Exception
	 */
	public long borrarDocumento(String documento) throws Exception {
		return servicio.eliminarDocumentoPeticion(documento);
	}

	/**
	 * Permite la inserción de una notificación en una petición
	 * 
	 * @param estado
	 * @param peticion
	 * @throws Exception
	 */
	public long insertarNotificacion(String estado, String peticion)
			throws Exception {
		// The service takes peticion before estado, the reverse of this method's parameter order.
		return servicio.insertarNotificacionPeticion(peticion, estado);
	}

	/**
	 * Permite la eliminación de una notificación de una petición
	 * 
	 * @param estado
	 * @param peticion
	 * @throws Exception
	 */
	public long borrarNotificacion(String estado, String peticion)
			throws Exception {
		// The argument order is swapped here too, with peticion first and estado second.
		return servicio.eliminarNotificacionPeticion(peticion, estado);
	}

	/**
	 * Permite la descarga de un documento
	 * 
	 * @param documento
	 * @throws Exception
	 */
	public byte[] descargarDocumento(String documento) throws Exception {
		return servicio.descargarDocumento(documento);
	}

	/**
	 * Permite la descarga del PKCS#7 de un documento para una transacción
	 * 
	 * @param documento
	 * @param transaccion
	 * @throws Exception
	 */
	public byte[] descargarPKCS7(String documento, String transaccion)
			throws Exception {
		return servicio.descargarPKCS7(documento, transaccion);
	}

	/**
	 * Obtiene el conjunto de usuarios
	 * 
	 * @throws Exception
	 */
	public UsuarioWS[] obtenerListaUsuarios() throws Exception {
		return servicio.obtenerListaUsuarios();
	}
}
