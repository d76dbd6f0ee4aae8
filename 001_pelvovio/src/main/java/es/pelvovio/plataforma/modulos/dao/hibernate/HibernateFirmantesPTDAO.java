/*
 * Returns signer records for a document reference, ordered by id, with an optional equality filter
 * on jndiTrewa.
 */
package es.pelvovio.plataforma.modulos.dao.hibernate;

import es.pelvovio.plataforma.modulos.FirmantesPT;
import es.pelvovio.plataforma.modulos.dao.IFirmantesPTDAO;
import es.pelvovio.plataforma.service.modulos.IFirmantesPT;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * DAO para las tablas de los datos relacionados con los firmantes de documentos de Plataforma de Tramitación.
 * 
 * 
 */
public class HibernateFirmantesPTDAO extends AbstractDAO<IFirmantesPT, Long> implements IFirmantesPTDAO
{
  /**
   * Constructor
   */
  public HibernateFirmantesPTDAO()
  {
    super();
    persistentClass = FirmantesPT.class;
  }

  /**
   * @see {@link #findByRefDoc(String, String)}
   */
  @Override
  @Deprecated
  public List<IFirmantesPT> findByRefDoc(String referenciaDocumento)
  {
    // Delegates with a null jndiTrewa, which skips that filter and returns signers from every
    // jndiTrewa value.
    return this.findByRefDoc(referenciaDocumento, null);
  }
  
	/**
	 *@see IFirmantesPTDAO#findByRefDoc(String, String)
	 */
  @Override
  public List<IFirmantesPT> findByRefDoc(String referenciaDocumento, String jndiTrewa)
  {
    Session session = this.getSession();
    
    Criteria criteria = session.createCriteria(persistentClass);    
    criteria.add(Restrictions.eq("refDocumento", referenciaDocumento));
    
    // The jndiTrewa restriction is ANDed with the document reference only when a value is given.
    if ( jndiTrewa != null ) {
    	criteria.add(Restrictions.eq("jndiTrewa", jndiTrewa));
    }
    
    criteria.addOrder(Order.asc("id"));
    
    return criteria.list();
  }
}
