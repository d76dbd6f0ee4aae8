package es.pelvovio.plataforma.service.documentacion;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumento;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.tramitacion.ITipoDocumento;
import es.pelvovio.plataforma.visibilidad.fase.IFase;

import java.io.InputStream;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

import trewa.bd.trapi.trapiui.TrAPIUI;

/**
 * Extends Serializable, so every implementing class must keep its instance fields serializable or
 * transient. Otherwise serializing an instance throws NotSerializableException.
 */
public interface IDocumento extends Serializable {
	
	/**
	 * Obtinene el InputStream del documento para poder leer el contenido del documento
	 * @return
	 * @throws BusinessException
	 * @throws ArchitectureException
	 */
	public InputStream getContenido() throws BusinessException, ArchitectureException;
	/**
	 * Obtiene el Mime Type del documento
	 * @return
	 * @throws BusinessException
	 */
	public String getTipoMime() throws BusinessException;
	/**
	 * Obtiene el nombre del documento
	 * @return
	 * @throws BusinessException
	 */
	public String getNombre() throws BusinessException;
	/**
	 * Obtiene la fecha de creacion del documento
	 * @return
	 */
	public Date getFechaCreacion();
	/**
	 * Obtiene las observaciones almacenadas en el flujo
	 * @return
	 */
	public String getObservaciones();
	/**
	 * Establece las observaciones del documento en el flujo
	 * @param s
	 */
	public void setObservaciones(String s);
	/**
	 * Obtiene el nombre completo del usuario creador del documento
	 * @return
	 */
	public String getNombreUsuarioCreador();
	/**
	 * Obtiene el tipo del documento
	 * @return
	 */
	public ITipoDocumento getTipoDocumento();	
	/**
	 * Obtencion del tamanho del contenido del documento.
	 * @return
	 */
	public long getSize() throws ArchitectureException;
	
	public String getRefDocumento();
	
	public String getVersion();
	
	public String getFirmaDig();
	
	public String getEstado();
	
	public String getNombreFichero();
	
	public String getUsuario();
	
	public String getNombreEstado();
	
	public String getModoGen();
	
	/**
	 * Returned as Object, so callers must cast it to the engine's own type.
	 */
	public Object getInstanciaEnMotorTramitacion();
	
	public String getDescripcionTipoDocumento();
	
	public IFase getFase();
	
	public IFaseActual getFaseActual();
	
	public String getEntradaSalida();
	
	public String getCodigoHash();
	
	/**
	 * Returned as a String while setFechaFirma takes a Timestamp, so a value read here cannot be
	 * passed straight back to the setter.
	 */
	public String getFechaFirma(); 
	
	/**********************************/
	/*****  METODOS DE SOPORTE eNI  ***/
	/**********************************/
	/**
	 * Devuelve el objeto con la información de registro del documento.
	 * @return
	 */
	IRegistroDocumento getRegistroDocumento();
	
	/**
	 * This overload reads the registration data through a TrAPIUI supplied by the caller.
	 */
	IRegistroDocumento getRegistroDocumento(TrAPIUI trapiUI);
	/**
	 * Establece el timestamp de la firma del documento
	 * @param tsFechaFirma
	 */
	public void setFechaFirma (Timestamp tsFechaFirma);
	
	/**
	 * Establece el codigo HASH
	 * @param codigoHash
	 */
	public void setCodigoHash (String codigoHash);
	
	/**
	 * Returned as a String while setFechaFin takes a Timestamp, so reading and writing need a
	 * conversion.
	 */
	public String getFechaFin();
	
	public void setFechaFin(Timestamp t);
	
	
	public String getClaseDoc();
	
	public String getFormato();
	
	public String getJndiTrewa();
	
	public void setJndiTrewa (String jndi);
}
