/*
 * Fills ILogData with placeholder values. Every text, date and instance getter returns null, and
 * getNivelLog returns 0.
 */
package es.pelvovio.plataforma.service.log;

import java.sql.Timestamp;

import org.apache.commons.logging.Log;

/**
 * Parcheo para lo campos no necesarios que deberia implementar un nuevo
 * elemento que definiesemos
 */
public class CommonImpl implements ILogData {

    private Log log;

    public CommonImpl(Log log) {
        this.log = log;
    }

    public Timestamp getFechaLog() {
        return null;
    }

    public String getMensajeLog() {
        return null;
    }

    /**
     * 0 is ILogData.TRAZA, so callers reading the level see the lowest trace level rather than
     * OFF.
     */
    public int getNivelLog() {
        return 0;
    }

    public String getNombreClaseLog() {
        return null;
    }

    public String getNombreMetodoLog() {
        return null;
    }

    public String getUsuarioLog() {
        return null;
    }

    public Object obtenerInstanciaLog() {
        return null;
    }

    public Object obtenerInstanciaManejadorLog() {
        return null;
    }

}
