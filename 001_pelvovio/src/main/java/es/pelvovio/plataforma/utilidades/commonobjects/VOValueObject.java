/*
 * Serializable holder for two Long values and two Timestamps, named for a record's creator, last
 * modifier, creation time and modification time. Its plain getters and setters do no validation.
 */
package es.pelvovio.plataforma.utilidades.commonobjects;

import java.io.Serializable;
import java.sql.Timestamp;

public class VOValueObject implements java.io.Serializable {
    
    /**
     * Given explicitly so that deserialization does not depend on a UID computed from the shape of
     * the class.
     */
    static final long serialVersionUID = 0;
    
    private Long creador;

    
    private Long modificador;
    
    private Timestamp fCreacion;
    private Timestamp fModificacion;
    
    public Long getCreador() {
        return creador;
    }
    
    public void setCreador(Long creador) {
        this.creador = creador;
    }
    
    
    public Long getModificador() {
        return modificador;
    }
    
    public void setModificador(Long modificador) {
        this.modificador = modificador;
    }
    
    
    public Timestamp getFhCreacion() {
        return fCreacion;
    }
    
    public void setFhCreacion(Timestamp fCreacion) {
        this.fCreacion = fCreacion;
    }
    
    public Timestamp getFhModificacion() {
        return fModificacion;
    }
    
    public void setFhModificacion(Timestamp fModificacion) {
        this.fModificacion = fModificacion;
    }
    
    
    
}
