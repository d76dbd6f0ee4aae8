/*
 * Hibernate implementation of the TipoPanel lookup: a criteria query filters TipoPanel rows by
 * installation, system and procedure and returns one match or null.
 */
package es.pelvovio.plataforma.visibilidad.tiposPaneles.dao.hibernate;

import es.pelvovio.plataforma.instalaciones.Instalacion;
import es.pelvovio.plataforma.modulos.dao.hibernate.AbstractDAO;
import es.pelvovio.plataforma.sistema.Sistema;
import es.pelvovio.plataforma.visibilidad.procedimiento.Procedimiento;
import es.pelvovio.plataforma.visibilidad.tiposPaneles.TipoPanel;
import es.pelvovio.plataforma.visibilidad.tiposPaneles.dao.ITipoPanelDAO;

import java.util.List;

import org.hibernate.QueryException;
import org.hibernate.criterion.Restrictions;

public class HibernateTipoPanelDAO extends AbstractDAO<TipoPanel, Long> implements ITipoPanelDAO {

	public HibernateTipoPanelDAO() {
		// Binds this DAO to TipoPanel; the criteria below is built from getPersistentClass().
		super.persistentClass = TipoPanel.class;
	}


	public TipoPanel obtenerTipoPanel(final Instalacion instalacion, final Sistema sistema, final Procedimiento procedimiento) {


		List tipoPaneles;
		TipoPanel result = null;
		try {

			tipoPaneles =getSession().createCriteria(getPersistentClass())
			.add(Restrictions.eq("instalacion", instalacion))
			.add(Restrictions.eq("sistema", sistema))
			.add(Restrictions.eq("procedimiento", procedimiento))
			.list();

			if (tipoPaneles != null && tipoPaneles.size() > 0)
			{

				// With several matches the first listed is returned; no ordering is added, so
				// which row that is depends on the database.
				result = (TipoPanel) tipoPaneles.get(0);
			}

		} catch (QueryException qEx) {

			// A QueryException is only printed, which leaves result null for the caller.
			qEx.printStackTrace();
		} finally {

			finishOperation();
		}

		return result;
	}

}
