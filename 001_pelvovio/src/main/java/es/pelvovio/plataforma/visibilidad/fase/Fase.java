package es.pelvovio.plataforma.visibilidad.fase;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.tareas.ITarea;
import es.pelvovio.plataforma.visibilidad.procedimiento.Procedimiento;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * Título: Fase
 * </p>
 * <p>
 * Descripción: Implementación de la interfaz <code>IFase</code> que define una
 * fase de un procedimiento, entendiendo como procedimiento una especificación
 * de los pasos a seguir para realizar un determinado trámite, al conjunto de
 * tareas a realizar y agrupaciones de ellas, documentos a cumplimentar,...
 */
public class Fase implements IFase {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 4797480900186196842L;

	/**
	 * identificador
	 */
	private Long id;

	/**
	 * refFase
	 */
	private String refFase;

	/**
	 * nombre
	 */
	private String nombre;

	/**
	 * procedimiento
	 */
	private Procedimiento procedimiento;

	/**
	 * modulos
	 */
	private Set<DefinicionModulo> modulos;

	/**
	 * Constructor por defecto de la clase fase
	 */
	public Fase() {
	}



	/**
	 * Constructor de la clase fase
	 *
	 * @param refFase
	 * @param nombre
	 * @param procedimiento
	 */
	public Fase(String refFase, String nombre, Procedimiento procedimiento) {

		// The procedure is stored as given.
		super();
		this.refFase = refFase;
		this.nombre = nombre;
		this.procedimiento = procedimiento;

		// Only this constructor creates the module set; the no-argument constructor leaves modulos
		// null, as happens for fases built from query rows in the DAO.
		this.modulos = new HashSet<DefinicionModulo>();
	}



	/** GETTERS AND SETTERS */

	/**
	 * Método <code>getDescripcion</code> Obtiene la descripcion de la fase
	 *
	 * @return descripcion
	 */
	@Override
	public String getDescripcion() {
		return null;
	}

	/**
	 * Método <code>getDocumentos</code> Obtiene la lista de documentos de la
	 * fase
	 *
	 * @return documentos
	 * @throws BusinessException
	 */
	@Override
	public List<IDocumento> getDocumentos() throws BusinessException {
		return null;
	}

	/**
	 * Método <code>getMetafase</code> Obtiene la metaFase a la que pertenece la
	 * fase
	 *
	 * @return metaFase
	 */
	@Override
	public String getMetafase() {
		return null;
	}

	/**
	 * Método <code>getNombre</code> Obtiene el nombre de la fase
	 *
	 * @return nombre
	 */
	@Override
	public String getNombre() {
		return nombre;
	}

	/**
	 * Método <code>getProcedimiento</code> Obtiene el Procedimiento de la fase
	 *
	 * @return procedimiento
	 */
	@Override
	public Procedimiento getProcedimiento() {
		return procedimiento;
	}

	/**
	 * Método <code>getRefFase</code> Obtiene la refFase de la fase
	 *
	 * @return refFase
	 */
	@Override
	public String getRefFase() {
		return refFase;
	}

	/**
	 * Método <code>getTareas</code> Obtiene la lista de tareas para fase
	 *
	 * @return tareas
	 * @throws BusinessException
	 */
	@Override
	public List<ITarea> getTareas() throws BusinessException {
		return null;
	}

	@Override
	public void setNombre(String nombre) {

		this.nombre = nombre;
	}

	@Override
	public Long getId() {

		return id;
	}

	@Override
	public String getReferenciaMetaFase() {

		return null;
	}

	public void setId(Long id) {

		this.id = id;
	}

	@Override
	public void setRefFase(String refFase) {

		this.refFase = refFase;
	}

	public void setProcedimiento(Procedimiento procedimiento) {

		this.procedimiento = procedimiento;
	}

	/** MÉTODOS GENERADOS */

	/**
	 * hashCode() a partir de la referencia de la fase
	 */
	@Override
	public int hashCode() {

		final int prime = 31;
		int result = 1;

		// Uses only the refFase hash, matching equals. With refFase null the result is 31.
		result = (prime * result)
				+ ((getRefFase() == null) ? 0 : getRefFase().hashCode());

		return result;
	}

	/**
	 * equals() a partir de la referencia de la fase
	 */
	@Override
	public boolean equals(Object obj) {

		// Equality looks only at refFase; the procedure plays no part. Any Fase, subclasses
		// included, can compare equal.
		boolean result = false;

		if (this == obj) {
			result = true;
		}else if((obj != null) && (obj instanceof Fase)){
		Fase fase = (Fase) obj;

			result = testRefFase(fase);
		}
		return result;
	}

	/**
	 * testRefFase
	 *
	 * @param fase
	 * @return
	 */
	private boolean testRefFase(Fase fase) {

		boolean result;

		// Two fases with null refFase are equal; a null on one side only gives false.
		if((this.getRefFase() == null) && (fase.getRefFase() == null)){
			result = true;
		}else{
			result = (this.getRefFase() != null)
					&& this.getRefFase().equals(fase.getRefFase());
		}
		return result;

	}

	/**
	 * testProcedimiento
	 *
	 * @param fase
	 * @return
	 */
	@SuppressWarnings("unused")
	private boolean testProcedimiento(Fase fase) {

		boolean result;

		if((this.getProcedimiento() == null) && (fase.getProcedimiento() == null)){
			result = true;
		}else{
			result = this.getProcedimiento().getId().toString().equals(
					fase.getProcedimiento().getId().toString());
		}
		return result;
	}



	/**
	 * Returns the stored set itself, so changes made by the caller alter this fase.
	 */
	public Set<DefinicionModulo> getModulos() {

		return modulos;
	}



	/**
	 * Keeps the given set without copying it; null is accepted.
	 */
	public void setModulos(Set<DefinicionModulo> modulos) {

		this.modulos = modulos;
	}

	@Override
	public Integer getOrden()
	{
		return 0;
	}
}
