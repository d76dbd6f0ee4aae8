/*
 * Merges the field maps returned by several extractors into one map for a given expediente and
 * path, calling each extractor in the set's iteration order.
 */
package es.pelvovio.plataforma.busqueda;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.busqueda.IExtractorInformacion;
import es.pelvovio.plataforma.service.expediente.IExpediente;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ExtractorInformacionMultifuente implements IExtractorInformacion {
	private Set<IExtractorInformacion> extractores;

	public ExtractorInformacionMultifuente() {
		this(new HashSet<IExtractorInformacion>());
	}

	public ExtractorInformacionMultifuente(Set<IExtractorInformacion> extractores) {
		// The set is kept as passed, not copied, so changes made to it later alter which
		// extractors run.
		this.extractores = extractores;
	}

	@Override
	public Map<String, Object> extraerInformacion(IExpediente expediente, String path)
			throws BusinessException, ArchitectureException {

		Map<String, Object> result = new HashMap<String, Object>();

		Iterator<IExtractorInformacion> it = extractores.iterator();
		while (it.hasNext()) {
			// When two extractors return the same key, the one visited later overwrites the
			// earlier value; with an empty set the result is an empty map.
			result.putAll(it.next().extraerInformacion(expediente, path));
		}

		return result;
	}
}
