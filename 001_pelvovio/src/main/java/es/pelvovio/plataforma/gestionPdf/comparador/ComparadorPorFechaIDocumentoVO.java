/*
 * Sorts IDocumentoVO wrappers in ascending order by their document's creation date, using that
 * date's own compareTo.
 */
package es.pelvovio.plataforma.gestionPdf.comparador;

import es.pelvovio.plataforma.gestionPdf.vo.IDocumentoVO;

import java.util.Comparator;

public class ComparadorPorFechaIDocumentoVO implements Comparator<IDocumentoVO> {


	@Override
	public int compare(IDocumentoVO o1, IDocumentoVO o2) {
		int resultado = 0;

		// If either creation date is null, the result stays 0 and the pair counts as equal.
		if (o1.getDocumento().getFechaCreacion() != null && o2.getDocumento().getFechaCreacion() != null) {

			resultado = o1.getDocumento().getFechaCreacion().compareTo(o2.getDocumento().getFechaCreacion());

		}

		return resultado;

	}



}
