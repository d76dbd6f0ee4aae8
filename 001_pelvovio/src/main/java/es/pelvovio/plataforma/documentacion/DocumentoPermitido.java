package es.pelvovio.plataforma.documentacion;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.dto.ObjetoTrewa;
import es.pelvovio.plataforma.service.documentacion.IDocumentoPlantilla;
import es.pelvovio.plataforma.service.tramitacion.ITipoDocumento;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Date;

import javax.activation.MimetypesFileTypeMap;

import trewa.bd.tpo.TpoString;
import trewa.bd.trapi.trapiui.tpo.TrDocumentoPermitido;
import trewa.exception.TrException;

/**
 * Esta clase representa los documentos permitidos en un proceso de
 * tramitación.
 */
public class DocumentoPermitido
    extends ObjetoTrewa
    implements IDocumentoPlantilla, Serializable {

  private static final long serialVersionUID = -8427438560961476610L;

  private TrDocumentoPermitido documento;
  private boolean activaParaUsuario;

  private static MimetypesFileTypeMap mimeMappings;
  static {

    // obtenemos desde el ClassLoader el InputStream del fichero de
    // configuracion es/pelvovio/plataforma/tramitacion/mime.types
    StringBuilder confFilePath = new StringBuilder();
    confFilePath.append("es");
    confFilePath.append("/");
    confFilePath.append("pelvovio");
    confFilePath.append("/");
    confFilePath.append("plataforma");
    confFilePath.append("/");
    confFilePath.append("tramitacion");
    confFilePath.append("/");
    confFilePath.append("mime.types");

    // Shared by all instances and used only when the engine gives no MIME type.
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
   * This constructor leaves activaParaUsuario false. Use the other constructor or
   * setActivaParaUsuario to mark the document visible.
   */
  public DocumentoPermitido(
      TrDocumentoPermitido documento, ISistema sistema, IUsuario usuario, String idServicio) {

    this.documento = documento;
    this.sistema = sistema;
    this.usuario = usuario;
    this.idServicio = idServicio;
  }

  public DocumentoPermitido(
      TrDocumentoPermitido documento, ISistema sistema, IUsuario usuario, String idServicio, boolean activaParaUsuario) {

    this.documento = documento;
    this.sistema = sistema;
    this.usuario = usuario;
    this.idServicio = idServicio;
    this.activaParaUsuario = activaParaUsuario;
  }


  /**
   * No implementado.
   *
   * @return null.
   * @throws BusinessException
   * @throws ArchitectureException
   */
  public InputStream getContenido()
    throws BusinessException,
    ArchitectureException {
    return null;
  }

  /**
   * No implementado.
   *
   * @return null.
   */
  public Date getFechaCreacion() {
    return null;
  }

  public Object getInstanciaEnMotorTramitacion() {
    // Returns the wrapped engine object itself, so changes made through setMarca are seen by
    // whoever holds it.
    return this.documento;
  }

  /**
   * Devuelve la descripcion del documento permitido.
   *
   * @return descripcion.
   */
  public String getDescripcion() {
    return documento.getDESCRIPCION();
  }


  public ITipoDocumento getTipoDocumento() {
    return new TipoDocumentoTrewa(documento.getTIPODOC(), this.sistema, this.usuario, this.getIDServicio());
  }

  /**
   * Devuelve el tipo mime del documento; si el motor no lo indica se deduce
   * a partir de la descripcion.
   *
   * @return tipo mime.
   * @throws BusinessException
   */
  public String getTipoMime()
    throws BusinessException {
    String result = null;
    try {

      // Output holder that the engine fills with the MIME type. The name holder is passed as null
      // because the name is not needed here.
      TpoString mime = new TpoString();

      this.getApiUI().recuperarDocumentoExpediente(
          documento.getREFDOCPER(), mime, null);
      result = mime.getStrVal();

      // The fallback reads the extension from the description, since this object has no file name.
      // A description with no known extension yields the map's default type.
      if (result == null && this.getDescripcion() != null) {
        result = mimeMappings.getContentType(this.getDescripcion());
      }
      return result;

    }
    catch (TrException e) {
      // The engine error is replaced by a message key and its details are dropped.
      throw new BusinessException(
          "MENS_TREWA_0041_ERROR_OBTENIENDO_DOCUMENTOS_EXPEDIENTE");
    }
  }

  public String getMarca(){
    return documento.getETIQUETA();
  }

  public void setMarca(String marca){
     documento.setETIQUETA(marca);
  }

  public String getRefDocumentoPlantilla(){
    return documento.getREFDOCPER().toString();
  }

  public String getObligatorio(){
    return documento.getOBLIGATORIO();
  }

  /**
   * Devuelve el orden del documento permitido, o "-1" si no tiene.
   * @return orden.
   */
  public String getOrden(){
	// ORDEN may be absent. Callers that sort on this string must handle "-1".
	if(documento.getORDEN() != null){
      return documento.getORDEN().toString();
	}
	return "-1";
  }

  /**
   * Devuelve la etiqueta larga del documento permitido.
   *
   * @return nombre.
   */
  public String getNombre(){
	  return documento.getETIQLARGA();
  }

  public String getInformar(){
    return documento.getINFORMAR();
  }

/**
 * Devuelve si el documento permitido es visible o no para el usuario.
 * @return
 */
  public boolean getActivaParaUsuario() {
	return activaParaUsuario;
  }


/**
 * Indicamos si el documento permitido es visible para el usuario o no.
 * @param activaParaUsuario
 */
  public void setActivaParaUsuario(boolean activaParaUsuario) {
	this.activaParaUsuario = activaParaUsuario;
  }


  public String getClaseTipoDoc () {
	  return this.claseTipoDoc;
  }

  public void setClaseTipoDoc (String claseTipoDoc) {
	  this.claseTipoDoc = claseTipoDoc;
  }

  /**
   * Set only through setClaseTipoDoc and null until then.
   */
  private String claseTipoDoc;

}
