/*
 * Adapts a Trewa record of a change to a file's expiry to the platform's
 * IModificacionCaducidadExpediente interface. Each getter reads the matching field of the wrapped
 * record on every call, so nothing is cached or converted.
 */
package es.pelvovio.plataforma.caducidad;

import es.pelvovio.plataforma.service.caducidad.IModificacionCaducidadExpediente;

import java.sql.Timestamp;

import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrModificacionCaducidadExpediente;

public class ModificacionCaducidadExpedienteTrewa implements
        IModificacionCaducidadExpediente {
    /**
     * Every getter delegates here, so changes made to this record after construction show in later
     * calls.
     */
    TrModificacionCaducidadExpediente modificacion;
    TrAPIUI apiUI;
   

    /**
     * References are stored as given, with no null check, so a null modificacion only fails later,
     * when a getter is first called.
     */
    public ModificacionCaducidadExpedienteTrewa(TrModificacionCaducidadExpediente modificacion, TrAPIUI apiUI){
        this.modificacion = modificacion;
        this.apiUI = apiUI;
    }    
    /* (non-Javadoc)
     * @see es.pelvovio.plataforma.service.caducidad.IModificacionCaducidadExpediente#getTipo()
     */
    public String getTipo() {
        return modificacion.getTIPO();
    }

    /* (non-Javadoc)
     * @see es.pelvovio.plataforma.service.caducidad.IModificacionCaducidadExpediente#getFecha()
     */
    public Timestamp getFecha() {
        return modificacion.getFECHA();
    }

    /* (non-Javadoc)
     * @see es.pelvovio.plataforma.service.caducidad.IModificacionCaducidadExpediente#getUsuario()
     */
    public String getUsuario() {
        return modificacion.getUSUARIO();
    }

    /* (non-Javadoc)
     * @see es.pelvovio.plataforma.service.caducidad.IModificacionCaducidadExpediente#getUnidad()
     */
    public String getUnidad() {
        return modificacion.getUNIDAD();
    }

    /* (non-Javadoc)
     * @see es.pelvovio.plataforma.service.caducidad.IModificacionCaducidadExpediente#getNumUnidades()
     */
    public long getNumUnidades() {
        // The count comes back as the primitive long that the record supplies.
        return modificacion.getNUMUNIDADES();
    }

    /* (non-Javadoc)
     * @see es.pelvovio.plataforma.service.caducidad.IModificacionCaducidadExpediente#getFechaFinal()
     */
    public Timestamp getFechaFinal() {
        return modificacion.getFECHAFINAL();
    }
}
