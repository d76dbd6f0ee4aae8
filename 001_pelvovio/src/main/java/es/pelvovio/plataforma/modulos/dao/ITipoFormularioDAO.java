/*
 * Data access whose entity type is the ITipoFormulario interface, also searchable by form-type
 * reference.
 */
package es.pelvovio.plataforma.modulos.dao;

import es.pelvovio.plataforma.service.modulos.ITipoFormulario;

import java.util.List;

public interface ITipoFormularioDAO extends IGenericDAO<ITipoFormulario,Long> {
    List<ITipoFormulario> findByRefTipoForm(String refTipoForm);
}
