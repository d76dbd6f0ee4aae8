/*
 * Runs on its own thread to build a processing XML for a case file and submit it to an external
 * processing web service, reporting failures by log and email. run first loads the Spring
 * application context, fetches the case's documents through the documentation service and hands
 * them, with the user, system, phase and extra XML, to GenerarXmlImpl. If that step throws, the
 * stopThread flag skips the web-service call; otherwise the XML is sent to the service at
 * urlProcesamiento. Both failure paths look up the procedure for the case, read the mail JNDI name
 * and sender for that system and procedure, and mail the user.
 */
package es.pelvovio.plataforma.procesamientoEspecifico;

import es.pelvovio.plataforma.mail.EnviarEmailServiceImpl;
import es.pelvovio.plataforma.procesamientoEspecifico.webservice.ProcesarEntregaImplServiceStub;
import es.pelvovio.plataforma.procesamientoEspecifico.xml.IGenerarXml;
import es.pelvovio.plataforma.procesamientoEspecifico.xml.impl.GenerarXmlImpl;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.mail.IEnviarMailService;
import es.pelvovio.plataforma.service.visibilidad.procedimiento.IProcedimientoService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

import trewa.bd.trapi.trapiui.TrAPIUI;

public class ThreadInvocacionProcesamiento extends Thread {
	protected static Logger logger = org.apache.log4j.LogManager
			.getLogger(ThreadInvocacionProcesamiento.class);
	
	// Constantes de respuesta del web service
	public static final String BIEN_RECIBIDO  = "CORRECTO";
	/**
	 * Only MAL_RECIBIDO is compared in run; any other reply, including BIEN_RECIBIDO, is just
	 * logged at info level.
	 */
	public static final String MAL_RECIBIDO   = "ERROR";
	
	// constantes de errores
	public static final String MSG_ERROR_GENERAR_PROCESP = "Se ha producido un error al generar el xml de procesamiento específico.";
	public static final String MSG_ERROR_PROCESP = "Se ha producido un error en el procesamiento específico.";
	public static final String ASUNTO_ERROR_PROCESP = "Error en el procesamiento específico.";
	public static final String ERROR_ENVIO_CORREO = "Se ha producido un error en el envío de correo.";

	/**
	 * These fields are assigned only by the full constructor; with the no-arg constructor they
	 * stay null or false, and run dereferences expediente and sistema, so callers need the full
	 * constructor before start().
	 */
	private UsuarioWeb userWeb;
	private ISistema sistema;
	private IExpediente expediente; 
	private IFaseActual faseActual;
	private String urlProcesamiento;
	private boolean esInicio;
	private TrAPIUI apiUI;
	private String xmlOtros;
	
	public ThreadInvocacionProcesamiento() {
		
	}
	
	/**
	 * Instancia una hebra para generar el xml de procesamiento y enviarselo al programa satélite.
	 * @param userWeb
	 * @param sistema 
	 * @param expediente 
	 * @param faseActual 
	 */
	public ThreadInvocacionProcesamiento(UsuarioWeb userWeb, ISistema sistema, 
			IExpediente expediente, IFaseActual faseActual, 
			String urlProcesamiento, boolean esInicio, TrAPIUI apiUI, String xmlOtros) {
		this.userWeb = userWeb;
		this.sistema = sistema;
		this.expediente = expediente;
		this.urlProcesamiento = urlProcesamiento;
		this.esInicio = esInicio;
		this.faseActual = faseActual;
		this.apiUI = apiUI;
		this.xmlOtros = xmlOtros;
	}

	@Override
	public void run() {
		
		String resultado=null;
        WebApplicationContext cont = null;
        /* =================== Generación XML ==================== */
        /* XML de Entrega*/
		StringBuilder xmlProcesamiento = null;
		// Set when XML generation fails so the web-service block is skipped, because
		// xmlProcesamiento would still be null there.
		boolean stopThread = false;
		try{
			// The context is fetched once here and reused by both error handlers to obtain
			// procedimientoService.
			cont = ContextLoader.getCurrentWebApplicationContext();
			IDocumentacionService docService = (IDocumentacionService)cont.getBean("documentacionService");
			List<IDocumento> listaDocs = docService.obtenerDocumentosAsociadosExpediente(expediente, null, null, null, null, false, apiUI);
			
            IGenerarXml generadorXml = new GenerarXmlImpl();
			xmlProcesamiento = generadorXml.obtenerXmlProcesamiento(userWeb, sistema, expediente, faseActual, 
					listaDocs, esInicio, apiUI, xmlOtros);
		}catch(Exception e){
			logger.error(MSG_ERROR_GENERAR_PROCESP, e);
			stopThread = true;
			
			// Mail failures are caught separately, so a broken mail setup only logs
			// ERROR_ENVIO_CORREO and nothing propagates out of run.
			try{
				IProcedimientoService procService = (IProcedimientoService)cont.getBean("procedimientoService");
				IProcedimiento procPT = procService.buscarProcedimientoPorIDTramitador(expediente.getRefDefProc(), sistema);
				
				// Both properties are resolved per system id and procedure id, so the procedure
				// must be found first; a null procPT makes this throw and ends in the e1 handler.
				String nameJNDI = Resources.getPropiedad
				("JNDI_SERVIDOR_CORREO", sistema.getId().toString(), procPT.getId().toString(),true);
				String remitente = Resources.getPropiedad
				("REMITENTE_CORREO", sistema.getId().toString(), procPT.getId().toString(),true);

				IEnviarMailService emailService = new EnviarEmailServiceImpl();
				emailService.envioCorreo(userWeb, nameJNDI, remitente, ASUNTO_ERROR_PROCESP, MSG_ERROR_GENERAR_PROCESP);
				// The original stack trace is printed only when the email was sent. If sending
				// fails, e1's trace is printed instead; the original remains in the log.
				e.printStackTrace();
			}catch(Exception e1){
				logger.error(ERROR_ENVIO_CORREO);
				e1.printStackTrace();
			}
		}
		
		if (!stopThread){
			// msg stays empty unless the service answered ERROR, which lets the catch below tell
			// that case apart from transport or generation exceptions.
			String msg = "";
			try{
				/*================ LLAMADA AL PROGRAMA SATÉLITE =====================*/
				ProcesarEntregaImplServiceStub servicio = new ProcesarEntregaImplServiceStub(this.urlProcesamiento);
				ProcesarEntregaImplServiceStub.ProcesarEntrega procesarEntrega = new ProcesarEntregaImplServiceStub.ProcesarEntrega();
				// le pasamos el xml al servicio
				procesarEntrega.setXmlEntrega(xmlProcesamiento.toString());
				ProcesarEntregaImplServiceStub.ProcesarEntregaResponse response = servicio.procesarEntrega(procesarEntrega);
				resultado = response.getProcesarEntregaReturn();
				logger.info("procesarEntrega - " + resultado);
				// si el programa satélite ha devuelto ERROR generaremos una excepcion para avisar mediante correo
				if (MAL_RECIBIDO.equals(resultado)){
					msg = "El WS de procesamiento específico ejecutado para el expediente " + expediente.getNumeroExpediente()+ 
					" devolvió " + MAL_RECIBIDO + ".";
					logger.error("procesarEntrega - ERROR: " + msg);
					// Throwing here routes the ERROR reply into the same catch as real exceptions,
					// so both cases send exactly one mail through one code path.
					throw new Exception(msg);
				}

			}catch(Exception e){
				String cuerpoMail = "";
				// Example: a reply of "ERROR" for file 123 makes the body "El WS de procesamiento
				// específico ejecutado para el expediente 123 devolvió ERROR." and logs it without
				// a stack trace; a connection exception leaves msg as "", so the body is
				// MSG_ERROR_PROCESP and the exception is logged with its trace.
				if (!"".equals(msg)){
					cuerpoMail = msg;
					logger.error(msg);
				}
				else{
					cuerpoMail = MSG_ERROR_PROCESP;
					logger.error(MSG_ERROR_PROCESP, e);
				}
				
				// Same lookup and mail sequence as the generation failure above, differing only in
				// the body text.
				try{
					IProcedimientoService procService = (IProcedimientoService)cont.getBean("procedimientoService");
					IProcedimiento procPT = procService.buscarProcedimientoPorIDTramitador(expediente.getRefDefProc(), sistema);
					
					String nameJNDI = Resources.getPropiedad
					("JNDI_SERVIDOR_CORREO", sistema.getId().toString(), procPT.getId().toString(),true);
					String remitente = Resources.getPropiedad
					("REMITENTE_CORREO", sistema.getId().toString(), procPT.getId().toString(),true);

					IEnviarMailService emailService = new EnviarEmailServiceImpl();
					emailService.envioCorreo(userWeb, nameJNDI, remitente, ASUNTO_ERROR_PROCESP, cuerpoMail);
					e.printStackTrace();
				}catch(Exception e1){
					logger.error(ERROR_ENVIO_CORREO);
					e1.printStackTrace();
				}
				
			}
					
		}

	}

}
