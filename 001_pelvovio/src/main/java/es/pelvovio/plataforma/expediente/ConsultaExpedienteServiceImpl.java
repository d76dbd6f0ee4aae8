/*
 * Reads expedientes from the trewa TrAPIUI engine and wraps each returned TrExpediente in an
 * ExpedienteTrewa. The lookups go by number, reference, phase and system, procedure, pending or
 * reserved state, or explorer filters. The query methods get the API from the inherited getApiUI,
 * or from getApiUI(jndi, null) in the Jndi variants, and build ClausulaWhere filters. Most of them
 * turn a TrException into a BusinessException, either keeping its message or replacing it with a
 * message key. The class also reads and writes an expediente's "other data" XML under the "E"
 * code, and some queries log through the inherited log service.
 */
package es.pelvovio.plataforma.expediente;

import es.pelvovio.plataforma.actions.formula.OtrosDatosExpedientesGestion;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.presentacion.dto.FiltroExpedienteDTO;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.visibilidad.fase.IFase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import trewa.bd.sql.ClausulaExclusion;
import trewa.bd.sql.ClausulaOrderBy;
import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorOrderBy;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.tpo.TpoDate;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrExplorador;
import trewa.bd.trapi.trapiui.tpo.TrOrganismo;
import trewa.exception.TrException;

/**
 * Implementación del servicio de consulta de expedientes
 */
public class ConsultaExpedienteServiceImpl extends ConfiguracionTramitacionServiceImpl implements IConsultaExpedienteService {

	private static final long serialVersionUID = 446026764341262882L;
	

	/**
	 * Filters on NUMEXP and returns a wrapper only when exactly one row comes back. Zero rows,
	 * several rows or a null array all give null, so callers must check for null. The wrapper gets
	 * the inherited getSistema(), not a caller-given system.
	 */
	@Override
	public IExpediente obtenerExpediente(String numeroExpediente) throws ArchitectureException, BusinessException {
		IExpediente result = null;		
		try {
			ClausulaWhere busquedaPorNumeroExpediente = new ClausulaWhere();
			busquedaPorNumeroExpediente.addExpresion(TrExpediente.CAMPO_NUMEXP,OperadorWhere.OP_IGUAL, numeroExpediente);			
			TrExpediente[] expedientes = getApiUI().obtenerExpedientes(null, busquedaPorNumeroExpediente, null);						
			
			if (expedientes!=null && expedientes.length == 1) {
				result = new ExpedienteTrewa(expedientes[0], getSistema(), getUsuario(),getIDServicio());
			}			
			
		} catch (TrException e) {
			// Only the engine's message text is carried into the BusinessException, not the
			// TrException itself.
			throw new BusinessException(e.getMessage());
		}				
		return result;
	}
	
	/**
	 * Picks one query by precedence. A non-empty reference wins, phase plus system is used only
	 * when both are non-null, and otherwise every expediente is fetched. For example, a reference
	 * of "" with a null fase falls through to the unfiltered query. The sistema argument is passed
	 * unchanged to every wrapper, even on the reference and unfiltered branches, where it may be
	 * null.
	 */
	@Override
	public List<IExpediente> obtenerExpedientes(String referenciaExpediente, IFase fase, ISistema sistema) throws BusinessException {
		List<IExpediente> result = new ArrayList<IExpediente>();		
		try {
			TrExpediente[] expedientes =null;
			ClausulaWhere busquedaPorReferenciaExpediente = new ClausulaWhere();
			// An empty reference counts as absent, just like null.
			if (referenciaExpediente!=null && !"".equals(referenciaExpediente)) {
				busquedaPorReferenciaExpediente.addExpresion(TrExpediente.CAMPO_REFEXP,OperadorWhere.OP_IGUAL, referenciaExpediente);
				expedientes = getApiUI().obtenerExpedientes(null, busquedaPorReferenciaExpediente, null);
			// buscar expedientes por fase y sistema
			} else if((fase!=null) && (sistema!=null)) {								
				// The engine keys are built from sistema.getIdTrewa() and fase.getRefFase().
				expedientes = getApiUI().obtenerExpedientesEnFase(new TpoPK(sistema.getIdTrewa()), new TpoPK(fase.getRefFase()));							
			}			
			else {
				expedientes = getApiUI().obtenerExpedientes(null, null, null);
			}
			if (expedientes!=null) {
				if (expedientes.length > 0) {
					for (TrExpediente exp : expedientes) {									
						// A row with no NUMEXP is reloaded by passing its REFEXP as the first
						// argument, the key argument that obtenerExpedienteParaFormula also fills.
						// The reloaded row replaces the summary row in the result.
						if (exp.getNUMEXP() == null) {
							TrExpediente[] expDetalle = getApiUI().obtenerExpedientes(exp.getREFEXP(), null, null);
							// The reload must return exactly one row. Zero or several rows abort
							// the whole call, and expedientes already added are lost with it.
							if (expDetalle.length == 1){
								result.add(new ExpedienteTrewa(expDetalle[0], sistema,getUsuario() ,getIDServicio()));
							}else{
								// This BusinessException carries a message key and is not caught
								// by the TrException handler below, so it reaches the caller as
								// thrown.
								throw new BusinessException("trewa.error.obteniendo_expediente_por_referencia");
							}
						} else {
							result.add(new ExpedienteTrewa(exp, sistema,getUsuario(),getIDServicio()));
						}
					}
				}								
			}
		} catch (TrException e) {
			throw new BusinessException(e.getMessage());
		}
				
		return result;
	}
	
	
	/**
	 * Follows the same branch order and reload rule as the three-argument obtenerExpedientes. The
	 * difference is that the main query and every reload go through getApiUI(jndiTrewa, null), so
	 * they all use the connection chosen by jndiTrewa.
	 */
	@Override
	public List<IExpediente> obtenerExpedientesPorJndi(String referenciaExpediente, IFase fase, ISistema sistema, String jndiTrewa) throws BusinessException {
		List<IExpediente> result = new ArrayList<IExpediente>();
		
		try {
			TrExpediente[] expedientes =null;
			ClausulaWhere busquedaPorReferenciaExpediente = new ClausulaWhere();
			
			
			if (referenciaExpediente!=null && !"".equals(referenciaExpediente)) {
				busquedaPorReferenciaExpediente.addExpresion(TrExpediente.CAMPO_REFEXP,OperadorWhere.OP_IGUAL, referenciaExpediente);
				expedientes = getApiUI(jndiTrewa, null).obtenerExpedientes(null, busquedaPorReferenciaExpediente, null);
				
			// buscar expedientes por fase y sistema
			} else if((fase!=null) && (sistema!=null)) {								
				expedientes = getApiUI(jndiTrewa, null).obtenerExpedientesEnFase(new TpoPK(sistema.getIdTrewa()), new TpoPK(fase.getRefFase()));							
			}			
			else {
				expedientes = getApiUI(jndiTrewa, null).obtenerExpedientes(null, null, null);
			}

			if (expedientes!=null) {
				if (expedientes.length > 0) {
					for (TrExpediente exp : expedientes) {									
						if (exp.getNUMEXP() == null) {
							TrExpediente[] expDetalle = getApiUI(jndiTrewa, null).obtenerExpedientes(exp.getREFEXP(), null, null);
							if (expDetalle.length == 1){
								result.add(new ExpedienteTrewa(expDetalle[0], sistema,getUsuario(), getIDServicio()));
							}else{
								throw new BusinessException("trewa.error.obteniendo_expediente_por_referencia");
							}
						} else {
							result.add(new ExpedienteTrewa(exp, sistema,getUsuario(), getIDServicio()));
						}
					}
				}								
			}
		} catch (TrException e) {
			throw new BusinessException(e.getMessage());
		}		
				
		return result;
	}
	
	/**
	 * Uses the same branch precedence as the three-argument overload: reference, then phase plus
	 * system, then everything. It has the same single-row reload for rows with no NUMEXP.
	 */
	@Override
	public List<IExpediente> obtenerExpedientes(String referenciaExpediente, IFase fase, ISistema sistema, List<TrOrganismo> listaOrganismos) throws BusinessException {
		List<IExpediente> result = new ArrayList<IExpediente>();		
		try {
			TrExpediente[] expedientes =null;
			ClausulaWhere busquedaPorReferenciaExpediente = new ClausulaWhere();
			if (referenciaExpediente!=null && !"".equals(referenciaExpediente)) {
				busquedaPorReferenciaExpediente.addExpresion(TrExpediente.CAMPO_REFEXP, OperadorWhere.OP_IGUAL, referenciaExpediente);
				expedientes = getApiUI().obtenerExpedientes(null, busquedaPorReferenciaExpediente, null);
			} else if((fase!=null) && (sistema!=null)) {								
				expedientes = getApiUI().obtenerExpedientesEnFase(new TpoPK(sistema.getIdTrewa()), new TpoPK(fase.getRefFase()));							
			}			
			else {
				expedientes = getApiUI().obtenerExpedientes(null, null, null);
			}			
			// Null and empty arrays are checked in one condition, and both leave the result list
			// empty.
			if ((expedientes!=null) && (expedientes.length > 0)) {
				for (TrExpediente exp : expedientes) {
					if (exp.getNUMEXP() == null) {
						TrExpediente[] expDetalle = getApiUI().obtenerExpedientes(exp.getREFEXP(), null, null);
						if (expDetalle.length == 1){
							result.add(new ExpedienteTrewa(expDetalle[0], sistema,getUsuario(), getIDServicio()));
						}else{
							throw new BusinessException("trewa.error.obteniendo_expediente_por_referencia");
						}
					} else {
						result.add(new ExpedienteTrewa(exp, sistema,getUsuario(), getIDServicio()));
					}
				}
			}
					
		} catch (TrException e) {
			throw new BusinessException(e.getMessage());
		}
		return result;
	}

	
	/**
	 * Obtiene todos los expedientes de la base de datos Trewa sin filtrar por sistema.
	 */
	@Override
	public List<IExpediente> obtenerExpedientes() throws BusinessException {
		
		// Unlike the filtered overloads, this one does not reload rows with no NUMEXP. It wraps
		// every row with the inherited getSistema().
		List<IExpediente> result = new ArrayList<IExpediente>();		
		try {
			
				TrExpediente[] expedientes = getApiUI().obtenerExpedientes(null, null, null);
				
				if (expedientes!=null) {
					for (TrExpediente expediente : expedientes){					
						result.add(new ExpedienteTrewa(expediente, getSistema(), getUsuario(),getIDServicio()));
					}	
					// The success message is logged at ILogData.INFO through the three-argument
					// crearLog. The empty case uses the one-argument form.
					super.getLogService().crearLog(">>>Expedientes obtenidos", false, ILogData.INFO);
				} else {
					super.getLogService().crearLog("No se han encontrado expedientes en la consulta realizada");
				}
		} catch (TrException e) {
			// The failure is logged with the same text as an empty result. Only the thrown
			// exception tells the two cases apart.
			super.getLogService().crearLog("No se han encontrado expedientes en la consulta realizada");
			throw new BusinessException(e.getMessage());
		}
		
		return result;
	}	
	

	/**	 
	 * Obtiene todos los expedientes de la base de datos Trewa pertenecientes a un sistema concreto.
	 * 
	 * @param sistema
	 * @return List<IExpediente> Lista de expedientes
	 * @throws BusinessException
	 */
	@Override
	public List<IExpediente> obtenerExpedientes(String sistema) throws BusinessException {
		
		List<IExpediente> result = new ArrayList<IExpediente>();		
		try {
			
	    	// Asigno un String como parámetro y construyo un ClausulaWhere			
			ClausulaWhere cw = new ClausulaWhere();			
			// The string is matched against REFSTMADEFPROC, the system of the procedure
			// definition. The wrappers still receive the inherited getSistema(), not this value.
			cw.addExpresion(TrExpediente.CAMPO_REFSTMADEFPROC,OperadorWhere.OP_IGUAL, sistema);
			
			TrExpediente[] expedientes = getApiUI().obtenerExpedientes(null, cw, null);
			
			if (expedientes!=null) {
				for (TrExpediente expediente : expedientes){					
					result.add(new ExpedienteTrewa(expediente, getSistema(), getUsuario(),getIDServicio()));
				}	
				super.getLogService().crearLog(">>>Expedientes obtenidos", false, ILogData.INFO);
			} else {
				super.getLogService().crearLog("No se han encontrado expedientes en la consulta realizada");
			}
		} catch (TrException e) {
			super.getLogService().crearLog("No se han encontrado expedientes en la consulta realizada");
			throw new BusinessException(e.getMessage());
		}
		
		return result;
	}
	
	
	/**
	 * Same filter and logging as obtenerExpedientes(String). The query runs against
	 * getApiUI(perfilConexion, null), while the wrappers still get the inherited system, user and
	 * service id.
	 */
	@Override
	public List<IExpediente> obtenerExpedientesPorJndi(String sistema, String perfilConexion) throws BusinessException {
		
		List<IExpediente> result = new ArrayList<IExpediente>();		
		try {
			
			ClausulaWhere cw = new ClausulaWhere();			
			cw.addExpresion(TrExpediente.CAMPO_REFSTMADEFPROC,OperadorWhere.OP_IGUAL, sistema);
			
			TrExpediente[] expedientes = getApiUI(perfilConexion, null).obtenerExpedientes(null, cw, null);
			
			if (expedientes!=null) {
				for (TrExpediente expediente : expedientes){					
					result.add(new ExpedienteTrewa(expediente, getSistema(), getUsuario(),getIDServicio()));
				}	
				super.getLogService().crearLog(">>>Expedientes obtenidos", false, ILogData.INFO);
			} else {
				super.getLogService().crearLog("No se han encontrado expedientes en la consulta realizada");
			}
		} catch (TrException e) {
			super.getLogService().crearLog("No se han encontrado expedientes en la consulta realizada");
			throw new BusinessException(e.getMessage());
		}
		
		return result;
	}

	@Override
	public List<IExpediente> obtenerExpedientes(String procedimiento, String sistema) throws BusinessException {
		List<IExpediente> expedientesEnProcedimiento = new ArrayList<IExpediente>();
		
		// A null procedimiento skips the query entirely and returns an empty list, without logging
		// or throwing.
		if (procedimiento != null) {
						
			ClausulaWhere busquedaPorProcedimiento = new ClausulaWhere();
			busquedaPorProcedimiento.addExpresion(TrExpediente.CAMPO_REFDEFPROC,OperadorWhere.OP_IGUAL, procedimiento);
			// The system filter goes into the same ClausulaWhere as the procedure filter, so both
			// expressions are sent in one clause.
			busquedaPorProcedimiento.addExpresion(TrExpediente.CAMPO_REFSTMADEFPROC,OperadorWhere.OP_IGUAL, sistema);
			
			// TrException is printed and rethrown as BusinessException, so a failed query is not
			// mistaken for a query with no matches.
			try {
				TrExpediente[] expedientes = getApiUI().obtenerExpedientes(null, busquedaPorProcedimiento, null);
				
				if (expedientes != null) {
					for (TrExpediente expediente : expedientes) {
						expedientesEnProcedimiento.add(new ExpedienteTrewa(expediente, getSistema(), getUsuario(),getIDServicio()));
					}
				}
				
			} catch (TrException e) {
				e.printStackTrace();
				throw new BusinessException(e.getMessage());
			}
		}
				
		return expedientesEnProcedimiento;
	}
	
	/***
	 * Obtiene los expedientes pendientes de un sistema
	 * @param sistema
	 * @return Collection<IExpediente> Colección de expedientes.
	 * @throws BusinessException
	 */
	@Override
	public Collection<IExpediente> obtenerExpedientesPendientes(ISistema sistema) throws BusinessException {
		
		Collection<IExpediente> colExpedientes = new ArrayList<IExpediente>();
		TrExpediente[] expedientesPendientes = null;
		
		try {
			// The system's trewa id becomes the key for the engine's pending query. Rows are
			// wrapped with the caller's sistema.
			expedientesPendientes = getApiUI().obtenerExpedientesPendientes(new TpoPK(sistema.getIdTrewa()));
			if (expedientesPendientes != null) {
				if (expedientesPendientes.length > 0) {
					for (TrExpediente trEx : expedientesPendientes) {
						colExpedientes.add(new ExpedienteTrewa(trEx, sistema,getUsuario(), getIDServicio()));
					}
				}
			}
		} catch (TrException e) {
			// The engine's message is dropped and replaced by a fixed key, so callers only learn
			// that the pending list could not be read.
			throw new BusinessException("trewa.error.no_se_puede_obtener_expedientes_pendientes");
		}
		
		return colExpedientes;
		
	}
	
	/***
	 * Obtiene los expedientes reservados de un sistema
	 * @param sistema
	 * @return Collection<IExpediente> Colección de expedientes.
	 * @throws BusinessException
	 */
	@Override
	public Collection<IExpediente> obtenerExpedientesReservados(ISistema sistema) throws BusinessException {
		
		Collection<IExpediente> colExpedientes = new ArrayList<IExpediente>();
		TrExpediente[] expedientesReservados = null;
		
		try {
			// Same pattern as obtenerExpedientesPendientes, using the engine's reserved query and
			// its own error key.
			expedientesReservados = getApiUI().obtenerExpedientesReservados(new TpoPK(sistema.getIdTrewa()));
			if (expedientesReservados != null) {
				if (expedientesReservados.length > 0) {
					for (TrExpediente trEx : expedientesReservados) {
						colExpedientes.add(new ExpedienteTrewa(trEx, sistema,getUsuario(), getIDServicio()));
					}
				}
			}
		} catch (TrException e) {
			throw new BusinessException("trewa.error.no_se_puede_obtener_expedientes_reservados");
		}
		
		return colExpedientes;
		
	}
	
	/***
	 * Obtiene los otros datos de un expediente
	 * @param expediente
	 * @return String xml con los otros datos de un expediente
	 * @throws BusinessException
	 */
	@Override
	public String obtenerOtrosDatosExpediente(IExpediente expediente) throws  BusinessException, ArchitectureException {
			String xml = "";
		
			try {
				// Reads with the "E" code. Both guardarOtrosDatosExpediente overloads write with
				// the same code, so reads and writes address the same data.
				xml = getApiUI().obtenerOtrosDatos(new TpoPK(expediente.getRefExpediente()), "E");
				// Whitespace is trimmed only from a non-null result. A null from the engine is
				// returned as null, not as "".
				if(null != xml){
					xml = xml.trim();					
				}
			} catch (TrException trEx) {
				throw new BusinessException("trewa.error.obteniendo_datos_expediente");
			}
					
			return xml;
	}
	
	/***
	 * Guarda los otros datos de un expediente
	 * @param xml con los otros datos del expediente
	 * @param expediente
	 * @throws BusinessException
	 */
	@Override
	public void guardarOtrosDatosExpediente(String xml, IExpediente expediente) throws  BusinessException, ArchitectureException {
		try {
			// The XML is written under the expediente's reference, and a TrException becomes a
			// fixed message key.
			getApiUI().actualizarOtrosDatos(new TpoPK(expediente.getRefExpediente()), "E", xml);
		} catch (TrException e) {
			throw new BusinessException("trewa.error.cargando_otros_datos_expediente");
		}
	}
	
	/***
	 * Obtiene una lista de expedientes mendiante un explorador
	 * @param filtro
	 * @return List<IExpediente> 
	 * @throws BusinessException
	 */
	@Override
	public List<IExpediente> explorarExpedientes(FiltroExpedienteDTO filtro) throws BusinessException{
		
		// Any filter field left null is passed to the explorer as null. The vigentes, ordering,
		// pendientes, caducados and reservados values are forwarded unchanged.
		List<IExpediente> result = new ArrayList<IExpediente>();
		try{	
			TpoPK sistema = null;
			TpoPK tipoExp = null;
			TpoPK defProc = null;
			TpoDate fechaAltaIni = null;
			TpoDate fechaAltaFin = null;
			
			if(filtro.getSistema() != null)
				sistema = new TpoPK(filtro.getSistema());
			if(filtro.getTipoExp() != null)
				tipoExp = new TpoPK(filtro.getTipoExp());
			if(filtro.getDefProc() != null)
				defProc = new TpoPK(filtro.getDefProc());			
			if(filtro.getFechaAltaIni() != null)
				fechaAltaIni = new TpoDate(filtro.getFechaAltaIni());
			if(filtro.getFechaAltaFin() != null)
				fechaAltaFin = new TpoDate(filtro.getFechaAltaFin());		
			
			TrExplorador[] resultExplorador = getApiUI().explorarExpedientes(sistema, 
					tipoExp, 
					defProc, 
					fechaAltaIni, 
					fechaAltaFin, 
					filtro.getVigentes(), 
					filtro.getOrdenarPor(), 					
					filtro.getPendientes(), 
					filtro.getCaducados(), 
					filtro.getReservados());
			
			if (resultExplorador != null){
				int numExplor = resultExplorador.length;				
				for (int i = 0; i < numExplor; i++) {
					ExpedienteTrewa expediente = new ExpedienteTrewa(resultExplorador[i].getEXPEDIENTE(), getSistema(), getUsuario(),getIDServicio());
					// Only the exact value "S" marks the expediente as assigned to the user. Any
					// other value sets the flag to false, so every wrapper gets an explicit value.
					if (resultExplorador[i].getASIGNADO().equals("S")){
						expediente.setAsignadoAUsuario(true);
					}else {
						expediente.setAsignadoAUsuario(false);
					}			
					result.add(expediente);
				}
			}
		}catch (TrException e) {
			throw new BusinessException(e.getMessage());
		}
		
		return result;		
	}

	/**
	 * Delegates to the superclass so the interface method uses the inherited log service.
	 */
	@Override
	public ILogService getLogService() {
		return super.getLogService();
	}

	@Override
	public void setLogService(ILogService logService){
		super.setLogService(logService);
	}

	/**
	 * Keeps rows that are pending ("S") in the given phase, ordered by expediente reference
	 * descending. Each row is keyed by REFEXP so the result holds one wrapper per expediente. The
	 * wrappers get the caller's usuario and sistema, not the inherited ones.
	 */
	@Override
	public List<IExpediente> obtenerExpedientesEnFase(IUsuario usuario, ISistema sistema, IFaseActual fase) throws BusinessException{
		// A LinkedHashMap keeps insertion order, which preserves the engine's sort in the returned
		// list.
		Map mapaExpedientes = new LinkedHashMap();
		try {
			ClausulaWhere clausulaWhere = new ClausulaWhere();			
	        clausulaWhere.addExpresion(TrExplorador.CAMPO_PENDIENTES, OperadorWhere.OP_IGUAL, "S");
	        clausulaWhere.addExpresion(TrExplorador.CAMPO_REFFASE, OperadorWhere.OP_IGUAL, fase.getFase().getRefFase());
	        ClausulaOrderBy clausulaOrderBy = new ClausulaOrderBy();
	        clausulaOrderBy.addExpresion(TrExplorador.CAMPO_REFEXPEDIENTE, OperadorOrderBy.DESCENDENTE);
            ClausulaExclusion clausulaExclusion = new ClausulaExclusion();
            // Quitar datos que no se necesitan
            clausulaExclusion.addExclusion(TrExplorador.EXCL_CADUCIDADES);
            clausulaExclusion.addExclusion(TrExplorador.EXCL_PARTICIPA);
            // ASIGNADO is excluded here, so unlike explorarExpedientes this method never reads
            // getASIGNADO and leaves the assignment flag unset.
            clausulaExclusion.addExclusion(TrExplorador.EXCL_ASIGNADO);
            clausulaExclusion.addExclusion(TrExplorador.EXCL_SISTEMA);
            clausulaExclusion.addExclusion(TrExplorador.EXCL_TIPOEXPEDIENTE);
            clausulaExclusion.addExclusion(TrExplorador.EXCL_DEFPROCEDIMIENTO);
            clausulaExclusion.addExclusion(TrExplorador.EXCL_METAFASE);
            clausulaExclusion.addExclusion(TrExplorador.EXCL_BLOQPER);
            clausulaExclusion.addExclusion(TrExplorador.EXCL_DOCPER);
            clausulaExclusion.addExclusion(TrExplorador.EXCL_INTE);
            clausulaExclusion.addExclusion(TrExplorador.EXCL_TRANSPER);
            
	        // This explorer overload takes the system's trewa id and the user's code alongside the
	        // where, order-by and exclusion clauses.
	        TrExplorador[] trExplorador = getApiUI().explorarExpedientes(new TpoPK(sistema.getIdTrewa()), usuario.getCodUsuario(),clausulaWhere,clausulaOrderBy,clausulaExclusion);	        		        
	        if(trExplorador != null && trExplorador.length>0){
	        	for(int i=0;i<trExplorador.length;i++){
	        		// Clave del mapa: referencia del expediente
	        		mapaExpedientes.put(trExplorador[i].getEXPEDIENTE().getREFEXP(), new ExpedienteTrewa(trExplorador[i].getEXPEDIENTE(), sistema, usuario,getIDServicio()));
	        	}
	        }	        
		} catch (TrException e) {
			throw new BusinessException(e.getMessage());
		}
		// Rows are keyed by REFEXP, so repeated rows for one expediente collapse and the last one
		// wins. The list keeps the descending order requested above.
		return new ArrayList(mapaExpedientes.values());
	}


	/**
	 * Wraps id as the engine key and returns the first row when several come back. It returns null
	 * when none do. A TrException is not converted here and reaches the caller as is.
	 */
	@Override
	public TrExpediente obtenerExpedienteParaFormula(String id) throws TrException{			
		TrExpediente[] exp = getApiUI().obtenerExpedientes(new TpoPK(id),null, null);
		if (exp.length >0){
			return exp[0];
		}
		return null;
		
	}
	
	/**
	 * Obtiene los otros datos de gestión de un expediente
	 */
	@Override
	public OtrosDatosExpedientesGestion obtenerOtrosDatosExpedientesGestion(String refExpediente) throws ArchitectureException{
		// Hands the reference and the API from getApiUI to OtrosDatosExpedientesGestion. This
		// method does no query of its own.
		return new OtrosDatosExpedientesGestion(refExpediente, getApiUI());
	}
	
	
	/***
	 * Guarda los otros datos de un expediente
	 * @param xml con los otros datos del expediente
	 * @param refExpediente
	 * @throws BusinessException
	 */
	@Override
	public void guardarOtrosDatosExpediente(String xml, String refExpediente) throws  BusinessException, ArchitectureException {
		try {
			// Same write as the IExpediente overload, but keyed by a raw reference string, so no
			// IExpediente is needed.
			getApiUI().actualizarOtrosDatos(new TpoPK(refExpediente), "E", xml);
		} catch (TrException e) {
			throw new BusinessException("trewa.error.cargando_otros_datos_expediente");
		}
	}

	/**
	 * Makes the inherited API handle public through the interface, so other code can reuse this
	 * service's engine connection.
	 */
	@Override
	public TrAPIUI getApiUI() {
		return super.getApiUI();
	}
	
}
