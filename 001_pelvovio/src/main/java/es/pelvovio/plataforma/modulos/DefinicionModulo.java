/*
 * Describes one module definition: its name, title, version, author, type, URL, icon paths and
 * menu data. It also links that definition to the objects around it: placed Modulo instances,
 * dependency, observation and case-data relations, profiles, procedures and phases. Some links are
 * kept two-way from both ends: Modulo.setDefinicion and addInstancia call each other, and the
 * dependency and observation setters push this object into the relation they receive. Each
 * constructor creates all seven collections empty, so the add and remove methods work on non-null
 * sets unless a bulk setter replaces one. Equality combines name, id and installation, while the
 * hash uses only name and id.
 */
package es.pelvovio.plataforma.modulos;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.dto.ModuloDTO;
import es.pelvovio.plataforma.instalaciones.Instalacion;
import es.pelvovio.plataforma.menu.DefinicionMenu;
import es.pelvovio.plataforma.service.modulos.IModulo;
import es.pelvovio.plataforma.visibilidad.fase.Fase;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import es.pelvovio.plataforma.visibilidad.procedimiento.Procedimiento;

import java.io.Serializable;
import java.sql.Blob;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DefinicionModulo implements Serializable {

    /**
     * Definición de versión de clase modelo DefinicionModulo 4971555123349486298
     * L
     */
    private static final long serialVersionUID = 4971555123349486298L;
    /**
     * Named string values; tipoModulo and tipoInstalacion are plain strings, and no code in this
     * class compares them with these constants.
     */
    public static final String STRUTS_1 = "STRUTS-1";
    public static final String STRUTS_2 = "STRUTS-2";
    public static final String PORTLET = "PORTLET";
    public static final String UTILIDADES = "UTILIDADES";
    public static final String EXTERNO = "EXTERNO";
    public static final String NONE = "NONE";
    public static final String WS = "WS";
    public static final String ADMINISTRACION = "ADMINISTRACION";
    public static final String CONSULTA = "CONSULTA";
	public static final String UTILIDADMASIVA = "UTILIDADMASIVA";

    private Long id;
    private String nombre;
    private String titulo;
    private String descripcion;
    /**
     * Parsed version object; getVersionString and setVersionString convert it to and from text.
     */
    private Version version;
    private Autor autor;
    private String tipoModulo;
    private String postFuncion;
    private String url;
    private String tipoInstalacion;
    private String rutaIconoOn;
    private String rutaIconoOff;
    private String rutaIconoMenuPrincipal;
    private String perteneceMenu;
    private String renderizado;

    private String versionString;
    private String autorString;

    /**
     * Relation kept two-way by setDependenciasDefinidas, which points the relation back at this
     * definition.
     */
    private RelacionDependencia dependenciasDefinidas;
    /**
     * Requisito entries, each pairing a dependency relation with this definition and a minimum
     * version; addDependiente keeps at most one entry per relation.
     */
    private Set<Requisito> requisitosDependientes;
    private RelacionObservacion observacionesDefinidas;
    private RelacionDatosExpediente datosExpedientes;
    /**
     * Observation relations registered through addObservador and kept in step with the relation's
     * addObservado and removeObservado.
     */
    private Set<RelacionObservacion> observadores;

    /**
     * Placed Modulo instances of this definition; their hash includes this definition's hash,
     * which is why removeInstancia orders its steps as it does.
     */
    private Set<Modulo> instancias;

    private Set<Perfil> perfiles;

    private Set<Procedimiento> procedimientos;
    private Set<Fase> fases;
    private Set<ModuloDTO> infoModulosMenu;

    private DefinicionMenu opcionMenu;

    private Instalacion instalacion;

    private Blob zip;

    private String orden;

    public Blob getZip() {
        return zip;
    }

    public void setZip(Blob zip) {
        this.zip = zip;
    }

    /**
     * Leaves every scalar field null and creates the seven collections empty, so the add methods
     * can be used straight away.
     */
    @SuppressWarnings("synthetic-access")
    public DefinicionModulo() {
        super();
        this.observadores = new HashSet<RelacionObservacion>();
        this.requisitosDependientes = new HashSet<Requisito>();
        this.instancias = new HashSet<Modulo>();
        this.perfiles = new HashSet<Perfil>();
        this.procedimientos = new HashSet<Procedimiento>();
        this.fases = new HashSet<Fase>();
        this.infoModulosMenu = new HashSet<ModuloDTO>();
    }

    /**
     * Sets the core descriptive fields and starts postFuncion as null; tipoInstalacion,
     * renderizado, the icon paths, opcionMenu and zip stay null.
     */
    @SuppressWarnings("synthetic-access")
    public DefinicionModulo(String nombre, String titulo, String descripcion, Autor autor, Version version, String url,
            String tipoModulo) {
        super();
        this.nombre = nombre;
        this.titulo = titulo;
        this.descripcion = descripcion;
        this.version = version;
        setAutor(autor);
        this.observadores = new HashSet<RelacionObservacion>();
        this.requisitosDependientes = new HashSet<Requisito>();
        this.instancias = new HashSet<Modulo>();
        this.url = url;
        this.tipoModulo = tipoModulo;
        this.postFuncion = null;
        this.perfiles = new HashSet<Perfil>();
        this.procedimientos = new HashSet<Procedimiento>();
        this.fases = new HashSet<Fase>();
        this.infoModulosMenu = new HashSet<ModuloDTO>();
    }

    /**
     * Extends the shorter form with post-function, installation type, rendering, icon paths and
     * menu option; zip stays null.
     */
    @SuppressWarnings("synthetic-access")
    public DefinicionModulo(String nombre, String titulo, String descripcion, Autor autor, Version version, String url,
            String tipoModulo, String postFuncion, String tipoInstalacion, String renderizado, String rutaIconoOn,
            String rutaIconoOff, String rutaIconoMenuPrincipal, DefinicionMenu opcionMenu) {
        super();
        this.nombre = nombre;
        this.titulo = titulo;
        this.descripcion = descripcion;
        this.version = version;
        setAutor(autor);
        this.observadores = new HashSet<RelacionObservacion>();
        this.requisitosDependientes = new HashSet<Requisito>();
        this.url = url;
        this.tipoModulo = tipoModulo;
        this.postFuncion = postFuncion;
        this.tipoInstalacion = tipoInstalacion;
        this.renderizado = renderizado;
        this.rutaIconoOn = rutaIconoOn;
        this.rutaIconoOff = rutaIconoOff;
        this.rutaIconoMenuPrincipal = rutaIconoMenuPrincipal;
        this.opcionMenu = opcionMenu;
        this.perfiles = new HashSet<Perfil>();
        this.procedimientos = new HashSet<Procedimiento>();
        this.fases = new HashSet<Fase>();
        this.instancias = new HashSet<Modulo>();
        this.infoModulosMenu = new HashSet<ModuloDTO>();
    }

    /**
     * Same as the fourteen-argument form, plus the zip blob.
     */
    @SuppressWarnings("synthetic-access")
    public DefinicionModulo(String nombre, String titulo, String descripcion, Autor autor, Version version, String url,
            String tipoModulo, String postFuncion, String tipoInstalacion, String renderizado, String rutaIconoOn,
            String rutaIconoOff, String rutaIconoMenuPrincipal, DefinicionMenu opcionMenu, Blob zip) {
        super();
        this.nombre = nombre;
        this.titulo = titulo;
        this.descripcion = descripcion;
        this.version = version;
        setAutor(autor);
        this.observadores = new HashSet<RelacionObservacion>();
        this.requisitosDependientes = new HashSet<Requisito>();
        this.url = url;
        this.tipoModulo = tipoModulo;
        this.postFuncion = postFuncion;
        this.tipoInstalacion = tipoInstalacion;
        this.renderizado = renderizado;
        this.rutaIconoOn = rutaIconoOn;
        this.rutaIconoOff = rutaIconoOff;
        this.rutaIconoMenuPrincipal = rutaIconoMenuPrincipal;
        this.opcionMenu = opcionMenu;
        this.zip = zip;
        this.perfiles = new HashSet<Perfil>();
        this.procedimientos = new HashSet<Procedimiento>();
        this.fases = new HashSet<Fase>();
        this.instancias = new HashSet<Modulo>();
        this.infoModulosMenu = new HashSet<ModuloDTO>();
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNombre() {
        return this.nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getTitulo() {
        return this.titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescripcion() {
        return this.descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public Autor getAutor() {
        return this.autor;
    }

    public void setAutor(Autor autor) {
        this.autor = autor;
    }

    public Version getVersion() {
        return this.version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    /**
     * Returns "" rather than null when no version is set, so the text form is never null.
     */
    public String getVersionString() {
        String result = "";
        if (this.version != null) {
            result = this.version.toString();
        }
        return result;
    }

    public void setVersionString(String version) {
        if (version.trim().equals("")) {
            this.version = new Version("1.0.0.0");
        } else {
            this.version = new Version(version);
        }
    }

    @SuppressWarnings("synthetic-access")
    public void setDependenciasDefinidas(RelacionDependencia dependenciasDefinidas) {
        if (this.dependenciasDefinidas != dependenciasDefinidas) {
            RelacionDependencia anterior = this.dependenciasDefinidas;
            this.dependenciasDefinidas = dependenciasDefinidas;
            if (anterior != null) {
                anterior.setDependiente(null);
            }
            if (dependenciasDefinidas != null) {
                dependenciasDefinidas.setDependiente(this);
            }
        }
    }

    public RelacionDependencia getDependenciasDefinidas() {
        return this.dependenciasDefinidas;
    }

    public RelacionObservacion getObservacionesDefinidas() {
        return this.observacionesDefinidas;
    }

    @SuppressWarnings("synthetic-access")
    public void setObservacionesDefinidas(RelacionObservacion observacionesDefinidas) {
        if (this.observacionesDefinidas != observacionesDefinidas) {
            RelacionObservacion anterior = this.observacionesDefinidas;
            this.observacionesDefinidas = observacionesDefinidas;
            if (anterior != null) {
                anterior.setObservador(null);
            }
            if (observacionesDefinidas != null) {
                observacionesDefinidas.setObservador(this);
            }
        }
    }

    public RelacionDatosExpediente getDatosExpedientes() {
        return this.datosExpedientes;
    }

    @SuppressWarnings("synthetic-access")
    public void setDatosExpedientes(RelacionDatosExpediente datosExpedientes) {
        if (this.datosExpedientes != datosExpedientes) {
            this.datosExpedientes = datosExpedientes;
        }
    }

    @SuppressWarnings("synthetic-access")
    public Set<RelacionDependencia> getDependientes() {
        Set<RelacionDependencia> result = new HashSet<RelacionDependencia>();
        Iterator<Requisito> it = this.requisitosDependientes.iterator();
        while (it.hasNext()) {
            Requisito req = it.next();
            result.add(req.getRelacionDependencia());
        }
        return result;
    }

    /**
     * Matches by relation rather than by Requisito, so a second call for the same relation is
     * ignored even with another minimum version: adding R with 1.0 and then R with 2.0 keeps only
     * the 1.0 requisite.
     */
    public void addDependiente(RelacionDependencia dependiente, Version versionMinima) {
        // comprobamos si ya se tiene esa dependencia para evitar duplicados
        boolean found = false;
        Iterator<Requisito> it = this.requisitosDependientes.iterator();
        // The !found test stops the scan at the first match.
        while (it.hasNext() && !found) {
            Requisito req = it.next();
            if (req.getRelacionDependencia().equals(dependiente)) {
                found = true;
            }
        }
        if (!found) {
            this.requisitosDependientes.add(new Requisito(dependiente, this, versionMinima));
        }
    }

    @SuppressWarnings("synthetic-access")
    public void removeDependiente(RelacionDependencia dependiente) {
        Requisito req = null;
        Iterator<Requisito> it = this.requisitosDependientes.iterator();
        while (it.hasNext() && req == null) {
            Requisito aux = it.next();
            if (aux.getRelacionDependencia().equals(dependiente)) {
                req = aux;
            }
        }
        if (req != null) {
            req.clean();
            this.requisitosDependientes.remove(req);
        }
    }

    @SuppressWarnings("synthetic-access")
    void addRequisitoDependiente(Requisito req) {
        if (!this.requisitosDependientes.contains(req)) {
            this.requisitosDependientes.add(req);
        }
    }

    @SuppressWarnings("synthetic-access")
    void removeRequisitoDependiente(Requisito req) {
        if (this.requisitosDependientes.contains(req)) {
            this.requisitosDependientes.remove(req);
        }
    }

    public Set<RelacionObservacion> getObservadores() {
        return this.observadores;
    }

    /**
     * Stores the given set itself, so later changes by the caller show through, and a null set
     * would make addObservador and removeObservador throw.
     */
    public void setObservadores(Set<RelacionObservacion> observadores) {
        this.observadores = observadores;
    }

    public Set<Requisito> getRequisitosDependientes() {
        return this.requisitosDependientes;
    }

    /**
     * Kept by reference like setObservadores; addDependiente, removeDependiente and
     * getDependientes iterate whatever set is stored here.
     */
    public void setRequisitosDependientes(Set<Requisito> requisitosDependientes) {
        this.requisitosDependientes = requisitosDependientes;
    }

    /**
     * The observer enters the set before observador.addObservado(this) runs, so if that call
     * fails, the observer is still in the set when the exception leaves, and the new
     * BusinessException carries only the original message. An observer already present skips the
     * addObservado call, which ends the exchange if addObservado calls back here.
     */
    public void addObservador(RelacionObservacion observador) throws BusinessException {
        if (!this.observadores.contains(observador)) {
            this.observadores.add(observador);
            try {
                observador.addObservado(this);
            } catch (BusinessException e) {
                throw new BusinessException(e.getMessage());
            }
        }
    }

    /**
     * Mirrors addObservador: removes the relation locally, then asks it to drop this definition;
     * an absent observer triggers nothing.
     */
    public void removeObservador(RelacionObservacion observador) {
        if (this.observadores.contains(observador)) {
            this.observadores.remove(observador);
            observador.removeObservado(this);
        }
    }

    /**
     * When the call starts here, modulo.setDefinicion(this) calls back into addInstancia and the
     * contains check ends it. When it starts from Modulo.setDefinicion, that method's own identity
     * check ends it.
     */
    public void addInstancia(Modulo modulo) {
        if (!this.instancias.contains(modulo)) {
            this.instancias.add(modulo);
            modulo.setDefinicion(this);

        }
    }

    /**
     * Only records the menu DTO; no back reference is set on it.
     */
    public void addModuloDTO(ModuloDTO moduloDTO) {
        if (!this.infoModulosMenu.contains(moduloDTO)) {
            this.infoModulosMenu.add(moduloDTO);
        }
    }

    @SuppressWarnings("synthetic-access")
    public void removeInstancia(IModulo modulo) {
        if (this.instancias.contains(modulo)) {
            this.instancias.remove(modulo);
            modulo.setDefinicion(null);
        }
    }

    public Set<Modulo> getInstancias() {
        return this.instancias;
    }

    @SuppressWarnings("unused")
    public void setInstancias(Set<Modulo> instancias) {
        // Copies into a new set, so the caller's set is not kept. The argument must not be null,
        // and the copied modules are not pointed at this definition.
        this.instancias = new HashSet<Modulo>();
        this.instancias.addAll(instancias);
    }

    public void addPerfil(Perfil perfil) {
        if (!this.perfiles.contains(perfil)) {
            this.perfiles.add(perfil);
        }
    }

    public void removePerfil(Perfil perfil) {
        if (this.perfiles.contains(perfil)) {
            this.perfiles.remove(perfil);
        }
    }

    public Set<Perfil> getPerfiles() {
        return this.perfiles;
    }

    /**
     * Copies into a new set like setInstancias, but a null argument yields an empty set instead of
     * an exception.
     */
    public void setPerfiles(Set<Perfil> perfiles) {
        this.perfiles = new HashSet<Perfil>();
        if (perfiles != null) {
            this.perfiles.addAll(perfiles);
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.nombre == null) ? 0 : this.nombre.hashCode())
                + ((this.id == null) ? 0 : this.id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (this == obj) {
            result = true;
        } else if (obj != null) {
            if (obj instanceof DefinicionModulo) {
                DefinicionModulo modulo = (DefinicionModulo) obj;
                result = testNombre(modulo) && testId(modulo) && testInstalacion(modulo);
            }
        }
        return result;
    }

    /**
     * True when both values are null, false when only this side is null, otherwise equals called
     * on this side's value.
     */
    private boolean testInstalacion(DefinicionModulo modulo) {
        boolean result;
        if (getInstalacion() == null && modulo.getInstalacion() == null) {
            result = true;
        } else {
            result = getInstalacion() != null && getInstalacion().equals(modulo.getInstalacion());
        }
        return result;
    }

    /**
     * Same null rules as testInstalacion, applied to the name.
     */
    private boolean testNombre(DefinicionModulo modulo) {
        boolean result;
        if (getNombre() == null && modulo.getNombre() == null) {
            result = true;
        } else {
            result = getNombre() != null && getNombre().equals(modulo.getNombre());
        }
        return result;
    }

    /**
     * Same null rules as testInstalacion, applied to the id.
     */
    private boolean testId(DefinicionModulo modulo) {
        boolean result;
        if (getId() == null && modulo.getId() == null) {
            result = true;
        } else {
            result = getId() != null && getId().equals(modulo.getId());
        }
        return result;
    }

    @Override
    public String toString() {
        if (this.opcionMenu != null) {
            return getNombre() + "(Menú: " + this.opcionMenu.getNombre() + ")";
        } else {
            return getNombre() + " (" + getTipoInstalacion() + ")";
        }
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTipoModulo() {
        return this.tipoModulo;
    }

    public void setTipoModulo(String tipoModulo) {
        this.tipoModulo = tipoModulo;
    }

    public String getPostFuncion() {
        return this.postFuncion;
    }

    public void setPostFuncion(String postFuncion) {
        this.postFuncion = postFuncion;
    }

    public String getTipoInstalacion() {
        return this.tipoInstalacion;
    }

    public void setTipoInstalacion(String tipoInstalacion) {
        this.tipoInstalacion = tipoInstalacion;
    }

    public String getRutaIconoOn() {
        return rutaIconoOn;
    }

    public void setRutaIconoOn(String rutaIconoOn) {
        this.rutaIconoOn = rutaIconoOn;
    }

    public String getRutaIconoOff() {
        return rutaIconoOff;
    }

    public void setRutaIconoOff(String rutaIconoOff) {
        this.rutaIconoOff = rutaIconoOff;
    }

    public String getRutaIconoMenuPrincipal() {
        return rutaIconoMenuPrincipal;
    }

    public void setRutaIconoMenuPrincipal(String rutaIconoMenuPrincipal) {
        this.rutaIconoMenuPrincipal = rutaIconoMenuPrincipal;
    }

    public Set<Procedimiento> getProcedimientos() {
        return procedimientos;
    }

    /**
     * Stores the set by reference, like setObservadores.
     */
    public void setProcedimientos(Set<Procedimiento> procedimientos) {
        this.procedimientos = procedimientos;
    }

    public Set<Fase> getFases() {
        return fases;
    }

    /**
     * Also kept by reference.
     */
    public void setFases(Set<Fase> fases) {
        this.fases = fases;
    }

    public Instalacion getInstalacion() {
        return instalacion;
    }

    public void setInstalacion(Instalacion instalacion) {
        this.instalacion = instalacion;
    }

    public String getPerteneceMenu() {
        return this.perteneceMenu;
    }

    public void setPerteneceMenu(String perteneceMenu) {
        this.perteneceMenu = perteneceMenu;
    }

	public Set<ModuloDTO> getInfoModulosMenu() {
		return infoModulosMenu;
	}

	/**
	 * Also kept by reference; a null set would make addModuloDTO throw.
	 */
	public void setInfoModulosMenu(Set<ModuloDTO> infoModulosMenu) {
		this.infoModulosMenu = infoModulosMenu;
	}

	public DefinicionMenu getOpcionMenu() {
		return opcionMenu;
	}

	public void setOpcionMenu(DefinicionMenu opcionMenu) {
		this.opcionMenu = opcionMenu;
	}

	public String getRenderizado() {
		return renderizado;
	}

	public void setRenderizado(String renderizado) {
		this.renderizado = renderizado;
	}

	/**
	 * Derived from the author's name on each call, or "" when there is no author.
	 */
	public String getAutorString() {
        String result = "";
        if (this.autor != null) {
            result = this.autor.getNombre();
        }
        return result;
    }


    public void setAutorString(String autorString) {
        this.autorString = autorString;
    }

	public String getOrden() {
		return orden;
	}

	public void setOrden(String orden) {
		this.orden = orden;
	}

}
