package es.pelvovio.plataforma.service.estadisticas;

import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.sistema.ISistema;

import java.util.List;

/**
 * Statistics per procedure phase, layered on IPTWandaService.
 */
public interface IEstadisticasService extends IPTWandaService{

	/**
	 * Obtiene una lista con tres valores, que indican el tiempo minimo, maximo y
	 * medio de duración de cada fase para un procedimiento concreto. 
	 * @param refProcedimiento Referencia al procedimiento.
	 * @param refFase Referencia a la fase a analizar.
	 * @return Lista con los tiempos medios
	 */
	public List<Double>obtenerTiempoMedioPorFase(String refProcedimiento, String refFase);
	
	/**
	 * Actualiza los tiempos medios por fase en la tabla de estad&iacute;sticas.
	 * @param refExpediente 
	 * @param faseActual 
	 */
	public void actualizarEstadisticas(String refExpediente, IFaseActual faseActual);
	
	/**
	 * Neither method above takes a system argument, so the ISistema they work against comes in
	 * through this setter.
	 */
	public void setSistema(ISistema sistema);
}
