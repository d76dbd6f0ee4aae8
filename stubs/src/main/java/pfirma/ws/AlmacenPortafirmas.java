// Stand-in for the signing-workflow (port@firmas) server: keeps petitions, signers, documents, notifications
// and signatures in memory and applies the workflow rules; used by the in-process service ports.
package pfirma.ws;

import java.rmi.RemoteException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.bind.DatatypeConverter;

/**
 * Almacén en memoria del servicio de firma.
 */
public final class AlmacenPortafirmas {

	/** Estados de una petición. */
	public static final String NUEVA = "NUEVO";
	public static final String EN_ESPERA = "EN ESPERA";
	public static final String FIRMADA = "FIRMADO";

	private static final String[] ESTADOS = { NUEVA, EN_ESPERA, FIRMADA };
	private static final String[] TIPOS_DOCUMENTO = { "GENERICO" };

	/**
	 * Unlike a remote signing server, all petitions, signers, documents, notifications and
	 * signatures live only in static maps of this process. Every port from the locator shares
	 * them, and they are lost when the process ends.
	 */
	private static final Map<String, PeticionWS> PETICIONES = new LinkedHashMap<String, PeticionWS>();
	private static final Map<String, List<String>> DESTINATARIOS = new HashMap<String, List<String>>();
	private static final Map<String, List<String>> NOTIFICACIONES = new HashMap<String, List<String>>();
	private static final Map<String, DocumentoWS> DOCUMENTOS = new LinkedHashMap<String, DocumentoWS>();
	private static final Map<String, List<EntregaWS>> ENTREGAS = new HashMap<String, List<EntregaWS>>();
	private static final Set<String> USUARIOS = new LinkedHashSet<String>();
	/**
	 * Transaction ids come from this in-memory counter, so they start again at 1 in each new
	 * process rather than being kept by a server.
	 */
	private static long ultimaTransaccion;

	private AlmacenPortafirmas() {
	}

	public static synchronized String[] valoresEstados() {
		return ESTADOS.clone();
	}

	public static synchronized String[] valoresTiposDocumento() {
		return TIPOS_DOCUMENTO.clone();
	}

	public static synchronized String insertarPeticion(String remitente) {
		String hash = nuevoHash();
		PETICIONES.put(hash, new PeticionWS(hash, remitente, NUEVA));
		DESTINATARIOS.put(hash, new ArrayList<String>());
		NOTIFICACIONES.put(hash, new ArrayList<String>());
		ENTREGAS.put(hash, new ArrayList<EntregaWS>());
		if (remitente != null) {
			USUARIOS.add(remitente);
		}
		return hash;
	}

	public static synchronized PeticionWS consultarPeticion(String peticion) throws RemoteException {
		return peticion(peticion);
	}

	public static synchronized long actualizarPeticion(String peticion, String aplicacion, boolean firmaCascada,
			boolean firmaOrdenada, Calendar fInicio, Calendar fCaducidad, String remitenteNombre, String remitenteEmail,
			String dReferencia, String dAsunto, java.math.BigDecimal nPrioridad, String texto) throws RemoteException {
		PeticionWS p = peticionModificable(peticion);
		p.setAplicacion(aplicacion);
		p.setFirmaCascada(firmaCascada);
		p.setFirmaOrdenada(firmaOrdenada);
		p.setFInicio(fInicio);
		p.setFCaducidad(fCaducidad);
		p.setRemitenteNombre(remitenteNombre);
		p.setRemitenteEmail(remitenteEmail);
		p.setDReferencia(dReferencia);
		p.setDAsunto(dAsunto);
		p.setNPrioridad(nPrioridad);
		p.setTexto(texto);
		return 0;
	}

	public static synchronized long eliminarPeticion(String peticion) throws RemoteException {
		peticion(peticion);
		PETICIONES.remove(peticion);
		DESTINATARIOS.remove(peticion);
		NOTIFICACIONES.remove(peticion);
		ENTREGAS.remove(peticion);
		for (DocumentoWS doc : documentos(peticion)) {
			DOCUMENTOS.remove(doc.getCHASH());
		}
		return 0;
	}

	public static synchronized long entregarPeticion(String peticion) throws RemoteException {
		PeticionWS p = peticionModificable(peticion);
		if (DESTINATARIOS.get(peticion).isEmpty() || documentos(peticion).isEmpty()) {
			throw new RemoteException("La petición " + peticion + " necesita documentos y destinatarios para entregarse");
		}
		p.setEstado(EN_ESPERA);
		return 0;
	}

	public static synchronized long insertarDestinatario(String dni, String peticion) throws RemoteException {
		peticionModificable(peticion);
		if (dni == null || dni.trim().length() == 0) {
			throw new RemoteException("Destinatario sin identificador");
		}
		List<String> lista = DESTINATARIOS.get(peticion);
		if (!lista.contains(dni)) {
			lista.add(dni);
		}
		USUARIOS.add(dni);
		return 0;
	}

	public static synchronized long eliminarDestinatario(String dni, String peticion) throws RemoteException {
		peticionModificable(peticion);
		if (!DESTINATARIOS.get(peticion).remove(dni)) {
			throw new RemoteException("El usuario " + dni + " no es destinatario de la petición " + peticion);
		}
		return 0;
	}

	public static synchronized UsuarioWS[] consultarDestinatarios(String peticion) throws RemoteException {
		peticion(peticion);
		List<String> lista = DESTINATARIOS.get(peticion);
		UsuarioWS[] usuarios = new UsuarioWS[lista.size()];
		for (int i = 0; i < usuarios.length; i++) {
			usuarios[i] = new UsuarioWS(lista.get(i));
		}
		return usuarios;
	}

	public static synchronized UsuarioWS[] obtenerListaUsuarios() {
		List<UsuarioWS> usuarios = new ArrayList<UsuarioWS>();
		for (String dni : USUARIOS) {
			usuarios.add(new UsuarioWS(dni));
		}
		return usuarios.toArray(new UsuarioWS[usuarios.size()]);
	}

	public static synchronized String insertarDocumento(String peticion, String tipo, String nombre, String mime,
			byte[] datos) throws RemoteException {
		peticionModificable(peticion);
		if (datos == null) {
			throw new RemoteException("Documento sin contenido");
		}
		if (!Arrays.asList(TIPOS_DOCUMENTO).contains(tipo)) {
			throw new RemoteException("Tipo de documento no admitido: " + tipo);
		}
		String hash = nuevoHash();
		DOCUMENTOS.put(hash, new DocumentoWS(hash, peticion, tipo, nombre, mime, datos));
		return hash;
	}

	public static synchronized long eliminarDocumento(String documento) throws RemoteException {
		peticionModificable(documento(documento).getPeticion());
		DOCUMENTOS.remove(documento);
		return 0;
	}

	public static synchronized DocumentoWS[] consultarDocumentos(String peticion) throws RemoteException {
		peticion(peticion);
		List<DocumentoWS> lista = documentos(peticion);
		return lista.toArray(new DocumentoWS[lista.size()]);
	}

	public static synchronized byte[] descargarDocumento(String documento) throws RemoteException {
		return documento(documento).getDatos();
	}

	public static synchronized long insertarNotificacion(String peticion, String estado) throws RemoteException {
		peticion(peticion);
		if (!Arrays.asList(ESTADOS).contains(estado)) {
			throw new RemoteException("Estado desconocido: " + estado);
		}
		List<String> lista = NOTIFICACIONES.get(peticion);
		if (!lista.contains(estado)) {
			lista.add(estado);
		}
		return 0;
	}

	public static synchronized long eliminarNotificacion(String peticion, String estado) throws RemoteException {
		peticion(peticion);
		if (!NOTIFICACIONES.get(peticion).remove(estado)) {
			throw new RemoteException("La petición " + peticion + " no notifica el estado " + estado);
		}
		return 0;
	}

	public static synchronized String[] consultarNotificaciones(String peticion) throws RemoteException {
		peticion(peticion);
		List<String> lista = NOTIFICACIONES.get(peticion);
		return lista.toArray(new String[lista.size()]);
	}

	public static synchronized EntregaWS[] consultarEntregas(String peticion) throws RemoteException {
		peticion(peticion);
		List<EntregaWS> lista = ENTREGAS.get(peticion);
		return lista.toArray(new EntregaWS[lista.size()]);
	}

	/**
	 * Observaciones del firmante en la entrega del documento. Las entregas de este servicio son firmas, que
	 * no llevan observaciones.
	 */
	public static synchronized String consultarObservacionesEntrega(String documento, String dni) throws RemoteException {
		entrega(documento, dni);
		return null;
	}

	public static synchronized byte[] descargarPKCS7(String documento, String transaccion) throws RemoteException {
		for (EntregaWS entrega : ENTREGAS.get(documento(documento).getPeticion())) {
			if (entrega.getDOCCHASH().equals(documento) && entrega.getCTRANSACTIONID().equals(transaccion)) {
				return entrega.getPkcs7();
			}
		}
		throw new RemoteException("No hay firma del documento " + documento + " en la transacción " + transaccion);
	}

	/**
	 * Comprueba que el usuario puede firmar el documento y devuelve el resumen SHA-1 (Base64) que ha de firmar.
	 */
	public static synchronized String iniciarFirma(String documento, String dni) throws RemoteException {
		DocumentoWS doc = documentoFirmable(documento, dni);
		try {
			return DatatypeConverter.printBase64Binary(MessageDigest.getInstance("SHA-1").digest(doc.getDatos()));
		} catch (Exception e) {
			throw new RemoteException(e.getMessage(), e);
		}
	}

	/**
	 * Guarda la firma (Base64) del documento por el usuario y devuelve el identificador de la transacción. La
	 * petición queda firmada cuando todos sus destinatarios han firmado todos sus documentos.
	 */
	public static synchronized long finalizarFirma(String documento, String firma, String dni) throws RemoteException {
		DocumentoWS doc = documentoFirmable(documento, dni);
		if (firma == null || firma.trim().length() == 0) {
			throw new RemoteException("Firma vacía");
		}
		long transaccion = ++ultimaTransaccion;
		List<EntregaWS> entregas = ENTREGAS.get(doc.getPeticion());
		entregas.add(new EntregaWS(String.valueOf(transaccion), documento, dni, new Date(),
				DatatypeConverter.parseBase64Binary(firma.trim())));
		int firmasNecesarias = DESTINATARIOS.get(doc.getPeticion()).size() * documentos(doc.getPeticion()).size();
		if (entregas.size() >= firmasNecesarias) {
			PETICIONES.get(doc.getPeticion()).setEstado(FIRMADA);
		}
		return transaccion;
	}

	private static DocumentoWS documentoFirmable(String documento, String dni) throws RemoteException {
		DocumentoWS doc = documento(documento);
		PeticionWS p = PETICIONES.get(doc.getPeticion());
		if (!EN_ESPERA.equals(p.getEstado())) {
			throw new RemoteException("La petición " + p.getCHASH() + " no está pendiente de firma");
		}
		Calendar ahora = Calendar.getInstance();
		if ((p.getFInicio() != null && ahora.before(p.getFInicio()))
				|| (p.getFCaducidad() != null && ahora.after(p.getFCaducidad()))) {
			throw new RemoteException("La petición " + p.getCHASH() + " está fuera de su plazo de firma");
		}
		List<String> destinatarios = DESTINATARIOS.get(p.getCHASH());
		int orden = destinatarios.indexOf(dni);
		if (orden < 0) {
			throw new RemoteException("El usuario " + dni + " no es destinatario de la petición " + p.getCHASH());
		}
		for (EntregaWS entrega : ENTREGAS.get(p.getCHASH())) {
			if (entrega.getDOCCHASH().equals(documento) && entrega.getCDNI().equals(dni)) {
				throw new RemoteException("El usuario " + dni + " ya ha firmado el documento " + documento);
			}
		}
		if (p.isFirmaOrdenada()) {
			// Con firma ordenada cada destinatario firma tras los anteriores
			for (int i = 0; i < orden; i++) {
				if (!firmado(documento, destinatarios.get(i))) {
					throw new RemoteException("El documento " + documento + " aún no lo ha firmado " + destinatarios.get(i));
				}
			}
		}
		return doc;
	}

	private static boolean firmado(String documento, String dni) {
		for (EntregaWS entrega : ENTREGAS.get(DOCUMENTOS.get(documento).getPeticion())) {
			if (entrega.getDOCCHASH().equals(documento) && entrega.getCDNI().equals(dni)) {
				return true;
			}
		}
		return false;
	}

	private static EntregaWS entrega(String documento, String dni) throws RemoteException {
		for (EntregaWS entrega : ENTREGAS.get(documento(documento).getPeticion())) {
			if (entrega.getDOCCHASH().equals(documento) && entrega.getCDNI().equals(dni)) {
				return entrega;
			}
		}
		throw new RemoteException("El usuario " + dni + " no tiene entregas del documento " + documento);
	}

	private static PeticionWS peticion(String peticion) throws RemoteException {
		PeticionWS p = peticion != null ? PETICIONES.get(peticion) : null;
		if (p == null) {
			throw new RemoteException("No existe la petición " + peticion);
		}
		return p;
	}

	/** Sólo las peticiones sin entregar admiten cambios. */
	private static PeticionWS peticionModificable(String peticion) throws RemoteException {
		PeticionWS p = peticion(peticion);
		if (!NUEVA.equals(p.getEstado())) {
			throw new RemoteException("La petición " + peticion + " ya se ha entregado");
		}
		return p;
	}

	private static DocumentoWS documento(String documento) throws RemoteException {
		DocumentoWS doc = documento != null ? DOCUMENTOS.get(documento) : null;
		if (doc == null) {
			throw new RemoteException("No existe el documento " + documento);
		}
		return doc;
	}

	private static List<DocumentoWS> documentos(String peticion) {
		List<DocumentoWS> lista = new ArrayList<DocumentoWS>();
		for (DocumentoWS doc : DOCUMENTOS.values()) {
			if (doc.getPeticion().equals(peticion)) {
				lista.add(doc);
			}
		}
		return lista;
	}

	private static String nuevoHash() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 20);
	}
}
