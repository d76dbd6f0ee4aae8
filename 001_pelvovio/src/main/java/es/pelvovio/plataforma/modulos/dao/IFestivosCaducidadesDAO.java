package es.pelvovio.plataforma.modulos.dao;

import es.pelvovio.plataforma.service.modulos.IFestivosCaducidades;

import java.util.Calendar;
import java.util.List;

/**
 * Typed on the IFestivosCaducidades interface. findAll is redeclared only to document it.
 */
public interface IFestivosCaducidadesDAO extends IGenericDAO<IFestivosCaducidades,Long> {

    /**
     * Nos realiza la carga completa de esta entidad.
     * @return Listado de todas las entidades
     */
    @Override
    List<IFestivosCaducidades> findAll();

    /**
     * Busca en la base de datos la fechas de festivos que se encuentren entre dos fechas determinadas.
     *
     * @param fechaInicial La fecha inicial desde la que se consideran festivos.
     * @param fechaFinal La fecha final límite para la búsqueda de festivos.
     * @return Una lista de fechas de festivos entre las dos fechas especificadas.
     */
    List<IFestivosCaducidades> buscarFestivosEntreFechas(Calendar fechaInicial, Calendar fechaFinal);

    List<IFestivosCaducidades> findByProv(String codProv);
}
