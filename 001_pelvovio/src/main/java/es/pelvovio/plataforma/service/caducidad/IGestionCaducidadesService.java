/*
 * Service contract for caducidades attached to expedientes. It covers lookups by expediente
 * reference or by IExpediente, a listing of expedientes caducados, and operations that modify,
 * suspend or resume an ICaducidadExpediente. One lookup returns raw Trewa TrCaducidad arrays,
 * while the others wrap results in the platform interfaces. Only the two caducidad lookups and the
 * modification history declare BusinessException. The holiday-aware methods take Calendar values
 * and an IEmpleado.
 */
package es.pelvovio.plataforma.service.caducidad;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.modulos.IFestivosCaducidades;
import es.pelvovio.plataforma.service.usuarios.IEmpleado;
import java.util.Calendar;
import java.util.List;
import trewa.bd.trapi.trapiui.tpo.TrCaducidad;

/**
 * <b>IGestionCaducidadesService.java</b> Interfaz implementada por GestionCaducidadesServiceImpl.
 */
public interface IGestionCaducidadesService extends IConfigurableService {

	public boolean estaCaducado(IExpediente expediente);

	public List<ICaducidadExpediente> obtenerCaducidadesExpediente(String refExpediente) throws BusinessException;

	/**
	 * Overload of the reference lookup that takes the IExpediente itself; both overloads declare
	 * BusinessException.
	 */
	public List<ICaducidadExpediente> obtenerCaducidadesExpediente(IExpediente expediente) throws BusinessException;

	public TrCaducidad[] obtenerCaducidades(IExpediente expediente);

	public List<IExpedienteCaducado> obtenerExpedientesCaducados();

	public ICaducidadExpediente obtenerCaducidadActual(String refExp, String refCad);

	public void modificarCaducidad(ICaducidadExpediente caducidad, String tipo, String unidad, int numUnidades);

	/**
	 * Unlike modificarCaducidad, the unit count here is a boxed Long, and no tipo or unidad is
	 * passed.
	 */
	public void modificarCaducidadconFestivos(ICaducidadExpediente caducidad, Long numeroUnidades, IEmpleado empleado);

	public Calendar calculaFechaLimiteCaducidadConDiasHabiles(Calendar fechaInicio, int numeroUnidades);

	public void reanudarCaducidad(ICaducidadExpediente caducidad);

	public void suspenderCaducidad(ICaducidadExpediente caducidad);

	public List<IModificacionCaducidadExpediente> obtenerModificacionesCaducidadExpediente(String referencia) throws BusinessException;

	public int calculaUnidadesCaducidadconFestivos(Calendar fechaInicio, Calendar fechaFin, int numeroUnidades, String opcion, IEmpleado empleado);

	public List<IFestivosCaducidades> obtenerfestivos(Calendar fechaInicio, Calendar fechaFin);
}
