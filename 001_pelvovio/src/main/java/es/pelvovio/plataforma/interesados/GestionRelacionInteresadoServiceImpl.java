/*
 * Creates, changes, deletes and queries relations between interested parties, the limits that tie
 * each relation to a case, and the related cases and contact types, all through the Tr layer API
 * returned by the inherited getApiUI. Queries build a ClausulaWhere from only the non-empty
 * arguments and call the API. They hand back the array as a list or its first element, and on
 * TrException they print it and yield an empty list or null. Write methods instead wrap
 * TrException in IllegalStateException. The save path also resolves the case through
 * consultaExpedienteService, which has to be set through its setter first, and fetches the
 * interested-party service by bean name from the current web application context.
 */
package es.pelvovio.plataforma.interesados;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.interesados.IDatosInteresado;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IGestionRelacionInteresadoService;
import es.pelvovio.plataforma.service.interesados.IInteresado;
import es.pelvovio.plataforma.service.interesados.IInteresadoExpediente;
import es.pelvovio.plataforma.service.tramitacion.IRazonInteres;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrLimiteRelacion;
import trewa.bd.trapi.trapiui.tpo.TrRelacionInteresado;
import trewa.bd.trapi.trapiui.tpo.TrTipoContacto;
import trewa.exception.TrException;
import trewa.util.TpoFecha;

/**
 * Impl del servicio GestionRelacionInteresado mediante la API de la capa Tr del Motor
 *
 */
public class GestionRelacionInteresadoServiceImpl extends ConfiguracionTramitacionServiceImpl implements
        IGestionRelacionInteresadoService {
    
    /**
     * Referencia al service ConsultaExpedienteService
     */
    private IConsultaExpedienteService consultaExpedienteService;
    

    /**
     * Adds the representative (REFINTERESADOINI) to the case as REPLEGAL, but only when the
     * represented party is already in the case and the representative is not. It then inserts the
     * relation and its limit. A missing case or a backend error on the inserts ends in an
     * IllegalStateException; other errors are printed and swallowed.
     */
    @Override
    public void guardarRelacionInteresado(final TrRelacionInteresado relacionInt,
            final TrLimiteRelacion limiteRelacion) {
        try {
            
            //Si el representante no esta registrado en el caso lo insertamos
            WebApplicationContext wac = ContextLoader.getCurrentWebApplicationContext();
            // The interested-party service is looked up by bean name on every call, so a Spring
            // web application context has to be current in this thread or class loader when the
            // save runs.
            IGestionInteresadosService gestionInteresadosService = (IGestionInteresadosService) wac
                    .getBean("gestionInteresadosService");            

            // The three references are turned into strings because the lookup services below take
            // String keys; a null reference object here fails before anything is written.
            String refEntidad = relacionInt.getINTERESADO().getREFINTERESADO().toString();
            String refRepresentante = relacionInt.getREFINTERESADOINI().toString();
            String refExpediente = limiteRelacion.getREFEXPEDIENTE().toString();

            // obtenerExpediente returns null when the case is missing or the lookup fails.
            // The save then stops with an IllegalStateException.
            TrExpediente expe = obtenerExpediente(refExpediente);            
            if (expe == null) {
                throw new IllegalStateException("Expediente no encontrado: " + refExpediente);
            }
            // The Tr case record only supplies its NUMEXP; the IExpediente needed by the
            // interested-party service comes from consultaExpedienteService, which must already be
            // injected.
            IExpediente expediente = consultaExpedienteService.obtenerExpediente(expe.getNUMEXP());
            
            // A null or empty list here skips the representative step entirely, and the code goes
            // straight to inserting the relation.
            List<IInteresadoExpediente> listaInteresados = gestionInteresadosService.obtenerInteresadosExpediente(expediente,
                    refEntidad, null);
            if (listaInteresados != null && !listaInteresados.isEmpty()) {
                
                // The list variable is reused for the representative's lookup in the same case; an
                // empty result means the representative is not there yet.
                listaInteresados = gestionInteresadosService.obtenerInteresadosExpediente(expediente,
                        refRepresentante, null);
                
                if (listaInteresados.isEmpty()) {
                    // Inserto interesado representante en caso
                    
                	IInteresado interesado = gestionInteresadosService.obtenerInteresados(refRepresentante).get(0);
                	IDatosInteresado datos = interesado.getDatosContacto();
                     
                	// The REPLEGAL code is resolved to its first IRazonInteres, whose code is
                	// passed on; medio is passed as false.
                	IRazonInteres razon = gestionInteresadosService.obtenerRazonesInteres("REPLEGAL").get(0);
                    boolean medio = false;
                    
                    gestionInteresadosService.guardarInteresadoExpediente(expediente, interesado, datos, razon.getCodigo(), medio);                    
                    
                }
            }

            // Inserto la relacion del interesado
            getApiUI().insertarRelacionInteresado(relacionInt);

            // The relation key is read from relacionInt after its insert and copied into the
            // limit, so this step has to stay after insertarRelacionInteresado.
            limiteRelacion.setREFRELACIONINTE(relacionInt.getREFRELACIONINTE());
            // Insertamos el limite de la relacion

            try {
                getApiUI().insertarLimiteRelacion(limiteRelacion);
            } catch (TrException e) {
                getApiUI().eliminarRelacionInteresado(relacionInt.getREFRELACIONINTE());
                throw e;
            }
        } catch (TrException e) {
        	// If the limit insert fails, the relation inserted above is removed before rethrowing.
        	e.printStackTrace();
        	throw new IllegalStateException(e);
        } catch (BusinessException e) {
        	// BusinessException and ArchitectureException come from the party lookups and are only
        	// printed, so the method returns normally and every step after the failing call,
        	// including the inserts, is skipped.
        	e.printStackTrace();
        } catch (ArchitectureException e) {
			e.printStackTrace();
		}
    }

    @Override
    public void modificarRelacionInteresado(final TrRelacionInteresado relacionInt,
            final TrLimiteRelacion limiteRelacion) {
        // The limit is updated before the relation; if the second call throws, nothing here undoes
        // the first change, and the TrException is rethrown wrapped in IllegalStateException.
        try {
            // Modifico el limite relacion
            getApiUI().modificarLimiteRelacion(limiteRelacion);
            // Modifico la relacionInteresado
            getApiUI().modificarRelacionInteresado(relacionInt);
            
        } catch (TrException e) {
        	e.printStackTrace();
        	throw new IllegalStateException(e);
        }
    }

    @Override
    public TrRelacionInteresado obtenerRelacionInteresado(final String refInteresadoBuscado,
            final String refRelacionInteresado) {
        // Limito la busqueda por el id del interesado

        ClausulaWhere cw = new ClausulaWhere();

        // The relation-key filter is added only for a non-null, non-empty reference; without it
        // the search covers all of the party's relations and only the first one returned is kept.
        if (null != refRelacionInteresado & !("".equals(refRelacionInteresado))) {
            cw.addExpresion(TrRelacionInteresado.CAMPO_REFRELACIONINTE, OperadorWhere.OP_IGUAL, refRelacionInteresado);
        }

        TrRelacionInteresado relacionInteresado = null;
        try {
            // The searched party's reference is the primary key; the result stays null when
            // nothing matches or on TrException.
            TrRelacionInteresado[] relaciones = getApiUI().obtenerRelacionesInteresado(
                    new TpoPK(refInteresadoBuscado), cw, null);
            if (relaciones != null && relaciones.length != 0) {
                relacionInteresado = relaciones[0];
            }
        } catch (TrException e) {
        	e.printStackTrace();
        }

        return relacionInteresado;
    }

    @Override
    public List<TrRelacionInteresado> obtenerRelacionesInteresado(final String refInteresadoBuscado,
            final List<TrLimiteRelacion> listaRefRelacionInt) {

        List<TrRelacionInteresado> result = new ArrayList<TrRelacionInteresado>();

        ClausulaWhere cw = new ClausulaWhere();
        // Relation keys are taken from each limit in order, and the IN filter is added only for a
        // non-empty list, so a null or empty list returns all of the party's relations.
        List<TpoPK> rela = new ArrayList<TpoPK>();
        if (null != listaRefRelacionInt) {
            for (TrLimiteRelacion limiteRe : listaRefRelacionInt) {
                rela.add(limiteRe.getREFRELACIONINTE());
            }
        }
        if (null != listaRefRelacionInt && !(listaRefRelacionInt.isEmpty())) {
            cw.addExpresionIn(TrRelacionInteresado.CAMPO_REFRELACIONINTE, rela);
        }

        try {
            TrRelacionInteresado[] relaciones = getApiUI().obtenerRelacionesInteresado(
                    new TpoPK(refInteresadoBuscado), cw, null);

            if (relaciones != null) {
                // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add
                // to it, unlike the empty ArrayList returned when the API gives null or fails.
                result = Arrays.asList(relaciones);
            }
        } catch (TrException e) {
        	e.printStackTrace();
        }

        return result;
    }

    @Override
    public List<TrLimiteRelacion> obtenerLimiteRelacionesInteresado(final String refInteresadoBuscado,
            final TrLimiteRelacion limiteRelacionInt) {
        // Limito la busqueda por el expediente del limite de la relacion

        List<TrLimiteRelacion> result = new ArrayList<TrLimiteRelacion>();

        ClausulaWhere cw = new ClausulaWhere();

        // Only the limit's REFEXPEDIENTE is used as a filter; with a null limit the clause stays
        // empty and no primary key is passed, so the lookup is unfiltered and refInteresadoBuscado
        // plays no part in it.
        if (null != limiteRelacionInt) {
            cw.addExpresion(TrLimiteRelacion.CAMPO_REFEXPEDIENTE, OperadorWhere.OP_IGUAL, limiteRelacionInt
                    .getREFEXPEDIENTE().toString());
        }

        try {

            TrLimiteRelacion[] limiteRelaciones = getApiUI().obtenerLimitesRelacion(null, cw, null);

            if (limiteRelaciones != null) {
                result = Arrays.asList(limiteRelaciones);
            }
        } catch (TrException e) {
        	e.printStackTrace();
        }

        return result;
    }

    @Override
    public List<TrRelacionInteresado> obtenerRelacionesInteresado(final String refInteresado, final String sentido,
            final String fechaVigenciaIni, final String fechaVigenciaIniSegunda) {

        ClausulaWhere cw = new ClausulaWhere();

        TrRelacionInteresado[] resultado = null;
        List<TrRelacionInteresado> relaciones = new ArrayList<TrRelacionInteresado>();
        // Both dates are read as day/month/year; SimpleDateFormat is lenient by default, so an
        // out-of-range day rolls into the next month instead of failing, and the result is
        // midnight in the default time zone.
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
        try {

            if (sentido != null && !"".equals(sentido)) {
                cw.addExpresion(TrRelacionInteresado.CAMPO_SENTIDORELACION, OperadorWhere.OP_IGUAL, sentido);
            }

            // fechaVigenciaIni sets an inclusive lower bound on FECHAINIVIG and
            // fechaVigenciaIniSegunda an inclusive upper bound; either may be left empty, leaving
            // that side of the range open.
            if (null != fechaVigenciaIni && !"".equals(fechaVigenciaIni)) {

                java.sql.Timestamp timeStampDate = new java.sql.Timestamp(sdf2.parse(fechaVigenciaIni).getTime());
                cw.addExpresionFecha(TrRelacionInteresado.CAMPO_FECHAINIVIG, OperadorWhere.OP_MAYOR_IGUAL,
                        new TpoFecha(timeStampDate));
            }

            if (null != fechaVigenciaIniSegunda && !"".equals(fechaVigenciaIniSegunda)) {
                // Convierto la fecha a timestamp
                java.sql.Timestamp timeStampDate = new java.sql.Timestamp(sdf2.parse(fechaVigenciaIniSegunda).getTime());
                cw.addExpresionFecha(TrRelacionInteresado.CAMPO_FECHAINIVIG, OperadorWhere.OP_MENOR_IGUAL,
                        new TpoFecha(timeStampDate));

            }

            resultado = getApiUI().obtenerRelacionesInteresado(new TpoPK(refInteresado), cw, null);

            if (resultado != null) {
                relaciones = Arrays.asList(resultado);
            }

        } catch (TrException e) {
        	e.printStackTrace();
        } catch (ParseException e) {
			// A date that cannot be parsed is printed and the search is never run, so the empty
			// list is returned.
			e.printStackTrace();
		}

        return relaciones;

    }

    @Override
    public void eliminarRelacion(final String refRelacionInteresado, final String refLimiteRelacion) {
        try {
            // The limit, which carries the relation's key, is removed before the relation itself,
            // the reverse of the save order; a TrException after the first delete leaves the limit
            // removed.
            getApiUI().eliminarLimiteRelacion(new TpoPK(refLimiteRelacion));
            getApiUI().eliminarRelacionInteresado(new TpoPK(refRelacionInteresado));
        } catch (TrException e) {
        	e.printStackTrace();
        	throw new IllegalStateException(e);
        }
    }

    @Override
    public List<TrLimiteRelacion> obtenerLimitesRelaciones(final List<String> listaRelacionInt,
            final List<String> listaRefExpedientes) {

        ClausulaWhere cw = new ClausulaWhere();
        // Each list becomes an IN filter only when non-empty, both on the same clause; with
        // neither, the query has no conditions and every limit comes back.
        if (null != listaRelacionInt && !listaRelacionInt.isEmpty()) {
            cw.addExpresionIn(TrLimiteRelacion.CAMPO_REFRELACIONINTE, listaRelacionInt);
        }

        if (null != listaRefExpedientes && !listaRefExpedientes.isEmpty()) {
            cw.addExpresionIn(TrLimiteRelacion.CAMPO_REFEXPEDIENTE, listaRefExpedientes);
        }

        TrLimiteRelacion[] limiteRel = null;
        List<TrLimiteRelacion> result = new ArrayList<TrLimiteRelacion>();
        try {
            limiteRel = getApiUI().obtenerLimitesRelacion(null, cw, null);

            if (limiteRel != null) {
                result = Arrays.asList(limiteRel);
            }
        } catch (TrException e) {
        	e.printStackTrace();
        }

        return result;

    }
    
    @Override
    public TrLimiteRelacion obtenerLimiteRelacion(String refLimiteRelacion) {
        TrLimiteRelacion limite = null;
        try {
            // Keeps the first match. null is returned when nothing matches or on TrException.
            TrLimiteRelacion[] limites = getApiUI().obtenerLimitesRelacion(new TpoPK(refLimiteRelacion), null, null);
            if (limites != null && limites.length != 0) {
                limite = limites[0];
            }
        } catch (TrException e) {
        	e.printStackTrace();
        }
        return limite;
    }

    /**
     * obtiene todos los limites de relaciones pertenecientes a un expediente
     * 
     * @param refExpediente
     *            representa la referencia del expediente en Trewa
     * @return Una lista con todos los limites de relaciones que pertenecen a un expediente. Devuelve una lista vacia
     *         si no se obtiene ninguno
     */
    @Override
    public List<TrLimiteRelacion> obtenerLimiteRelacionPorExp(final String refExpediente) {
        TrLimiteRelacion[] limiteRel = null;
        List<TrLimiteRelacion> result = new ArrayList<TrLimiteRelacion>();

        ClausulaWhere cw = new ClausulaWhere();

        // A null or empty reference adds no filter, so every limit is returned rather than an
        // empty list.
        if (null != refExpediente && !refExpediente.isEmpty()) {
            cw.addExpresion(TrLimiteRelacion.CAMPO_REFEXPEDIENTE, OperadorWhere.OP_IGUAL, refExpediente);
        }

        try {
            limiteRel = getApiUI().obtenerLimitesRelacion(null, cw, null);

            if (limiteRel != null) {
                result = Arrays.asList(limiteRel);
            }
        } catch (TrException e) {
        	e.printStackTrace();
        }

        return result;
    }

    @Override
    public TrLimiteRelacion obtenerLimiteRelacionPorRelacion(final String refRelacionInt) {

        TrLimiteRelacion result = null;

        ClausulaWhere cw = new ClausulaWhere();

        if (null != refRelacionInt && !refRelacionInt.isEmpty()) {
            cw.addExpresion(TrLimiteRelacion.CAMPO_REFRELACIONINTE, OperadorWhere.OP_IGUAL, refRelacionInt);
        }

        try {
            // With no reference this is the first of all limits. An empty result gives null, as in
            // obtenerLimiteRelacion.
            TrLimiteRelacion[] limites = getApiUI().obtenerLimitesRelacion(null, cw, null);
            if (limites != null && limites.length != 0) {
                result = limites[0];
            }
        } catch (TrException e) {
        	e.printStackTrace();
        }

        return result;
    }
    
    @Override
    public String obtenerNumeroExpediente(String refExp) {
        // Three outcomes: the case number of the first match, null when the lookup returns no
        // rows, and the empty string when TrException is thrown.
        String numeroExp = "";
        try {
            TrExpediente[] exp = getApiUI().obtenerExpedientes(new TpoPK(refExp), null, null);
            if (exp.length <= 0) {
                return null;
            }
            numeroExp = exp[0].getNUMEXP();
        } catch (TrException e) {
        	e.printStackTrace();
        }
        return numeroExp;
    }

    @Override
    public List<TrExpediente> obtenerExpedientesOrganismos(final List<String> referenciasExp,
            final List<String> referenciasOrg) {
        List<TrExpediente> resultado = new ArrayList<TrExpediente>();
        ClausulaWhere cw = new ClausulaWhere();

        // Both lists become IN filters without the empty-list check used by the other queries
        // here.
        cw.addExpresionIn(TrExpediente.CAMPO_REFEXP, referenciasExp);
        cw.addExpresionIn(TrExpediente.CAMPO_REFORGANISMO, referenciasOrg);

        TrExpediente[] exps = null;

        try {
            exps = getApiUI().obtenerExpedientes(null, cw, null);
        } catch (TrException e) {
        	e.printStackTrace();
        }

        // On TrException exps stays null and the empty list is returned.
        if (null != exps) {
            resultado = Arrays.asList(exps);
        }

        return resultado;
    }

    @Override
    public TrExpediente obtenerExpediente(final String referenciasExp) {
        TrExpediente salida = null;
        TrExpediente[] expedientes = null;
        try {
            // The reference is used as the primary key, and only the first case returned is kept.
            expedientes = getApiUI().obtenerExpedientes(new TpoPK(referenciasExp), null, null);
            if (null != expedientes && expedientes.length > 0) {
                salida = expedientes[0];
            }
        } catch (TrException e) {
        	e.printStackTrace();
        }

        return salida;
    }

    @Override
    public TrTipoContacto obtenerTipoContactoPorCodigo(final String abr) {
        ClausulaWhere cw = new ClausulaWhere();

        // Contact types are matched by equal abbreviation; the first match wins, and null covers
        // both no match and TrException.
        cw.addExpresion(TrTipoContacto.CAMPO_ABREVIATURA, OperadorWhere.OP_IGUAL, abr);

        TrTipoContacto[] tipos = null;
        try {
            tipos = getApiUI().obtenerTiposContacto(cw, null);
        } catch (TrException e) {
        	e.printStackTrace();
        }

        if (null != tipos && tipos.length != 0) {
            return tipos[0];
        }

        return null;
    }

    /**
     * @return the consultaExpedienteService
     */
    public IConsultaExpedienteService getConsultaExpedienteService() {
        return consultaExpedienteService;
    }

    /**
     * @param consultaExpedienteService the consultaExpedienteService to set
     */
    public void setConsultaExpedienteService(IConsultaExpedienteService consultaExpedienteService) {
        // Must be called before guardarRelacionInteresado, which dereferences this field without a
        // null check.
        this.consultaExpedienteService = consultaExpedienteService;
    }
    
    
}
