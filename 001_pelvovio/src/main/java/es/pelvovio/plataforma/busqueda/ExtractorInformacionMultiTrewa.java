package es.pelvovio.plataforma.busqueda;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.busqueda.IExtractorInformacionMultiTrewa;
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
 * Builds the flat field map indexed for one expediente. Fields that depend on Trewa data are read
 * through the JNDI name passed in.
 */
public class ExtractorInformacionMultiTrewa implements IExtractorInformacionMultiTrewa {

	public static final String ID_DOCUMENTO_EXPEDIENTE_FIELD = "id";
	public static final String REF_EXPEDIENTE_FIELD = "refExp";
	public static final String NUMERO_EXPEDIENTE_FIELD = "numeroExp";
	public static final String TITULO_EXPEDIENTE_FIELD = "tituloExp";
	public static final String DESC_FASE_EXPEDIENTE_FIELD = "faseExp";
	public static final String FASE_EXPEDIENTE_FIELD = "refFaseExp";
	public static final String PROCEDIMIENTO_EXPEDIENTE_FIELD = "procedimientoExp";
	public static final String UNIDAD_ORG_USUARIO_FIELD = "unidadOrg";
	public static final String PROCEDIMIENTO_ID_FIELD = "procedimientoId";
	public static final String FASE_ID_FIELD = "fase";
	public static final String TIPO_EXPEDIENTE_FIELD = "tipoExp";
	public static final String OTROS_DATOS_EXPEDIENTE_FIELD = "otrosDatosExpediente";
	public static final String USUARIOS_EXPEDIENTE_FIELD = "usuariosExp";
	public static final String OBSERVACIONES_EXPEDIENTE_FIELD = "observacionesExp";
	public static final String FECHA_ALTA_EXPEDIENTE_FIELD = "fechaAltaExp";
	public static final String EXPEDIENTE_ARCHIVADO_FIELD = "archivadoExp";
	public static final String EXPEDIENTE_SISTEMA_FIELD = "sistema";
	public static final String DOCUMENTO_ADJUNTO_FIELD_SUFFIX = "_adjunto";
	private static final String DOCUMENTO_ADJUNTO_FIELD_PREFIX = "doc_";

	
	private static final String MIME_IMAGE_GIF = "image/gif";
	private static final String MIME_IMAGE_JPEG = "image/jpeg";
	private static final String MIME_OCTET_STREAM = "application/octet-stream";
	
	private static final String LIUS_CONFIG = File.separator + "liusConfig.xml";
	
	/*
	 * Patrón que utilizaremos para el campo de los usurios que se incluirán en
	 * el documento del índice
	 */
	public static final String USUARIO_ASIGNADO_FIELD_PREFIX = "usuario_";
	public static final String USUARIO_ASIGNADO_FIELD_SUFFIX = "_asignado";
	
	/*
	 * Patrón que utilizaremos para el campo de las personas interesadas que
	 * se incluirán en el documento del índice
	 */
	public static final String INTERESADO_FIELD_PREFIX = "exp_";
	public static final String INTERESADO_FIELD_SUFFIX = "_interesado";	
	
	@Override
	public Map<String, Object> extraerInformacion(IExpediente expediente, String path, String jndiTrewa)			
			throws BusinessException, ArchitectureException {

		Map<String, Object> result = new HashMap<String, Object>();

		// Each helper returns its own single-purpose map and all are merged here. The keys are
		// distinct, so merge order does not matter now; a repeated key would keep the last value
		// merged. Some values repeat under two keys: "id" and "numeroExp" both hold the expediente
		// number, and "refFaseExp" and "fase" both hold the current phase reference.
		result.putAll(informacionIdExpediente(expediente));
		result.putAll(informacionNumeroExpediente(expediente));
		result.putAll(informacionRefExpediente(expediente));
		result.putAll(informacionTitulo(expediente));
		result.putAll(informacionFaseActual(expediente, jndiTrewa));
		result.putAll(informacionReferenciaFaseActual(expediente, jndiTrewa));
		result.putAll(informacionProcedimiento(expediente, jndiTrewa));
		result.putAll(informacionOtrosDatosExpedientes(expediente, jndiTrewa));
		result.putAll(informacionIdProcedimiento(expediente, jndiTrewa));
		result.putAll(informacionFase(expediente, jndiTrewa));
		result.putAll(informacionUnidadOrganizativa(expediente, jndiTrewa));
		result.putAll(informacionUsuariosAsignados(expediente, jndiTrewa));
		result.putAll(informacionObservaciones(expediente));
		result.putAll(informacionAltaExpediente(expediente));
		result.putAll(informacionArchivado(expediente));
		result.putAll(informacionSistema(expediente));
		result.putAll(informacionInteresados(expediente, jndiTrewa));

		return result;
	}

	
	/**
	 * The "id" field uses the expediente number, the same value stored under "numeroExp".
	 */
	private Map<String, Object> informacionIdExpediente(IExpediente expediente) {
		return creaInformacionCampoSimple(ID_DOCUMENTO_EXPEDIENTE_FIELD,
				expediente.getNumeroExpediente());
	}
	
	private Map<String, Object> informacionNumeroExpediente(
			IExpediente expediente) {
		return creaInformacionCampoSimple(NUMERO_EXPEDIENTE_FIELD,
				expediente.getNumeroExpediente());
	}

	private Map<String, Object> informacionRefExpediente(IExpediente expediente) {
		return creaInformacionCampoSimple(REF_EXPEDIENTE_FIELD,
				expediente.getRefExpediente());
	}

	private Map<String, Object> informacionTitulo(IExpediente expediente) {
		return creaInformacionCampoSimple(TITULO_EXPEDIENTE_FIELD,
				expediente.getTitulo());
	}

	private Map<String, Object> informacionFaseActual(IExpediente expediente, String jndiTrewa)
			throws BusinessException {
		return creaInformacionCampoSimple(DESC_FASE_EXPEDIENTE_FIELD,
				expediente.getDescripcionFaseActual(jndiTrewa));
	}
	
	private Map<String, Object> informacionReferenciaFaseActual(
			IExpediente expediente, String jndiTrewa) throws BusinessException {
		return creaInformacionCampoSimple(FASE_EXPEDIENTE_FIELD,
				expediente.getReferenciaFaseActual(jndiTrewa));
	}

	private Map<String, Object> informacionProcedimiento(
			IExpediente expediente, String jndiTrewa) throws BusinessException {
		// getProcedimiento must not return null here or in informacionIdProcedimiento.
		return creaInformacionCampoSimple(PROCEDIMIENTO_EXPEDIENTE_FIELD,
				expediente.getProcedimiento(jndiTrewa).getDescripcion());
	}
	
	private Map<String, Object> informacionIdProcedimiento(
			IExpediente expediente, String jndiTrewa) throws BusinessException {
		return creaInformacionCampoSimple(PROCEDIMIENTO_ID_FIELD,
				expediente.getProcedimiento(jndiTrewa).getRefProcedimiento());
	}
	
	private Map<String, Object> informacionFase(
			IExpediente expediente, String jndiTrewa) throws BusinessException {
		return creaInformacionCampoSimple(FASE_ID_FIELD,
				expediente.getReferenciaFaseActual(jndiTrewa));
	}
	
	private Map<String, Object> informacionUnidadOrganizativa(
			IExpediente expediente, String jndiTrewa) {
		// The organism reference is wrapped in "UO" markers, so reference 42 becomes "UO42UO".
		// With no unit or no reference the value is "UO-1UO", so the field is always present.
		if (expediente.getUnidadOrganica(jndiTrewa) != null 
				&& expediente.getUnidadOrganica(jndiTrewa).getRefOrganismo() != null){
				return creaInformacionCampoSimple(UNIDAD_ORG_USUARIO_FIELD,
						"UO" + expediente.getUnidadOrganica(jndiTrewa).getRefOrganismo() + "UO");
		} else {
			return creaInformacionCampoSimple(UNIDAD_ORG_USUARIO_FIELD,
				"UO-1UO");
		}
    }


	private Map<String, Object> informacionObservaciones(IExpediente expediente) {
		return creaInformacionCampoSimple(OBSERVACIONES_EXPEDIENTE_FIELD,
				expediente.getObservaciones());
	}
	
	private Map<String, Object> informacionAltaExpediente(IExpediente expediente) {
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe.
		// Fixing the zone to GMT makes the literal 'Z' suffix match the printed time.
		SimpleDateFormat dateFormatUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		dateFormatUTC.setTimeZone(TimeZone.getTimeZone("GMT"));
		return creaInformacionCampoSimple(FECHA_ALTA_EXPEDIENTE_FIELD,
				dateFormatUTC.format(expediente.getFechaCreacion()));
	}
	
	private Map<String, Object> informacionArchivado(IExpediente expediente) {
		return creaInformacionCampoSimple(EXPEDIENTE_ARCHIVADO_FIELD,
				expediente.esExpedienteArchivado());
	}

	private Map<String, Object> informacionSistema(IExpediente expediente) {
		return creaInformacionCampoSimple(EXPEDIENTE_SISTEMA_FIELD,
				expediente.getSistema().getCodigo());
	}
	
	/**
	 * Wraps one key/value pair. A null value is still stored under its key, since HashMap allows
	 * null values.
	 */
	private Map<String, Object> creaInformacionCampoSimple(String clave,
			Object valor) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put(clave, valor);
		return result;
	}

	/**
	 * Método que extrae contenido del InputStream realizando un parsing del
	 * documento. El parseo se implementa en diferentes clases dependiendo del
	 * formato de los documentos.
	 * 
	 * @param input
	 *            Cadena de entrada
	 * @return Devuelve un String con el contenido texto del documento
	 */
	public String obtieneContenidoEntrada(InputStream input,String mimeType, String realPath) {
		// The config path is realPath + RUTAWEBINF + RUTACLASSES + separator + "liusConfig.xml",
		// so the file must be deployed under the web app's classes folder.
		String texto = new String();
        StringBuilder realPathLiusConfig = new StringBuilder(realPath);
        realPathLiusConfig.append(FileUtils.RUTAWEBINF);
		realPathLiusConfig.append(FileUtils.RUTACLASSES);
		realPathLiusConfig.append(LIUS_CONFIG);
		LiusConfig lc = LiusConfigBuilder.getSingletonInstance().getLiusConfig(realPathLiusConfig.toString());
		// No indexer is returned for an unsupported mimeType, and the text then stays empty. A
		// NullPointerException raised while reading content also yields "".
		Indexer indexer = IndexerFactory.getIndexer(input, mimeType, lc);
		try{
			if (indexer != null)
				texto = indexer.getContent();
		}catch (NullPointerException nullEx){
			texto = "";
		}
		return texto;
	}
	
	/**
	 * Método que obtiene la información de uno o mas usuarios asignados al
	 * expediente y la almacena en un Map.
	 * 
	 * @param expediente
	 *            IExpediente que queremos indexar.
	 * @param jndiTrewa 
     * @return Devuelve un Map con información de uno o mas usuarios asignados al
	 * 	expediente. Cada usuario se almacena en un atributo. Para construir el
	 *  nombre de los atributos se usa el patrón "usuario_i_asignado" donde i
	 *  identifica el usuario.
	 */
	private Map<String, Object> informacionUsuariosAsignados(IExpediente expediente, String jndiTrewa) throws BusinessException { 
		Map<String, Object> result = new HashMap<String, Object>();
		Collection<String> usuarios = expediente.getUsuariosAsignados(jndiTrewa);
		
		// Se generan tantos atributos como número de usuarios tenga asignado el
		// expediente. Se usará el patrón "usuario_i_asignado" donde i
		// identificará al usuario
		int i=1;
		String atributoNombreUsuario;
		
		// usuarios must not be null. Numbering starts at 1 and follows the collection's iteration
		// order: usuario_1_asignado, usuario_2_asignado, and so on.
		if (usuarios.size() > 0) {
			for (String usuario : usuarios) {
				atributoNombreUsuario = ExtractorInformacionMultiTrewa.USUARIO_ASIGNADO_FIELD_PREFIX + i +
										ExtractorInformacionMultiTrewa.USUARIO_ASIGNADO_FIELD_SUFFIX;
		
				result.put(atributoNombreUsuario, usuario);				
				i++;
			}
		}
		
		return result;
	}	
	
	/**
	 * Método que obtiene la información de uno o más interesados que han sido
	 * añadidos al expediente y la almacena en un Map.
	 * 
	 * @param expediente
	 *            IExpediente que queremos indexar.
     * @param jndiTrewa   
     * @return Devuelve un Map con el nombre del interesado o su Razón Social (en
	 * 	el caso de ser empresa). Cada nombre o razón social se almacena en un
	 * 	atributo. Para construir el nombre de los atributos se usa el patrón 
	 * 	"exp_X_interesado", donde X identifica al interesado.
	 */
	private Map<String, Object> informacionInteresados(IExpediente expediente, String jndiTrewa)
		throws BusinessException {
		Map<String, Object> result = new HashMap<String, Object>();
		IInteresadoExpediente intExp;
		String atributoInteresado;
		StringBuilder strInteresado;
		String numIdentificadorEmp;
		
		// A BusinessException from the service propagates to the caller. A null list adds no
		// interesado fields.
		List<IInteresadoExpediente> listaInteresados = obtenerInteresadosExpediente(expediente, jndiTrewa);
		
		if (listaInteresados != null && listaInteresados.size() > 0) {
			// Numbering starts at 0 and follows list order: exp_0_interesado, exp_1_interesado,
			// and so on.
			for (int i=0; i<listaInteresados.size(); i++) {
				intExp = listaInteresados.get(i);
				strInteresado = new StringBuilder();
				numIdentificadorEmp = intExp.getIdentificadorEmp();
				
				// Añadimos el valor del NIF de la persona o la Razón Social de la empresa
				if (numIdentificadorEmp!=null && numIdentificadorEmp.equals("")==true){ 
					strInteresado = new StringBuilder(intExp.getNombre());
					strInteresado.append(" ");
					strInteresado.append(intExp.getApellido1());
					strInteresado.append(" ");
					strInteresado.append(intExp.getApellido2());
					strInteresado.append(" ");
					strInteresado.append(intExp.getIdentificador());
				} else if (numIdentificadorEmp == null) {
					strInteresado = new StringBuilder(intExp.getNombre());
					strInteresado.append(" ");
					strInteresado.append(intExp.getApellido1());
					strInteresado.append(" ");
					strInteresado.append(intExp.getApellido2());
					strInteresado.append(" ");
					strInteresado.append(intExp.getIdentificador());
				} else {
					// A non-empty company identifier gives "razonSocial identificadorEmp".
					strInteresado = new StringBuilder(intExp.getRazonSocial());
					strInteresado.append(" ");
					strInteresado.append(numIdentificadorEmp);					
				}
				
				atributoInteresado = INTERESADO_FIELD_PREFIX + i +
										INTERESADO_FIELD_SUFFIX;
				result.put(atributoInteresado, strInteresado.toString());				
			}
		}
		
		return result;
	}
	
	private Map<String, Object> informacionOtrosDatosExpedientes(
			IExpediente expediente, String jndiTrewa) {
		return creaInformacionCampoSimple(OTROS_DATOS_EXPEDIENTE_FIELD,
				expediente.getOtrosDatos(jndiTrewa));
	}
	
	/**
	 * Obtiene todos los interesados de un expediente concreto
	 * @param jndiTrewa 
	 */
	private List<IInteresadoExpediente> obtenerInteresadosExpediente(
			IExpediente expediente, String jndiTrewa) throws BusinessException {
		List<IInteresadoExpediente> listaInteresados = null;
		// This needs a started Spring web application context, and the service bean is looked up
		// again on every call.
		WebApplicationContext contexto = ContextLoader.getCurrentWebApplicationContext();
		IGestionInteresadosService gestionInteresados = (IGestionInteresadosService)contexto.getBean("gestionInteresadosService");

		try {
			listaInteresados = gestionInteresados.obtenerInteresadosExpediente(expediente, null, null, jndiTrewa);
		} catch (BusinessException e) {
			e.printStackTrace();
			throw e;
		}	
		
		return listaInteresados;
	}	
}
