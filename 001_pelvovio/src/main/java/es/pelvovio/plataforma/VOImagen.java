package es.pelvovio.plataforma;

import es.pelvovio.plataforma.service.documentacion.IDocumentoPlantilla;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.tareas.ITarea;

import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrDocumentoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrDocumentoPermitido;
import trewa.bd.trapi.trapiui.tpo.TrFaseActualExpediente;
import trewa.bd.trapi.trapiui.tpo.TrTareaExpediente;
import trewa.bd.trapi.trapiui.tpo.TrTareaPermitida;

/**
 * Value Object que encapsula los parametros de las peticiones de imagenes
 */
public class VOImagen {

    // Url de la imagen a pintar
    private String strUrl;

    // Objeto Trewa asociado a la tarea
    private TrTareaPermitida trTarea;

    // Objeto Trewa asociado al documento
    private TrDocumentoExpediente trDoc;
    
    // Objeto Trewa asociado a un documento permitido
    private TrDocumentoPermitido docPer;
    
    // Objeto Trewa asociado a una tarea de expediente
    private TrTareaExpediente tareaExp;
    
    // Cadena ("true"/"false") que indica si el documento o tareaExpediente pertenece a la fase Actual
    private String perteneceFaseActual = "false";
    
    //Nombre de la fase a la que pertenece el documento de la tarea
    private String nombreFase = "none";
    
    // Fechas de inicio y fin
    private String fechaInicio;
    private String fechaFin;
    
    //Para mostrar los datos de las tareas permitidas
    private String nombreTareaPermitida;
    private String descripcionTareaPermitida;
    
    //Para mostrar los datos de los documentos permitidos
    private String descripcionDocumento;
    private String metodoCarga;
    
    //Objeto Trewa asociado a una fase actual
    private TrFaseActualExpediente faseActual;
    
    //Nombre de la descripcion de la fase para mostrarla mas comodamente, sin utilizar
    //el metodo de la clase de trewa
    private String descripcionFaseActual;
    
    //Variable para contar el número de firmantes que hay en un documento determinado
   	private int numeroFirmantes;
   	
   	//variable para indicar a que firmantes ha sido enviado el documento al PF
   	private String valorDestinatarioPortaFirmas;

    // Objetos de fases, documentos y tareas en versión Api
    private IFaseActual faseActualTrewa;
    private IDocumentoPlantilla docPlantilla;
    private ITarea tarea;

    // Constructor por Api tarea trewa (patron icono Tarea)
    public VOImagen(ITarea tarea, String strUrl) {
        // Each constructor fills only the fields for its own source and leaves the others null.
        // Getters for another source return null on such an object.
        this.strUrl = strUrl;
        this.tarea = tarea;
    }

    // Constructor por API fase trewa (patron icono Fase Actual)
    public VOImagen(IFaseActual faseActualTrewa) {
        this.faseActualTrewa = faseActualTrewa;
    }

    // Constructor por API documento trewa (patron icono Documento)
    public VOImagen(IDocumentoPlantilla documento, String strUrl) {
        this.strUrl = strUrl;
        this.docPlantilla = documento;
    }

    // Constructor por defecto jsp fichero
    public VOImagen(TrDocumentoExpediente documento, String strUrl) {
        this.strUrl = strUrl;
        this.trDoc = documento;
    }
    // Constructor para mostrar los documentos de expediente
    public VOImagen(TrDocumentoExpediente documento, TpoPK faseActual) {
    	// getREFFASE() must not be null here, or a NullPointerException is thrown. The flag is
    	// kept as the text "true" or "false", not as a boolean.
    	if(documento.getREFFASE().equals(faseActual)) {
    		this.perteneceFaseActual = "true";
    	}else {
    		this.perteneceFaseActual = "false";
    	}
    	this.trDoc = documento;
    }

    // Constructor por defecto jsp tarea
    public VOImagen(TrTareaPermitida tarea, String strUrl) {
        this.strUrl = strUrl;
        this.trTarea = tarea;
    }
    
    // Constructor por defecto jsp tareas de expediente
    public VOImagen(TrTareaExpediente tarea, TpoPK faseActual) {
    	// Same phase check as for documents. nombreFase keeps its default "none".
    	if(tarea.getREFFASE().equals(faseActual)) {
    		this.perteneceFaseActual = "true";
    	}else {
    		this.perteneceFaseActual = "false";
    	}
    	this.tareaExp = tarea;
    }
    
    // Constructor que permita establecer el nombre de la fase a la que pertenece el documento, en lugar de la
    //referencia a dicha fase
    public VOImagen(TrTareaExpediente tarea, TpoPK faseActual, String nombreFase) {
    	// Same phase check, and the given phase name replaces the default "none" for display.
    	if(tarea.getREFFASE().equals(faseActual)) {
    		this.perteneceFaseActual = "true";
    	}else {
    		this.perteneceFaseActual = "false";
    	}
    	this.nombreFase = nombreFase;
    	this.tareaExp = tarea;
    }

    // Constructor por defecto jsp documento permitido
    public VOImagen(TrDocumentoPermitido documento, String strUrl) {
        this.strUrl = strUrl;
        this.docPer = documento;
    }

    // Constructor por defecto para mostrar datos sobre la fase actual
    public VOImagen(TrFaseActualExpediente faseActual) {
        // descripcionFaseActual stays null here, so use the two-argument constructor when the
        // description is shown.
        this.faseActual = faseActual;
    }
    // Constructor por defecto para mostrar datos sobre la fase actual con la descripcion
    public VOImagen(TrFaseActualExpediente faseActual, String descripcionFaseActual) {
        this.faseActual = faseActual;
        this.descripcionFaseActual = descripcionFaseActual;
    }
    //constructor que tiene como parametro el identificador del Destinatario del Portafirma
    public VOImagen (String  valorDestinatarioPortaFirmas){
    	// Only the recipient value is set. strUrl stays null, perteneceFaseActual stays "false"
    	// and nombreFase stays "none".
    	this.valorDestinatarioPortaFirmas = valorDestinatarioPortaFirmas;
    }
    

    // GETTERS & SETTERS

    public String getStrUrl() {
        return strUrl;
    }

    public void setStrUrl(String strUrl) {
        this.strUrl = strUrl;
    }

    public TrTareaPermitida getTrTarea() {
        return trTarea;
    }

    public void setTrTarea(TrTareaPermitida trTarea) {
        this.trTarea = trTarea;
    }

    public String getTAREA() {
        // getTAREA, getDESCRIPCION and getREFTAREA read through trTarea. Only the TrTareaPermitida
        // constructor or setTrTarea sets it, so on other objects these getters throw
        // NullPointerException.
        return this.trTarea.getTAREA();
    }

    public String getDESCRIPCION() {
        return this.trTarea.getDESCRIPCION();
    }

    public TpoPK getREFTAREA() {
        return this.trTarea.getREFTAREA();
    }

    public TrDocumentoExpediente getTrDoc() {
        return trDoc;
    }

    public void setTrDoc(TrDocumentoExpediente trDoc) {
        this.trDoc = trDoc;
    }

	/**
	 * Callers get the text "true" or "false", so they must compare it with equals rather than
	 * treat it as a boolean.
	 */
	public String getPerteneceFaseActual() {
		return perteneceFaseActual;
	}

	public void setPerteneceFaseActual(String perteneceFaseActual) {
		this.perteneceFaseActual = perteneceFaseActual;
	}

	public TrTareaExpediente getTareaExp() {
		return tareaExp;
	}

	public void setTareaExp(TrTareaExpediente tareaExp) {
		this.tareaExp = tareaExp;
	}

	public String getNombreFase() {
		return nombreFase;
	}

	public void setNombreFase(String nombreFase) {
		this.nombreFase = nombreFase;
	}

	public String getFechaInicio() {
		return fechaInicio;
	}

	public void setFechaInicio(String fechaInicio) {
		this.fechaInicio = fechaInicio;
	}

	public String getFechaFin() {
		return fechaFin;
	}

	public void setFechaFin(String fechaFin) {
		this.fechaFin = fechaFin;
	}

	public String getNombreTareaPermitida() {
		return nombreTareaPermitida;
	}

	public void setNombreTareaPermitida(String nombreTareaPermitida) {
		this.nombreTareaPermitida = nombreTareaPermitida;
	}

	public String getDescripcionTareaPermitida() {
		return descripcionTareaPermitida;
	}

	public void setDescripcionTareaPermitida(String descripcionTareaPermitida) {
		this.descripcionTareaPermitida = descripcionTareaPermitida;
	}

	public String getDescripcionDocumento() {
		return descripcionDocumento;
	}

	public void setDescripcionDocumento(String descripcionDocumento) {
		this.descripcionDocumento = descripcionDocumento;
	}

	public String getMetodoCarga() {
		return metodoCarga;
	}

	public void setMetodoCarga(String metodoCarga) {
		this.metodoCarga = metodoCarga;
	}

	public TrDocumentoPermitido getDocPer() {
		return docPer;
	}

	public void setDocPer(TrDocumentoPermitido docPer) {
		this.docPer = docPer;
	}

	public TrFaseActualExpediente getFaseActual() {
		return faseActual;
	}

	public void setFaseActual(TrFaseActualExpediente faseActual) {
		this.faseActual = faseActual;
	}

	public String getDescripcionFaseActual() {
		return descripcionFaseActual;
	}

	public void setDescripcionFaseActual(String descripcionFaseActual) {
		this.descripcionFaseActual = descripcionFaseActual;
	}
	
	/**
	 * Devuelve la descripcion de la transicion origen de la fase actual,
	 * en minusculas salvo la primera letra, que va en mayuscula
	 */
	public String getTransicionOrigen(){
		// Needs faseActual set and a non-null description. For example, "ALTA DE EXPEDIENTE"
		// becomes "Alta de expediente". toLowerCase and toUpperCase use the default locale.
		String transicionOrigen = this.getFaseActual().getDESCTRANSICION().toLowerCase();
		// An empty description throws StringIndexOutOfBoundsException at substring(0,1).
		return transicionOrigen.substring(0,1).toUpperCase() + transicionOrigen.substring(1);
	}

	/**
	 * No constructor sets this count, so it stays 0 until setNumeroFirmantes is called.
	 */
	public int getNumeroFirmantes() {
		return numeroFirmantes;
	}

	public void setNumeroFirmantes(int numeroFirmantes) {
		this.numeroFirmantes = numeroFirmantes;
	}

	public String getValorDestinatarioPortaFirmas() {
		return valorDestinatarioPortaFirmas;
	}

	public void setValorDestinatarioPortaFirmas(String valorDestinatarioPortaFirmas) {
		this.valorDestinatarioPortaFirmas = valorDestinatarioPortaFirmas;
	}

    public IFaseActual getFaseActualTrewa() {
        return faseActualTrewa;
    }

    public void setFaseActualTrewa(IFaseActual faseActualTrewa) {
        this.faseActualTrewa = faseActualTrewa;
    }

    public IDocumentoPlantilla getDocPlantilla() {
        return docPlantilla;
    }

    public void setDocPlantilla(IDocumentoPlantilla docPlantilla) {
        this.docPlantilla = docPlantilla;
    }

    public ITarea getTarea() {
        return tarea;
    }

    public void setTarea(ITarea tarea) {
        this.tarea = tarea;
    }

	
}
