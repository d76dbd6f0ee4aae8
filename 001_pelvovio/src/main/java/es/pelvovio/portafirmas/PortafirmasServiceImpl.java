package es.pelvovio.portafirmas;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.IConfiguracionSistemaService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.portafirmas.IPortafirmasService;
import es.pelvovio.plataforma.service.usuarios.IEmpleado;
import es.pelvovio.plataforma.service.usuarios.IFirmante;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import trewa.bd.sql.ClausulaOrderBy;
import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorOrderBy;
import trewa.bd.tpo.TpoDate;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.tpo.TrParametro;
import trewa.bd.trapi.tpo.TrParametroVariable;
import trewa.bd.trapi.trapiadm.TrAPIADM;
import trewa.bd.trapi.trapiui.tpo.TrAccionDocumentoPortafirmas;
import trewa.bd.trapi.trapiui.tpo.TrDocumentoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrEmpleado;
import trewa.bd.trapi.trapiui.tpo.TrVariable;
import trewa.exception.TrException;

/**
 * Implementación del interfaz IPortafirmasService
 */
public class PortafirmasServiceImpl extends ConfiguracionTramitacionServiceImpl
		implements IPortafirmasService {

	/**
	 * Servicio de configuración
	 */
	private IConfiguracionSistemaService confService;

	/**
	 * Servicio de log
	 */
	private ILogService logService;

	/**
	 * API de administración
	 */
	private TrAPIADM apiAdministracion;

	/**
	 * Constructor por defecto de la implementación del servicio de
	 * portafirmas
	 */
	public PortafirmasServiceImpl() {

	}

	/**
	 * Constructor del servicio de portafirmas
	 *
	 * @param confService
	 * @param logService
	 */
	public PortafirmasServiceImpl(IConfiguracionSistemaService confService, ILogService logService) {
		this.confService = confService;
		this.logService = logService;
	}

	/**
	 * Recupera los tipos posibles de documentos
	 *
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public Map<String, String> obtenerTiposDocumentos()
			throws BusinessException {

		// Each type name is both key and value, so the map works as a set of names, and duplicate
		// names collapse into one entry.
		Map<String, String> tiposDocumentos = new HashMap<String, String>();
		try {

			String[] tipos = this.getApiUI().obtenerTiposDocumentoPortafirmas();
			for (int i = 0; i < tipos.length; i++) {
				tiposDocumentos.put(tipos[i], tipos[i]);
			}
			return tiposDocumentos;

		} catch (TrException e) {
			// The TrException is not kept as a cause; callers see only the message key.
			throw new BusinessException("MENS_TREWA_0008_ERROR_OBTENIENDO_TIPO_DOCUMENTO");
		}
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public boolean coincideFirmantes(IFirmante firmante, IEmpleado empleado) {
		// The match is by work post code only. A null post code on the employee throws, and a null
		// one on the signer gives false.
		String ptoF = firmante.getFirmante().getPuestoTrabajo();
		String ptoE = ((TrEmpleado) empleado.getInstanciaEnMotorTramitacion())
				.getPTOTRABAJO().getCODPTOTRAB();
		return ptoE.equals(ptoF);
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void firmarDocumento(String refDoc) throws BusinessException {
		try {
			// A TrException surfaces as a BusinessException with an empty message and no cause.
			this.getApiUI().firmarDocumento(new TpoPK(refDoc), null, null, null,
					null, "N", null, null);
		} catch (TrException tre) {
			throw new BusinessException("");
		}
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void firmarDocumento(String refDoc, String puesto, String uor)
			throws BusinessException {

		try {
			// This variant adds the post and the organic unit. uor is wrapped as a TpoPK, so it
			// must be a reference the API can resolve.
			this.getApiUI().firmarDocumento(new TpoPK(refDoc), null, puesto,
					new TpoPK(uor), null, "N", null, null);
		} catch (TrException e) {
			throw new BusinessException("");
		}
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void firmarDocumento(String refDoc, String puesto, String uor,
			String usur) throws BusinessException {

		try {
			// Same as the previous variant plus the user, and the trace is printed before
			// wrapping.
			this.getApiUI().firmarDocumento(new TpoPK(refDoc), null, puesto,
					new TpoPK(uor), usur, "N", null, null);
		} catch (TrException e) {
			e.printStackTrace();
			throw new BusinessException("");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * es.pelvovio.plataforma.service.portafirmas.IPortafirmasService
	 * #enviarDocumentoExpediente
	 * (es.pelvovio.plataforma.service.documentacion.IDocumento,
	 * java.lang.String, java.lang.String, boolean, boolean, java.lang.String[],
	 * java.sql.Timestamp, java.sql.Timestamp, java.lang.String,
	 * java.lang.String, java.lang.String, java.lang.String,
	 * java.math.BigDecimal, java.lang.String)
	 */
	@Override
	public void enviarDocumentoExpediente(IDocumento documento,
			String aplicacion, String tipoDocSeleccionado, boolean nemai,
			boolean nnoti, String[] estados, Timestamp fInicio, Timestamp fFin,
			String remit, String email, String refExp, String asunto,
			BigDecimal prioridad, String peticion)
			throws BusinessException {

		// The document's motor instance must be a TrDocumentoExpediente. Each call sends exactly
		// one document.
		TrDocumentoExpediente docExp = (TrDocumentoExpediente) documento
				.getInstanciaEnMotorTramitacion();
		TpoPK idDoc = docExp.getREFDOCEXP();
		TpoPK idDocumentos[] = { idDoc };
		TpoDate trFInicio = new TpoDate(fInicio);
		TpoDate trFFin = new TpoDate(fFin);
		// An empty array, not null, is passed when no actions are sent.
		TrAccionDocumentoPortafirmas[] acciones = new TrAccionDocumentoPortafirmas[0];

		try {
			this.getApiUI().enviaDocumentoExpediente(idDocumentos, aplicacion,
					tipoDocSeleccionado, nemai, nnoti, estados, trFInicio,
					trFFin, remit, email, refExp, asunto, prioridad, peticion,
					acciones);
		} catch (TrException e) {
			// The message has the form "trewa.error.enviar.documento.pfirma:<code>:<message>", so
			// callers can split it on ':'.
			throw new BusinessException(
					"trewa.error.enviar.documento.pfirma:" + e.getErrorCode()
							+ ":" + e.getMessage());

		}
	}

	/**
	 * Sentencia COMMIT de la tabla de firma de documentos
	 * 
	 * @return
	 */
	@Override
	public Boolean confimarOperacion() {

		// The caller's auto-commit setting is saved and put back after the commit, so the
		// transaction mode is the same on return.
		boolean autocommit = this.getApiUI().getAutoCommit();
		this.getApiUI().setAutoCommit(true);
		boolean res = this.getApiUI().commit();
		getApiUI().setAutoCommit(autocommit);

		return res;

	}

	/**
	 * Obtiene el conjunto de las variables de sistema de Trewa cuyo nombre
	 * esté en la lista recibida.
	 * 
	 * @return las variables
	 */
	@Override
	public final List<TrVariable> obtenerVariables(List<String> nombreVariables) {
		List<TrVariable> lista = new LinkedList<TrVariable>();
		List<TrVariable> listaResult = new LinkedList<TrVariable>();
		TrVariable arrayVariables[] = null;

		ClausulaWhere cW = new ClausulaWhere();
		// Filters the query to variables whose name is in the received list.
		cW.addExpresionIn(TrVariable.CAMPO_NOMBRE, nombreVariables);

		try {

			arrayVariables = getApiUI().obtenerVariablesSistema(null, cW, null);
			lista = Arrays.asList(arrayVariables);
			// capturamos las variables
			for (TrVariable variable : lista) {
				// Only variables whose name is in the list are returned, even if the query brings
				// back others.
				if (nombreVariables.contains(variable.getNOMBRE())) {
					listaResult.add(variable);
				}

			}

		} catch (TrException e) {
			// On error the failure is logged and the empty result list is returned instead of an
			// exception.
			getLogService().crearLog(e.getMessage());
		}
		return listaResult;
	}

	/**
	 * Recuperar los parametros de configuración de la variable del sistema
	 * especificado.
	 * 
	 * @param variable
	 *            variable del sistema
	 * @return lista de los parámetros de configuración de la variable.
	 */
	@Override
	public final List<TrParametro> obtenerParametrosPorVariable(
			TrVariable variable) {

		// A null variable throws NullPointerException before any query is made.
		TpoPK idVariable = variable.getREFVARIABLE();
		TrParametro arrayParametros[] = null;
		List lista = new LinkedList<TrParametro>();
		TrParametroVariable parametroVariable = null;

		try {
			// armar la cláusula order by.
			ClausulaOrderBy co = new ClausulaOrderBy();
			// Ascending by order field, so the returned parameters keep their configured sequence.
			co.addExpresion(TrParametroVariable.CAMPO_ORDEN, OperadorOrderBy.ASCENDENTE);

			// obtener parámetros de la variable.
			TrParametroVariable arrayParametrosVariable[] = getApiADM()
					.obtenerParametroVariable(null, idVariable, null, co);

			// Para cada uno obtener mediante su REFPARAM
			// el valor del parámetro.
			if ((arrayParametrosVariable != null)
					&& (arrayParametrosVariable.length > 0)) {

				for (int i = 0; i < arrayParametrosVariable.length; i++) {

					parametroVariable = arrayParametrosVariable[i];

					arrayParametros = getApiADM().obtenerParametro(
							parametroVariable.getPARAMETRO().getREFPARAM(),
							null, null);

					// solo se añade si se devuelve exactamente un parámetro.
					if ((arrayParametros != null)
							&& (arrayParametros.length == 1)) {
						lista.add(arrayParametros[0]);
					}
				}
			}

		} catch (TrException e) {
			// On error the message is logged, and the parameters loaded before the failure are
			// still returned.
			getLogService().crearLog(e.getMessage());
		}
		return lista;
	}

	/**
	 * Recupera el servicio de log.
	 * 
	 * @return
	 */
	@Override
	public ILogService getLogService() {
		return logService;
	}

	/**
	 * Asigna el servicio de log.
	 * 
	 * @param logService
	 */
	@Override
	public void setLogService(ILogService logService) {
		this.logService = logService;
	}

	

}
