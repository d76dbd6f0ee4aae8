/*
 * Data-access contract for TipoPanel entities, adding one lookup to the generic Long-keyed
 * operations of IGenericDAO.
 */
package es.pelvovio.plataforma.visibilidad.tiposPaneles.dao;

import es.pelvovio.plataforma.instalaciones.Instalacion;
import es.pelvovio.plataforma.modulos.dao.IGenericDAO;
import es.pelvovio.plataforma.sistema.Sistema;
import es.pelvovio.plataforma.visibilidad.procedimiento.Procedimiento;
import es.pelvovio.plataforma.visibilidad.tiposPaneles.TipoPanel;

public interface ITipoPanelDAO extends IGenericDAO<TipoPanel, Long> {

	/**
	 * Finds the TipoPanel set for a given installation, system and procedure combination.
	 */
	TipoPanel obtenerTipoPanel(final Instalacion instalacion, final Sistema sistema, final Procedimiento procedimiento);
}
