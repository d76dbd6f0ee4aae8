/*
 * Holds a set of DatosExpedientePT for one DefinicionModulo. Both constructors start the set
 * empty, and addDatoExpediente adds an entry only when no equal one is present.
 */
package es.pelvovio.plataforma.modulos;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class RelacionDatosExpediente implements Serializable
{
	private static final long serialVersionUID = -7255551688609360361L;
	private DefinicionModulo modulo;
	private Set<DatosExpedientePT> datosExpediente;
	
	
	public RelacionDatosExpediente()
	{
	    super();
	    this.datosExpediente = new HashSet<DatosExpedientePT>();
	}
	
	/**
	 * Stores the definition without calling its setDatosExpedientes, so the definition does not
	 * point back here.
	 */
	public RelacionDatosExpediente(DefinicionModulo defModulo)
	{
		modulo = defModulo;
		this.datosExpediente = new HashSet<DatosExpedientePT>();
	}
	
	public DefinicionModulo getModulo() 
	{
		return modulo;
	}
	
	public void setModulo(DefinicionModulo modulo) 
	{
		this.modulo = modulo;
	}
			
	public Set<DatosExpedientePT> getDatosExpediente() 
	{
		return datosExpediente;
	}

	/**
	 * Keeps the given set by reference; a null set would make addDatoExpediente throw.
	 */
	public void setDatosExpediente(Set<DatosExpedientePT> datosExpediente) 
	{
		this.datosExpediente = datosExpediente;
	}
	
	public void addDatoExpediente(DatosExpedientePT datExp)
	{
		if (!datosExpediente.contains(datExp))
		{
			datosExpediente.add(datExp);
		}
	}
	
		
}
