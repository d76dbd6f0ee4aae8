package es.pelvovio.plataforma.actions.modulos.tareasPendientes;

import es.pelvovio.plataforma.service.log.ILogData;
import com.jenkov.prizetags.tree.impl.Tree;
import com.jenkov.prizetags.tree.itf.ITree;

import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.aplicaciones.AplicacionPlataforma;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.dto.TareaPendienteDTO;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.IAplicacion;
import es.pelvovio.plataforma.service.IConfiguracionSistemaService;
import es.pelvovio.plataforma.service.cifrado.ICifradoService;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.service.tareas.ITareaPendienteService;
import es.pelvovio.plataforma.service.tramitacion.IGestionUsuariosService;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.struts2.interceptor.SessionAware;

/**
 * 
 * Clase acción para la gestión de las tareas pendientes de los usuarios.
 *
 */
public class TareasPendientesAction extends ConfigurableAction implements SessionAware
{

    /** El atributo logService guarda una referencia de {@link ILogService} */
    private ILogService logService;
    /** El atributo tareaService guarda una referencia de {@link ITareaPendienteService} */
    private ITareaPendienteService tareaService;
    /** El atributo usuarioService guarda una referencia de {@link IGestionUsuariosService} */
    private IGestionUsuariosService usuarioService;
    /** El atributo instalacionService guarda una referencia de {@link IInstalacionService} */
    private IInstalacionService instalacionService;

    private IConfiguracionSistemaService confSistemaService;
    /** El atributo sistemaService guarda una referencia de {@link ISistemaService} */
    private ISistemaService sistemaService;

    /** El atributo consultaService guarda una referencia de {@link IConsultaExpedienteService} */
    private IConsultaExpedienteService consultaService;

    private ICifradoService cifradoService;

    private Map session;
    private UsuarioWeb usuarioSesion;

    private Map<IExpediente, List<TareaPendienteDTO>> mapaTareasPendientes = new HashMap<IExpediente, List<TareaPendienteDTO>>();

    /** El atributo configuracionTareas guarda una referencia de {@link Map} */
    private static Map<IUsuario, List<Object>> configuracionTareas = new HashMap<IUsuario, List<Object>>();

    private ITree tree = new Tree();

    /** El atributo usuario guarda una referencia de {@link String} */
    private String usuario;
    /** El atributo instalacion guarda una referencia de {@link String} */
    private String instalacion;
    /** El atributo sistemas guarda una referencia de {@link String} */
    private String sistemas;
    /** El atributo expediente guarda una referencia de {@link String} */
    private String expediente;

    /** El atributo xml guarda una referencia de {@link String} */
    private String xml;

    /** El atributo url cifrada */
    private String urlCifrada;

    /** El atributo param */
    private String param;
    /** El atributo servidor */
    private String servidor;

    public Map<String, String> obtenerListaProcedimientos()
    {
        return new HashMap<String, String>();
    }

    /**
     * Método encargado de obtener una lista de sistemas a partir de sus códigos.
     * 
     * @param sist
     *            --> String con los códigos de sistema separados por ":".
     * @return Lista de sistemas, o null si no se encuentra ninguno.
     */
    private List<ISistema> obtenerListaSistemas(String sist)
    {
        List<ISistema> lsistema = new ArrayList<ISistema>();
        List<ISistema> listaSistemaAux;

        if (null != sistemas)
        {
            StringTokenizer st = new StringTokenizer(sistemas, ":");

            while (st.hasMoreTokens())
            {
                String sistemaAux = st.nextToken();

                try
                {
                    listaSistemaAux = sistemaService.obtenerSistemaPorCodigo(sistemaAux);
                    lsistema.addAll(listaSistemaAux);
                } catch (ArchitectureException ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        if (0 == lsistema.size())
        {
            lsistema = null;
        }
        return lsistema;
    }

    private void controlarUsuarioSesionEscritorio(IUsuario usuario, ISistema sistema, List<Perfil> listaPerfiles)
    {
        UsuarioWeb usuarioEnSesion = (UsuarioWeb)session.get("usuario_en_sesion");

        IAplicacion aplicacionPlataforma = null;
        aplicacionPlataforma = new AplicacionPlataforma(new Long(1L), Resources
            .getPropiedad("Aplicacion_escritorio"), "Escritorio");

        Set<IAplicacion> aplicaciones = new HashSet<IAplicacion>();
        if (usuarioEnSesion != null)
        {
            usuarioEnSesion.setSistema(sistema);

            aplicaciones = usuarioEnSesion.getAplicaciones();
        }

        IInstalacion instalacionEscogida = null;
        if (session.get("instalacionEscogida") != null)
        {
            instalacionEscogida = (IInstalacion)session.get("instalacionEscogida");
        } else
        {
            try
            {
                instalacionEscogida = (new ArrayList<IInstalacion>(instalacionService
                    .obtenerInstalacionPorNombre(this.instalacion)))
                    .get(0);
            } catch (ArchitectureException e)
            {
                logService.crearLog("Se ha producido un error al obtener la instalaci\u00f3n por defecto");
            }
        }

        if (usuarioEnSesion != null && aplicaciones != null && aplicaciones.size() != 0)
        {
            if (usuarioEnSesion.getAplicaciones().contains(aplicacionPlataforma)
                && usuario.getCodUsuario().equals(usuarioEnSesion.getUsuario().getCodUsuario()))
            {
                this.logService.crearLog("Usuario ya logado!", false, ILogData.INFO);
            } else
            {
                UsuarioWeb usuarioNuevo = new UsuarioWeb(usuario, sistema, listaPerfiles,
                    instalacionEscogida);
                if (usuarioNuevo.getUsuario().getCodUsuario()
                    .equals(usuarioEnSesion.getUsuario().getCodUsuario()))
                {
                    usuarioEnSesion.addAplicacion(aplicacionPlataforma);
                    usuarioEnSesion.setListaPerfiles(listaPerfiles);
                    usuarioEnSesion.setInstalacion(instalacionEscogida);
                } else
                {
                    usuarioEnSesion = usuarioNuevo;
                    usuarioEnSesion.addAplicacion(aplicacionPlataforma);
                }
            }
        } else
        {
            usuarioEnSesion = new UsuarioWeb(usuario, sistema, listaPerfiles, instalacionEscogida);
            usuarioEnSesion.addAplicacion(aplicacionPlataforma);
        }

        session.put("usuario_en_sesion", usuarioEnSesion);
        session.put("sistema", sistema.getCodigo());
    }

    /**
     * Método encargado de filtrar los sistemas existentes por la instalacion.
     * 
     * @param lista
     *            --> Lista de sistemas existentes.
     * @param inst
     *            --> Instalacion autenticada.
     * @return Devolvemos una lista filtrada con sistemas existentes en instalacion.
     */
    private List<ISistema> filtrarSistemas(List<ISistema> lista, IInstalacion inst)
    {
        List<ISistema> filtrada = new ArrayList<ISistema>();
        if (null != lista)
        {

            Set<ISistema> setSistemasInstalacion = inst.getSistemas();

            Iterator itLista = lista.iterator();
            while (itLista.hasNext())
            {
                ISistema sistemaAux = (ISistema)itLista.next();

                if (setSistemasInstalacion.contains(sistemaAux))
                {
                    filtrada.add(sistemaAux);
                }
            }
        } else
        {
            filtrada = null;
        }
        return filtrada;
    }

    public String generaXml()
    {
        try
        {
            Map<String, String> mapa = cifradoService.descifrar(getParam());
            Iterator it = mapa.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry e = (Map.Entry)it.next();
                String clave = (String)e.getKey();
                if ("usuario".equals(clave))
                {
                    setUsuario((String)e.getValue());
                }
                if ("instalacion".equals(clave))
                {
                    setInstalacion((String)e.getValue());
                }
                if ("sistemas".equals(clave))
                {
                    setSistemas((String)e.getValue());
                }
                if ("expediente".equals(clave))
                {
                    setExpediente((String)e.getValue());
                }
            }
        } catch (BusinessException e)
        {
            e.printStackTrace();
            return "error";
        }

        Map<IExpediente, List<TareaPendienteDTO>> mapaTareas = new HashMap<IExpediente, List<TareaPendienteDTO>>();
        List<ISistema> listaSistemas = obtenerListaSistemas(sistemas);
        IUsuario user;
        IInstalacion instalacionEscogida;
        List<ISistema> listaFiltrada;
        List<Perfil> listaPerfiles;
        try
        {
            instalacionEscogida = (new ArrayList<IInstalacion>(instalacionService
                .obtenerInstalacionPorNombre(this.instalacion)))
                .get(0);

            listaFiltrada = filtrarSistemas(listaSistemas, instalacionEscogida);

            if (null == listaFiltrada)
            {
                instalacionEscogida = (new ArrayList<IInstalacion>(instalacionService
                    .obtenerInstalacionPorNombre(this.instalacion)))
                    .get(0);
                listaFiltrada = sistemaService
                    .obtenerSistemasPorInstalacion(instalacionEscogida);
            }
            try
            {
                for (ISistema sistema : listaFiltrada)  {
                    user = usuarioService.obtenerUsuarioPorNif(this.usuario);
                    this.tareaService.setUsuario(user);
                    if (user != null){
                        listaPerfiles = usuarioService.obtenerPerfilUsuario(user.getCodUsuario());
                        controlarUsuarioSesionEscritorio(user, sistema, listaPerfiles);
                        Map<IExpediente, List<TareaPendienteDTO>> misTareas = tareaService
                            .obtenerMisTareasPendientes(sistema);
                        mapaTareas.putAll(misTareas);
                    }
                }
                setXml(tareaService.obtenerXml(mapaTareas, instalacionEscogida));
                return "success";
            } catch (BusinessException ex)
            {
                return "error";
            } catch (ArchitectureException ex) {
            }
            return "error";
        } catch (ArchitectureException e)
        {
            return "error";
        }
    }

    /**
     * Fija el usuario y el sistema en el usuario de sesión para tramitar la tarea.
     * 
     * @return El resultado del procesamiento
     */

    public String tramitarTareaRss()
    {
        /*
        * Para poder tramitar la tarea desde el escritorio hay que fijarle los atributos de
        * usuario y sistema al atributo de sesion usuarioEnSesion - aquellos que se van a usar
        * para tramitar al abrir la ventana de tareas del tramitador -.:
        */

        IUsuario user;
        ISistema sist;
        List<Perfil> listaPerfiles;

        try
        {
            Map<String, String> mapa = cifradoService.descifrar(getParam());
            Iterator it = mapa.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry e = (Map.Entry)it.next();
                String clave = (String)e.getKey();
                if ("usuario".equals(clave))
                {
                    setUsuario((String)e.getValue());
                }
                if ("instalacion".equals(clave))
                {
                    setInstalacion((String)e.getValue());
                }
                if ("sistemas".equals(clave))
                {
                    setSistemas((String)e.getValue());
                }
                if ("expediente".equals(clave))
                {
                    setExpediente((String)e.getValue());
                }
            }
            user = usuarioService.obtenerUsuarioPorNif(this.usuario);
            sist = sistemaService.obtenerSistemaPorCodigo(this.sistemas).get(0);
            listaPerfiles = usuarioService.obtenerPerfilUsuario(user.getCodUsuario());
            controlarUsuarioSesionEscritorio(user, sist, listaPerfiles);
            // El enlace se abre tambien sin haber entrado (lector de canales): el acceso al expediente
            // lee de la sesion el sistema y los organismos del usuario, que se dan solo si la sesion no los tiene:
            // los de una entrada (los organismos del puesto elegido) se mantienen
            session.putIfAbsent("definicionSistema", sist);
            session.putIfAbsent("unidades_organizativas", usuarioService.obtenerOrgDelUsuario(user.getCodUsuario()));
        } catch (ArchitectureException ex)
        {
            ex.printStackTrace();
        } catch (BusinessException ex)
        {
            ex.printStackTrace();
        }

        return "success";
    }

    /**
     * Genera una URL con parámetros cifrados.
     * 
     * @return - El resultado del procesamiento
     */
    public String cifrarUrl()
    {
        try
        {
            Map<String, String> mapa = generaMapaValores();
            setUrlCifrada(cifradoService.cifrar(mapa));
            setServidor(Resources.getPropiedad("Servidor"));
        } catch (BusinessException e)
        {
            e.printStackTrace();
            return "error";
        }
        return "success";
    }

    /**
     * Método encargado de generar un mapa estableciendo las etiquetas y sus valores
     */
    private Map<String, String> generaMapaValores()
    {
        Map<String, String> mapa = new HashMap<String, String>();
        if (null != getUsuario())
        {
            mapa.put("usuario", getUsuario());
        }
        if (null != getInstalacion())
        {
            mapa.put("instalacion", getInstalacion());
        }
        if (null != getSistemas())
        {
            mapa.put("sistemas", getSistemas());
        }
        if (null != getExpediente())
        {
            mapa.put("expediente", getExpediente());
        }
        return mapa;
    }

    /**
     * @param session
     *            The session to set.
     */
    public void setSession(Map session)
    {
        this.session = session;
    }

    /**
     * @param mapaTareasPendientes
     *            The mapaTareasPendientes to set.
     */
    public void setMapaTareasPendientes(
        Map<IExpediente, List<TareaPendienteDTO>> mapaTareasPendientes)
    {
        this.mapaTareasPendientes = mapaTareasPendientes;
    }

    /**
     * @return Returns the mapaTareasPendientes.
     */
    public Map<IExpediente, List<TareaPendienteDTO>> getMapaTareasPendientes()
    {
        return mapaTareasPendientes;
    }

    public String getSistemaUsuario()
    {
        UsuarioWeb userWeb = (UsuarioWeb)session.get("usuario_en_sesion");
        return userWeb.getSistema().getCodigo();
    }

    /**
     * @return the tree
     */
    public ITree getTree()
    {
        return tree;
    }

    /**
     * @param tree
     *            the tree to set
     */
    public void setTree(ITree tree)
    {
        this.tree = tree;
    }

    /**
     * @return the logService
     */
    public ILogService getLogService()
    {
        return logService;
    }

    /**
     * @param logService
     *            the logService to set
     */
    public void setLogService(ILogService logService)
    {
        this.logService = logService;
    }

    /**
     * @return the tareaService
     */
    public ITareaPendienteService getTareaService()
    {
        return tareaService;
    }

    /**
     * @param tareaService
     *            the tareaService to set
     */
    public void setTareaService(ITareaPendienteService tareaService)
    {
        this.tareaService = tareaService;
    }

    /**
     * @return the instalacion
     */
    public String getInstalacion()
    {
        return instalacion;
    }

    /**
     * @param instalacion
     *            the instalacion to set
     */
    public void setInstalacion(String instalacion)
    {
        this.instalacion = instalacion;
    }

    /**
     * @return the usuario
     */
    public String getUsuario()
    {
        return usuario;
    }

    /**
     * @param usuario
     *            the usuario to set
     */
    public void setUsuario(String usuario)
    {
        this.usuario = usuario;
    }

    /**
     * @return the instalacionService
     */
    public IInstalacionService getInstalacionService()
    {
        return instalacionService;
    }

    /**
     * @param instalacionService
     *            the instalacionService to set
     */
    public void setInstalacionService(IInstalacionService instalacionService)
    {
        this.instalacionService = instalacionService;
    }

    /**
     * @return the usuarioService
     */
    public IGestionUsuariosService getUsuarioService()
    {
        return usuarioService;
    }

    /**
     * @param usuarioService
     *            the usuarioService to set
     */
    public void setUsuarioService(IGestionUsuariosService usuarioService)
    {
        this.usuarioService = usuarioService;
    }

    /**
     * @return the sistemaService
     */
    public ISistemaService getSistemaService()
    {
        return sistemaService;
    }

    /**
     * @param sistemaService
     *            the sistemaService to set
     */
    public void setSistemaService(ISistemaService sistemaService)
    {
        this.sistemaService = sistemaService;
    }

    /**
     * Devolvemos el nº de expediente asociado a la tarea
     * 
     * @return the expediente
     */
    public String getExpediente()
    {
        return expediente;
    }

    /**
     * Asociamos el nº de expediente con la tarea a tramitar
     * 
     * @param expediente
     *            the expediente to set
     */
    public void setExpediente(String expediente)
    {
        this.expediente = expediente;
    }

    /**
     * @return the sistemas
     */
    public String getSistemas()
    {
        return sistemas;
    }

    /**
     * @param sistemas
     *            the sistemas to set
     */
    public void setSistemas(String sistemas)
    {
        this.sistemas = sistemas;
    }

    /**
     * @return the consultaService
     */
    public IConsultaExpedienteService getConsultaService()
    {
        return consultaService;
    }

    /**
     * @param consultaService the consultaService to set
     */
    public void setConsultaService(IConsultaExpedienteService consultaService)
    {
        this.consultaService = consultaService;
    }

    /**
     * Obtiene el atributo "xml".
     * 
     * @return xml - El atributo
     */
    public String getXml()
    {
        return xml;
    }

    /**
     * Modifica el atributo "xml".
     * 
     * @param xml
     *            - El atributo
     */
    public void setXml(String xml)
    {
        this.xml = xml;
    }

    public IConfiguracionSistemaService getConfSistemaService()
    {
        return confSistemaService;
    }

    public void setConfSistemaService(IConfiguracionSistemaService confSistemaService)
    {
        this.confSistemaService = confSistemaService;
    }

    /**
     * Obtiene el Servicio de Cifrado.
     * 
     * @return the cifradoService
     */
    public ICifradoService getCifradoService()
    {
        return cifradoService;
    }

    /**
     * Modifica el Servicio de Cifrado.
     * 
     * @param cifradoService
     *            the cifradoService to set
     */
    public void setCifradoService(ICifradoService cifradoService)
    {
        this.cifradoService = cifradoService;
    }

    /**
     * Obtiene el atributo urlCifrada.
     * 
     * @return the urlCifrada
     */
    public String getUrlCifrada()
    {
        return urlCifrada;
    }

    /**
     * Modifica el atributo urlCifrada.
     * 
     * @param urlCifrada
     *            the urlCifrada to set
     */
    public void setUrlCifrada(String urlCifrada)
    {
        this.urlCifrada = urlCifrada;
    }

    /**
     * Obtiene el atributo param.
     * 
     * @return the param
     */
    public String getParam()
    {
        return param;
    }

    /**
     * Modifica el atributo param.
     * 
     * @param param
     *            the param to set
     */
    public void setParam(String param)
    {
        this.param = param;
    }

    /**
     * Obtiene el atributo servidor.
     * 
     * @return the servidor
     */
    public String getServidor()
    {
        return servidor;
    }

    /**
     * Modifica el atributo servidor.
     * 
     * @param servidor
     *            the servidor to set
     */
    public void setServidor(String servidor)
    {
        this.servidor = servidor;
    }

    /**
     * Obtiene el atributo "usuarioSesion".
     * 
     * @return usuarioSesion - El atributo
     */
    public UsuarioWeb getUsuarioSesion()
    {
        usuarioSesion = (UsuarioWeb)session.get("usuario_en_sesion");
        return usuarioSesion;
    }

    /**
     * Modifica el atributo "usuarioSesion".
     * 
     * @param usuarioSesion
     *            - El atributo
     */
    public void setUsuarioSesion(UsuarioWeb usuarioSesion)
    {
        session.put("usuario_en_sesion", usuarioSesion);
        this.usuarioSesion = usuarioSesion;
    }

}
