// Stand-in for the trewa workflow engine API: parts of the case explorer's result (TrExplorador.EXCL_*) the caller does not want filled in.
package trewa.bd.sql;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class ClausulaExclusion implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Set<String> exclusiones = new HashSet<String>();

	public void addExclusion(String exclusion) {
		exclusiones.add(exclusion);
	}
}
