package es.pelvovio.plataforma.documentacion;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumento;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.interesados.IInteresado;
import es.pelvovio.plataforma.service.tramitacion.ITipoDocumento;
import es.pelvovio.plataforma.visibilidad.fase.IFase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import javax.activation.MimetypesFileTypeMap;

import trewa.bd.trapi.trapiui.TrAPIUI;

/**
 * Document backed either by a local file or by an already open stream. Nothing is stored in the
 * processing engine, so most metadata getters return null or do nothing.
 */
public class DocumentoFichero
    implements IDocumento {

  private static final long serialVersionUID = -6526875064169080768L;

  private File ficheroDocumento;
  private InputStream streamDocumento;
  private Date fechaCreacion;
  private String nombre;

  private static MimetypesFileTypeMap mimeMappings;
  static {

    // obtenemos desde el ClassLoader el InputStream del fichero de
    // configuracion es/pelvovio/plataforma/tramitacion/mime.types
    StringBuilder confFilePath = new StringBuilder();
    // The resource path is joined with '/' and read through the class loader of
    // DocumentoTrewa. DocumentoPermitido and DocumentoTrewa load the same mime.types resource,
    // each into its own map.
    confFilePath.append("es");
    confFilePath.append('/');
    confFilePath.append("pelvovio");
    confFilePath.append('/');
    confFilePath.append("plataforma");
    confFilePath.append('/');
    confFilePath.append("tramitacion");
    confFilePath.append('/');
    confFilePath.append("mime.types");

    // Built once when the class loads and shared by all instances. Lookups go by the extension of
    // the name passed in.
    try (InputStream configuration =
      DocumentoTrewa.class.getClassLoader().getResourceAsStream(
          confFilePath.toString())) {
      mimeMappings = new MimetypesFileTypeMap(configuration);
    }
    catch (IOException e) {
      // nada que hacer al cerrar
    }

  }

  public DocumentoFichero(File ficheroDocumento) {
    // The file name becomes the document name, and so it also supplies the extension used to pick
    // the MIME type.
    this(ficheroDocumento, ficheroDocumento.getName());
  }

  public DocumentoFichero(File ficheroDocumento, String nombre) {
    this.ficheroDocumento = ficheroDocumento;
    // Records when this object was created, not any timestamp of the file itself.
    this.fechaCreacion = new Date();
    this.nombre = nombre;
  }

  /**
   * Constructor que recibe un InputStream.
   * @param streamDocumento
   * @param nombre
   */
  public DocumentoFichero(InputStream streamDocumento, String nombre) {
    // No file is kept on this path, so file-based getters have nothing to read.
    this.fechaCreacion = new Date();
    this.nombre = nombre;
    this.streamDocumento = streamDocumento;
  }

  /**
   * @see es.pelvovio.plataforma.service.documentacion.IDocumento#getContenido()
   */
  public InputStream getContenido()
    throws ArchitectureException {
    InputStream result = null;
    try {

      // A stream takes precedence over a file. The same stream object is returned on every call,
      // so after a caller reads it, a later call gets it already consumed.
      if (streamDocumento != null) {
        result = streamDocumento;
      }
      else {
        // A new stream is opened on each call, and the caller must close it.
        result = new FileInputStream(ficheroDocumento);
      }

    }
    catch (FileNotFoundException e) {
      // Only the message is kept; the original exception is not chained.
      throw new ArchitectureException(e.getMessage());
    }
    return result;
  }

  /**
   * @see es.pelvovio.plataforma.service.documentacion.IDocumento#getFechaCreacion()
   */
  public Date getFechaCreacion() {
    return fechaCreacion;
  }

  /**
   * @see es.pelvovio.plataforma.service.documentacion.IDocumento#getNombre()
   */
  public String getNombre() {
    return nombre;
  }

  /**
   * @see es.pelvovio.plataforma.service.documentacion.IDocumento#getNombreUsuarioCreador()
   */
  public String getNombreUsuarioCreador() {
    return null;
  }

  /**
   * @see es.pelvovio.plataforma.service.documentacion.IDocumento#getObservaciones()
   */
  public String getObservaciones() {
    return null;
  }

   /**
   * @see es.pelvovio.plataforma.service.documentacion.IDocumento#setObservaciones(String)
   */
  public void setObservaciones(String observaciones) {
    return;
  }




  /**
   * @see es.pelvovio.plataforma.service.documentacion.IDocumento#getTipoMime()
   */
  public String getTipoMime() {
    // The type follows the extension of nombre, not the file contents. A name given in the
    // two-argument constructor decides it even if it differs from the file name.
    return mimeMappings.getContentType(getNombre());
  }

  /**
   * Metodo para obtener el tamanho de un documento.
   * @see es.pelvovio.plataforma.service.documentacion.IDocumento#getSize()
   */
  public long getSize()
    throws ArchitectureException {
    try {
      // As in getContenido, a stream takes precedence: its size is what is still unread in it,
      // counted without consuming it. File.length() returns 0 for a file that does not exist
      // rather than throwing.
      return streamDocumento != null ? streamDocumento.available() : ficheroDocumento.length();
    }
    catch (IOException e) {
      throw new ArchitectureException(e.getMessage());
    }
  }

  /**
   * {@inheritDoc}
   *
   * @see es.pelvovio.plataforma.service.documentacion.IDocumento#getTipoDocumento()
   */
  public ITipoDocumento getTipoDocumento() {
    return null;
  }

    /**
   * No implementado.
   * @return null.
   */
  public List<IInteresado> getInteresados() throws ArchitectureException, BusinessException {
    return null;
  }

  /**
   * <p>
   * No implementado.
   * </p>
   */
  public void annadirInteresado(IInteresado interesado, String codUsuario) { }

  /**
   * {@inheritDoc}
   *
   */
  public Object getInstanciaEnMotorTramitacion() {
    return null;
  }



/**
 * No implementado.
 * @return null
 *  @return	Estado del estado del documento dentro del ciclo de vida*
 */
  public String getEstado(){
    return null;
  }

  /**
   * No implementado.
   * @return null.
   *  *@return	Indicador de si el documento debera ser firmado digitalmente. Valores posibles:S,N,D
   */
  public String getFirmaDig(){
    return null;
  }

 /**
  * No implementado.
  * @return null.
  * @return +Modo de generacion del documento. Valores posibles: F,D  *
  */
   public String getModoGen(){
     return null;
   }

  /**
   * No implementado.
   * @return null.
   *  @return	+Nombre con que se almacena el fichero en el sistema de ficheros del servidor. En el caso de que se genere a traves de MS-Word mediante Active-x se recomienda utilizar una ruta UNC*	String
   */
    public String getNombreFichero(){
      return null;
    }

    /**
   * No implementado.
   * @return null.
   *  @return	+Usuario propietario del documento*
   */
    public String getUsuario(){
      return null;
    }

    /**
     * No implementado.
     * @return null.
     * @return	+Version del documento*
     */
    public String getVersion(){
      return null;
    }

    /**
     * No implementado.
     * @return null.
     *
     */
     public IFase getFase(){
       return null;
     }

    /**
     * No implementado.
     * @return null.
     *
     */
     public IFaseActual getFaseActual(){
       return null;
     }

     /**
      * No implementado.
      * @return cadena vacia.
      */
        public String getDescripcionTipoDocumento(){
          return "";
        }

     /**
      * Devuelve el ambito (entrada, salida o ambos) del tipo de documento.
      * @return ENTRADA, SALIDA o ENTRADASALIDA.
      */
        public String getEntradaSalida(){
          ITipoDocumento tipo = this.getTipoDocumento();
          String es= tipo != null ? tipo.getEntradaSalida() : null;
          String result;
          // "E" maps to ENTRADA and "S" to SALIDA; null or any other code falls through to
          // ENTRADASALIDA.
          if("E".equals(es)){
            result="ENTRADA";
          }else if("S".equals(es)){
            result="SALIDA";
          }else{
            result="ENTRADASALIDA";
          }
          return result;
        }

        /**
         * No implementado.
         * @return null.
         */
        public String getNombreEstado(){
          return null;
        }

      /**
       * Devuelve el InputStream del documento.
       * @return InputStream.
       */
        public InputStream getStreamDocumento(){
          return streamDocumento;
        }

        /**
         * Setea el InputStream del documento.
         * @param streamDocumento
         */
        public void setStreamDocumento(InputStream streamDocumento ){
          // getContenido prefers the stream, so setting one here hides the file from then on.
          // Setting null makes getContenido read the file again.
          this.streamDocumento = streamDocumento;
        }

        public String getRefDocumento(){
          return null;
        }

      /**
       * Metodo no implementado.
       * @return null.
       */
        public String getCodigoHash() {
          return null;
        }

      /**
       * {@inheritDoc}
       *
       * @see es.pelvovio.plataforma.service.documentacion.IDocumento#getFechaFirma()
       */
        public String getFechaFirma() {
          return null;
        }

      /**
       * {@inheritDoc}
       *
       * @see es.pelvovio.plataforma.service.documentacion.IDocumento#getRegistroDocumento()
       */
        public IRegistroDocumento getRegistroDocumento() {
          return null;
        }

         /**
       * {@inheritDoc}
       *
       * @see es.pelvovio.plataforma.service.documentacion.IDocumento#setCodigoHash(String)
       */
        public void setCodigoHash(String codigoHash) {
        }

         /**
       * {@inheritDoc}
       *
       * @see es.pelvovio.plataforma.service.documentacion.IDocumento#setFechaFirma(Timestamp)
       */
        public void setFechaFirma(Timestamp fechaFirma) {
        }

         /**
          * {@inheritDoc}
          *
          * @see es.pelvovio.plataforma.service.documentacion.IDocumento#getFechaFin()
          */
        public String getFechaFin() {
        	return null;
        }

        public void setFechaFin(Timestamp fechaFin) {
        }

        /**
         * Metodo no implementado.
         * @return null.
         */
        public String getClaseDoc() {
          return null;
        }

      /**
       * {@inheritDoc}
       *
       * @see es.pelvovio.plataforma.service.documentacion.IDocumento#getFormato()
       */
        public String getFormato() {
          return null;
        }

      /**
       * {@inheritDoc}
       *
       * @see es.pelvovio.plataforma.service.documentacion.IDocumento#getJndiTrewa()
       */
        public String getJndiTrewa() {
          return null;
        }

         /**
       * {@inheritDoc}
       *
       * @see es.pelvovio.plataforma.service.documentacion.IDocumento#setJndiTrewa(String)
       */
        public void setJndiTrewa(String jndiTrewa) {
        }

      /**
       * {@inheritDoc}
       *
       * @see es.pelvovio.plataforma.service.documentacion.IDocumento#getRegistroDocumento(TrAPIUI)
       */
        public IRegistroDocumento getRegistroDocumento(TrAPIUI apiUI) {
        	return null;
        }

}
