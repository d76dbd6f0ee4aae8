/*
 * Describes one pending item that is either a task of a chosen kind or a document, tagged by the
 * nested Tipos enum whose constants each carry a one-character code string. The task constructor
 * leaves the document null, while the document constructor leaves the task null and fixes the kind
 * to T_DOCUMENTO; the empty constructor leaves every field null.
 */
package es.pelvovio.plataforma.dto;

import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.tareas.ITarea;

import java.io.Serializable;

public class TareaPendienteDTO implements Serializable
{
    /**
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = 8062036462203613824L;

	public enum Tipos
    {
        T_TAREA_PERMITIDA("1"), T_TAREA_ASOCIADA("2"), T_DOCUMENTO("3"), T_RESERVA("4");

        private String valores;

        /**
         * Returns the code string bound to the constant, for example T_RESERVA gives "4".
         */
        public String getValor()
        {
            return valores;
        }

        Tipos(String valores)
        {
            this.valores = valores;
        }
    }

    private ITarea tarea;

    private IDocumento documento;

    private Tipos tipo;
    
    private String informacionAdicional;

    /**
     * The kind is taken as given, so passing T_DOCUMENTO here yields a document-kind item that
     * holds a task and no document.
     */
    public TareaPendienteDTO(ITarea tarea, Tipos tipo)
    {
        this.setTipo(tipo);
        this.setTarea (tarea);
    }

    public TareaPendienteDTO(IDocumento documento)
    {
        this.setTipo(Tipos.T_DOCUMENTO);
        this.setDocumento(documento);
    }
    
    public TareaPendienteDTO()
    {
        super();
    }


    public ITarea getTarea()
    {
        return tarea;
    }

    public void setTarea(ITarea tarea)
    {
        this.tarea = tarea;
    }

    public IDocumento getDocumento()
    {
        return documento;
    }

    public void setDocumento(IDocumento documento)
    {
        this.documento = documento;
    }

    public Tipos getTipo()
    {
        return tipo;
    }

    public void setTipo(Tipos tipo)
    {
        this.tipo = tipo;
    }

    /**
     * Obtiene la información adicional.
     * 
     * @return La información adicional.
     */
    public String getInformacionAdicional() {
        return informacionAdicional;
    }

    /**
     * Establece la información adicional.
     * 
     * @param informacionAdicional La información adicional a establecer.
     */
    public void setInformacionAdicional(String informacionAdicional) {
        this.informacionAdicional = informacionAdicional;
    }
}
