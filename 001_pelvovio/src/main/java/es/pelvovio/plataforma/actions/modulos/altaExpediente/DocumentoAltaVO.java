/*
 * Holds one uploaded attachment in three ways at once: the File, its name, and its content as
 * bytes. The setters store what they receive without copying it or checking that the three agree.
 */
package es.pelvovio.plataforma.actions.modulos.altaExpediente;

import java.io.File;
import java.io.Serializable;

/**
 * Fichero adjuntado durante el alta de un expediente.
 */
public class DocumentoAltaVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A java.io.File serializes as its path only, not as the file's content.
	 */
	private File documentoAdjunto;

	private String nombreDocumentoAdjunto;

	/**
	 * The getter returns this array itself, so a caller that changes it also changes this object.
	 */
	private byte[] ficheroBytes;

	public File getDocumentoAdjunto() {
		return documentoAdjunto;
	}

	public void setDocumentoAdjunto(File documentoAdjunto) {
		this.documentoAdjunto = documentoAdjunto;
	}

	public String getNombreDocumentoAdjunto() {
		return nombreDocumentoAdjunto;
	}

	public void setNombreDocumentoAdjunto(String nombreDocumentoAdjunto) {
		this.nombreDocumentoAdjunto = nombreDocumentoAdjunto;
	}

	public byte[] getFicheroBytes() {
		return ficheroBytes;
	}

	public void setFicheroBytes(byte[] ficheroBytes) {
		this.ficheroBytes = ficheroBytes;
	}

}
