/*
 * Models one requirement inside a dependency relation: it links a RelacionDependencia to a
 * required DefinicionModulo and an optional minimum version. The constructors register the new
 * object with both sides, so RelacionDependencia.addRequerido only has to construct one.
 * RelacionDependencia.removeRequerido calls clean to undo those links before it drops the object.
 * Equality compares the required module and the relation, while the hash uses only the required
 * module's id.
 */
package es.pelvovio.plataforma.modulos;

import java.io.Serializable;

public class Requisito implements Serializable {

    private static final long serialVersionUID = 6178397829997193228L;

    private RelacionDependencia relacionDependencia;

    private DefinicionModulo definicionModulo;

    private Version versionMinima;

    public Requisito() {
    }

    /**
     * Crea una nueva instancia de Requisito.
     *
     * @param relacionDependencia DefinicionModulo dependiente de definicionModulo.
     * @param definicionModulo         DefinicionModulo requerido.
     */
    public Requisito(RelacionDependencia relacionDependencia, DefinicionModulo definicionModulo) {
        this.relacionDependencia = relacionDependencia;
        this.definicionModulo = definicionModulo;
        // Both fields are assigned before registering because addRequisito looks this object up in
        // a HashSet, which calls hashCode and equals, and hashCode reads definicionModulo.
        this.relacionDependencia.addRequisito(this);
        this.definicionModulo.addRequisitoDependiente(this);
    }

    /**
     * Crea una nueva instancia de Requisito.
     *
     * @param relacionDependencia DefinicionModulo dependiente de definicionModulo.
     * @param definicionModulo         DefinicionModulo requerido.
     * @param versionMinima       Versión mínima aceptada del módulo requerido.
     */
    public Requisito(RelacionDependencia relacionDependencia, DefinicionModulo definicionModulo,
                     Version versionMinima) {
        this.relacionDependencia = relacionDependencia;
        this.definicionModulo = definicionModulo;
        this.relacionDependencia.addRequisito(this);
        this.definicionModulo.addRequisitoDependiente(this);
        // versionMinima can be set after registration because neither equals nor hashCode reads
        // it.
        this.versionMinima = versionMinima;
    }

    /**
     * Obtiene definicionModulo.
     *
     * @return definicionModulo.
     */
    public DefinicionModulo getDefinicionModulo() {
        return definicionModulo;
    }

    /**
     * Establece definicionModulo.
     *
     * @param definicionModulo definicionModulo.
     */
    public void setDefinicionModulo(DefinicionModulo definicionModulo) {
        // Only this reference changes; the collections on either side are not updated. The hash
        // depends on this module's id, so changing it while the object sits in a
        // RelacionDependencia's set leaves it under its old hash.
        this.definicionModulo = definicionModulo;
    }

    /**
     * Obtiene relacionDependencia.
     *
     * @return relacionDependencia.
     */
    public RelacionDependencia getRelacionDependencia() {
        return relacionDependencia;
    }

    /**
     * Establece relacionDependencia.
     *
     * @param relacionDependencia relacionDependencia.
     */
    public void setRelacionDependencia(RelacionDependencia relacionDependencia) {
        this.relacionDependencia = relacionDependencia;
    }

    /**
     * Obtiene versionMinima.
     *
     * @return versionMinima.
     */
    public Version getVersionMinima() {
        return versionMinima;
    }

    /**
     * Establece versionMinima.
     *
     * @param versionMinima versionMinima.
     */
    public void setVersionMinima(Version versionMinima) {
        this.versionMinima = versionMinima;
    }

    /**
     * Obtiene versionMinima como String.
     *
     * @return versionMinima.
     */
    public String getVersionMinimaString() {
        // A missing minimum version yields an empty string rather than null.
        String result = "";

        if (this.versionMinima != null) {
            result = this.versionMinima.toString();
        }

        return result;
    }

    /**
     * Establece versionMinima como String.
     *
     * @param version versionMinima.
     */
    public void setVersionMinimaString(String version) {
        if (version.trim().equals("")) {
            this.versionMinima = new Version("1.0.0.0");
        } else {
            this.versionMinima = new Version(version);
        }
    }

    /**
     * Elimina todas las referencias desde Requisito. Es necesario para mantener la bidireccionalidad
     * de las relaciones.
     */
    public void clean() {
        // The relation is detached first, while definicionModulo is still set, because
        // removeRequisito finds this object through its hash, which reads definicionModulo.
        if (this.relacionDependencia != null) {
            this.relacionDependencia.removeRequisito(this);
            this.relacionDependencia = null;
        }

        this.definicionModulo.removeRequisitoDependiente(this);
        this.definicionModulo = null;

        this.versionMinima = null;
    }

    @Override
    public boolean equals(Object obj) {

        boolean result = false;

        if (this == obj) {
            result = true;
        } else if (obj != null && obj instanceof Requisito) {
            Requisito requisito = (Requisito) obj;

            // Two requirements are equal when they name an equal required module and an equal
            // relation; RelacionDependencia compares by id and by dependent module.
            result = testDefincionModulo(requisito) && testRelacionDependencia(requisito);
        }

        return result;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        // Only the required module's id feeds the hash; a module without an id contributes 0,
        // giving 31 * 1 + 0 = 31.
        result = prime * result + ((definicionModulo.getId() == null) ? 0 : definicionModulo.getId()
                .hashCode());

        return result;
    }

    private boolean testDefincionModulo(Requisito requisito) {
        boolean result = false;

        if (definicionModulo == null && requisito.getDefinicionModulo() == null) {
            result = true;
        } else if (definicionModulo != null && definicionModulo.equals(requisito.getDefinicionModulo())) {
            result = true;
        }

        return result;
    }

    private boolean testRelacionDependencia(Requisito requisito) {
        boolean result = false;

        if (relacionDependencia == null && requisito.getRelacionDependencia() == null) {
            result = true;
        } else {
            if (relacionDependencia != null && relacionDependencia.equals(requisito.relacionDependencia)) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder("Requisito[");

        result.append("módulo requerido: ");
        result.append(this.definicionModulo.getNombre());

        result.append(", versión mínima requerida: ");
        // A null minimum version is appended as the text null by StringBuilder.
        result.append(this.versionMinima);

        result.append("]");

        return result.toString();
    }
}
