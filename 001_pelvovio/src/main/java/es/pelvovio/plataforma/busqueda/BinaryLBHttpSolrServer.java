/*
 * Load-balanced SolrJ client over the given server URLs, where each per-node HttpSolrServer it
 * builds is set to parse XML responses and to allow compressed responses.
 */
package es.pelvovio.plataforma.busqueda;

import java.net.MalformedURLException;

import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.client.solrj.impl.LBHttpSolrServer;
import org.apache.solr.client.solrj.impl.XMLResponseParser;

public class BinaryLBHttpSolrServer extends LBHttpSolrServer {

	private static final long serialVersionUID = 1907572935064057305L;

	public BinaryLBHttpSolrServer(String[] solrServerUrls) throws MalformedURLException {
		super(solrServerUrls);
	}

	@Override
	protected HttpSolrServer makeServer(String server) throws MalformedURLException {
		// The superclass builds the node client; this override only adjusts its parser and
		// compression.
		HttpSolrServer solrServer = super.makeServer(server);
		solrServer.setParser(new XMLResponseParser());
		solrServer.setAllowCompression(true);
		return solrServer;
	}
}
