/*
 * Adapts the user, profile, assignment and organism queries of the Trewa UI API, reached through
 * the inherited getApiUI methods, to the platform's user-management service interface. Most
 * methods build a ClausulaWhere filter, run one or more API queries, and wrap each Tr record in a
 * platform type such as Perfil, UsuarioTrewa or UsuarioAsignadoTrewa. Methods that work on a case
 * cast its getInstanciaEnMotorTramitacion() to TrExpediente and key the query on its REFEXP.
 * TrException becomes a BusinessException carrying a message key, except in the organism lookups,
 * which log and throw IllegalStateException. confimarOperacion and deshacerOperacion are the only
 * methods here that commit or roll back.
 */
package es.pelvovio.plataforma.gestionUsuarios;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.tramitacion.IGestionUsuariosService;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.service.usuarios.IUsuarioAsignado;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.sistema.Sistema;
import es.pelvovio.plataforma.usuarios.UsuarioAsignadoTrewa;
import es.pelvovio.plataforma.usuarios.UsuarioTrewa;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import trewa.bd.sql.ClausulaOrderBy;
import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrEmpleado;
import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrOrganismo;
import trewa.bd.trapi.trapiui.tpo.TrPerfilUsuario;
import trewa.bd.trapi.trapiui.tpo.TrUsuario;
import trewa.bd.trapi.trapiui.tpo.TrUsuarioAsignado;
import trewa.exception.TrException;

/**
 * Clase perteneciente al servicio de gestion de usuarios
 */
public class GestionUsuariosServiceImpl extends ConfiguracionTramitacionServiceImpl implements IGestionUsuariosService {

    public GestionUsuariosServiceImpl() {
        super();
    }

    /**
     * Delegates to the two-argument overload with a null connection profile, so the default
     * getApiUI(null, null) connection is used.
     */
    @Override
    public List<Perfil> obtenerPerfilUsuario(String usuarioIdentificador) throws BusinessException {
        return obtenerPerfilUsuario(usuarioIdentificador, null);
    }

	@Override
	public List<Perfil> obtenerPerfilUsuario(String usuarioIdentificador,
			String perfilConexion) throws BusinessException {
        // Starts as an empty list, so a null answer from the API yields an empty result rather
        // than null.
        List<Perfil> perfilesUsuario = new ArrayList<Perfil>();
        Perfil perfilPlataforma;
        ISistema sistema;
        TrPerfilUsuario[] trPerfilesUsuario;
        try {
            // perfilConexion selects which API connection is queried; the user and both trailing
            // filters are passed in the call itself rather than through a ClausulaWhere.
            trPerfilesUsuario = this.getApiUI(perfilConexion, null).obtenerPerfilesUsuario(usuarioIdentificador, null, null);
            if (trPerfilesUsuario != null) {
                for (TrPerfilUsuario perfilTrewa : trPerfilesUsuario) {
                    perfilPlataforma = new Perfil();
                    // The profile id is the string form of the primary-key value of REFPERFILUSU,
                    // and the system is rebuilt from the STMA record's reference, description and
                    // code.
                    perfilPlataforma.setIdPerfil(perfilTrewa.getREFPERFILUSU().getPkVal().toString());
                    perfilPlataforma.setNombre(perfilTrewa.getNOMBRE());
                    sistema = new Sistema(perfilTrewa.getSTMA().getREFSTMA().toString(), perfilTrewa.getSTMA().getDESCRIPCION(),
                            perfilTrewa.getSTMA().getCODSTMA());
                    perfilPlataforma.setSistema((Sistema) sistema);
                    perfilesUsuario.add(perfilPlataforma);
                }
            }
        } catch (TrException trEx) {
            // The TrException is not attached, so only the message key reaches the caller.
            throw new BusinessException("MENS_TREWA_0036_ERROR_RECUPERANDO_PERFILES");
        }
        return perfilesUsuario;
    }// obtenerPerfilUsuario

    @Override
    public IUsuario obtenerUsuario(String identificador) throws BusinessException {
        // Builds the wrapper from the identifier and the current API without querying here; any
        // lookup happens inside UsuarioTrewa.
        return new UsuarioTrewa(identificador, this.getApiUI());
    }// obtenerUsuario

    @Override
    public List<IUsuarioAsignado> obtenerUsuariosAsignadosExpediente(IExpediente expediente, IUsuario usuario) throws ArchitectureException,
            BusinessException {
        List<IUsuarioAsignado> listaUsuarios = new ArrayList<IUsuarioAsignado>();
        TrUsuarioAsignado usuariosTrewa[];
        ClausulaWhere cw = new ClausulaWhere();
        // With a null usuario no condition is added, so every user assigned to the case is
        // returned; otherwise only that user's assignments are returned.
        if (usuario != null) {
            cw.addExpresion(TrUsuarioAsignado.CAMPO_USUARIO, OperadorWhere.OP_IGUAL, usuario.getCodUsuario());
        }
        try {
            usuariosTrewa = this.getApiUI().obtenerUsuariosAsignadosExpediente(((TrExpediente) expediente.getInstanciaEnMotorTramitacion()).getREFEXP(),
                    cw, null);
            if (usuariosTrewa != null) {
                for (TrUsuarioAsignado o : usuariosTrewa) {
                    // Each wrapper receives the API so it can resolve further data on its own.
                    listaUsuarios.add(new UsuarioAsignadoTrewa(o, this.getApiUI()));
                }
            }
        } catch (TrException e) {
            throw new BusinessException("MENS_TREWA_0044_ERROR_OBTENIENDO_USUARIOS_ASIGNADOS");
        }
        return listaUsuarios;
    }// obtenerUsuariosAsignadosExpediente

    @Override
    public List<IUsuario> obtenerUsuariosNoAsignadosExp(String identificador, String nombre, String apellido1, String apellido2,
            IExpediente expediente) throws ArchitectureException, BusinessException {
        List<IUsuario> listaUsuarios = new ArrayList<IUsuario>();
        TrUsuario usuariosTrewa[];
        ClausulaWhere w = new ClausulaWhere();

        // A value of exactly "%" means match all and skips that filter; any other value, null
        // included, is added as a case-insensitive LIKE condition.
        if (!"%".equals(identificador)) {
            w.addExpresion(TrUsuario.CAMPO_IDENTIFICADOR, OperadorWhere.OP_LIKE_IGNORE_CASE, identificador);
        }
        if (!"%".equals(nombre)) {
            w.addExpresion(TrUsuario.CAMPO_NOMBRE, OperadorWhere.OP_LIKE_IGNORE_CASE, nombre);
        }
        if (!"%".equals(apellido1)) {
            w.addExpresion(TrUsuario.CAMPO_APELLIDO1, OperadorWhere.OP_LIKE_IGNORE_CASE, apellido1);
        }
        if (!"%".equals(apellido2)) {
            w.addExpresion(TrUsuario.CAMPO_APELLIDO2, OperadorWhere.OP_LIKE_IGNORE_CASE, apellido2);
        }

        try {
            // Fetches every user that matches the name filters, then checks each one against the
            // case's assignments.
            usuariosTrewa = this.getApiUI().obtenerUsuarios(null, w, null);

            if (usuariosTrewa != null) {
                for (TrUsuario o : usuariosTrewa) {
                    // One extra query per candidate user: for example, 3 matching users with 1
                    // already assigned cost 4 API calls and return 2 users.
                    ClausulaWhere wUsuario = new ClausulaWhere();
                    wUsuario.addExpresion(TrUsuarioAsignado.CAMPO_USUARIO, OperadorWhere.OP_IGUAL, o.getCODUSUARIO());
                    // A null answer is taken to mean the user has no assignment on this case; only
                    // then is the user kept.
                    if (this.getApiUI().obtenerUsuariosAsignadosExpediente(
                            ((TrExpediente) expediente.getInstanciaEnMotorTramitacion()).getREFEXP(), wUsuario, null) == null) {
                        listaUsuarios.add(new UsuarioTrewa(o, this.getApiUI()));
                    }
                }
            }
        } catch (TrException e) {
            throw new BusinessException("MENS_TREWA_0045_ERROR_OBTENIENDO_USUARIOS");
        }

        return listaUsuarios;
    }// obtenerUsuariosNoAsignadosExp

    @Override
    public void insertarUsuarioAsignado(IUsuario usuario, IExpediente expediente, String razon, String tipo) throws ArchitectureException,
            BusinessException {
        TrUsuarioAsignado usuAsig;

        try {
            // Builds the assignment record with the user code, reason, type and the current time
            // as its start date.
            usuAsig = new TrUsuarioAsignado();
            usuAsig.setCODUSUARIO(usuario.getCodUsuario());
            usuAsig.setRAZONASIGNACION(razon);
            usuAsig.setTIPO(tipo);
            usuAsig.setFECHAALTA(new Timestamp(System.currentTimeMillis()));
            // No commit is issued here; the insert is followed by confimarOperacion or undone by
            // deshacerOperacion.
            this.getApiUI().insertarUsuarioAsignadoExpediente(((TrExpediente) expediente.getInstanciaEnMotorTramitacion()).getREFEXP(), usuAsig);
        } catch (TrException e) {
            throw new BusinessException("MENS_TREWA_0046_ERROR_INSERTANDO_USUARIOS");
        }
    }// insertarUsuarioAsignado

    @Override
    public void eliminarAsignadosExpediente(String idUsuario, IExpediente expediente) throws ArchitectureException, BusinessException {
        try {
            // Removes the assignment of the given user code from the case identified by its
            // REFEXP.
            this.getApiUI().eliminarUsuarioAsignadosExpediente(((TrExpediente) expediente.getInstanciaEnMotorTramitacion()).getREFEXP(), idUsuario);
        } catch (TrException e) {
            throw new BusinessException("MENS_TREWA_0047_ERROR_ELIMINANDO_USUARIOS");
        }
    }// eliminarAsignadosExpediente

    @Override
    public List<IUsuario> obtenerUsuarioPorCodigo(String codigoUsuario) throws ArchitectureException, BusinessException {
        List<IUsuario> listaUsuarios = new ArrayList<IUsuario>();
        TrUsuario usuariosTrewa[];
        ClausulaWhere w = new ClausulaWhere();

        // Uses OP_LIKE rather than equality, so a code containing wildcards can match several
        // users, which is why a list is returned.
        w.addExpresion(TrUsuario.CAMPO_CODUSUARIO, OperadorWhere.OP_LIKE, codigoUsuario);

        try {
            usuariosTrewa = this.getApiUI().obtenerUsuarios(null, w, null);

            if (usuariosTrewa != null) {
                for (TrUsuario o : usuariosTrewa) {
                    listaUsuarios.add(new UsuarioTrewa(o, this.getApiUI()));
                }
            }
        } catch (TrException e) {
            throw new BusinessException("MENS_TREWA_0045_ERROR_OBTENIENDO_USUARIOS");
        }

        return listaUsuarios;

    }

    @Override
    public Boolean confimarOperacion() {
        // Saves the current autocommit mode, commits with autocommit switched on, then puts the
        // saved mode back, so the caller's mode is the same after the call as before.
        boolean autocommit = this.getApiUI().getAutoCommit();
        this.getApiUI().setAutoCommit(true);
        boolean res = this.getApiUI().commit();
        this.getApiUI().setAutoCommit(autocommit);
        return res;
    }

    @Override
    public Boolean deshacerOperacion() {
        // Returns the API's rollback result as is.
        return this.getApiUI().rollback();
    }

    @Override
    public IUsuario obtenerUsuarioPorNif(String nif) throws ArchitectureException, BusinessException {
        IUsuario user = null;
        TrUsuario usuariosTrewa[];
        ClausulaWhere w = new ClausulaWhere();

        // Matches the identifier with OP_LIKE, so a pattern can match many users.
        w.addExpresion(TrUsuario.CAMPO_IDENTIFICADOR, OperadorWhere.OP_LIKE, nif);

        try {
            usuariosTrewa = this.getApiUI().obtenerUsuarios(null, w, null);

            if (usuariosTrewa != null) {
                // Only the first matching user is wrapped and any further matches are ignored; a
                // null answer leaves the result null.
                user = new UsuarioTrewa(usuariosTrewa[0], this.getApiUI());
            }
        } catch (TrException e) {
            throw new BusinessException("MENS_TREWA_0045_ERROR_OBTENIENDO_USUARIOS");
        }

        return user;
    }

    @Override
    public List<IUsuario> buscarUsuarios(String identificador, String nombre, String apellido1, String apellido2, IUsuario usuarioActual)
            throws ArchitectureException, BusinessException {
        List<IUsuario> listaUsuarios = new ArrayList<IUsuario>();
        TrUsuario usuariosTrewa[];
        ClausulaWhere w = new ClausulaWhere();

        // Empty and null criteria are both skipped; with all four empty no condition is added to
        // the filter.
        if (!"".equals(identificador) && identificador != null) {
            w.addExpresion(TrUsuario.CAMPO_IDENTIFICADOR, OperadorWhere.OP_LIKE_IGNORE_CASE, identificador);
        }
        if (!"".equals(nombre) && nombre != null) {
            w.addExpresion(TrUsuario.CAMPO_NOMBRE, OperadorWhere.OP_LIKE_IGNORE_CASE, nombre);
        }
        if (!"".equals(apellido1) && apellido1 != null) {
            w.addExpresion(TrUsuario.CAMPO_APELLIDO1, OperadorWhere.OP_LIKE_IGNORE_CASE, apellido1);
        }
        if (!"".equals(apellido2) && apellido2 != null) {
            w.addExpresion(TrUsuario.CAMPO_APELLIDO2, OperadorWhere.OP_LIKE_IGNORE_CASE, apellido2);
        }

        try {
            usuariosTrewa = this.getApiUI().obtenerUsuarios(null, w, null);
            if (usuariosTrewa != null) {
                // With a current user, results are restricted to users who share at least one
                // profile with that user; without one, every match is returned.
                if (usuarioActual != null) {
                    // The current user's profiles are loaded once, before the loop, using the
                    // default connection.
                    List<Perfil> perfiles = obtenerPerfilUsuario(usuarioActual.getCodUsuario());
                    UsuarioTrewa usu = null;
                    for (TrUsuario o : usuariosTrewa) {
                        usu = new UsuarioTrewa(o, this.getApiUI());
                        boolean perfilComun = false;
                        // One profile query per candidate user; the candidate's profile list is
                        // never null here because obtenerPerfilUsuario always returns a list.
                        List<Perfil> perfilesO = obtenerPerfilUsuario(usu.getCodUsuario());
                        if (perfilesO != null) {
                            for (Perfil p : perfilesO) {
                                // Comparison relies on Perfil's equals; a candidate with no
                                // profiles leaves perfilComun false and is left out.
                                if (perfiles.contains(p)) {
                                    perfilComun = true;
                                }
                            }
                            if (perfilComun) {
                                listaUsuarios.add(usu);
                            }
                        }
                    }
                } else {
                    UsuarioTrewa usu = null;
                    for (TrUsuario u : usuariosTrewa) {
                        usu = new UsuarioTrewa(u, this.getApiUI());
                        listaUsuarios.add(usu);
                    }
                }
            }
        } catch (TrException e) {
            throw new BusinessException("MENS_TREWA_0045_ERROR_OBTENIENDO_USUARIOS");
        }

        return listaUsuarios;
    }

    @Override
    public List<TrOrganismo> obtenerOrgDelUsuario(String codUsuario) {
        List<TrOrganismo> listaOrg = null;
        TrOrganismo org[] = null;
        try {
            // Holds the distinct organisms drawn from the user's employee records, in first-seen
            // order.
            List<TrOrganismo> listaOrganismos = new LinkedList<TrOrganismo>();
            TrEmpleado empleados[] = this.getApiUI().obtenerEmpleados(codUsuario, null, null, null, null);
            // comprobamos que el organismo no esté repetido
            if (empleados != null) {
                for (TrEmpleado trEmpleado : empleados) {
                    boolean existe = false;
                    // Linear search that stops at the first organism with an equal REFORGANISMO;
                    // for example, employee records in A, A and B give the list [A, B].
                    for (int i = 0; i < listaOrganismos.size() && !existe; i++) {
                        if (listaOrganismos.get(i).getREFORGANISMO().equals(trEmpleado.getORGANISMO().getREFORGANISMO()))
                            existe = true;
                    }
                    if (!existe)
                        listaOrganismos.add(trEmpleado.getORGANISMO());
                }
            }

            // With no employee records listaOrg stays null, so the caller gets null rather than an
            // empty list.
            if (empleados != null && empleados.length > 0) {

                listaOrg = new LinkedList<TrOrganismo>();
                for (TrOrganismo organismo : listaOrganismos) {
                    // Reloads each distinct organism by its reference and keeps only the first
                    // record returned.
                    org = this.getApiUI().obtenerOrganismos(organismo.getREFORGANISMO(), null, null);
                    if (org != null) {
                        listaOrg.add(org[0]);
                        // Adds all descendants depth-first right after their root, giving [A, A's
                        // descendants, B, B's descendants]; an organism below two roots appears
                        // once per root.
                        obtenerOrganismosHijos(org[0].getREFORGANISMO().getPkVal().longValue(), listaOrg, null);
                    }
                }
            }
        } catch (TrException e) {
            // The error is logged and rethrown unchecked with the TrException as cause, so this
            // method declares no checked exception.
            e.printStackTrace();
            super.getLogService().crearLog("Se ha producido un error al obtener el organismo del usuario");
            throw new IllegalStateException("Se ha producido un error al obtener el organismo del usuario", e);
        }
        return listaOrg;
    }

    @Override
    public List<TrOrganismo> obtenerOrgDelUsuario(String codUsuario, String codPuestoTrabajo) {
        List<TrOrganismo> listaOrg = null;
        TrOrganismo org[] = null;
        try {
            List<TrOrganismo> listaOrganismos = new LinkedList<TrOrganismo>();
            ClausulaWhere cw = new ClausulaWhere();
            // Restricts the employee records to the given job code; the condition is added even
            // when the code is null or empty.
            cw.addExpresion(TrEmpleado.CAMPO_CODPTOTRAB, OperadorWhere.OP_IGUAL, codPuestoTrabajo);
            TrEmpleado empleados[] = this.getApiUI().obtenerEmpleados(codUsuario, null, null, cw, null);

            // comprobamos que el organismo no esté repetido
            if (empleados != null) {
                for (TrEmpleado trEmpleado : empleados) {
                    boolean existe = false;
                    for (int i = 0; i < listaOrganismos.size() && !existe; i++) {
                        if (listaOrganismos.get(i).getREFORGANISMO().equals(trEmpleado.getORGANISMO().getREFORGANISMO()))
                            existe = true;
                    }
                    if (!existe)
                        listaOrganismos.add(trEmpleado.getORGANISMO());
                }
            }

            if (empleados != null && empleados.length > 0) {

                listaOrg = new LinkedList<TrOrganismo>();
                for (TrOrganismo organismo : listaOrganismos) {
                    org = this.getApiUI().obtenerOrganismos(organismo.getREFORGANISMO(), null, null);
                    if (org != null) {
                        listaOrg.add(org[0]);
                        // Descendants are read with a null connection profile, the same connection
                        // that getApiUI() uses.
                        obtenerOrganismosHijos(org[0].getREFORGANISMO().getPkVal().longValue(), listaOrg, null);
                    }
                }
            }
        } catch (TrException e) {
            e.printStackTrace();
            super.getLogService().crearLog("Se ha producido un error al obtener el organismo del usuario");
            throw new IllegalStateException("Se ha producido un error al obtener el organismo del usuario", e);
        }
        return listaOrg;

    }

    @Override
    public List<TrOrganismo> obtenerOrgDelUsuarioPorPuestoTrabajo(String codUsuario, String codPuestoTrabajo, String refOrganismoPto) {
        List<TrOrganismo> listaOrg = null;
        TrOrganismo org[] = null;
        try {
            List<TrOrganismo> listaOrganismos = new LinkedList<TrOrganismo>();
            ClausulaWhere cw = new ClausulaWhere();
            // Both the job code and the organism reference are added as equality conditions, even
            // when null or empty.
            cw.addExpresion(TrEmpleado.CAMPO_CODPTOTRAB, OperadorWhere.OP_IGUAL, codPuestoTrabajo);
            cw.addExpresion(TrEmpleado.CAMPO_REFORGANISMO, OperadorWhere.OP_IGUAL, refOrganismoPto);
            TrEmpleado empleados[] = this.getApiUI().obtenerEmpleados(codUsuario, null, null, cw, null);

            // comprobamos que el organismo no esté repetido
            if (empleados != null) {
                for (TrEmpleado trEmpleado : empleados) {
                    boolean existe = false;
                    for (int i = 0; i < listaOrganismos.size() && !existe; i++) {
                        if (listaOrganismos.get(i).getREFORGANISMO().equals(trEmpleado.getORGANISMO().getREFORGANISMO()))
                            existe = true;
                    }
                    if (!existe)
                        listaOrganismos.add(trEmpleado.getORGANISMO());
                }
            }

            // As in the other overloads, returns null when no employee record matches.
            if (empleados != null && empleados.length > 0) {

                listaOrg = new LinkedList<TrOrganismo>();
                for (TrOrganismo organismo : listaOrganismos) {
                    org = this.getApiUI().obtenerOrganismos(organismo.getREFORGANISMO(), null, null);
                    if (org != null) {
                        listaOrg.add(org[0]);
                        obtenerOrganismosHijos(org[0].getREFORGANISMO().getPkVal().longValue(), listaOrg, null);
                    }
                }
            }
        } catch (TrException e) {
            e.printStackTrace();
            super.getLogService().crearLog("Se ha producido un error al obtener el organismo del usuario");
            throw new IllegalStateException("Se ha producido un error al obtener el organismo del usuario", e);
        }
        return listaOrg;

    }

	@Override
	public List<TrOrganismo> obtenerOrganismosPorPuesto(String codUsuario,
			String codPuestoTrabajo, String refOrganismoPto) {
		// Delegates with a null connection profile.
		return obtenerOrganismosPorPuesto(codUsuario, codPuestoTrabajo, refOrganismoPto, null);
	}
	
    @Override
    public List<TrOrganismo> obtenerOrganismosPorPuesto(String codUsuario, String codPuestoTrabajo, String refOrganismoPto,String perfilConexion) {
        List<TrOrganismo> listaOrganismos = new LinkedList<TrOrganismo>();
        TrOrganismo[] organismosHijos = null;

        // Starts empty, so when no employee record matches this overload returns an empty list
        // rather than null.
        List<TrOrganismo> listaOrganismosPadreHijos = new LinkedList<TrOrganismo>();

        try {
            ClausulaWhere cw = new ClausulaWhere();
            // Unlike the other lookups, a null or empty job code or organism reference adds no
            // condition.
            if (codPuestoTrabajo != null && !"".equals(codPuestoTrabajo)) {
                cw.addExpresion(TrEmpleado.CAMPO_CODPTOTRAB, OperadorWhere.OP_IGUAL, codPuestoTrabajo);
            }
            if (refOrganismoPto != null && !"".equals(refOrganismoPto)) {
                cw.addExpresion(TrEmpleado.CAMPO_REFORGANISMO, OperadorWhere.OP_IGUAL, refOrganismoPto);
            }

            // Every API call in this method goes through the connection chosen by perfilConexion.
            TrEmpleado empleados[] = this.getApiUI(perfilConexion, null).obtenerEmpleados(codUsuario, null, null, cw, null);

            // comprobamos que el organismo no esté repetido
            if (empleados != null) {
                for (TrEmpleado trEmpleado : empleados) {
                    boolean existe = false;
                    for (int i = 0; i < listaOrganismos.size() && !existe; i++) {
                        if (listaOrganismos.get(i).getREFORGANISMO().equals(trEmpleado.getORGANISMO().getREFORGANISMO()))
                            existe = true;
                    }
                    if (!existe) {
                        listaOrganismos.add(trEmpleado.getORGANISMO());
                    }
                }
            }

            // Only the first distinct organism is used as the parent on the reflective path; other
            // organisms found for the user are ignored there.
            if (empleados != null && empleados.length > 0) {
                // Cogemos el organismo padre (el primer organismo de los que
                // aplican al usuario) y obtenemos sus hijos
                boolean errorReflexion = false;
                // The parent is the organism object taken from the employee record, not reloaded
                // through obtenerOrganismos as in the fallback.
                TrOrganismo orgPadre = listaOrganismos.get(0);
                try {
                    TrAPIUI api = this.getApiUI(perfilConexion, null);
                    // The API method is looked up by name at runtime, so an API class without a
                    // public obtenerOrganismosHijos(TpoPK, ClausulaWhere, ClausulaOrderBy) raises
                    // NoSuchMethodException here instead of failing to compile.
                    Method m = api.getClass().getMethod("obtenerOrganismosHijos",
                            TpoPK.class, ClausulaWhere.class,
                            ClausulaOrderBy.class);
                    // Any TrException thrown by the invoked method arrives wrapped in
                    // InvocationTargetException, so it sends control to the fallback instead of
                    // the IllegalStateException below.
                    organismosHijos = (TrOrganismo[]) m.invoke(api,
                                    orgPadre.getREFORGANISMO(), null,
                                    null);

                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    // Each reflective failure only sets the flag; the stack trace is printed and
                    // control continues to the fallback.
                    errorReflexion = true;
                } catch (SecurityException e) {
                    e.printStackTrace();
                    errorReflexion = true;
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    errorReflexion = true;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    errorReflexion = true;
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    errorReflexion = true;
                }
                // Si falla la reflexión, obtenemos los hijos recursivamente
                if (errorReflexion) {
                    listaOrganismosPadreHijos = new LinkedList<TrOrganismo>();
                    TrOrganismo[] org = null;
                    for (TrOrganismo organismo : listaOrganismos) {
                        org = this.getApiUI(perfilConexion, null).obtenerOrganismos(organismo.getREFORGANISMO(),
                                        null, null);
                        if (org != null) {
                            listaOrganismosPadreHijos.add(org[0]);
                            obtenerOrganismosHijos(org[0].getREFORGANISMO()
                                    .getPkVal().longValue(),
                                    listaOrganismosPadreHijos, perfilConexion);
                        }
                    }
                } else {
                    // On the reflective path the result is the parent followed by whatever
                    // children the API returned, in the API's order.
                    listaOrganismosPadreHijos.add(orgPadre);
                    if (organismosHijos != null) {
                        listaOrganismosPadreHijos.addAll(Arrays
                            .asList(organismosHijos));
                	}
                }
            }
        } catch (TrException e) {
            // API errors outside the reflective call end here and are logged and rethrown
            // unchecked with the cause kept.
            e.printStackTrace();
            super.getLogService().crearLog("Se ha producido un error al obtener el organismo del usuario");
            throw new IllegalStateException("Se ha producido un error al obtener el organismo del usuario", e);
        }

        return listaOrganismosPadreHijos;
    }

    @Override
    public ILogService getLogService() {
        // Exposes the inherited log service through the interface; the organism lookups write
        // their error entries to it.
        return super.getLogService();
    }

    @Override
    public void setLogService(ILogService logService) {
        super.setLogService(logService);
    }

    /**
     * M&eacute;todo privado para la obtenci&oacute;n de los organismos hijos de
     * una entidad (sirve de manera recursiva para obtener todos los niveles de
     * hijos)
     * 
     * @param idOrg
     *            id de tipo long del organismo
     * @param listaOrgs
     *            Lista de TrOrganismo con los hijos
     * @param perfilConexion
     *            perfil de conexion a usar
     * @return la lista recibida con los hijos añadidos
     * @throws TrException
     */
    private List<TrOrganismo> obtenerOrganismosHijos(Long idOrg, List<TrOrganismo> listaOrgs,
            String perfilConexion) throws TrException {
        // One query per visited organism, filtered on parent reference equal to idOrg.
        ClausulaWhere where = new ClausulaWhere();
        where.addExpresion(TrOrganismo.CAMPO_REFORGPADRE, OperadorWhere.OP_IGUAL, idOrg.toString());
        TrOrganismo[] orgs = this.getApiUI(perfilConexion, null).obtenerOrganismos(null, where, null);
        // Pre-order depth-first walk: for A with children B and C, and D under B, the list gains
        // B, D, C in that order.
        if (orgs != null && orgs.length > 0) {
            for (int i = 0; i < orgs.length; i++) {
                listaOrgs.add(orgs[i]);
                // Recursion ends only where a query returns no children, so the depth of the
                // parent chain sets the call depth.
                obtenerOrganismosHijos(orgs[i].getREFORGANISMO().getPkVal().longValue(),
                        listaOrgs, perfilConexion);
            }
        }
        // Returns the same list it was given, so callers can ignore the return value as they do
        // here.
        return listaOrgs;
    }

}// class GestionUsuariosServiceImpl
