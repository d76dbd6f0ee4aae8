/*
 * Data access whose entity type is the IDatosCompulsa interface itself, searched by document
 * reference or by several combined fields.
 */
package es.pelvovio.plataforma.modulos.dao;

import es.pelvovio.plataforma.service.modulos.IDatosCompulsa;

import java.util.List;

public interface IDatosCompulsaDAO extends IGenericDAO<IDatosCompulsa, Long> {
    List<IDatosCompulsa> findByRefDoc(String refDoc);


    List<IDatosCompulsa> findAllFiltrando(Long id, String refDocumento, String usuarioFirma, String codPuestoTrabajo, String codHash);
}
