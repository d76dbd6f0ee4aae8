package es.pelvovio.plataforma.modulos.dao.hibernate;

import es.pelvovio.plataforma.modulos.TipoFormulario;
import es.pelvovio.plataforma.modulos.dao.ITipoFormularioDAO;
import es.pelvovio.plataforma.service.modulos.ITipoFormulario;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

/**
 * Clase que se encarga de implementar los métodos descritos en la interfaz de acceso a datos de Tipo de Formulario.
 * 
 * 
 */
public class HibernateTipoFormularioDAO extends AbstractDAO<ITipoFormulario, Long> implements
		ITipoFormularioDAO {

	/**
	 * Constructor por defecto.
	 */
	public HibernateTipoFormularioDAO() {
		super();
		// The type argument is the interface ITipoFormulario, so the mapped class used by
		// createCriteria below is set here.
		persistentClass = TipoFormulario.class;
	}

        /**
         * Permite obtener los tipos de formulario en función de su
         * descripción.
         * @param descripcion la descripción
         * @return la lista de tipos de formulario.
         */
	@Override
	@SuppressWarnings("unchecked")
	public List<ITipoFormulario> findByRefTipoForm(String descripcion) {
                Session session = getSession();

                Criteria criteria =
                        session.createCriteria(this.persistentClass);

                // Only form types whose description matches exactly are returned, ordered by id so
                // repeated calls give the same order.
                criteria.add(Restrictions.eq("descripcion", descripcion));
                criteria.addOrder(org.hibernate.criterion.Order.asc("id"));

                return criteria.list();

	}
}
