package es.pelvovio.portafirmas;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.usuarios.IEmpleado;

import java.util.LinkedList;
import java.util.List;

/**
 * Administra los datos sobre los empleados que pueden firmar
 */
public class EmpleadosFirmantes {

	/**
	 * Nombre del puesto de trabajo
	 */
	private String nombrePtoTrabajo;

	/**
	 * Unidad organica
	 */
	private String unidadOrganica;

	/**
	 * Lista de datos de empleados firmantes
	 */
	private List<DatosMostrarFirmantes> listaEmpleadosFirmantes;

	/**
	 * true si la lista recibida contiene un solo empleado
	 */
	private boolean unidad;

	/**
	 * Constructor que recibiendo el nombre del puesto, la unidad organica y la
	 * lista de empleados implemente la carga de la lista
	 * 
	 * @param puesto
	 * @param uniOrg
	 * @param lista
	 */
	public EmpleadosFirmantes(String puesto, String uniOrg,
			List<IEmpleado> lista) {
		nombrePtoTrabajo = puesto;
		unidadOrganica = uniOrg;
		// A null list throws NullPointerException here.
		cargarLista(lista);

		// unidad depends on the size of the received list, not on how many entries were loaded. It
		// can be true even when that single employee could not be converted.
		if (lista.size() == 1) {
			unidad = true;
		} else {
			unidad = false;
		}
	}

	/**
	 * Carga la lista a partir de una lista de empleados
	 * 
	 * @param lista
	 */
	private void cargarLista(List<IEmpleado> lista) {
		// Entries keep the input order. An employee whose conversion throws BusinessException is
		// skipped after printing the trace, so the result can be shorter than the input. Unchecked
		// exceptions propagate out of the constructor.
		listaEmpleadosFirmantes = new LinkedList<DatosMostrarFirmantes>();
		for (IEmpleado e : lista) {
			try {
				listaEmpleadosFirmantes.add(new DatosMostrarFirmantes(e));
			} catch (BusinessException e1) {
				e1.printStackTrace();
			}

		}
	}

	/**
	 * Recupera el nombre del puesto de trabajo
	 * 
	 * @return
	 */
	public String getNombrePtoTrabajo() {
		return nombrePtoTrabajo;
	}

	/**
	 * Asigna el nombre del puesto de trabajo
	 * 
	 * @param nombrePtoTrabajo
	 */
	public void setNombrePtoTrabajo(String nombrePtoTrabajo) {
		this.nombrePtoTrabajo = nombrePtoTrabajo;
	}

	/**
	 * Recupera la unidad organica
	 * 
	 * @return
	 */
	public String getUnidadOrganica() {
		return unidadOrganica;
	}

	/**
	 * Asigna la unidad organica
	 * 
	 * @param unidadOrganica
	 */
	public void setUnidadOrganica(String unidadOrganica) {
		this.unidadOrganica = unidadOrganica;
	}

	/**
	 * Recupera la lista de empleados firmantes
	 * 
	 * @return
	 */
	public List<DatosMostrarFirmantes> getListaEmpleadosFirmantes() {
		return listaEmpleadosFirmantes;
	}

	/**
	 * Asigna la lista de empleados firmantes
	 * 
	 * @param listaEmpleadosFirmantes
	 */
	public void setListaEmpleadosFirmantes(
			List<DatosMostrarFirmantes> listaEmpleadosFirmantes) {
		this.listaEmpleadosFirmantes = listaEmpleadosFirmantes;
	}

	/**
	 * Devuelve true si la lista contiene un solo empleado
	 * 
	 * @return
	 */
	public boolean isUnidad() {
		return unidad;
	}

	/**
	 * Asigna el indicador de empleado unico
	 * 
	 * @param unidad
	 */
	public void setUnidad(boolean unidad) {
		this.unidad = unidad;
	}

}
