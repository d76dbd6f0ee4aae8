package es.pelvovio.plataforma.service.reserva;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.usuarios.IUsuario;

/**
 * Reservations of expedientes and fases. Every deprecated method has a twin that adds jndiTrewa,
 * the TREWA datasource, and new calls should use the twins. obtenerReserva accepts a null
 * faseActual and then returns the first reservation found, so with several reserved fases the
 * answer depends on lookup order. anularReserva cancels the expediente and all its fases together;
 * no per-fase cancellation is offered here. obtenerUsuarioReserva is the only operation that
 * declares no BusinessException.
 */
public interface IReservaService extends IPTWandaService
{

	/**
	 * Permite reservar un expediente para un usuario
	 * 
	 * @param expediente
	 * @param usuario
	 * @throws BusinessException
	 */
	@Deprecated
	public void reservarExpediente(final IExpediente expediente, final IUsuario usuario) throws BusinessException;
	
	/**
	 * Permite reservar un expediente para un usuario
	 * 
	 * @param expediente
	 * @param usuario
	 * @throws BusinessException
	 */
	public void reservarExpediente(final IExpediente expediente, final IUsuario usuario, final String jndiTrewa) throws BusinessException;

	/**
	 * Permite reservar una fase dentro de un expediente para un usuario
	 * 
	 * @param expediente
	 * @param faseActual
	 * @param usuario
	 * @throws BusinessException
	 */
	@Deprecated
	public void reservarFase(final IExpediente expediente, final IFaseActual faseActual,
			final IUsuario usuario) throws BusinessException;

	/**
	 * Permite reservar una fase dentro de un expediente para un usuario
	 * 
	 * @param expediente
	 * @param faseActual
	 * @param usuario
	 * @throws BusinessException
	 */
	public void reservarFase(final IExpediente expediente, final IFaseActual faseActual,
			final IUsuario usuario, final String jndiTrewa) throws BusinessException;

	
	/**
	 * Anula la reserva de un expediente y de todas sus fases
	 * 
	 * @param expediente
	 * @throws BusinessException
	 */
	@Deprecated
	public void anularReserva(final IExpediente expediente) throws BusinessException;
	
	/**
	 * Anula la reserva de un expediente y de todas sus fases
	 * 
	 * @param expediente
	 * @throws BusinessException
	 */
	public void anularReserva(final IExpediente expediente, final String jndiTrewa) throws BusinessException;

	/**
	 * Devuelve la reserva de una fase dentro de un expediente en formato String
	 *
	 * @param expediente
	 * @param faseActual (opcional) por si se quiere obtener la reserva de una fase concreta. Si es nulo el metodo devuelve la primera reserva que encuentre.
	 * @return
	 * @throws BusinessException
	 */
	@Deprecated
	public String obtenerReserva(final IExpediente expediente, final IFaseActual faseActual) throws BusinessException;
	
	/**
	 * Devuelve la reserva de una fase dentro de un expediente en formato String
	 *
	 * @param expediente
	 * @param faseActual (opcional) por si se quiere obtener la reserva de una fase concreta. Si es nulo el metodo devuelve la primera reserva que encuentre.
	 * @return
	 * @throws BusinessException
	 */
	public String obtenerReserva(final IExpediente expediente, final IFaseActual faseActual, final String jndiTrewa) throws BusinessException;

	/**
	 * Devuelve el nombre del usuario que ha reservado una fase dentro de un expediente
	 * @param expediente
	 * @param faseActual
	 * @return
	 */
	@Deprecated
	public String obtenerUsuarioReserva(final IExpediente expediente, final IFaseActual faseActual);
	
	/**
	 * Devuelve el nombre del usuario que ha reservado una fase dentro de un expediente
	 * @param expediente
	 * @param faseActual
	 * @return
	 */
	public String obtenerUsuarioReserva(final IExpediente expediente, final IFaseActual faseActual, final String jndiTrewa);
}
