/*
 * Looks up process phases and the current phases of a case file through the UI API returned by the
 * inherited getApiUI(). Each returned row is wrapped in a FaseTrewa or FaseActualTrewa bound to
 * the inherited system, user and service id. Single lookups return null unless exactly one phase
 * can be chosen. The procedure listing merges the end phases of defined and possible transitions,
 * reloads each one and sorts the result. Current-phase lookups order rows by phase name, then pick
 * one by a target phase or by excluding already known phases. Every TrException is turned into a
 * BusinessException, and commit and rollback calls are passed straight through to the same API.
 */
package es.pelvovio.plataforma.fase;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.fase.IGestionFaseService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.utils.comparadores.ComparadorReferenciaExpedienteFase;
import es.pelvovio.plataforma.utils.comparadores.FasesComparator;
import es.pelvovio.plataforma.visibilidad.fase.IFase;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import trewa.bd.sql.ClausulaOrderBy;
import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorOrderBy;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrDefProcedimiento;
import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrFase;
import trewa.bd.trapi.trapiui.tpo.TrFaseActualExpediente;
import trewa.bd.trapi.trapiui.tpo.TrTransicion;
import trewa.bd.trapi.trapiui.tpo.TrTransicionDefProcedimiento;
import trewa.exception.TrException;

public class GestionFaseServiceImpl extends ConfiguracionTramitacionServiceImpl implements IGestionFaseService{

	@Override
	public IFase obtenerFasePorReferencia(String referencia) throws BusinessException {
		// Stays null when the lookup returns no row or more than one row.
		IFase fase = null;
		try {
			final TrFase[] fases =  getApiUI().obtenerDatosFase(new TpoPK(referencia), null, null);
			if (fases != null && fases.length == 1){
				fase = new FaseTrewa(fases[0], getSistema(), getUsuario(), getIDServicio(), null);
			}
		} catch (TrException e1) {
			throw new BusinessException("trewa.error.no_se_puede_obtener_fase_asociada");
		}
		return fase;
	}
	
	@Override
	public IFase obtenerFasePorNombre(String nombre, String procedimiento) throws BusinessException {
		IFase fase = null;
		final ClausulaWhere cw = new ClausulaWhere();
		// The name is matched with LIKE exactly as passed, so any pattern characters come from the
		// caller.
		cw.addExpresion(TrFase.CAMPO_NOMBRE,OperadorWhere.OP_LIKE, nombre);
		try {
			final TrFase[] fases =  getApiUI().obtenerDatosFase(null, cw, null);
			if (fases != null && fases.length == 1){
				fase = new FaseTrewa(fases[0], getSistema(), getUsuario(), getIDServicio(), null);
			}else{
				final ClausulaWhere cw2 = new ClausulaWhere();
				cw2.addExpresion(TrDefProcedimiento.CAMPO_REFDEFPROC, OperadorWhere.OP_IGUAL, procedimiento);
				// The procedure definition is searched within the current system's Trewa id, and
				// it must resolve to exactly one definition.
				final TrDefProcedimiento[] procedimientos = getApiUI().obtenerDefProcedimientosDefinidos(new TpoPK(getSistema().getIdTrewa()), cw2, null);
				if (procedimientos != null && procedimientos.length == 1 && fases != null){
					// When several phases share the procedure's STMA reference, each one
					// overwrites the previous, so the last match in the array wins; an empty array
					// leaves fase null.
					for (TrFase faseLista : fases) {
						if ((faseLista.getSTMA().getREFSTMA()).equals((procedimientos[0].getSTMA().getREFSTMA()))){
							fase = new FaseTrewa(faseLista, getSistema(), getUsuario(), getIDServicio(), null);
						}
					}
				}
			}
		} catch (TrException e1) {
			throw new BusinessException("trewa.error.no_se_puede_obtener_fase_asociada");
		}
		return fase;
	}
	
	@Override
	public List<IFase> obtenerFasesPorProcedimiento(IProcedimiento procedimiento) throws BusinessException {
		// With a null system, the two-argument getApiUI receives null for both profile and code.
		return obtenerFasesPorProcedimiento(procedimiento, null);
	}
	
	@Override
	public List<IFase> obtenerFasesPorProcedimiento(IProcedimiento procedimiento, ISistema sistema) throws BusinessException {
		final List<IFase> listaFases = new ArrayList<IFase>();
		// The LinkedHashSet keeps insertion order, and it drops duplicates only as far as
		// FaseTrewa's equality treats them as equal.
		final Set<IFase> fases = new LinkedHashSet<IFase>();
		final Set<IFase> fasesCompletas = new LinkedHashSet<IFase>();
		
		try {
			String perfilConexion = null;
			String codSistema = null;
			if (sistema != null) {
				perfilConexion = sistema.getJndiTrewa();
				codSistema = sistema.getCodigo();
			}
			ClausulaOrderBy order = new ClausulaOrderBy();
			// The descending order only sets the insertion order; the final sort is stable, so it
			// can matter only for phases the comparator considers tied.
			order.addExpresion(TrTransicionDefProcedimiento.CAMPO_REFDEFPROCREUT, OperadorOrderBy.DESCENDENTE);
			final TrTransicionDefProcedimiento[] transiciones =	getApiUI(perfilConexion, codSistema).obtenerTransicionesDefProcedimiento(new TpoPK(procedimiento.getRefProcedimiento()), null, order);
			final TrTransicion[] transicionesPosibles= 
				getApiUI(perfilConexion, codSistema).obtenerEventosPosibles(new TpoPK(procedimiento.getRefProcedimiento()),null,null, "T",false,null,null);

			// If no defined transitions come back, the list stays empty even when possible
			// transitions exist.
			if (transiciones != null ){
				for (TrTransicionDefProcedimiento tdp : transiciones) {
					// Only transitions whose definition reference equals the requested procedure
					// add their end phase.
					if (tdp.getDEFPROC().getREFDEFPROC().toString().equals(procedimiento.getRefProcedimiento()) )
						fases.add(new FaseTrewa(tdp.getTRANSICION().getFASEFIN(), getSistema(), getUsuario(), getIDServicio()));
				}
				if(transicionesPosibles != null){
					for (final TrTransicion tran : transicionesPosibles) {
						fases.add(new FaseTrewa(tran.getFASEFIN(), getSistema(), getUsuario(), getIDServicio()));	
					}
				}
				if (fases != null){
					for (IFase fas : fases) {
						// Each collected phase is read again by reference to obtain full phase
						// data, and a reference that does not return exactly one row is left out
						// of the result.
						final TrFase[] fasesTrewa = getApiUI(perfilConexion, codSistema).obtenerDatosFase(new TpoPK(fas.getRefFase()), null, null);
						if (fasesTrewa.length == 1){
							FaseTrewa nuevaFase = new FaseTrewa(fasesTrewa[0], getSistema(), getUsuario(), getIDServicio());
							fasesCompletas.add(nuevaFase);
						}
					}
				}
				for (IFase f : fasesCompletas) {
					listaFases.add(f);
				}
				// Collections.sort is stable, so phases that compare equal keep their set order.
				Collections.sort(listaFases, new FasesComparator());
			}
		} catch (TrException trEx) {
			throw new BusinessException("trewa.error.obtiendo_fases");
		}
		return listaFases;
	}
		
	
	@Override
	public IFaseActual obtenerFaseActual(IExpediente expediente, IFase fase) throws BusinessException, ArchitectureException {
		try {
			ClausulaOrderBy co;
			co = new ClausulaOrderBy();
			// Sorting by phase name fixes which row is "first" for every branch below.
			co.addExpresion(TrFaseActualExpediente.CAMPO_NOMBFASE, OperadorOrderBy.ASCENDENTE);
			// The case file must hold a TrExpediente as its engine instance; a failed cast reaches
			// the generic catch and becomes an ArchitectureException.
			TpoPK exp = ((TrExpediente) expediente.getInstanciaEnMotorTramitacion()).getREFEXP();
			final TrFaseActualExpediente[] faes = getApiUI().obtenerFaseActualExpediente(exp, null, co);
			if (faes != null && faes.length > 0) {
				if (fase == null) {
					// A single current phase is returned as is; several are wrapped, sorted by
					// ComparadorReferenciaExpedienteFase, and the first is returned.
					if (faes.length == 1) {
						return new FaseActualTrewa(faes[0], getSistema(), getUsuario(), getIDServicio(), expediente);
					} else {
						List<IFaseActual> listaF = new LinkedList<IFaseActual>();
						for (TrFaseActualExpediente faseExp : faes) {
							listaF.add(new FaseActualTrewa(faseExp, getSistema(),	getUsuario(), getIDServicio(), expediente));
						}
						Collections.sort(listaF, new ComparadorReferenciaExpedienteFase());
						return listaF.get(0);
					}
				} else {
					// Returns the first row, in name order, whose phase reference string equals
					// the requested phase, or null when none matches.
					for (TrFaseActualExpediente faseExp : faes) {
						if (faseExp.getFASE().getREFFASE().toString()
								.equals(fase.getRefFase())) {
							return new FaseActualTrewa(faseExp, getSistema(), getUsuario(), getIDServicio(), expediente);
						}
					}
					return null;
				}
			} else {
				return null;
			}
		} catch (TrException trEx) {
			// API failures become business errors, while any other exception, including runtime
			// ones, becomes an architecture error.
			throw new BusinessException("MENS_0008_ERROR_GENERICO", trEx.getMessage());
		} catch (Exception ex) {
			throw new ArchitectureException("MENS_0008_ERROR_GENERICO", ex.getMessage());
		}
	}
	
	@Override
	public IFaseActual obtenerFaseActual(IExpediente expediente, List<IFaseActual> fasesIniciales) throws BusinessException, ArchitectureException {
		try {
			ClausulaOrderBy co;
			co = new ClausulaOrderBy();
			co.addExpresion(TrFaseActualExpediente.CAMPO_NOMBFASE, OperadorOrderBy.ASCENDENTE);
			TpoPK exp = ((TrExpediente) expediente.getInstanciaEnMotorTramitacion()).getREFEXP();
			final TrFaseActualExpediente[] faes = getApiUI().obtenerFaseActualExpediente(exp, null, co);
			// enc and i are reset for each row so that every current phase is checked against the
			// whole list.
			boolean enc = false;
			int i = 0;
			if (faes != null && faes.length > 0) {
				// Only a null list takes the comparator path; an empty list instead returns the
				// first row by name, because no entry can match.
				if (fasesIniciales == null) {
					if (faes.length == 1) {
						return new FaseActualTrewa(faes[0], getSistema(), getUsuario(), getIDServicio(), expediente);
					} else {
						List<IFaseActual> listaF = new LinkedList<IFaseActual>();
						for (TrFaseActualExpediente faseExp : faes) {
							listaF.add(new FaseActualTrewa(faseExp, getSistema(),	getUsuario(), getIDServicio(), expediente));
						}
						Collections.sort(listaF, new ComparadorReferenciaExpedienteFase());
						return listaF.get(0);
					}
				} else {
					// Returns the first row, in name order, whose phase is not in fasesIniciales.
					// For rows A, B, C and an initial list holding A and C, the result is B.
					for (TrFaseActualExpediente faseExp : faes) {
						i = 0; enc = false;
						while(i < fasesIniciales.size() && !enc) {
							// Both sides are compared as reference strings.
							if (faseExp.getFASE().getREFFASE().toString().equals(fasesIniciales.get(i).getFase().getRefFase().toString()) ) {
								enc = true;
							} else {
								i++;
							}
						}
						if (!enc) {
							return new FaseActualTrewa(faseExp, getSistema(), getUsuario(), getIDServicio(), expediente);
						}
					}
				}
			}
			// Reached when every current phase is already in fasesIniciales, or when none are
			// found; with none it returns null, otherwise it falls back to the first row by phase name.
			if (faes == null || faes.length == 0) {
				return null;
			}
			return new FaseActualTrewa(faes[0], getSistema(), getUsuario(), getIDServicio(), expediente); 
		} catch (TrException trEx) {
			throw new BusinessException("MENS_0008_ERROR_GENERICO", trEx.getMessage());
		} catch (Exception ex) {
			throw new ArchitectureException("MENS_0008_ERROR_GENERICO", ex.getMessage());
		}
	}

	
	@Override
	public List<IFaseActual> obtenerFasesActuales(IExpediente expediente) throws BusinessException {
		final List<IFaseActual> fasesActuales = new ArrayList<IFaseActual>();
		final List<IFaseActual> listaFasesActuales = new LinkedList<IFaseActual>();
		try {
			// Unlike obtenerFaseActual, this method reads rows by the case file's reference string
			// instead of its engine instance.
			final TrFaseActualExpediente[] faes =	getApiUI().obtenerFaseActualExpediente(new TpoPK(expediente.getRefExpediente()), null, null);
			// A null result gives an empty list.
			if (faes == null)
				return fasesActuales;
			for (final TrFaseActualExpediente faseActual : faes) {
				// Two separate wrapper objects are built for each row, and the sorted copy is
				// returned only when there is more than one row.
				fasesActuales.add(new FaseActualTrewa(faseActual, getSistema(), getUsuario(), getIDServicio(), expediente));
				listaFasesActuales.add(new FaseActualTrewa(faseActual, getSistema(), getUsuario(), getIDServicio(), expediente));
			}
			if (fasesActuales.size() > 1){
				Collections.sort(listaFasesActuales, new ComparadorReferenciaExpedienteFase());
				return listaFasesActuales;
			}
		} catch (TrException e) {
			// The error is printed and reported to the caller as a BusinessException.
			e.printStackTrace();
			throw new BusinessException("MENS_0008_ERROR_GENERICO", e.getMessage());
		}
		// Zero or one row is returned unsorted, since there is nothing to order.
		return fasesActuales;
	}

    @Override
    public Boolean confimarOperacion() {
	boolean res;
	boolean autocommit;
	// The caller's autocommit setting is saved first, so it can be restored after the commit.
	autocommit = getApiUI().getAutoCommit();
	// Autocommit is switched on before commit is called, and the commit result is returned as a
	// Boolean.
	getApiUI().setAutoCommit(true);
	res = getApiUI().commit();
	// Restoring the flag after the commit keeps later operations running under the caller's
	// original mode.
	getApiUI().setAutoCommit(autocommit);
	return res;
    }

    @Override
    public Boolean deshacerOperacion() {
	// The rollback result of the API is returned unchanged.
	return getApiUI().rollback();
    }

    @Override
    public ILogService getLogService() {
    	// Delegates to the superclass without adding behaviour, and setLogService below does the
    	// same.
    	return super.getLogService();
    }
    
    @Override
    public void setLogService(ILogService logService) {
    	super.setLogService(logService);
    }
    
}
