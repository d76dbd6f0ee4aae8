package es.pelvovio.plataforma.dto;

import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.fase.IFaseActual;

import java.io.Serializable;

/**
 * Objeto con datos de documentos.
 */
public class DocExpedienteDTO implements Serializable
{
	
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 6552710934927086122L;

	// Estado de un documento
	public static final String REALIZACION = "REALIZACION";
	public static final String PENDIENTE_FIRMA = "PENDIENTE_FIRMA";
	public static final String FIRMADO = "FIRMADO";
	public static final String DESCARTADO = "DESCARTADO";
	public static final String TERMINADO = "TERMINADO";
	public static final String VERSIONADO = "VERSIONADO";
	
    /*
     *  Documento.
     */
    private IDocumento documento;

    /*
     *  Fase en la que se realizó el documento
     */
    private IFaseActual faseActual;

    /*
     *  Fecha del documento
     */
    private String fecha;

    /*
     *  Número de firmantes de un documento firmado o pendiente de firma.
     */
    private String numFirmantes;
    
    /*
     * Bloqueado para administrador.
     */
    private String bloqueado;
    
    /*
     * Referencia en el gestor.
     */
    private String refGestor;
    
    /*
     * Descripción del documento.
     */
    private String descripcion;
    
    /*
     * Nombre del documento.
     */
    private String nombreDocumento;
    
    /*
     * extension del documento.
     */
    private String extension;
    
    /* 
     * Estado del documento.
     */
    private String estadoDocumento;

	/*
	 * Si el usuario dispone de algún permiso asociado al vigente.
     */
    private boolean permitidoParaUsuario;
    
    /*
     * Indica si existe algún interesado asociado al documento.
     */
    private boolean tieneInteresadosAsociados;
    
    /**
     * Informa si un usuario tiene permisos para firmar el documento.
     */
    private boolean esFirmablePorUsuario;
    
    /**
     * Indica si el documento es descargado al portal de firmas.
     */
    private boolean esDescargadoPortaFirmas;
    
    /**
     * Informa si el documento ha sido firmado por interesado externo.
     */
    private boolean esFirmadoInteresado;
    
    /*
     * Constructor del objeto DocExpedienteDTO.
     * Resto de campos a null.
     */
    public DocExpedienteDTO(IDocumento doc, IFaseActual fase)
    {
    	// Only documento and faseActual come from the arguments. Other String fields stay null and
    	// boolean flags stay false until their setters run.
    	this.documento=doc;
    	this.faseActual=fase;
    	
    	// Names of 30 characters or fewer are kept whole. A null document or a null file name
    	// leaves nombreDocumento null.
    	if (documento != null && documento.getNombreFichero()!=null){
        	if (documento.getNombreFichero().length() > 30){
	    		// Se acorta el nombre del fichero para su visualizacion
	    		int indice = documento.getNombreFichero().lastIndexOf(".");
	    		// Longer names keep their first 25 characters plus the suffix from the last dot.
	    		// For example, "resolucion_definitiva_del_expediente.pdf" has 40 characters and
	    		// becomes "resolucion_definitiva_del.pdf", which has 29.
	    		this.nombreDocumento = documento.getNombreFichero().substring(0, 25);
	    		// A name without a dot is just cut to 25 characters. The suffix starts at the last
	    		// dot anywhere in the name, so a dot inside the first 25 characters brings back
	    		// everything after it.
	    		if (indice != -1){
		    		// Se está colocando el nombre del fichero con su tipo
		    		this.nombreDocumento += documento.getNombreFichero().substring(indice);
	    		}
        	}else{
        		this.nombreDocumento = documento.getNombreFichero();
        	}
        }
    }
    
    /*
     * Obtiene el documento.
     */
    public IDocumento getDocumento()
    {
        return documento;
    }

    /*
     * Establece el documento.
     */
    public void setDocumento(IDocumento documento)
    {
        // Replacing the document does not recompute nombreDocumento. It keeps the name derived in
        // the constructor from the earlier document.
        this.documento = documento;
    }

    /*
     * Obtiene la fase actual.
     */
    public IFaseActual getFaseActual()
    {
        return faseActual;
    }

    /*
     * Establece la fase actual.
     */
    public void setFaseActual(IFaseActual faseActual)
    {
        this.faseActual = faseActual;
    }

    /*
     * Obtiene la fecha del documento.
     */
    public String getFecha()
    {
        return fecha;
    }

    /*
     * Establece la fecha del documento.
     */
    public void setFecha(String fecha)
    {
        this.fecha = fecha;
    }

    /*
     *  Obtiene número de firmantes de un documento firmado.
     */
    public String getNumFirmantes()
    {
        return numFirmantes;
    }

    /*
     *  Establece número de firmantes de un documento firmado.
     */
    public void setNumFirmantes(String firmantes)
    {
        this.numFirmantes = firmantes;
    }

    /*
     * Obtiene la referencia en el gestor.
     */
    public String getRefGestor()
    {
        return refGestor;
    }

    /*
     * Establece la referencia en el gestor.
     */
    public void setRefGestor(String refGestor)
    {
        this.refGestor = refGestor;
    }

    /*
     * Obtiene la descripción del documento.
     */
    public String getDescripcion()
    {
        return descripcion;
    }

    /*
     * Establece la descripción del documento.
     */
    public void setDescripcion(String descripcion)
    {
        this.descripcion = descripcion;
    }

    /*
     * Obtiene el nombre del documento.
     */
    public String getNombreDocumento() {
        return nombreDocumento;
    }

    /*
     *  Modifica el nombre del documento.
     */
    public void setNombreDocumento(String nombreDocumento) {
        // Stored as given, without the 30-character shortening the constructor applies.
        this.nombreDocumento = nombreDocumento;
    }

    /**
     * @return Devuelve el estadoDocumento.
     */
    public String getEstadoDocumento() {
        return estadoDocumento;
    }

    /**
     * @param estadoDocumento El estadoDocumento a establecer.
     */
    public void setEstadoDocumento(String estadoDocumento) {
        // Any string is accepted. Nothing here limits it to the state constants declared above.
        this.estadoDocumento = estadoDocumento;
    }

    /*
     * Obtiene la extensión del documento.
     */
    public String getExtension()
    {
        return extension;
    }

    /*
     * Establece la extensión del documento.
     */
    public void setExtension(String ext)
    {
        // Set independently of the file name; the constructor does not derive it.
        this.extension = ext;
    }

	public String getEntradaSalida()
	{
		// documento and its tipoDocumento must be non-null here, otherwise a NullPointerException
		// is thrown. The constructor accepts a null documento.
		return documento.getTipoDocumento().getEntradaSalida();
	}

	/**
	 * Indica si el usuario tiene permitido el vigente.
	 * @return
	 * 		<strong>true</strong> si el usuario tiene alguna tarea permitida asociada al vigente. <strong>false</strong> en otro caso.
	 */
	public boolean getPermitidoParaUsuario() {
		return permitidoParaUsuario;
	}

	/**
	 * Indica si el usuario tiene permitido el vigente.
	 * @param permitidoParaUsuario
	 * 		<strong>true</strong> si el usuario tiene alguna tarea permitida asociada al vigente. <strong>false</strong> en otro caso.
	 */
	public void setPermitidoParaUsuario(boolean permitidoParaUsuario) {
		this.permitidoParaUsuario = permitidoParaUsuario;
	}

	public String getBloqueado() {
		return bloqueado;
	}

	public void setBloqueado(String bloqueado) {
		this.bloqueado = bloqueado;
	}

	/**
	 * Indica si el documento tiene activo algún interesado.
	 * @return
	 * 		<strong>true</strong> si es así. <strong>false</strong>, en otro caso.
	 */
	public boolean getTieneInteresadosAsociados()
	{
		return tieneInteresadosAsociados;
	}

	/**
	 * Setter del atributo tieneInteresadosAsociados.
	 * @param tiene
	 * 		<strong>true</strong> si el documento tiene activo algún interesado. <strong>false</strong> en otro caso.
	 */
	public void setTieneInteresadosAsociados(boolean tiene)
	{
		tieneInteresadosAsociados=tiene;
	}

	/**
	 * @return the esFirmablePorUsuario
	 */
	public boolean isEsFirmablePorUsuario() {
		return esFirmablePorUsuario;
	}

	/**
	 * @param esFirmablePorUsuario the esFirmablePorUsuario to set
	 */
	public void setEsFirmablePorUsuario(boolean esFirmablePorUsuario) {
		this.esFirmablePorUsuario = esFirmablePorUsuario;
	}

	/**
	 * @return the esDescargadoPortaFirmas
	 */
	public boolean isEsDescargadoPortaFirmas() {
		return esDescargadoPortaFirmas;
	}

	/**
	 * @param esDescargadoPortaFirmas the esDescargadoPortaFirmas to set
	 */
	public void setEsDescargadoPortaFirmas(boolean esDescargadoPortaFirmas) {
		this.esDescargadoPortaFirmas = esDescargadoPortaFirmas;
	}

	/**
	 * @return the esFirmadoInteresado
	 */
	public boolean isEsFirmadoInteresado() {
		return esFirmadoInteresado;
	}

	/**
	 * @param esFirmadoInteresado the esFirmadoInteresado to set
	 */
	public void setEsFirmadoInteresado(boolean esFirmadoInteresado) {
		this.esFirmadoInteresado = esFirmadoInteresado;
	}
}
