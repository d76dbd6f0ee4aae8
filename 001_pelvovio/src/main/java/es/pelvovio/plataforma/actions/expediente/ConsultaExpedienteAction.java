package es.pelvovio.plataforma.actions.expediente;

import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.IConfiguracionSistemaService;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.reserva.IReservaService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.visibilidad.procedimiento.IProcedimientoService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.apache.struts2.interceptor.SessionAware;

import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrOrganismo;

/**
 * Action que almacena los datos del expediente consultado en el bean UsuarioWeb
 *
 */
public class ConsultaExpedienteAction extends ConfigurableAction implements
		SessionAware {

	/**
	 * identificador único de la clase
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Session map injected by Struts through setSession. Every method below reads
	 * "usuario_en_sesion", "definicionSistema" and related keys from it.
	 */
	private Map session;
	/**
	 * Set only by setExpediente when the query returns exactly one match. Otherwise it stays null.
	 */
	private IExpediente expediente;
	private IConsultaExpedienteService consultaExpedienteService;
	private IReservaService reservaService;
	private ILogService logService;
	private IConfiguracionSistemaService confSistemaService;
	private ITramitacionService tramitacionService;

	/** mensaje de error que se mostrará por pantalla. **/
	public String mensajeError;

	private IProcedimientoService procedimientoService;

	/***
	 * devuelve el mensaje de error
	 * 
	 * @return el mensaje de error
	 */
	public String getMensajeError() {
		return mensajeError;
	}

	/***
	 *  almacena un mensaje de error
	 * 
	 * @param mensajeError mensaje de error
	 */
	public void setMensajeError(String mensajeError) {
		this.mensajeError = mensajeError;
	}

	/**
	 * Método que almacena el expediente En el elemento sesión del bean
	 * UsuarioWeb
	 * 
	 * @param refExpediente La referencia del expediente
	 */
	public void setExpediente(String refExpediente) {

		// Obtenemos el usuario en sesion
		UsuarioWeb usu = ((UsuarioWeb) session.get("usuario_en_sesion"));

		// Configuramos el servicio
		configurarServicio(usu, consultaExpedienteService);
		// Configuramos el servicio
		configurarServicio(usu, tramitacionService);

		// Obtenemos el expediente
		// Obtenemos los expedientes del usuario.
		List<IExpediente> listaExpedientes;
		try {
			// The second argument is passed as null, so the lookup is by reference and the user's
			// system only.
			listaExpedientes = consultaExpedienteService.obtenerExpedientes(
					refExpediente, null, usu.getSistema());
			// Zero or several matches leave the field null, so the user ends up with no
			// expediente. accesoExpediente then reports "El expediente indicado no existe".
			if (listaExpedientes != null && listaExpedientes.size() == 1) {
				expediente = listaExpedientes.get(0);
				try {
					// Necesitamos que también se carguen los datos del
					// procedimiento
					expediente.setProcedimientoPT(procedimientoService
							.buscarProcedimientoPorIDTramitador(
									expediente.getProcedimiento()
											.getRefProcedimiento(),
									((ISistema) session.get("definicionSistema"))));
				} catch (ArchitectureException ex) {
					// A failure to load the procedure is only printed. The expediente is still
					// stored, with no procedure data.
					ex.printStackTrace();
				}
			}
			// The user is re-put in the session after being modified.
			usu.setExpediente(expediente);
			session.put("usuario_en_sesion", usu);
		} catch (BusinessException e) {
			// Query failures are logged, and the user's previous expediente is cleared.
			usu.setExpediente(null);
			session.put("usuario_en_sesion", usu);
			try {
				logService
						.crearLog((String) confSistemaService
								.getElementoConfiguracion(
										"trewa.error.no_se_puede_extraer_datos_expediente",
										null));
			} catch (ArchitectureException e1) {
				logService.crearLog("Servicio de configuración defectuoso.");
			}
		}

	}

	/***
	 * Acción que asocia usuario, expediente y fase actual de manera que se pueda
	 * realizar actualizaciones de un expediente.
	 * 
	 * @return el resultado de la acción: "success" o "pestana" si se accede al
	 *         expediente, o el resultado de error correspondiente.
	 */
	@SuppressWarnings("unchecked")
	public String accesoExpediente(){
		// This stays "error" unless a branch changes it. The early returns for "errorFecha",
		// "success" and "pestana" bypass it.
		String result = "error";
		
		try {
		

			List<TrOrganismo> listaOrganismos = null;
			boolean acquired = true;
			if (!acquired) {
				result = "error";
				this.setMensajeError("");
				return result;
			} else {

				// This is the system code chosen at login. It is compared later with the
				// expediente's system.
				String sistemaElegido = (String) session.get("sistema");

				// Si hemos entrado por aqui, es que queremos
				// acceder al expediente
				UsuarioWeb usu = ((UsuarioWeb) session.get("usuario_en_sesion"));

				// Guardamos en la sesion el usuario, para indicar que hemos
				// entrado en un expediente
				List<IExpediente> expedientes = usu
						.getExpedientesEnFaseSeleccionados();
				// Any previous multi-selection is always cleared when a single expediente is
				// entered.
				if (expedientes != null) {
					expedientes = null;
				}
				usu.setExpedientesEnFaseSeleccionados(expedientes);
				session.put("usuario_en_sesion", usu);

				// Reread from the session. If the user entry is missing, the earlier usu.get call
				// has already thrown, and the NullPointerException handler takes over.
				usu = ((UsuarioWeb) session.get("usuario_en_sesion"));
				ISistema sist = (ISistema) session.get("definicionSistema");
				if (usu != null) {
					// Obtenemos el expediente
					IExpediente expedienteTrewa = usu.getExpediente();

					if (expedienteTrewa == null) {
						result = "error";
						this.setMensajeError("El expediente indicado no existe");
					} else {
						TrExpediente trExp = (TrExpediente) expedienteTrewa
								.getInstanciaEnMotorTramitacion();

						// Se comprueba que el usuario pertenece al organismo
						// del expediente
						listaOrganismos = (List<TrOrganismo>) session
								.get("unidades_organizativas");
						if (listaOrganismos == null) {
							result = "error";
							this
									.setMensajeError("No est\u00e1s asignado a ning\u00fan organismo");
						} else {
							boolean encontrado = false;
							// The loop stops at the first organism whose reference matches the
							// expediente's organism. An empty list gives "errorOrganismo".
							for (int i = 0; i < listaOrganismos.size()
									&& !encontrado; i++) {
								if (listaOrganismos.get(i).getREFORGANISMO()
										.equals(
												trExp.getORGANISMO()
														.getREFORGANISMO())) {
									encontrado = true;
								}
							}
							if (!encontrado) {
								result = "errorOrganismo";
								this
										.setMensajeError("No est\u00e1s asignado al organismo al que pertenece el expediente");
							} else {
								// An expediente from a different system than the one chosen gives
								// "falloSistema", and no phase or reservation is touched.
								if (trExp.getSTMA().getCODSTMA().equals(
										sistemaElegido)) {
									// This check runs before any phase or reservation is
									// touched.
									Date fechaAltaExpediente = expedienteTrewa
											.getFechaCreacion();
									GregorianCalendar gc = new GregorianCalendar();
									Date fechaSistema = gc.getTime();
									if (fechaSistema
											.before(fechaAltaExpediente)) {
										// A creation date later than the current time gives
										// "errorFecha".
										return "errorFecha";
									}

									// Obtenemos la fase actual y el usuario
									Collection<IFaseActual> fasesActuales = expedienteTrewa
											.getFaseActual();
									// With no current phase, the user's phase is cleared, and
									// access still continues to the desk check.
									if (fasesActuales.size() > 0) {
										IFaseActual faseActualExp = null;
										// With several open phases, the first one belonging to a
										// reusable module is preferred. Otherwise the first in
										// iteration order is used.
										if (fasesActuales.size() > 1) {
											// En caso de que un expediente esté
											// abierto en varias tareas,
											// almacenaremos la que corresponda
											// a módulo reutilizable.
											for (IFaseActual f : fasesActuales) {
												if (f
														.perteneceAModuloReutilizable()) {
													faseActualExp = f;
													break;
												}
											}
											// Si no hay ninguna tarea de módulo
											// reutilizable, cogeremos la
											// primera de la lista
											if (faseActualExp == null)
												faseActualExp = fasesActuales
														.iterator().next();
										} else {
											// There is exactly one element here, so the loop just
											// takes it.
											for (IFaseActual f : fasesActuales)
												faseActualExp = f;
										}

										// This must be set before the reservation lookup, which
										// reads the phase back from the user.
										usu.setFaseActual(faseActualExp);
										// Eliminamos esto para volver a obtener
										// los avisos
										session.put("avisos", null);

										// Miramos si el expediente ya está
										// reservado
										// o tenemos que reservarlo
										String nombreUsuarioBloqueo = this.reservaService
												.obtenerUsuarioReserva(
														expedienteTrewa, usu
																.getFaseActual(),
														sist.getJndiTrewa());

										// Consultar si existe reserva de
										// expediente en la BD
										if (nombreUsuarioBloqueo.equals("")) {
											// Configuramos el servicio
											configurarServicio(usu,
													tramitacionService);
											// Nadie lo ha bloqueado - Lo
											// bloqueamos
											logService
													.crearLog(
															"Reservando expediente: "
																	+ expedienteTrewa
																			.getRefExpediente(),
															false, ILogData.INFO);
											// An empty reserving user means nobody holds it. The
											// reservation is made first in tramitación, then
											// recorded in the database, and the user is marked in
											// the phase's otros datos.
											try {
												IFaseActual faseActual = usu
														.getFaseActual();
												faseActual
														.getOtrosDatos()
														.put(
																"usuarioBloqueado",
																usu
																		.getUsuario()
																		.getCodUsuario());
												usu.setFaseActual(faseActual);
												// Realizar la reserva del
												// expediente en trewa
												tramitacionService
														.reservarExpediente(
																expedienteTrewa,
																null, usu
																		.getUsuario());
												// Almacenar una reserva en la
												// BD
												this.reservaService
														.reservarExpediente(
																expedienteTrewa,
																usu
																		.getUsuario(),
																sist
																		.getJndiTrewa());
											} catch (BusinessException e) {
												// If either reservation step fails, result becomes
												// "error" and access stops there.
												e.printStackTrace();
												result = "error";
												this
														.setMensajeError("No se puede pasar de fase");
												return result;
											}
										} else {

											// When the holder is the current user, only the phase
											// is marked. When another user holds it, nothing is
											// marked and access continues without a reservation.
											if (nombreUsuarioBloqueo
													.equals(usu.getUsuario()
															.getCodUsuario())) {
												IFaseActual faseActual = usu
														.getFaseActual();
												faseActual
														.getOtrosDatos()
														.put(
																"usuarioBloqueado",
																usu
																		.getUsuario()
																		.getCodUsuario());
												usu.setFaseActual(faseActual);
											}
										}
									} else {
										usu.setFaseActual(null);
									}

									// Tenemos que guardar
									// el usuario en la sesion porque hemos
									// cambiado cosas.
									session.put("usuario_en_sesion", usu);

									logService
											.crearLog(
													"Usuario autenticado correctamente",
													false, ILogData.INFO);

									// Se debe comprobar si el sistema tiene el
									// tipo de escritorio con pestañas en vez de
									// con árbol de expedientes.
									String tipoEscritorio = Resources
											.getPropiedad("TIPO_ESCRITORIO", sist
													.getId().toString(),
													(expedienteTrewa
															.getProcedimientoPT()
															.getId().toString()),
													true);
									// The tabbed desk ("pestana") is used only when the property
									// exists and contains "PESTANA". Missing or unknown values
									// fall back to "success".
									if (tipoEscritorio == null
											|| tipoEscritorio
													.contains("VALOR_NO_ENCONTRADO")
											|| !tipoEscritorio
													.contains("PESTANA")) {
										return "success";
									} else {
										return "pestana";
									}
								} else {
									result = "falloSistema";
								}

							}
						}
					}
				}

			}
		} catch (NullPointerException nullEx) {
			// Any null along the way, such as a missing session entry, user, organism or
			// procedure, ends here. The method then returns the current result, "error" unless
			// already changed.
			logService.crearLog("Se ha producido un error al acceder al " +
					"expediente. Compruebe que se encuentre logado " +
					"correctamente");
		}
		
		return result;

	}

	/**
	 * Inyección de sesión
	 * 
	 * @param session política de sesión de un usuario
	 */
	public void setSession(Map session) {
		this.session = session;

	}

	/**
	 * Permite obtener el servicio que trata los requisitos iniciales en una
	 * consulta expediente.
	 * 
	 * @return el servicio de consulta expediente.
	 */
	public IConsultaExpedienteService getConsultaExpedienteService() {
		return consultaExpedienteService;
	}

	/**
	 * Permite realizar una consulta
	 * 
	 * @param consultaExpedienteService consulta requerida por usuario.
	 */
	public void setConsultaExpedienteService(
			IConsultaExpedienteService consultaExpedienteService) {
		this.consultaExpedienteService = consultaExpedienteService;
	}

	/**
	 * Recibe la configuración de un sistema
	 * 
	 * @return la configuración de un sistema
	 */
	public IConfiguracionSistemaService getConfSistemaService() {
		return confSistemaService;
	}

	/**
	 * Permite inyectar la configuración de un sistema.
	 * 
	 * @param confSistemaService configuración de sistema.
	 */
	public void setConfSistemaService(
			IConfiguracionSistemaService confSistemaService) {
		this.confSistemaService = confSistemaService;
	}

	/**
	 * Permite recibir el almacén de Logs de un sistema
	 * 
	 * @return el almacén de Logs de un sistema.
	 */
	public ILogService getLogService() {
		return logService;
	}

	/***
	 * Permite inyectar el almacén de Logs de un sistema
	 * 
	 * @param logService almacén de Logs de un sistema.
	 */
	public void setLogService(ILogService logService) {
		this.logService = logService;
	}

	/**
	 * Recibe el servicio de tramitación usado en un sistema
	 * 
	 * @return el servicio de tramitación usado en un sistema
	 */
	public ITramitacionService getTramitacionService() {
		return tramitacionService;
	}

	/**
	 * Permite inyectar un servicio de tramitación
	 * 
	 * @param tramitacionService nuevo servicio de tramitacón usado en un sistema
	 */
	public void setTramitacionService(ITramitacionService tramitacionService) {
		this.tramitacionService = tramitacionService;
	}

	/***
	 * recibe el servicio de reserva
	 * 
	 * @return el servicio de reserva
	 */
	public IReservaService getReservaService() {
		return reservaService;
	}

	/***
	 *  permite establecer un servicio de reserva 
	 * 
	 * @param reservaService nuevo servicio de reserva
	 */
	public void setReservaService(IReservaService reservaService) {
		this.reservaService = reservaService;
	}

	/**
	 * Recibe el servicio de procedimiento
	 * 
	 * @return el servicio de procedimiento
	 */
	public IProcedimientoService getProcedimientoService() {
		return procedimientoService;
	}

	/** permite inyectar un servicio de procedimiento
	 * 
	 * @param procedimientoService el servicio de procedimiento a inyectar
	 */
	public void setProcedimientoService(
			IProcedimientoService procedimientoService) {
		this.procedimientoService = procedimientoService;
	}

}
