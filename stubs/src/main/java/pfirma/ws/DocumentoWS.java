// Stand-in for the signing-workflow (port@firmas) web-service type: a document of a petition.
package pfirma.ws;

import java.io.Serializable;

/**
 * Documento de una petición de firma.
 */
public class DocumentoWS implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String cHASH;
	private final String peticion;
	private final String tipo;
	private final String nombre;
	private final String mime;
	private final byte[] datos;

	/**
	 * Unlike generated web-service beans, which have a no-argument constructor and setters, every
	 * field here is final and set only through this constructor.
	 */
	public DocumentoWS(String cHASH, String peticion, String tipo, String nombre, String mime, byte[] datos) {
		this.cHASH = cHASH;
		this.peticion = peticion;
		this.tipo = tipo;
		this.nombre = nombre;
		this.mime = mime;
		this.datos = datos;
	}

	public String getCHASH() {
		return cHASH;
	}

	public String getPeticion() {
		return peticion;
	}

	public String getTipo() {
		return tipo;
	}

	public String getNombre() {
		return nombre;
	}

	public String getMime() {
		return mime;
	}

	public byte[] getDatos() {
		return datos;
	}
}
