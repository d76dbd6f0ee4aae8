// Stand-in for the LIUS indexer factory: gives an indexer for the types Apache Tika can read.
package lius.index;

import java.io.InputStream;

import lius.config.LiusConfig;

import org.apache.tika.mime.MediaType;
import org.apache.tika.mime.MediaTypeRegistry;
import org.apache.tika.parser.AutoDetectParser;
import org.apache.tika.parser.ParseContext;

/**
 * Factoría de extractores de texto.
 */
public final class IndexerFactory {

	private static final AutoDetectParser PARSER = new AutoDetectParser();

	private IndexerFactory() {
	}

	/**
	 * Devuelve el extractor del documento, o null si su tipo no se puede leer.
	 */
	public static Indexer getIndexer(InputStream entrada, String mimeType, LiusConfig configuracion) {
		if (entrada == null || mimeType == null) {
			return null;
		}
		MediaType tipo = MediaType.parse(mimeType);
		if (tipo == null) {
			return null;
		}
		tipo = MediaTypeRegistry.getDefaultRegistry().normalize(tipo.getBaseType());
		if (!PARSER.getSupportedTypes(new ParseContext()).contains(tipo)) {
			return null;
		}
		return new Indexer(entrada, mimeType, PARSER);
	}
}
