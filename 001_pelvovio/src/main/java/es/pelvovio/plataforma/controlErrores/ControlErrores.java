/*
 * Maps an exception name to an error code and description, with a Long id as its identity.
 * Equality and hashing use only the id, so any two instances with null ids are equal to each other
 * whatever their other fields hold. The default constructor leaves every field null; the
 * three-argument one leaves only the id null.
 */
package es.pelvovio.plataforma.controlErrores;

public class ControlErrores implements IControlErrores {

	private Long id;
	private String nombreExcepcion;
	private String codigoError;
	private String descripcionError;
	

	/**
	 * Constructor  de la clase
	 */
	public ControlErrores() {
		super();
	}

	/**
	 * Constructor de la clase
	 */
	public ControlErrores(String nombreExcepcion, String codigoError,
			String descripcionError) {
		super();
		this.nombreExcepcion = nombreExcepcion;
		this.codigoError = codigoError;
		this.descripcionError = descripcionError;
	}
	/**
	 * The hash is derived from the id alone to stay consistent with equals, so changing the id of
	 * an object already held in a hash set or map makes it unreachable there.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With a null id the hash is 31*1+0 = 31; with id 5 it is 31 + Long.hashCode(5) = 36.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}	
	
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (this == obj) { // comprobamos si son los mismos objetos.
			result = true;
		} else if (obj != null && obj instanceof ControlErrores) {
			IControlErrores controlErrores = (IControlErrores) obj;
			result = testId (controlErrores); 
		} 
		
		return result;
	}

	private boolean testId (IControlErrores controlErrores) {
		boolean result= false;
		// Two unsaved instances, both with null ids, count as equal here even if their codes and
		// descriptions differ.
		if (this.getId() == null && controlErrores.getId() == null) {
			result = true;
		} else {
			// At least one id is set at this point; a null own id yields false, otherwise
			// Long.equals compares values, so two distinct Long objects holding 7 match.
			result = this.getId() != null && this.getId().equals(controlErrores.getId()); 
		} 
		return result;
	}
	
	/* (non-Javadoc)
	 * @see es.pelvovio.plataforma.controlErrores.IControlErrores#getId()
	 */
	@Override
	public Long getId() {
		return id;
	}

	/* (non-Javadoc)
	 * @see es.pelvovio.plataforma.controlErrores.IControlErrores#setId(java.lang.Long)
	 */
	@Override
	public void setId(Long id) {
		this.id = id;
	}

	/* (non-Javadoc)
	 * @see es.pelvovio.plataforma.controlErrores.IControlErrores#getNombreExcepcion()
	 */
	@Override
	public String getNombreExcepcion() {
		return nombreExcepcion;
	}

	/* (non-Javadoc)
	 * @see es.pelvovio.plataforma.controlErrores.IControlErrores#setNombreExcepcion(java.lang.String)
	 */
	@Override
	public void setNombreExcepcion(String nombreExcepcion) {
		this.nombreExcepcion = nombreExcepcion;
	}

	/* (non-Javadoc)
	 * @see es.pelvovio.plataforma.controlErrores.IControlErrores#getCodigoError()
	 */
	@Override
	public String getCodigoError() {
		return codigoError;
	}

	/* (non-Javadoc)
	 * @see es.pelvovio.plataforma.controlErrores.IControlErrores#setCodigoError(java.lang.String)
	 */
	@Override
	public void setCodigoError(String codigoError) {
		this.codigoError = codigoError;
	}

	/* (non-Javadoc)
	 * @see es.pelvovio.plataforma.controlErrores.IControlErrores#getDescripcionError()
	 */
	@Override
	public String getDescripcionError() {
		return descripcionError;
	}

	/* (non-Javadoc)
	 * @see es.pelvovio.plataforma.controlErrores.IControlErrores#setDescripcionError(java.lang.String)
	 */
	@Override
	public void setDescripcionError(String descripcionError) {
		this.descripcionError = descripcionError;
	}
	
	
}
