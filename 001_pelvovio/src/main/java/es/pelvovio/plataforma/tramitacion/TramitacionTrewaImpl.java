/*
 * Adapts the workflow engine's TrAPIUI interface, reached through the inherited getApiUI(), to the
 * platform's processing service: methods build ClausulaWhere and ClausulaOrderBy filters, query or
 * change the engine, and wrap the returned Tr* rows as case files, phases, transitions, employees
 * and organisational units bound to the current system, user and service id. Engine TrException
 * failures are mostly rethrown as BusinessException with a message key, while a few methods print
 * them and return what they have gathered. A case file moves through creation (with or without an
 * initial transition), reservation, tramitar or its undo, and archiving, and the state-changing
 * steps re-index the file through indexacionService. isVersion20 picks between direct engine calls
 * and reflective calls to older overloads, and several methods read the web session, where
 * obtenerEventosPosibles and obtenerFasesEvento also pass a flag through the key
 * "incluirEventoTransicion".
 */
package es.pelvovio.plataforma.tramitacion;

import com.opensymphony.xwork2.ActionContext;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.dto.ResultadoTransicionDTO;
import es.pelvovio.plataforma.dto.TransicionDTO;
import es.pelvovio.plataforma.expediente.ExpedienteTrewa;
import es.pelvovio.plataforma.expediente.TipoExpedienteTrewa;
import es.pelvovio.plataforma.fase.FaseActualTrewa;
import es.pelvovio.plataforma.fase.FaseTrewa;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.mensajes.MensajeTrewa;
import es.pelvovio.plataforma.presentacion.arbol.Arbol;
import es.pelvovio.plataforma.procedimiento.ProcedimientoTrewa;
import es.pelvovio.plataforma.service.busqueda.IIndexacionService;
import es.pelvovio.plataforma.service.caducidad.ICaducidadExpediente;
import es.pelvovio.plataforma.service.caducidad.IGestionCaducidadesService;
import es.pelvovio.plataforma.service.componentes.IGestionComponentesService;
import es.pelvovio.plataforma.service.componentes.INumeradorService;
import es.pelvovio.plataforma.service.estadisticas.IEstadisticasService;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.expediente.ITipoExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IInteresadoExpediente;
import es.pelvovio.plataforma.service.tareas.ITarea;
import es.pelvovio.plataforma.service.tramitacion.IAccion;
import es.pelvovio.plataforma.service.tramitacion.ICondicion;
import es.pelvovio.plataforma.service.tramitacion.IEvolucion;
import es.pelvovio.plataforma.service.tramitacion.IMensaje;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.tramitacion.ITransicion;
import es.pelvovio.plataforma.service.tramitacion.IUnidadOrganica;
import es.pelvovio.plataforma.service.usuarios.IEmpleado;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.sistema.SistemaTrewa;
import es.pelvovio.plataforma.usuarios.EmpleadoTrewa;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.utils.FechaUtils;
import es.pelvovio.plataforma.utils.comparadores.EvolucionComparator;
import es.pelvovio.plataforma.visibilidad.fase.IFase;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import trewa.bd.sql.ClausulaOrderBy;
import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.ExpresionWhere;
import trewa.bd.sql.OperadorLogico;
import trewa.bd.sql.OperadorOrderBy;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.tpo.TpoBoolean;
import trewa.bd.tpo.TpoDate;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiadm.TrAPIADM;
import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrAccionTransicion;
import trewa.bd.trapi.trapiui.tpo.TrCaducidad;
import trewa.bd.trapi.trapiui.tpo.TrCondicionTransicion;
import trewa.bd.trapi.trapiui.tpo.TrDefProcedimiento;
import trewa.bd.trapi.trapiui.tpo.TrDocumentoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrEmpleado;
import trewa.bd.trapi.trapiui.tpo.TrEvolucionExpediente;
import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrFase;
import trewa.bd.trapi.trapiui.tpo.TrFaseActualExpediente;
import trewa.bd.trapi.trapiui.tpo.TrMensajeCondicionAccion;
import trewa.bd.trapi.trapiui.tpo.TrOrganismo;
import trewa.bd.trapi.trapiui.tpo.TrPerfilUsuario;
import trewa.bd.trapi.trapiui.tpo.TrSistema;
import trewa.bd.trapi.trapiui.tpo.TrTareaExpediente;
import trewa.bd.trapi.trapiui.tpo.TrTipoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrTransicion;
import trewa.bd.trapi.trapiui.tpo.TrTransicionDefProcedimiento;
import trewa.exception.TrException;
import trewa.util.TpoFecha;

/**
 * Inherits the engine connection (getApiUI), the current system, user and service id, and the log
 * service from ConfiguracionTramitacionServiceImpl; every wrapper built here receives those values
 * as they stand when the call runs.
 */
public class TramitacionTrewaImpl extends ConfiguracionTramitacionServiceImpl implements ITramitacionService {

    // Servicios
    private IConsultaExpedienteService consultaService; //Servicio de consulta de expedientes.
    /**
     * Only the constructor assigns it; tramitar uses it after each successful transition to
     * refresh the statistics of the procedure and phase.
     */
    private IEstadisticasService estadisticasService;
    /**
     * Used by calcularNumeroExpediente, and so by the crearExpedienteSinTramitar overloads when no
     * number is given, to obtain the next case-file number for a procedure.
     */
    private INumeradorService numeradorService;
    /**
     * Set only through its setter; tramitar lists a file's deadlines through it before and after
     * the transition and recalculates the new ones, so it must be injected before tramitar is
     * called.
     */
    private IGestionCaducidadesService caducidadesService;
    /**
     * Set through its setter; it supplies the engine version string read by isVersion20 and
     * removes interested parties when tramitarExpedienteFaseInicial cleans up after a failed
     * transition.
     */
    private IGestionInteresadosService gestionInteresadosService;
    private IGestionComponentesService gestionComponentesService;
    /**
     * Refreshes the search index after deshacerTramitacion, tramitar and archivarExpediente; set
     * through its setter.
     */
    private IIndexacionService indexacionService;
    
    private TrAPIADM apiADM;
    /**
     * Cached result of isVersion20: it becomes true once the engine reports version 2.0.0, and
     * only setVersion20 can set it back to false.
     */
    private boolean version20;
    
    /**
     * Leaves every service field null; the setters below cover only some of them, so
     * consultaService and estadisticasService stay null unless the other constructor is used.
     */
    public TramitacionTrewaImpl(){
    	
    }

    /**
     * Stores the three services needed for querying, statistics and numbering; the remaining
     * services come through setters.
     */
    public TramitacionTrewaImpl(IConsultaExpedienteService consultaService, IEstadisticasService estadisticasService, INumeradorService numeradorService) throws ArchitectureException {
        this.consultaService = consultaService;
        this.estadisticasService = estadisticasService;
        this.numeradorService = numeradorService;    
        // Hands this service's id to the consultation service so the case-file queries it runs
        // later carry the same id as this instance.
        consultaService.setIDServicio(this.getIDServicio());          
    }

    /**
     * Lists the engine's user profiles for one system code, each turned into a Perfil; a null
     * engine result gives an empty set and any engine failure becomes the generic MENS_0008 error
     * carrying the engine message.
     */
    @Override
    public Set<Perfil> obtenerListaPerfiles(String codSistema) throws BusinessException {
        Set<Perfil> listaPerfilesUsuario = new HashSet<Perfil>();
        ClausulaOrderBy co = new ClausulaOrderBy();
        ClausulaWhere cw = new ClausulaWhere();

        // Añadimos las condiciones
        cw.addExpresion(TrPerfilUsuario.CAMPO_CODSTMA, OperadorWhere.OP_IGUAL, codSistema);

        TrPerfilUsuario[] perfilesUsuario;
        try {
            perfilesUsuario = getApiUI().obtenerPerfiles(null, cw, co);
            if (perfilesUsuario != null) {
                for (TrPerfilUsuario o : perfilesUsuario) {
                    // The profile key is taken as text from its primary-key value, and the third
                    // Perfil argument is left null.
                    Perfil perfil = new Perfil(o.getREFPERFILUSU().getPkVal().toString(), o.getNOMBRE(), null);
                    listaPerfilesUsuario.add(perfil);
                }
            }
        } catch (TrException trEx) {
            throw new BusinessException("MENS_0008_ERROR_GENERICO", trEx.getMessage());
        }
        return listaPerfilesUsuario;
    }

    /**
     * Returns the evolution history of a case file: the engine is asked for its rows newest entry
     * first, each row is wrapped together with its phase instance and transition, and the list is
     * then re-sorted with EvolucionComparator, so the final order is the comparator's rather than
     * the query's.
     */
    @Override
    public List<IEvolucion> listarEvolucion(IExpediente expediente, String codUsuario) throws ArchitectureException, BusinessException {
        List<IEvolucion> evolucion = new ArrayList<IEvolucion>();
        try {
            ClausulaOrderBy cOB = new ClausulaOrderBy();
            cOB.addExpresion(TrEvolucionExpediente.CAMPO_FECHAENTRADA, OperadorOrderBy.DESCENDENTE);
            // The engine instance behind the IExpediente must be a TrExpediente; any other type
            // raises ClassCastException, which the generic catch below reports as an
            // ArchitectureException with the same message key.
            TpoPK idExp = ((TrExpediente) expediente.getInstanciaEnMotorTramitacion()).getREFEXP();
            TrEvolucionExpediente[] trEvoluciones = getApiUI().obtenerEvolucionExpediente(idExp, null, cOB);
            if (trEvoluciones != null && trEvoluciones.length > 0) {
                for (TrEvolucionExpediente evol : trEvoluciones) {
                    // The phase instance key comes from REFEXPXFAS, so each history step points to
                    // one specific pass through the phase rather than only to the phase
                    // definition.
                    IFaseActual faseActual = new FaseActualTrewa(evol.getREFEXPXFAS().toString(), evol.getFASE(), getSistema(), getUsuario(), getIDServicio(), expediente);
                    ITransicion transicion = new TransicionTrewa(evol.getTRANSICION(), getSistema(), getUsuario(), getIDServicio());
                    IEvolucion pasoEvolucion = new EvolucionTrewa(evol, expediente, faseActual, transicion, getApiUI());
                    evolucion.add(pasoEvolucion);
                }
            }
        } catch (TrException e) {
            throw new BusinessException("MENS_TREWA_0031_ERROR_LISTANDO_EVOLUCION", e.getMessage());
        } catch (Exception e) {
            throw new ArchitectureException("MENS_TREWA_0031_ERROR_LISTANDO_EVOLUCION", e.getMessage());
        }
        // Se ordena la lista en función de la fecha/hora de entrada
        if (evolucion != null && evolucion.size() > 0) Collections.sort(evolucion, new EvolucionComparator());
        return evolucion;
    }

    /**
     * Moves a case file to another procedure definition while keeping its file type; the file key
     * and type key both come from the engine instance, and the method returns the fixed text
     * "success" or throws with the engine message.
     */
    @Override
    public String cambiarProcedimiento(String procedimiento, IExpediente expediente) throws ArchitectureException, BusinessException {
        try {
            TpoPK idExp = ((TrExpediente) expediente.getInstanciaEnMotorTramitacion()).getREFEXP();
            TpoPK idTipoExp = ((TrExpediente) expediente.getInstanciaEnMotorTramitacion()).getTIPOEXP().getREFTIPOEXP();
            getApiUI().modificarDefProcedimientoExpediente(idExp, idTipoExp, new TpoPK(procedimiento), null, "");
            return "success";
        } catch (TrException e) {
            throw new BusinessException(e.getMessage());
        }
    }

    /**
     * Lists the file types of one system whose VIGENTE column is "S", ordered by description, each
     * wrapped with the engine API so the wrapper can run its own queries.
     */
    @Override
    public List<ITipoExpediente> obtenerTiposExpediente(ISistema sistema) throws BusinessException {
        List<ITipoExpediente> listaTiposExpediente = new ArrayList<ITipoExpediente>();
        // The system's engine id is turned into a TpoPK and back into text, so the filter gets the
        // key in the engine's own format.
        TpoPK idSistema = new TpoPK(sistema.getIdTrewa());

        ClausulaWhere cw = new ClausulaWhere();
        ClausulaOrderBy co = new ClausulaOrderBy();
        cw.addExpresion(TrTipoExpediente.CAMPO_REFSTMA, OperadorWhere.OP_IGUAL, idSistema.toString());
        cw.addExpresion(TrTipoExpediente.CAMPO_VIGENTE, OperadorWhere.OP_IGUAL, "S");
        co.addExpresion(TrTipoExpediente.CAMPO_DESCRIPCION, OperadorOrderBy.ASCENDENTE);
        TrTipoExpediente[] trLista;

        try {
            trLista = getApiUI().obtenerTiposExpediente(null, cw, co);
            if (trLista != null) {
                for (TrTipoExpediente tipoExp : trLista) {
                    listaTiposExpediente.add(new TipoExpedienteTrewa(tipoExp, getApiUI()));
                }
            }
        } catch (TrException e) {
            throw new BusinessException(e.getMessage());
        }

        return listaTiposExpediente;
    }

    /**
     * Lists the procedure definitions of one system ordered by description, with an extra
     * condition on the USUARIOBLQ column, and wraps each as a ProcedimientoTrewa bound to the
     * current system and user.
     */
    @Override
    public List<IProcedimiento> obtenerProcedimientosPorSistema(ISistema sistema) throws BusinessException {
        List<IProcedimiento> listaProcedimientos = new ArrayList<IProcedimiento>();
        TpoPK idSistema = new TpoPK(sistema.getIdTrewa());

        ClausulaWhere cw = new ClausulaWhere();
        ClausulaOrderBy co = new ClausulaOrderBy();
        cw.addExpresion(TrDefProcedimiento.CAMPO_REFSTMA, OperadorWhere.OP_IGUAL, idSistema.toString());
        co.addExpresion(TrDefProcedimiento.CAMPO_DESCRIPCION, OperadorOrderBy.ASCENDENTE);
        cw.addExpresion(TrDefProcedimiento.CAMPO_USUARIOBLQ, OperadorWhere.OP_DISTINTO, "");
        TrDefProcedimiento[] trDefProc;

        try {
            trDefProc = getApiUI().obtenerDefProcedimientosDefinidos(null, cw, co);
            if (trDefProc != null) {
                for (TrDefProcedimiento defProc : trDefProc) {
                    listaProcedimientos.add(new ProcedimientoTrewa(defProc, getSistema(), getUsuario(), getIDServicio()));
                }
            }
        } catch (TrException trEx) {
            throw new BusinessException(trEx.getMessage());
        }

        return listaProcedimientos;
    }

    /**
     * Lists every organisational unit, with an empty where clause, ordered by name; a null engine
     * result gives an empty list.
     */
    @Override
    public List<IUnidadOrganica> obtenerUnidadesOrganicas() throws BusinessException {
    	
        List<IUnidadOrganica> listaUnidadesOrganicas = new ArrayList<IUnidadOrganica>();
        ClausulaWhere cw = new ClausulaWhere();
        ClausulaOrderBy co = new ClausulaOrderBy();
        co.addExpresion(TrOrganismo.CAMPO_NOMBRE, OperadorOrderBy.ASCENDENTE);
        TrOrganismo[] trOrg;
        try {
            trOrg = getApiUI().obtenerOrganismos(null, cw, co);
            if (trOrg != null) {
                for (TrOrganismo org : trOrg) {
                    listaUnidadesOrganicas.add(new UnidadOrganicaTrewa(org, getApiUI()));
                }
            }
        } catch (TrException trEx) {
            throw new BusinessException(trEx.getMessage());
        }
        return listaUnidadesOrganicas;
    }

    /**
     * Looks up a unit by its code through the API for the given JNDI name; the unit is returned
     * only when exactly one row matches, so zero or several matches both give null. The wrapper is
     * given the default getApiUI() for its own later calls.
     */
    @Override
    public IUnidadOrganica obtenerUnidadOrganica(String codOrganismo, String jndiTrewa) throws BusinessException {
        IUnidadOrganica unidadOrganica = null;
        ClausulaWhere cw = new ClausulaWhere();
        cw.addExpresion(TrOrganismo.CAMPO_CODORG, OperadorWhere.OP_IGUAL, codOrganismo);
        TrOrganismo[] trOrg;
        try {
            trOrg = getApiUI(jndiTrewa, null).obtenerOrganismos(null, cw, null);
            if (trOrg != null && trOrg.length == 1) {
                unidadOrganica = new UnidadOrganicaTrewa(trOrg[0], getApiUI());
            }
        } catch (TrException trEx) {
            throw new BusinessException(trEx.getMessage());
        }
        return unidadOrganica;
    }

    /**
     * Método que sirve para obtener la unidad organica identificada por el parámetro id
     * @param id Parámetro usado para hallar la unidad organica
     * @return Instancia IUnidadOrganica correspondiente al valor del parámetro id. Null en caso de no encontrarse
     * @throws BusinessException
     */
    @Override
    public IUnidadOrganica obtenerOrganismo(String id) throws BusinessException {
        IUnidadOrganica unidad = null;
        ClausulaWhere cw = new ClausulaWhere();
        ClausulaOrderBy co = new ClausulaOrderBy();
        co.addExpresion(TrOrganismo.CAMPO_NOMBRE, OperadorOrderBy.ASCENDENTE);
        TrOrganismo[] trOrg;
        try {
            // The id is used as the primary-key argument of the lookup; when several rows come
            // back, the first in name order is the one wrapped.
            trOrg = getApiUI().obtenerOrganismos(new TpoPK(id), cw, co);
            if (trOrg != null && trOrg.length > 0) {
                unidad = new UnidadOrganicaTrewa(trOrg[0], getApiUI());
            }
        } catch (TrException trEx) {
            throw new BusinessException(trEx.getMessage());
        }
        return unidad;
    }

    /**
     * Returns a unit and all units below it in the given tree: the procedure is read by key, tipo
     * picks its processing unit ("unidadOrganicaQueEnvia") or its owning unit ("unidadOrganica"),
     * that unit's name is searched in the tree, and the matching subtree is flattened into the
     * list parent before children.
     */
    @Override
    public List<IUnidadOrganica> obtenerUnidadOrganicaEHijos(String codProc, Arbol arbol, String tipo) throws BusinessException {
    	List<IUnidadOrganica> listaUnidadesOrganicas = new ArrayList<IUnidadOrganica>();
        ClausulaWhere cw = new ClausulaWhere();
        cw.addExpresion(TrDefProcedimiento.CAMPO_REFDEFPROC, OperadorWhere.OP_IGUAL, codProc);

        try {
       	 	TrOrganismo organismo=null;
       	 	TrDefProcedimiento[] procedimientos = getApiUI().obtenerDefProcedimientosDefinidos(null, cw, null);
       	 	if(procedimientos!=null && procedimientos.length>0){
       	 		TrDefProcedimiento procedimiento = procedimientos[0];
 		   		// Any other tipo leaves organismo null and the line after the branch dereferences
 		   		// it, so callers must pass one of these two values.
 		   		if("unidadOrganicaQueEnvia".equals(tipo))
 		   			organismo=procedimiento.getORGTRAMITA();
 		   		else if("unidadOrganica".equals(tipo))
 		   			organismo=procedimiento.getORGANISMO();
 		   		String nombreOrganismo = organismo.getNOMBRE();
 		   		if(nombreOrganismo!=null){
 		   			// When the name is not in the tree, buscarSubArbol returns null and
 		   			// crearListaOrganismosAPartirDeArbol returns at once, giving an empty list.
 		   			Arbol subarbol=buscarSubArbol(arbol, nombreOrganismo);
 		   			crearListaOrganismosAPartirDeArbol(subarbol, listaUnidadesOrganicas);
 		   		}
 		   	}
        } catch (TrException e) {
            throw new BusinessException (e.getMessage());
        }
 	   return listaUnidadesOrganicas;
    }
    
	 /**
	  * Depth-first, pre-order search by exact name that stops at the first match: for a root "A"
	  * with child "B" whose child is "C", a search for "C" checks A, then B, then C and returns
	  * the C node. A node with null children ends its branch.
	  */
	 private Arbol buscarSubArbol(Arbol entrada, String nombre) {
	     Arbol result=null;
	     if (entrada.getName().equals(nombre)) return entrada;
	     if (entrada.getChildren() == null) return null;
	     
	     Iterator<Arbol> it = entrada.getChildren().iterator();
	     while (it.hasNext()) {
	         Arbol hijo = it.next();
	         result = buscarSubArbol(hijo, nombre);
	         if (result != null) return result;
	     }
	     return result;
	 }
	 
	 /**
	  * Appends one unit per tree node, parent before children: each node's name is used in a LIKE
	  * filter, the first matching organism is wrapped, then the children are visited recursively.
	  * At least one organism must match each name, since the first element is read, and each
	  * visited node needs a non-null children set; nodes built by obtenerOrganismos always get
	  * one.
	  */
	 private void crearListaOrganismosAPartirDeArbol(Arbol entrada,List<IUnidadOrganica> listaUnidadesOrganicas) throws BusinessException  {
	     if (entrada == null) return;
	      String nombre=entrada.getName();
	      ClausulaWhere cw = new ClausulaWhere();
	      cw.addExpresion(TrOrganismo.CAMPO_NOMBRE, OperadorWhere.OP_LIKE, nombre);
	      TrOrganismo[] organismos;
	      try {
	    	 organismos = getApiUI().obtenerOrganismos(null, cw, null);
	    	 listaUnidadesOrganicas.add(new UnidadOrganicaTrewa(organismos[0], getApiUI()));
	         Iterator<Arbol> it = entrada.getChildren().iterator();
		     while (it.hasNext()) {
	        	 Arbol hijo = it.next();
	        	 crearListaOrganismosAPartirDeArbol(hijo, listaUnidadesOrganicas);
	         }
	      } catch (TrException e) {
	          throw new BusinessException (e.getMessage());
	      }
	  }

    /**
     * Finds a system by its code and wraps the first row returned; a null engine result gives
     * null.
     */
    @Override
    public ISistema obtenerSistemaPorCodigo(String codigoSistema) throws BusinessException {
        ISistema sistema = null;
        ClausulaWhere cw = new ClausulaWhere();
        cw.addExpresion(TrSistema.CAMPO_CODSTMA, OperadorWhere.OP_IGUAL, codigoSistema);

        TrSistema[] sistemas;

        try {
            sistemas = getApiUI().obtenerSistemas(null, cw, null);
        } catch (TrException trEx) {
            throw new BusinessException(trEx.getMessage());
        }

        if (sistemas != null) {
            sistema = new SistemaTrewa(sistemas[0], getSistema(), getUsuario(), getIDServicio());
        }
        return sistema;
    }

    private String llamadaNumera(String nombreMetodo, String idProcedimiento) {
    	String numExpediente = null;
    	try {
			 numeradorService.llamadaNumera(nombreMetodo,
					idProcedimiento);
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		return numExpediente;
    }

    /**
     * Creates a case file and runs its first initial transition right away: a duplicate number is
     * rejected, the procedure is read, the date is parsed, the starting transitions are fetched,
     * the file is created, processed with the first of those transitions and re-read to be
     * returned. Engine and date-parse failures both become error.crear.expediente with the cause's
     * message.
     */
    @Override
    public IExpediente crearExpediente(String tipoExpediente, String idProcedimiento, String fecha, String hora, String numExp, String titulo, String observaciones, String unidadOrganica, String unidadOrganicaQueEnvia, String codUsuario) throws ArchitectureException, BusinessException {
        TpoPK nuevoExp = null;

        try {        
            // The number check runs before anything is written, so an existing number fails with
            // no engine change.
            IExpediente exp = consultaService.obtenerExpediente(numExp);
            if (exp != null) {
                throw new BusinessException("error.expediente.existe", false);
            }
            ClausulaWhere whereExpe = new ClausulaWhere();
            whereExpe.addExpresion(TrDefProcedimiento.CAMPO_REFDEFPROC, OperadorWhere.OP_IGUAL, idProcedimiento.toString());

            TrDefProcedimiento proc;
            TrDefProcedimiento[] procedimiento = getApiUI().obtenerDefProcedimientosDefinidos(null, whereExpe, null);

            if (procedimiento != null && procedimiento.length > 0) {
                proc = procedimiento[0];

                // HH is the 24-hour field of SimpleDateFormat. A null fecha leaves the timestamp
                // null.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                Date date = null;
                Timestamp timeStampFecha = null;
                if (fecha != null) {
                    // The parse follows dd/MM/yyyy HH:mm:ss, so text in any other layout raises
                    // ParseException and creation stops before any engine write.
                    date = sdf.parse(fecha);
                    timeStampFecha = new Timestamp(date.getTime());
                }
                TrTransicion[] trTransPermitidas = null;

                ClausulaWhere cW = new ClausulaWhere();
                ClausulaOrderBy cOB = new ClausulaOrderBy();
                // No phase key plus the flag "S" with true asks for the procedure's starting
                // transitions; the same "S" flag is used by obtenerTransicionesInicialesPermitidas
                // and obtenerPrimeraTransicion. The procedure key is rebuilt from its numeric
                // value.
                trTransPermitidas = getApiUI().obtenerTransicionesPermitidas(new TpoPK(), new TpoPK(proc.getREFDEFPROC().getPkVal().longValue()), null, null, "S", true, cW, cOB);

                TpoPK unidadOrganicaDef = null;
                TpoPK unidadOrganicaQueEnviaDef = null;
                // Null or empty unit ids are passed to the engine as null keys, so the file is
                // created without that unit.
                if (unidadOrganica != null && !"".equals(unidadOrganica)) {
                    unidadOrganicaDef = new TpoPK(unidadOrganica);
                }
                if (unidadOrganicaQueEnvia != null && !"".equals(unidadOrganicaQueEnvia)) {
                    unidadOrganicaQueEnviaDef = new TpoPK(unidadOrganicaQueEnvia);
                }
                // This check comes before crearExpediente, so a procedure without starting
                // transitions leaves nothing created.
                if (trTransPermitidas == null || trTransPermitidas.length <= 0) throw new BusinessException("trewa.error.no_se_puede_crear_expediente");

                // Both branches make the same call except for the type key, which is null when no
                // file type is given.
                if (tipoExpediente != null) nuevoExp = getApiUI().crearExpediente(new TpoPK(tipoExpediente), new TpoPK(idProcedimiento), new TpoDate(timeStampFecha), numExp, titulo, observaciones, unidadOrganicaDef, unidadOrganicaQueEnviaDef);
                else nuevoExp = getApiUI().crearExpediente(null, new TpoPK(idProcedimiento), new TpoDate(timeStampFecha), numExp, titulo, observaciones, unidadOrganicaDef, unidadOrganicaQueEnviaDef);

                if (nuevoExp == null) {
                    throw new BusinessException("trewa.error.no_se_puede_crear_expediente");
                }
                //Creado el expediente pasamos a tramitar asi se genera la fase que se utilizara en el resto del wanda
                getApiUI().tramitarExpediente(nuevoExp, new TpoPK(), trTransPermitidas[0].getREFTRANSICION(), new TpoPK(proc.getREFDEFPROC().getPkVal().longValue()), new TpoDate(timeStampFecha), null, null, observaciones, true);
                // The transition used above is the first one in the engine's order, since cOB adds
                // no ordering. The file is then re-read by its new key; unless exactly one row
                // comes back, the method falls through to return null even though the file was
                // created and processed.
                TrExpediente[] trExpediente = getApiUI().obtenerExpedientes(nuevoExp, null, null);
                if (trExpediente != null && trExpediente.length == 1) return new ExpedienteTrewa(trExpediente[0], getSistema(), getUsuario(), getIDServicio());
            }
        } catch (TrException e) {
            throw new BusinessException("error.crear.expediente", e.getMessage());
        } catch (ParseException parseEx) {
            throw new BusinessException("error.crear.expediente", parseEx.getMessage());
        }
        return null;
    }

    /**
     * Lists every phase defined for the file's procedure, each bound to the file; a TrException
     * becomes trewa.error.obtiendo_fases without the engine message.
     */
    @Override
    public List<IFase> obtenerFases(IExpediente exp) throws BusinessException {
        List<IFase> listaFases = new ArrayList<IFase>();
        IProcedimiento procedimiento = exp.getProcedimiento();
        ClausulaWhere clauWhere = new ClausulaWhere();
        if (exp != null) clauWhere.addExpresion(TrFase.CAMPO_REFDEFPROC, OperadorWhere.OP_IGUAL, procedimiento.getRefProcedimiento());

        try {
            TrFase[] listaFasesTrewa = getApiUI().obtenerDatosFase(null, clauWhere, null);

            for (TrFase fase : listaFasesTrewa) {
                listaFases.add(new FaseTrewa(fase, getSistema(), getUsuario(), getIDServicio(), exp));
            }
        } catch (TrException trEx) {
            throw new BusinessException("trewa.error.obtiendo_fases");
        }
        return listaFases;
    }

    /**
     * Collects the end phase of every transition in the procedure definition, so a phase that is
     * only ever a starting point is not listed. Phases pass through a HashSet first, so repeats
     * are dropped according to FaseTrewa's equality and the list comes out in the set's iteration
     * order.
     */
    @Override
    public List<IFase> obtenerFasesPorProcedimiento(IProcedimiento procedimiento) throws BusinessException {
        List<IFase> listaFases = new ArrayList<IFase>();
        Set<IFase> fases = new HashSet<IFase>();

        try {
            TrTransicionDefProcedimiento[] Transiciones = getApiUI().obtenerTransicionesDefProcedimiento(new TpoPK(procedimiento.getRefProcedimiento()), null, null);

            if (Transiciones != null && Transiciones.length > 0) {
                for (TrTransicionDefProcedimiento tdp : Transiciones) {
                    fases.add(new FaseTrewa(tdp.getTRANSICION().getFASEFIN(), getSistema(), getUsuario(), getIDServicio()));
                }

                for (IFase f : fases) {
                    listaFases.add(f);
                }
            }

        } catch (TrException trEx) {
            throw new BusinessException("trewa.error.obtiendo_fases");
        }
        return listaFases;
    }

    @Override
    public IProcedimiento obtenerProcedimiento(String referenciaFase) {
        return null;
    }

    /**
     * Lists the events the engine allows for the file under its procedure, querying with the flag
     * "S" and true, and wraps each transition; the overload taking a phase instance applies extra
     * filtering that this one does not.
     */
    public List<ITransicion> obtenerEventosPosibles(IExpediente exp) throws BusinessException {
    	List<ITransicion> listaTr = new ArrayList<ITransicion>();
        IProcedimiento proc = exp.getProcedimiento();
        try {
            TrTransicion[] ltr = getApiUI().obtenerEventosPosibles(new TpoPK(proc.getRefProcedimiento()), new TpoPK(exp.getRefExpediente()), null, "S", true, null, null);

            for (TrTransicion t : ltr) {
                listaTr.add(new TransicionTrewa(t, getSistema(), getUsuario(), getIDServicio()));
            }
        } catch (TrException e) {
            throw new BusinessException("trewa.error.no_se_pueden_obtener_los_eventos_asociados_al_procedimiento");
        }
        return listaTr;
    }

    /**
     * Delegates with no parent reference, so the file's own procedure definition is used.
     */
    @Override
    public List<ITransicion> obtenerTransicionesPermitidas(IFase fase, IExpediente exp) throws BusinessException {
        return obtenerTransicionesPermitidas(fase, null, exp);
    }

    /**
     * Returns the transitions allowed from a phase for a file, querying with the flag "T" and
     * false. A non-null refFasePadre replaces exp.getRefDefProc() as the procedure key; an
     * archived file (non-null archive date) gets an empty list without any engine call.
     */
    @Override
    public List<ITransicion> obtenerTransicionesPermitidas(IFase fase, String refFasePadre, IExpediente exp) throws BusinessException {
    	List<ITransicion> listaTr = new ArrayList<ITransicion>();
        
        String refprocedimiento = exp.getRefDefProc();
        if (refFasePadre != null) refprocedimiento = refFasePadre;
        
        //Solo se consultan transiciones si el expediente no está archivado
     	if (exp.getFechaArchivado() == null) {
         	try {
	             // Only the phase definition key is sent, not the phase instance, together with
	             // the procedure and file keys.
	             TrTransicion[] ltr = getApiUI().obtenerTransicionesPermitidas(new TpoPK(fase.getRefFase()), new TpoPK(refprocedimiento), new TpoPK(exp.getRefExpediente()), null, "T", false, null, null);
	             if (ltr != null) {
	                 for (TrTransicion t : ltr) {
	                     listaTr.add(new TransicionTrewa(t, getSistema(), getUsuario(), getIDServicio()));
	                 }
	             }
         	} catch (TrException e) {
         		throw new BusinessException("trewa.error.no_se_pueden_obtener_las_transiciones_de_la_fase");
         	} 
        } // end if (fechaArchivado==null)
        return listaTr;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ITransicion> obtenerTransicionesInicialesPermitidas(String idRefProc) throws BusinessException {
    	// Returns the starting transitions of a procedure with the same "S" query as
    	// crearExpediente but false as the sixth argument. Only exactly one matching procedure is
    	// accepted; otherwise the list is empty. Failures are reported with the
    	// error.crear.expediente key.
    	List<ITransicion> listaTr = new ArrayList<ITransicion>();
        try{
        	ClausulaWhere whereExpe = new ClausulaWhere();
            whereExpe.addExpresion(TrDefProcedimiento.CAMPO_REFDEFPROC, OperadorWhere.OP_IGUAL, idRefProc);
            
            TrDefProcedimiento proc;
            TrDefProcedimiento[] procedimiento = getApiUI().obtenerDefProcedimientosDefinidos(null, whereExpe, null);

            if (procedimiento != null && procedimiento.length == 1) {
                proc = procedimiento[0];

                ClausulaWhere cW = new ClausulaWhere();
                ClausulaOrderBy cOB = new ClausulaOrderBy();
                TrTransicion[] trTransPermitidas = getApiUI().obtenerTransicionesPermitidas(
                																			null,
                																			new TpoPK(proc.getREFDEFPROC().getPkVal().longValue()), 
                																			null, 
                																			null, 
                																			"S", 
                																			false, 
                																			cW, 
                																			cOB);
                for (TrTransicion tr : trTransPermitidas) {
                    listaTr.add(new TransicionTrewa(tr, getSistema(), getUsuario(), getIDServicio()));
                }
            }
        } catch (TrException e) {
			throw new BusinessException("error.crear.expediente", e.getMessage());
		}
        return listaTr;
    }

    /**
     * Reloads a transition by its reference and wraps the first row; a null or empty result throws
     * a BusinessException, which passes through unchanged because only TrException is caught.
     */
    @Override
    public ITransicion obtenerDatosTransicion(ITransicion transicion) throws BusinessException {
        ITransicion trans = null;
        try {
            TrTransicion[] ltr = getApiUI().obtenerDatosTransicion(new TpoPK(transicion.getRefTransicion()), null, null);
            
            if( ltr == null || ltr.length <= 0 ){
            	
            	throw new BusinessException("trewa.error.no_se_pueden_obtener_datos_asociados_a_transicion");

            } else {

	            trans = new TransicionTrewa(ltr[0], getSistema(), getUsuario(), getIDServicio());
	
	            return trans;
            }

        } catch (TrException e) {

            throw new BusinessException("trewa.error.no_se_pueden_obtener_datos_asociados_a_transicion");
		
        }
    }

    /**
     * Delegates with a null API, which makes the two-argument form use the default getApiUI().
     */
    @Override
    public List<ITransicion> obtenerTransicion(String referencia) throws BusinessException {
        return this.obtenerTransicion(null, referencia);
    }

    /**
     * Reads a transition by reference through the given API, or through the default one when apiUI
     * is null, and wraps every row returned.
     */
    @Override
    public List<ITransicion> obtenerTransicion(TrAPIUI apiUI, String referencia) throws BusinessException {
        List<ITransicion> result = new ArrayList<ITransicion>();
        try {

            TrTransicion[] transiciones = null;

            if (apiUI != null) transiciones = apiUI.obtenerDatosTransicion(new TpoPK(referencia), null, null);
            else transiciones = getApiUI().obtenerDatosTransicion(new TpoPK(referencia), null, null);

            for (TrTransicion t : transiciones) result.add(new TransicionTrewa(t, getSistema(), getUsuario(), getIDServicio()));
        } catch (TrException e) {
            throw new BusinessException("trewa.error.no_se_pueden_obtener_las_transiciones");
        }
        return result;
    }

    /**
     * Reloads a phase definition from the phase's reference and binds it to the file; an empty
     * result gives null.
     */
    @Override
    public IFase obtenerDatosFase(IFase fase, IExpediente exp) throws BusinessException {
        IFase datosFase = null;

        try {
            TrFase[] lfase = getApiUI().obtenerDatosFase(new TpoPK(fase.getRefFase()), null, null);

            if (lfase != null && lfase.length > 0) {
                datosFase = new FaseTrewa(lfase[0], getSistema(), getUsuario(), getIDServicio(), exp);
            }
        } catch (TrException trEx) {
            throw new BusinessException("trewa.error.no_se_puede_obtener_datos_fase");
        }
        return datosFase;
    }

    /**
     * Same lookup as the IFase overload, starting from a plain phase reference.
     */
    @Override
    public IFase obtenerDatosFase(String refFase, IExpediente exp) throws BusinessException {
        IFase datosFase = null;

        try {
            TrFase[] lfase = getApiUI().obtenerDatosFase(new TpoPK(refFase), null, null);

            if (lfase != null && lfase.length > 0) {
                datosFase = new FaseTrewa(lfase[0], getSistema(), getUsuario(), getIDServicio(), exp);
            }
        } catch (TrException trEx) {
            throw new BusinessException("trewa.error.no_se_puede_obtener_datos_fase");
        }
        return datosFase;
    }

    /**
     * Lists the employee records of one user code, with no cessation filter, each wrapped with the
     * engine API.
     */
    @Override
    public List<IEmpleado> obtenerEmpleados(IUsuario usuario) throws BusinessException {
        List<IEmpleado> empleados = new ArrayList<IEmpleado>();
        try {
            TrEmpleado[] trempleados = getApiUI().obtenerEmpleados(usuario.getCodUsuario(), null, null, null, null);
            for (TrEmpleado objEmpleado : trempleados) {
                empleados.add(new EmpleadoTrewa(objEmpleado, getApiUI()));
            }
        } catch (TrException e) {
            throw new BusinessException("trewa.error.no_se_puede_obtener_empleados", e.getMessage());
        }
        return empleados;
    }

    /**
     * Lists employees holding a job post across all units; a null engine result gives an empty
     * list.
     */
    @Override
    public List<IEmpleado> obtenerEmpleadosPuestoTrabajo(String puesto) throws BusinessException {
        List<IEmpleado> empleados = new ArrayList<IEmpleado>();
        try {
            TrEmpleado[] trempleados = getApiUI().obtenerEmpleados(null, null, puesto, null, null);
            if (trempleados != null) {
                for (TrEmpleado objEmpleado : trempleados) {
                    empleados.add(new EmpleadoTrewa(objEmpleado, getApiUI()));
                }
            }
        } catch (TrException e) {
            throw new BusinessException("trewa.error.no_se_puede_obtener_empleados", e.getMessage());
        }
        return empleados;
    }

    /**
     * Lists employees of one unit and job post who are still active.
     */
    @Override
    public List<IEmpleado> obtenerEmpleadosPuestoTrabajo(String puesto, String unidad) throws BusinessException {
        List<IEmpleado> empleados = new ArrayList<IEmpleado>();
        try {
	        //Solo empleados sin fecha de cese o con cese posterior a la fecha actual
	        Timestamp fechaActual = new Timestamp(Calendar.getInstance().getTimeInMillis());
	        // The clause is built with OR so either expression admits a row, an end date not
	        // before now or no end date at all; joined with AND, no row could satisfy both.
	        ClausulaWhere cW = new ClausulaWhere(OperadorLogico.OR);
	        TpoFecha fActual=new TpoFecha(fechaActual);
	        cW.addExpresionFecha(TrEmpleado.CAMPO_FECHACESE,  OperadorWhere.OP_MAYOR_IGUAL, fActual);
	        cW.addExpresion(TrEmpleado.CAMPO_FECHACESE,OperadorWhere.OP_IS_NULL);
	
            TrEmpleado[] trempleados = getApiUI().obtenerEmpleados(null, new TpoPK(unidad), puesto, cW, null);
            if (trempleados != null) {
                for (TrEmpleado objEmpleado : trempleados) {
                    empleados.add(new EmpleadoTrewa(objEmpleado, getApiUI()));
                }
            }
            return empleados;
        } catch (TrException e) {
            throw new BusinessException("trewa.error.no_se_puede_obtener_empleados", e.getMessage());
        }
    }

    /**
     * Lists the active employee records of one user code with the same OR clause on FECHACESE as
     * the unit-and-post lookup; tramitar uses the first record of the current user when
     * recalculating deadlines.
     */
    @Override
    public List<IEmpleado> obtenerEmpleadosPorCodigo(String codigo) throws BusinessException{
		List<IEmpleado> empleados = new ArrayList<IEmpleado>();
		try {
	        Timestamp fechaActual = new Timestamp(Calendar.getInstance().getTimeInMillis());
	        ClausulaWhere cW = new ClausulaWhere(OperadorLogico.OR);
	        TpoFecha fActual=new TpoFecha(fechaActual);
	        cW.addExpresionFecha(TrEmpleado.CAMPO_FECHACESE,  OperadorWhere.OP_MAYOR_IGUAL, fActual);
	        cW.addExpresion(TrEmpleado.CAMPO_FECHACESE,OperadorWhere.OP_IS_NULL);
			TrEmpleado[] trempleados = getApiUI().obtenerEmpleados(codigo, null, null,  cW,null);
			if(trempleados!=null){
				for(TrEmpleado objEmpleado: trempleados){
					empleados.add(new EmpleadoTrewa(objEmpleado,getApiUI()));				
				}
			}
		} catch (TrException e) {
			throw new BusinessException("trewa.error.no_se_puede_obtener_empleados",e.getMessage());
		}
		return empleados;
	}

    /**
     * Reserves a file, optionally for one phase, on behalf of a user. The engine user is set first
     * so the reservation is recorded for that user; without a phase an empty key is sent.
     */
    @Override
    public void reservarExpediente(IExpediente exp, IFase fase, IUsuario usuario) throws BusinessException {
        try {
            if (usuario != null) {
                getApiUI().establecerUsuarioSistema(usuario.getCodUsuario());
            }
            if (fase != null) {
                getApiUI().reservarExpediente(new TpoPK(exp.getRefExpediente()), new TpoPK(fase.getRefFase()));
            } else getApiUI().reservarExpediente(new TpoPK(exp.getRefExpediente()), new TpoPK());
        } catch (TrException e) {
            throw new BusinessException("trewa.error.no_se_puede_reservar_expediente");
        }
    }

    /**
     * Releases a reservation made by reservarExpediente, again setting the engine user first;
     * without a phase a null key is sent rather than the empty key used when reserving.
     */
    @Override
    public void eliminarReservaExpediente(IExpediente exp, IFase fase, IUsuario usuario) throws BusinessException {
        try {
            if (usuario != null) {
                getApiUI().establecerUsuarioSistema(usuario.getCodUsuario());
            }
            if (fase != null) {
                getApiUI().eliminarReservaExpediente(new TpoPK(exp.getRefExpediente()), new TpoPK(fase.getRefFase()));
            } else getApiUI().eliminarReservaExpediente(new TpoPK(exp.getRefExpediente()), null);
        } catch (TrException e) {
            throw new BusinessException(e.getMessage());
        }
    }

    /**
     * Lists the files reserved in a system, with the user set as engine user first; a null engine
     * result makes the method return null rather than an empty list.
     */
    @Override
    public List<IExpediente> obtenerExpedientesReservados(ISistema sistema, IUsuario usuario) throws BusinessException {
        List<IExpediente> listaExpedientes = null;
        try {
            if (usuario != null) {
                getApiUI().establecerUsuarioSistema(usuario.getCodUsuario());
            }
            TrExpediente[] expedientes = getApiUI().obtenerExpedientesReservados(new TpoPK(sistema.getIdTrewa()));
            if (expedientes != null) {
                listaExpedientes = new LinkedList<IExpediente>();
                for (TrExpediente exp : expedientes) {
                    listaExpedientes.add(new ExpedienteTrewa(exp, getSistema(), getUsuario(), getIDServicio()));
                }
            }
        } catch (TrException e) {
            throw new BusinessException(e.getMessage());
        }
        return listaExpedientes;
    }
    
    /**
     * Deletes a file by its key and reports the outcome as the text "success" or "error"; an
     * engine failure is written to the log service without its details instead of being thrown.
     */
    @Override
    public String eliminarExpediente(String referenciaExpediente){
    	String resultado="success";
    	try{
    		getApiUI().eliminarExpediente(new TpoPK(referenciaExpediente));
    	}
    	catch(TrException e){
    		getLogService().crearLog("Se ha producido un error al eliminar el expediente");
    		resultado="error";
    	}
    	return resultado;
    }

    /**
     * Lists the actions attached to a transition within the phase's procedure; engine or business
     * failures are only printed, and the list built so far, possibly empty, is returned.
     */
    @Override
    public List<IAccion> obtenerAccionesTransicion(IFaseActual faseActual, String transicion) {
        List<IAccion> result = new ArrayList<IAccion>();

        try {
            TrAccionTransicion[] acciones = getApiUI().obtenerAccionesTransicion(new TpoPK(faseActual.getProcedimiento().getRefProcedimiento()), new TpoPK(transicion), null, null);
            if (acciones == null) return result;
            for (TrAccionTransicion acc : acciones) {
                result.add(new AccionTrewa(acc, getApiUI()));
            }
        } catch (TrException e) {
            e.printStackTrace();
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds a TransicionDTO from the engine transition and evaluates only the condition kinds
     * that exist for it: "T" and "A" conditions set the permitted flag, "V" conditions set the
     * visible flag. A transition with no conditions keeps the flags the DTO constructor gave it.
     */
    @Override
    public TransicionDTO obtenerTransicionEvaluada(IExpediente exp, IFaseActual faseActual, ITransicion transicion) throws BusinessException {
        TransicionDTO transRes = new TransicionDTO((TrTransicion)transicion.getInstanciaEnMotorTramitacion());
        List<ICondicion> condTram = obtenerCondicionesTramitar(faseActual, transicion.getRefTransicion());
        List<ICondicion> condTramDes = obtenerCondicionesTramitarDeshacer(faseActual, transicion.getRefTransicion());
        List<ICondicion> condVis = obtenerCondicionesVisualizacion(faseActual, transicion.getRefTransicion());

        if (condTram != null && condTram.size() > 0) {
            ResultadoTransicionDTO condsT = evaluarCondiciones(exp, faseActual, transicion.getRefTransicion(), "T");
            transRes.setPermitida(condsT.getPermitida());
        }
        // This runs after the "T" evaluation, so when both kinds of conditions exist the permitted
        // flag ends up holding the "A" result.
        if (condTramDes != null && condTramDes.size() > 0) {
            ResultadoTransicionDTO condsT = evaluarCondiciones(exp, faseActual, transicion.getRefTransicion(), "A");
            transRes.setPermitida(condsT.getPermitida());
        }
        if (condVis != null && condVis.size() > 0) {
            ResultadoTransicionDTO condsV = evaluarCondiciones(exp, faseActual, transicion.getRefTransicion(), "V");
            transRes.setVisible(condsV.getVisible());
        }
        return transRes;
    }

    /**
     * Evaluates one kind of condition on a transition for a file: "V" fills the visible flag,
     * while "A" and "T" fill the permitted flag, and the engine's messages are collected in order.
     * Any other tipo returns a DTO with no flags or messages set. Every BusinessException or
     * TrException is replaced by trewa.error.evaluando_condiciones.
     */
    @Override
    public ResultadoTransicionDTO evaluarCondiciones(IExpediente exp, IFaseActual faseActual, String refTransicion, String tipo) throws BusinessException {
        List<IMensaje> mensajes = new ArrayList<IMensaje>();
        ResultadoTransicionDTO resultadoDTO = new ResultadoTransicionDTO();
        TpoBoolean resultadoV = new TpoBoolean();
        TpoBoolean resultadoT = new TpoBoolean();
        TpoBoolean resultadoA = new TpoBoolean();
        TrMensajeCondicionAccion[] avisosCondAccV = null;
        TrMensajeCondicionAccion[] avisosCondAccT = null;
        TrMensajeCondicionAccion[] avisosCondAccA = null;
        try {
            // Engines other than 2.0.0 are called through reflection on the seven-argument
            // overload that also takes the phase instance key; 2.0.0 engines get the direct
            // six-argument call. Each call writes its outcome into the TpoBoolean passed in.
            if ("V".equals(tipo)) {
            	if(!isVersion20()){
            		//Versiones anteriores a 2.0.0: se invoca por reflexión la firma con la fase actual
            		TrAPIUI api = getApiUI();
            		Method m;
            		try {
						m = api.getClass().getMethod("evaluarCondicionesTransicion",TpoPK.class,TpoPK.class,TpoPK.class,TpoPK.class,String.class,TpoBoolean.class,TpoDate.class);
						
						String numFaseActual = faseActual.getRefFaseActual();
            			try {
	            			// Where the phase object exposes setUsuario and setSistema, they
	            			// receive the current user and system before its procedure is read; a
	            			// missing setter or failed call is only printed.
	            			Method n = faseActual.getClass().getMethod("setUsuario", IUsuario.class);
	            			n.invoke(faseActual, getUsuario());
	            			
	            			n = faseActual.getClass().getMethod("setSistema", ISistema.class);
	            			n.invoke(faseActual, getSistema());
	            			
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						} catch (SecurityException e1) {
							e1.printStackTrace();
						} catch (NoSuchMethodException e1) {
							e1.printStackTrace();
						}
            			
            			IProcedimiento proc = faseActual.getProcedimiento();             			
						// A reflection failure is printed and leaves avisosCondAccV null, which
						// the check after the branch turns into a BusinessException and then into
						// the generic evaluation error.
						avisosCondAccV = (TrMensajeCondicionAccion[])m.invoke(api, new TpoPK(exp.getRefExpediente()), 
		                        new TpoPK(refTransicion), 
		                        new TpoPK(proc.getRefProcedimiento()), 
		                        new TpoPK(numFaseActual), 
		                        "V",
		                        resultadoV, 
		                        null);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (SecurityException e1) {
						e1.printStackTrace();
					} catch (NoSuchMethodException e1) {
						e1.printStackTrace();
					}
            	}else{
            		avisosCondAccV = getApiUI().evaluarCondicionesTransicion(new TpoPK(exp.getRefExpediente()), 
	                        new TpoPK(refTransicion), 
	                        new TpoPK(faseActual.getProcedimiento().getRefProcedimiento()), 
	                        "V",
	                        resultadoV, 
	                        null);
            	}
                // The visible flag is copied before the null check, so it is set even when the
                // evaluation then fails.
                resultadoDTO.setVisible(resultadoV.getBVal());
                if (avisosCondAccV == null) throw new BusinessException("trewa.error.evaluando_condiciones");
                for (TrMensajeCondicionAccion mensaje : avisosCondAccV) {
                    mensajes.add(new MensajeTrewa(mensaje));
                }
            }
            if ("A".equals(tipo)) { 
            	if(!isVersion20()){
            		TrAPIUI api = getApiUI();
            		Method m;
            		try{
            			// Same reflective path as for "V", without passing user and system into
            			// the phase object first.
            			m = api.getClass().getMethod("evaluarCondicionesTransicion",TpoPK.class,TpoPK.class,TpoPK.class,TpoPK.class,String.class,TpoBoolean.class,TpoDate.class);
						String numFaseActual = faseActual.getRefFaseActual();
						avisosCondAccA = (TrMensajeCondicionAccion[])m.invoke(api,
		                        new TpoPK(exp.getRefExpediente()), 
		                        new TpoPK(refTransicion), 
		                        new TpoPK(faseActual.getProcedimiento().getRefProcedimiento()), 
		                        new TpoPK(numFaseActual), 
		                        "A", 
		                        resultadoA, 
		                        null);
            		} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (SecurityException e1) {
						e1.printStackTrace();
					} catch (NoSuchMethodException e1) {
						e1.printStackTrace();
					}
            	}else{
            		avisosCondAccA = getApiUI().evaluarCondicionesTransicion(new TpoPK(exp.getRefExpediente()), 
	                        new TpoPK(refTransicion), 
	                        new TpoPK(faseActual.getProcedimiento().getRefProcedimiento()), 
	                        "A", 
	                        resultadoA, 
	                        null);
            	}
                resultadoDTO.setPermitida(resultadoA.getBVal());
                if (avisosCondAccA == null) throw new BusinessException("trewa.error.evaluando_condiciones");
                for (TrMensajeCondicionAccion mensaje : avisosCondAccA) {
                    mensajes.add(new MensajeTrewa(mensaje));
                }
            }
            if ("T".equals(tipo)) {
            	if(!isVersion20()){
            		TrAPIUI api = getApiUI();
            		Method m;
            		try{
            			// Same reflective path for processing conditions; its result overwrites
            			// the permitted flag, which is why a caller evaluates one kind per call.
            			m = api.getClass().getMethod("evaluarCondicionesTransicion",TpoPK.class,TpoPK.class,TpoPK.class,TpoPK.class,String.class,TpoBoolean.class,TpoDate.class);
						String numFaseActual = faseActual.getRefFaseActual();
						avisosCondAccT = (TrMensajeCondicionAccion[])m.invoke(api,
		                        new TpoPK(exp.getRefExpediente()), 
		                        new TpoPK(refTransicion),
		                        new TpoPK(faseActual.getProcedimiento().getRefProcedimiento()), 
		                        new TpoPK(numFaseActual), 
		                        "T", 
		                        resultadoT, 
		                        null);
            		}catch (IllegalArgumentException e) {
 						e.printStackTrace();
 					} catch (IllegalAccessException e) {
 						e.printStackTrace();
 					} catch (InvocationTargetException e) {
 						e.printStackTrace();
 					} catch (SecurityException e1) {
						e1.printStackTrace();
					} catch (NoSuchMethodException e1) {
						e1.printStackTrace();
					}
            	}else{
            		avisosCondAccT = getApiUI().evaluarCondicionesTransicion(new TpoPK(exp.getRefExpediente()), 
	                        new TpoPK(refTransicion),
	                        new TpoPK(faseActual.getProcedimiento().getRefProcedimiento()), 
	                        "T", 
	                        resultadoT, 
	                        null);
            	}
                resultadoDTO.setPermitida(resultadoT.getBVal());
                if (avisosCondAccT == null) throw new BusinessException("trewa.error.evaluando_condiciones");
                for (TrMensajeCondicionAccion mensaje : avisosCondAccT) {
                    mensajes.add(new MensajeTrewa(mensaje));
                }
            }
            // Messages are attached only when a "V", "A" or "T" evaluation ran.
            if (avisosCondAccV == null && avisosCondAccA == null && avisosCondAccT == null) {
                // Every branch that ran either filled its array or threw, so all three arrays are
                // null only when tipo matched none of the three kinds.
                return resultadoDTO;
            }
            resultadoDTO.setMensajes(mensajes);
        } catch (BusinessException e) {
            throw new BusinessException("trewa.error.evaluando_condiciones");
        } catch (TrException e) {
            throw new BusinessException("trewa.error.evaluando_condiciones");
        }
        return resultadoDTO;
    }

    /**
     * Devuelve el conjunto de condiciones asociadas a una transición y un procedimiento de un tipo dado
     * @param faseActual
     * @param refTransicion
     * @param tipo : Tipo de condición.
     *              V: Visualización
     *              T: Tramitación
     *              D: Deshacer tramitación
     *              A: Tramitación y deshacer tramitación.
     * @return Lista de condiciones con el tipo solicitado asociadas a la transición y el procedimiento.
     */
    private List<ICondicion> obtenerCondiciones(IFaseActual faseActual, String refTransicion, String tipo) {
        List<ICondicion> result = new ArrayList<ICondicion>();
        try {
            ClausulaWhere cW = new ClausulaWhere();
            // Conditions are filtered by an exact match of COMPROBAR against tipo, so asking for
            // "T" does not return "A" conditions; callers needing both query each kind.
            cW.addExpresion(TrCondicionTransicion.CAMPO_COMPROBAR, OperadorWhere.OP_IGUAL, tipo);
            TrCondicionTransicion[] condiciones = getApiUI().obtenerCondicionesTransicion(new TpoPK(faseActual.getProcedimiento().getRefProcedimiento()), new TpoPK(refTransicion), cW, null);
            // A null engine result and any caught failure both give an empty list; a failure
            // part-way keeps the conditions already added.
            if (condiciones == null) return result;
            for (TrCondicionTransicion con : condiciones) {
                result.add(new CondicionTrewa(con, getApiUI()));
            }
        } catch (TrException e) {
            e.printStackTrace();
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Conditions checked when processing the transition ("T").
     */
    @Override
    public List<ICondicion> obtenerCondicionesTramitar(IFaseActual faseActual, String refTransicion) {
        return obtenerCondiciones(faseActual, refTransicion, "T");
    }

    /**
     * Conditions checked when undoing the transition ("D").
     */
    @Override
    public List<ICondicion> obtenerCondicionesDeshacer(IFaseActual faseActual, String refTransicion) {
        return obtenerCondiciones(faseActual, refTransicion, "D");
    }

    /**
     * Conditions checked both when processing and when undoing ("A").
     */
    @Override
    public List<ICondicion> obtenerCondicionesTramitarDeshacer(IFaseActual faseActual, String refTransicion) {
        return obtenerCondiciones(faseActual, refTransicion, "A");
    }

    /**
     * Conditions that decide whether the transition is shown ("V").
     */
    @Override
    public List<ICondicion> obtenerCondicionesVisualizacion(IFaseActual faseActual, String refTransicion) {
        return obtenerCondiciones(faseActual, refTransicion, "V");
    }

    /**
     * Lists the other files sitting in a phase of a system for batch processing alongside the
     * given one: the consultation service supplies candidates, the given file is removed, the
     * remaining keys are reloaded from the engine ordered by file number, and each title is
     * rewritten as the consulted title followed by the key in brackets. A BusinessException is
     * printed and the list gathered so far is returned; a TrException propagates.
     */
    @Override
    public List<IExpediente> obtenerExpedientesLote(IFase fase, ISistema sistema, IExpediente expediente) throws TrException {
        List<IExpediente> result = new ArrayList<IExpediente>();
        List<IExpediente> expedientes;
		try {
			expedientes = consultaService.obtenerExpedientes(null, fase, sistema);
            // Removal compares file keys, so the given file is dropped even when the candidate is
            // a different object.
            for (int i = 0; i < expedientes.size(); i++) {
                if (expedientes.get(i).getRefExpediente().equals(expediente.getRefExpediente())) {
                    expedientes.remove(i);
                }
            }
            if (expedientes == null || expedientes.size() <= 0) return result;
            List<String> listaCodigos = new ArrayList<String>();
            for (int i = 0; i < expedientes.size(); i++) {
                listaCodigos.add(expedientes.get(i).getRefExpediente());
            }
            new OperadorLogico();
            ClausulaWhere cW = new ClausulaWhere(OperadorLogico.OR);
            ArrayList<String> listaCodigosAux;
            // Keys are split into IN lists of at most 10, joined by the OR clause; for 23 keys (23
            // + 9) / 10 = 3 blocks cover indexes 0-9, 10-19 and 20-22, where the last end is cut
            // from 30 down to 23.
            if (listaCodigos.size() > 10) {
                //Los códigos se reparten en bloques de 10, cada uno en su propia expresión IN
                int numParticiones = (listaCodigos.size() + 9) / 10;
                ArrayList<String> sublista = null;
                for (int aux = 0; aux < numParticiones; aux++) {
                    int fin = (aux + 1) * 10;
                    int inicio = fin - 10;
                    if (fin > listaCodigos.size()) {
                        fin = listaCodigos.size();
                    }
                    // subList is copied so each IN expression holds its own list of keys.
                    listaCodigosAux = new ArrayList<String>(listaCodigos.subList(inicio, fin));
                    sublista = new ArrayList<String>();
                    cW.addExpresionIn(TrExpediente.CAMPO_REFEXP, listaCodigosAux);
                }
            } else {
                // Ten keys or fewer go into a single IN list.
                cW.addExpresionIn(TrExpediente.CAMPO_REFEXP, (ArrayList<String>) listaCodigos);
            }

            // Ordenada ascendentemente por el número del expediente
            ClausulaOrderBy co = new ClausulaOrderBy();
            co.addExpresion(TrExpediente.CAMPO_NUMEXP, OperadorOrderBy.ASCENDENTE);
            TrExpediente[] listaLote = getApiUI().obtenerExpedientes(null, cW, co);
            int contador = 0;
            if (listaLote != null) {
                for (TrExpediente trEx : listaLote) {
                    // When the consultation does not return exactly one file, the title is only
                    // the bracketed key. contador advances with the loop, so listaLote[contador]
                    // is the same element as trEx.
                    StringBuilder valor = new StringBuilder();
                    List<IExpediente> ex = consultaService.obtenerExpedientes(trEx.getREFEXP().toString(), null, null);
                    if (ex != null && ex.size() == 1) {
                        valor.append(ex.get(0).getTitulo());
                    }
                    valor.append(" (");
                    valor.append(trEx.getREFEXP().toString());
                    valor.append(")");
                    listaLote[contador].setTITULOEXP(valor.toString());
                    contador++;
                }

                // Wrappers are built only after every title has been rewritten, so they receive
                // the rows with their new titles.
                for (TrExpediente expAux : listaLote) {
                    result.add(new ExpedienteTrewa(expAux, getSistema(), getUsuario(), getIDServicio()));          
                }
            }

		} catch (BusinessException e1) {
			e1.printStackTrace();
		}


        return result;
    }
    
    
    /**
     * Same batch lookup limited to a list of organisational units: the consultation service is
     * first given this instance's system, user and service id, and every block of keys is combined
     * with AND against an IN list of the units' keys.
     */
    @Override
    public List<IExpediente> obtenerExpedientesLote(IFase fase, ISistema sistema, IExpediente expediente, List<TrOrganismo> listaOrganismos) throws TrException {
        List<IExpediente> result = new ArrayList<IExpediente>();
        List<IExpediente> expedientes;
		try {
			consultaService.setSistema(this.getSistema());
			consultaService.setUsuario(this.getUsuario());
			consultaService.setIDServicio(this.getIDServicio());
			expedientes = consultaService.obtenerExpedientes(null, fase, sistema, listaOrganismos);
            List<String> listaIdOrganismo = new ArrayList<String>();
            for (int org=0;org<listaOrganismos.size();org++){
            	listaIdOrganismo.add(listaOrganismos.get(org).getREFORGANISMO().toString());
            }
            OperadorWhere opW = null;
            // This organisation expression is built once and added to every block, so each block
            // reads as key IN block AND organisation IN units, and the blocks are joined with OR.
            ExpresionWhere ew =  new ExpresionWhere(TrExpediente.CAMPO_REFORGANISMO, OperadorWhere.OP_IN, (ArrayList<String>) listaIdOrganismo);
            for (int i = 0; i < expedientes.size(); i++) {
                if (expedientes.get(i).getRefExpediente().equals(expediente.getRefExpediente())) {
                    expedientes.remove(i);
                }
            }
            if (expedientes == null || expedientes.size() <= 0) return result;
            List<String> listaCodigos = new ArrayList<String>();
            for (int i = 0; i < expedientes.size(); i++) {
                listaCodigos.add(expedientes.get(i).getRefExpediente());
            }
            new OperadorLogico();
            OperadorWhere op2 = null;
            ClausulaWhere cW = new ClausulaWhere(OperadorLogico.OR);
            ArrayList<String> listaCodigosAux;
            
            if (listaCodigos.size() > 10) {
                //Los códigos se reparten en bloques de 10, cada uno en su propia expresión IN
                int numParticiones = (listaCodigos.size() + 9) / 10;
                ArrayList<String> sublista = null;
                for (int aux = 0; aux < numParticiones; aux++) {
                    int fin = (aux + 1) * 10;
                    int inicio = fin - 10;
                    if (fin > listaCodigos.size()) {
                        fin = listaCodigos.size();
                    }
                    listaCodigosAux = new ArrayList<String>(listaCodigos.subList(inicio, fin));
                    sublista = new ArrayList<String>();
                    // The inner clause is switched to AND so both conditions must hold within a
                    // block.
                    ClausulaWhere cwExp = new ClausulaWhere();
                    cwExp.setOpLogico(OperadorLogico.AND);
                    cwExp.addExpresionIn(TrExpediente.CAMPO_REFEXP, listaCodigosAux);
                    cwExp.addExpresion(ew);
                    cW.addExpresion(cwExp);
                }
            } else {
                ClausulaWhere cwExp = new ClausulaWhere();
                cwExp.setOpLogico(OperadorLogico.AND);
                cwExp.addExpresionIn(TrExpediente.CAMPO_REFEXP, (ArrayList<String>) listaCodigos);
                cwExp.addExpresion(ew);
                cW.addExpresion(cwExp);
            }

            // Ordenada ascendentemente por el número del expediente
            ClausulaOrderBy co = new ClausulaOrderBy();
            co.addExpresion(TrExpediente.CAMPO_NUMEXP, OperadorOrderBy.ASCENDENTE);
            TrExpediente[] listaLote = getApiUI().obtenerExpedientes(null, cW, co);
            int contador = 0;
            if (listaLote != null) {
                for (TrExpediente trEx : listaLote) {
                    StringBuilder valor = new StringBuilder();
                    List<IExpediente> ex = consultaService.obtenerExpedientes(trEx.getREFEXP().toString(), null, null);
                    if (ex != null && ex.size() == 1) {
                        valor.append(ex.get(0).getTitulo());
                    }
                    valor.append(" (");
                    valor.append(trEx.getREFEXP().toString());
                    valor.append(")");
                    listaLote[contador].setTITULOEXP(valor.toString());
                    contador++;
                }
                for (TrExpediente expAux : listaLote) {
                    result.add(new ExpedienteTrewa(expAux, getSistema(), getUsuario(), getIDServicio()));
                }
            }

		} catch (BusinessException e1) {
			e1.printStackTrace();
		}


        return result;
    }

    /**
     * Undoes the last processing of a phase instance and then re-indexes the file. With a null
     * listaAvisos the engine's messages are discarded; otherwise only those of type "W" are
     * appended to the caller's list. An indexing failure is only printed, so the undo still
     * stands; an engine failure becomes error.realizando.deshacer.tramitacion.
     */
    @Override
    public void deshacerTramitacion(IExpediente exp, IFaseActual faseActual, List<IMensaje> listaAvisos) throws BusinessException {
        try {
            if (listaAvisos == null) {
                getApiUI().deshacerTramitacion(new TpoPK(faseActual.getRefFaseActual()));
            } else {
                TrMensajeCondicionAccion[] avisos = getApiUI().deshacerTramitacion(new TpoPK(faseActual.getRefFaseActual()));
                if (avisos != null && avisos.length > 0) {
                    IMensaje mensaje = null;
                    for (TrMensajeCondicionAccion av : avisos) {
                        if (av.getTIPO().equals("W")) {
                            mensaje = new MensajeTrewa(av);
                            listaAvisos.add(mensaje);
                        }
                    }
                }
            }
            // Re-indexing runs on both paths and uses the IExpediente passed in rather than a
            // fresh read.
            this.indexacionService.actualizarExpediente(exp);
        } catch (ArchitectureException e) {
            e.printStackTrace();
        } catch (TrException e) {
            throw new BusinessException("error.realizando.deshacer.tramitacion", e.getMessage());
        }
    }

    /**
     * Undo without collecting warnings.
     */
    @Override
    public void deshacerTramitacion(IExpediente exp, IFaseActual faseActual) throws BusinessException {
        deshacerTramitacion(exp, faseActual, null);
    }

    /**
     * Runs a transition on a file, commits it, re-indexes the file and returns the engine's
     * messages; afterwards it refreshes statistics and recalculates deadlines the transition
     * created. The engine call and commit come first, so an engine failure throws before
     * statistics or deadlines are touched.
     */
    @Override
    @SuppressWarnings("unused")
    public List<IMensaje> tramitar(IExpediente expediente, IFaseActual fase, String transicion, 
    							   IProcedimiento procedimiento, Timestamp fechaActual, Timestamp fechaLimite, 
    							   String tipoReserva, String observaciones) throws BusinessException { 
        List<IMensaje> result = new ArrayList<IMensaje>();
        TpoDate fActual = new TpoDate(fechaActual);
        TpoDate fLimite = new TpoDate(fechaLimite);
        String idProcedimiento = procedimiento.getRefProcedimiento();
        // When the file has more than one current phase, the procedure definition of the given
        // phase instance is sent instead of the procedure argument.
        if (expediente.getFaseActual().size() > 1) {
            idProcedimiento = fase.getRefDefProc();
       
        }
        // The deadline service needs the system and user before it can list the file's deadlines.
        caducidadesService.setSistema(getSistema());
        caducidadesService.setUsuario(getUsuario());
        // Deadlines before the transition, compared with the list taken afterwards to find the
        // ones the transition created.
        List<ICaducidadExpediente> caducidadesAsociadasAntesTramitar = this.caducidadesService.obtenerCaducidadesExpediente(expediente.getRefExpediente());
        TrMensajeCondicionAccion[] avs=null;
        
        
        try {      	

        	if(!isVersion20()){
        		TrAPIUI api = getApiUI();
        		Method m;
        		try {
    				// Pre-2.0.0, 10-argument overload that also passes the phase instance
    				// (refexpxfas), called by reflection. Reflection errors are reported as a
    				// BusinessException before any commit; an engine error
    				// goes on as a TrException, as from the call below.
    				m = api.getClass().getMethod("tramitarExpediente",TpoPK.class,TpoPK.class,TpoPK.class,TpoPK.class,TpoDate.class,TpoDate.class,TpoPK.class,String.class,String.class,boolean.class);
    				// The phase instance key is needed only by the reflective overload; the 2.0.0
    				// call below identifies the phase by its definition key alone.
    				String expFase = fase.getRefFaseActual(); //Refexpxfas
    				avs = (TrMensajeCondicionAccion[])m.invoke(api, new TpoPK(expediente.getRefExpediente()),
	                                                            	new TpoPK(fase.getFase().getRefFase()),
		                                                            new TpoPK(transicion),
		                                                            new TpoPK(idProcedimiento),
		                                                            fActual,
		                                                            fLimite,
		                                                            new TpoPK(expFase),
		                                                            tipoReserva,
		                                                            observaciones,
		                                                            true);

    			} catch (IllegalArgumentException e) {
    				throw new BusinessException("NO SE PUEDE TRAMITAR.", e.getMessage());
    			} catch (IllegalAccessException e) {
    				throw new BusinessException("NO SE PUEDE TRAMITAR.", e.getMessage());
    			} catch (InvocationTargetException e) {
    				// The engine's own TrException is unwrapped and rethrown so it reaches the
    				// catch below like a failure of the direct call.
    				if (e.getCause() instanceof TrException) {
    					throw (TrException) e.getCause();
    				}
    				throw new BusinessException("NO SE PUEDE TRAMITAR.", e.getMessage());
    			}catch (SecurityException e1) {
    				throw new BusinessException("NO SE PUEDE TRAMITAR.", e1.getMessage());
    			} catch (NoSuchMethodException e1) {
					throw new BusinessException("NO SE PUEDE TRAMITAR.", e1.getMessage());
				}
            	
        	}
        	else{
        		avs = getApiUI().tramitarExpediente(new TpoPK(expediente.getRefExpediente()), 
        				 new TpoPK(fase.getFase().getRefFase()), 
        				 new TpoPK(transicion), 
        				 new TpoPK(idProcedimiento), 
        				 fActual, fLimite, 
        				 tipoReserva,
        				 observaciones, 
        				 true);
        		
        	}
        	
            // The transaction is committed only after the engine has accepted the transition.
            getApiUI().commit();
            // The file is re-read by its number so the index receives its state after the
            // transition. An ArchitectureException from the re-read or indexing is printed and
            // skips the message copy below, so the result comes back empty although the transition
            // is committed.
            IExpediente expedi = consultaService.obtenerExpediente(expediente.getNumeroExpediente());
            this.indexacionService.actualizarExpediente(expedi);
            if (avs != null && avs.length > 0) {
                for (int j = 0; j < avs.length; j++) {
                    result.add(new MensajeTrewa(avs[j]));
                }
            }
        } catch (TrException e) {
            // Engine failures are reported with this fixed message, and no statistics or deadline
            // work happens after it.
            throw new BusinessException("NO SE PUEDE TRAMITAR.", " LA TRANSICION INDICADA NO EST\u00c1 VALIDA O NO EXISTE EN EL PROCEDIMIENTO INDICADO O NO TIENE LOS PERMISOS DE TRAMITACI\u00d3N ADECUADOS PARA RELIZARLA.");
        } catch (ArchitectureException e) {
            e.printStackTrace();
        }

        //Actualización de estadísticas asociadas al expediente.
        estadisticasService.setSistema(getSistema());
        // Statistics are refreshed for the procedure argument and the phase instance passed in.
        estadisticasService.actualizarEstadisticas(procedimiento.getRefProcedimiento(), fase);
        List<ICaducidadExpediente> caducidadesAsociadasDespuesTramitar = this.caducidadesService.obtenerCaducidadesExpediente(expediente.getRefExpediente());
        if (caducidadesAsociadasAntesTramitar != null && caducidadesAsociadasDespuesTramitar != null) {
        	
        	// All deadline definitions that apply to the file, searched below for the definition
        	// of each new deadline.
        	TrCaducidad[] caducidad = this.caducidadesService.obtenerCaducidades(expediente);
        	TrCaducidad caduActual =null;
        	boolean noEncontrado = false;
        	for (ICaducidadExpediente iCaducidadExpediente : caducidadesAsociadasDespuesTramitar) {
        		// noEncontrado turns true when the deadline's key is found in the earlier list and
        		// stops that scan; only deadlines that leave it false are handled. With keys 10
        		// and 11 before and 10, 11 and 12 after, only 12 goes on.
        		for (int i = 0; i < caducidadesAsociadasAntesTramitar.size() && !noEncontrado; i++) {
        			if (iCaducidadExpediente.getRefCadExp().equals(caducidadesAsociadasAntesTramitar.get(i).getRefCadExp())) noEncontrado = true;
        		}
        		//iCaducidadExpediente es una caducidad nueva?
        		if (!noEncontrado){
        			// A new deadline is recalculated with holidays only when its definition is
        			// found and VIGENTE is "S", using the definition's number of units and the
        			// first active employee record of the current user, which must exist.
        			boolean cadu = false;
        			// Finds the definition whose REFCADU equals the deadline's reference and keeps
        			// it in caduActual.
        			for (int i = 0; i < caducidad.length && !cadu; i++) {
        				if (caducidad[i].getREFCADU().toString().equals(iCaducidadExpediente.getCaducidad().getReferencia())) {
        					cadu = true;
        					caduActual = caducidad[i];
        				}
        			}
        			//Si la caducidad es vigente se recalcula teniendo en cuenta los festivos
        			if(cadu && caduActual.getVIGENTE().equals("S"))
        				caducidadesService.modificarCaducidadconFestivos(iCaducidadExpediente, caduActual.getNUMUNIDADES(), obtenerEmpleadosPorCodigo(this.getUsuario().getCodUsuario()).get(0));
        		}
        		// Reset for the next deadline, since the inner scan stops as soon as the flag is
        		// true.
        		noEncontrado = false;
			}
        }       
        return result;
    }
        
    /**
     * Lists the phases reached by a transition in a procedure, bound to the file; a null engine
     * result gives null rather than an empty list.
     */
    @Override
    public List<IFase> obtenerFasesFinTransicion(String refTramite, String refProcedimiento, IExpediente expediente) throws BusinessException {
        List<IFase> result = null;
        try {
            TrFase[] faseFinal = getApiUI().obtenerFasesFinTransicion(new TpoPK(refTramite), new TpoPK(refProcedimiento), null, null);

            if (faseFinal != null) {
                result = new ArrayList<IFase>();
                for (TrFase fase : faseFinal) {
                    result.add(new FaseTrewa(fase, getSistema(), getUsuario(), getIDServicio(), expediente));
                }
            }

        } catch (TrException e) {
            throw new BusinessException(e.getMessage());
        }
        return result;
    }

    /**
     * Archives a file, then re-reads it by key and re-indexes the first file returned; engine and
     * indexing failures are both printed and rethrown as BusinessException with their message.
     */
    @Override
    public void archivarExpediente(String refExpediente) throws BusinessException {
        try {
            getApiUI().archivarExpediente(new TpoPK(refExpediente), null);
            List<IExpediente> listaExps = consultaService.obtenerExpedientes(refExpediente, null, null);            
            this.indexacionService.actualizarExpediente(listaExps.get(0));
        } catch (TrException e) {
            e.printStackTrace();
            throw new BusinessException(e.getMessage());
        } catch (ArchitectureException e) {
            e.printStackTrace();
            throw new BusinessException(e.getMessage());
        }
    }

    /**
     * Lists the events a file can fire from a phase instance, leaving out those whose reachable
     * phases include a running phase inside an event. The procedure key is the phase's, or the
     * file's when the phase has none; an archived file gets nothing. The property
     * DESHABILITAR_INSTANCIA_MULT_EVENTOS turns the filter on, and a missing property also counts
     * as on.
     */
    @Override
    public List<ITransicion> obtenerEventosPosibles(IFaseActual fase, IExpediente expediente) throws BusinessException {
        List<ITransicion> result = new ArrayList<ITransicion>();
        try {
        	// Needs an action context whose session holds the user under "usuario_en_sesion"; the
        	// user's system selects the property below, and the session also carries the flag
        	// shared with obtenerFasesEvento.
        	Map session = ActionContext.getContext().getSession();
        	UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion");
        	
            String idProcedimiento = fase.getRefDefProc();
            if (idProcedimiento == null) idProcedimiento = expediente.getRefDefProc();
            //Un expediente archivado no tiene eventos posibles
        	if (expediente.getFechaArchivado() != null) {
        		return result;
            }
        	// Events are queried with the flag "T" and true.
        	TrTransicion[] teventos = getApiUI().obtenerEventosPosibles(new TpoPK(idProcedimiento), new TpoPK(expediente.getRefExpediente()), null, "T", true, null, null);
        	
            if (teventos != null) {
            	String deshabilitar = Resources.getPropiedad("DESHABILITAR_INSTANCIA_MULT_EVENTOS", 
    			user.getSistema().getIdTrewa(), idProcedimiento, false);                   	
            	// A lookup that does not find the property returns text containing
            	// "VALOR_NO_ENCONTRADO:", which is turned into "true".
            	if (deshabilitar.contains("VALOR_NO_ENCONTRADO:"))
                   		deshabilitar="true";
                   	
                for (TrTransicion tran : teventos) {
                	//Si la fase actual está dentro de evento y DESHABILITAR_INSTANCIA_MULT_EVENTOS=true
                	if (fase.dentroEvento().equals("S") && deshabilitar.equals("true")) {
	                    // For a phase inside an event: every phase reachable from the event's end
	                    // phase is gathered, and the event is dropped when the current phase is
	                    // among them.
	                    List<TrFase> listaFasesTransicion = new LinkedList<TrFase>();
	                    listaFasesTransicion.add(tran.getFASEFIN());
	                    // The flag is reset before each walk; obtenerFasesEvento sets it to "true"
	                    // when the walk meets a phase already listed, and then the event is kept
	                    // whatever the search found.
	                    session.put("incluirEventoTransicion", "false");
	                    obtenerFasesEvento(tran, listaFasesTransicion , fase.getRefDefProc());
		                boolean encontrado = false;
	                    TrFase faseEvento = null;
		                for (int i = 0; i < listaFasesTransicion.size() && !encontrado; i++) {
		                    faseEvento = listaFasesTransicion.get(i);
		                    //Verificamos si en la tramitación hay alguna transición que lleve a la fase actual
		                    if (faseEvento.getREFFASE().toString().equals(fase.getFase().getRefFase())) encontrado = true;
	                    }
		                //Se recupera el valor guardado en la variable de sesión "incluirEventoTransicion"
	                    if (((String) session.get("incluirEventoTransicion")).equals("true")) 
	                    	encontrado = false;
		                //La transición no lleva a la fase actual
	                    if (!encontrado) {
	                        result.add(new TransicionTrewa(tran, getSistema(), getUsuario(), getIDServicio()));
		           	        }					                       
                	//Fase actual fuera de evento con DESHABILITAR_INSTANCIA_MULT_EVENTOS=true
                	} else if (deshabilitar.equals("true")) {
		                // For a phase outside any event with the filter on: when the file has
		                // several current phases, the event is dropped if its reachable phases
		                // include the phase of another current instance that is inside an event. A
		                // single current phase keeps the event.
		                Collection<IFaseActual> listaFases = expediente.getFaseActual();
		                if (listaFases != null && listaFases.size() > 1) {
		    		    	boolean incluir = true;
		    		    	IFaseActual faseA = null;
		    		    	 Iterator<IFaseActual> itFases = listaFases.iterator();
		    		    	 while (itFases.hasNext() && incluir) {
		    		    		faseA = itFases.next();
		    		    		//Comprobamos otras fases distintas de la actual en el mismo expediente
		    		    		if (!faseA.getRefFaseActual().equals(fase.getRefFaseActual()) && faseA.dentroEvento().equals("S")) {
			                        List<TrFase> listaFasesTransicion = new LinkedList<TrFase>();
			                        listaFasesTransicion.add(tran.getFASEFIN());
			                        // Same walk and flag handling as above, done for each other
			                        // inside-event instance; the outer loop ends once incluir
			                        // stays false after an instance is checked.
			                        session.put("incluirEventoTransicion", "false");
			                        obtenerFasesEvento(tran, listaFasesTransicion , faseA.getRefDefProc());
				                    TrFase faseEvento = null;
				                    for (int i = 0; i < listaFasesTransicion.size() && incluir; i++) {
				                        faseEvento = listaFasesTransicion.get(i);
				                        //Verificamos si en la tramitación hay alguna transición que lleve a esa fase
				                        if (faseEvento.getREFFASE().toString().equals(faseA.getFase().getRefFase())) incluir = false;
			                        }
					                //Se recupera el valor guardado en la variable de sesión "incluirEventoTransicion"
			                        if (((String) session.get("incluirEventoTransicion")).equals("true")) 
			                        	incluir = true;
		    		    		}
		    		    	}		    		    	 
		    		    	// The event is kept only when no other inside-event instance ruled it
		    		    	// out.
		    		    	if (incluir) result.add(new TransicionTrewa(tran, getSistema(), getUsuario(), getIDServicio()));
		    		    }
		                else
		                	result.add(new TransicionTrewa(tran, getSistema(), getUsuario(), getIDServicio()));
                	} else
		            	result.add(new TransicionTrewa(tran, getSistema(), getUsuario(), getIDServicio()));
                }
            }
        } catch (TrException e) {
            throw new BusinessException(e.getMessage());
        }
        return result;
    }
    
    /**
     * Gathers, depth first, every phase reachable from a transition's end phase through
     * transitions of types "D", "N" and "U" permitted in the procedure. An end phase not yet
     * listed is added and followed; one already listed sets the session flag to "true". A "D"
     * transition without end phase is expanded into its child transitions. The listed check, made
     * with List.contains and so with TrFase equality, ends the walk on cycles: for A→B→C→B, B and
     * C are added and the second B sets the flag. Engine failures are printed and the phases
     * gathered so far kept.
     */
    private void obtenerFasesEvento(TrTransicion tran, List<TrFase> listaFases, String refProcedimiento) {
    	try {
            ClausulaWhere cw = new ClausulaWhere();
            List<String> listaTipos = new LinkedList<String>();
            listaTipos.add("D");
            listaTipos.add("N");
            listaTipos.add("U");
            cw.addExpresionIn(TrTransicion.CAMPO_TIPO, listaTipos);
            //Se obtienen las transiciones a partir de la fase final de la transición actual para buscar las divisiones
            TrTransicion[] transiciones = getApiUI().obtenerTransicionesPermitidas(tran.getFASEFIN().getREFFASE(), new TpoPK(refProcedimiento), null, null, "T", false, cw, null);
            if (transiciones != null && transiciones.length > 0) {
                for (TrTransicion transicion : transiciones) {
                	if (transicion.getFASEFIN() != null) {
                    	if (!listaFases.contains(transicion.getFASEFIN())) {
                    		listaFases.add(transicion.getFASEFIN());
                    		obtenerFasesEvento(transicion, listaFases, refProcedimiento);
                    	} else {
                            Map session = ActionContext.getContext().getSession();
                            //Se marca en sesión que se ha llegado a una fase ya recorrida, para que el llamante lo consulte
                            session.put("incluirEventoTransicion", "true");
                    	}
                	} else if (transicion.getTIPO().equals("D")) {
                		List<TrTransicion> transicionesDestinoDivision = new LinkedList<TrTransicion>();
                		//Obtenemos todas las transiciones creadas en la definición del procedimiento.
                		TrTransicionDefProcedimiento[] listaTransicionesProcedimiento = getApiUI().obtenerTransicionesDefProcedimiento(new TpoPK(refProcedimiento), null, null);
    		            for (TrTransicionDefProcedimiento tranProc : listaTransicionesProcedimiento) {
                        	//Transiciones hijas de la transición de división
                			if (tranProc.getTRANSICION().getREFTRANSICIONPADRE() != null && tranProc.getTRANSICION().getREFTRANSICIONPADRE().toString().equals(transicion.getREFTRANSICION().toString())) {
                        		transicionesDestinoDivision.add(tranProc.getTRANSICION());
                        	}
                		}
                		if (transicionesDestinoDivision != null) {
	                		for (TrTransicion transi : transicionesDestinoDivision) {
	                			if (transi.getFASEFIN() != null && !listaFases.contains(transi.getFASEFIN())) {
	                				// Branch end phases get the visited check used above, without
	                				// setting the session flag.
	                				listaFases.add(transi.getFASEFIN());
	                				obtenerFasesEvento(transi, listaFases, refProcedimiento);
	                			}
	                		}
                		}
                	}
                }
            }
    	} catch (TrException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Comprueba si la tarea o el documento indicado está cumplido en la fase actual del expediente.
     * Si no se encuentra ninguna tarea o documento devuelve false.
     * @param tarea, tipo de tarea o documento.
     * @param fase, fácilmente obtenemos el wfaseactual.
     * @param exp, fácilmente obtenemos el wexpediente.
     * @return True, en caso de estar cumplida en la fase actual.
     * @throws BusinessException.
     */
    @Override
    public boolean compruebaTareaObligatoria(ITarea tarea, IFaseActual fase, IExpediente exp) throws BusinessException{
    	// Decides whether a required task or document is done in the file's pass through the
    	// phase. Types "G" and "I" (any case) check documents, anything else checks tasks. A null
    	// engine result counts as not done, while an empty array leaves the result true; the loop
    	// stops at the first item that is not done.
    	boolean result = true;
		ClausulaWhere cwhere = new  ClausulaWhere();
		ClausulaOrderBy cOB = new ClausulaOrderBy();
		
		Map session = ActionContext.getContext().getSession();
    	UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion");
    	// Label of the incorporated document type; for type "I" only documents whose type label
    	// equals it are checked.
    	String tipoIncorporado = Resources.getPropiedad("Documento_tipo_incorporado_no_definido", 
    			user.getSistema().getIdTrewa(), exp.getRefDefProc(), false);
    	
    	try {    		
    		TrFaseActualExpediente faseactual = new TrFaseActualExpediente();
    		ClausulaOrderBy cOBf = new ClausulaOrderBy();
    		cOBf.addExpresion(TrFaseActualExpediente.CAMPO_REFEXPXFAS, OperadorOrderBy.DESCENDENTE);
    		// The phase instances come highest key first and the loop keeps the last match, so
    		// with matching instances 30 and 20 the instance 20 is kept. Without any match
    		// faseactual stays a blank record.
    		TrFaseActualExpediente  fasesactuales[] = getApiUI().obtenerFaseActualExpediente(new TpoPK(exp.getRefExpediente()), null, cOBf);
    		int tam = fasesactuales.length;
    		for(int i=0;i<tam;i++){
    			if(fasesactuales[i].getFASE().getREFFASE().toString().equals(fase.getFase().getRefFase().toString()))
    				faseactual = fasesactuales[i];
    		}
    		
    		// When this property is "true" the phase-instance filter is left out, so items from
    		// any pass through the phase count.
    		String evitarFiltroFase = Resources.getPropiedad("EVITAR_FILTROS_FASE_EXPEDIENTE", 
         			user.getSistema().getIdTrewa(), exp.getRefDefProc(), false);
         			
	    	if(tarea.getTipo().equalsIgnoreCase("G") || tarea.getTipo().equalsIgnoreCase("I")){
				cwhere.addExpresion(TrDocumentoExpediente.CAMPO_REFFASE,OperadorWhere.OP_IGUAL,fase.getFase().getRefFase());
				cwhere.addExpresion(TrDocumentoExpediente.CAMPO_REFTIPODOC,OperadorWhere.OP_IGUAL,tarea.getRefTarea());
				// Items in state "D" are excluded by the query itself.
				cwhere.addExpresion(TrDocumentoExpediente.CAMPO_ESTADO,OperadorWhere.OP_DISTINTO,"D");
				if(!evitarFiltroFase.equals("true"))
					cwhere.addExpresion(TrDocumentoExpediente.CAMPO_REFEXPXFAS,OperadorWhere.OP_IGUAL,faseactual.getREFEXPXFAS().toString());
	
				// The second argument is false here and true in compruebaTareaNoObligatoria.
				TrDocumentoExpediente[] documentosRealizandose = getApiUI().obtenerDocumentosExpediente(new TpoPK(exp.getRefExpediente()),false, cwhere, cOB);
				result = true;
				if(documentosRealizandose != null){
					TrDocumentoExpediente[] listaDocAux = null;
					TrDocumentoExpediente docAuxiliar = null;
					 // The condition below groups as (type "I" and label matches and result) or
					 // (type not "I" and result). Besides the delivered case, a document counts as
					 // done only in states "F", "T", "D" or "V".
					 for(int j=0; j<documentosRealizandose.length && result; j++) {
						 if("I".equals(tarea.getTipo()) && tipoIncorporado.equals(documentosRealizandose[j].getTIPODOC().getETIQUETA()) && result || !"I".equals(tarea.getTipo()) && result){
							 //En el caso de estado Entregado se comprueba su escritorio
							 if("E".equals(documentosRealizandose[j].getESTADO())){
								 // A delivered ("E") document counts only when the TIPO_ESCRITORIO
								 // property, read for the session user's current phase, contains
								 // "PESTANA": deliveries are refreshed, the document is re-read
								 // alone and counts only if it is now "F". Otherwise a delivered
								 // document is not done.
								 String tipoEscritorio = Resources.getPropiedad("TIPO_ESCRITORIO", 
					                     user.getSistema().getIdTrewa(), user.getFaseActual().getRefDefProc(), false);
								 if(tipoEscritorio!=null && !tipoEscritorio.contains("VALOR_NO_ENCONTRADO") && tipoEscritorio.contains("PESTANA")){
									 try {									
										 TpoPK refDocExp = documentosRealizandose[j].getREFDOCEXP();
										 //Comprobamos si ya se actualizado el documento
										 getApiUI().actualizaEntregas(refDocExp);
										 	// The re-read uses its own clause, narrowed to this
										 	// one document.
										 	ClausulaWhere cwDoc = new ClausulaWhere();
										 	cwDoc.addExpresion(TrDocumentoExpediente.CAMPO_REFDOCEXP, OperadorWhere.OP_IGUAL, refDocExp.toString());
											listaDocAux = getApiUI().obtenerDocumentosExpediente(new TpoPK(exp.getRefExpediente()),false, cwDoc, new ClausulaOrderBy());
											docAuxiliar =  listaDocAux[0];
											if (docAuxiliar.getESTADO().equals("F")) result=true;
											else result=false;
									 } catch (TrException e) {
										// A refresh or re-read failure is printed and leaves
										// result as it was, which is true at that point.
										e.printStackTrace();
									 }
								 }else result=false;
							 //Estados perfectos fase / transición
							 } else if (!"F".equals(documentosRealizandose[j].getESTADO()) 
								        && !"T".equals(documentosRealizandose[j].getESTADO())  
									    && !"D".equals(documentosRealizandose[j].getESTADO()) 
										&& !"V".equals(documentosRealizandose[j].getESTADO())){ result=false;} 
						}
					 }
				}else{
					result = false;
				}
			}else{
				cwhere.addExpresion(TrTareaExpediente.CAMPO_REFFASE,OperadorWhere.OP_IGUAL,fase.getFase().getRefFase());
				cwhere.addExpresion(TrTareaExpediente.CAMPO_REFTAREA,OperadorWhere.OP_IGUAL,tarea.getRefTarea());
				cwhere.addExpresion(TrTareaExpediente.CAMPO_ESTADO,OperadorWhere.OP_DISTINTO,"D");
				if(!evitarFiltroFase.equals("true"))
					cwhere.addExpresion(TrTareaExpediente.CAMPO_REFEXPFASE,OperadorWhere.OP_IGUAL,faseactual.getREFEXPXFAS().toString());
				// Tasks count as done in states "F", "T" or "D"; tasks have no delivered or "V"
				// handling.
				TrTareaExpediente[] tareasRealizandose = getApiUI().obtenerTareasExpediente(new TpoPK(exp.getRefExpediente()),false, cwhere, cOB);
				result = true;
				if(tareasRealizandose != null){
					 for(int j=0; j<tareasRealizandose.length && result; j++){
						 if(!"F".equals(tareasRealizandose[j].getESTADO()) && !"T".equals(tareasRealizandose[j].getESTADO()) 
							&& !"D".equals(tareasRealizandose[j].getESTADO()))
							 	result=false;
					 }
				}else{
					result = false;
				}
			}
    	}catch(TrException e){
			throw new BusinessException( e.getMessage() );
		}
		return result;
    }
    
    
    /**
     * Comprueba si la tarea o el documento indicado está cumplido en la fase actual del expediente.
     * Si no se encuentra ninguna tarea o documento devuelve true.
     * @param tarea, tipo de tarea o documento.
     * @param fase, fácilmente obtenemos el wfaseactual.
     * @param exp, fácilmente obtenemos el wexpediente.
     * @return True, en caso de estar cumplida en la fase actual.
     * @throws BusinessException.
     */
    @Override
    public boolean compruebaTareaNoObligatoria(ITarea tarea, IFaseActual fase, IExpediente exp) throws BusinessException{
    	// Same check for an optional task or document, with three differences: a null engine
    	// result counts as done, documents of type "I" are all checked without the label filter,
    	// and the document query passes true as its second argument.
    	boolean result = true;
		ClausulaWhere cwhere = new  ClausulaWhere();
		ClausulaOrderBy cOB = new ClausulaOrderBy();
		
    	Map session = ActionContext.getContext().getSession();
    	UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion");

    	try {
    		TrFaseActualExpediente faseactual = new TrFaseActualExpediente();
    		ClausulaOrderBy cOBf = new ClausulaOrderBy();
    		cOBf.addExpresion(TrFaseActualExpediente.CAMPO_REFEXPXFAS, OperadorOrderBy.DESCENDENTE);
    		// Same phase-instance selection as for required items: highest key first, last match
    		// kept.
    		TrFaseActualExpediente  fasesactuales[] = getApiUI().obtenerFaseActualExpediente(new TpoPK(exp.getRefExpediente()), null, cOBf);
    		int tam = fasesactuales.length;
    		for(int i=0;i<tam;i++){
    			if(fasesactuales[i].getFASE().getREFFASE().toString().equals(fase.getFase().getRefFase().toString()))
    				faseactual = fasesactuales[i];
    		}
    		String evitarFiltroFase = Resources.getPropiedad("EVITAR_FILTROS_FASE_EXPEDIENTE", 
         			user.getSistema().getIdTrewa(), exp.getRefDefProc(), false);
    		
    		if(tarea.getTipo().equalsIgnoreCase("G") || tarea.getTipo().equalsIgnoreCase("I")){
				cwhere.addExpresion(TrDocumentoExpediente.CAMPO_REFFASE,OperadorWhere.OP_IGUAL,fase.getFase().getRefFase());
				cwhere.addExpresion(TrDocumentoExpediente.CAMPO_REFTIPODOC,OperadorWhere.OP_IGUAL,tarea.getRefTarea());
				cwhere.addExpresion(TrDocumentoExpediente.CAMPO_ESTADO,OperadorWhere.OP_DISTINTO,"D");
				result = true;
				if(!evitarFiltroFase.equals("true"))
					cwhere.addExpresion(TrDocumentoExpediente.CAMPO_REFEXPXFAS,OperadorWhere.OP_IGUAL,faseactual.getREFEXPXFAS().toString());
				TrDocumentoExpediente[] documentosRealizandose = getApiUI().obtenerDocumentosExpediente(new TpoPK(exp.getRefExpediente()),true, cwhere, cOB);
				if(documentosRealizandose != null){
					TrDocumentoExpediente[] listaDocAux = null;
					TrDocumentoExpediente docAuxiliar = null;
					 for(int j=0; j<documentosRealizandose.length && result; j++) {
						//En el caso de estado Entregado se comprueba su escritorio
						 if("E".equals(documentosRealizandose[j].getESTADO())){
							 // Delivered documents follow the same desktop property and refresh
							 // rule as for required items.
							 String tipoEscritorio = Resources.getPropiedad("TIPO_ESCRITORIO", 
				                     user.getSistema().getIdTrewa(), user.getFaseActual().getRefDefProc(), false);
							 if(tipoEscritorio!=null && !tipoEscritorio.contains("VALOR_NO_ENCONTRADO") && tipoEscritorio.contains("PESTANA")){
									 try {									
										 TpoPK refDocExp = documentosRealizandose[j].getREFDOCEXP();
										 //Comprobamos si ya se actualizado el documento
										 getApiUI().actualizaEntregas(refDocExp);
									 		ClausulaWhere cwDoc = new ClausulaWhere();
									 		cwDoc.addExpresion(TrDocumentoExpediente.CAMPO_REFDOCEXP, OperadorWhere.OP_IGUAL, refDocExp.toString());
											listaDocAux = getApiUI().obtenerDocumentosExpediente(new TpoPK(exp.getRefExpediente()),false, cwDoc, new ClausulaOrderBy());
											docAuxiliar =  listaDocAux[0];
											if (docAuxiliar.getESTADO().equals("F")) result=true;
											else result=false;
									 } catch (TrException e) {
										e.printStackTrace();
									 }
								 } else result=false;
							 //Estados perfectos fase / transición
						 } else if (!"F".equals(documentosRealizandose[j].getESTADO()) 
							        && !"T".equals(documentosRealizandose[j].getESTADO())  
								    && !"D".equals(documentosRealizandose[j].getESTADO()) 
									&& !"V".equals(documentosRealizandose[j].getESTADO())){ result=false;} 
					 }
				}
			}else{								
	    		cwhere.addExpresion(TrTareaExpediente.CAMPO_REFFASE,OperadorWhere.OP_IGUAL,fase.getFase().getRefFase());
				cwhere.addExpresion(TrTareaExpediente.CAMPO_REFTAREA,OperadorWhere.OP_IGUAL,tarea.getRefTarea());
				cwhere.addExpresion(TrTareaExpediente.CAMPO_ESTADO,OperadorWhere.OP_DISTINTO,"D");
				if(!evitarFiltroFase.equals("true"))
					cwhere.addExpresion(TrTareaExpediente.CAMPO_REFEXPFASE,OperadorWhere.OP_IGUAL,faseactual.getREFEXPXFAS().toString());					 
				result = true;
				TrTareaExpediente[] tareasRealizandose = getApiUI().obtenerTareasExpediente(new TpoPK(exp.getRefExpediente()),false, cwhere, cOB);	
				if(tareasRealizandose  != null) {
					 for(int j=0; j<tareasRealizandose.length && result; j++) {
						 // Task states "F", "D" and "T" count as done.
						 if(!"F".equals(tareasRealizandose[j].getESTADO()) && !"D".equals(tareasRealizandose[j].getESTADO()) 
							 	&& !"T".equals(tareasRealizandose[j].getESTADO()))
							 	result=false;
					 }
				}
			}
    	}catch(TrException e){
			throw new BusinessException( e.getMessage() );
		}
		return result;
    }

    /**
     * Builds the tree of organisational units: a root with id 0 and the label "Unidades
     * Orgánicas", one child per unit without a parent, and each child filled recursively. Children
     * are kept in HashSets, so the name order of the queries is not kept in the tree.
     */
    @Override
    public Arbol obtenerOrganismos() throws BusinessException {
        Long id = new Long(0L);
        Arbol ar = new Arbol();
        ar.setName("Unidades Org\u00e1nicas");
        ar.setId(id);
        Set<Arbol> hijos = new HashSet<Arbol>();
        ClausulaWhere cw = new ClausulaWhere();
        ClausulaOrderBy co = new ClausulaOrderBy();
        co.addExpresion(TrOrganismo.CAMPO_NOMBRE, OperadorOrderBy.ASCENDENTE);
        cw.addExpresion(TrOrganismo.CAMPO_REFORGPADRE, OperadorWhere.OP_IS_NULL);
        TrOrganismo[] trOrg;
        try {
            trOrg = getApiUI().obtenerOrganismos(null, cw, co);
            if (trOrg != null) {
                for (TrOrganismo org : trOrg) {
                    // Node ids are the units' keys parsed as Long, which
                    // rellenarArbolRecursivamente uses to find each unit's children.
                    id = new Long(org.getREFORGANISMO().toString());
                    Arbol hijo = new Arbol();
                    hijo.setChildren(new HashSet<Arbol>());
                    hijo.setId(new Long(id.longValue()));
                    hijo.setName(org.getNOMBRE());
                    hijos.add(hijo);
                }
            }
            ar.setChildren(hijos);
            for (Arbol a : ar.getChildren()) {
                rellenarArbolRecursivamente(a, new Long(a.getId().longValue()));
            }
        } catch (TrException trEx) {
            throw new BusinessException(trEx.getMessage());
        }
        return ar;
    }

    /**
     * Fills a node's children: the unit is reloaded by its key, the units whose REFORGPADRE is
     * that key become child nodes, and each child is filled in turn, two queries per node. A null
     * child result leaves the empty set the node was created with. Any failure, including a
     * missing unit, becomes a BusinessException with its message.
     */
    private void rellenarArbolRecursivamente(Arbol a, Long id) throws BusinessException {
        ClausulaWhere cw = new ClausulaWhere();
        ClausulaOrderBy co = new ClausulaOrderBy();
        co.addExpresion(TrOrganismo.CAMPO_NOMBRE, OperadorOrderBy.ASCENDENTE);
        cw.addExpresion(TrOrganismo.CAMPO_REFORGANISMO, OperadorWhere.OP_IGUAL, id.toString());
        TrOrganismo[] trOrg;
        try {
            trOrg = getApiUI().obtenerOrganismos(null, cw, co);
            TrOrganismo organismo = trOrg[0];
            cw = new ClausulaWhere();
            cw.addExpresion(TrOrganismo.CAMPO_REFORGPADRE, OperadorWhere.OP_IGUAL, organismo.getREFORGANISMO().toString());
            TrOrganismo[] trOrg2 = getApiUI().obtenerOrganismos(null, cw, co);
            if (trOrg2 == null) return;
            Set<Arbol> hijos = new HashSet<Arbol>();
            for (TrOrganismo org : trOrg2) {
                Arbol hijo = new Arbol();
                hijo.setChildren(new HashSet<Arbol>());
                hijo.setId(new Long(org.getREFORGANISMO().toString()));
                hijo.setName(org.getNOMBRE());
                hijos.add(hijo);
            }
            a.setChildren(hijos);
            for (Arbol s : hijos) {
                rellenarArbolRecursivamente(s, new Long(s.getId().longValue()));
            }
            a.setChildren(hijos);
        } catch (TrException trEx) {
            throw new BusinessException(trEx.getMessage());
        } catch (Exception e) {
            throw new BusinessException(e.getMessage());
        }
    }

    /**
     * Realiza un commit en el motor de tramitación
     *
     * @return resultado del commit
     */
    @Override
    public Boolean confimarOperacion() {
        // Commits with autocommit switched on for the duration, then restores the previous
        // setting; the result is the engine's commit outcome.
        boolean autocommit= getApiUI().getAutoCommit();
        getApiUI().setAutoCommit(true);
        boolean res=getApiUI().commit();
        getApiUI().setAutoCommit(autocommit);
        return res;
    }

    /**
     * Realiza un rollback en el motor de tramitación
     *
     * @return resultado del rollback
     */
    @Override
    public Boolean deshacerOperacion() {
        return getApiUI().rollback();
    }

    /**
     * Cancels the archiving of a file; a null reference fails with its own message key before any
     * engine call.
     */
    @Override
    public void desarchivarExpediente(String refExpediente) throws BusinessException {
        if (refExpediente != null) {
            try {
                getApiUI().anularArchivoExpediente(new TpoPK(refExpediente));
            } catch (TrException e) {
                throw new BusinessException("error.anulando.archivo.expediente");
            }
        } else {
            throw new BusinessException("error.anulando.archivo.expediente.referencia.nula");
        }
    }

    /**
     * Asks the numbering service's "obtenerNumeroExpediente" method for the next number of a
     * procedure.
     */
    @Override
    public String calcularNumeroExpediente(String idProcedimiento) throws BusinessException {
        return numeradorService.llamadaNumera("obtenerNumeroExpediente", idProcedimiento);
    }
    
    /**
     * Obtienen la definicion de procedimiento asociada a un expediente a partir del procedimiento.
     * @param idProcedimiento : Id del procedimiento.
     * @return definicion del procedimiento del expediente, o null si no hay exactamente una.
     * @throws BusinessException si falla la consulta en el motor de tramitación.
     */
    private TrDefProcedimiento obtenerProcedimientoAsociadoExpediente(String idProcedimiento) throws BusinessException {
    	TrDefProcedimiento defProcObtener = null;
        ClausulaWhere whereExpe = new ClausulaWhere();
        whereExpe.addExpresion(TrDefProcedimiento.CAMPO_REFDEFPROC, OperadorWhere.OP_IGUAL, idProcedimiento);
        try {
			TrDefProcedimiento[] procedimiento = getApiUI().obtenerDefProcedimientosDefinidos(null, whereExpe, null);
	        if (procedimiento != null && procedimiento.length == 1) 
	        	defProcObtener = procedimiento[0];
		} catch (TrException e) {
			throw new BusinessException("error.obteniendo.procedimiento.expediente");
		}
    	return defProcObtener;
    }
    
    /**
     * Obtiene una instancia del expediente creado en tramitación.
     * @param nuevoExp : Identificador interno de tramitación.
     * @return expediente creado en tramitación, o null si no se encuentra.
     * @throws BusinessException
     */
    private IExpediente obtieneExpedienteCreado (TpoPK nuevoExp) throws BusinessException {
    	IExpediente expedienteCreado = null;
        try {
	        TrExpediente[] trExpediente = getApiUI().obtenerExpedientes(nuevoExp, null, null);	        
            if (trExpediente != null && trExpediente.length == 1) 
            	expedienteCreado = new ExpedienteTrewa(trExpediente[0], getSistema(), getUsuario(), getIDServicio());
        } catch (TrException trEx) {
            throw new BusinessException("error.obteniendo.informacion.expediente.creado", trEx.getMessage());
        }
        return expedienteCreado;
    }
    
    /**
     * Obtiene la referencia de la unidad orgánica asociada al identificador indicado. En caso de no tener
     * unidad orgánica o de no ser un identificador válido devuelve null.
     * @param refUnidad : String con identificador (TpoPK).
     * @return TpoPK con la unidad orgánica.
     */
    private TpoPK obtenerUnidadOrganica(String refUnidad) {
    	// A NumberFormatException while building the key is turned into null, so creation goes
    	// ahead without that unit.
    	TpoPK unidadOrganica = null;
    	try {
    		if (refUnidad != null) unidadOrganica = new TpoPK(refUnidad);
    	} catch (NumberFormatException nEx) {
    		unidadOrganica = null;
    	}
    	return unidadOrganica;
    }
    
    /**
     * Creates a file without running an initial transition and without an additional URL.
     */
    @Override
    public IExpediente crearExpedienteSinTramitar(String tipoExpediente, String idProcedimiento, String fecha, String hora, String numExp2, String titulo, String observaciones, String unidadOrganica, String unidadOrganicaQueEnvia, String codUsuario) throws ArchitectureException, BusinessException {
		//SIN CREACION DE TRANSICION INICIAL
    	return crearExpedienteSinTramitar(tipoExpediente, idProcedimiento, fecha, hora, numExp2, titulo, observaciones, unidadOrganica, unidadOrganicaQueEnvia, null, codUsuario);
    }
    
    /**
     * Creates a file without running any transition, unlike crearExpediente. The number is the
     * given one when not empty, else the next number from the numbering service; a numbering
     * failure is printed and then rejected like an empty number. An existing number is refused,
     * the date is parsed with FechaUtils, and the created file is re-read and returned, or null
     * when the re-read does not give exactly one row.
     */
    @Override
    public IExpediente crearExpedienteSinTramitar(String tipoExpediente, String idProcedimiento, String fecha, String hora, String numExp2, String titulo, String observaciones, String unidadOrganica, String unidadOrganicaQueEnvia, String urlAdicional, String codUsuario) throws ArchitectureException, BusinessException {
        TpoPK nuevoExp = null;
        try {
        	//Obtenemos previamente el número de expediente.
        	String  numExp = null;
        	if(numExp2 != null && !"".equals(numExp2)) {
        		numExp = numExp2;
        	} else {
        		try{
        		numExp = calcularNumeroExpediente(idProcedimiento);
        		} catch (BusinessException e) {
        			numExp = null; e.printStackTrace();
        		}
        	}
        	//Nos aseguramos de no continuar sin un valor numérico para el expediente.
        	if (numExp == null || "".equals(numExp)) {
        		System.out.println("NUMERO DE EXPEDIENTE NULO");
        		throw new BusinessException("No se puede crear un expediente con n\u00famero nulo.");
        	}
        	System.out.println("NUMERO DE EXPEDIENTE: " + numExp);
        	//No obtenemos la transición inicial.
        	//Sí se valida que el expediente no exice, en caso de existir devuelve un mensaje indicando.
            IExpediente exp = consultaService.obtenerExpediente(numExp);
            if (exp != null) {
            	System.out.println("EXPEDIENTE NO EXISTE"); 
                throw new BusinessException("Ya existe otro expediente con la misma referencia.", false);
            } 
            
            // Same 24-hour pattern as crearExpediente, parsed through FechaUtils.
            Timestamp timeStampFecha = FechaUtils.stringToTimestamp(fecha, "dd/MM/yyyy HH:mm:ss");
            // Unit ids go through obtenerUnidadOrganica, so null or unparsable ids become null
            // keys; the two calls differ only in the type key.
            if (tipoExpediente != null)
        		nuevoExp = getApiUI().crearExpediente(
        						            new TpoPK(tipoExpediente), 
        						            new TpoPK(idProcedimiento), 
        						            new TpoDate(timeStampFecha), 
        						            numExp, 
        						            titulo, 
        						            observaciones, 
        						            obtenerUnidadOrganica(unidadOrganica),
        						             obtenerUnidadOrganica(unidadOrganicaQueEnvia),
        						             urlAdicional);
        	else
        		nuevoExp = getApiUI().crearExpediente(
								        			null,
								        			new TpoPK(idProcedimiento), 
								        			new TpoDate(timeStampFecha), 
								        			numExp, 
								        			titulo, 
								        			observaciones, 
								        			obtenerUnidadOrganica(unidadOrganica),
							        			    obtenerUnidadOrganica(unidadOrganicaQueEnvia),
							        			    urlAdicional);
        	return obtieneExpedienteCreado(nuevoExp);
        } catch (TrException e) {
        	System.out.println("*********************************************************** ERROR GRAVE EN TREWA");
        	e.printStackTrace();
        	// The engine message is used both as the key and as the detail of the
        	// BusinessException.
        	throw new BusinessException(e.getMessage(), e.getMessage());
        }
    }
    
    /**
     * Same creation steps as the overload above, but only the new file's engine key is returned as
     * text, or null when the engine returns no key, with no re-read of the file.
     */
    @Override
    public String crearExpedienteSinTramitar(String tipoExpediente, String idProcedimiento, String fecha, String hora, 
    										 String numExp2, String titulo, String observaciones, 
    										 String unidadOrganica, String unidadOrganicaQueEnvia, 
    										 String urlAdicional, String codUsuario, boolean obtenerObjetoIExpediente) 
    										 throws ArchitectureException, BusinessException {
        TpoPK nuevoExp = null;
        
        try {
        	//Obtenemos previamente el número de expediente.
        	String  numExp = null;
        	if(numExp2 != null && !"".equals(numExp2)) {
        		numExp = numExp2;
        	} else {
        		try{
        		numExp = calcularNumeroExpediente(idProcedimiento);
        		} catch (BusinessException e) {
        			numExp = null; e.printStackTrace();
        		}
        	}
        	//Nos aseguramos de no continuar sin un valor numérico para el expediente.
        	if (numExp == null || "".equals(numExp)) {
        		System.out.println("NUMERO DE EXPEDIENTE NULO");
        		throw new BusinessException("No se puede crear un expediente con n\u00famero nulo.");
        	}
        	System.out.println("NUMERO DE EXPEDIENTE: " + numExp);
        	//No obtenemos la transición inicial.
        	//Sí se valida que el expediente no exice, en caso de existir devuelve un mensaje indicando.
            IExpediente exp = consultaService.obtenerExpediente(numExp);
            if (exp != null) {
            	System.out.println("EXPEDIENTE NO EXISTE"); 
                throw new BusinessException("Ya existe otro expediente con la misma referencia.", false);
            } 
            
            Timestamp timeStampFecha = FechaUtils.stringToTimestamp(fecha, "dd/MM/yyyy HH:mm:ss");
            if (tipoExpediente != null)
        		nuevoExp = getApiUI().crearExpediente(
        						            new TpoPK(tipoExpediente), 
        						            new TpoPK(idProcedimiento), 
        						            new TpoDate(timeStampFecha), 
        						            numExp, 
        						            titulo, 
        						            observaciones, 
        						            obtenerUnidadOrganica(unidadOrganica),
        						             obtenerUnidadOrganica(unidadOrganicaQueEnvia),
        						             urlAdicional);
        	else
        		nuevoExp = getApiUI().crearExpediente(
								        			null,
								        			new TpoPK(idProcedimiento), 
								        			new TpoDate(timeStampFecha), 
								        			numExp, 
								        			titulo, 
								        			observaciones, 
								        			obtenerUnidadOrganica(unidadOrganica),
							        			    obtenerUnidadOrganica(unidadOrganicaQueEnvia),
							        			    urlAdicional);
        	if (nuevoExp == null) return null;
        	
        	return nuevoExp.toString();
        } catch (TrException e) {
        	System.out.println("*********************************************************** ERROR GRAVE EN TREWA");
        	e.printStackTrace();
        	// An engine message mentioning T_NUM_EXP is turned into a message saying the file
        	// number is too large; any other message is passed on as is.
        	if (e.getMessage().contains("T_NUM_EXP")) {
        		throw new BusinessException("El valor introducido para el campo n\u00famero del expediente es demasiado grande.", "El valor introducido para el campo n\u00famero del expediente es demasiado grande.");
        	} else {
        		throw new BusinessException(e.getMessage(), e.getMessage());
        	}
        	
        }
    }
    
    
    /**
     * Runs the initial transition with no transition chosen by the caller.
     */
    @Override
    public String tramitarExpedienteFaseInicial(String tipoExpediente, String idRefProc, Date fecha, String numExp, String titulo, String observaciones, String unidadOrganica, String unidadOrganicaQueEnvia, String refExp) throws BusinessException {
    	return tramitarExpedienteFaseInicial (tipoExpediente, idRefProc, fecha, numExp, titulo, observaciones, unidadOrganica, unidadOrganicaQueEnvia, refExp, null);
    }
    
    /**
     * Runs the initial transition on an existing file. The file must be found by refExp as exactly
     * one, and the procedure must match exactly one definition. With exactly one starting
     * transition, or no selection, the first one runs; otherwise the selected one runs, after its
     * "T" conditions are evaluated if it has any. Returns "success" or "error"; an engine failure
     * deletes the file and its interested parties and then throws error.crear.expediente.
     */
    @Override
    public String tramitarExpedienteFaseInicial(String tipoExpediente, String idRefProc, Date fecha, 
    											String numExp, String titulo, String observaciones, 
    											String unidadOrganica, String unidadOrganicaQueEnvia, 
    											String refExp, String selTransicionInicio) throws BusinessException {   
    	
    	String numEx = "";
    	String resultado = "success";
    	try {
    		//Obtenemos el expediente asociado a la referencia indicada.
            Timestamp timeStampFecha = new Timestamp(fecha.getTime());
            List<IExpediente> listaExpedientes = consultaService.obtenerExpedientes(refExp, null, null);

            if (listaExpedientes != null && listaExpedientes.size() == 1){
            	IExpediente exp = listaExpedientes.get(0);
            	ClausulaWhere whereExpe = new ClausulaWhere();
        		whereExpe.addExpresion(TrDefProcedimiento.CAMPO_REFDEFPROC, OperadorWhere.OP_IGUAL, idRefProc);            
        		TrDefProcedimiento proc;
        		TrDefProcedimiento[] procedimiento = getApiUI().obtenerDefProcedimientosDefinidos(null, whereExpe, null);            
        		if (procedimiento != null && procedimiento.length == 1) {
        			proc = procedimiento[0];
        			//Obtenemos las transiciones permitidas (más de una transición puede estar vigente para el mismo procedimiento).
        			ClausulaWhere cW = new ClausulaWhere();
        			ClausulaOrderBy cOB = new ClausulaOrderBy();
        			// A null transition list ends in MENS_TREWA_0046, a missing procedure in
        			// MENS_TREWA_0043 and a missing file in trewa.error.obtencion_expediente; none
        			// of these is a TrException, so none triggers the clean-up.
        			TrTransicion[] trTransPermitidas = getApiUI().obtenerTransicionesPermitidas(null, new TpoPK(proc.getREFDEFPROC().getPkVal().longValue()), null, null, "S", false, cW, cOB);
        			if (trTransPermitidas != null) {
        				// numEx is assigned here, after which the clean-up in the catch block can
        				// find the file by its engine key.
        				numEx = ((TrExpediente)exp.getInstanciaEnMotorTramitacion()).getREFEXP().toString();
        				// With three starting transitions and a selection, the selected one is
        				// used; with a single transition it runs even when a selection was given.
        				if (trTransPermitidas.length != 1 && selTransicionInicio != null) {
        					TrCondicionTransicion[] listaCondiciones = getApiUI().obtenerCondicionesTransicion(new TpoPK(proc.getREFDEFPROC().getPkVal().longValue()),new TpoPK(selTransicionInicio),null, null);
                            // A selected transition without conditions runs at once.
                            if (listaCondiciones == null) {
                            	getApiUI().tramitarExpediente(((TrExpediente)exp.getInstanciaEnMotorTramitacion()).getREFEXP(),
	        				    			 				  new TpoPK(), 
	        									 			  new TpoPK(selTransicionInicio), 
	        									 			  new TpoPK(proc.getREFDEFPROC().getPkVal().longValue()), 
	        									 			  new TpoDate(timeStampFecha),
	        									 			  null, 
	        									 			  null,
	        									 			  observaciones, 
	                                                      	  true);
                            	return resultado;
	                            }
	                            //Hay que evaluar la condición
	                            TrMensajeCondicionAccion[] avisosCondAccT = null;
	                            TpoBoolean resultadoT = new TpoBoolean();
	                            try {
	                            	avisosCondAccT = getApiUI().evaluarCondicionesTransicion(((TrExpediente)exp.getInstanciaEnMotorTramitacion()).getREFEXP(), 
	                                        												 new TpoPK(selTransicionInicio), 
	                                        												 new TpoPK(proc.getREFDEFPROC().getPkVal().longValue()), 
	                                        												 "T", 
	                                        												 resultadoT, 
	                                        												 null);
	                            } catch (TrException e) {
	                            	// A failure to evaluate the conditions returns "error" without
	                            	// the clean-up, leaving the file in place.
	                            	return "error";
	                            }
	                            // The transition runs only when the "T" conditions pass; otherwise
	                            // "error" is returned and the file stays as it is.
	                            if (resultadoT.getBVal()) {
	                            	getApiUI().tramitarExpediente(((TrExpediente)exp.getInstanciaEnMotorTramitacion()).getREFEXP(),
	    				    			 		  				      new TpoPK(), 
	    				    			 		  				      new TpoPK(selTransicionInicio), 
	    				    			 		  				      new TpoPK(proc.getREFDEFPROC().getPkVal().longValue()), 
	    				    			 		  				      new TpoDate(timeStampFecha), 
	    				    			 		  				      null,
	    				    			 		  				      null,
	    				    			 		  				      observaciones, 
	                                                      			  	  true);
                                return resultado;
	                            } else return "error";
        				} else {
        					getApiUI().tramitarExpediente(((TrExpediente)exp.getInstanciaEnMotorTramitacion()).getREFEXP(), 
        												  new TpoPK(), 
        												  trTransPermitidas[0].getREFTRANSICION(), 
        												  new TpoPK(proc.getREFDEFPROC().getPkVal().longValue()), 
        												  new TpoDate(timeStampFecha), 
        												  null,
        												  null,
        												  observaciones, 
        												  true);
            				return resultado;
            			}
        			} else throw new BusinessException("MENS_TREWA_0046_ERROR_OBTENIENDO_TRANSICIONES_PERMITIDAS");
        		} else  throw new BusinessException("MENS_TREWA_0043_ERROR_OBTENIENDO_PROCEDIMIENTO"); 
            } else throw new BusinessException("trewa.error.obtencion_expediente");  
    	}catch(TrException e){
    		//Se eliminan los interesados y el expediente antes de relanzar el error
    		try {
    			// Clean-up after an engine failure: when the key gives exactly one file, its
    			// interested parties are removed one by one and then the file itself is deleted.
    			// If the clean-up itself fails, the same error is thrown with the original
    			// message.
    			List<IExpediente> expe = consultaService.obtenerExpedientes(numEx, null, null);
    			if (expe!= null && expe.size()==1){
    				IExpediente expediente = expe.get(0);
	    			List<IInteresadoExpediente> ints = gestionInteresadosService.obtenerInteresadosExpediente(expediente, null, null);
					for(IInteresadoExpediente ie: ints){
						gestionInteresadosService.eliminarInteresado(expediente, ie.getReferencia(), null);
					}
					getApiUI().eliminarExpediente(new TpoPK(numEx));
    			}
			} catch (TrException e2) {
				throw new BusinessException("error.crear.expediente", e.getMessage());
			}
			throw new BusinessException("error.crear.expediente", e.getMessage());
		}
    }

    
    public void setApiADM(TrAPIADM apiADM) {
        this.apiADM = apiADM;
    }
    
    public INumeradorService getNumeradorService() {
    	return numeradorService;
    }
    
    public void setNumeradorService(INumeradorService numeradorService) {
    	this.numeradorService = numeradorService;
    }
    
    public IGestionInteresadosService getGestionInteresadosService() {
    	return gestionInteresadosService;
    }
    
    public void setGestionInteresadosService(IGestionInteresadosService gestionInteresadosService) {
    	this.gestionInteresadosService = gestionInteresadosService;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public ITransicion obtenerPrimeraTransicion(IProcedimiento procedimiento) throws BusinessException {
        // Returns the procedure's first starting transition, querying with "S" and false, or null
        // when there is none. The procedure reference is parsed as a Long first, so a non-numeric
        // reference raises NumberFormatException, which is not caught here.
        TransicionTrewa result = null;
        try {
            ClausulaWhere cW = new ClausulaWhere();
            ClausulaOrderBy cOB = new ClausulaOrderBy();
            TrTransicion[] trTransPermitidas = getApiUI().obtenerTransicionesPermitidas(
            			null,
            			new TpoPK(new Long(procedimiento.getRefProcedimiento()).longValue()), 
            			null, 
            			null, 
            			"S", 
            			false, 
            			cW, 
            			cOB);
            if (trTransPermitidas != null && trTransPermitidas.length > 0) {
                result = new TransicionTrewa(trTransPermitidas[0], getSistema(), getUsuario(), getIDServicio());
            }
            return result;
        } catch (TrException e) {
            throw new BusinessException(e.getMessage());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void modificarDatosExpediente(IExpediente expediente) throws BusinessException {
        // Writes a file's number, title, notes, units and additional URL back to the engine; a
        // null file is ignored and a missing unit is sent as a null key.
        if (expediente != null) {
            try {
                TpoPK unidadOrganica = null;
                if (expediente.getUnidadOrganica() != null) {
                    unidadOrganica = new TpoPK(expediente.getUnidadOrganica().getRefOrganismo());
                }
                TpoPK unidadOrganicaQueEnvia = null;
                if (expediente.getUnidadOrganicaEnvia() != null) {
                    unidadOrganicaQueEnvia = new TpoPK(expediente.getUnidadOrganicaEnvia().getRefOrganismo());
                }
                getApiUI().modificarDatosExpediente(new TpoPK(expediente.getRefExpediente()), expediente.getNumeroExpediente(), expediente.getTitulo(), 
                									expediente.getObservaciones(), unidadOrganica, unidadOrganicaQueEnvia,
                									expediente.getURLAdicional());
            } catch (TrException e) {
                throw new BusinessException("error.modificando.datos.expediente");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void modificarDatosExpediente(String refExp, String numExp, String tituloExp, 
    		String observaciones, String idUniOrg, String idUniOrgEnvia,
    		String urlWanda, String jndiTrewa, String sistema) throws BusinessException {
    	    // Uses the API for the given JNDI name and system when jndiTrewa is not empty,
    	    // otherwise the default one; both unit ids are turned into keys directly.
    	    TrAPIUI apiUI = null;
    	try {
    		if (jndiTrewa != null && !"".equals(jndiTrewa)) {
        		apiUI = getApiUI(jndiTrewa,sistema);
        	} else {
        		apiUI = getApiUI();
        	}
    		apiUI.modificarDatosExpediente(new TpoPK(refExp), numExp, tituloExp, observaciones,
											    new TpoPK(idUniOrg), new TpoPK(idUniOrgEnvia),
											    urlWanda);
    	} catch (TrException e) {
    		throw new BusinessException("error.modificando.datos.expediente");
    	}
    }

    /**
     * {@inheritDoc}
     */
	@Override
	public TrTransicion obtenerInformacionTransicion(String transicion) throws TrException {
		// Returns the transition only when exactly one row comes back; engine failures reach the
		// caller as TrException.
		TrTransicion[] trans = getApiUI().obtenerDatosTransicion(new TpoPK(transicion), null, null);
		if (trans.length == 1) return trans[0];
		return null;
	}

	@Override
	public ILogService getLogService() {
		return super.getLogService();
	}

	@Override
	public void setLogService(ILogService logService) {
		super.setLogService(logService);
	}

	public IGestionComponentesService getGestionComponentesService() {
		return gestionComponentesService;
	}

	public void setGestionComponentesService(IGestionComponentesService gestionComponentesService) {
		this.gestionComponentesService = gestionComponentesService;
	}

	public IIndexacionService getIndexacionService() {
		return indexacionService;
	}

	public void setIndexacionService(IIndexacionService indexacionService) {
		this.indexacionService = indexacionService;
	}

	public IGestionCaducidadesService getCaducidadesService() {
		return caducidadesService;
	}

	public void setCaducidadesService(IGestionCaducidadesService caducidadesService) {
		this.caducidadesService = caducidadesService;
	}
	
	/**
	 * Asks the interested-parties service for the engine version on every call; "2.0.0" sets the
	 * cached flag, and any other value returns the flag as it stands, which is false unless set
	 * earlier by this check or setVersion20. The service must be injected before
	 * evaluarCondiciones or tramitar run, since both call this.
	 */
	public boolean isVersion20(){
		String version = gestionInteresadosService.obtenerVersionTrewa();
		if(!version.equals("") && version.equals("2.0.0")){
			version20 = true;
		}
		return version20;
	}

	public void setVersion20(boolean version20) {
		this.version20 = version20;
	}

}
