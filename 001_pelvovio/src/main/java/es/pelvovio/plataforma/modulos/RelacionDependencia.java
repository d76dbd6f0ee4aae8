package es.pelvovio.plataforma.modulos;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Links one dependent module to the set of modules it requires. Each required module is held
 * through a Requisito, which also carries the minimum version.
 */
public class RelacionDependencia implements Serializable {

    private static final long serialVersionUID = -3796987663760907128L;

    private Long id;

    private DefinicionModulo dependiente;

    private Set<Requisito> requisitos;

    /**
     * El constructor por defecto será necesario para el mapeo ORM.
     */
    public RelacionDependencia() {
        // The set must exist from construction, because the add and remove methods iterate it
        // without a null check.
        this.requisitos = new HashSet<Requisito>();
    }

    /**
     * Crea un objeto RelacionDependencia asociada a un módulo dependiente.
     *
     * @param dependiente Módulo que define dependencias.
     */
    public RelacionDependencia(DefinicionModulo dependiente) {
        this.dependiente = dependiente;
        this.requisitos = new HashSet<Requisito>();
    }

    /**
     * Obtiene el identificador de RelacionDependencia (necesario para el mapeo ORM).
     *
     * @return Identificador de esta RelacionDependencia.
     */
    public Long getId() {
        return this.id;
    }

    /**
     * Establece el identificador de RelacionDependencia (necesario para el mapeo ORM).
     *
     * @param id Identificador de esta RelacionDependencia.
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Obtiene el módulo dependiente del que se define esta RelacionDependencia.
     *
     * @return Módulo dependiente.
     */
    public DefinicionModulo getDependiente() {
        return this.dependiente;
    }

    /**
     * Establece el módulo dependiente del que se define esta RelacionDependencia (necesario para
     * el mapeo ORM).
     *
     * @param dependiente Módulo dependiente.
     */
    public void setDependiente(DefinicionModulo dependiente) {
        // The comparison is by identity. The field is assigned before the modules are notified, so
        // a call back into this setter with the same module returns here and does not loop.
        if (this.dependiente != dependiente) {
            DefinicionModulo anterior = this.dependiente;
            this.dependiente = dependiente;

            // The previous module is passed null so that it no longer points to this relation.
            if (anterior != null) {
                anterior.setDependenciasDefinidas(null);
            }

            if (dependiente != null) {
                dependiente.setDependenciasDefinidas(this);
            }
        }
    }

    /**
     * Obtiene la lista de módulos de los que depende esta RelacionDependencia.
     *
     * @return Conjunto de módulos requeridos de los que se depende.
     */
    public Set<DefinicionModulo> getRequeridos() {
        // Builds a new set on every call, so changing the result does not touch the requisitos.
        // Two Requisito objects for modules that compare equal give a single entry.
        Set<DefinicionModulo> result = new HashSet<DefinicionModulo>();

        Iterator<Requisito> it = this.requisitos.iterator();

        while (it.hasNext()) {
            Requisito req = it.next();
            result.add(req.getDefinicionModulo());
        }

        return result;
    }

    /**
     * Añade un nuevo módulo del que se depende a esta RelacionDependencia.
     *
     * @param requerido     Nuevo módulo requerido.
     * @param versionMinima Versión mínima del módulo requerido.
     */
    public void addRequerido(DefinicionModulo requerido, Version versionMinima) {

        // Looks for the module by equals. If it is already required, the call changes nothing, and
        // versionMinima is not updated either.
        Iterator<Requisito> it = this.requisitos.iterator();
        boolean found = false;

        while (it.hasNext() && !found) {
            Requisito req = it.next();

            if (req.getDefinicionModulo().equals(requerido)) {
                found = true;
            }
        }

        if (!found) {
            // The Requisito constructor already registers itself through addRequisito. This add
            // then finds it present, and the HashSet keeps one copy.
            requisitos.add(new Requisito(this, requerido, versionMinima));
        }
    }

    /**
     * Elimina un requisito de la lista de módulos de los que se depende.
     *
     * @param requerido Módulo del que se deja de depender.
     */
    public void removeRequerido(DefinicionModulo requerido) {

        Requisito req = null;
        Iterator<Requisito> it = this.requisitos.iterator();

        while (it.hasNext() && req == null) {
            Requisito aux = it.next();

            if (aux.getDefinicionModulo().equals(requerido)) {
                req = aux;
            }
        }

        if (req != null) {
            // clean() detaches the Requisito from this relation and from its module before it is
            // dropped here.
            req.clean();
            this.requisitos.remove(req);
        }
    }

    /**
     * Añade un nuevo Requisito a esta RelacionDependencia. Necesario para mantener la bidireccionalidad de
     * las relaciones 1xN entre Requisito-RelacionDependencia y Requisito-DefinicionModulo.
     *
     * @param requisito Nuevo requisito a añadir.
     */
    public void addRequisito(Requisito requisito) {
        // This is the entry point the Requisito constructor calls back into. The contains guard
        // keeps repeated registrations harmless.
        if (!this.requisitos.contains(requisito)) {
            this.requisitos.add(requisito);
        }
    }

    /**
     * Elimina un requisito de esta RelacionDependencia.
     *
     * @param requisito Requisito a eliminar.
     */
    public void removeRequisito(Requisito requisito) {
        if (this.requisitos.contains(requisito)) {
            this.requisitos.remove(requisito);
        }
    }

    /**
     * Obtiene el conjunto de requisitos asociados a esta RelacionDependencia.
     *
     * @return Conjunto de requisitos asociados.
     */
    public Set<Requisito> getRequisitos() {
        // Returns the live set, so changes made by the caller affect this relation directly.
        return this.requisitos;
    }

    /**
     * Establece el conjunto de requisitos de esta RelacionDependencia, necesario para el mapeo ORM.
     *
     * @param requisitos Conjunto de requisitos de esta RelacionDependencia.
     */
    public void setRequisitos(Set<Requisito> requisitos) {
        // The given set is stored as is, not copied. A null set would make the add, remove and
        // getRequeridos methods throw.
        this.requisitos = requisitos;
    }

    /**
     * The hash uses only id and dependiente, matching equals. While this object sits in a
     * hash-based collection, neither field may change.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
        result = prime * result + ((this.dependiente == null) ? 0 : this.dependiente.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (this == obj) {
            result = true;
        } else if (obj != null && obj instanceof RelacionDependencia) {
            RelacionDependencia relacionDependencia = (RelacionDependencia) obj;

            // Two unsaved relations (both ids null) for an equal dependent module compare equal.
            result = testId(relacionDependencia) && testDependiente(relacionDependencia);
        }

        return result;
    }

    private boolean testId(RelacionDependencia relDependencia) {
        boolean result;

        if (this.id == null && relDependencia.getId() == null) {
            result = true;
        } else {
            result = this.id != null && this.id.equals(relDependencia.getId());
        }

        return result;
    }

    private boolean testDependiente(RelacionDependencia relacionDependencia) {
        boolean result;

        if (this.dependiente == null && relacionDependencia.getDependiente() == null) {
            result = true;
        } else {
            result = this.dependiente != null && this.dependiente.equals(relacionDependencia.getDependiente());
        }

        return result;
    }
}
