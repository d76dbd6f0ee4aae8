package es.pelvovio.plataforma.modulos;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Links one observing module to the modules it observes. Both sides of the link are kept in step.
 */
public class RelacionObservacion implements Serializable {

    private static final long serialVersionUID = -4520730459606459214L;

    private Long id;

    private DefinicionModulo observador;

    private Set<DefinicionModulo> observados;

    /**
     * The observados set must exist from construction, because addObservado and removeObservado
     * use it without a null check.
     */
    public RelacionObservacion() {
        this.observados = new HashSet<DefinicionModulo>();
    }

    /**
     * Crea un objeto RelacionObservacion asociada a un módulo observador.
     *
     * @param observador Módulo que puede utilizar el servicio proporcionado por los observados.
     */
    public RelacionObservacion(DefinicionModulo observador) {
        this.observador = observador;
        // The observing module must not be null here, or a NullPointerException follows. This
        // constructor tells the module about the relation directly instead of going through
        // setObservador.
        this.observador.setObservacionesDefinidas(this);
        this.observados = new HashSet<DefinicionModulo>();
    }

    /**
     * Obtiene el identificador de RelacionObservacion (necesario para el mapeo ORM).
     *
     * @return Identificador de esta RelacionObservacion.
     */
    public Long getId() {
        return this.id;
    }

    /**
     * Establece el identificador de RelacionObservacion (necesario para el mapeo ORM).
     *
     * @param id Identificador de esta RelacionObservacion.
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Obtiene el módulo observador del que se define esta RelacionObservacion.
     *
     * @return Módulo observador.
     */
    public DefinicionModulo getObservador() {
        return this.observador;
    }

    /**
     * Establece el módulo observador del que se define esta RelacionObservacion (necesario para
     * el mapeo ORM).
     *
     * @param observador Módulo observador.
     */
    public void setObservador(DefinicionModulo observador) {
        // The comparison is by identity. The field is set before the modules are notified, so a
        // call back with the same module stops at this check.
        if (this.observador != observador) {
            DefinicionModulo anterior = this.observador;
            this.observador = observador;

            if (anterior != null) {
                anterior.setObservacionesDefinidas(null);
            }

            if (observador != null) {
                observador.setObservacionesDefinidas(this);
            }
        }
    }

    /**
     * Obtiene la lista de módulos que esta RelacionObservacion observa.
     *
     * @return Conjunto de módulos observados.
     */
    public Set<DefinicionModulo> getObservados() {
        // Returns the live set, not a copy. Changes made through it skip the back-link to the
        // observed module.
        return this.observados;
    }

    /**
     * Establece el conjunto de módulos observados (necesario para el mapeo ORM).
     *
     * @param observados Conjunto de módulos observados.
     */
    public void setObservados(Set<DefinicionModulo> observados) {
        // Stored without copying. A null set breaks addObservado and removeObservado.
        this.observados = observados;
    }

    /**
     * Añade un nuevo módulo que será observado por esta RelacionObservacion.
     *
     * @param observado Nuevo módulo que será observado.
     * @throws BusinessException No ha sido posible añadir la nueva observación.
     */
    public void addObservado(DefinicionModulo observado) throws BusinessException {
        // The module is put in the set before the other side is notified. If addObservador calls
        // back here, contains is already true and the recursion ends.
        if (!this.observados.contains(observado)) {
            this.observados.add(observado);
            observado.addObservador(this);
        }
    }

    /**
     * Elimina un módulo de la lista de módulos observados.
     *
     * @param observado Módulo del que se deja de observar.
     */
    public void removeObservado(DefinicionModulo observado) {
        // Mirrors addObservado: the module leaves the set first, so a call back from
        // removeObservador finds nothing left to remove.
        if (this.observados.contains(observado)) {
            this.observados.remove(observado);
            observado.removeObservador(this);
        }
    }

    /**
     * Built only from id and observador, matching equals. Do not change either field while the
     * object is inside a HashSet.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
        result = prime * result + ((this.observador == null) ? 0 : this.observador.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (this == obj) {
            result = true;
        } else if (obj != null && obj instanceof RelacionObservacion) {
            RelacionObservacion relObservacion = (RelacionObservacion) obj;

            // Relations that are not yet saved (both ids null) are equal when their observador
            // modules are equal.
            result = testId(relObservacion) && testObservador(relObservacion);
        }

        return result;

    }

    private boolean testId(RelacionObservacion relObservacion) {
        boolean result;

        if (this.id == null && relObservacion.getId() == null) {
            result = true;
        } else {
            result = this.id != null && this.id.equals(relObservacion.getId());
        }
        return result;
    }


    private boolean testObservador(RelacionObservacion relObservacion) {
        boolean result;

        if (this.observador == null && relObservacion.getObservador() == null) {
            result = true;
        } else {
            result = this.observador != null && this.observador.equals(relObservacion.getObservador());
        }

        return result;
    }

}
