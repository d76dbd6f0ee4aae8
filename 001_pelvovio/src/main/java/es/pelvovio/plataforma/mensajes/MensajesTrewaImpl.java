/*
 * Reads, addresses and sends user messages through the API returned by getApiUI(), which the
 * parent configuration service supplies. Query methods build a where clause and an order clause,
 * fetch Trewa records and wrap each one in MensajeUsuarioImpl or UsuarioTrewa; every TrException
 * becomes a BusinessException. Sending creates a message tied to an expediente, and
 * confimarOperacion or deshacerOperacion then commit or roll back through the same API.
 */
package es.pelvovio.plataforma.mensajes;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.mensajes.IMensajeService;
import es.pelvovio.plataforma.service.mensajes.IMensajeUsuario;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.usuarios.UsuarioTrewa;

import java.util.ArrayList;
import java.util.List;

import trewa.bd.sql.ClausulaOrderBy;
import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorOrderBy;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.tpo.TpoDate;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrMensaje;
import trewa.bd.trapi.trapiui.tpo.TrUsuario;
import trewa.exception.TrException;

/**
 * Implementación de los servicios de gestión de mensajes directamente con la
 * máquina de trámites.
 * 
 * @see IMensajeService
 *
 */
public class MensajesTrewaImpl extends ConfiguracionTramitacionServiceImpl
	implements IMensajeService {

	/**
	 * @see IMensajeService#obtenerMensaje(java.lang.String)
	 */
	public List<IMensajeUsuario> obtenerMensaje(String referencia)
		throws BusinessException {
		List<IMensajeUsuario> result = new ArrayList<IMensajeUsuario>();

		// Matches on reference equality; the order clause stays empty, so rows come back in
		// whatever order the API returns them.
		ClausulaWhere where = new ClausulaWhere();
		where.addExpresion(TrMensaje.CAMPO_REFMENSAJE, OperadorWhere.OP_IGUAL,
			referencia);
		ClausulaOrderBy order = new ClausulaOrderBy();

		try {
			TrMensaje[] mensajes = getApiUI().obtenerMensajesUsuario(where, order);
			if (mensajes != null && mensajes.length > 0) {
				for (TrMensaje m : mensajes) {
					// Wrappers get a null system, user and service id, so getExpediente on them
					// builds an ExpedienteTrewa from those nulls.
					result.add(new MensajeUsuarioImpl(m, null, null, null));
				}
			}
			// A null or empty result array yields an empty list, never null.
			return result;
		} catch (TrException e) {
			throw new BusinessException(e.getMessage());
		}
	}

	/**
	 * 
	 * @see IMensajeService#obtenerMensajes()
	 */
	public List<IMensajeUsuario> obtenerMensajes()
		throws BusinessException {
		List<IMensajeUsuario> result = new ArrayList<IMensajeUsuario>();
		ClausulaWhere where = new ClausulaWhere();
		ClausulaOrderBy order = new ClausulaOrderBy();
		// No filter is set, and the newest messages come first because FECHA is sorted descending.
		order.addExpresion(TrMensaje.CAMPO_FECHA, OperadorOrderBy.DESCENDENTE);

		try {
			TrMensaje[] mensajes = getApiUI().obtenerMensajesUsuario(where, order);
			if (mensajes != null) {
				for (TrMensaje m : mensajes) {
					result.add(new MensajeUsuarioImpl(m, null, null, null));
				}
			}
			return result;
		} catch (TrException e) {
			throw new BusinessException(e.getMessage());
		}
	}

	/**
	 * @throws BusinessException
	 * @see IMensajeService#obtenerDestinatarios(String, String, String, String)
	 */
	public List<IUsuario> obtenerDestinatarios(String nombre, String ap1,
			String ap2, String numIdent)
		throws BusinessException {
		List<IUsuario> result = new ArrayList<IUsuario>();

		ClausulaWhere cw = new ClausulaWhere();

		// Each filter is added only when its value is neither null nor empty, as a
		// case-insensitive LIKE; with all four blank the clause has no expressions.
		if (!"".equals(nombre) && nombre != null) {
			cw.addExpresion(TrUsuario.CAMPO_NOMBRE,
				OperadorWhere.OP_LIKE_IGNORE_CASE, nombre);
		}
		if (!"".equals(ap1) && ap1 != null) {
			cw.addExpresion(TrUsuario.CAMPO_APELLIDO1,
				OperadorWhere.OP_LIKE_IGNORE_CASE, ap1);
		}
		if (!"".equals(ap2) && ap2 != null) {
			cw.addExpresion(TrUsuario.CAMPO_APELLIDO2,
				OperadorWhere.OP_LIKE_IGNORE_CASE, ap2);
		}
		if (!"".equals(numIdent) && numIdent != null) {
			cw.addExpresion(TrUsuario.CAMPO_IDENTIFICADOR,
				OperadorWhere.OP_LIKE_IGNORE_CASE, numIdent);
		}

		try {
			TrUsuario[] usuariosTrewa = getApiUI().obtenerUsuarios(null, cw, null);
			if (usuariosTrewa != null) {
				for (TrUsuario o : usuariosTrewa) {
					result.add(new UsuarioTrewa(o, getApiUI()));
				}
			}
			return result;
		} catch (TrException e) {
			// The TrException message is dropped, so callers see only this fixed key.
			throw new BusinessException("MENS_TREWA_0045_ERROR_OBTENIENDO_USUARIOS");
		}
	}

	/**
	 * @see IMensajeService#enviarMensaje(String,
	 *      String, IUsuario, IExpediente)
	 * @throws BusinessException
	 */
	public void enviarMensaje(String texto, String prioridad,
			IUsuario usuario, IExpediente expediente)
		throws BusinessException {

		try {
			// The message is stamped with the current date and linked to the expediente's
			// reference as a primary key; usuario and expediente must be non-null because both are
			// dereferenced here.
			getApiUI().crearMensaje(texto, prioridad, usuario.getCodUsuario(),
				null, new TpoDate(), new TpoPK(expediente.getRefExpediente()));
		} catch (TrException e) {
			throw new BusinessException(e.getMessage());
		}
	}

	/**
	 * @see IMensajeService#confimarOperacion()
	 */
	public Boolean confimarOperacion() {
		// The caller's auto-commit mode is saved so it can be restored after the commit, which
		// leaves the API in the mode it had before the call.
		boolean autocommit = getApiUI().getAutoCommit();
		getApiUI().setAutoCommit(true);
		boolean res = getApiUI().commit();
		getApiUI().setAutoCommit(autocommit);
		return res;
	}

	/**
	 * @see IMensajeService#deshacerOperacion()
	 */
	public Boolean deshacerOperacion() {
		// Returns the API's rollback result; auto-commit is not changed here.
		return getApiUI().rollback();
	}

	/**
	 * 
	 * @see es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl#getLogService()
	 */
	public ILogService getLogService() {
		return super.getLogService();
	}

	/**
	 * 
	 * @see es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl#setLogService(es.pelvovio.plataforma.logs.ILogService)
	 */
	public void setLogService(ILogService logService) {
		super.setLogService(logService);
	}

}
