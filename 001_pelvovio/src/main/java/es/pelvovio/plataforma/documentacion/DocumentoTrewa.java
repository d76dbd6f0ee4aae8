/*
 * Wraps one expedient document object from the Trewa engine (TrDocumentoExpediente) behind
 * IDocumento. Plain attributes are read straight from that object. Content, file name, MIME type,
 * signatures, phase data and registry data are fetched from the engine, through the API given by
 * getApiUI, on every call, and no result is kept between calls. The usuario, sistema and
 * idServicio set in the constructor are handed on to each wrapper this class builds
 * (TipoDocumentoTrewa, FaseTrewa, FaseActualTrewa). Engine codes for signature, state and
 * input/output scope are turned into words, and the setters only change the wrapped object in
 * memory.
 */
package es.pelvovio.plataforma.documentacion;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.dto.ObjetoTrewa;
import es.pelvovio.plataforma.fase.FaseActualTrewa;
import es.pelvovio.plataforma.fase.FaseTrewa;
import es.pelvovio.plataforma.registroTelematico.RegistroDocumentoTrewa;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumento;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.tramitacion.ITipoDocumento;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.utils.FechaUtils;
import es.pelvovio.plataforma.visibilidad.fase.IFase;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.Date;

import javax.activation.MimetypesFileTypeMap;

import trewa.bd.tpo.TpoPK;
import trewa.bd.tpo.TpoString;
import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrDocumentoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrFase;
import trewa.bd.trapi.trapiui.tpo.TrFirmaDocumentoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrRegistroDocumento;
import trewa.exception.TrException;

/**
 * <p>
 * Esta clase representa los documentos de un expediente en Trewa.
 * </p>
 */
public class DocumentoTrewa
    extends ObjetoTrewa
    implements IDocumento {

  private static final long serialVersionUID = 7700557998278048553L;

  /**
   * Engine object behind every getter; the setters write back into this same instance.
   */
  private TrDocumentoExpediente documento;

  /**
   * Built once when the class loads and shared by all instances; getTipoMime falls back on it to
   * guess a type from the file name's extension.
   */
  private static MimetypesFileTypeMap mimeMappings;
  static {

    // obtenemos desde el ClassLoader el InputStream del fichero de
    // configuracion es/pelvovio/plataforma/tramitacion/mime.types
    StringBuilder confFilePath = new StringBuilder();
    confFilePath.append("es");
    confFilePath.append('/');
    confFilePath.append("pelvovio");
    confFilePath.append('/');
    confFilePath.append("plataforma");
    confFilePath.append('/');
    confFilePath.append("tramitacion");
    confFilePath.append('/');
    confFilePath.append("mime.types");

    // Try-with-resources closes the resource stream once the map has read it. If the IOException
    // comes from building the map, mimeMappings is never assigned and stays null; if it comes from
    // the close, the map is already set.
    try (InputStream configuration =
      DocumentoTrewa.class.getClassLoader().getResourceAsStream(
          confFilePath.toString())) {
      mimeMappings = new MimetypesFileTypeMap(configuration);
    }
    catch (IOException e) {
      // nada que hacer al cerrar
    }
  }

  /**
   * Constructor de la clase.
   *
   * @param documento
   *            es el documento del motor al cual se quiere acceder.
   * @param usuario es el usuario que se le pasara a todas las peticiones al MT.
   * @param sistema es el sistema que se le pasara a todas las peticiones al MT.
   * @param idServicio es el idServicio que se le pasara a todas las peticiones al MT.
   */
  public DocumentoTrewa(TrDocumentoExpediente documento, IUsuario usuario, ISistema sistema, String idServicio) {
    // usuario, sistema and idServicio are inherited fields, so they must be set here before any
    // call to getApiUI or any wrapper construction uses them.
    super();
    this.documento = documento;
    this.usuario = usuario;
    this.sistema = sistema;
    this.idServicio = idServicio;
  }

  /**
   * @see es.pelvovio.plataforma.service.documentacion.IDocumento#getContenido()
   */
  public InputStream getContenido()
    throws BusinessException {

    // A new stream is requested from the engine on each call, so every caller owns the stream it
    // receives and has to close it, as getSize does.
    try {
      return this.getApiUI().recuperarDocumentoExpediente(documento.getREFDOCEXP(), null,
          null);
    }
    catch (TrException e) {
      throw new BusinessException(
          "MENS_TREWA_0041_ERROR_OBTENIENDO_DOCUMENTOS_EXPEDIENTE");
    }
  }

  /**
   * @see es.pelvovio.plataforma.service.documentacion.IDocumento#getNombre()
   */
  public String getNombre()
    throws BusinessException {
    // The empty TpoString goes into the third argument of the engine call and its value is read
    // back afterwards.
    TpoString nombre = new TpoString();
    try {
      this.getApiUI().recuperarDocumentoExpediente(documento.getREFDOCEXP(),
          null, nombre);

    }
    catch (TrException e) {
      // On an engine error a fixed error text is returned instead of throwing, so callers always
      // get a string back here.
      nombre = new TpoString("(error alfresco)");
    }
    return nombre.getStrVal();
  }

  /**
   * @see es.pelvovio.plataforma.service.documentacion.IDocumento#getTipoMime()
   */
  public String getTipoMime()
    throws BusinessException {
    String result = null;
    try {

      // Here the TpoString goes into the second argument, and the value read back afterwards is
      // the engine's MIME type.
      TpoString mime = new TpoString();

      this.getApiUI().recuperarDocumentoExpediente(
          documento.getREFDOCEXP(), mime, null);
      result = mime.getStrVal();

      // When the engine gives no type, the type is guessed from the file name's extension. Each
      // getNombre call makes its own engine request, and after an engine error the name is the
      // fixed error text, which is then mapped.
      if (result == null && this.getNombre() != null) {
        result = mimeMappings.getContentType(this.getNombre());
      }
      return result;

    }
    catch (TrException e) {
      throw new BusinessException(
          "MENS_TREWA_0041_ERROR_OBTENIENDO_DOCUMENTOS_EXPEDIENTE");
    }
  }

  /**
   * @see es.pelvovio.plataforma.service.documentacion.IDocumento#getFechaCreacion()
   */
  public Date getFechaCreacion() {
    // A new Date is built from the engine value's milliseconds, so a caller that changes the
    // returned Date leaves the wrapped document's value as it was.
    return new Date(documento.getFECHA().getTime());
  }

  /**
   * Metodo para obtener el tamanho de un documento.
   *
   * @throws ArchitectureException
   *
   * @see es.pelvovio.plataforma.service.documentacion.IDocumento#getSize()
   */
  public long getSize()
    throws ArchitectureException {
    // The size is found by reading the whole content from the engine and counting bytes, so the
    // cost grows with the document's length.
    InputStream contenido = null;
    try {
      contenido = getContenido();
      long size = 0;
      // Each read may fill less than the 8192-byte buffer, so only the count actually returned is
      // added. For example, a 20000-byte document adds 8192, then 8192, then 3616.
      byte[] buffer = new byte[8192];
      int leidos;
      while ((leidos = contenido.read(buffer)) != -1) {
        size += leidos;
      }
      return size;
    }
    catch (IOException e) {
      throw new ArchitectureException(e.getMessage());
    }
    catch (BusinessException e) {
      // Both engine failures and read failures reach the caller as ArchitectureException, carrying
      // only the original message.
      throw new ArchitectureException(e.getMessage());
    }
    finally {
      // The stream is closed in finally so that it is also released when reading fails; a failure
      // while closing is ignored and the size already found is kept.
      if (contenido != null) {
        try {
          contenido.close();
        }
        catch (IOException e) {
          // el error al cerrar el flujo no afecta al tamanho obtenido
        }
      }
    }
  }

  /**
   * {@inheritDoc}
   *
   * @see es.pelvovio.plataforma.service.documentacion.IDocumento#getTipoDocumento()
   */
  public ITipoDocumento getTipoDocumento() {
    // A new wrapper is built on each call; it receives the same context, so its own engine
    // requests use the same user, system and service.
    return new TipoDocumentoTrewa(documento.getTIPODOC(), this.sistema, this.usuario, this.getIDServicio());
  }

  /**
   * {@inheritDoc}
   *
   * @see es.pelvovio.plataforma.service.documentacion.IDocumento#getInstanciaEnMotorTramitacion()
   */
  public Object getInstanciaEnMotorTramitacion() {
    return this.documento;
  }

  /**
   * Sirve para obtener observaciones del documento.
   *
   * @see es.pelvovio.plataforma.service.documentacion.
   * IDocumento#getObservaciones()
   */
  public String getObservaciones() {
    return this.documento.getOBSERVACIONES();
  }

   /**
   * Sirve para poner observaciones al documento.
   *
   * @see es.pelvovio.plataforma.service.documentacion.
   * IDocumento#setObservaciones(String)
   */
  public void setObservaciones(String observaciones) {
    this.documento.setOBSERVACIONES(observaciones);
  }

  /**
   * {@inheritDoc}
   *
   * @see es.pelvovio.plataforma.service.documentacion.
   *  IDocumento#getNombreUsuarioCreador()
   */
  public String getNombreUsuarioCreador() {
    return this.documento.getUSUARIO();
  }

  /**
   * {@inheritDoc}
   *
   * @see es.pelvovio.plataforma.service.documentacion.
   *  IDocumento#getRefDocumento()
   */
  public String getRefDocumento(){
    // The engine key is turned into text; getRegistroDocumento turns that text back into a TpoPK
    // for the registry lookup.
    return this.documento.getREFDOCEXP().toString();
  }

  /**
   *
   * @see es.pelvovio.plataforma.service.documentacion.
   *  IDocumento#getVersion()
   */
  public String getVersion(){
    return this.documento.getVERSION ();
  }

/**
 * {@inheritDoc}
 *
 * @see es.pelvovio.plataforma.service.documentacion.
 *  IDocumento#getFirmaDig()
 */
  public String getFirmaDig(){
    // Only the exact code "S" gives "SI"; any other value, null included, gives "NO".
    String result=null;
    if("S".equals(documento.getFIRMADIG()))
      result="SI";
    else{
      result="NO";
    }
    return result;
  }


 /**
 * {@inheritDoc}
 *
 * @see es.pelvovio.plataforma.service.documentacion.
 *  IDocumento#getEstado()
 */
  public String getEstado(){
    return this.documento.getESTADO();
  }

/**
 * {@inheritDoc}
 *
 * @see es.pelvovio.plataforma.service.documentacion.
 *  IDocumento#getNombreFichero()
 */
  public String getNombreFichero(){
    return this.documento.getNOMBREFICHERO();
  }

 /**
 * {@inheritDoc}
 *
 * @see es.pelvovio.plataforma.service.documentacion.
 *  IDocumento#getUsuario()
 */
 public String getUsuario(){
   return this.documento.getUSUARIO();
 }

   /**
 * {@inheritDoc}
 *
 * @see es.pelvovio.plataforma.service.documentacion.
 *  IDocumento#getNombreEstado()
 */
  public String getNombreEstado(){
    // Translates the one-letter state from getEstado into its name, for example "F" to "FIRMADO".
    // A null state or any letter outside T, R, E, F, D and V gives null.
    String result=null;
    String estado = this.getEstado();
    if("T".equals(estado)){
      result = "TERMINADO";
    }else if("R".equals(estado)){
      result = "EN REALIZACIÓN";
    }else if("E".equals(estado)){
      result = "PENDIENTE DE FIRMA";
    }else if("F".equals(estado)){
      result = "FIRMADO";
    }else if("D".equals(estado)){
      result = "DESCARTADO";
    }else if("V".equals(estado)){
      result = "VERSIONADO";
    }
    return result;
  }

  /**
  * {@inheritDoc}
  *
  * @see es.pelvovio.plataforma.service.documentacion.
  *  IDocumento#getModoGen()
  */
   public String getModoGen(){
     return this.documento.getMODOGEN();
   }

  /**
  * {@inheritDoc}
  *
  * @see es.pelvovio.plataforma.service.documentacion.
  *  IDocumento#getFase()
  */
   public IFase getFase(){
     IFase fase=null;
     try {
	   // A phase is built only when the engine returns exactly one row. No rows, several rows or
	   // an engine error all give null.
	   TrFase[] datosFase = this.getApiUI().obtenerDatosFase(this.documento.getREFFASE(), null,null);
       if(datosFase!=null && datosFase.length==1){
         fase = new FaseTrewa(datosFase[0],this.sistema, this.usuario, this.idServicio);
       }
     }
     catch (TrException e) {
       // si no se pueden obtener los datos de la fase se devuelve null
       fase = null;
     }
     return fase;
   }

    /**
  * {@inheritDoc}
  *
  * @see es.pelvovio.plataforma.service.documentacion.
  *  IDocumento#getFaseActual()
  */
    public IFaseActual getFaseActual(){
      // No engine call happens here; the wrapper receives the phase reference as text and does any
      // lookups itself.
      return new FaseActualTrewa(this.documento.getREFEXPXFAS().toString(), this.sistema, this.usuario, this.idServicio);
    }

      /**
  * {@inheritDoc}
  *
  * @see es.pelvovio.plataforma.service.documentacion.
  *  IDocumento#getDescripcionTipoDocumento()
  */
      public String getDescripcionTipoDocumento(){
        return this.documento.getTIPODOC().getDESCRIPCION();
      }

    /**
  * {@inheritDoc}
  *
  * @see es.pelvovio.plataforma.service.documentacion.
  *  IDocumento#getEntradaSalida()
  */
        public String getEntradaSalida(){
          // getTipoDocumento gives a TipoDocumentoTrewa, whose getEntradaSalida already returns
          // ENTRADA, SALIDA or ENTRADASALIDA. Both the word and the one-letter code are checked,
          // and anything else falls to ENTRADASALIDA.
          String es = this.getTipoDocumento().getEntradaSalida();
          String result;
          if("E".equals(es) || "ENTRADA".equals(es)){
            result="ENTRADA";
          }else if("S".equals(es) || "SALIDA".equals(es)){
            result="SALIDA";
          }else{
            result="ENTRADASALIDA";
          }
          return result;
        }

        /**
         * Obtener el Hash o el Código de Firma del documento.
         * @return
         */
        public String getCodPeticionFirma(){
                // Asks the engine for the document's signatures. When that fails, the error is
                // printed and null is returned.
                TrFirmaDocumentoExpediente[] firmas = null;
        		try {
    				firmas = this.getApiUI().obtenerFirmasDocumento(this.documento.getREFDOCEXP(),null,null);
    			} catch (TrException e) {
    				e.printStackTrace();
    			}


                if(firmas!=null){
                    String res = null;
                    // Only the first signature is read: its HASH is used when present and
                    // non-empty, otherwise its TXTFDO text.
                    if(firmas[0].getHASH()!= null && !"".equals(firmas[0].getHASH())){
                        res = firmas[0].getHASH();
                    }else{
                        res = firmas[0].getTXTFDO();
                    }
                	return res;
                }else{
                	return null;
                }
        }

        /**
         * Returns the EDITABLE value of the first signature the engine lists, or null when the
         * engine request fails.
         */
        public String getTipoPieFirma(){
            TrFirmaDocumentoExpediente[] firmas = null;
    		try {
				firmas = this.getApiUI().obtenerFirmasDocumento(this.documento.getREFDOCEXP(),null,null);
			} catch (TrException e) {
				e.printStackTrace();
			}


            if(firmas!=null){
            	return firmas[0].getEDITABLE();
            }else{
            	return null;
            }
        }

         /**
       * {@inheritDoc}
       *
       * @see es.pelvovio.plataforma.service.documentacion.
       *  IDocumento#getCodigoHash()
       */
        public String getCodigoHash(){
          return this.documento.getCODHASH();
        }

     /**
       * {@inheritDoc}
       *
       * @see es.pelvovio.plataforma.service.documentacion.
       *  IDocumento#getFechaFirma()
       */
        public String getFechaFirma(){
          String strFecha = null;
          Timestamp fechaFirma = this.documento.getFECHAFIRMA();
          if (fechaFirma != null){
            // Only the day is kept, formatted with the pattern dd/MM/yyyy; an unsigned document,
            // with no signature date, gives null.
            strFecha = FechaUtils.timeStampToString(fechaFirma, "dd/MM/yyyy");
          }
          return strFecha;
        }

   /**
    * {@inheritDoc}
    *
    * @see es.pelvovio.plataforma.service.documentacion.
    *  IDocumento#getRegistroDocumento()
    */
        public IRegistroDocumento getRegistroDocumento(){
          // Passing null makes the overload use this object's own getApiUI.
          return this.getRegistroDocumento(null);
        }

   /**
    * {@inheritDoc}
    *
    * @see es.pelvovio.plataforma.service.documentacion.
    *  IDocumento#getRegistroDocumento(TrAPIUI)
    */
        public IRegistroDocumento getRegistroDocumento(TrAPIUI apiUI){
          try{
            TrRegistroDocumento registroDoc =null;
            // An API passed in by the caller takes precedence, so the lookup can run through that
            // caller's own engine access.
            if(apiUI!=null){
              registroDoc = apiUI.obtenerDatosRegistroDocumento(new TpoPK(this.getRefDocumento()));
            }else{
              registroDoc = this.getApiUI().obtenerDatosRegistroDocumento(new TpoPK(this.getRefDocumento()));
            }

            // On an engine error the exception is printed and the method ends with null instead of
            // a registry wrapper.
            return new RegistroDocumentoTrewa(registroDoc);
            }catch(TrException e){
              e.printStackTrace();
            }
          return null;
        }

        /**
         * {@inheritDoc}
         *
         * @see es.pelvovio.plataforma.service.documentacion.
         *  IDocumento#setCodigoHash(String)
         */
        public void setCodigoHash(String codigoHash){
          // The hash is only written into the wrapped object, and nothing in this method sends it
          // to the engine. With no wrapped object the call does nothing.
          if(documento!=null){
            this.documento.setCODHASH(codigoHash);
          }
        }

         /**
         * {@inheritDoc}
         *
         * @see es.pelvovio.plataforma.service.documentacion.
         *  IDocumento#setFechaFirma(Timestamp)
         */
        public void setFechaFirma(Timestamp fechaFirma){
          if(documento!=null){
            this.documento.setFECHAFIRMA(fechaFirma);
          }
        }

         /**
         * {@inheritDoc}
         *
         * @see es.pelvovio.plataforma.service.documentacion.
         *  IDocumento#getFechaFin()
         */
        public String getFechaFin(){
          String strFecha = null;
          Timestamp fechaFin = this.documento.getFECHAFIN();
          if (fechaFin != null){
            strFecha = FechaUtils.timeStampToString(fechaFin, "dd/MM/yyyy");
          }
          return strFecha;
        }

         /**
       * {@inheritDoc}
       *
       * @see es.pelvovio.plataforma.service.documentacion.
       *  IDocumento#setFechaFin(Timestamp)
       */
        public void setFechaFin(Timestamp fechaFin){
          if(documento!=null){
            this.documento.setFECHAFIN(fechaFin);
          }
        }


        /**
       * {@inheritDoc}
       *
       * Se obtiene por reflexion; si no esta disponible se devuelve "G".
       *
       * @see es.pelvovio.plataforma.service.documentacion.
       *  IDocumento#getClaseDoc()
       */
        public String getClaseDoc() {

        	// "G" is the default, returned when the engine object has no getCLASEDOC method or
        	// calling it fails. The method is found by name at run time, so this class still
        	// compiles and runs against document types that lack it; a getter that returns null
        	// gives null.
        	String claseDocumento = "G";

        	try {
    			Method claseDoc = documento.getClass().getMethod("getCLASEDOC");
    			claseDocumento = (String) claseDoc.invoke(this.documento);
    		} catch (SecurityException e) {
    			e.printStackTrace();
    		} catch (NoSuchMethodException e) {
    			e.printStackTrace();
    		} catch (IllegalArgumentException e) {
    			e.printStackTrace();
    		} catch (IllegalAccessException e) {
    			e.printStackTrace();
    		} catch (InvocationTargetException e) {
    			e.printStackTrace();
    		}

    		return claseDocumento;
        }


       /**
     * {@inheritDoc}
     *
     * @see
	 *      es.pelvovio.plataforma.service.documentacion.
	 *      IDocumento#getFormato()
     */
	public String getFormato() {
		return this.documento.getFORMATO();
	}

}
