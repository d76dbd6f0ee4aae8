/*
 * Models one placed occurrence of a DefinicionModulo, holding its installation date, location,
 * position, visibility, width, height and menu order. The link to the definition is kept two-way:
 * setDefinicion stores the definition and registers this object in the definition's instance set,
 * whose addInstancia calls back here. Equality and hash use definition, location and position, so
 * changing any of them changes how hash sets find the object. Access profiles come from the
 * definition rather than being stored here.
 */
package es.pelvovio.plataforma.modulos;

import es.pelvovio.plataforma.service.modulos.IModulo;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;

import java.io.Serializable;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

public class Modulo implements IModulo, Serializable {

    /**
     * Definición de versión de clase modelo Modulo 9026097456273817481 L
     */
    private static final long serialVersionUID = 9026097456273817481L;

    private Long id;
    private Date fechaInstalacion;
    private String localizacion;
    private Integer posicion;
    private boolean esVisible;
    private String ancho;
    private String alto;
    private DefinicionModulo definicion;
    private String ordenMenu;

    /**
     * Leaves every reference field null and esVisible false; the definition is linked later
     * through setDefinicion.
     */
    public Modulo() {

    }

    /**
     * Registers in the definition's instance set at once, stamps the current time as installation
     * date and sets both sizes to "100%".
     */
    public Modulo(DefinicionModulo definicion) {
        this.setDefinicion(definicion);
        this.setFechaInstalacion(new GregorianCalendar().getTime());
        this.setAncho("100%");
        this.setAlto("100%");
    }

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Date getFechaInstalacion() {
        return this.fechaInstalacion;
    }

    @Override
    public void setFechaInstalacion(Date fechaInstalacion) {
        this.fechaInstalacion = fechaInstalacion;
    }

    @Override
    public String getLocalizacion() {
        return this.localizacion;
    }

    @Override
    public void setLocalizacion(String localizacion) {
        this.localizacion = localizacion;
    }

    @Override
    public Integer getPosicion() {
        return this.posicion;
    }

    @Override
    public void setPosicion(Integer posicion) {
        this.posicion = posicion;
    }

    @Override
    public boolean isEsVisible() {
        return this.esVisible;
    }

    @Override
    public void setEsVisible(boolean esVisible) {
        this.esVisible = esVisible;
    }

    @Override
    public DefinicionModulo getDefinicion() {
        return this.definicion;
    }

    @SuppressWarnings("synthetic-access")
    @Override
    public void setDefinicion(DefinicionModulo definicion) {
        if (this.definicion != definicion) {
            this.definicion = definicion;
            if (definicion != null) {
                definicion.addInstancia(this);
            }
        }
    }

    @Override
    public String getAncho() {
        return this.ancho;
    }

    @Override
    public void setAncho(String ancho) {
        this.ancho = ancho;
    }

    @Override
    public String getAlto() {
        return this.alto;
    }

    @Override
    public void setAlto(String alto) {
        this.alto = alto;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.definicion == null) ? 0 : this.definicion.hashCode())
                + ((this.localizacion == null) ? 0 : this.localizacion.hashCode())
                + ((this.posicion == null) ? 0 : this.posicion.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (this == obj) {
            result = true;
        } else if (obj != null) {
            if (obj instanceof Modulo) {
                IModulo modulo = (Modulo) obj;
                result = testDefinicion(modulo) && testLocalizacion(modulo) && testPosicion(modulo);
            }
        }
        return result;
    }
    
    @Override
    public Set<Perfil> getACL() {
        Set<Perfil> perfiles = new HashSet<Perfil>();
        if (this.getDefinicion() != null) {
            perfiles = this.getDefinicion().getPerfiles();
        }
        return perfiles;
    }

    /**
     * Both null counts as equal, and only one null counts as different; the other two helpers
     * follow the same rule.
     */
    private boolean testDefinicion(IModulo modulo) {
        boolean result = false;
        if (this.definicion == null && modulo.getDefinicion() == null) {
            result = true;
        } else if (this.definicion != null && modulo.getDefinicion() != null) {
            result = this.definicion.equals(modulo.getDefinicion());
        }
        return result;
    }

    private boolean testLocalizacion(IModulo modulo) {
        boolean result = false;
        if (this.localizacion == null && modulo.getLocalizacion() == null) {
            result = true;
        } else if (this.localizacion != null && modulo.getLocalizacion() != null) {
            result = this.localizacion.equals(modulo.getLocalizacion());
        }
        return result;
    }

    private boolean testPosicion(IModulo modulo) {
        boolean result = false;
        if (this.posicion == null && modulo.getPosicion() == null) {
            result = true;
        } else if (this.posicion != null && modulo.getPosicion() != null) {
            result = this.posicion.equals(modulo.getPosicion());
        }
        return result;
    }

    @Override
    public String toString() {
        return ((this.definicion == null) ? null : this.definicion.getNombre()) + " [ancho = " + this.ancho
                + "; alto = " + this.alto + "; posicion = "
                + this.posicion + "]";
    }

    @Override
    public String getOrdenMenu() {
        return this.ordenMenu;
    }

    @Override
    public void setOrdenMenu(String ordenMenu) {
        this.ordenMenu = ordenMenu;
    }

}
