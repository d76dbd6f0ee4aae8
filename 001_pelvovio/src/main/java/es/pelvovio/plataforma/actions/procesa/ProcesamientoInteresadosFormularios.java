/*
 * Stores the interested parties entered on a form for one case. guardarInteresados sorts the flat
 * form map into applicant, representative and other-party groups by key prefix, then calls
 * insertarInteresado once per party. insertarInteresado builds the party with construirInteresado,
 * checks it with validarInteresado, saves it or reuses an existing record, links it to the case
 * and, when electronic notification was ticked, requests a subscription. Keys are removed from the
 * group maps as each party is built, and that removal is what ends the loop over the other
 * parties. A failed subscription request is recorded in a per-thread value and returned; for the
 * external "alta" form, a representation relation between applicant and representative is saved
 * last.
 */
package es.pelvovio.plataforma.actions.procesa;

import com.opensymphony.xwork2.ActionContext;

import es.pelvovio.plataforma.interesados.DatosInteresadoImpl;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.interesados.IDatosInteresado;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IGestionRelacionInteresadoService;
import es.pelvovio.plataforma.service.interesados.IInteresado;
import es.pelvovio.plataforma.service.interesados.IInteresadoExpediente;
import es.pelvovio.plataforma.service.notificacion.INotificacionService;
import es.pelvovio.plataforma.service.tramitacion.IRazonInteres;
import es.pelvovio.plataforma.tramitacion.InteresadoImpl;
import es.pelvovio.plataforma.utils.ValidacionesUtils;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrInteresado;
import trewa.bd.trapi.trapiui.tpo.TrInteresadoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrLimiteRelacion;
import trewa.bd.trapi.trapiui.tpo.TrRelacionInteresado;
import trewa.bd.trapi.trapiui.tpo.TrTipoContacto;

/**
 * Every member is static, so no instance state exists; data moves through method parameters, the
 * thread-local answer and the static answer field.
 */
public class ProcesamientoInteresadosFormularios implements Serializable {
	
	
	private static final long serialVersionUID = -3544174099375520546L;
	protected static Logger logger = LogManager.getLogger(ProcesamientoInteresadosFormularios.class);
	/**
	 * Default identifier type that construirInteresado applies when the form sends no type.
	 */
	public static final String TIPO_IDENTIFICADOR_NIF	      	= "NIF";
	public static final String TIPO_IDENTIFICADOR_NIE	      	= "NIE";
	
	/**
	 * Field-name suffixes; construirClave joins each one to a prefix and an id, with a reason
	 * abbreviation added for "INT" keys.
	 */
	private static final String CAMPO_TIPOIDENT               	= "TIPOIDENT";
	private static final String CAMPO_NUMIDENT		  			= "NUMIDENT";//NUMERO DE IDENTIFICADOR
	private static final String CAMPO_APELLIDO1		   			= "APELLIDO1";
	private static final String CAMPO_APELLIDO2		   			= "APELLIDO2";
	private static final String CAMPO_NOMBRE		   			= "NOMBRE";
	private static final String CAMPO_SEXO			   			= "SEXO";  
	private static final String CAMPO_DIGITO_CONTROL   			= "DIGCONTROL";
	private static final String CAMPO_FECHA_NACIMIENTO 			= "FECHANACIM";
	private static final String CAMPO_FECHA_BAJA       			= "FECHABAJA"; // No lo necesitamos para alta o modificación
	private static final String CAMPO_COMENTARIOS      			= "COMENTARIOS";
	
	private static final String CAMPO_CODMUNICIPIO     			= "CODMUNICIPIO";
	private static final String CAMPO_CODPROV          			= "CODPROV";
	private static final String CAMPO_TIPOVIA          			= "TIPOVIA";
	private static final String CAMPO_NOMBREVIA        			= "NOMBREVIA";
	private static final String CAMPO_NUMERO           			= "NUMERO";
	private static final String CAMPO_LETRA            			= "LETRA";
	
	private static final String CAMPO_ESCALERA         			= "ESCALERA";
	private static final String CAMPO_PISO             			= "PISO";
	private static final String CAMPO_PUERTA           			= "PUERTA";
	private static final String CAMPO_CP               			= "CP";
	
	private static final String CAMPO_TELEFONO         			= "TELEFONO";
	private static final String CAMPO_TLFMOVIL         			= "TLFMOVIL";
	private static final String CAMPO_FAX              			= "FAX";
	private static final String CAMPO_EMAIL            			= "EMAIL";
	
	private static final String CAMPO_CODPAIS          			= "CODPAIS";
	private static final String CAMPO_CIUDAD           			= "CIUDAD";
	private static final String CAMPO_REGION           			= "REGION";
	
	/**
	 * Suffix of the notification checkbox key, as in "SOLI1_MEDIO_NOTIF"; a missing value is
	 * turned into "false" before use.
	 */
	private static final String SUFIJO_NOTI           			= "_MEDIO_NOTIF";
	
	/**
	 * Subscription states from obtenerEstadosAbonados: -1 and 0 make insertarInteresado request a
	 * subscription, while 1 or any other value does not.
	 */
	private static final int USUARIO_NO_DADO_DE_ALTA_EN_EL_SISTEMA = -1;
	private static final int USUARIO_NO_SUSCRITO_AL_SERVICIO       = 0;
	private static final int USUARIO_SUSCRITO_AL_SERVICIO          = 1;	
	
	/**
	 * Shared by all threads. It holds the answer of the latest call of guardarInteresados to
	 * finish, in any thread.
	 */
	private static String respuestaAltaAbonado;
	
	/**
	 * Per-thread answer, so concurrent requests cannot overwrite each other while a call runs; it
	 * is cleared at the start and at the end of each call so a reused thread starts empty.
	 */
	private static final ThreadLocal<String> respuestaAltaAbonadoHilo = new ThreadLocal<String>();
			
	/**
	 * Returns null, or "errorAltaAbonado" when a subscription request answered "false". Any
	 * exception from a party stops the parties not yet processed. It must run inside a Struts
	 * action whose session holds the user under "usuario_en_sesion".
	 */
	public static String guardarInteresados (Map<String,String> variablesMapa, String refExpediente, String externo) throws Exception {
		String respuesta = "";
		// Clears any value left on this thread, so the answer reflects only this call.
		respuestaAltaAbonadoHilo.remove();
		//Separación de las entradas del mapa recibido con los prefijos:
		
		String prefijoSolicitante = "SOLI";
		String prefijoRepresentante = "REPR";
		String prefijoOtroInteresado = "INT";
	
		IInteresado solicitante = null;
		IInteresado representante = null;
		
		Map<String,String> mapDatosSolicitante = new HashMap<String, String>();
		Map<String,String> mapDatosRepresentante = new HashMap<String, String>();
		Map<String,String> mapDatosOtrosInteresados = new HashMap<String, String>();
		HashMap<String,String> mapIdRazonesInteres = new HashMap<String,String>();
		
		IExpediente expediente;
		
		// Services are fetched from the Spring web context on every call; nothing is cached in
		// fields.
		WebApplicationContext cont = ContextLoader.getCurrentWebApplicationContext();
		IConsultaExpedienteService consultaExpediente = (IConsultaExpedienteService) cont.getBean("consultaExpedienteService");
		IGestionRelacionInteresadoService gestionRelacionInteresadoService = (IGestionRelacionInteresadoService) cont.getBean("gestionRelacionInteresadoService");
		
		// The user's system limits the case lookup below.
		Map session = ActionContext.getContext().getSession();
		UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion");
		expediente = null;
		// The reference alone is not enough; the lookup is also scoped to the user's system.
		List<IExpediente> expedientes = consultaExpediente.obtenerExpedientes(refExpediente, null, user.getSistema());

		
		// When the case is not found or the reference matches more than one case, nothing is
		// stored and null is returned.
		if (expedientes != null && expedientes.size() == 1) {
			
			expediente = expedientes.get(0);
			
			//SEPARAMOS LAS VARIABLES DE INTERESADOS:
			List<String> keys = new ArrayList<String>(variablesMapa.keySet());
			for (String key : keys) {
				// A key is kept only if the text between the prefix and the first "_" parses as an
				// integer: "SOLI1_NOMBRE" gives "1" and is kept, while "SOLIX_NOMBRE" fails
				// parseInt, is printed and dropped.
				if (key.startsWith(prefijoSolicitante)) {
					String[] partesClave = key.split("_");
					String id = partesClave[0].substring(prefijoSolicitante.length());
					try {
						Integer.parseInt(id);
						mapDatosSolicitante.put(key, variablesMapa.get(key));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				} else if (key.startsWith(prefijoRepresentante)) {
					String[] partesClave = key.split("_");
					String id = partesClave[0].substring(prefijoRepresentante.length());
					try {
						Integer.parseInt(id);
						mapDatosRepresentante.put(key, variablesMapa.get(key));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				} else if (key.startsWith(prefijoOtroInteresado)) {
					//el formato de la clave es INT<id>_RAZONINTERES_CAMPO
					mapDatosOtrosInteresados.put(key, variablesMapa.get(key));
					// For "INT2_XYZ_NUMIDENT" the parts are ["INT2","XYZ","NUMIDENT"], so "2" maps
					// to "XYZ"; every key of the same party writes the same pair again.
					String[] partesClave = key.split("_");
					//guardamos el id del interesado y su razón de interes:
					mapIdRazonesInteres.put(partesClave[0].substring(prefijoOtroInteresado.length()), partesClave[1]);
				}
			}

			// Reused in turn by the applicant, the representative and each other party.
			String claveNotica = "";
			String valorCasillaNotifica = "";
			
			//Gestionamos primer al solicitante:
			if (!mapDatosSolicitante.isEmpty()) {
				// Only applicant id 1 is processed. The flag is read before insertarInteresado
				// because construirInteresado removes every "SOLI1_" key, this flag included.
				String prefijoSoli = "SOLI1";
				claveNotica = prefijoSoli + SUFIJO_NOTI;
				valorCasillaNotifica = mapDatosSolicitante.get(claveNotica);
				if (valorCasillaNotifica == null ) {
					valorCasillaNotifica = "false";
				}
				// "SOLICITANT" is the reason abbreviation that insertarInteresado looks up with
				// obtenerRazonesInteres.
				solicitante = insertarInteresado(expediente, mapDatosSolicitante, prefijoSolicitante, 1, "SOLICITANT", valorCasillaNotifica);
			}
			
			//Gestionamos el representante:
			String prefijoRepr = "REPR1";
			// The representative is stored only when "REPR1_NUMIDENT" holds text; without it every
			// other REPR1 field is ignored.
			String sufijoNumIdent = "_NUMIDENT";
			String numIdentRepre = mapDatosRepresentante.get(prefijoRepr + sufijoNumIdent);
			if (numIdentRepre != null && !numIdentRepre.isEmpty()) {
				claveNotica = prefijoRepr + SUFIJO_NOTI;
				valorCasillaNotifica = mapDatosRepresentante.get(claveNotica);
				if (valorCasillaNotifica == null ) {
					valorCasillaNotifica = "false";
				}
				// The representative is stored after the applicant, so both records exist before
				// guardarRelacion links them.
				representante = insertarInteresado(expediente, mapDatosRepresentante, prefijoRepresentante, 1, "REPLEGAL", valorCasillaNotifica);
			}
			
			//Gestionamos el resto de interesados:
			int id = 1;
			String razonInteres;
			// The loop ends only when the map is empty, and each pass removes only the keys
			// starting with "INT<id>_". Ids must therefore run 1, 2, 3 with no gaps: an id that
			// has no keys removes nothing and gets a null reason.
			while (!mapDatosOtrosInteresados.isEmpty()) {
				razonInteres = mapIdRazonesInteres.get(String.valueOf(id));
				String prefijoIntX = prefijoOtroInteresado + id + "_"; 
				// For id 1 with reason "XYZ" the key is "INT1_XYZ_MEDIO_NOTIF"; like the
				// applicant's flag, it is read before its keys are removed.
				claveNotica = prefijoIntX + razonInteres + SUFIJO_NOTI; 
				valorCasillaNotifica = mapDatosOtrosInteresados.get(claveNotica);
				if (valorCasillaNotifica == null ) {
					valorCasillaNotifica = "false";
				}
				// The returned party is not kept; only the applicant and the representative take
				// part in the relation.
				insertarInteresado(expediente, mapDatosOtrosInteresados, prefijoOtroInteresado, id, razonInteres, valorCasillaNotifica);
				id++;
			}
			
			//Si el alta es a través del formulario externo y se establece la relación entre solicitante y representante:
			if (externo != null && externo.equals("alta") && solicitante != null && representante != null ) {
				guardarRelacion(refExpediente, expediente.getRefDefProc(), solicitante, representante, gestionRelacionInteresadoService);
			}
		}
		
		// The answer belongs to this call only. insertarInteresado sets it to "errorAltaAbonado"
		// when a subscription request answers "false"; otherwise it is null. It is also copied to
		// the static field read by getRespuestaAltaAbonado.
		respuesta = respuestaAltaAbonadoHilo.get();
		respuestaAltaAbonadoHilo.remove();
		ProcesamientoInteresadosFormularios.respuestaAltaAbonado = respuesta;
		
		return respuesta;
	}
	
	/**
	 * Records that the representative represents the applicant for this case's procedure, limited
	 * to this case. The representative is set as the starting party and the applicant as the
	 * party. If the contact type "Repre_ante" is missing, it logs and throws before anything is
	 * saved.
	 */
	private static void guardarRelacion (String refExpediente, String refProc, IInteresado solicitante, IInteresado representante, IGestionRelacionInteresadoService gestionRelacionInteresadoService) throws Exception {
		TrRelacionInteresado relacionInt= new TrRelacionInteresado();

		// The applicant is passed as its engine instance, while the representative is passed only
		// by reference.
		TrInteresado trInteresado = (TrInteresado) solicitante.getInstanciaEnMotorTramitacion();
		relacionInt.setREFINTERESADOINI(new TpoPK(representante.getReferencia()));
		relacionInt.setINTERESADO(trInteresado);
		relacionInt.setFECHAINIVIG(new Timestamp(new java.util.Date().getTime()));
		relacionInt.setREPRESENTA("S");
		relacionInt.setPENDIENTE("N");
		relacionInt.setREFDEFPROC(new TpoPK(refProc));
				
		// The contact type is looked up by a fixed code, so that code must exist in the engine's
		// data.
		TrTipoContacto tipoContacto = gestionRelacionInteresadoService.obtenerTipoContactoPorCodigo("Repre_ante");
		if(tipoContacto==null){
			logger.error("No existe el tipo de contacto Repre_ante para poder establecer la relación de representación.");
			throw new Exception("No existe el tipo de contacto Repre_ante para poder establecer la relación de representación.");
		}else{
			relacionInt.setTIPOCONTACTO(tipoContacto);
			
			//Construimos el limite de relacion:
			TrLimiteRelacion limiteRelacion = new TrLimiteRelacion();
			limiteRelacion.setFECHAINIVIG(new Timestamp(new Date().getTime()));
	    	// The limit ties the relation to this case reference.
	    	limiteRelacion.setREFEXPEDIENTE(new TpoPK(refExpediente));
			
	    	gestionRelacionInteresadoService.guardarRelacionInteresado(relacionInt, limiteRelacion);
		}
	}
	
	/**
	 * Returns the party record as read back from the service after saving, not the object built
	 * from the form. When the reason abbreviation yields no reason, it logs and throws with a
	 * message naming the abbreviation; the code of the first reason found is used for validation
	 * and for the link.
	 */
	private static IInteresado insertarInteresado (IExpediente expediente, Map <String,String> mapDatos, String prefijo, int id, String razonInteres, String valorCasillaNotifica) throws Exception {
		WebApplicationContext cont = ContextLoader.getCurrentWebApplicationContext();
		IGestionInteresadosService gestionInteresados = (IGestionInteresadosService) cont.getBean("gestionInteresadosService");
		INotificacionService notificacionService = (INotificacionService) cont.getBean("notificacionService");
		
		List<IRazonInteres> razonesInteres;
		razonesInteres = gestionInteresados.obtenerRazonesInteres(razonInteres);
		if (razonesInteres.size() > 0) {
			IInteresado interesadoInsertar = construirInteresado(mapDatos, prefijo, id, razonInteres);
			//Construimos el interesado y si devuelve null es porque se produjo algún error
			if (interesadoInsertar != null) {
				// Validation runs before guardarInteresado, so invalid form data throws before
				// anything is written for this party.
				validarInteresado(interesadoInsertar, razonesInteres.get(0).getCodigo());
			
				//Ahora guardamos el interesado en la base de datos
				String idInteresadoInsertar = gestionInteresados.guardarInteresado(interesadoInsertar);
				// "error" is taken to mean that the party already exists. Its reference is taken
				// from the first match on identifier type and number; with no match the id stays
				// "error" and the lookup below decides.
				if (idInteresadoInsertar.equals("error")){
					logger.info("El interesado ya existe en el motor de tramitación");
					Collection<IInteresado> listaInteresados = gestionInteresados.obtenerInteresado(interesadoInsertar.getTipoIdentificador() , 
						interesadoInsertar.getIdentificador());
					Iterator<IInteresado> it = listaInteresados.iterator();
					if(it.hasNext()){
						idInteresadoInsertar = it.next().getReferencia();
					}
				}
				// Exactly one record must come back; zero or several throw an Exception with no
				// message.
				List<IInteresado> listaInteresados = gestionInteresados.obtenerInteresados(idInteresadoInsertar);
				if (null != listaInteresados && listaInteresados.size() == 1) {
					IInteresado interesado = listaInteresados.get(0);
					interesado.setRefContacto(null);

					boolean medio = true;

					// Only the exact text "false" turns notification off; "true", "on" or any
					// other text leaves it on.
					if (valorCasillaNotifica.equals("false")){
						medio = false;
					}
					//Ahora guardamos tanto al interesado en el expediente
					gestionInteresados.guardarInteresadoExpediente(expediente, interesado,
							interesadoInsertar.getDatosContacto(), razonesInteres.get(0).getCodigo(), medio);
					//Después compruebo si el nuevo interesado ha marcado la casilla de notificación electrónica y procedo a su alta:
					if (medio){												
						// A single-element array, so estadosAbonado[0] is the state of this party
						// in this case.
						TpoPK [] idInteresados = new TpoPK[1];
						idInteresados [0] = new TpoPK(interesado.getReferencia());
						int[] estadosAbonado = notificacionService.obtenerEstadosAbonados(idInteresados, new TpoPK(expediente.getRefExpediente()));
						int estado = estadosAbonado [0];
							if (estado == USUARIO_NO_DADO_DE_ALTA_EN_EL_SISTEMA || estado == USUARIO_NO_SUSCRITO_AL_SERVICIO) {
									//Solicitar el alta de la persona interesada:
									//Obtención del objeto IInteresadoExpediente:
									IInteresadoExpediente interesadoExp = gestionInteresados.obtenerInteresadosExpediente(null, interesado.getReferencia(), null).get(0);
									// The link used is the first one returned for the party's
									// reference, since the other filters are passed as null.
									TrInteresadoExpediente trIntExp = (TrInteresadoExpediente) interesadoExp.getInstanciaEnMotorTramitacion();
									
									String resNoti = notificacionService.solicitarAltaAbonadoNotifica(trIntExp, null, null, null);

									// A "false" answer is recorded but not thrown, so the
									// remaining parties are still processed.
									if(resNoti != null && "false".equals(resNoti)){										
										respuestaAltaAbonadoHilo.set("errorAltaAbonado");								
									}								
								}
					}
					return interesado;
				} else {
					throw new Exception();
				}
			} else {
				logger.error("No se ha procesado el interesado correctamente debido a que no existe la razón de interés con abreviatura " + razonInteres);
				throw new Exception("No se ha procesado el interesado correctamente debido a que no existe la razón de interés con abreviatura " + razonInteres);
			}
		} else {
			logger.error("No se ha procesado el interesado correctamente debido a que no existe la razón de interés con abreviatura " + razonInteres);
			throw new Exception("No se ha procesado el interesado correctamente debido a que no existe la razón de interés con abreviatura " + razonInteres);
		}
	}
	
	//Función que realiza las validaciones antes de construir el interesado y darlo de alta en trewa.
	private static void validarInteresado(IInteresado interesadoInsertar, String codRazonInteres) throws Exception{
		
		// Checks run in a fixed order and the first failure logs and throws an Exception with no
		// message, so callers get only a generic exception and the detail stays in the log. Text
		// fields count as empty when they hold "-", and coded fields when they hold "-1".
		String tipoIdent = interesadoInsertar.getTipoIdentificador();
		String numIdent = interesadoInsertar.getIdentificador();
		String nombre = interesadoInsertar.getNombre();
		String sexo = interesadoInsertar.getSexo();
		//Obtenemos los datos de contacto del interesado para las validaciones:
		IDatosInteresado datoC = interesadoInsertar.getDatosContacto();
		String tipoVia = datoC.getTipoVia().getCodigo();
		String nombreVia = datoC.getNombreVia();
		String codProvincia = datoC.getProvincia().getCodigo();
		String codMunicipio = datoC.getMunicipio().getCodigo();

		if (!StringUtils.isBlank(numIdent) && !"-".equals(numIdent)) {//Si el número identificador es nulo o igual a - no procesamos al interesado (es un -1 escrito como texto)
			// Type "NIF" is checked with isCifNif, so a CIF also passes; any type other than "NIF"
			// or "NIE" gets no format check at all.
			if (tipoIdent != null && !"".equals(tipoIdent) && "NIF".equals(tipoIdent) && !ValidacionesUtils.isCifNif(numIdent)) {
				logger.error("Ha indicado que el tipo de identificador para " + numIdent + " es " + tipoIdent + " y no es correcto."); 
				throw new Exception();
			} else if (tipoIdent != null && !"".equals(tipoIdent) && "NIE".equals(tipoIdent) && !ValidacionesUtils.isNie(numIdent)) {
				logger.error("Ha indicado que el tipo de identificador para " + numIdent + " es " + tipoIdent + " y no es correcto."); 
				throw new Exception();
			} else if (!StringUtils.isBlank(nombre) && !"-".equals(nombre)) {
				//comprobamos el nombre solo si hay un identificador y no es "-".
				if (!StringUtils.isBlank(tipoVia) && !"-1".equals(tipoVia)) {
					//comprobamos el tipo de vía solo si hay un identificador y no es "-1".
					if (!StringUtils.isBlank(nombreVia) && !"-".equals(nombreVia)) {
						//comprobamos el nombre de vía solo si hay un identificador.
						if (!StringUtils.isBlank(sexo) && !"-1".equals(sexo)) {
							//comprobamos el tipo de sexo solo si hay un identificador y no es "-1".
							if (!StringUtils.isBlank(codProvincia) && !"-1".equals(codProvincia)) {
								//comprobamos la provincia solo si hay un identificador y no es "-1".
								if (StringUtils.isBlank(codMunicipio) || "-1".equals(codMunicipio)) {
									//comprobamos el municipio solo si hay un identificador y no es "-1".
									logger.error("Debe indicar el municipio/localidad para el interesado " + numIdent); 
									throw new Exception();
								}
							} else {
								logger.error("Debe indicar la provincia para el interesado " + numIdent); 
								throw new Exception();
							}
						} else {
							logger.error("Debe indicar el sexo para el interesado " + numIdent); 
							throw new Exception();
						}
					} else {
						logger.error("Debe indicar el nombre de la vía para el interesado " + numIdent); 
						throw new Exception();
					}
				} else {
					logger.error("Debe indicar el tipo de vía para el interesado " + numIdent); 
					throw new Exception();
				}
			} else {
				logger.error("Debe indicar el nombre o razón social para el interesado " + numIdent); 
				throw new Exception();
			}
		} else {
			// The message names the reason code because there is no identifier to show.
			logger.error("Debe indicar el número de identificación para el interesado " + codRazonInteres); 
			throw new Exception();
		}
	}
	
	/**
	 * Every path that does not throw returns a new party. Each field is read by its key and then
	 * removed; a final pass removes whatever keys of this party remain.
	 */
	private static IInteresado construirInteresado(Map<String,String> mapDatos, String prefijo, int id, String razonInteres) throws Exception {
		
		IInteresado interesado = null;
		
		//Datos de interesado
		
		//Obtenemos uno a uno los datos y lo eliminamos al terminar del mapa
		String claveNombre = construirClave(prefijo, id, razonInteres, CAMPO_NOMBRE);
		// For "SOLI", id 1, the name key is "SOLI1_NOMBRE"; for "INT", id 2, reason "XYZ", it is
		// "INT2_XYZ_NOMBRE".
		String nombre = mapDatos.get(claveNombre);
		mapDatos.remove(claveNombre);
		
		String clavePrimerApellido = construirClave(prefijo, id, razonInteres, CAMPO_APELLIDO1);
		String primerApellido = mapDatos.get(clavePrimerApellido);
		mapDatos.remove(clavePrimerApellido);
		
		String claveSegundoApellido = construirClave(prefijo, id, razonInteres, CAMPO_APELLIDO2);
		String segundoApellido = mapDatos.get(claveSegundoApellido);
		mapDatos.remove(claveSegundoApellido);

		String claveTipoIdent = construirClave(prefijo, id, razonInteres, CAMPO_TIPOIDENT);
		String tipoIdentificador = mapDatos.get(claveTipoIdent);
		mapDatos.remove(claveTipoIdent);

		String claveNumIdent = construirClave(prefijo, id, razonInteres, CAMPO_NUMIDENT);
		String numeroIdentificador = mapDatos.get(claveNumIdent);
		mapDatos.remove(claveNumIdent);

		String claveSexo = construirClave(prefijo, id, razonInteres, CAMPO_SEXO);
		String sexo = mapDatos.get(claveSexo);
		mapDatos.remove(claveSexo);
		
		String claveFechaNacimiento = construirClave(prefijo, id, razonInteres, CAMPO_FECHA_NACIMIENTO);
		String fechaNacimiento = mapDatos.get(claveFechaNacimiento);
		mapDatos.remove(fechaNacimiento);
		Timestamp fecha = null;
		// Timestamp.valueOf needs "yyyy-mm-dd hh:mm:ss" with optional fractions; a date alone such
		// as "1980-05-01" throws IllegalArgumentException.
		if (fechaNacimiento != null &&!fechaNacimiento.equals("")){
			fecha = Timestamp.valueOf(fechaNacimiento);
		}

		//Datos de contacto del interesado
		
		String claveTipoVia = construirClave(prefijo, id, razonInteres, CAMPO_TIPOVIA);
		String tipoVia = mapDatos.get(claveTipoVia);
		mapDatos.remove(claveTipoVia);

		String claveNombreVia = construirClave(prefijo, id, razonInteres, CAMPO_NOMBREVIA);
		String nombreVia = mapDatos.get(claveNombreVia);
		mapDatos.remove(claveNombreVia);

		String claveProvincia = construirClave(prefijo, id, razonInteres, CAMPO_CODPROV);
		String provincia = mapDatos.get(claveProvincia);
		mapDatos.remove(claveProvincia);

		String claveMunicipio = construirClave(prefijo, id, razonInteres, CAMPO_CODMUNICIPIO);
		String municipio = mapDatos.get(claveMunicipio);
		mapDatos.remove(claveMunicipio);

		String claveNumero = construirClave(prefijo, id, razonInteres, CAMPO_NUMERO);
		String numero = mapDatos.get(claveNumero);
		mapDatos.remove(claveNumero);

		String claveLetra = construirClave(prefijo, id, razonInteres, CAMPO_LETRA);
		String letra = mapDatos.get(claveLetra);
		mapDatos.remove(claveLetra);
		
		String claveEscalera = construirClave(prefijo, id, razonInteres, CAMPO_ESCALERA);
		String escalera = mapDatos.get(claveEscalera);
		mapDatos.remove(claveEscalera);
		
		String clavePiso = construirClave(prefijo, id, razonInteres, CAMPO_PISO);
		String piso = mapDatos.get(clavePiso);
		mapDatos.remove(clavePiso);
		
		String clavePuerta = construirClave(prefijo, id, razonInteres, CAMPO_PUERTA);
		String puerta = mapDatos.get(clavePuerta);
		mapDatos.remove(clavePuerta);
		
		String claveCP = construirClave(prefijo, id, razonInteres, CAMPO_CP);
		String cp = mapDatos.get(claveCP);
		mapDatos.remove(claveCP);

		String claveTelefono = construirClave(prefijo, id, razonInteres, CAMPO_TELEFONO);
		String telefono = mapDatos.get(claveTelefono);
		mapDatos.remove(claveTelefono);

		String claveMovil = construirClave(prefijo, id, razonInteres, CAMPO_TLFMOVIL);
		String movil = mapDatos.get(claveMovil);
		mapDatos.remove(claveMovil);
		
		String claveFax = construirClave(prefijo, id, razonInteres, CAMPO_FAX);
		String fax = mapDatos.get(claveFax);
		mapDatos.remove(claveTelefono);
		
		String claveEmail = construirClave(prefijo, id, razonInteres, CAMPO_EMAIL);
		String email = mapDatos.get(claveEmail);
		mapDatos.remove(claveEmail);
		
		String clavePais = construirClave(prefijo, id, razonInteres, CAMPO_CODPAIS);
		String pais = mapDatos.get(clavePais);
		// A country of "-1" is treated as no country.
		if(pais == null || pais.equals("-1")){
			pais = null;
		}
		mapDatos.remove(clavePais);

		String claveCiudad = construirClave(prefijo, id, razonInteres, CAMPO_CIUDAD);
		String ciudad = mapDatos.get(claveCiudad);
		mapDatos.remove(claveCiudad);
		
		String claveRegion = construirClave(prefijo, id, razonInteres, CAMPO_REGION);
		String region = mapDatos.get(claveRegion);
		mapDatos.remove(claveRegion);
		
		//Construimos el objeto IDatosInteresado:
				
		IDatosInteresado datos = new DatosInteresadoImpl(null, nombreVia, numero, letra, piso, 
				puerta, escalera, cp, telefono, movil, fax, email, tipoVia, provincia, municipio, pais, ciudad, region);
		
		// A missing or empty type becomes "NIF" before the checks below.
		if(tipoIdentificador == null || "".equals(tipoIdentificador))
			tipoIdentificador = TIPO_IDENTIFICADOR_NIF;
		// A CIF is stored with "-" as both surnames and uses the longer constructor, which repeats
		// the identifier, type and name.
		if (ValidacionesUtils.isCif(numeroIdentificador)) {
			interesado = new InteresadoImpl("-", "-", null, numeroIdentificador, nombre, sexo, tipoIdentificador, null, fecha, numeroIdentificador, tipoIdentificador, nombre);
		} else {
			// A NIE-format number overrides the form's type: a number sent as "NIF" becomes "NIE",
			// so validarInteresado then checks it with isNie.
			if (ValidacionesUtils.isNie(numeroIdentificador)) {
				tipoIdentificador = "NIE";
			}
			interesado = new InteresadoImpl(primerApellido, segundoApellido, null, numeroIdentificador, nombre, sexo, tipoIdentificador, null, fecha);
		}
		
		interesado.setDatosInteresado(datos);
		
		// Sweeps away every key left for this party, including fields not read above such as the
		// notification flag, which is what lets the caller's loop over other parties end. Keys
		// with other ids stay.
		List<String> keys = new ArrayList<String>(mapDatos.keySet());
		for (String key : keys) {
			if (key.startsWith(prefijo + id + "_")) {
				mapDatos.remove(key);
			}
		}
		
		return interesado;
	}
	
	/**
	 * For "INT" the reason goes between the id and the field, as in "INT3_XYZ_EMAIL"; for any
	 * other prefix it is left out, as in "REPR1_EMAIL".
	 */
	private static String construirClave(String prefijo, int id, String razonInteres, String campoNombre) {
		
		String nombreClave = "";
		if(!prefijo.equals("INT")){
			nombreClave = prefijo + id + "_" + campoNombre;
		}else{
			nombreClave = prefijo + id + "_" + razonInteres + "_" + campoNombre;
		}
		return nombreClave;
		
	}
	
	/**
	 * Returns the answer of the latest call in any thread, which under concurrent requests can
	 * differ from what this thread's call returned.
	 */
	public static String getRespuestaAltaAbonado() {
		return respuestaAltaAbonado;
	}
	/**
	 * The value set here is overwritten by the next guardarInteresados to finish.
	 */
	public static void setRespuestaAltaAbonado(String respuestaAltaAbonado) {
		ProcesamientoInteresadosFormularios.respuestaAltaAbonado = respuestaAltaAbonado;
	}	
}
