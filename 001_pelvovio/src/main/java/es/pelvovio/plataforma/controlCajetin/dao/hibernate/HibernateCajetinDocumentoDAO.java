/*
 * Looks up a CajetinDocumento by its idDocExp property with a Hibernate Criteria query and returns
 * the first match, or null when there is none. The constructor sets persistentClass, and
 * getPersistentClass supplies it to the query. finishOperation sits in a finally block, so it runs
 * whether the query succeeds or throws.
 */
package es.pelvovio.plataforma.controlCajetin.dao.hibernate;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.controlCajetin.CajetinDocumento;
import es.pelvovio.plataforma.controlCajetin.dao.ICajetinDocumentoDAO;
import es.pelvovio.plataforma.modulos.dao.hibernate.AbstractDAO;

import java.util.List;

import org.hibernate.QueryException;
import org.hibernate.criterion.Restrictions;

public class HibernateCajetinDocumentoDAO extends AbstractDAO<CajetinDocumento, Long> implements	ICajetinDocumentoDAO {

	/**
	 * Constructor de la clase
	 */
	public HibernateCajetinDocumentoDAO() {
		super();
		this.persistentClass = CajetinDocumento.class;
	}

	@Override
	@SuppressWarnings("unchecked")
	/**
	 * Devuelve el cajetin del documento con el identificador indicado, o null si no existe.
	 * @param idDocumento
	 */
	public CajetinDocumento obtenerCajetinPorIdDocumento(String idDocumento)
			throws BusinessException {
		CajetinDocumento result = null;
		try {
			List<CajetinDocumento> cajetines = 
				getSession().createCriteria(getPersistentClass())
		         .add( Restrictions.eq("idDocExp",idDocumento ) ).list();
			// Duplicates on idDocExp are not rejected: when several rows match, whichever one the
			// query lists first is returned.
			if (cajetines != null && cajetines.size() > 0) {
				result = cajetines.get(0);
			}
		} catch (QueryException qEx) {
			// Only QueryException becomes a BusinessException; other Hibernate exceptions
			// propagate unchanged after finishOperation runs.
			throw new BusinessException ("hibernate.error.query",qEx.getMessage());
		} finally {
			this.finishOperation();
		}
		return result;
	}

}
