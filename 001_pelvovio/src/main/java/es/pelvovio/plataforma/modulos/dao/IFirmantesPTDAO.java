/*
 * Data access for IFirmantesPT entities keyed by Long.
 */
package es.pelvovio.plataforma.modulos.dao;

import es.pelvovio.plataforma.service.modulos.IFirmantesPT;

import java.util.List;

public interface IFirmantesPTDAO extends IGenericDAO<IFirmantesPT, Long> {
    /**
     * The deprecated one-argument form; the overload below adds a firmante argument.
     */
    @Deprecated
    List<IFirmantesPT> findByRefDoc(String refDoc);

    List<IFirmantesPT> findByRefDoc(String refDoc, String firmante);
}
