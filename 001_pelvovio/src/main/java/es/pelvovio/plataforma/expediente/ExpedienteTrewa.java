/*
 * Wraps one expediente record read from the trewa engine and presents it through IExpediente.
 * Plain getters read fields of the wrapped TrExpediente directly, while phases, documents,
 * assigned users, expiry data, procedure and related expedientes are fetched live from the engine
 * on every call. Most of those methods come in pairs: one uses the default getApiUI() and the
 * other uses getApiUI(jndiTrewa, null), with the same logic in both. Every wrapper built from a
 * result gets this object's sistema, usuario and idServicio. Equality and hashing use only REFEXP,
 * and several fields are caller-held state that no method here reads.
 */
package es.pelvovio.plataforma.expediente;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.documentacion.DocumentoTrewa;
import es.pelvovio.plataforma.dto.ObjetoTrewa;
import es.pelvovio.plataforma.fase.FaseActualTrewa;
import es.pelvovio.plataforma.procedimiento.ProcedimientoTrewa;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.interesados.IInteresadoExpediente;
import es.pelvovio.plataforma.service.tramitacion.IUnidadOrganica;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.sistema.SistemaTrewa;
import es.pelvovio.plataforma.tramitacion.UnidadOrganicaTrewa;
import es.pelvovio.plataforma.utils.comparadores.ComparadorReferenciaExpedienteFase;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrCaducidadExpediente;
import trewa.bd.trapi.trapiui.tpo.TrDefProcedimiento;
import trewa.bd.trapi.trapiui.tpo.TrDocumentoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrExpedienteCaducado;
import trewa.bd.trapi.trapiui.tpo.TrFaseActualExpediente;
import trewa.bd.trapi.trapiui.tpo.TrRelacionExpediente;
import trewa.bd.trapi.trapiui.tpo.TrUsuarioAsignado;
import trewa.exception.TrException;

/**
 * Depends on sistema, usuario and idServicio inherited from ObjetoTrewa; they must be set before
 * any engine-backed method is called, because every child wrapper is built from them.
 */
public class ExpedienteTrewa
        extends ObjetoTrewa
        implements IExpediente {

    private static final long serialVersionUID = -3713078992878032216L;
    /**
     * The engine record behind every getter. It stays null only after the no-argument constructor,
     * in which case hashCode and equals still work but nearly every other method throws
     * NullPointerException.
     */
    private TrExpediente expediente;
    /**
     * Caller-held value with a plain getter and setter; no logic in this class reads or sets it.
     */
    private String ultimaTrans;
    /**
     * Stays null until a caller sets it, because it is a Boolean and not a boolean.
     */
    private Boolean asignadoAUsuario;
    private boolean marcado = false;
    
    /**
     * Filled only through the setter; it is never loaded from the engine here, so it is null until
     * someone assigns it.
     */
    private List<IInteresadoExpediente> interesadosEnExpediente;
    
    /**
     * Caller-supplied procedure, separate from getProcedimiento(), which always queries the engine
     * and never reads or fills this field.
     */
    private IProcedimiento procedimientoPT;
    
    public ExpedienteTrewa() {

    }

    /**
     * Keeps a reference to the given record rather than a copy, so setURLAdicional changes the
     * caller's TrExpediente object too.
     */
    public ExpedienteTrewa(TrExpediente expediente, ISistema sistema, IUsuario usuario, String idServicio) {
        this.expediente = expediente;
        this.sistema = sistema;
        this.usuario = usuario;
        this.idServicio = idServicio;
    }

    public Date getFechaCreacion(){
        // Builds a new java.util.Date from the millisecond value of FECHAALTA, so callers cannot
        // change the stored Timestamp; it throws if FECHAALTA is null.
        return new Date(expediente.getFECHAALTA().getTime());
    }
    
    public String getFechaCreacionAsString() {
        // A new formatter is created per call because SimpleDateFormat is not thread-safe. The
        // output is two-digit day, month and four-digit year, separated by dashes.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        return sdf.format(new Date(expediente.getFECHAALTA().getTime()));
    }

    public String getNombreFaseActual() throws BusinessException {
        StringBuilder result = new StringBuilder();

        // Recuperamos las fases actuales
        try {
            // The null arguments leave the engine query unfiltered and unordered. A null array (no
            // current phases) gives an empty string, not an error.
            TrFaseActualExpediente[] fasesActuales =
                    getApiUI().obtenerFaseActualExpediente(expediente.getREFEXP(), null, null);

            if (fasesActuales != null) {
                for (int i = 0; i < fasesActuales.length; i++) {
                    result.append(fasesActuales[i].getFASE().getNOMBRE());
                    // The separator goes only between names, so phases named A and B give "A, B"
                    // and a single phase gives just its name.
                    if ((i + 1) < fasesActuales.length) {
                        result.append(", ");
                    }
                }
            }
        } catch (TrException e) {
            // Only the message of the engine exception is kept; the original exception is not
            // chained as a cause.
            throw new BusinessException(e.getMessage());
        }

        return result.toString();
    }

    /**
     * Same as the no-argument version, but it runs the query through the engine connection named
     * by jndiTrewa.
     */
    public String getNombreFaseActual(String jndiTrewa) throws BusinessException {
        StringBuilder result = new StringBuilder();

        // Recuperamos las fases actuales
        try {
            TrFaseActualExpediente[] fasesActuales =
                    getApiUI(jndiTrewa, null).obtenerFaseActualExpediente(expediente.getREFEXP(), null, null);

            if (fasesActuales != null) {
                for (int i = 0; i < fasesActuales.length; i++) {
                    result.append(fasesActuales[i].getFASE().getNOMBRE());
                    if ((i + 1) < fasesActuales.length) {
                        result.append(", ");
                    }
                }
            }
        } catch (TrException e) {
            throw new BusinessException(e.getMessage());
        }

        return result.toString();
    }

    public String getDescripcionFaseActual() throws BusinessException {
        StringBuilder result = new StringBuilder();

        // Recuperamos las fases actuales
        try {
            TrFaseActualExpediente[] fasesActuales =
                    getApiUI().obtenerFaseActualExpediente(expediente.getREFEXP(), null, null);

            if (fasesActuales != null) {
                for (int i = 0; i < fasesActuales.length; i++) {
                    // Works like getNombreFaseActual but joins the phase descriptions.
                    result.append(fasesActuales[i].getFASE().getDESCRIPCION());
                    if ((i + 1) < fasesActuales.length) {
                        result.append(", ");
                    }
                }
            }
        } catch (TrException e) {
            // The BusinessException carries an empty message, so the engine's error text is lost
            // to callers.
            throw new BusinessException("");
        }
        return result.toString();

    }

    public String getDescripcionFaseActual(String jndiTrewa) throws BusinessException {
        StringBuilder result = new StringBuilder();

        // Recuperamos las fases actuales
        try {
            TrFaseActualExpediente[] fasesActuales =
                    getApiUI(jndiTrewa, null).obtenerFaseActualExpediente(expediente.getREFEXP(), null, null);

            if (fasesActuales != null) {
                for (int i = 0; i < fasesActuales.length; i++) {
                    result.append(fasesActuales[i].getFASE().getDESCRIPCION());
                    if ((i + 1) < fasesActuales.length) {
                        result.append(", ");
                    }
                }
            }
        } catch (TrException e) {
            throw new BusinessException("");
        }
        return result.toString();

    }

    public String getReferenciaFaseActual() throws BusinessException {
        StringBuilder result = new StringBuilder();

        // Recuperamos las fases actuales
        try {
            TrFaseActualExpediente[] fasesActuales =
                    getApiUI().obtenerFaseActualExpediente(expediente.getREFEXP(), null, null);

            if (fasesActuales != null) {
                for (int i = 0; i < fasesActuales.length; i++) {
                    // Joins the REFFASE keys of all current phases with ", ".
                    result.append(fasesActuales[i].getFASE().getREFFASE().toString());
                    if ((i + 1) < fasesActuales.length) {
                        result.append(", ");
                    }
                }
            } else {
                // When the engine returns null, the literal "cerrado" is returned in place of a
                // list of references. An empty but non-null array gives an empty string.
                result.append("cerrado");
            }
        } catch (TrException e) {
            throw new BusinessException("");
        }
        return result.toString();

    }

    public String getReferenciaFaseActual(String jndiTrewa) throws BusinessException {
        StringBuilder result = new StringBuilder();

        // Recuperamos las fases actuales
        try {
            TrFaseActualExpediente[] fasesActuales =
                    getApiUI(jndiTrewa, null).obtenerFaseActualExpediente(expediente.getREFEXP(), null, null);

            if (fasesActuales != null) {
                for (int i = 0; i < fasesActuales.length; i++) {
                    result.append(fasesActuales[i].getFASE().getREFFASE().toString());
                    if ((i + 1) < fasesActuales.length) {
                        result.append(", ");
                    }
                }
            } else {
                result.append("cerrado");
            }
        } catch (TrException e) {
            throw new BusinessException("");
        }
        return result.toString();

    }

    public String getTipoProcedimiento() {
        // Throws NullPointerException if the record has no TIPOEXP; there is no guard here, unlike
        // in getUnidadOrganica.
        return expediente.getTIPOEXP().getDESCRIPCION();
    }

    public String getObservaciones() {
        // A null OBSERVACIONES becomes an empty string, so callers never have to check for null.
        return expediente.getOBSERVACIONES()!=null?expediente.getOBSERVACIONES():"";
    }

    public boolean getTieneOtrosDatos() {
        String caracter = expediente.getOTROSDATOS();
        // Only the exact uppercase string "S" counts as true; null, lowercase or any other value
        // gives false.
        if ("S".equals(caracter)) {
            return true;
        }
        return false;
    }

    public String getOtrosDatos() {
        String xml = "";
        try {
            // If the engine throws, the exception is printed and the empty default is kept, so a
            // failure looks the same as having no data.
            xml = getApiUI().obtenerOtrosDatos(expediente.getREFEXP(), "E");

        } catch (TrException e) {
            e.printStackTrace();
        }
        // The engine may return null, which is turned into an empty string so that callers always
        // get a non-null String.
        if (xml == null) {
            xml = "";
        }
        return xml;
    }

    public String getOtrosDatos(String jndiTrewa) {
        String xml = "";
        try {
            xml = getApiUI(jndiTrewa, null).obtenerOtrosDatos(expediente.getREFEXP(), "E");

        } catch (TrException e) {
            e.printStackTrace();
        }
        if (xml == null) {
            xml = "";
        }
        return xml;
    }

    public String getNumeroExpediente() {
        return expediente.getNUMEXP();
    }

    public String getTitulo() {
        return expediente.getTITULOEXP();
    }

    public boolean esExpedienteArchivado() {
        return expediente.getFECHAARCHIVO() != null;
    }

    public Set<String> getUsuariosAsignados() throws BusinessException {
        // A HashSet, so a user listed more than once in the engine result appears only once, and
        // the order is undefined.
        Set<String> result = new HashSet<String>();

        try {
            TrUsuarioAsignado[] usuariosAsignados =
                    getApiUI().obtenerUsuariosAsignadosExpediente(expediente.getREFEXP(), null, null);

            if (usuariosAsignados != null) {
                for (TrUsuarioAsignado usuario : usuariosAsignados) {
                    // Only the IDENTIFICADOR string of each assigned user is kept, not the user
                    // object.
                    result.add(usuario.getUSUARIO().getIDENTIFICADOR());
                }
            }

            return result;
        } catch (TrException e) {
            throw new BusinessException(e.getMessage());
        }
    }

    public Set<String> getUsuariosAsignados(String jndiTrewa) throws BusinessException {
        Set<String> result = new HashSet<String>();

        try {
            TrUsuarioAsignado[] usuariosAsignados =
                    getApiUI(jndiTrewa, null).obtenerUsuariosAsignadosExpediente(expediente.getREFEXP(), null, null);

            if (usuariosAsignados != null) {
                for (TrUsuarioAsignado usuario : usuariosAsignados) {
                    result.add(usuario.getUSUARIO().getIDENTIFICADOR());
                }
            }

            return result;
        } catch (TrException e) {
            throw new BusinessException(e.getMessage());
        }
    }

    public Set<IDocumento> getDocumentos() throws BusinessException {
        Set<IDocumento> result = new HashSet<IDocumento>();

        try {
            TrDocumentoExpediente[] documentos =
                    getApiUI().obtenerDocumentosExpediente(expediente.getREFEXP(), false, null, null);

            if (documentos != null) {
                for (TrDocumentoExpediente documento : documentos) {
                    // Each document wrapper gets this expediente's user, system and service
                    // context, so later calls made on it use the same context.
                    result.add(new DocumentoTrewa(documento, usuario, sistema, idServicio));
                }
            }

            return result;
        } catch (TrException e) {
            throw new BusinessException(e.getMessage());
        }
    }

    public Set<IDocumento> getDocumentos(String jndiTrewa) throws BusinessException {
        Set<IDocumento> result = new HashSet<IDocumento>();

        try {
            TrDocumentoExpediente[] documentos =
                    getApiUI(jndiTrewa, null).obtenerDocumentosExpediente(expediente.getREFEXP(), false, null, null);

            if (documentos != null) {
                for (TrDocumentoExpediente documento : documentos) {
                    result.add(new DocumentoTrewa(documento, usuario, sistema, idServicio));
                }
            }

            return result;
        } catch (TrException e) {
            throw new BusinessException(e.getMessage());
        }
    }

    public Object getInstanciaEnMotorTramitacion() {
        // Returns the live engine record itself, so changes made by a caller affect this wrapper.
        return expediente;
    }

    public String getRefProcedimiento() {
        // Same value as getRefDefProc; throws NullPointerException if DEFPROC is null.
        return expediente.getDEFPROC().getREFDEFPROC().toString();
    }

    public ISistema getSistema() {
        // Builds a new SistemaTrewa on each call, wrapping the record's own STMA together with the
        // current sistema context.
        return new SistemaTrewa(expediente.getSTMA(), sistema, usuario, idServicio);
    }

    public Timestamp getFechaArchivado() {
        return expediente.getFECHAARCHIVO();
    }

    public IProcedimiento getProcedimiento() throws BusinessException {
        try {
            ClausulaWhere cw = new ClausulaWhere();
            // Filters procedure definitions on the REFDEFPROC stored in this record, compared as a
            // string.
            cw.addExpresion(TrDefProcedimiento.CAMPO_REFDEFPROC,
                    OperadorWhere.OP_IGUAL, expediente.getDEFPROC().getREFDEFPROC().toString());
            TrDefProcedimiento[] lProcs = this.getApiUI().obtenerDefProcedimientosDefinidos(null, cw, null);
            // Any result other than exactly one match, whether zero, several or null, gives null,
            // so callers must check for null.
            if (lProcs == null || lProcs.length != 1)
                return null;
            return new ProcedimientoTrewa(lProcs[0], sistema, usuario, idServicio);
        } catch (TrException e) {
            // The error message is a fixed message key rather than the engine's text.
            throw new BusinessException("MENS_TREWA_0043_ERROR_OBTENIENDO_PROCEDIMIENTO");
        }
    }

    public IProcedimiento getProcedimiento(String jndiTrewa) throws BusinessException {
        try {
            ClausulaWhere cw = new ClausulaWhere();
            cw.addExpresion(TrDefProcedimiento.CAMPO_REFDEFPROC,
                    OperadorWhere.OP_IGUAL, expediente.getDEFPROC().getREFDEFPROC().toString());
            TrDefProcedimiento[] lProcs = this.getApiUI(jndiTrewa, null).obtenerDefProcedimientosDefinidos(null, cw, null);
            if (lProcs == null || lProcs.length != 1)
                return null;
            return new ProcedimientoTrewa(lProcs[0], sistema, usuario, idServicio);
        } catch (TrException e) {
            throw new BusinessException("MENS_TREWA_0043_ERROR_OBTENIENDO_PROCEDIMIENTO");
        }
    }

    public String getRefExpediente() {
        return expediente.getREFEXP().toString();
    }

    public Collection<IFaseActual> getFaseActual() {
        // If there are one or no phases, this HashSet is returned as it is. With two or more, the
        // sorted LinkedList replaces it, so the concrete collection type varies.
        Collection<IFaseActual> result = new HashSet<IFaseActual>();
        List<IFaseActual> listaFasesActuales = new LinkedList<IFaseActual>();
        try {
            TrFaseActualExpediente[] fases = getApiUI().obtenerFaseActualExpediente(expediente.getREFEXP(), null, null);

            // Un expediente cerrado no tiene fases actuales
            if (fases != null) {
                for (TrFaseActualExpediente fase : fases) {
                    // Two separate FaseActualTrewa objects are built per phase, one for the set
                    // and one for the list that is sorted.
                    result.add(new FaseActualTrewa(fase, sistema, usuario, idServicio, this));
                    listaFasesActuales.add(new FaseActualTrewa(fase, sistema, usuario, idServicio, this));
                }
            }
            if (result.size() <= 1)
                return result;
            // The sort order comes from ComparadorReferenciaExpedienteFase. If an exception occurs
            // before this point, the partly filled HashSet is returned.
            Collections.sort(listaFasesActuales, new ComparadorReferenciaExpedienteFase());
            result = listaFasesActuales;
        } catch (TrException e) {
            e.printStackTrace();
        }
        return result;
    }

    public Collection<IFaseActual> getFaseActual(String jndiTrewa) {
        Collection<IFaseActual> result = new HashSet<IFaseActual>();
        List<IFaseActual> listaFasesActuales = new LinkedList<IFaseActual>();
        try {
            TrFaseActualExpediente[] fases = getApiUI(jndiTrewa, null).obtenerFaseActualExpediente(expediente.getREFEXP(), null, null);

            // Un expediente cerrado no tiene fases actuales
            if (fases != null) {
                for (TrFaseActualExpediente fase : fases) {
                    result.add(new FaseActualTrewa(fase, sistema, usuario, idServicio, this));
                    listaFasesActuales.add(new FaseActualTrewa(fase, sistema, usuario, idServicio, this));
                }
            }
            if (result.size() <= 1)
                return result;
            Collections.sort(listaFasesActuales, new ComparadorReferenciaExpedienteFase());
            result = listaFasesActuales;
        } catch (TrException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @return the ultimaTrans
     */
    public String getUltimaTrans() {
        return ultimaTrans;
    }

    /**
     * @param ultimaTrans the ultimaTrans to set
     */
    public void setUltimaTrans(String ultimaTrans) {
        this.ultimaTrans = ultimaTrans;
    }

    /**
     * True only if the expired-expediente query, restricted to this REFEXP and the "C" flag,
     * returns a row whose REFEXP equals this one. The loop re-checks the reference instead of
     * relying on the filter alone. Here a TrException is rethrown as an IllegalStateException; the
     * jndiTrewa variant prints it and returns false.
     */
    public boolean getEstaCaducado() {
        TrExpedienteCaducado[] texpcad = null;
        boolean estaCad = false;
        try {
            ClausulaWhere cw = new ClausulaWhere();
            cw.addExpresion(TrExpedienteCaducado.CAMPO_REFEXP, OperadorWhere.OP_IGUAL, expediente.getREFEXP().toString());
            // The null argument leaves that filter unset; the lookup is limited to this
            // expediente's own system (REFSTMA).
            texpcad = getApiUI().obtenerExpedientesCaducados(expediente.getSTMA().getREFSTMA(), null, "C", cw, null);
        } catch (TrException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        if (texpcad != null) {
            for (int i = 0; i < texpcad.length; i++) {
                if ((texpcad[i].getEXPEDIENTE().getREFEXP()).equals(expediente.getREFEXP())) {
                    estaCad = true;
                    break;
                }
            }
        }
        return estaCad;
    }

    /**
     * The engine error is only printed, so a failed query reports "not expired" (false).
     */
    public boolean getEstaCaducado(String jndiTrewa) {
        TrExpedienteCaducado[] texpcad = null;
        boolean estaCad = false;
        try {
            ClausulaWhere cw = new ClausulaWhere();
            cw.addExpresion(TrExpedienteCaducado.CAMPO_REFEXP, OperadorWhere.OP_IGUAL, expediente.getREFEXP().toString());
            texpcad = getApiUI(jndiTrewa, null).obtenerExpedientesCaducados(expediente.getSTMA().getREFSTMA(), null, "C", cw, null);
        } catch (TrException e) {
            e.printStackTrace();
        }
        if (texpcad != null) {
            for (int i = 0; i < texpcad.length; i++) {
                if ((texpcad[i].getEXPEDIENTE().getREFEXP()).equals(expediente.getREFEXP())) {
                    estaCad = true;
                    break;
                }
            }
        }
        return estaCad;
    }

    public String toString() {
        try {
            IProcedimiento proc = getProcedimiento();
            // Runs a full procedure query on every call. With a match the result reads "TITLE
            // (description)"; without one it is just the title.
            return expediente.getTITULOEXP() + (proc != null ? " (" + proc.getDescripcion() + ")" : "");
        } catch (BusinessException e) {
            return expediente.getTITULOEXP() + " - Error al obtener información -";
        }
    }

     public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the string form of REFEXP, so two wrappers of the same expediente hash alike even
        // if they carry different sistema or usuario.
        result = prime * result + ((expediente == null) ? 0 : expediente.getREFEXP().toString().hashCode());
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ExpedienteTrewa other = (ExpedienteTrewa) obj;
        if (expediente == null) {
            if (other.expediente != null)
                return false;
        } else if (other.expediente == null || !expediente.getREFEXP().equals(other.expediente.getREFEXP()))
            return false;
        return true;
    }
    
    public Timestamp getFechaCad() {
        Timestamp fechaCad = null;
        try {
            TrCaducidadExpediente[] cads = getApiUI().obtenerCaducidadesExpediente(expediente.getREFEXP(), null, null);
            if (cads != null) {
                for( int i = 0 ; i < cads.length ; i++) {
                    Timestamp fechaIter = cads[i].getFECHALIMITE();
                    // The first non-null FECHALIMITE is taken as the starting point, and any
                    // earlier one replaces it. The result is the earliest deadline, or null if
                    // every deadline is null or the array is null.
                    if( fechaCad == null && fechaIter !=null){
                        fechaCad = fechaIter;
                    }
                    else if( fechaCad != null && fechaIter != null && fechaIter.before(fechaCad)) {
                        fechaCad = fechaIter;
                    }
                }
            }
        } catch (TrException e) {
            // On an engine error the method returns null, the same value as when there is no
            // deadline.
            e.printStackTrace();
        }
        return fechaCad;
    }
    
    public Timestamp getFechaCad(String jndiTrewa) {
        Timestamp fechaCad = null;
        try {
            TrCaducidadExpediente[] cads = getApiUI(jndiTrewa, null).obtenerCaducidadesExpediente(expediente.getREFEXP(), null, null);
            if (cads != null) {
                for( int i = 0 ; i < cads.length ; i++) {
                    Timestamp fechaIter = cads[i].getFECHALIMITE();
                    if( fechaCad == null && fechaIter !=null){
                        fechaCad = fechaIter;
                    }
                    else if( fechaCad != null && fechaIter != null && fechaIter.before(fechaCad)) {
                        fechaCad = fechaIter;
                    }
                }
            }
        } catch (TrException e) {
            e.printStackTrace();
        }
        return fechaCad;
    }
    
    /**
     * Returns -1 when getFechaCad() yields null; otherwise it returns the days left until the
     * earliest deadline.
     */
    public Integer getDiasCad() {
        Integer result = -1;
        Timestamp fechaCad = this.getFechaCad();
        if( fechaCad != null) {
            Timestamp fechaActual = new Timestamp(new GregorianCalendar().getTimeInMillis());
            // The millisecond difference is divided by 86,400,000 to get fractional days. For
            // example, 2.5 days ahead gives df = 2.5.
            float df = ((float)(fechaCad.getTime() - fechaActual.getTime()))/(1000 * 60 * 60 * 24);
                
                // A positive fraction is rounded up by adding 1 before truncation: 2.5 becomes 3.5
                // and then 3, while exactly 2.0 stays 2. A negative value such as -1.5 is only
                // truncated toward zero, giving -1.
                if( df != (int)df && df > 0) {
                    df +=1;
                }
            result = (int)df;
        }
            
        return result;
    }
    
    public Boolean getTieneCadsAsociadas() {
        Boolean tieneCads = false;
        try {
            TrCaducidadExpediente[] cads = getApiUI().obtenerCaducidadesExpediente(expediente.getREFEXP(), null, null);
            // Any non-null array counts as having expiries, including an empty one. Engine errors
            // are printed and give false.
            if (cads != null) {
                tieneCads = true;
            }
        } catch (TrException e) {
            e.printStackTrace();
        }
        return tieneCads;
    }
    
    public Boolean getTieneCadsAsociadas(String jndiTrewa) {
        Boolean tieneCads = false;
        try {
            TrCaducidadExpediente[] cads = getApiUI(jndiTrewa, null).obtenerCaducidadesExpediente(expediente.getREFEXP(), null, null);
            if (cads != null) {
                tieneCads = true;
            }
        } catch (TrException e) {
            e.printStackTrace();
        }
        return tieneCads;
    }
    
    public List<IExpediente> getRelacionadosHermanos(){
        List<IExpediente> result =  new ArrayList<IExpediente>();
        
        // Selects relations whose TIPORELACION matches "I" with a LIKE comparison; the Padre and
        // Hijos variants use "M" and "D" with otherwise the same logic.
        ClausulaWhere cw = new ClausulaWhere();
        cw.addExpresion(TrRelacionExpediente.CAMPO_TIPORELACION,
                OperadorWhere.OP_LIKE, "I");
        try {
            TrRelacionExpediente[] relacionados = this.getApiUI().obtenerRelacionesExpediente(new TpoPK(getRefExpediente()), cw, null);
            
            if( relacionados != null && relacionados.length > 0 ){
                for( TrRelacionExpediente rel : relacionados ) {
                    // Makes one extra engine call per relation and takes only the first expediente
                    // returned. An exception stops the loop and returns whatever was collected so
                    // far.
                    TrExpediente exp = this.getApiUI().obtenerExpedientes(rel.getREFEXPEDIENTE(), null, null)[0];
                    result.add(new ExpedienteTrewa(exp, sistema, usuario, idServicio));
                }
            }
        } catch (TrException e) {
            e.printStackTrace();
        }
        
        return result;
    }
    
    public List<IExpediente> getRelacionadosHermanos(String jndiTrewa){
        List<IExpediente> result =  new ArrayList<IExpediente>();
        
        ClausulaWhere cw = new ClausulaWhere();
        cw.addExpresion(TrRelacionExpediente.CAMPO_TIPORELACION,
                OperadorWhere.OP_LIKE, "I");
        try {
            TrRelacionExpediente[] relacionados = getApiUI(jndiTrewa, null).obtenerRelacionesExpediente(new TpoPK(getRefExpediente()), cw, null);
            
            if( relacionados != null && relacionados.length > 0 ){
                for( TrRelacionExpediente rel : relacionados ) {
                    // Calls getApiUI(jndiTrewa, null) again on each loop step rather than reusing
                    // one handle.
                    TrExpediente exp = getApiUI(jndiTrewa, null).obtenerExpedientes(rel.getREFEXPEDIENTE(), null, null)[0];
                    result.add(new ExpedienteTrewa(exp, sistema, usuario, idServicio));
                }
            }
        } catch (TrException e) {
            e.printStackTrace();
        }
        
        return result;
    }
    
    public List<IExpediente> getRelacionadosPadre(){
        List<IExpediente> result =  new ArrayList<IExpediente>();
        
        ClausulaWhere cw = new ClausulaWhere();
        cw.addExpresion(TrRelacionExpediente.CAMPO_TIPORELACION,
                OperadorWhere.OP_LIKE, "M");
        try {
            TrRelacionExpediente[] relacionados = this.getApiUI().obtenerRelacionesExpediente(new TpoPK(getRefExpediente()), cw, null);
            
            if( relacionados != null && relacionados.length > 0 ){
                for( TrRelacionExpediente rel : relacionados ) {
                    TrExpediente exp = this.getApiUI().obtenerExpedientes(rel.getREFEXPEDIENTE(), null, null)[0];
                    result.add(new ExpedienteTrewa(exp, sistema, usuario, idServicio));
                }
            }
        } catch (TrException e) {
            e.printStackTrace();
        }
        
        return result;
    }
    
    public List<IExpediente> getRelacionadosPadre(String jndiTrewa){
        List<IExpediente> result =  new ArrayList<IExpediente>();
        
        ClausulaWhere cw = new ClausulaWhere();
        cw.addExpresion(TrRelacionExpediente.CAMPO_TIPORELACION,
                OperadorWhere.OP_LIKE, "M");
        try {
            TrRelacionExpediente[] relacionados = getApiUI(jndiTrewa, null).obtenerRelacionesExpediente(new TpoPK(getRefExpediente()), cw, null);
            
            if( relacionados != null && relacionados.length > 0 ){
                for( TrRelacionExpediente rel : relacionados ) {
                    TrExpediente exp = getApiUI(jndiTrewa, null).obtenerExpedientes(rel.getREFEXPEDIENTE(), null, null)[0];
                    result.add(new ExpedienteTrewa(exp, sistema, usuario, idServicio));
                }
            }
        } catch (TrException e) {
            e.printStackTrace();
        }
        
        return result;
    }
    
    public List<IExpediente> getRelacionadosHijos(){
        List<IExpediente> result =  new ArrayList<IExpediente>();
        
        ClausulaWhere cw = new ClausulaWhere();
        cw.addExpresion(TrRelacionExpediente.CAMPO_TIPORELACION,
                OperadorWhere.OP_LIKE, "D");
        try {
            TrRelacionExpediente[] relacionados = this.getApiUI().obtenerRelacionesExpediente(new TpoPK(getRefExpediente()), cw, null);
            
            if( relacionados != null && relacionados.length > 0 ){
                for( TrRelacionExpediente rel : relacionados ) {
                    TrExpediente exp = this.getApiUI().obtenerExpedientes(rel.getREFEXPEDIENTE(), null, null)[0];
                    result.add(new ExpedienteTrewa(exp, sistema, usuario, idServicio));
                }
            }
        } catch (TrException e) {
            e.printStackTrace();
        }
        
        return result;
    }
    
    public List<IExpediente> getRelacionadosHijos(String jndiTrewa){
        List<IExpediente> result =  new ArrayList<IExpediente>();
        
        ClausulaWhere cw = new ClausulaWhere();
        cw.addExpresion(TrRelacionExpediente.CAMPO_TIPORELACION,
                OperadorWhere.OP_LIKE, "D");
        try {
            TrRelacionExpediente[] relacionados = getApiUI(jndiTrewa, null).obtenerRelacionesExpediente(new TpoPK(getRefExpediente()), cw, null);
            
            if( relacionados != null && relacionados.length > 0 ){
                for( TrRelacionExpediente rel : relacionados ) {
                    TrExpediente exp = getApiUI(jndiTrewa, null).obtenerExpedientes(rel.getREFEXPEDIENTE(), null, null)[0];
                    result.add(new ExpedienteTrewa(exp, sistema, usuario, idServicio));
                }
            }
        } catch (TrException e) {
            e.printStackTrace();
        }
        
        return result;
    }

    /**
     * @return the asignadoAUsuario
     */
    public Boolean getAsignadoAUsuario() {
        return asignadoAUsuario;
    }

    /**
     * @param asignadoAUsuario the asignadoAUsuario to set
     */
    public void setAsignadoAUsuario(Boolean asignadoAUsuario) {
        this.asignadoAUsuario = asignadoAUsuario;
    }

    public String getTipoExpediente() {
        return expediente.getTIPOEXP().getABREVIATURA();
    }

    public IUnidadOrganica getUnidadOrganica() {
        if (expediente.getORGANISMO() != null) {
            // Returns null when the record has no ORGANISMO. Otherwise the wrapper receives the
            // API handle, so it can query the engine later.
            return new UnidadOrganicaTrewa(expediente.getORGANISMO(), getApiUI());
        } else {
            return null;
        }
    }

    public IUnidadOrganica getUnidadOrganica(String jndiTrewa) {
        if (expediente.getORGANISMO() != null) {
            return new UnidadOrganicaTrewa(expediente.getORGANISMO(), getApiUI(jndiTrewa, null));
        } else {
            return null;
        }
    }

    public IUnidadOrganica getUnidadOrganicaEnvia() {
        // Same pattern as getUnidadOrganica, but it reads the ORGENVIA field.
        if (expediente.getORGENVIA() != null) {
            return new UnidadOrganicaTrewa(expediente.getORGENVIA(), getApiUI());
        } else {
            return null;
        }
    }

    public IUnidadOrganica getUnidadOrganicaEnvia(String jndiTrewa) {
        if (expediente.getORGENVIA() != null) {
            return new UnidadOrganicaTrewa(expediente.getORGENVIA(), getApiUI(jndiTrewa, null));
        } else {
            return null;
        }
    }

    public String getRefDefProc() {
        return expediente.getDEFPROC().getREFDEFPROC().toString();
    }

	public String getURLAdicional() throws BusinessException {
		// Reads the URLWANDA field of the wrapped record directly; there is no engine call.
		return expediente.getURLWANDA();
	}

	@Override
	public void setURLAdicional(String urlAdicional) throws BusinessException {
		// Changes only the in-memory record; no engine call here stores the change.
		expediente.setURLWANDA(urlAdicional);
	}
	
	public boolean isMarcado() {
		// Caller-held flag, false by default; no method in this class reads it.
		return marcado;
	}

	public void setMarcado(boolean marcado) {
		this.marcado = marcado;
	}

	public List<IInteresadoExpediente> getInteresadosEnExpediente() {
		return interesadosEnExpediente;
	}

	public void setInteresadosEnExpediente(
			List<IInteresadoExpediente> interesadosEnExpediente) {
		this.interesadosEnExpediente = interesadosEnExpediente;
	}

	public IProcedimiento getProcedimientoPT() {
		return procedimientoPT;
	}

	public void setProcedimientoPT(IProcedimiento procedimientoPT) {
		this.procedimientoPT = procedimientoPT;
	}

	

}
