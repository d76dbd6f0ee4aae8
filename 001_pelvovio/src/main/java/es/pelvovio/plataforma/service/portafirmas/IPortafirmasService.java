package es.pelvovio.plataforma.service.portafirmas;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.usuarios.IEmpleado;
import es.pelvovio.plataforma.service.usuarios.IFirmante;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import trewa.bd.trapi.tpo.TrParametro;
import trewa.bd.trapi.trapiui.tpo.TrVariable;

/**
 * Portafirmas integration. firmarDocumento has three overloads: the deprecated one takes only the
 * document id, and the others add the Portafirmas user and password, and optionally a profile.
 * enviarDocumentoExpediente takes fourteen positional arguments, many sharing a type (String,
 * boolean, Timestamp). Swapping neighbours such as Urgencia and Copia, or FechaInicio and
 * FechaFin, still compiles, so check the order against the parameter list when calling.
 * coincideFirmantes compares values of two different types, IFirmante and IEmpleado, so it cannot
 * rely on plain equals. obtenerVariables lacks the public modifier, which inside an interface
 * makes no difference.
 */
public interface IPortafirmasService extends IConfigurableService
{
	/**
	 * 
	 * Obtiene los tipos de documentos soportados por el portafirmas, en formato CLAVE+VALOR
	 * @return Mapa de clave-valor los tipos de documentos en el Portafirmas
	 * @throws BusinessException
	 */
	public Map<String, String> obtenerTiposDocumentos() throws BusinessException;
	
	/**
	 * Comprueba si el firmante voluntario es el mismo que el firmante aprobado.
	 * @param firmanteAprobado
	 * @param firmanteFirmaDocumento
	 * @return TRUE si son el mismo usuario, sin importar NIF, Nombre, etc.
	 * 		FALSE en otro caso
	 */
	public boolean coincideFirmantes(final IFirmante firmanteAprobado, final IEmpleado firmanteFirmaDocumento);
	
	/**
	 * @param pDocId Id (clave) del documento a firmar.
	 * @throws BusinessException
	 * @deprecated Considerar usar (String, String, String)
	 */
	@Deprecated
	public void firmarDocumento (final String pDocId) throws BusinessException;

	/**
	 * @param pDocId Id (clave) del documento a firmar.
	 * @param User usuario del Portafirmas.
	 * @param Password
	 * @throws BusinessException
	 */
	public void firmarDocumento (final String pDocId, String User, String Password) throws BusinessException;

	/**
	 * @param pDocId Id (clave) del documento a firmar.
	 * @param User usuario del Portafirmas.
	 * @param Password
	 * @param Perfil perfil del usuario en el Portafirmas
	 * @throws BusinessException
	 */
	public void firmarDocumento (final String pDocId, String User, String Password, String Perfil) throws BusinessException;

	/**
	 * @param documentoAFirmar Documento a incluir en la ruta del Portafirmas.
	 * @param idExpediente Expediente al que pertenece el documento.
	 * @param asunto Asunto/descripción de la ruta.
	 * @param Urgencia Indica si el documento es urgente.
	 * @param Copia Indica si debe vincularse una copia del documento al expediente en el GGAE.
	 * @param firmantes Person and group actors asociados al flujo.
	 * @param FechaInicio Fecha a partir de la cual se puede firmar el documento.
	 * @param FechaFin Fecha hasta la cual se puede firmar el documento en la ruta.
	 * @param TipoDocumento
	 * @param motivoRechazo
	 * @param observaciones
	 * @param Usuario
	 * @param pNumExped
	 * @param Perfil
	 * @throws BusinessException
	 */
	public void enviarDocumentoExpediente (IDocumento documentoAFirmar, String idExpediente, String asunto, boolean Urgencia, boolean Copia, String[] firmantes, Timestamp FechaInicio, Timestamp FechaFin, String TipoDocumento, String motivoRechazo, String observaciones, String Usuario, BigDecimal pNumExped, String Perfil) throws BusinessException;
	

	/**
	 * Devuelve todas las variables que están guardadas en el portafirmas.
	 * 
	 * @param exclusiones opcional, podemos ignorar ciertos nombres de variables
	 * 
	 * @return una lista de variables, una por cada variable, pero
	 * que podría tener varios valores de parámetro.
	 */
	List<TrVariable> obtenerVariables(List<String> exclusiones);
	
	/**
	 * Devuelve todos los parámetros persistidos para la variable
	 * 
	 * @param variable la variable en la que buscar los parámetros
	 * @return una lista de la variable con nombre, descripcion y clase,
	 * pero sin referncia a la/s variable/s a la/s que pertenecen
	 */
	public List<TrParametro> obtenerParametrosPorVariable(final TrVariable variable);
}
