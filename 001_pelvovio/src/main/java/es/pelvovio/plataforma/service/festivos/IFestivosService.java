package es.pelvovio.plataforma.service.festivos;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.modulos.IFestivosCaducidades;

import java.util.List;

import trewa.bd.trapi.trapiui.TrAPIUI;

/**
 * Interfaz y servicio para la gestion
 * administracion de festivos
 * 
 *
 */
public interface IFestivosService extends IConfigurableService {

    
    /**
     * Obtiene una lista de los festivos definidos en la aplicación
     * @return una lista con todos los festivos registrados en aplicación
     */
    public List<IFestivosCaducidades> obtenerFestivos();    
    
    /**
     * Obtiene un festivos desde su ID
     */
    public IFestivosCaducidades obtenerFestivoPorId (Long idFestivo);
    
    /**
     * Elimina un festivo de la aplicación
     * 
     * @param festivo
     * @throws ArchitectureException
     */
    public void eliminarFestivo (IFestivosCaducidades festivo) throws ArchitectureException;
    
    /**
     * Inserta un festivo en la aplicación
     * 
     * @param festivo
     * @throws ArchitectureException
     */
    public void insertarFestivo (IFestivosCaducidades festivo) throws ArchitectureException;
    
    /**
     * Obtiene la implementación de la api de festivos 
     */
    public TrAPIUI getObtenerApiUI() ;
}
