/*
 * Holds only a no-argument constructor and declares no fields or other methods.
 */
package es.pelvovio.plataforma.menu;

public class GestionSeccionServiceImpl 
{

	public GestionSeccionServiceImpl() 
	{
		super();
	}

}
