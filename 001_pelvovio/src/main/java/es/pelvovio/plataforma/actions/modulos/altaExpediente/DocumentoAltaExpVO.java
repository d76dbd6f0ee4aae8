/*
 * Groups three things for one document added while creating a file: the service-level IDocumento,
 * the DocumentoAltaVO with the uploaded file and its bytes, and the reference of the allowed
 * document type as a string. The three are set independently, and nothing keeps them consistent.
 */
package es.pelvovio.plataforma.actions.modulos.altaExpediente;

import es.pelvovio.plataforma.service.documentacion.IDocumento;

import java.io.Serializable;

/**
 * Documento adjuntado en el alta de un expediente con su fichero y el tipo de documento
 * permitido.
 */
public class DocumentoAltaExpVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Declared as an interface, so serializing an instance also needs the object assigned here to
	 * be serializable, or writing it fails.
	 */
	private IDocumento documento;

	private DocumentoAltaVO documentoVO;

	/**
	 * Kept as a String, even though DocumentoExterno uses a Long for its reference.
	 */
	private String refDocPermitido;

	public IDocumento getDocumento() {
		return documento;
	}

	public void setDocumento(IDocumento documento) {
		this.documento = documento;
	}

	public DocumentoAltaVO getDocumentoVO() {
		return documentoVO;
	}

	public void setDocumentoVO(DocumentoAltaVO documentoVO) {
		this.documentoVO = documentoVO;
	}

	public String getRefDocPermitido() {
		return refDocPermitido;
	}

	public void setRefDocPermitido(String refDocPermitido) {
		this.refDocPermitido = refDocPermitido;
	}

}
