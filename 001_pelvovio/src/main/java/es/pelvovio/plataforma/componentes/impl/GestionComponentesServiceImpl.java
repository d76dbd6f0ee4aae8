/*
 * Reads component definitions and their attribute/value data through the inherited Trewa
 * administration API (getApiADM) or UI API (getApiUI). Each lookup builds a ClausulaWhere that
 * matches one field, either the component name or the component reference, and name lookups take
 * the first match. The ADM-based reads call cerrarApiTramitador when they finish, while the
 * UI-based reads do not. urlDocumentoBus chains these reads: property name, then component, then
 * attribute map, then URL.
 */
package es.pelvovio.plataforma.componentes.impl;

import es.pelvovio.plataforma.componentes.ComponenteTrewa;
import es.pelvovio.plataforma.componentes.DatoComponenteTrewa;
import es.pelvovio.plataforma.componentes.interfaces.IComponente;
import es.pelvovio.plataforma.componentes.interfaces.IDatosComponente;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.IConfiguracionSistemaService;
import es.pelvovio.plataforma.service.componentes.IGestionComponentesService;
import es.pelvovio.plataforma.util.Resources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.trapi.tpo.TrComponente;
import trewa.bd.trapi.tpo.TrDatoComponente;
import trewa.exception.TrException;

public class GestionComponentesServiceImpl extends
		ConfiguracionTramitacionServiceImpl implements IGestionComponentesService {
	private IConfiguracionSistemaService confSistemaService;
	
	/**
	 * Lists the data rows whose component reference equals componente.getReferencia() and wraps
	 * each one in a DatoComponenteTrewa. A null result from the API gives an empty list, and a
	 * TrException becomes a BusinessException with key error.obteniendo.datos.componente.
	 */
	@SuppressWarnings("unchecked")
	public List<IDatosComponente> obtenerDatosComponente(IComponente componente) throws BusinessException {
		List<IDatosComponente> datosComponente = new ArrayList<IDatosComponente>();
		ClausulaWhere filtroPorComponente = new ClausulaWhere();
		filtroPorComponente.addExpresion(TrDatoComponente.CAMPO_REFCOMP,
				OperadorWhere.OP_IGUAL, componente.getReferencia());
		try {
			TrDatoComponente[] trDatosComponente = getApiADM().obtenerDatoComponente(null, filtroPorComponente, null);
			if(trDatosComponente!= null){
				for(TrDatoComponente datoComponente:trDatosComponente){
					datosComponente.add(new DatoComponenteTrewa(datoComponente));
				}
			}
		} catch (TrException e) {
			cerrarApiTramitador();
			throw new BusinessException("error.obteniendo.datos.componente");
		}finally{
			cerrarApiTramitador();
		}
		return datosComponente;
	}
	
	/**
	 * Runs the same query as obtenerDatosComponente but flattens the rows to attribute to value.
	 * When an attribute appears more than once, the last row returned wins.
	 */
	public Map<String, String> obtenerMapaDatosComponente(IComponente componente) throws BusinessException {
		Map<String, String> mapaDatosComponente = new HashMap<String, String>();
		ClausulaWhere filtroPorComponente = new ClausulaWhere();
		filtroPorComponente.addExpresion(TrDatoComponente.CAMPO_REFCOMP,
				OperadorWhere.OP_IGUAL, componente.getReferencia());
		try {
			TrDatoComponente[] trDatosComponente = getApiADM().obtenerDatoComponente(null, filtroPorComponente, null);
			if(trDatosComponente!= null){
				// IP is put in before the rows, so a stored attribute named IP overwrites it. When
				// the API returns null the map stays empty and has no IP entry.
				mapaDatosComponente.put("IP", componente.getIP());
				for(TrDatoComponente datoComponente:trDatosComponente){
					mapaDatosComponente.put(datoComponente.getATRIBUTO(), datoComponente.getVALOR());
				}
			}
		} catch (TrException e) {
			cerrarApiTramitador();
			throw new BusinessException("error.obteniendo.datos.componente");
		}finally{
			cerrarApiTramitador();
		}
		return mapaDatosComponente;
	}
	
	/**
	 * Returns the first component whose name equals nombreComponente, or null when none matches.
	 * cerrarApiTramitador runs before ComponenteTrewa is built with whatever getApiADM() returns
	 * at that point, and runs again in finally.
	 */
	public IComponente obtenerComponente(String nombreComponente) throws BusinessException {	
		ClausulaWhere cw = new ClausulaWhere();
		cw.addExpresion(TrComponente.CAMPO_NOMBRE, OperadorWhere.OP_IGUAL, nombreComponente);
		TrComponente[] componentes = null;
		try {
			componentes = getApiADM().obtenerComponente(null, cw, null);
			if(componentes == null || componentes.length <= 0) return null;
			cerrarApiTramitador();
			return new ComponenteTrewa(componentes[0], getApiADM());
		} catch (TrException e) {
			cerrarApiTramitador();
			throw new BusinessException("error.obteniendo.componente",e.getMessage());
		}finally{
			cerrarApiTramitador();
		}
	}
	
	/**
	 * Looks up the component named by the property Nombre_componente_bus. If that name is unknown
	 * it returns an empty map, never null, so callers need no null check.
	 */
	private Map<String,String> obtenerDatosBUS() throws BusinessException{
		Map<String,String>  datosBus = new HashMap<String, String>();
		IComponente componente = obtenerComponente(Resources.getPropiedad("Nombre_componente_bus"));
		if(componente!=null){
			datosBus = obtenerMapaDatosComponente(componente);
		} 
		return datosBus;
	}
	
	public String urlDocumentoBus() throws BusinessException{
		StringBuilder urlDocumento = new StringBuilder();
		try {
			Map<String,String> datosBus = obtenerDatosBUS();
			if(datosBus.get("DOCUMENTOS") != null){
				urlDocumento.append(datosBus.get("PROTOCOLO"));
				urlDocumento.append("://");
				urlDocumento.append(datosBus.get("IP"));
				urlDocumento.append(datosBus.get("DOCUMENTOS"));
			}
		} catch (BusinessException e) {
			throw new BusinessException("error.obteniendo.url.documento.bus");
		}
		return urlDocumento.toString(); 
	}
	
	/**
	 * UI-API variant that returns the raw trapiui TrComponente for the first name match, or null.
	 * It does not call cerrarApiTramitador.
	 */
	public trewa.bd.trapi.trapiui.tpo.TrComponente obtenerComponentePorNombre(String nombreComponente) throws BusinessException{
		ClausulaWhere cw = new ClausulaWhere();
		cw.addExpresion(TrComponente.CAMPO_NOMBRE, OperadorWhere.OP_IGUAL, nombreComponente);
		trewa.bd.trapi.trapiui.tpo.TrComponente[] componentes = null;
		try {
			componentes = getApiUI().obtenerComponentes(null, cw, null);
			if(componentes == null || componentes.length <= 0) return null;
			return componentes[0];
		} catch (TrException e) {
			throw new BusinessException("error.obteniendo.componente",e.getMessage());
		}
	}
	
	/**
	 * Takes a raw reference string and reads through the UI API. Unlike the IComponente overload,
	 * it adds no IP entry and does not call cerrarApiTramitador.
	 */
	public Map<String, String> obtenerMapaDatosComponente(String refComponente) throws BusinessException {
		Map<String, String> mapaDatosComponente = new HashMap<String, String>();
		ClausulaWhere filtroPorComponente = new ClausulaWhere();
		filtroPorComponente.addExpresion(TrDatoComponente.CAMPO_REFCOMP,
				OperadorWhere.OP_IGUAL, refComponente);
		try {
			trewa.bd.trapi.trapiui.tpo.TrDatoComponente[] trDatosComponente = getApiUI().obtenerDatosComponente(null, filtroPorComponente, null);
			if(trDatosComponente!= null){
				for(trewa.bd.trapi.trapiui.tpo.TrDatoComponente datoComponente:trDatosComponente){
					mapaDatosComponente.put(datoComponente.getATRIBUTO(), datoComponente.getVALOR());
				}
			}
		} catch (TrException e) {
			throw new BusinessException("error.obteniendo.datos.componente");
		}
		return mapaDatosComponente;
	}
	
	/**
	 * Commits with autocommit forced on, then restores the flag read beforehand.
	 */
	public Boolean confimarOperacion() {
		boolean autocommit = getApiADM().getAutoCommit();
		getApiADM().setAutoCommit(true);
		boolean res = getApiADM().commit();
		getApiADM().setAutoCommit(autocommit);
		return res;
	}
	
	/**
	 * Rolls back pending work on the ADM API and returns the outcome, boxed.
	 */
	public Boolean deshacerOperacion() {		
		return getApiADM().rollback();
	}
	
	public IConfiguracionSistemaService getConfSistemaService() {
		return confSistemaService;
	}

	public void setConfSistemaService(
			IConfiguracionSistemaService confSistemaService) {
		this.confSistemaService = confSistemaService;
	}

	/**
	 * Both log service accessors only delegate to the inherited implementation.
	 */
	@Override
	public ILogService getLogService() {
		return super.getLogService();
	}

	@Override
	public void setLogService(ILogService logService) {
		super.setLogService(logService);
	}
}
