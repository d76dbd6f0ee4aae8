/*
 * Looks up constants through the administration API inherited from
 * ConfiguracionTramitacionServiceImpl and wraps each one in a ConstanteTrewa. It overrides the
 * commit, rollback and autocommit methods so they act on the ADM API rather than the UI API the
 * parent uses. desmarcarAutoCommit saves the prior autocommit flag in this class's own field and
 * marcarAutoCommit restores it, so they are meant to be called in that order.
 */
package es.pelvovio.plataforma.constantes;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.constantes.IConstante;
import es.pelvovio.plataforma.service.constantes.IObtenerConstantesService;
import es.pelvovio.plataforma.sistema.ISistema;

import java.util.ArrayList;
import java.util.List;

import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.tpo.TrConstante;
import trewa.exception.TrException;

/**
 * ObtenerConstantesService Implementation.
 */
public class ObtenerConstantesServiceImpl extends
		ConfiguracionTramitacionServiceImpl implements IObtenerConstantesService {

	/**
	 * This field hides the parent's private autocommit. It holds only the flag saved by
	 * desmarcarAutoCommit; the parent's isAutocommit, which recrearApiUI reads, never sees it.
	 */
	private boolean autocommit;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * es.pelvovio.plataforma.service.constantes.IObtenerConstantesService#obtenerConstantes
	 * (es.pelvovio.plataforma.sistema.ISistema, java.lang.String)
	 */
	@Override
	public List<IConstante> obtenerConstantes(ISistema sistema,
			String idConstante) throws BusinessException {
		List<IConstante> listaConstantes = new ArrayList<IConstante>();
		TpoPK pkSistema = null;
		if (sistema != null)
			pkSistema = new TpoPK(sistema.getIdTrewa());

		try {
			// getApiADM() reconnects when needed. Each constant gets the API from a fresh
			// getApiADM() call, which is the same instance unless the connection dropped in
			// between.
			TrConstante[] constantes = getApiADM().obtenerConstante(
					idConstante, pkSistema, null, null);
			// A null result leaves the list empty; the method never returns null.
			if (constantes != null)
				for (TrConstante constante : constantes)
					listaConstantes.add(new ConstanteTrewa(constante,
							getApiADM()));

		} catch (TrException e) {
			// The TrException cause is dropped; only the message key reaches the caller.
			throw new BusinessException("error.obteniendo.constantes.trewa");
		}

		return listaConstantes;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see es.pelvovio.plataforma.service.IConfigurableService#
	 * confimarOperacion()
	 */
	@Override
	public Boolean confimarOperacion() {
		// Saves the current flag, forces autocommit on for the commit, then restores it. This
		// local shadows the field.
		boolean autocommit = getApiADM().getAutoCommit();
		getApiADM().setAutoCommit(true);
		boolean res = getApiADM().commit();
		getApiADM().setAutoCommit(autocommit);
		return res;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see es.pelvovio.plataforma.service.IConfigurableService#
	 * deshacerOperacion ()
	 */
	@Override
	public Boolean deshacerOperacion() {
		return getApiADM().rollback();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see es.pelvovio.plataforma.service.IConfigurableService#
	 * desmarcarAutoCommit ()
	 */
	@Override
	public void desmarcarAutoCommit() {
		autocommit = getApiADM().getAutoCommit();
		getApiADM().setAutoCommit(false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see es.pelvovio.plataforma.service.IConfigurableService#
	 * marcarAutoCommit()
	 */
	@Override
	public void marcarAutoCommit() {
		getApiADM().setAutoCommit(autocommit);
	}
	
	@Override
    public ILogService getLogService() {
        return super.getLogService();
    }
	@Override
    public void setLogService(ILogService logService) {
        super.setLogService(logService);
    }

}
