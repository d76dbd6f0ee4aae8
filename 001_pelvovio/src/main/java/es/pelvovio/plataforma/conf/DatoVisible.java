package es.pelvovio.plataforma.conf;

/**
 * Clase POJO que almacena un dato de un expediente. Para almacenar ese dato
 * cuenta también con la información de orden, nombre y fuente que se utiliza
 * para obtener el dato de un objeto.
 */
public class DatoVisible {

	/** Indica que utilizaremos los datos de Trewa. */
	public static final String FUENTE_DATOS_TREWA = "TREWA";
	public static final String FUENTE_DATOS_TREWA_OTROS = "TREWA_OTROS";
	/** Indica que utilizaremos los datos de Solicitá */
	public static final String FUENTE_DATOS_SOLICITA = "SOLICITA";
	/** Indica que utilizaremos los datos que tenemos en la clase */
	public static final String FUENTE_DATOS_COMPUESTO = "COMPUESTO";
	/** Indica que utilizaremos los datos de Trewa y sino existen de Solicitá */
	public static final String FUENTE_DATOS_TREWA_SOLICITA = "TREWA_SOLICITA";

	/** Define en que oden se muestra el dato. */
	private int orden;
	/** Identificador del nombre del dato */
	private String nombre;
	/** Donde se encuentra el dato. Se utilizan las constantes disponibles */
	private String fuente;
	/** Nombre del campo que almacena el dato dentro del objeto */
	private String campo;

	/**
	 * No range check is made. Equal or negative values are stored as given.
	 */
	public void setOrden(int orden) {
		this.orden = orden;
	}

	public int getOrden() {
		return orden;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getNombre() {
		return nombre;
	}

	public void setFuente(String fuente) {
		this.fuente = fuente;
	}

	public String getFuente() {
		return fuente;
	}

	public void setCampo(String campo) {
		this.campo = campo;
	}

	public String getCampo() {
		return campo;
	}

}
