// Stand-in for the LIUS indexer: extracts the plain text of a document with Apache Tika.
package lius.index;

import java.io.InputStream;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.Parser;
import org.apache.tika.sax.BodyContentHandler;

/**
 * Extractor del texto de un documento.
 */
public class Indexer {

	private static final Logger LOG = LogManager.getLogger(Indexer.class);

	private final InputStream entrada;
	private final String mimeType;
	private final Parser parser;

	Indexer(InputStream entrada, String mimeType, Parser parser) {
		this.entrada = entrada;
		this.mimeType = mimeType;
		this.parser = parser;
	}

	/**
	 * Texto del documento; vacío si no se ha podido extraer.
	 */
	public String getContent() {
		BodyContentHandler texto = new BodyContentHandler(-1);
		Metadata metadatos = new Metadata();
		metadatos.set(Metadata.CONTENT_TYPE, mimeType);
		try {
			parser.parse(entrada, texto, metadatos, new ParseContext());
			return texto.toString();
		} catch (Exception e) {
			LOG.error("No se ha podido extraer el texto del documento (" + mimeType + ")", e);
			return "";
		}
	}
}
