/*
 * Holds the list of CasillaBusqueda entries. addCasilla appends through the getter to whichever
 * list is currently set, so a list passed to setListaCasillas is changed in place.
 */
package es.pelvovio.plataforma.busqueda.solicita;

import java.util.ArrayList;
import java.util.List;

public class ConfIndexacionDatosSolicita {
	private List<CasillaBusqueda> listaCasillas = new ArrayList<CasillaBusqueda>();

	public List<CasillaBusqueda> getListaCasillas() {
		return listaCasillas;
	}

	public void setListaCasillas(List<CasillaBusqueda> listaCasillas) {
		this.listaCasillas = listaCasillas;
	}
	
	public void addCasilla(CasillaBusqueda casilla){
		this.getListaCasillas().add(casilla);
	}
}
