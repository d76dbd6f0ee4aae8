/*
 * Data access for DatosExpedientePT records keyed by Long, whose searches return
 * IDatosExpedientePT lists.
 */
package es.pelvovio.plataforma.modulos.dao;

import es.pelvovio.plataforma.modulos.DatosExpedientePT;
import es.pelvovio.plataforma.service.modulos.IDatosExpedientePT;

import java.util.List;

public interface IDatosExpedientePTDAO extends IGenericDAO<DatosExpedientePT,Long> {
    List<IDatosExpedientePT> findByProcedimiento(Long idProcedimiento);
    List<IDatosExpedientePT> findByProcedimiento(Long idProcedimiento, String visualizacion);
    /**
     * Unlike the inherited findById, takes a String id and returns a list.
     */
    List<IDatosExpedientePT> findById(String id);
    List<IDatosExpedientePT> findAllFiltrando(Long id, Long idProcedimiento, String codigoFormulario, String namespace, String nombreFormulario);
    /**
     * Same parameters as findAllFiltrando; only the method name differs.
     */
    List<IDatosExpedientePT> findAllFiltrandoIlike(Long id, Long idProcedimiento, String codigoFormulario, String namespace, String nombreFormulario);
}
