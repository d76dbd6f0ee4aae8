package es.pelvovio.plataforma.estadisticas;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.estadisticas.dao.IEstadisticasDAO;
import es.pelvovio.plataforma.service.estadisticas.IEstadisticasService;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Clase EstadisticasServiceImpl.
 * - Servicio para la gestion del procedimiento
 */

public class EstadisticasServiceImpl extends ConfiguracionTramitacionServiceImpl implements
		IEstadisticasService {

	/** Identificador del servicio. */
	private String idServicio;

	/** Sistema. */
	private ISistema sistema;
	
	/** Usuario. */
	private IUsuario usuario;
	
	private IEstadisticasDAO estadisticasDAO;

	public EstadisticasServiceImpl() {
		super();
	}

	/**
	 * Obtiene los tiempos medios de las fases del procedimiento, ordenados por fase
	 * 
	 */
	@Override
	public List<Double> obtenerTiempoMedioPorFase(String sistema, String procedimiento) {
		// Never returns null. The list is empty when either argument is null or no rows match. The
		// phase order comes from the DAO query.
		List<Double> faseTiempo = new ArrayList();;
		List<Estadisticas> listaEst = new ArrayList<Estadisticas>();

		if (sistema != null  && procedimiento != null) {
			listaEst = estadisticasDAO.findProdedimientoSistema(sistema, procedimiento);
			if (listaEst != null && listaEst.size() > 0) {
				for (Estadisticas est : listaEst) {
					faseTiempo.add(est.getTiempoMedioFase());
				}
			}
		}
		return faseTiempo;
	}

	/**
	 * Incrementa el contador correspondiente y recalcula el tiempo medio de la fase
	 * 
	 * @param faseActual 
	 * 
	 */
	@Override
	public void actualizarEstadisticas(String refProcedimiento,
			IFaseActual faseActual) {
		String procedimiento = refProcedimiento;
		String fase = faseActual.getFase().getRefFase();
		// Dias completos transcurridos desde la entrada en la fase
		double diff = (new GregorianCalendar().getTimeInMillis() - faseActual.getFechaEntrada().getTime())/86400000L;
		// diff is whole days, because the long division truncates before widening to double. For
		// example, 129600000 ms (36 h) gives 1.0. The sistema field must already be set.
		Estadisticas entrada = estadisticasDAO.findUnique(sistema.getIdTrewa(), procedimiento, fase);
		try{
		// First file for this triple: count 1 and mean equal to its own stay.
		if (entrada == null) {
			entrada = new Estadisticas(sistema.getIdTrewa(), procedimiento, fase, new Long(1), diff);
			estadisticasDAO.insert(entrada);
		} else {
			// A null count or mean throws here and is not caught below.
			long numExp = entrada.getNumExpedienteFase();
			entrada.setNumExpedienteFase(numExp+1);
			double mediaAcumulada = entrada.getTiempoMedioFase();
			// Running mean using the count from before the increment. Example: mean 4.0 over 3
			// files plus a stay of 8 gives (12+8)/4 = 5.0.
			double nuevaMedia = ((mediaAcumulada*numExp) + diff)/(numExp+1);
			entrada.setTiempoMedioFase(nuevaMedia);
			estadisticasDAO.update(entrada);
		}
		}catch(ArchitectureException e){
			e.printStackTrace();
		}
	}

	
	/**
	 * Devuelve un identificador del servicio.
	 */
	@Override
	public String getIDServicio() {
		return idServicio;
	}

	/**
	 * Introduce el sistema
	 */
	@Override
	public void setSistema(ISistema sistema) {
		// Null is ignored, so the previously set system stays in place.
		if (sistema != null) {
			this.sistema = sistema;
		}
	}

	/**
	 * @return the estadisticasDAO
	 */
	public IEstadisticasDAO getEstadisticasDAO() {
		return estadisticasDAO;
	}

	/**
	 * @param estadisticasDAO the estadisticasDAO to set
	 */
	public void setEstadisticasDAO(IEstadisticasDAO estadisticasDAO) {
		this.estadisticasDAO = estadisticasDAO;
	}



}
