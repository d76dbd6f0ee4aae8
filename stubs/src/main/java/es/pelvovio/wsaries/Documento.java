// Stand-in for the @ries registry web-service type: a document attached to a registry entry.
package es.pelvovio.wsaries;

import java.io.Serializable;

/**
 * Documento adjunto a un asiento de registro.
 */
public class Documento implements Serializable {

	private static final long serialVersionUID = 1L;
}
