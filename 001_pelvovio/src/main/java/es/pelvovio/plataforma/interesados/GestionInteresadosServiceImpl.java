package es.pelvovio.plataforma.interesados;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.busqueda.IIndexacionService;
import es.pelvovio.plataforma.service.componentes.INumeradorService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.interesados.IDatosInteresado;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IGestionRelacionInteresadoService;
import es.pelvovio.plataforma.service.interesados.IInteresado;
import es.pelvovio.plataforma.service.interesados.IInteresadoExpediente;
import es.pelvovio.plataforma.service.tramitacion.IMunicipio;
import es.pelvovio.plataforma.service.tramitacion.IPais;
import es.pelvovio.plataforma.service.tramitacion.IProvincia;
import es.pelvovio.plataforma.service.tramitacion.IRazonInteres;
import es.pelvovio.plataforma.service.tramitacion.IRazonInteresProcedimiento;
import es.pelvovio.plataforma.service.tramitacion.ITipoIdentificador;
import es.pelvovio.plataforma.service.tramitacion.ITipoVia;
import es.pelvovio.plataforma.tramitacion.InteresadoImpl;
import es.pelvovio.plataforma.tramitacion.MunicipioTrewaImpl;
import es.pelvovio.plataforma.tramitacion.PaisTrewaImpl;
import es.pelvovio.plataforma.tramitacion.ProvinciaTrewaImpl;
import es.pelvovio.plataforma.tramitacion.RazonInteresProcedimientoTrewaImpl;
import es.pelvovio.plataforma.tramitacion.RazonInteresTrewaImpl;
import es.pelvovio.plataforma.tramitacion.TipoIdentificadorTrewaImpl;
import es.pelvovio.plataforma.tramitacion.TipoViaTrewaImpl;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import trewa.bd.sql.ClausulaOrderBy;
import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorLogico;
import trewa.bd.sql.OperadorOrderBy;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrDatosContacto;
import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrInteresado;
import trewa.bd.trapi.trapiui.tpo.TrInteresadoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrLimiteRelacion;
import trewa.bd.trapi.trapiui.tpo.TrMunicipio;
import trewa.bd.trapi.trapiui.tpo.TrPais;
import trewa.bd.trapi.trapiui.tpo.TrProvincia;
import trewa.bd.trapi.trapiui.tpo.TrRazonInteres;
import trewa.bd.trapi.trapiui.tpo.TrRazonInteresProcedimiento;
import trewa.bd.trapi.trapiui.tpo.TrRelacionInteresado;
import trewa.bd.trapi.trapiui.tpo.TrTipoContacto;
import trewa.bd.trapi.trapiui.tpo.TrTipoIdentificador;
import trewa.bd.trapi.trapiui.tpo.TrTipoVia;
import trewa.exception.TrException;

/**
 * Servicio para la gestión de Interesados y de sus representantes.
 */

public class GestionInteresadosServiceImpl extends ConfiguracionTramitacionServiceImpl
		implements IGestionInteresadosService {

	/**
	 * These services are injected through the setters below. The constructor leaves them null.
	 */
	private INumeradorService numeradorService;
	private IIndexacionService indexacionService;
	
	private IGestionRelacionInteresadoService gestionRelacionInteresadoService;
	
	public GestionInteresadosServiceImpl() throws ArchitectureException {
		super();
	}
	
	/**
     * Obtiene una colección de IInteresadosExpediente vinculados a un IExpediente.
     * Se puede filtrar los interesados por su identificador.
     * 
     * @param expediente Instancia de IExpediente.
     * @param codigoInteresado Código del interesado.
     * @param identificadorInteresado Identificador del interesado.   
     * 
     * @return Colección de IInteresadosExprediente.
     * 
     * @throws BusinessException
     */
	@Override
	public List<IInteresadoExpediente> obtenerInteresadosExpediente(
			IExpediente expediente, String codigoInteresado, String identificadorInteresado)
			throws BusinessException {
		// Same query with no jndiTrewa, so getApiUI receives null for it.
		return this.obtenerInteresadosExpediente(expediente,codigoInteresado,identificadorInteresado,null);
	}
	
	/**
     * Obtiene una colección de IInteresadosExpediente vinculados a un IExpediente.
     * Se puede filtrar los interesados por su identificador.
     * 
     * @param expediente Instancia de IExpediente.
     * @param codigoInteresado Código del interesado.
     * @param identificadorInteresado Identificador del interesado. 
     * @param jndiTrewa Entidad interna del trewa a la que pregunta. 
     * 
     * @return Colección de IInteresadosExprediente.
     * 
     * @throws BusinessException
     */
	@Override
	public List<IInteresadoExpediente> obtenerInteresadosExpediente(
			IExpediente expediente, String codigoInteresado, String identificadorInteresado,String jndiTrewa)
			throws BusinessException {

		List<IInteresadoExpediente> listaInteresados = new ArrayList<IInteresadoExpediente>();
		ClausulaWhere whereExpe = new ClausulaWhere();
		// The identificador filter is added only when it is non-empty. An empty clause is still
		// passed to trewa.
		if (null != identificadorInteresado && !"".equals(identificadorInteresado)) {
			whereExpe.addExpresion(TrInteresadoExpediente.CAMPO_NUMIDENT, OperadorWhere.OP_IGUAL, identificadorInteresado);
		}
		TpoPK pkExpediente = null;
		if (null != expediente) {
			pkExpediente = new TpoPK(expediente.getRefExpediente());
		}
		TpoPK pkInteresado = null;
		if (null != codigoInteresado && !"".equals(codigoInteresado)) {
			pkInteresado = new TpoPK(codigoInteresado);
		}
		try {
			// Make the call to trewa API
			TrInteresadoExpediente[] interesadosTrewa = getApiUI(jndiTrewa,null)
					.obtenerInteresadosExpediente(pkExpediente, pkInteresado,
							null, whereExpe, null);
			if (interesadosTrewa != null) {
				for (TrInteresadoExpediente o : interesadosTrewa) {
					listaInteresados.add(new InteresadoExpedienteImpl(o, getSistema(), getUsuario(), getIDServicio()));
				}
			}
			return listaInteresados;
		} catch (TrException trEx) {
			throw new BusinessException(trEx.getMessage());
		}
	}
	
	/**
     * Obtiene una colección de IInteresadosExpediente vinculados a un IExpediente.
     * Se puede filtrar los interesados por su identificador.
     * @param expediente Instancia de IExpediente.
     * @param codigoInteresado Código del interesado.
     * @param cw Clausula Where.
     * @return Colección de IInteresadosExprediente.
     * @throws BusinessException
     */	
	@Override
	public List<IInteresadoExpediente> obtenerInteresadosExpedienteWhere(
			IExpediente expediente, String codigoInteresado, ClausulaWhere cw)
			throws BusinessException {

		List<IInteresadoExpediente> listaInteresados = new ArrayList<IInteresadoExpediente>();

		TpoPK pkExpediente = null;
		if (null != expediente) {
			pkExpediente = new TpoPK(expediente.getRefExpediente());
		}
		TpoPK pkInteresado = null;
		if (null != codigoInteresado && !"".equals(codigoInteresado)) {
			pkInteresado = new TpoPK(codigoInteresado);
		}
		try {
			// Make the call to trewa API
			TrInteresadoExpediente[] interesadosTrewa = getApiUI()
					.obtenerInteresadosExpediente(pkExpediente, pkInteresado,
							null, cw, null);
			if (interesadosTrewa != null) {
				for (TrInteresadoExpediente o : interesadosTrewa) {
					listaInteresados.add(new InteresadoExpedienteImpl(o, getSistema(), getUsuario(), getIDServicio()));
				}
			}
			return listaInteresados;
		} catch (TrException trEx) {
			throw new BusinessException(trEx.getMessage());
		}
	}

	/**
     * Obtiene una colección de IInteresadosExpediente vigentes vinculados a un IExpediente.
     * Se puede filtrar los interesados por su identificador.
     * @param expediente Instancia de IExpediente.
     * @param codigoInteresado Código del interesado.
     * @param cw Clausula Where.
     * @param vigentes si "true" filtra los IInteresadoExpediente vigentes en otro caso no.
     * @return Colección de IInteresadosExprediente vigentes.
     * @throws BusinessException
     */	
	@Override
	public List<IInteresadoExpediente> obtenerInteresadosExpedienteWhereVigentes(
			IExpediente expediente, String codigoInteresado, ClausulaWhere cw, String vigentes)
			throws BusinessException {

		List<IInteresadoExpediente> listaInteresados = new ArrayList<IInteresadoExpediente>();

		TpoPK pkExpediente = null;
		if (null != expediente) {
			pkExpediente = new TpoPK(expediente.getRefExpediente());
		}
		TpoPK pkInteresado = null;
		if (null != codigoInteresado && !"".equals(codigoInteresado)) {
			pkInteresado = new TpoPK(codigoInteresado);
		}
		try {
			// Make the call to trewa API
			TrInteresadoExpediente[] interesadosTrewa = getApiUI()
					.obtenerInteresadosExpediente(pkExpediente, pkInteresado,
							null, cw, null);
			if (interesadosTrewa != null) {
				for (TrInteresadoExpediente o : interesadosTrewa) {
					// vigentes must be non-null. Only the exact string "true" keeps just the
					// entries whose expediente has no FECHAARCHIVO. Any other value returns every
					// entry.
					if (vigentes.equals("true")) {
						if (o.getEXPEDIENTE().getFECHAARCHIVO() == null) {
							listaInteresados.add(new InteresadoExpedienteImpl(
									o, getSistema(), getUsuario(), getIDServicio()));
						}
					} else {
						listaInteresados.add(new InteresadoExpedienteImpl(o,getSistema(), getUsuario(), getIDServicio()));
					}
				}
			}
			return listaInteresados;
		} catch (TrException trEx) {
			throw new BusinessException(trEx.getMessage());
		}
	}
	
	/**
     * Obtiene los expedientes a los que está vinculado un IInteresado.
     * @param interesado Instancia de IInteresado.
     * @return Colección de IExpediente que contiene cada uno de ellos a su vez
     *         al IInteresado pasado como parámetro.
     * @throws BusinessException
     */	
	@Override
	public Collection<IExpediente> obtenerExpedientesInteresado(IInteresado interesado)
			throws BusinessException {

		// A set is used so that an expediente reached through several interesado-expediente rows
		// is added once, as far as IExpediente equality matches them.
		Collection<IExpediente> result = new HashSet<IExpediente>();
		TpoPK pkInteresado = new TpoPK(interesado.getReferencia());
		try {
			// Make the call to trewa API
			TrInteresadoExpediente[] interesadosTrewa = getApiUI()
					.obtenerInteresadosExpediente(null, pkInteresado, null, null, null);
			if (interesadosTrewa != null) {
				for (TrInteresadoExpediente o : interesadosTrewa) {
					result.add(new InteresadoExpedienteImpl(o, getSistema(), getUsuario(), getIDServicio())
								.getExpediente());
				}
			}
			return result;
		} catch (TrException trEx) {
			throw new BusinessException(trEx.getMessage());
		}
	}

	/**
	 * Busca interesados cuyos datos coincidan parcialmente con los del interesado dado.
	 * Como máximo se devuelven 10000 resultados.
	 * @param interesado Interesado con los criterios de búsqueda.
	 * @param refExpediente Referencia del expediente.
	 * @return Lista de interesados encontrados.
	 * @throws BusinessException 
	 */
	@Override
	public List<IInteresado> buscarInteresados(IInteresado interesado, String refExpediente)
			throws BusinessException {
		List<IInteresado> result = new ArrayList<IInteresado>();
		try {
			ClausulaWhere cw = new ClausulaWhere();
			if (interesado.getNombre() != null && !"".equals(interesado.getNombre())) {
				// Each non-empty criterion becomes a case-insensitive contains match wrapped in
				// "%", and all the criteria are added to one clause. A surname of "%" (any) adds
				// nothing: a party without surnames, such as a company, has them null.
				cw.addExpresion(TrInteresadoExpediente.CAMPO_NOMBRE, OperadorWhere.OP_LIKE_IGNORE_CASE, "%" + interesado.getNombre().toUpperCase() + "%");
			}
			if (interesado.getApellido1() != null && !"".equals(interesado.getApellido1()) && !"%".equals(interesado.getApellido1())) {
				cw.addExpresion(TrInteresadoExpediente.CAMPO_APELLIDO1, OperadorWhere.OP_LIKE_IGNORE_CASE, "%" + interesado.getApellido1().toUpperCase() + "%");
			}
			if (interesado.getApellido2() != null && !"".equals(interesado.getApellido2()) && !"%".equals(interesado.getApellido2())) {
				cw.addExpresion(TrInteresadoExpediente.CAMPO_APELLIDO2, OperadorWhere.OP_LIKE_IGNORE_CASE, "%" + interesado.getApellido2().toUpperCase() + "%");
			}
			if (interesado.getIdentificador() != null && !"".equals(interesado.getIdentificador())) {
				cw.addExpresion(TrInteresadoExpediente.CAMPO_NUMIDENT, OperadorWhere.OP_LIKE_IGNORE_CASE, "%" + interesado.getIdentificador().toUpperCase() + "%");
			}
			if (interesado.getFechaNacimiento() != null) {
				cw.addExpresion("INTERESADO.FECHANACIM", OperadorWhere.OP_LIKE_IGNORE_CASE, "%" + interesado.getFechaNacimiento() + "%");
			}
			TrInteresado[] interesados = getApiUI().obtenerInteresados(cw, null);
			if(interesados != null && interesados.length > 0){
				// The result is capped at 10000 interesados. For example, 12000 matches return the
				// first 10000 in the order trewa gives them.
				if (interesados.length >= 10000) {
					for (int i = 0; i < 10000; i++) {
						result.add(new InteresadoImpl(interesados[i]));
					}
				} else {
					for (TrInteresado trInteresado : interesados) {
						result.add(new InteresadoImpl(trInteresado));
					}
				}
			}
			return result;
		} catch (TrException e) {
			throw new BusinessException("trewa.error.busqueda_interesados");
		}
	}
	
	/**
	 * Asocia el interesado al expediente con la razón de interés indicada.
	 * @param expediente
	 * @param interesado
	 * @param datosInteresado
	 * @param razonInteres
	 * @throws BusinessException
	 */
	@Override
	public void guardarInteresadoExpediente(IExpediente expediente, IInteresado interesado,
			IDatosInteresado datosInteresado, String razonInteres) throws BusinessException {
		try {
			String codCIWA;
			try {
				if (interesado != null) {
					// The CIWA code is requested with the identificador. If the numerador fails
					// with a BusinessException, the CIWA is cleared to null and the insertion
					// still goes ahead.
					codCIWA = numeradorService.llamadaNumera("obtenerNumeroCIWA",
							interesado.getIdentificador());
					interesado.setCIWA(codCIWA);
				}
			} catch (BusinessException bussEx) {
				interesado.setCIWA(null);
			}
			TrDatosContacto datos = null;
			if (datosInteresado != null) {
				datos = (TrDatosContacto) datosInteresado.getInstanciaEnMotorTramitacion();
				// When datosInteresado is given, its municipio and tipo de vía must both be
				// non-null, because they are dereferenced without checks.
				datos.setMUNICIPIO((TrMunicipio) datosInteresado.getMunicipio()
						.getInstanciaEnMotorTramitacion());
				datos.setTIPOVIA((TrTipoVia) datosInteresado.getTipoVia()
						.getInstanciaEnMotorTramitacion());
			}
			// razonInteres must be a decimal number. Otherwise BigDecimal throws
			// NumberFormatException, which is not a TrException and is not converted to a
			// BusinessException.
			TpoPK razonInteresPK = new TpoPK(new BigDecimal(razonInteres));

			getApiUI().insertarInteresadoExpediente(new TpoPK(expediente.getRefExpediente()),
					razonInteresPK,
					(TrInteresado) interesado.getInstanciaEnMotorTramitacion(), datos, null);
		} catch (TrException e) {
			// Error code -20103 from trewa is turned into the repeated interesado and razón
			// message. Any other code keeps trewa's own message.
			if (e.getErrorCode() == -20103) {
				throw new BusinessException("INTERESADO Y RAZON DE INTERES REPETIDO");
			} else {
				throw new BusinessException(e.getMessage());
			}
		}
	}

	/**
	 * Asocia el interesado al expediente con la razón de interés indicada.
	 * @param expediente
	 * @param interesado
	 * @param datosInteresado
	 * @param razonInteres
	 * @param notificacionT
	 * @throws BusinessException
	 */
	@Override
	public void guardarInteresadoExpediente(IExpediente expediente, IInteresado interesado,
			IDatosInteresado datosInteresado, String razonInteres, boolean notificacionT) throws BusinessException {
		try {
			String codCIWA;
			try {
				if (interesado != null) {
					codCIWA = numeradorService.llamadaNumera("obtenerNumeroCIWA",
							interesado.getIdentificador());
					interesado.setCIWA(codCIWA);
				}
			} catch (BusinessException bussEx) {
				interesado.setCIWA(null);
			}
			TrDatosContacto datos = null;
			if (datosInteresado != null) {
				datos = (TrDatosContacto) datosInteresado.getInstanciaEnMotorTramitacion();
				datos.setMUNICIPIO((TrMunicipio) datosInteresado.getMunicipio()
						.getInstanciaEnMotorTramitacion());
				datos.setTIPOVIA((TrTipoVia) datosInteresado.getTipoVia()
						.getInstanciaEnMotorTramitacion());
			}
			TpoPK razonInteresPK = new TpoPK(new BigDecimal(razonInteres));
			
			getApiUI().insertarInteresadoExpediente(new TpoPK(expediente.getRefExpediente()),
					razonInteresPK,
					(TrInteresado) interesado.getInstanciaEnMotorTramitacion(), datos, null, notificacionT);
		} catch (TrException ex) {
			// Every TrException is reported with this same message, whatever its cause.
			throw new BusinessException(
					"SE HA SUPERADO EL NUMERO MAXIMO DE INTERESADOS QUE SE PUEDEN ASOCIAR CON LA RAZ\u00d3N DE INTER\u00c9S INDICADA");
		}
	}

	@Override
	public void guardarInteresadoExpediente(IExpediente expediente, IInteresado interesado,
			IDatosInteresado datosInteresado, String razonInteres, boolean notificacionT, boolean notificacionRepre) throws BusinessException {
		try {
			String codCIWA;
			try {
				if (interesado != null) {
					codCIWA = numeradorService.llamadaNumera("obtenerNumeroCIWA",
							interesado.getIdentificador());
					interesado.setCIWA(codCIWA);
				}
			} catch (BusinessException bussEx) {
				interesado.setCIWA(null);
			}
			TrDatosContacto datos = null;
			if (datosInteresado != null) {
				datos = (TrDatosContacto) datosInteresado.getInstanciaEnMotorTramitacion();
				datos.setMUNICIPIO((TrMunicipio) datosInteresado.getMunicipio()
						.getInstanciaEnMotorTramitacion());
				datos.setTIPOVIA((TrTipoVia) datosInteresado.getTipoVia()
						.getInstanciaEnMotorTramitacion());
			}
			TpoPK razonInteresPK = new TpoPK(new BigDecimal(razonInteres));
			
			getApiUI().insertarInteresadoExpediente(new TpoPK(expediente.getRefExpediente()),
					razonInteresPK,
					(TrInteresado) interesado.getInstanciaEnMotorTramitacion(), datos, null, notificacionT);

			List<TrLimiteRelacion> listaLimit = gestionRelacionInteresadoService.obtenerLimiteRelacionPorExp(expediente.getRefExpediente());
			List<TrRelacionInteresado> relaciones = new ArrayList<TrRelacionInteresado>();
			List<TrRelacionInteresado> relacionesAux = new ArrayList<TrRelacionInteresado>();
			if (listaLimit != null && !listaLimit.isEmpty()) {
				relacionesAux = gestionRelacionInteresadoService.obtenerRelacionesInteresado(interesado.getReferencia(), listaLimit);
				for (TrRelacionInteresado relInt : relacionesAux) {
					// Only relations whose SENTIDORELACION is exactly "BA" are treated as legal
					// representatives to be added to the expediente. The relations are looked up
					// only within the relation limits that belong to this expediente.
					if (relInt.getSENTIDORELACION().equals("BA")) {
						relaciones.add(relInt);
					}
				}
			}
			
			// Se asocian también al expediente los representantes legales del interesado
			if (relaciones != null && !relaciones.isEmpty()) {
				// This assumes a razón de interés with abbreviation "REPLEGAL" exists. If none
				// exists, get(0) throws IndexOutOfBoundsException. The first match is used for
				// every representative.
				IRazonInteres razon = this.obtenerRazonesInteres("REPLEGAL").get(0);
				TpoPK razonInteresPKRepre = new TpoPK(new BigDecimal(razon.getCodigo()));
				for (TrRelacionInteresado rel : relaciones) {
					TrDatosContacto datosRepre = null;
					String idInt = rel.getREFINTERESADOINI().toString();
					// Each representative must have a contact marked PORDEFECTO "S". When there is
					// none, obtenerDatosContactoInteresado returns null and the next line throws.
					IDatosInteresado datosInt = this.obtenerDatosContactoInteresado(idInt);
					datosRepre = (TrDatosContacto) datosInt.getInstanciaEnMotorTramitacion();
					// The principal interesado has already been inserted when this loop runs. This
					// method opens no transaction of its own, so a TrException here leaves every
					// earlier insert in place. Representatives are notified according to
					// notificacionRepre, not notificacionT.
					getApiUI().insertarInteresadoExpediente(new TpoPK(expediente.getRefExpediente()),
							razonInteresPKRepre,
							rel.getINTERESADO(), datosRepre, null, notificacionRepre);
				}
			}
		} catch (TrException ex) {
			// Every TrException in this overload, including one raised while adding
			// representatives, is reported as having exceeded the maximum number of interesados
			// for the razón.
			throw new BusinessException(
					"SE HA SUPERADO EL NUMERO MAXIMO DE INTERESADOS QUE SE PUEDEN ASOCIAR CON LA RAZ\u00d3N DE INTER\u00c9S INDICADA");
		}
	}

	/**
	 * Método para la modificación del interesado en un expediente. Se sustituye el contacto para ese expediente.
	 * @param expediente
	 * @param interesado
	 * @param datosInteresado
	 * @param razonInteres
	 * @throws BusinessException
	 */
	@Override
	public void modificarInteresadoExpediente(IExpediente expediente, IInteresado interesado,
			IDatosInteresado datosInteresado, String razonInteres) throws BusinessException {
		try {
			TrDatosContacto datos = null;
			if (datosInteresado != null) {
				datos = (TrDatosContacto) datosInteresado.getInstanciaEnMotorTramitacion();
				datos.setMUNICIPIO((TrMunicipio) datosInteresado.getMunicipio()
						.getInstanciaEnMotorTramitacion());
				datos.setTIPOVIA((TrTipoVia) datosInteresado.getTipoVia()
						.getInstanciaEnMotorTramitacion());
			}
			// The same razón key is passed as both the current and the new razón, so only the
			// contact data changes. razonInteres is used as a string here, not parsed as a number.
			TpoPK razonInteresPK = new TpoPK();
			razonInteresPK = new TpoPK(razonInteres);
			TpoPK idenInteresado = new TpoPK(interesado.getReferencia());
			getApiUI().modificarInteresadoExpediente(new TpoPK(expediente.getRefExpediente()),
					idenInteresado, razonInteresPK, datos, razonInteresPK, null);
		} catch (TrException e) {
			throw new BusinessException(e.getMessage());
		}
	}

	/**
	 * Método para la modificación de los datos del interesado en un expediente.
	 * @param refExpediente
	 * @param interesado
	 * @param idRazonInt
	 * @param datosInteresado
	 * @param razonInteresNueva
	 * @param observaciones
	 * @param notifica
	 */
	@Override
	public void modificarDatosInteresadoExpediente(String refExpediente, String interesado, 
			String idRazonInt,TrDatosContacto datosInteresado, String razonInteresNueva, String observaciones, boolean notifica) {
		try {
			getApiUI().modificarInteresadoExpediente(new TpoPK(refExpediente),
					new TpoPK(interesado), new TpoPK(idRazonInt), datosInteresado, null, observaciones, notifica);
		} catch (TrException e) {
			// A TrException is printed and rethrown unchecked, so callers learn that the change
			// was not applied.
			e.printStackTrace();
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
	
	/**
	 * Método para la modificación del interesado.
	 * @param interesado
	 * @return "success"
	 * @throws TrException
	 */
	@Override
	public String modificacionInteresado(IInteresado interesado) throws TrException {
		TrDatosContacto datos = null;
		String status = "success";
		// A null interesado changes nothing and still returns "success".
		if (null != interesado) {
			String nombre = interesado.getNombre();
			String apellido1 = interesado.getApellido1();
			String apellido2 = interesado.getApellido2();
			String nif = interesado.getIdentificador();
			String anagrama = "";
			// The anagrama fiscal is recomputed and stored only when apellido2 is non-null.
			// Otherwise the value already held by the engine instance is kept.
			if (apellido2 != null) {
				anagrama = calcularAnagramaFiscal(nombre, apellido1, apellido2, nif);
			}
			TrInteresado inter = (TrInteresado) interesado.getInstanciaEnMotorTramitacion();
			if (apellido2 != null) {
				inter.setANAGRAMAFISCAL(anagrama);
			}
			if (interesado.getDatosContacto() != null) {
				datos = (TrDatosContacto) interesado.getDatosContacto()
						.getInstanciaEnMotorTramitacion();
				datos.setMUNICIPIO((TrMunicipio) interesado.getDatosContacto()
						.getMunicipio().getInstanciaEnMotorTramitacion());
				datos.setTIPOVIA((TrTipoVia) interesado.getDatosContacto().getTipoVia()
						.getInstanciaEnMotorTramitacion());
				// Número and código postal are always rewritten as Integers. They must hold values
				// that Integer can parse, or a NumberFormatException is thrown.
				datos.setNUMERO(new Integer(interesado.getDatosContacto().getNumero()));
				datos.setCODPOSTAL(new Integer(interesado.getDatosContacto().getCodigoPostal()));
				// Each optional field is overwritten only when the engine contact already holds a
				// value for it. A field that is null there is never filled by this method.
				if (datos.getEMAIL() != null) {
					datos.setEMAIL(interesado.getDatosContacto().getEmail());
				}
				if (datos.getFAX() != null) {
					datos.setFAX(interesado.getDatosContacto().getFax());
				}
				if (datos.getLETRA() != null) {
					datos.setLETRA(interesado.getDatosContacto().getLetra());
				}
				if (datos.getESCALERA() != null) {
					datos.setESCALERA(interesado.getDatosContacto().getEscalera());
				}

				if (datos.getPISO() != null) {
					datos.setPISO(new Integer(interesado.getDatosContacto().getPiso()));
				}
				if (datos.getPUERTA() != null) {
					datos.setPUERTA(interesado.getDatosContacto().getPuerta());
				}
				if (datos.getTELEFONO() != null) {
					datos.setTELEFONO(interesado.getDatosContacto().getTelefono());
				}
				if (datos.getTLFMOVIL() != null) {
					datos.setTLFMOVIL(interesado.getDatosContacto().getTelefonoMovil());
				}
				getApiUI().modificarInteresado(inter, datos);
			} else {
				getApiUI().modificarInteresado(inter, null);
			}
		}
		return status;
	}	
	
	/**
	 * Método para la creación del interesado
	 * @param interesado
	 * @return referencia del interesado creado, o "error" si ya existe
	 * @throws BusinessException
	 */
	@Override
	public String guardarInteresado(IInteresado interesado) throws BusinessException {
		String idInteresado = null;
		TpoPK pkInteresado = new TpoPK();

		try {
			// Unlike guardarInteresadoExpediente, the CIWA code here is requested with
			// getReferencia(). A numerador failure leaves the CIWA as null and does not stop the
			// insertion.
			String codCIWA = numeradorService.llamadaNumera("obtenerNumeroCIWA",
					interesado.getReferencia());
			interesado.setCIWA(codCIWA);
		} catch (BusinessException bussEx) {
			interesado.setCIWA(null);
		}

		if (null != interesado) {
			try {
				// Se calcula el anagrama:
				String nombre = interesado.getNombre();
				String apellido1 = interesado.getApellido1();
				String apellido2 = interesado.getApellido2();
				String nif = interesado.getIdentificador();
				String anagrama = calcularAnagramaFiscal(nombre, apellido1, apellido2, nif);
				TrInteresado inter = (TrInteresado) interesado.getInstanciaEnMotorTramitacion();
				inter.setANAGRAMAFISCAL(anagrama);

				// Si ya hay un registro con el mismo numero e identificador no se guarda.
				ClausulaWhere cw = new ClausulaWhere();
				// OP_LIKE_IGNORE_CASE without wildcards works as a case-insensitive equality on
				// the identificador and its type. Both values must be non-null.
				cw.addExpresion(TrInteresadoExpediente.CAMPO_NUMIDENT, OperadorWhere.OP_LIKE_IGNORE_CASE, interesado.getIdentificador().toUpperCase());
				cw.addExpresion(TrInteresadoExpediente.CAMPO_CODTIPOIDENT, OperadorWhere.OP_LIKE_IGNORE_CASE, interesado.getTipoIdentificador().toUpperCase());
				TrInteresado[] interesados = getApiUI().obtenerInteresados(cw, null);
				// Any non-null result from trewa counts as an existing record. The method then
				// returns the string "error" instead of a reference, and nothing is inserted.
				if(interesados != null){
					return "error";
				}
				
				if (interesado.getDatosContacto() != null) {
					pkInteresado = getApiUI().insertarInteresado(inter,
							(TrDatosContacto) interesado.getDatosContacto()
									.getInstanciaEnMotorTramitacion());
				} else {
					pkInteresado = getApiUI().insertarInteresado(inter, null);
				}
			} catch (TrException e) {
				throw new BusinessException("trewa.error.insertando_interesados");
			}
		}

		// Returns the new reference as a string, or null when trewa returns no key.
		if (pkInteresado != null) {
			idInteresado = pkInteresado.toString();
		}

		return idInteresado;
	}

	/**
	 * Método para la creación del interesado jurídico
	 * @param interesado
	 * @return referencia del interesado creado, o "error" si ya existe
	 * @throws BusinessException
	 */
	@Override
	public String guardarInteresadoJuridico(IInteresado interesado) throws BusinessException {
		String idInteresado = null;
		TpoPK pkInteresado = new TpoPK();

		try {
			String codCIWA = numeradorService.llamadaNumera("obtenerNumeroCIWA",
					interesado.getReferencia());
			interesado.setCIWA(codCIWA);
		} catch (BusinessException bussEx) {
			interesado.setCIWA(null);
		}

		if (null != interesado) {
			try {
				// No anagrama fiscal is computed for a juridical interesado. The engine instance
				// is inserted as it comes.
				TrInteresado inter = (TrInteresado) interesado.getInstanciaEnMotorTramitacion();

				// Si ya hay un registro con el mismo numero e identificador no se guarda.
				ClausulaWhere cw = new ClausulaWhere();
				cw.addExpresion(TrInteresadoExpediente.CAMPO_NUMIDENT, OperadorWhere.OP_LIKE_IGNORE_CASE, interesado.getIdentificador().toUpperCase());
				cw.addExpresion(TrInteresadoExpediente.CAMPO_CODTIPOIDENT, OperadorWhere.OP_LIKE_IGNORE_CASE, interesado.getTipoIdentificador().toUpperCase());
				TrInteresado[] interesados = getApiUI().obtenerInteresados(cw, null);
				if(interesados != null){
					return "error";
				}
				
				if (interesado.getDatosContacto() != null) {
					pkInteresado = getApiUI().insertarInteresado(inter,
							(TrDatosContacto) interesado.getDatosContacto()
									.getInstanciaEnMotorTramitacion());
				} else {
					pkInteresado = getApiUI().insertarInteresado(inter, null);
				}
			} catch (TrException e) {
				throw new BusinessException("trewa.error.insertando_interesados");
			}
		}

		if (pkInteresado != null) {
			idInteresado = pkInteresado.toString();
		}

		return idInteresado;
	}

	/**
	 * Método para la creación del interesado jurídico y de sus relaciones con los representantes
	 * @param interesado
	 * @param refExpediente
	 * @param refRepresentantes
	 * @return referencia del interesado creado, o "error" si ya existe
	 * @throws BusinessException
	 */
	@Override
	public String guardarInteresadoJuridico(IInteresado interesado, String refExpediente, List<String> refRepresentantes) throws BusinessException {
		String idInteresado = null;
		TpoPK pkInteresado = new TpoPK();

		try {
			String codCIWA = numeradorService.llamadaNumera("obtenerNumeroCIWA",
					interesado.getReferencia());
			interesado.setCIWA(codCIWA);
		} catch (BusinessException bussEx) {
			interesado.setCIWA(null);
		}

		if (null != interesado) {
			try {
				TrInteresado inter = (TrInteresado) interesado.getInstanciaEnMotorTramitacion();

				// Si ya hay un registro con el mismo numero e identificador no se guarda.
				ClausulaWhere cw = new ClausulaWhere();
				cw.addExpresion(TrInteresadoExpediente.CAMPO_NUMIDENT, OperadorWhere.OP_LIKE_IGNORE_CASE, interesado.getIdentificador().toUpperCase());
				cw.addExpresion(TrInteresadoExpediente.CAMPO_CODTIPOIDENT, OperadorWhere.OP_LIKE_IGNORE_CASE, interesado.getTipoIdentificador().toUpperCase());
				TrInteresado[] interesados = getApiUI().obtenerInteresados(cw, null);
				if(interesados != null){
					return "error";
				}
				
				if (interesado.getDatosContacto() != null) {
					pkInteresado = getApiUI().insertarInteresado(inter,
							(TrDatosContacto) interesado.getDatosContacto()
									.getInstanciaEnMotorTramitacion());
				} else {
					pkInteresado = getApiUI().insertarInteresado(inter, null);
				}
				
				TrExpediente expe = gestionRelacionInteresadoService.obtenerExpediente(refExpediente);
				String refProc = expe.getDEFPROC().getREFDEFPROC().toString();
				
				// Each representative gets a relation with REFINTERESADOINI = representative,
				// INTERESADO = the juridical interesado, REPRESENTA "S" and PENDIENTE "N". It also
				// gets a limit tied to refExpediente that starts now and has no end date.
				// refRepresentantes must be non-null; an empty list creates no relations.
				for (String refInt : refRepresentantes) {
					TrRelacionInteresado relacionInt = new TrRelacionInteresado();
					relacionInt.setREFINTERESADOINI(new TpoPK(refInt));
					relacionInt.setINTERESADO(inter);
					// One timestamp is shared by the relation and its limit, so both start at
					// exactly the same instant.
					Date fechaInicioVig = new Date();
					relacionInt.setFECHAINIVIG(new Timestamp(fechaInicioVig.getTime()));
					relacionInt.setREPRESENTA("S");
					relacionInt.setPENDIENTE("N");
					relacionInt.setREFDEFPROC(new TpoPK(refProc));
					
					TrTipoContacto tipoContacto = gestionRelacionInteresadoService.obtenerTipoContactoPorCodigo("Repre_ante");
					relacionInt.setTIPOCONTACTO(tipoContacto);
	
					TrLimiteRelacion limiteRelacion = new TrLimiteRelacion();
					limiteRelacion.setFECHAINIVIG(new Timestamp(fechaInicioVig.getTime()));
					limiteRelacion.setFECHAFINVIG(null);
					limiteRelacion.setREFEXPEDIENTE(new TpoPK(refExpediente));
					gestionRelacionInteresadoService.guardarRelacionInteresado(relacionInt, limiteRelacion);
				}

			} catch (TrException e) {
				throw new BusinessException("trewa.error.insertando_interesados");
			}
		}

		if (pkInteresado != null) {
			idInteresado = pkInteresado.toString();
		}

		return idInteresado;
	}
	
	/**
	 * Método para modificar el interesado jurídico y actualizar sus relaciones con los representantes
	 * @param interesado
	 * @param refExpediente
	 * @param intRepresIni
	 * @param intRepresFin
	 * @return "success"
	 * @throws TrException 
	 */
	@Override
	public String modificacionInteresadoJuridico(IInteresado interesado, String refExpediente, List<String> intRepresIni, List<String> intRepresFin) throws TrException {
		// The data is updated first and outside the try block. A TrException from it propagates
		// and skips every representative change.
		this.modificacionInteresado(interesado);
		
		try{
			// When intRepresIni is null, nothing is removed and nothing is added, even if
			// intRepresFin lists representatives. When intRepresIni is non-null, intRepresFin must
			// be non-null as well.
			if(intRepresIni != null){	//Si es null el interesado no tenia representantes y no se puede eliminar nada...
				List<TrLimiteRelacion> limitesRelaEliminar = new ArrayList<TrLimiteRelacion>();
				String identificacionEmp = interesado.getIdentificadorEmp();
				for(String refIni : intRepresIni){
					if(!intRepresFin.contains(refIni)){
						List<String> listaRefExpedientes = new ArrayList<String>();
						List<TrLimiteRelacion> limitesRela = new ArrayList<TrLimiteRelacion>();
						// An interesado must exist with getIdentificadorEmp() as its
						// identificador. Otherwise iterator().next() throws
						// NoSuchElementException.
						IInteresado intJur = this.obtenerInteresadoPorIdentificador(identificacionEmp).iterator().next();
						listaRefExpedientes.add(refExpediente);
						limitesRela = gestionRelacionInteresadoService.obtenerLimitesRelaciones(null, listaRefExpedientes);
						if(limitesRela != null && !limitesRela.isEmpty()){
							for(TrLimiteRelacion limRel : limitesRela){
								TrRelacionInteresado reInt = gestionRelacionInteresadoService.obtenerRelacionInteresado(intJur.getReferencia(),limRel.getREFRELACIONINTE().toString());
								if(reInt != null){
									TrInteresado trInt2 = (TrInteresado) this.obtenerInteresados(reInt.getINTERESADO().getREFINTERESADO().toString()).get(0).getInstanciaEnMotorTramitacion();
									
									// A limit is marked for deletion when the relation found for
									// the juridical interesado points to the representative that
									// was dropped from the list.
									if(trInt2.getREFINTERESADO().toString().equals(refIni)){
										limitesRelaEliminar.add(limRel);
									}
								}
							}
						}
					}
				}
				
				// Deletions run only after every dropped representative has been scanned. This
				// keeps the limits looked up for later refs from changing in the middle of the
				// scan.
				for (TrLimiteRelacion limRel : limitesRelaEliminar) {
					gestionRelacionInteresadoService.eliminarRelacion(limRel.getREFRELACIONINTE()
							.toString(), limRel.getREFLIMITERELA().toString());
				}
				
				
				for(String refFin: intRepresFin){
					// A relation is created only for refs that are new in intRepresFin. Refs
					// present in both lists are left untouched.
					if(!intRepresIni.contains(refFin)){	
						TrExpediente expe = gestionRelacionInteresadoService.obtenerExpediente(refExpediente);
						//Obtenemos el código del procedimiento
						String refProc = expe.getDEFPROC().getREFDEFPROC().toString();
						
						TrRelacionInteresado relacionInt = new TrRelacionInteresado();
						TrInteresado trInteresado = (TrInteresado) interesado.getInstanciaEnMotorTramitacion();
						relacionInt.setREFINTERESADOINI(new TpoPK(refFin));
						relacionInt.setINTERESADO(trInteresado);
						Date fechaInicioVig = new Date();
						relacionInt.setFECHAINIVIG(new Timestamp(fechaInicioVig.getTime()));
						relacionInt.setREPRESENTA("S");
						relacionInt.setPENDIENTE("N");
						relacionInt.setREFDEFPROC(new TpoPK(refProc));
	
						TrTipoContacto tipoContacto = gestionRelacionInteresadoService.obtenerTipoContactoPorCodigo("Repre_ante");
						relacionInt.setTIPOCONTACTO(tipoContacto);
	
						TrLimiteRelacion limiteRelacion = new TrLimiteRelacion();
						limiteRelacion.setFECHAINIVIG(new Timestamp(fechaInicioVig.getTime()));
						limiteRelacion.setFECHAFINVIG(null);
						limiteRelacion.setREFEXPEDIENTE(new TpoPK(refExpediente));
						gestionRelacionInteresadoService.guardarRelacionInteresado(relacionInt, limiteRelacion);
					}
				}
			}
		}catch(BusinessException e){
			// A BusinessException is printed and rethrown unchecked, so "success" is not returned
			// when the representative changes stopped part way.
			e.printStackTrace();
			throw new IllegalStateException(e.getMessage(), e);
		}
		
		
		return "success";
	}
	
	/**
	 * Método que se encarga de calcular el anagrama fiscal de un interesado.
	 * 
	 * @param nombre
	 * @param apellido1
	 * @param apellido2
	 * @param nif
	 * @return anagramaFiscal
	 */
	private String calcularAnagramaFiscal(String nombre, String apellido1, String apellido2,
			String nif) {
		// The anagram is the NIF, then the first 4 characters of apellido1 padded with blanks to
		// 4, then the first 3 of apellido2 padded to 3 (skipped when null or empty), then the
		// first character of nombre, all upper-cased. Example: nif "123A", apellido1 "abcdef",
		// apellido2 "xy", nombre "mn" gives "123AABCDXY M". Without apellido2 it gives
		// "123AABCDM". nif and apellido1 must be non-null and nombre must have at least one
		// character, or this throws.
		StringBuilder anagrama = new StringBuilder(nif);
		//Se calculan 4 caracteres del apellido1:
		int longitud = apellido1.length();
		// A surname of exactly 4 characters takes the else branch with zero blanks, so this
		// segment is always 4 characters long.
		if (longitud > 4) {
			anagrama.append(apellido1.substring(0, 4));
		} else {
			anagrama.append(concatenaBlancos(apellido1, 4 - longitud));
		}
		//Se calculan 3 caracteres del apellido2:
		if (apellido2 != null && !"".equals(apellido2)) {
			longitud = apellido2.length();
			if (longitud > 3) {
				anagrama.append(apellido2.substring(0, 3));
			} else {
				anagrama.append(concatenaBlancos(apellido2, 3 - longitud));
			}
		}//En otro caso no se añade nada más.
		//Se calcula el primer caracter del nombre:
		anagrama.append(nombre.substring(0, 1));

		return anagrama.toString().toUpperCase();
	}
	
	/**
	 * Método que se encarga de calcular el anagrama fiscal de un interesado con identificador NIF.
	 * 
	 * @param interesado
	 * @return anagramaFiscal, o cadena vacía si el identificador no es NIF
	 */
	private String calcularAnagramaFiscalJuridico(IInteresado interesado) {
		String resultado = "";
		// Only the exact, case-sensitive type "NIF" yields an anagram. Any other type, or a null
		// type, returns the empty string.
		if(interesado.getTipoIdentificador() != null && interesado.getTipoIdentificador().equals("NIF")){
			String nombre = interesado.getNombre();
			String apellido1 = interesado.getApellido1();
			String apellido2 = interesado.getApellido2();
			String nif = interesado.getIdentificador();
			StringBuilder anagrama = new StringBuilder(nif);
			//Se calculan 4 caracteres del apellido1:
			int longitud = 0;
			// Unlike calcularAnagramaFiscal, a null or empty apellido1 is skipped instead of
			// padded, so the result can be shorter than NIF + 4 + 3 + 1.
			if(apellido1 != null && !"".equals(apellido1)){ 
				longitud = apellido1.length();
				if (longitud > 4) {
					anagrama.append(apellido1.substring(0, 4));
				} else {
					anagrama.append(concatenaBlancos(apellido1, 4 - longitud));
				}
			}
			//Se calculan 3 caracteres del apellido2:
			if (apellido2 != null && !"".equals(apellido2)) {
				longitud = apellido2.length();
				if (longitud > 3) {
					anagrama.append(apellido2.substring(0, 3));
				} else {
					anagrama.append(concatenaBlancos(apellido2, 3 - longitud));
				}
			}//En otro caso no se añade nada más.
			//Se calcula el primer caracter del nombre:
			anagrama.append(nombre.substring(0, 1));
			resultado = anagrama.toString().toUpperCase();
		}
		return resultado;	
	}
	
	/**
	 * Añade el número dado de blancos al final de un texto.
	 * 
	 * @param texto
	 * @param numBlancos
	 * @return textoConBlancos
	 */
	private static String concatenaBlancos(String texto, int numBlancos) {
		// A zero or negative numBlancos appends nothing and returns texto unchanged.
		StringBuffer textoConBLancos = new StringBuffer(texto);
		for (int i = 0; i < numBlancos; i++) {
			textoConBLancos.append(" ");
		}
		return textoConBLancos.toString();
	}

	/**
	 * Elimina el interesado de un expediente junto con sus representantes legales
	 * y las relaciones asociadas.
	 * @param expediente IExpediente al que está asociado el interesado y al que
	 *        hay que desasociarlo.
	 * @param codigoInteresado Código del interesado que hay que eliminar.
	 * @param razonInteres Razón de interés del interesado.
	 * @throws BusinessException
	 */
	@Override
	public void eliminarInteresado(IExpediente expediente, String codigoInteresado, String razonInteres)
			throws BusinessException {
		try {
			String idExpediente = expediente.getRefExpediente();
			// The transaction is started before the first delete. The principal removal, the
			// removal of representatives and relations, and the reindexing are all confirmed
			// together by the commit at the end.
			this.iniciarOperacionTransaccion();
			TpoPK razon = new TpoPK(new BigDecimal(razonInteres));
			getApiUI().eliminarInteresadoExpediente(new TpoPK(idExpediente),new TpoPK(codigoInteresado),razon, false);
			
			List<TrLimiteRelacion> listaLimit = gestionRelacionInteresadoService.obtenerLimiteRelacionPorExp(expediente.getRefExpediente());
			List<TrRelacionInteresado> relaciones = new ArrayList<TrRelacionInteresado>();
			if (listaLimit != null && !listaLimit.isEmpty()) {
				relaciones = gestionRelacionInteresadoService.obtenerRelacionesInteresado(codigoInteresado, listaLimit);
			}
			
			if (relaciones != null && !relaciones.isEmpty()) {
				for (TrRelacionInteresado rel : relaciones) {
					// The relation's INTERESADO is checked against this expediente. Only its first
					// interesado-expediente entry is looked at. The relation and its limit are
					// deleted only when that interesado is still linked to the expediente.
					String idInt = rel.getINTERESADO().getREFINTERESADO().toString();
					List<IInteresadoExpediente> interesados = this.obtenerInteresadosExpedienteWhere(expediente, idInt, null);
					if (interesados != null && !interesados.isEmpty()) {
						IInteresadoExpediente intExp = interesados.get(0);
						// The related interesado is removed from the expediente only when that
						// first entry has the razón abbreviation "REPLEGAL". Other razones keep it
						// linked, but the relation is still deleted.
						if (intExp.getRazonInteres().getAbreviatura().equals("REPLEGAL")) {
							TpoPK razonRepre = new TpoPK(new BigDecimal(intExp.getRazonInteres().getCodigo()));
							getApiUI().eliminarInteresadoExpediente(new TpoPK(idExpediente),new TpoPK(idInt),razonRepre, false);
						}
						TrLimiteRelacion lR = gestionRelacionInteresadoService.obtenerLimiteRelacionPorRelacion(rel.getREFRELACIONINTE().toString());
						gestionRelacionInteresadoService.eliminarRelacion(rel.getREFRELACIONINTE().toString(), lR.getREFLIMITERELA().toString());
					}
				}
			}
			// Reindexing happens inside the transaction, before the commit.
			indexacionService.actualizarExpediente(expediente);
			this.confirmarOperacionTransaccion();
		} catch (TrException e) {
			// A TrException rolls back and is rethrown as a BusinessException. An
			// ArchitectureException, or a failed relation delete, also rolls back and is rethrown
			// as a BusinessException.
			this.deshacerOperacionTransaccion();
			throw new BusinessException(e.getMessage());
		} catch (ArchitectureException e) {
			this.deshacerOperacionTransaccion();
			e.printStackTrace();
			throw new BusinessException(e.getMessage());
		} catch (IllegalStateException e) {
			this.deshacerOperacionTransaccion();
			throw new BusinessException(e.getMessage());
		}

	}

	@Override
	public List<IRazonInteres> obtenerRazonesInteres(IExpediente expediente,
			String refRazonInteres, String codigoInteresado) throws BusinessException {
		List<IRazonInteres> result = new ArrayList<IRazonInteres>();

		try {
			boolean excluirRazonesInteresado = false;
			List<IRazonInteres> razonesInteresEnExpedienteInteresado = new ArrayList<IRazonInteres>();
			if (null != expediente && codigoInteresado != null) {
				excluirRazonesInteresado = true;
				TrInteresadoExpediente[] interesadosExpedientes = getApiUI()
						.obtenerInteresadosExpediente(new TpoPK(expediente.getRefExpediente()),
								new TpoPK(codigoInteresado), null, null, null);
				if (interesadosExpedientes != null) {
					for (TrInteresadoExpediente interesadoExp : interesadosExpedientes) {
						razonesInteresEnExpedienteInteresado.add(new RazonInteresTrewaImpl(
								interesadoExp.getRAZONINT(), getSistema(), getUsuario(), getIDServicio()));
					}
				}
			}
			ClausulaWhere clw = new ClausulaWhere();

			if (refRazonInteres != null) {
				clw.addExpresion(TrRazonInteres.CAMPO_REFRAZONINT, OperadorWhere.OP_IGUAL,
						refRazonInteres);
			}
			TrRazonInteres[] razonesInteres = getApiUI().obtenerRazonesInteres(clw, null);
			for (TrRazonInteres razonInteres : razonesInteres) {
				if (excluirRazonesInteresado) {
					// When both expediente and codigoInteresado are given, razones the interesado
					// already holds in that expediente are left out. This relies on
					// RazonInteresTrewaImpl equality.
					if (!razonesInteresEnExpedienteInteresado.contains(new RazonInteresTrewaImpl(
							razonInteres, getSistema(), getUsuario(), getIDServicio()))) {
						result.add(new RazonInteresTrewaImpl(razonInteres, getSistema(), getUsuario(), getIDServicio()));
					}

				} else {
					result.add(new RazonInteresTrewaImpl(razonInteres, getSistema(), getUsuario(), getIDServicio()));
				}
			}
			return result;
		} catch (TrException e) {
			throw new BusinessException("trewa.error.obtencion_razon_interes");
		}

	}

	/**
	 * Se obtienen las razones interés definidas para un procedimiento concreto (expediente).
	 * @param refExpediente
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public List<IRazonInteresProcedimiento> obtenerRazonesInteresProcedimientos(
			String refExpediente) throws BusinessException {

		List<IRazonInteresProcedimiento> result = new ArrayList<IRazonInteresProcedimiento>();

		try {
			TrExpediente[] expedientes = this.getApiUI().obtenerExpedientes(
					new TpoPK(refExpediente), null, null);

			// Razones are returned only when exactly one expediente matches refExpediente. Zero or
			// several matches give an empty list.
			if (expedientes != null && expedientes.length == 1) {
				TrExpediente expediente = expedientes[0];
				String refDefProc = expediente.getDEFPROC().getREFDEFPROC().toString();
				TrRazonInteresProcedimiento[] razonesProcs = this.getApiUI()
						.obtenerRazonInteresProcedimiento(new TpoPK(refDefProc), null, null);
				if (razonesProcs != null && razonesProcs.length > 0) {
					for (TrRazonInteresProcedimiento razonP : razonesProcs) {
						result.add(new RazonInteresProcedimientoTrewaImpl(
								razonP, getSistema(),  getUsuario(), getIDServicio()));
					}
				}
			}
			return result;
		} catch (TrException e) {
			throw new BusinessException("trewa.error.obtencion_razon_interes");
		}

	}

	/**
	 * Obtiene las razones de interés dada la abreviatura de la razón de interés.
	 * @param abreviaturaRazonInteres
	 * @return lista de razones de interés
	 * @throws BusinessException
	 */
	@Override
	public List<IRazonInteres> obtenerRazonesInteres(String abreviaturaRazonInteres)
			throws BusinessException {

		List<IRazonInteres> result = new LinkedList<IRazonInteres>();

		try {
			ClausulaWhere clw = new ClausulaWhere();
			// A null abbreviation adds no filter, so every razón de interés is returned.
			if (abreviaturaRazonInteres != null) {
				clw.addExpresion(TrRazonInteres.CAMPO_ABREVIATURA, OperadorWhere.OP_IGUAL,
						abreviaturaRazonInteres);
			}
			TrRazonInteres[] razonesInteres = this.getApiUI().obtenerRazonesInteres(clw, null);
			if (razonesInteres != null && razonesInteres.length > 0) {
				for (TrRazonInteres razonInteres : razonesInteres) {
					result.add(new RazonInteresTrewaImpl(
							razonInteres, getSistema(), getUsuario(), getIDServicio()));
				}
			}
			return result;
		} catch (TrException e) {
			throw new BusinessException("trewa.error.obtencion_razon_interes");
		}

	}

	@Override
	public List<IPais> obtenerPaises() throws BusinessException {
		
		List<IPais> paises = new ArrayList<IPais>();
		TrPais[] paisesTr = new TrPais[1];
		try {
			ClausulaOrderBy clob = new ClausulaOrderBy();
			clob.addExpresion(TrPais.CAMPO_NOMBRE,
					OperadorOrderBy.ASCENDENTE);
			paisesTr = getApiUI().obtenerPaises(null, null, clob);

			for (TrPais p : paisesTr) {
				paises.add(new PaisTrewaImpl(p, getApiUI()));
			}

		} catch (TrException e) {
			// Errors are printed and rethrown as a BusinessException.
			e.printStackTrace();
			throw new BusinessException(e.getMessage());
		}
		return paises;
	}

	@Override
	public List<ITipoVia> obtenerTiposDeVia() throws BusinessException {
		List<ITipoVia> result = new ArrayList<ITipoVia>();

		try {
			TrTipoVia[] tiposDeVia = getApiUI().obtenerTiposVia(null, null, null);
			for (TrTipoVia tipoDeVia : tiposDeVia) {
				result.add(new TipoViaTrewaImpl(tipoDeVia, getApiUI()));
			}
			return result;
		} catch (TrException e) {
			throw new BusinessException("trewa.error.obtencion_tipo_via");
		}

	}

	@Override
	public List<ITipoIdentificador> obtenerTiposDeIdentificador() throws BusinessException {

		return obtenerTiposDeIdentificador(null);
	}
	
	@Override
	public List<ITipoIdentificador> obtenerTiposDeIdentificador(String jndiTrewa) throws BusinessException {

		List<ITipoIdentificador> result = new ArrayList<ITipoIdentificador>();

		try {
			TrTipoIdentificador[] tiposDeIdentificador = getApiUI(jndiTrewa,null).obtenerTiposIdentificador(
					null, null);
			for (TrTipoIdentificador tipoDeIdentificador : tiposDeIdentificador) {
				result.add(new TipoIdentificadorTrewaImpl(tipoDeIdentificador));
			}
			return result;
		} catch (TrException e) {
			throw new BusinessException("trewa.error.obtencion_tipos_identificador");
		}

	}

   /**
	* Método particularizado para el plugin de personas fisicas.
	*/
	@Override
	public List<ITipoIdentificador> obtenerTiposDeIdentificadorPersonaFisica() throws BusinessException {

		List<ITipoIdentificador> result = new ArrayList<ITipoIdentificador>();
		ClausulaWhere cw = new ClausulaWhere();
		cw.addExpresion(TrTipoIdentificador.CAMPO_TIPOIDENT, OperadorWhere.OP_IGUAL, "F");
		try {
			TrTipoIdentificador[] tiposDeIdentificador = getApiUI().obtenerTiposIdentificador(cw,
					null);
			for (TrTipoIdentificador tipoDeIdentificador : tiposDeIdentificador) {
				result.add(new TipoIdentificadorTrewaImpl(tipoDeIdentificador));
			}
			return result;
		} catch (TrException e) {
			throw new BusinessException("trewa.error.obtencion_tipos_identificador");
		}

	}

	/**
	 * Método particularizado para el plugin de representante.
	 */
	@Override
	public List<ITipoIdentificador> obtenerTiposDeIdentificadorPersonaJuridica() throws BusinessException {

		List<ITipoIdentificador> result = new ArrayList<ITipoIdentificador>();
		ClausulaWhere cw = new ClausulaWhere();
		cw.addExpresion(TrTipoIdentificador.CAMPO_TIPOIDENT, OperadorWhere.OP_IGUAL, "J");
		try {
			TrTipoIdentificador[] tiposDeIdentificador = getApiUI().obtenerTiposIdentificador(cw,
					null);
			// Si no hay tipos de identificador jurídicos se usa el NIF
			if(tiposDeIdentificador == null || tiposDeIdentificador.length == 0){
				cw = new ClausulaWhere();
				cw.addExpresion(TrTipoIdentificador.CAMPO_CODTIPOIDENT, OperadorWhere.OP_IGUAL, "NIF");
				tiposDeIdentificador = getApiUI().obtenerTiposIdentificador(cw,null);
			}
			
			for (TrTipoIdentificador tipoDeIdentificador : tiposDeIdentificador) {
				result.add(new TipoIdentificadorTrewaImpl(tipoDeIdentificador));
			}
			return result;
		} catch (TrException e) {
			throw new BusinessException("trewa.error.obtencion_tipos_identificador");
		}

	}	
	
	@Override
	public ITipoIdentificador obtenerTipoDeIdentificadorPorAbr(String Abreviatura) throws BusinessException {

		ClausulaWhere cw = new ClausulaWhere();
		cw.addExpresion(TrTipoIdentificador.CAMPO_CODTIPOIDENT, OperadorWhere.OP_IGUAL, Abreviatura);
		try {
			TrTipoIdentificador[] tiposDeIdentificador = getApiUI().obtenerTiposIdentificador(cw,
					null);
			// Takes the first match. An abbreviation with no match throws
			// ArrayIndexOutOfBoundsException instead of returning null.
			return new TipoIdentificadorTrewaImpl(tiposDeIdentificador[0]);
		} catch (TrException e) {
			throw new BusinessException("trewa.error.obtencion_tipos_identificador");
		}

	}	
	
	/**
	 * Obtiene los municipios a través de la provincia dada.
	 * 
	 * @param provincia
	 * @return una vista sobre la entidad TrMunicipio de trewa
	 * @throws BusinessException
	 */
	@Override
	public List<IMunicipio> obtenerMunicipios(IProvincia provincia) throws BusinessException {

		List<IMunicipio> result = new ArrayList<IMunicipio>();
		ClausulaOrderBy co = new ClausulaOrderBy();
		co.addExpresion(TrMunicipio.CAMPO_NOMBRE, OperadorOrderBy.ASCENDENTE);
		try {
			// provincia must be non-null. The municipios come back ordered by name.
			TrMunicipio[] municipios = getApiUI().obtenerMunicipios(null, provincia.getCodigo(),
					null, co);
			if (null != municipios) {
				for (TrMunicipio municipio : municipios) {
					result.add(new MunicipioTrewaImpl(municipio, getApiUI()));
				}
			}
			return result;
		} catch (TrException e) {
			throw new BusinessException("trewa.error.obtencion_municipios");
		}

	}
	
	@Override
	public List<IMunicipio> obtenerMunicipios(String identificadorMunicipio) {

		List<IMunicipio> result = new ArrayList<IMunicipio>();
		try {
			TrMunicipio[] municipios = getApiUI().obtenerMunicipios(identificadorMunicipio, null, null, null);
			for (TrMunicipio municipio : municipios) {
				result.add(new MunicipioTrewaImpl(municipio, getApiUI()));
			}
		} catch (TrException e) {
			// Errors are printed and rethrown unchecked.
			e.printStackTrace();
			throw new IllegalStateException(e.getMessage(), e);
		}
		return result;		
	}
	
	@Override
	public List<IProvincia> obtenerProvincias(String identificadorProvincia) throws BusinessException {

		List<IProvincia> result = new ArrayList<IProvincia>();
		TrProvincia[] listaProvincias = null;
		ClausulaWhere cw = new ClausulaWhere();
		// An empty or null identificador adds no filter, so every provincia is returned, ordered
		// by name.
		if (null != identificadorProvincia && !"".equals(identificadorProvincia)) {
			cw.addExpresion(TrProvincia.CAMPO_CODPROVINCIA, OperadorWhere.OP_IGUAL,
					identificadorProvincia);
		}
		try {
			ClausulaOrderBy co = new ClausulaOrderBy();
			co.addExpresion(TrProvincia.CAMPO_NOMBRE, OperadorOrderBy.ASCENDENTE);
			listaProvincias = getApiUI().obtenerProvincias(null, cw, co);
			if (listaProvincias != null && listaProvincias.length > 0) {
				for (TrProvincia p : listaProvincias) {
					result.add(new ProvinciaTrewaImpl(p, getApiUI()));
				}
			}
			return result;
		} catch (TrException e) {
			throw new BusinessException("trewa.error.obtencion_provincias");
		}
	}
	
	/**
	 * trae según un código determinado una colección de IInteresado.
	 * 
	 * @param codigoInteresado
	 * @return result
	 * @throws BusinessException
	 */
	@Override
	public List<IInteresado> obtenerInteresados(String codigoInteresado) throws BusinessException {

		List<IInteresado> listaInteresados = new ArrayList<IInteresado>();
		ClausulaWhere cw = new ClausulaWhere();
		// An empty or null code adds no filter, so every interesado is returned.
		if (null != codigoInteresado && !"".equals(codigoInteresado)) {
			cw.addExpresion(TrInteresado.CAMPO_REFINTERESADO, OperadorWhere.OP_IGUAL,
					codigoInteresado);
		}
		try {
			TrInteresado[] interesados = getApiUI().obtenerInteresados(cw, null);
			if (null != interesados) {
				for (TrInteresado trInteresado : interesados) {
					listaInteresados.add(new InteresadoImpl(trInteresado));
				}
			}
			return listaInteresados;
		} catch (TrException e) {
			throw new BusinessException("trewa.error.obteniendo_interesados");
		}
	}
	
	/**
	 * encuentra Interesado por tipo e identificador.
	 * @param tipoIdentificador
	 * @param identificador
	 * @return La colección devuelta contiene un interesado.
	 * @throws BusinessException
	 */
	@Override
	public Collection<IInteresado> obtenerInteresado(String tipoIdentificador, String identificador)
			throws BusinessException {

		Collection<IInteresado> result = new HashSet<IInteresado>();
		ClausulaWhere cw = null;

		// Both the type and the identificador must be non-empty for the AND clause to be built.
		// Otherwise a null clause is passed to trewa.
		if (null != tipoIdentificador && !"".equals(tipoIdentificador) && null != identificador
				&& !"".equals(identificador)) {
			ClausulaWhere busquedaPorTipoIdentificador = new ClausulaWhere();
			busquedaPorTipoIdentificador.addExpresion(TrInteresado.CAMPO_TIPOIDENT,
					OperadorWhere.OP_IGUAL, tipoIdentificador);
			ClausulaWhere busquedaPorIdentificador = new ClausulaWhere();
			busquedaPorIdentificador.addExpresion(TrInteresado.CAMPO_NUMIDENT,
					OperadorWhere.OP_IGUAL, identificador);
			cw = new ClausulaWhere(OperadorLogico.AND);
			cw.addExpresion(busquedaPorTipoIdentificador);
			cw.addExpresion(busquedaPorIdentificador);
		}
		try {
			TrInteresado[] interesados = getApiUI().obtenerInteresados(cw, null);
			if (null != interesados) {
				for (TrInteresado trInteresado : interesados) {
					result.add(new InteresadoImpl(trInteresado));
				}
			}
			return result;
		} catch (TrException e) {
			throw new BusinessException("trewa.error.obteniendo_interesados");
		}
	}
	
	/**
	 * encuentra Interesado por número identificador.
	 * @param numeroIdentificador
	 * @return La colección devuelta contiene un interesado.
	 * @throws BusinessException
	 */
	@Override
	public Collection<IInteresado> obtenerInteresadoPorIdentificador(String numeroIdentificador)
			throws BusinessException {
		Collection<IInteresado> result = new HashSet<IInteresado>();
		ClausulaWhere cw = new ClausulaWhere();
		// An empty or null identificador adds no filter, so every interesado is returned.
		if (null != numeroIdentificador && !"".equals(numeroIdentificador)) {
			cw.addExpresion(TrInteresado.CAMPO_NUMIDENT, OperadorWhere.OP_IGUAL,
					numeroIdentificador);
		}
		try {
			TrInteresado[] interesados = getApiUI().obtenerInteresados(cw, null);
			if (null != interesados) {
				for (TrInteresado trInteresado : interesados) {
					result.add(new InteresadoImpl(trInteresado));
				}
			}
			return result;
		} catch (TrException e) {
			throw new BusinessException("trewa.error.obteniendo_interesados");
		}
	}
	
	/**
	 * Obtiene el contacto marcado por defecto de un interesado.
	 * 
	 * @param idInteresado
	 * @return
	 * @throws BusinessException
	 * @throws TrException
	 */
	@Override
	public IDatosInteresado obtenerDatosContactoInteresado(String idInteresado)
			throws BusinessException, TrException {

		IDatosInteresado result = null;
		
		int i = 0;
		int tam = 0;

		// idInteresado must be a decimal number. Otherwise BigDecimal throws
		// NumberFormatException, which is not converted to a BusinessException.
		TpoPK id = new TpoPK(new BigDecimal(idInteresado));

		try {
			TrDatosContacto[] datosContacto = getApiUI().obtenerDatosContactoInteresado(id, null,
					null);

			if (null != datosContacto) {
				tam = datosContacto.length;
				while (i < tam) {
					// Returns the first contact flagged PORDEFECTO "S", or null when there is
					// none.
					if (datosContacto[i].getPORDEFECTO().equals("S")) {
						result = new DatosInteresadoImpl(datosContacto[i], getSistema(), getUsuario(), getIDServicio());
						return result;
					}
					i++;
				}
				return result;

			} else {
				return result;
			}
		} catch (TrException e) {
			throw new BusinessException("trewa.error.obteniendo_interesados");
		}

	}
	
	/**
	 * Obtiene el contacto especifico de un interesado.
	 * 
	 * @param idInteresado
	 * @param idDatosContacto
	 * @return
	 * @throws BusinessException
	 * @throws TrException
	 */
	@Override
	public IDatosInteresado obtenerDatosContactoEspecifico(String idInteresado, String idDatosContacto)
			throws BusinessException, TrException {

		IDatosInteresado result = null;
		
		int i = 0;
		int tam = 0;

		TpoPK id = new TpoPK(new BigDecimal(idInteresado));

		try {
			TrDatosContacto[] datosContacto = getApiUI().obtenerDatosContactoInteresado(id, null,
					null);

			if (null != datosContacto) {
				tam = datosContacto.length;
				while (i < tam) {
					// The keys are compared through TpoPK equality. idDatosContacto must be a
					// decimal number. Returns null when no contact matches.
					if (datosContacto[i].getREFDATOCONT().equals(new TpoPK(new BigDecimal(idDatosContacto)))) {
						result = new DatosInteresadoImpl(datosContacto[i], getSistema(), getUsuario(), getIDServicio());
						return result;
					}
					i++;
				}
				return result;

			} else {
				return result;
			}
		} catch (TrException e) {
			throw new BusinessException("trewa.error.obteniendo_interesados");
		}

	}

	/**
	 * Se confirma la última operación.
	 * 
	 * @return
	 */
	@Override
	public Boolean confimarOperacion() {
		boolean autocommit = this.getApiUI().getAutoCommit();
		// Auto-commit is switched on only for this commit, and the caller's previous setting is
		// then restored.
		this.getApiUI().setAutoCommit(true);
		boolean res = this.getApiUI().commit();
		this.getApiUI().setAutoCommit(autocommit);
		return res;
	}

	/**
	 * Deshace la última operación.
	 * 
	 * @return
	 */
	@Override
	public Boolean deshacerOperacion() {
		return this.getApiUI().rollback();
	}

	/**
	 * @return the numeradorService
	 */
	public INumeradorService getNumeradorService() {
		return numeradorService;
	}

	/**
	 * @param numeradorService the numeradorService to set
	 */
	public void setNumeradorService(INumeradorService numeradorService) {
		this.numeradorService = numeradorService;
	}

	@Override
	public ILogService getLogService() {
		return super.getLogService();
	}

	@Override
	public void setLogService(ILogService logService) {
		super.setLogService(logService);
	}

	/**
	 * @return the indexacionService
	 */
	public IIndexacionService getIndexacionService() {
		return indexacionService;
	}

	/**
	 * @param indexacionService the indexacionService to set
	 */
	public void setIndexacionService(IIndexacionService indexacionService) {
		this.indexacionService = indexacionService;
	}

	/**
	 * @return the gestionRelacionInteresadoService
	 */
	public IGestionRelacionInteresadoService getGestionRelacionInteresadoService() {
		return gestionRelacionInteresadoService;
	}

	/**
	 * @param gestionRelacionInteresadoService the gestionRelacionInteresadoService to set
	 */
	public void setGestionRelacionInteresadoService(
			IGestionRelacionInteresadoService gestionRelacionInteresadoService) {
		this.gestionRelacionInteresadoService = gestionRelacionInteresadoService;
	}
	
}
