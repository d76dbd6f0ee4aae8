package es.pelvovio.plataforma.modulos.dao;

import es.pelvovio.plataforma.modulos.DatosExpedientePT;
import es.pelvovio.plataforma.service.modulos.IDatosExpedientePT;

import java.util.List;

public interface IDatosExpedientePTDAO extends IGenericDAO<DatosExpedientePT,Long> {
    List<IDatosExpedientePT> findByProcedimiento(Long idProcedimiento);
    List<IDatosExpedientePT> findByProcedimiento(Long idProcedimiento, String expediente);
    /**
     * Takes a String and returns a list, overloading the inherited findById(Long). A bare null
     * argument makes the call ambiguous and does not compile.
     */
    List<IDatosExpedientePT> findById(String idProceso);
    List<IDatosExpedientePT> findAllFiltrando(Long idProcedimiento, Long idFase, String ref, String nombre, String estado);
    List<IDatosExpedientePT> findAllFiltrandoIlike(Long idProcedimiento, Long idFase, String ref, String nombre, String estado);
}
