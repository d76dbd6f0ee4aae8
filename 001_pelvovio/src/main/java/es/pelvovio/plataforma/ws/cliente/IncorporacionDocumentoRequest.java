/*
 * Mutable bean carrying a namespace string, a file number and a DocumentoRic through plain getters
 * and setters; nothing is validated or defaulted, so unset fields read as null.
 */
package es.pelvovio.plataforma.ws.cliente;

public class IncorporacionDocumentoRequest {
	
	private String nameSpace;
	
	private String numExp;
	
	private DocumentoRic documentoRic;

	public String getNumExp() {
		return numExp;
	}

	public void setNumExp(String numExp) {
		this.numExp = numExp;
	}

	public DocumentoRic getDocumentoRic() {
		return documentoRic;
	}

	public void setDocumentoRic(DocumentoRic documentoRic) {
		this.documentoRic = documentoRic;
	}

	public String getNameSpace() {
		return nameSpace;
	}

	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}
	

}
