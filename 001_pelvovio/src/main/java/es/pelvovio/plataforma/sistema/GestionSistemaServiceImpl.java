/*
 * Reads systems from the Trewa UI API returned by the inherited getApiUI accessors and wraps each
 * TrSistema in a SistemaTrewa built with the current system, user and service id. The list methods
 * ask for every row ordered by CAMPO_REFSTMA ascending. The lookup methods filter by primary key
 * or by CAMPO_CODSTMA and return null unless exactly one row comes back. The PorPerfil variants
 * get the API for a given connection profile instead of the default one. Any TrException is
 * rethrown as a BusinessException with one fixed message key, and commit and rollback are
 * delegated to the default API.
 */
package es.pelvovio.plataforma.sistema;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.sistema.IGestionSistemasService;

import java.util.ArrayList;
import java.util.List;

import trewa.bd.sql.ClausulaOrderBy;
import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorOrderBy;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrSistema;
import trewa.exception.TrException;

public class GestionSistemaServiceImpl extends ConfiguracionTramitacionServiceImpl
		implements IGestionSistemasService {

	public List<ISistema> obtenerSistemas() throws BusinessException {
		List<ISistema> listaSistemas = new ArrayList<>();
		
		ClausulaOrderBy co = new ClausulaOrderBy();
		co.addExpresion(TrSistema.CAMPO_REFSTMA, OperadorOrderBy.ASCENDENTE);
		
		try {
			// No key and no where clause are passed, so only the ordering shapes the query.
			TrSistema[] trSistemas = getApiUI().obtenerSistemas(null, null, co);
			
			// A null array gives an empty list, so callers never receive null.
			if(trSistemas != null) {
				for (TrSistema o : trSistemas) {
					ISistema sis = new SistemaTrewa(o, getSistema(), getUsuario(), getIDServicio());
					listaSistemas.add(sis);
				}
			}
			
		} catch (TrException e) {
			
			throw new BusinessException("MENS_TREWA_0039_ERROR_RECUPERANDO_SISTEMAS_TREWA");
			
		}
		
		return listaSistemas;
	}
	
	public List<ISistema> obtenerSistemasPorPerfil(String perfilConexion) throws BusinessException {
		List<ISistema> listaSistemas = new ArrayList<>();
		
		ClausulaOrderBy co = new ClausulaOrderBy();
		co.addExpresion(TrSistema.CAMPO_REFSTMA, OperadorOrderBy.ASCENDENTE);
		
		try {
			// Same query as obtenerSistemas, but against the API for the given connection profile;
			// the second argument is passed as null.
			TrSistema[] trSistemas = getApiUI(perfilConexion, null).obtenerSistemas(null, null, co);
			
			if(trSistemas != null) {
				for (TrSistema o : trSistemas) {
					ISistema sis = new SistemaTrewa(o, getSistema(), getUsuario(), getIDServicio());
					listaSistemas.add(sis);
				}
			}
			
		} catch (TrException e) {
			
			throw new BusinessException("MENS_TREWA_0039_ERROR_RECUPERANDO_SISTEMAS_TREWA");
			
		}
		
		return listaSistemas;
	}
	
	@Override
	public ISistema obtenerSistemaPorPerfil(String perfilConexion, String refSistema) throws BusinessException {
		ISistema sistemaEncontrado = null;
		
		try {
			// A null reference skips the query and the method returns null.
			if(refSistema != null) {
				
				TrSistema[] trSistemas = getApiUI(perfilConexion, null).obtenerSistemas(new TpoPK(refSistema), null, null);
				// Zero rows and several rows are treated alike: two matches still give null.
				if (trSistemas != null && trSistemas.length == 1) {
					sistemaEncontrado = new SistemaTrewa(trSistemas[0], getSistema(), getUsuario(), getIDServicio());
				}
			}
		} catch (TrException e) {
			throw new BusinessException("MENS_TREWA_0039_ERROR_RECUPERANDO_SISTEMAS_TREWA");
		}
		
		return sistemaEncontrado;
	}
	
	@Override
	public ISistema obtenerSistema(String refSistema) throws BusinessException {
		ISistema sistemaEncontrado = null;
		
		try {
			if(refSistema != null) {
				
				TrSistema[] trSistemas = getApiUI().obtenerSistemas(new TpoPK(refSistema), null, null);
				if (trSistemas != null && trSistemas.length == 1) {
					sistemaEncontrado = new SistemaTrewa(trSistemas[0], getSistema(), getUsuario(), getIDServicio());
				}
			}
		} catch (TrException e) {
			throw new BusinessException("MENS_TREWA_0039_ERROR_RECUPERANDO_SISTEMAS_TREWA");
		}
		
		return sistemaEncontrado;
	}

	@Override
	public ISistema obtenerSistemaPorCodigo(String codSistema) throws BusinessException {
		ISistema sistemaEncontrado = null;
		
		try {
			// No ordering is set here, since at most one result is accepted.
			if(codSistema != null) {
				
				ClausulaWhere cw = new ClausulaWhere();
				cw.addExpresion(TrSistema.CAMPO_CODSTMA, OperadorWhere.OP_IGUAL, codSistema);
				TrSistema[] trSistemas = getApiUI().obtenerSistemas(null, cw, null);
				if (trSistemas != null && trSistemas.length == 1) {
					sistemaEncontrado = new SistemaTrewa(trSistemas[0], getSistema(), getUsuario(), getIDServicio());
				}
			}
		} catch (TrException e) {
			throw new BusinessException("MENS_TREWA_0039_ERROR_RECUPERANDO_SISTEMAS_TREWA");
		}
		
		return sistemaEncontrado;
	}

	@Override
	public Boolean confimarOperacion() {
		// Hacemos commit de todo forzosamente 
		boolean autocommit = getApiUI().getAutoCommit();
		// Autocommit is forced on for the commit, then the previous flag is put back so the
		// caller's transaction mode is unchanged afterwards.
		getApiUI().setAutoCommit(true);
		boolean res = getApiUI().commit();
		getApiUI().setAutoCommit(autocommit);
		return res;
	}

	@Override
	public Boolean deshacerOperacion() {
		return getApiUI().rollback();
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
