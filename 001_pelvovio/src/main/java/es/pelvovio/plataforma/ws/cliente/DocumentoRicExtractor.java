/*
 * Implements Spring's SourceExtractor so that extractSource returns null for any input;
 * extractData casts its Source to DOMSource, so any other Source type throws ClassCastException,
 * and it also returns null.
 */
package es.pelvovio.plataforma.ws.cliente;

import java.io.IOException;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;

import org.springframework.beans.factory.parsing.SourceExtractor;
import org.springframework.core.io.Resource;

public class DocumentoRicExtractor implements SourceExtractor{

	public Object extractData(Source src) throws IOException,
			TransformerException {
		DOMSource dom = (DOMSource)src;
		
		return null;
		
	}

	public Object extractSource(Object entrada, Resource recurso) {
		return null;
	}
	

}
