package es.pelvovio.plataforma.busqueda;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.busqueda.IExtractorInformacion;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IInteresadoExpediente;
import es.pelvovio.plataforma.utils.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import lius.config.LiusConfig;
import lius.config.LiusConfigBuilder;
import lius.index.Indexer;
import lius.index.IndexerFactory;

import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

/**
 * This builds the field map that the search index stores for one expediente, keyed by the public
 * field-name constants above. It also extracts plain text from attached documents.
 */
public class ExtractorInformacionTrewa implements IExtractorInformacion{

	/**
	 * Nombre del campo del documento lucene que contiene el código del expediente.
	 */
	public static final String ID_DOCUMENTO_EXPEDIENTE_FIELD = "id";
	
	/**
	 * Nombre del campo del documento lucene que contiene la referencia del expediente.
	 */
	public static final String REF_EXPEDIENTE_FIELD = "refExp";
	
	/**
	 * Nombre del campo del documento lucene que contiene el número del expediente.
	 */
	public static final String NUMERO_EXPEDIENTE_FIELD = "numeroExp";
	
	/**
	 * Nombre del campo del documento lucene que contiene el título del expediente.
	 */
	public static final String TITULO_EXPEDIENTE_FIELD = "tituloExp";
	
	/**
	 * Nombre del campo del documento lucene que contiene la descripción de la fase del 
	 * expediente.
	 */
	public static final String DESC_FASE_EXPEDIENTE_FIELD = "faseExp";
	
	/**
	 * Nombre del campo del documento lucene que contiene la referencia de la fase del 
	 * expediente.
	 */
	public static final String FASE_EXPEDIENTE_FIELD = "refFaseExp";	
	
	/**
	 * Nombre del campo del documento lucene que contiene el procedimiento del expediente.
	 */
	public static final String PROCEDIMIENTO_EXPEDIENTE_FIELD = "procedimientoExp";
	
	/**
	 * Nombre del campo del documento lucene que contiene la unidad organica del usuario
	 * que realiza la búsqueda.
	 */
	public static final String UNIDAD_ORG_USUARIO_FIELD = "unidadOrg";
	
	/**
	 * Nombre del campo del documento lucene que contiene el identificador del 
	 * procedimiento.
	 */
	public static final String PROCEDIMIENTO_ID_FIELD = "procedimientoId"; 
	
	/**
	 * Nombre del campo del documento lucene que contiene la referencia de la fase del 
	 * expediente.
	 */
	public static final String FASE_ID_FIELD = "fase";	
	
	/**
	 * Tipo del expediente.
	 */
	public static final String TIPO_EXPEDIENTE_FIELD = "tipoExp";
	
	/**
	 * Otros datos del expediente.
	 */
	public static final String OTROS_DATOS_EXPEDIENTE_FIELD = "otrosDatosExpediente";
	
	/**
	 * Usuarios asignados a la fase del procedimiento del expediente.
	 */
	public static final String USUARIOS_EXPEDIENTE_FIELD = "usuariosExp";
	
	/**
	 * Observaciones generales que muestra el título del expediente.
	 */
	public static final String OBSERVACIONES_EXPEDIENTE_FIELD = "observacionesExp";
	
	/**
	 * Fecha de alta del expediente.
	 */
	public static final String FECHA_ALTA_EXPEDIENTE_FIELD = "fechaAltaExp";
	
	/**
	 * Indica si el expediente ha sido archivado.
	 */
	public static final String EXPEDIENTE_ARCHIVADO_FIELD = "archivadoExp";
	
	/**
	 * Sistema en el que se ha dado de alta el expediente.
	 */
	public static final String EXPEDIENTE_SISTEMA_FIELD = "sistema";
	
	/**
	 * Sufijo que se añade a la ruta del documento en el campo Field.
	 */
	public static final String DOCUMENTO_ADJUNTO_FIELD_SUFFIX = "_adjunto";
	
	/**
	 * Prefijo que se añade a la ruta del documento en el campo Field.
	 */
	private static final String DOCUMENTO_ADJUNTO_FIELD_PREFIX = "doc_";
	
	/**
	 * Mime de la imagen de un documento
	 */
	private static final String MIME_IMAGE_GIF = "image/gif";
	
	/**
	 * Mime de la imagen de un documento
	 */
	private static final String MIME_IMAGE_JPEG = "image/jpeg";
	
	/**
	 * Mime binario genérico de un documento
	 */
	private static final String MIME_OCTET_STREAM = "application/octet-stream";
	
	/**
	 * Fichero de configuración de LIUS.
	 */
	private static final String LIUS_CONFIG = File.separator + "liusConfig.xml";
	
	/**
	 * Prefijo del campo que mantiene los usuarios asignados al expediente
	 */
	public static final String USUARIO_ASIGNADO_FIELD_PREFIX = "usuario_";
	
	/**
	 * Sufijo del campo que mantiene los usuarios asignados al expediente
	 */
	public static final String  USUARIO_ASIGNADO_FIELD_SUFFIX = "_asignado";
	
	/**
	 * Prefijo del campo que mantiene los interesados asociados al expediente
	 */
	public static final String INTERESADO_FIELD_PREFIX = "exp_";
	
	/**
	 * Sufijo del campo que mantiene los interesados asociados al expediente
	 */
	public static final String INTERESADO_FIELD_SUFFIX = "_interesado";
	
	@Override
	public Map<String, Object> extraerInformacion(IExpediente expediente, String path)
		throws BusinessException, ArchitectureException{
		
		// Each helper returns its own map and the results are merged into one. The keys are
		// distinct constants or numbered prefixes, so no entry replaces another.
		Map<String, Object> result = new HashMap<String, Object>();
		result.putAll(informacionIdExpediente(expediente));
		result.putAll(informacionNumeroExpediente(expediente));
		result.putAll(informacionRefExpediente(expediente));
		result.putAll(informacionTitulo(expediente));
		result.putAll(informacionFaseActual(expediente));
		result.putAll(informacionReferenciaFaseActual(expediente));
		result.putAll(informacionProcedimiento(expediente));
		result.putAll(informacionOtrosDatosExpedientes(expediente));
		result.putAll(informacionIdProcedimiento(expediente));
		result.putAll(informacionFase(expediente));
		result.putAll(informacionUnidadOrganizativa(expediente));
		result.putAll(informacionUsuariosAsignados(expediente));
		result.putAll(informacionObservaciones(expediente));
		result.putAll(informacionAltaExpediente(expediente));
		result.putAll(informacionArchivado(expediente));
		result.putAll(informacionSistema(expediente));
		result.putAll(informacionInteresados(expediente));

		return result;
	}
	
	/**
	 * Recupera los datos ID del expediente y asigna la información al mapa de
	 * salida, siendo esta el id.
	 * 
	 * @param expediente
	 *            Expediente con toda su información.
	 * @return Mapa con la información necesaria del expediente.
	 */
	private Map<String, Object> informacionIdExpediente(IExpediente expediente) {
		// The "id" field holds the número de expediente, the same value stored under numeroExp.
		return creaInformacionCampoSimple(ID_DOCUMENTO_EXPEDIENTE_FIELD,
				expediente.getNumeroExpediente());
	}

	/**
	 * Recupera los datos del expediente y asigna la información al mapa de
	 * salida, siendo esta el número de expediente.
	 * 
	 * @param expediente
	 *            Expediente con toda su información.
	 * @return Mapa con la información necesaria del expediente.
	 */
	private Map<String, Object> informacionNumeroExpediente(IExpediente expediente) {
		return creaInformacionCampoSimple(NUMERO_EXPEDIENTE_FIELD,
				expediente.getNumeroExpediente());
	}

	/**
	 * Recupera la referencia del expediente y asigna la información al mapa de
	 * salida.
	 * 
	 * @param expediente
	 *            Expediente con toda su información.
	 * @return Mapa con la información necesaria del expediente.
	 */
	private Map<String, Object> informacionRefExpediente(IExpediente expediente) {
		return creaInformacionCampoSimple(REF_EXPEDIENTE_FIELD,
				expediente.getRefExpediente());
	}
	
	/**
	 * Recupera el título del expediente y asigna la información al mapa de
	 * salida.
	 * 
	 * @param expediente
	 *            Expediente con toda su información.
	 * @return Mapa con la información necesaria del expediente.
	 */
	private Map<String, Object> informacionTitulo(IExpediente expediente) {
		return creaInformacionCampoSimple(TITULO_EXPEDIENTE_FIELD,
				expediente.getTitulo());
	}
	
	/**
	 * Recupera la descripción de la fase actual del expediente y asigna la información al mapa de
	 * salida.
	 * 
	 * @param expediente
	 *            Expediente con toda su información.
	 * @return Mapa con la información necesaria del expediente.
	 * @throws BusinessException 
	 */
	private Map<String, Object> informacionFaseActual(IExpediente expediente) 
			throws BusinessException {
		return creaInformacionCampoSimple(DESC_FASE_EXPEDIENTE_FIELD, expediente.getDescripcionFaseActual());
	}
	
	/**
	 * Recupera la referencia de fase actual del expediente y asigna la información al 
	 * mapa de salida.
	 * 
	 * @param expediente
	 *            Expediente con toda su información.
	 * @return Mapa con la información necesaria del expediente.
	 * @throws BusinessException 
	 */
	private Map<String, Object> informacionReferenciaFaseActual(IExpediente expediente) 
			throws BusinessException {
		return creaInformacionCampoSimple(FASE_EXPEDIENTE_FIELD, expediente.getReferenciaFaseActual());
	}
	
	/**
	 * Recupera la descripción del procedimiento del expediente y asigna la información al mapa de
	 * salida.
	 * 
	 * @param expediente
	 *            Expediente con toda su información.
	 * @return Mapa con la información necesaria del expediente.
	 * @throws BusinessException 
	 */
	private Map<String, Object> informacionProcedimiento(IExpediente expediente) 
			throws BusinessException {
		// The expediente must have a procedimiento. A null one makes the whole extraction throw
		// NullPointerException.
		return creaInformacionCampoSimple(PROCEDIMIENTO_EXPEDIENTE_FIELD, expediente.getProcedimiento().getDescripcion());
	}
	
	/**
	 * Recupera la referencia del procedimiento del expediente y asigna la información al mapa de
	 * salida.
	 * 
	 * @param expediente
	 *            Expediente con toda su información.
	 * @return Mapa con la información necesaria del expediente.
	 * @throws BusinessException 
	 */
	private Map<String, Object> informacionIdProcedimiento(IExpediente expediente) 
			throws BusinessException {
		return creaInformacionCampoSimple(PROCEDIMIENTO_ID_FIELD, expediente.getProcedimiento().getRefProcedimiento());
	}
	
	/**
	 * Recupera la fase del procedimiento del expediente y asigna la información al mapa 
	 * de salida.
	 * 
	 * @param expediente
	 *            Expediente con toda su información.
	 * @return Mapa con la información necesaria del expediente.
	 * @throws BusinessException 
	 */
	private Map<String, Object> informacionFase(IExpediente expediente) 
			throws BusinessException {
		// It stores the same getReferenciaFaseActual value as refFaseExp, under the key "fase".
		return creaInformacionCampoSimple(FASE_ID_FIELD, expediente.getReferenciaFaseActual());
	}
	
	/**
	 * Recupera la unidad orgánica del expediente y asigna la información al mapa 
	 * de salida. 
	 * 
	 * @param expediente
	 *            Expediente con toda su información.
	 * @return Mapa con la información necesaria del expediente.
	 */
	private Map<String, Object> informacionUnidadOrganizativa(IExpediente expediente){
		// The unit reference is wrapped between "UO" markers, so reference 123 becomes "UO123UO".
		// A missing unit or reference is stored as "UO-1UO", so this key is always present.
		if (expediente.getUnidadOrganica()!= null && 
				expediente.getUnidadOrganica().getRefOrganismo() != null)
			return creaInformacionCampoSimple(UNIDAD_ORG_USUARIO_FIELD, "UO" + 
				expediente.getUnidadOrganica().getRefOrganismo() + "UO");
		else 
			return creaInformacionCampoSimple(UNIDAD_ORG_USUARIO_FIELD, "UO-1UO");
	}
	
	/**
	 * Recupera las observaciones del expediente que se muestran en el título y asigna 
	 * la información al mapa de salida.
	 * 
	 * @param expediente
	 * 				Expediente con toda su información.
	 * @return Mapa con la información necesaria del expediente.
	 */
	private Map<String, Object> informacionObservaciones(IExpediente expediente)  {
		return creaInformacionCampoSimple(OBSERVACIONES_EXPEDIENTE_FIELD, expediente.getObservaciones());
	}
	
	/**
	 * Recupera la fecha de alta del expediente y asigna la información al mapa 
	 * de salida.
	 * 
	 * @param expediente
	 *            Expediente con toda su información.
	 * @return Mapa con la información necesaria del expediente.
	 */
	private Map<String, Object> informacionAltaExpediente(IExpediente expediente)  {
		// A new formatter is built on each call because SimpleDateFormat keeps mutable state. The
		// GMT zone makes the literal 'Z' true: 10:00 at UTC+1 is written as 09:00:00Z.
		SimpleDateFormat dateFormatUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		dateFormatUTC.setTimeZone(TimeZone.getTimeZone("GMT"));
		return creaInformacionCampoSimple(FECHA_ALTA_EXPEDIENTE_FIELD, 
				dateFormatUTC.format(expediente.getFechaCreacion()));
	}
	
	/**
	 * Indica si el expediente ha sido archivado.
	 * 
	 * @param expediente
	 *            Expediente con toda su información.
	 * @return Mapa con la información necesaria del expediente.
	 */
	private Map<String, Object> informacionArchivado(IExpediente expediente) {
		
		// The flag goes into the map as a boxed Boolean, not as text.
		return creaInformacionCampoSimple(EXPEDIENTE_ARCHIVADO_FIELD, 
				expediente.esExpedienteArchivado());
	}
	
	/**
	 * Recupera el código del sistema, en el cual se ha dado de alta el expediente y 
	 * asigna la información al mapa de salida.
	 * 
	 * @param expediente
	 *            Expediente con toda su información.
	 * @return Mapa con la información necesaria del expediente.
	 */
	private Map<String, Object> informacionSistema(IExpediente expediente) {
		
		// getSistema() must not be null for the extraction to complete.
		return creaInformacionCampoSimple(EXPEDIENTE_SISTEMA_FIELD, 
				expediente.getSistema().getCodigo());
	}
	
	/**
	 * Crea de forma simple la información de un campo, creando la clave con el valor de clave, y
	 * con el valor proporcionado en el parámetro valor, creando el mapa.
	 * 
	 * @param clave
	 *            Clave para acceder al campo del mapa.
	 * @param valor
	 *            Valor del campo
	 * @return Mapa con los datos de entrada.
	 */
	private Map<String, Object> creaInformacionCampoSimple(String clave, Object valor) {
		// Each call returns a new single-entry map that the caller merges with putAll.
		Map<String, Object> result = new HashMap<String, Object>();
		result.put(clave, valor);
		return result;
	}

	/**
	 * This extracts plain text from an attached document with LIUS. The configuration is read from
	 * liusConfig.xml under realPath, in the WEB-INF and classes folders.
	 */
	public String obtieneContenidoEntrada(InputStream input, String mimeType, String realPath) {
		
		String texto = new String();
		StringBuilder realPathLiusConfig = new StringBuilder(realPath);
		realPathLiusConfig.append(FileUtils.RUTAWEBINF);
		realPathLiusConfig.append(FileUtils.RUTACLASSES);
		realPathLiusConfig.append(LIUS_CONFIG);
		
		LiusConfig lc = LiusConfigBuilder.getSingletonInstance()
			.getLiusConfig(realPathLiusConfig.toString());
		
		// A MIME type with no matching indexer yields null here, and the text stays empty.
		Indexer indexer = IndexerFactory.getIndexer(input, mimeType, lc); 
		
		try{
			if (indexer != null)
				texto = indexer.getContent();
		}catch (NullPointerException nullEx) {
			// A NullPointerException raised while reading the content is turned into empty text,
			// so the caller gets no exception.
			texto = "";
		}
		
		return texto;
	}
	
	/**
	 * Keys are numbered from 1 in the collection's iteration order, e.g. usuario_1_asignado,
	 * usuario_2_asignado. getUsuariosAsignados must not return null. An empty collection adds no
	 * keys.
	 */
	private Map<String, Object> informacionUsuariosAsignados(IExpediente expediente) throws BusinessException {
		Map<String, Object> result = new HashMap<String, Object>();
		Collection<String> usuarios = expediente.getUsuariosAsignados();
		int i = 1;
		if (usuarios.size() > 0){
			for (String usuario : usuarios) {
				result.put((USUARIO_ASIGNADO_FIELD_PREFIX+i+USUARIO_ASIGNADO_FIELD_SUFFIX), usuario);
				i++;
			}
		}
		
		return result;
	}
	
	/**
	 * Keys are numbered from 0, e.g. exp_0_interesado, unlike the users, which start at 1. A null
	 * or empty list adds no keys.
	 */
	private Map<String, Object> informacionInteresados(IExpediente expediente) throws BusinessException {
		
		Map<String, Object> result = new HashMap<String, Object>();
		StringBuilder strInteresado;
				
		List<IInteresadoExpediente> listaInteresados = obtenerInteresadosExpediente(expediente);
		if (listaInteresados !=null && listaInteresados.size()>0) {
			int i = 0;
			for (IInteresadoExpediente intExp : listaInteresados) {
				strInteresado = new StringBuilder ();
				String numIdentificadorEmp = intExp.getIdentificadorEmp();
				
				// An identificadorEmp that is null or empty marks a natural person, stored as
				// "nombre apellido1 apellido2 identificador"; any other value marks a company,
				// stored as "razonSocial identificadorEmp". StringBuilder(String) throws on null,
				// so getNombre (person) or getRazonSocial (company) must not be null. The appended
				// parts that follow become the text "null" when missing.
				if (numIdentificadorEmp !=null && numIdentificadorEmp.equals("")) {
					strInteresado = new StringBuilder (intExp.getNombre());
					strInteresado.append(" ");
					strInteresado.append(intExp.getApellido1());
					strInteresado.append(" ");
					strInteresado.append(intExp.getApellido2());
					strInteresado.append(" ");
					strInteresado.append(intExp.getIdentificador());
				} else if (numIdentificadorEmp == null){
					strInteresado = new StringBuilder (intExp.getNombre());
					strInteresado.append(" ");
					strInteresado.append(intExp.getApellido1());
					strInteresado.append(" ");
					strInteresado.append(intExp.getApellido2());
					strInteresado.append(" ");
					strInteresado.append(intExp.getIdentificador());
				} else {
					strInteresado = new StringBuilder (intExp.getRazonSocial());
					strInteresado.append(" ");
					strInteresado.append(numIdentificadorEmp);
				}
				
				result.put(INTERESADO_FIELD_PREFIX+i+INTERESADO_FIELD_SUFFIX, strInteresado.toString());
				i++;
			}
		}
		return result;
	}

	/**
	 * Recupera otros datos del expediente y asigna la información al mapa 
	 * de salida.
	 * 
	 * @param expediente
	 *            Expediente con toda su información.
	 * @return Mapa con la información necesaria del expediente.
	 */
	private Map<String, Object> informacionOtrosDatosExpedientes(IExpediente expediente) {
		return creaInformacionCampoSimple(OTROS_DATOS_EXPEDIENTE_FIELD, expediente.getOtrosDatos());
	}
	
	/**
	 * The service is fetched by bean name from the current Spring web context on every call.
	 * Outside a running web application that context is null and this throws NullPointerException.
	 */
	private List<IInteresadoExpediente> obtenerInteresadosExpediente(IExpediente expediente) throws BusinessException {

		WebApplicationContext contexto = ContextLoader.getCurrentWebApplicationContext();
		IGestionInteresadosService gestionInteresados = (IGestionInteresadosService) contexto
				.getBean("gestionInteresadosService");
		
		List<IInteresadoExpediente> listaInteresados = null;
		try {
			listaInteresados = gestionInteresados.obtenerInteresadosExpediente(expediente, 
					null, null);
		} catch (BusinessException e) {
			// The BusinessException is passed on to the caller, so the expediente is not indexed
			// without its interesados.
			e.printStackTrace();
			throw e;
		}
	
		return listaInteresados;
	}
}
