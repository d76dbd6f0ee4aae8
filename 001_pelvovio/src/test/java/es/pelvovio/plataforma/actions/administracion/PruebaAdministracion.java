package es.pelvovio.plataforma.actions.administracion;

import es.pelvovio.plataforma.PruebaAccion;

/**
 * Base de las pruebas de la consola de administracion: las acciones se ejecutan con la sesion del
 * administrador ADMIN, que entra con la accion de acceso.
 */
public abstract class PruebaAdministracion extends PruebaAccion {

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		sesion = administrador();
	}
}
