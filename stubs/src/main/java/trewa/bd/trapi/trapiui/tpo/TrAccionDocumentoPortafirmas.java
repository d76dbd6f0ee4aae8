// Stand-in for the trewa workflow engine API: action run when a document comes back from the signature service.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

public class TrAccionDocumentoPortafirmas implements Serializable {

	private static final long serialVersionUID = 1L;
}
