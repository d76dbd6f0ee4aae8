/*
 * Runs a web flow that sends a case file's document out for signing and reports why a document
 * came back. abrirPortaFirmas loads the document named by refdoc, picks the next view from its
 * type and stores the reference in the session. datosPortafirma and datosPortafirmaIncorporado
 * then fill the form data: priorities, document types, sender and a subject whose $$NAME$$
 * variables are resolved by calling configured methods through reflection. The two send methods
 * read the reference back from the session, register each signer with firmarDocumento and submit
 * the document; on a BusinessException they try to restore the document's earlier state.
 * motivoPortaFirmas asks the signing web service for the remarks left by recipients.
 */
package es.pelvovio.plataforma.actions;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.firma.IFirma;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.IConfiguracionSistemaService;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.firma.IGestionFirmaService;
import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.plataforma.service.modulos.IFirmantesPT;
import es.pelvovio.plataforma.service.portafirmas.IPortafirmasService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.usuarios.IEmpleado;
import es.pelvovio.plataforma.service.usuarios.IFirmante;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.web.UsuarioWeb;
import es.pelvovio.plataforma.ws.cliente.portafirmas.ClientePortafirmasWS;
import es.pelvovio.portafirmas.DatosMostrarFirmantes;
import es.pelvovio.portafirmas.EmpleadosFirmantes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.struts2.interceptor.RequestAware;
import org.apache.struts2.interceptor.SessionAware;

import pfirma.ws.UsuarioWS;

import trewa.bd.trapi.tpo.TrParametro;
import trewa.bd.trapi.trapiui.tpo.TrEmpleado;
import trewa.bd.trapi.trapiui.tpo.TrVariable;

/**
 * Form values are bound to the fields and the services are held as fields. Each action method
 * except volverAEscritorio reads the user, case file or system definition from the session map, so
 * setSession must have run before any of them.
 */
public class PortaFirmasAction extends ConfigurableAction implements
		SessionAware, RequestAware {

	private static final long serialVersionUID = 5650333899453694315L;

	/**
	 * Session map supplied by Struts; read for "usuario_en_sesion", "definicionSistema" and
	 * "referencia", and written with "referencia" by abrirPortaFirmas.
	 */
	private Map session;
	
	private Map request;

	/**
	 * Priority code to label, from "1" (MUY ALTA) to "5" (MUY BAJA); the chosen key comes back in
	 * prioridadSeleccionada and is parsed as a BigDecimal when sending.
	 */
	private Map<String, String> prioridades;

	/**
	 * Session key under which the logged-in UsuarioWeb is stored.
	 */
	private static final String USUARIOS_SESION = "usuario_en_sesion";

	private static final String APLICACION = "aplicacion";
	
	private ILogService logService;

	private IPortafirmasService portafirmasService;

	private IConfiguracionSistemaService confService;

	private IDocumentacionService documentacionService;

	private ITramitacionService tramitacionService;

	private IGestionFirmaService gestionFirmaService;

	private Map<String, String> tipoDoc;

	/**
	 * Start date from the form; null leaves the matching Timestamp null in the send call, and the
	 * same holds for fcadu below.
	 */
	private Date finic;

	private Date fcadu;

	private String asunt;

	private String petic;

	private String remit;

	private IDocumento documento;

	/**
	 * One "puesto.unidad" string per signer of the document type, filled only by
	 * datosPortafirmaIncorporado.
	 */
	private List<String> valoresDestinatariosPortafirmas;
	
	/**
	 * Signers of the document type, each grouped with the employees found for its workplace and
	 * unit.
	 */
	private List<EmpleadosFirmantes> empleadosFirmantesDocumento;
	
	/**
	 * The same employees as empleadosFirmantesDocumento, flattened into one list with a row per
	 * employee.
	 */
	private List<DatosMostrarFirmantes> listaMostrarFirmantes;

	/**
	 * Document reference; the send methods overwrite it with the session's "referencia" value, so
	 * a refdoc bound from the request is ignored there.
	 */
	private String refdoc;
	
	private String refexp;

	private String prioridadSeleccionada;

	private String aplicacion;

	/**
	 * Document type code chosen in the form, passed unchanged to enviarDocumentoExpediente; the
	 * choices shown come from tipoDoc.
	 */
	private String tipoSeleccionado;
	
	/**
	 * State of the document when it was loaded, used to restore it if sending fails.
	 */
	private String estadoInicial;
	
	private String motivoDevuelto;
	
	/**
	 * Bound from the form; only its first element is read, as a comma-separated list of signer
	 * entries.
	 */
	private List<String> selectmarcados = new LinkedList<String>();
	
	/**
	 * Holds the string "true" or "false", not a boolean; set to "true" when no document types are
	 * available or loading the form data fails.
	 */
	private String errorDatosDoc;

	
	public String getMotivoDevuelto() {
		return motivoDevuelto;
	}

	public void setMotivoDevuelto(String motivoDevuelto) {
		this.motivoDevuelto = motivoDevuelto;
	}

	public String getRefdoc() {
		return refdoc;
	}

	public void setRefdoc(String refdoc) {
		this.refdoc = refdoc;
	}

	public String getRefexp() {
		return refexp;
	}

	public void setRefexp(String refexp) {
		this.refexp = refexp;
	}

	public String getPetic() {
		return petic;
	}

	public void setPetic(String petic) {
		this.petic = petic;
	}

	public Date getFinic() {
		return finic;
	}

	public void setFinic(Date finic) {
		this.finic = finic;
	}

	public Map<String, String> getTipoDoc() {
		return tipoDoc;
	}

	public void setTipoDoc(Map<String, String> tipoDoc) {
		this.tipoDoc = tipoDoc;
	}

	/**
	 * Leaves every service null; they must be injected through the setters before an action method
	 * runs.
	 */
	public PortaFirmasAction() {

	}

	/**
	 * Wires all six services; request and session still come later through setRequest and
	 * setSession.
	 */
	public PortaFirmasAction(IPortafirmasService portafirmasService,
			IConfiguracionSistemaService confService, ILogService logService,
			IDocumentacionService documentacionService,
			ITramitacionService tramitacionService,
			IGestionFirmaService gestionFirmaService) {
		super();

		this.portafirmasService = portafirmasService;
		this.confService = confService;
		this.logService = logService;
		this.documentacionService = documentacionService;
		this.tramitacionService = tramitacionService;
		this.gestionFirmaService = gestionFirmaService;
	}

	/**
	 * Struts calls this before the action method; the map is read directly, with no null check.
	 */
	public void setSession(Map session) {
		this.session = session;

	}

	public Map<String, String> getPrioridades() {
		return prioridades;
	}

	public void setPrioridades(Map<String, String> prioridades) {
		this.prioridades = prioridades;
	}

	/**
	 * Loads the first document for refdoc in the session user's case file and records its state.
	 * The result is "success_incorporado" when the document type's IncGen is "I",
	 * "success_generado" otherwise, and "error" on a BusinessException. The reference is saved in
	 * the session only when loading succeeds.
	 */
	public String abrirPortaFirmas() {
		String salida = "success_generado";

		try {
			UsuarioWeb user = ((UsuarioWeb) session.get(USUARIOS_SESION));

			this.configurarServicio(user, documentacionService);
			
            // get(0) takes the first match and expects the list to hold at least one document.
            this.documento = documentacionService.obtenerDocumentos(refdoc, user.getExpediente()).get(0);
            this.estadoInicial = this.documento.getEstado();
            
			if (this.documento.getTipoDocumento().getIncGen()
					.equals("I")) {
			
				salida = "success_incorporado";
			}
			
			// The send methods read the reference back from this key, so this step must run before
			// either of them.
			session.put("referencia", refdoc);
		
		} catch (BusinessException e) {
		    logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			salida = "error";
		} 
		
		return salida;
	}

	/**
	 * Prepares the form for a document whose type is marked "I": priorities, document types,
	 * sender, subject and the candidate signers of the document type. It returns "success"
	 * whenever it returns; failures show up as errorDatosDoc "true" and lists filled only up to
	 * the failing step.
	 */
	public String datosPortafirmaIncorporado() {
	    this.errorDatosDoc = "false";
		this.selectmarcados = new LinkedList<String>();
		
		this.prioridades = new HashMap<String, String>();
		this.prioridades.put("1", "MUY ALTA");
		this.prioridades.put("2", "ALTA");
		this.prioridades.put("3", "MEDIA");
		this.prioridades.put("4", "BAJA");
		this.prioridades.put("5", "MUY BAJA");
		
		this.tipoDoc = new HashMap<String, String>();

		try {
			
			UsuarioWeb user = ((UsuarioWeb) session.get(USUARIOS_SESION));
			ISistema sist = (ISistema) session.get("definicionSistema");
			IExpediente expediente = user.getExpediente();
			
			this.remit = user.getNombreLargo();
			
			// Sets the subject to the raw property text first; when that text has no $$ variables,
			// tratamientoDeVariables keeps this value.
			this.asunt = Resources.getPropiedad("ASUNTO_PFIRMA", sist.getId().toString(),
					expediente.getProcedimientoPT().getId().toString(), true);
			
			this.configurarServicio(user, documentacionService);
		
            this.documento = documentacionService.obtenerDocumentos(refdoc, user.getExpediente()).get(0);
			
			this.configurarServicio(user, portafirmasService);
			this.tipoDoc = portafirmasService.obtenerTiposDocumentos();
			
			String asuntAux = Resources.getPropiedad("ASUNTO_PFIRMA", sist.getId().toString(),
	                expediente.getProcedimientoPT().getId().toString(), true);
			
			// When the property text contains "VALOR_NO_ENCONTRADO", the subject falls back to a
			// fixed sentence ending with the description of the user's current phase.
			if (asuntAux.contains("VALOR_NO_ENCONTRADO")) {
			    this.setAsunt("Documento enviado a firmar en la fase "+ user.getFaseActual().getFase().getDescripcion());
			}
			
			else{
			    tratamientoDeVariables(asuntAux, user);
			}
			
	        if (this.tipoDoc.isEmpty()) {
	            this.errorDatosDoc = "true";
	        }
			
			this.configurarServicio(user, gestionFirmaService);
			
			// Signers configured for the document's type; for each one the employees of its
			// workplace and unit are looked up through the tramitacion service.
			List<IFirmante> listaFirmantes = gestionFirmaService.obtenerFirmantesTipoDocumento(documento.getTipoDocumento().getRefTipoDoc());
			this.empleadosFirmantesDocumento = new LinkedList<EmpleadosFirmantes>();
			
			this.selectmarcados = new LinkedList<String>();
			
	        this.listaMostrarFirmantes = new ArrayList<DatosMostrarFirmantes>();
			
			this.valoresDestinatariosPortafirmas = new ArrayList<String>();
			
			// Each signer adds one entry to valoresDestinatariosPortafirmas, one group to
			// empleadosFirmantesDocumento and one display row per employee, so a signer with two
			// employees yields two rows in listaMostrarFirmantes.
			for (IFirmante f : listaFirmantes) {
				
				this.valoresDestinatariosPortafirmas.add(f.getFirmante().getPuesto() + "."+ f.getFirmante().getUnidadOrganizativa());

				List<IEmpleado> listaEmpleados = tramitacionService.obtenerEmpleadosPuestoTrabajo(f.getFirmante().getPuestoTrabajo(), f.getUnidadOrganizativa());
				
				empleadosFirmantesDocumento.add(new EmpleadosFirmantes (f.getFirmante().getPuesto(),f.getFirmante().getUnidadOrganizativa(), listaEmpleados));
				
                for (IEmpleado e : listaEmpleados){
                    this.listaMostrarFirmantes.add(new DatosMostrarFirmantes(e));
                }
			}
		} catch (BusinessException e) {
			// A BusinessException anywhere above keeps whatever lists were already built and flags
			// errorDatosDoc.
			this.logService.crearLog(e.getMessage());
			this.errorDatosDoc = "true";
		} 

		return "success";
	}

	/**
	 * Same preparation as datosPortafirmaIncorporado, without building any signer lists; the
	 * subject, document types and error flag follow the same rules.
	 */
	public String datosPortafirma() {
	    this.errorDatosDoc = "false";
		
		this.selectmarcados = new LinkedList<String>();
		
		this.prioridades = new HashMap<String, String>();
		this.prioridades.put("1", "MUY ALTA");
		this.prioridades.put("2", "ALTA");
		this.prioridades.put("3", "MEDIA");
		this.prioridades.put("4", "BAJA");
		this.prioridades.put("5", "MUY BAJA");
		
		this.tipoDoc = new HashMap<String, String>();

		try {
			
			UsuarioWeb user = ((UsuarioWeb) session.get(USUARIOS_SESION));
			IExpediente expediente = user.getExpediente();
			ISistema sist = (ISistema) session.get("definicionSistema");
			
			this.remit = user.getNombreLargo();
			
			this.configurarServicio(user, documentacionService);
		
            this.documento = documentacionService.obtenerDocumentos(refdoc, user.getExpediente()).get(0);
			
			this.configurarServicio(user, portafirmasService);
			this.tipoDoc = portafirmasService.obtenerTiposDocumentos();
			
			String asuntAux = Resources.getPropiedad("ASUNTO_PFIRMA", sist.getId().toString(),
                         expediente.getProcedimientoPT().getId().toString(), true);
			
		     if (asuntAux.contains("VALOR_NO_ENCONTRADO")) {
		            this.setAsunt("Documento enviado a firmar en la fase "+ user.getFaseActual().getFase().getDescripcion());
		        }
		        
		        else{
		            tratamientoDeVariables(asuntAux, user);
		        }
			
			if (this.tipoDoc.isEmpty()) {
			    this.errorDatosDoc = "true";
			}
			
		} catch (BusinessException e) {
			this.logService.crearLog(e.getMessage());
			this.errorDatosDoc = "true";
		}

		return "success";
	}

    // Extracts up to five $$NAME$$ variables from the subject and replaces them with their computed values
    private void tratamientoDeVariables(String asuntAux, UsuarioWeb user) throws BusinessException {
        
        // indice1 marks where a name starts, just after an opening "$$", and indice2 marks the
        // closing "$$". The counter grows once per opening marker found. Example: "Firma $$EXP$$
        // fase $$FASE$$" gives indice1=8 and indice2=11, name "EXP"; the search resumes at 13 and
        // gives indice1=21 and indice2=25, name "FASE".
        int indice1 = 0;
        int indice2 = 0;
        int maxVariables = 5;
        
        ArrayList<String> nombreVariables = new ArrayList<String>();

        for (int i = 0; i < maxVariables;) {
            if (asuntAux.indexOf("$$", indice2) >= 0) {
                indice1 = asuntAux.indexOf("$$", indice2) + 2;
                indice2 = asuntAux.indexOf("$$", indice1);

                // With no closing "$$", indexOf returns -1 and no name is added for that marker.
                if (indice2 >= 0 && indice1 >= 0) {

                    nombreVariables.add(i, asuntAux.substring(indice1, indice2));
                }
                indice2 = indice2 + 2;
                i++;
            }
            else {
                i = maxVariables;
            }
        }
        
        // Placeholders for which obtenerVariables returns no TrVariable are left in the text as
        // literal $$NAME$$.
        if(nombreVariables.size() != 0){
            
            List<TrVariable> listaVariablesTrewa = portafirmasService.obtenerVariables(nombreVariables);

            for (Iterator<TrVariable> iterator = listaVariablesTrewa.iterator(); iterator.hasNext();) {
                
                TrVariable variable = iterator.next();
                // Each variable names a class (PAQUETE) and a method (FUNCION); its parameter
                // list, in order, fixes both the method signature and the argument values.
                List<TrParametro> listaParametros = portafirmasService.obtenerParametrosPorVariable(variable); 
                
                int numParametros = listaParametros.size();
                Class[] clasesParametrosMetodo = new Class[numParametros];
                Object [] parametrosMetodo = new Object [numParametros];
                String [] tiposParametros = new String [numParametros];
                clasesParametrosMetodo = clasesParametrosMetodo(listaParametros, clasesParametrosMetodo, tiposParametros);
                parametrosMetodo = parametroMetodo(listaParametros, parametrosMetodo, user, tiposParametros);
                
                // String.replace substitutes every occurrence of the placeholder, so a variable
                // used twice is computed once and filled in both places.
                String valorVariable = calculaValorVariable(variable, clasesParametrosMetodo, parametrosMetodo);
                asuntAux = asuntAux.replace("$$"+variable.getNOMBRE()+"$$",valorVariable);
            }
            
            this.setAsunt(asuntAux);
        }
        else{
            
            // With no placeholders the subject keeps its current value, which is the raw property
            // text when called from datosPortafirmaIncorporado.
            this.setAsunt(asunt);
            
        }
    }

    /**
     * Loads the class named by PAQUETE, creates it with its no-argument constructor and calls its
     * public method FUNCION with parameter types exactly matching clasesParametrosMetodo, then
     * casts the result to String. Any of the five reflective failures is logged and replaced by a
     * "##NO SE HA ENCONTRADO..." marker holding the variable name, so the subject is still built.
     */
    private String calculaValorVariable(TrVariable variable, Class[] clasesParametrosMetodo, Object[] parametrosMetodo){
        
        String valorVariable = null;
        
        try {
            
            Class clase = Class.forName(variable.getPAQUETE());
            Object objeto = clase.newInstance();
            // getMethod matches exact parameter classes, so a method declared with int where the
            // list gives Integer is not found.
            Method metodo = clase.getMethod(variable.getFUNCION (), clasesParametrosMetodo);
            valorVariable = (String) metodo.invoke(objeto, parametrosMetodo);
            
        } catch (NoSuchMethodException e) {
            logService.crearLog(e.getMessage(), false, ILogData.ERROR);
            valorVariable = "##NO SE HA ENCONTRADO EL VALOR DE LA VARIABLE "+variable.getNOMBRE()+"##";
        } catch (ClassNotFoundException e) {
            logService.crearLog(e.getMessage(), false, ILogData.ERROR);
            valorVariable = "##NO SE HA ENCONTRADO EL VALOR DE LA VARIABLE "+variable.getNOMBRE()+"##";
        } catch (InstantiationException e) {
            logService.crearLog(e.getMessage(), false, ILogData.ERROR);
            valorVariable = "##NO SE HA ENCONTRADO EL VALOR DE LA VARIABLE "+variable.getNOMBRE()+"##";
        } catch (IllegalAccessException e) {
            logService.crearLog(e.getMessage(), false, ILogData.ERROR);
            valorVariable = "##NO SE HA ENCONTRADO EL VALOR DE LA VARIABLE "+variable.getNOMBRE()+"##";
        } catch (InvocationTargetException e) {
            // This case also covers exceptions thrown inside the invoked method itself.
            logService.crearLog(e.getMessage(), false, ILogData.ERROR);
            valorVariable = "##NO SE HA ENCONTRADO EL VALOR DE LA VARIABLE "+variable.getNOMBRE()+"##";
        }
        return valorVariable;
    }
    
    /**
     * Maps each TIPO code to a parameter class and a type label at the same position: "N" to
     * Integer, "C" to String, "F" to Timestamp. An unknown code leaves both slots null. The arrays
     * are filled in place, and the class array is also returned.
     */
    private Class[] clasesParametrosMetodo(List<TrParametro> listaParametros, Class[] clasesParametrosMetodo, String [] tiposParametros){
        int j = 0;
        for (Iterator<TrParametro> iterator2 = listaParametros.iterator(); iterator2.hasNext();) {
            TrParametro parametro = iterator2.next();
            if(parametro.getTIPO().equals("N")){
                clasesParametrosMetodo[j] = Integer.class;
                tiposParametros[j] = "Integer";
            }
            else if(parametro.getTIPO().equals("C")){
                    clasesParametrosMetodo[j] = String.class;
                    tiposParametros[j] = "String";
            }
            else if(parametro.getTIPO().equals("F")){
                clasesParametrosMetodo[j] = Timestamp.class;
                tiposParametros[j] = "Timestamp";
            }
            j++;
        }
        return clasesParametrosMetodo;
    }
            
    /**
     * Fills the arguments by parameter NOMBRE: P_EXP takes the case file reference, P_REF_DOC the
     * current refdoc, P_FASE the current phase reference. Each value is converted using the label
     * written by clasesParametrosMetodo, so that method must run first; Integer.valueOf throws
     * NumberFormatException on non-numeric text. Timestamp parameters and parameters with other
     * names stay null.
     */
    private Object[] parametroMetodo(List<TrParametro> listaParametros, Object[] parametrosMetodo, UsuarioWeb userWeb, String[] tipoParametro){
        
        
        int i = 0;
        for (TrParametro parametro : listaParametros) {
            if(parametro.getNOMBRE().equals("P_EXP")){
                String valor = userWeb.getExpediente().getRefExpediente();
                if(tipoParametro[i].equals("Integer"))
                    parametrosMetodo[i] = Integer.valueOf(valor);
                else if(tipoParametro[i].equals("String"))
                    parametrosMetodo[i] = valor;
            }
            if(parametro.getNOMBRE().equals("P_REF_DOC")){
                String valor = this.refdoc;
                if(tipoParametro[i].equals("Integer"))
                    parametrosMetodo[i] = Integer.valueOf(valor);
                else if(tipoParametro[i].equals("String"))
                    parametrosMetodo[i] = valor;
            }
            if(parametro.getNOMBRE().equals("P_FASE")){
                String valor = userWeb.getFaseActual().getFase().getRefFase();
                if(tipoParametro[i].equals("Integer"))
                    parametrosMetodo[i] = Integer.valueOf(valor);
                else if(tipoParametro[i].equals("String"))
                    parametrosMetodo[i] = valor;
            }
            // The index advances for every parameter, matched or not, so positions stay aligned
            // with the class array.
            i++;
        }
        return parametrosMetodo;
    }
	
    /**
     * Sends the document using the signers ticked in the form. It reloads the document from the
     * session reference, converts it to PDF if configured, registers each selected signer with
     * firmarDocumento, then submits the document with priority, dates, subject and an optional
     * email notice. Returns "success", or "error" on a BusinessException.
     */
    public String enviarPortafirmasDocIncorporado() {

        logService.crearLog("Se va a entregar la petici\u00f3n:");

        String resultado = "success";

        try {

            UsuarioWeb user = ((UsuarioWeb) session.get(USUARIOS_SESION));
            ISistema sist = (ISistema) session.get("definicionSistema");
            IExpediente expediente = user.getExpediente();

            this.configurarServicio(user, portafirmasService);
            this.configurarServicio(user, documentacionService);

            // The session reference takes precedence over any refdoc bound from the request.
            this.refdoc = (String) session.get("referencia");
            this.documento = documentacionService.obtenerDocumentos(refdoc, user.getExpediente()).get(0);
            this.estadoInicial = this.documento.getEstado();
            this.remit = user.getNombreLargo();

            Timestamp fechaInicio = null;
            Timestamp fechaCaducidad = null;

            if (finic != null && !finic.toString().equals("")) {
                fechaInicio = new Timestamp(finic.getTime());
            }

            if (fcadu != null && !fcadu.toString().equals("")) {
                fechaCaducidad = new Timestamp(fcadu.getTime());
            }
            
            String procedimiento = null;

            if (user.getExpediente() != null) {
                procedimiento = user.getExpediente().getRefDefProc();
            }
            
            String pdf = Resources.getPropiedad("Conversion_pdf_portafirmas",
                    sist.getId().toString(), expediente
                            .getProcedimientoPT().getId().toString(), true);

            // Conversion happens only when the property is exactly "true" and the document's MIME
            // type is not already application/pdf.
            if ("true".equals(pdf)
                    && !"application/pdf".equals(documento.getTipoMime())) {
                this.documentacionService.convertirAPDF(this.getRefdoc(),
                        user.getUsuario());
            }

            int numeroFirmantes=0;
            // An empty selection, or an empty first string, skips signer registration, but the
            // document is still sent.
            if (selectmarcados!=null && selectmarcados.size() > 0) {
            	
            	String select = this.selectmarcados.get(0);
            	
            	if(!select.equals("")){
            		
                	String[] selectMar = this.selectmarcados.get(0).split(",");
                	
					String firmante = "";
					
					String codigoUnidadOrg = "";
					
					numeroFirmantes = selectMar.length;
					
					for(int i=0;i<selectMar.length;i++){
						
						// Each entry has the form user_workplace_unit; the workplace code may itself contain "_"
						firmante = selectMar[i];
						// For "u1_PT_A_ORG1" the split gives [u1, PT, A, ORG1]: user u1, unit
						// ORG1, and the middle parts are rejoined into workplace PT_A.
						// "u2_PT2_ORG2" splits into three parts and needs no rejoining.
						String[] variableSelect = firmante.split("_");
						
						String codigoUsuario = variableSelect[0];
						codigoUnidadOrg = variableSelect[variableSelect.length - 1];
						String codigoPuestoTrabajo = variableSelect[1];
						
						if (variableSelect.length > 3){
						    
						  for(int j=2;j<variableSelect.length-1;j++){
		                    codigoPuestoTrabajo = codigoPuestoTrabajo + "_" + variableSelect[j];
						  }
							
						}	
						
						logService.crearLog("Se enviar\u00e1 el documento a "+numeroFirmantes+" firmantes.");
						
						// Employee records for that user code; only those whose TrEmpleado
						// workplace and organism codes both match the entry are registered, and
						// each matching record triggers its own firmarDocumento call.
						List<IEmpleado> listaEmpleados = this.tramitacionService.obtenerEmpleadosPorCodigo(codigoUsuario); 
						
						String codPtoTrabajoEmpleado = "";
						String codUnidadOrganicaEmpleado = "";
							
						for (Iterator<IEmpleado> iterator = listaEmpleados.iterator(); iterator.hasNext();) {
							
							IEmpleado empleado = iterator.next();
							codPtoTrabajoEmpleado = ((TrEmpleado) empleado.getInstanciaEnMotorTramitacion()).getPTOTRABAJO().getCODPTOTRAB();
							codUnidadOrganicaEmpleado 	= ((TrEmpleado) empleado.getInstanciaEnMotorTramitacion()).getORGANISMO().getCODORG();
						
							if (codigoPuestoTrabajo != null
							        && codPtoTrabajoEmpleado.equals(codigoPuestoTrabajo) && codUnidadOrganicaEmpleado.equals(codigoUnidadOrg)) {
								
								try {
									
									// Both branches make the same firmarDocumento call; when the
									// employee has an end date, it is first copied onto the
									// document.
									if (empleado.getFechaFin() != null){
										this.documento.setFechaFin(empleado.getFechaFin());
										portafirmasService.firmarDocumento(documento.getRefDocumento(),
												codigoPuestoTrabajo,
												empleado.getEntidad().getRefOrganismo(),
												codigoUsuario);
									}
									else{
									    portafirmasService.firmarDocumento(documento.getRefDocumento(),
											codigoPuestoTrabajo,
											empleado.getEntidad().getRefOrganismo(),
											codigoUsuario);
									}									

								} catch (BusinessException e) {
									// A failure for one signer is logged and the loop moves on, so
									// the document can still be sent with only some signers
									// registered.
									logService.crearLog(e.getMessage(), false, ILogData.ERROR);
								}
							}	
					    }
						
				    }
                
            	}
			
		    }

            // prioridadSeleccionada must hold numeric text such as "3", which becomes 3; null or
            // other text throws NullPointerException or NumberFormatException rather than a
            // BusinessException.
            BigDecimal prioridad = new BigDecimal(this.prioridadSeleccionada);

            String[] estados = { "FIRMADO" };
            
            aplicacion = Resources.getPropiedad("ID_APLICACION_PORTA_FIRMA", sist.getId().toString(),
                    expediente.getProcedimientoPT().getId().toString(), true);
            
            String enviarCorreo = Resources.getPropiedad("PORTAFIRMAS_ENVIO_CORREO_AVISO", sist.getId().toString(),
                    expediente.getProcedimientoPT().getId().toString(), true);
            
            boolean notificarEmail = false;
            String correoUsuario = null;
            
            // The notice goes to the session user's email only when the property is "true" and the
            // user has an email; otherwise notificarEmail stays false and correoUsuario stays
            // null.
            if (enviarCorreo != null && enviarCorreo.equals("true")){
                
                if(user.getUsuario().getEmail() != null){
                    notificarEmail = true;
                    correoUsuario = user.getUsuario().getEmail();
                }
                else{
                    this.getLogService().crearLog("Al usuario en sesi\u00f3n no se le remitir\u00e1 el correo de aviso por no tenerlo configurado correctamente en Trew@", false, ILogData.WARN);
                }
                    
            }
            
            // Arguments are positional: application id from properties, the type from the form,
            // the notice flag, the fixed false and the single state "FIRMADO", then dates, sender,
            // notice address, case number, subject, priority and petic.
            this.portafirmasService
                    .enviarDocumentoExpediente(this.documento,
                            this.aplicacion, this.tipoSeleccionado, notificarEmail,
                            false, estados, fechaInicio,
                            fechaCaducidad, this.remit, correoUsuario, expediente.getNumeroExpediente(),
                            this.asunt, prioridad, this.petic);
           
            resultado = "success";
        }
        catch (BusinessException be) {
            
            logService.crearLog(be.getMessage(), false, ILogData.ERROR);
            
            // Restores the document to estadoInicial on failure. That field is captured right
            // after the document is loaded in this method. The
            // result is "error" whether or not the restore works.
            try {
                this.documentacionService.modificarEstadoDocumento(this.documento, this.estadoInicial, null);
            }
            catch (BusinessException e){
                this.logService.crearLog(e.getMessage());
                resultado = "error";
            }
            resultado = "error";
        }
        return resultado;
    }
	

	/**
	 * Sends the document using the signers stored for it (obtenerFirmantesDocumentoPT) and marks
	 * each one as transferred once it is registered. The other steps and results match
	 * enviarPortafirmasDocIncorporado.
	 */
	public String enviarPortafirmas() {

	    logService.crearLog("Se va a entregar la petici\u00f3n:");

        String resultado = "success";

		try {

			UsuarioWeb user = ((UsuarioWeb) session.get(USUARIOS_SESION));
			ISistema sist = (ISistema) session.get("definicionSistema");
			IExpediente expediente = user.getExpediente();

			configurarServicio(user, portafirmasService);
			configurarServicio(user, documentacionService);

			this.refdoc = (String) session.get("referencia");
			this.documento = documentacionService.obtenerDocumentos(refdoc, user.getExpediente()).get(0);
            this.estadoInicial = this.documento.getEstado();
			
			this.remit = user.getNombreLargo();

			Timestamp fechaInicio = null;
			Timestamp fechaCaducidad = null;

			if (finic != null && !finic.toString().equals("")) {
				fechaInicio = new Timestamp(finic.getTime());
			}

			if (fcadu != null && !fcadu.toString().equals("")) {
				fechaCaducidad = new Timestamp(fcadu.getTime());
			}

			String procedimiento = null;

			if (user.getExpediente() != null) {
				procedimiento = user.getExpediente().getRefDefProc();
			}

			String pdf = Resources.getPropiedad("Conversion_pdf_portafirmas",
					sist.getId().toString(), expediente
							.getProcedimientoPT().getId().toString(), true);

			if ("true".equals(pdf)
					&& !"application/pdf".equals(documento.getTipoMime())) {
				this.documentacionService.convertirAPDF(this.getRefdoc(),
						user.getUsuario());
			}

			List<IFirmantesPT> listaFirmantes = gestionFirmaService.obtenerFirmantesDocumentoPT(this.refdoc);

			logService.crearLog("Se enviar\u00e1 el documento a "+listaFirmantes.size()+" firmantes.");
			
			String codPuestoTrabajoFirmante = "";
			String codUnidadOrganicaFirmante = "";
			
			for (Iterator<IFirmantesPT> iterator = listaFirmantes.iterator(); iterator.hasNext();) {
				
				IFirmantesPT firmante = iterator.next();
				codPuestoTrabajoFirmante = firmante.getCodPuestoTrabajo();
				codUnidadOrganicaFirmante = firmante.getCodigoUnidadOrg();
			
				List<IEmpleado> listaEmpleados = tramitacionService.obtenerEmpleadosPorCodigo(firmante.getUsuarioFirma()); 
				
				String codPtoTrabajoEmpleado = "";
				String codUnidadOrganicaEmpleado = "";
				
				for (Iterator<IEmpleado> iterator2 = listaEmpleados.iterator(); iterator2.hasNext();) {
					
					IEmpleado empleado = iterator2.next();
					codPtoTrabajoEmpleado = ((TrEmpleado) empleado.getInstanciaEnMotorTramitacion()).getPTOTRABAJO().getCODPTOTRAB();
					codUnidadOrganicaEmpleado = ((TrEmpleado) empleado.getInstanciaEnMotorTramitacion()).getORGANISMO().getCODORG();
				
					// A stored unit code of "-" accepts the employee in any unit; otherwise both
					// workplace and unit must match. Example: a signer with post P1 and unit "-"
					// matches employees in P1 whether their unit is O1 or O2.
					if (codPuestoTrabajoFirmante != null
					        && codPtoTrabajoEmpleado.equals(codPuestoTrabajoFirmante)
					        && ("-".equals(codUnidadOrganicaFirmante) || codUnidadOrganicaEmpleado.equals(codUnidadOrganicaFirmante))) {
						
						try {
							
							if (empleado.getFechaFin() != null){
								this.documento.setFechaFin(empleado.getFechaFin());
								portafirmasService.firmarDocumento(documento.getRefDocumento(),
										firmante.getCodPuestoTrabajo(),
										empleado.getEntidad().getRefOrganismo(),
										firmante.getUsuarioFirma());
							}
							else{
								portafirmasService.firmarDocumento(documento.getRefDocumento(),
										firmante.getCodPuestoTrabajo(),
										empleado.getEntidad().getRefOrganismo(),
										firmante.getUsuarioFirma());
							}									

							// Reached only when firmarDocumento did not throw, so only registered
							// signers get the "SI" mark along with the date and user of the
							// change.
							firmante.setTransferido("SI");
							
							firmante.setFechaModificacion(new Date());
							firmante.setUsuarioModificacion(user.getNombreUsuario());
							
							// A failure to store the mark is printed and logged at INFO level and
							// does not stop the send.
							try {
								gestionFirmaService.actualizarFirmante(firmante);							
							} catch (ArchitectureException e) {
								e.printStackTrace();
								logService.crearLog("Se ha producido un error al actualizar el firmante en PT.", false, ILogData.INFO);
							}
							
						} catch (BusinessException e) {
							logService.crearLog(e.getMessage(), false, ILogData.ERROR);	
						}
					}	
				}
			}

			BigDecimal prioridad = new BigDecimal(this.prioridadSeleccionada);

			String[] estados = { "FIRMADO" };

			aplicacion = Resources.getPropiedad("ID_APLICACION_PORTA_FIRMA",
                    sist.getId().toString(), expediente.getProcedimientoPT().getId().toString(), true);

			String enviarCorreo = Resources.getPropiedad("PORTAFIRMAS_ENVIO_CORREO_AVISO",
			        sist.getId().toString(), expediente.getProcedimientoPT().getId().toString(), true);
			
			boolean notificarEmail = false;
			String correoUsuario = null;
			
			if (enviarCorreo != null && enviarCorreo.equals("true")){
				
				if(user.getUsuario().getEmail() != null){
					notificarEmail = true;
					correoUsuario = user.getUsuario().getEmail();
				}
				else{
					this.getLogService().crearLog("Al usuario en sesi\u00f3n no se le remitir\u00e1 el correo de aviso por no tenerlo configurado correctamente en Trew@", false, ILogData.WARN);
				}
					
			}
			
			this.portafirmasService
					.enviarDocumentoExpediente(this.documento,
							aplicacion, this.tipoSeleccionado, notificarEmail,
							false, estados, fechaInicio,
							fechaCaducidad, this.remit, correoUsuario, expediente.getNumeroExpediente(),
							this.asunt, prioridad, this.petic);
			
			resultado = "success";
        }
        catch (BusinessException be) {
            
            logService.crearLog(be.getMessage(), false, ILogData.ERROR);
            
            // Restores the document to estadoInicial, as in the other send method; a failure here
            // is only logged, and the result is "error" either way.
            try {
                this.documentacionService.modificarEstadoDocumento(this.documento, this.estadoInicial, null);
            }
            catch (BusinessException e){
                this.logService.crearLog(e.getMessage());
                resultado = "error";
            }
            resultado = "error";
        }
		
		return resultado;
	}
	
	/**
	 * Builds the return or rejection reason shown to the user. The petition code is the hash of
	 * the document's first stored signature and is looked up only when the document has a
	 * non-empty hash; without both, the message is just the fixed heading. Recipients of the
	 * petition are fetched, then remarks per recipient DNI, and the first non-empty remarks are
	 * appended. Any Exception gives "error".
	 */
	public String motivoPortaFirmas(){
		
		try {
			UsuarioWeb user = ((UsuarioWeb) session.get(USUARIOS_SESION));
			ISistema sist = (ISistema) session.get("definicionSistema");

			this.configurarServicio(user, documentacionService);

			this.documento = documentacionService.obtenerDocumentos(refdoc, user.getExpediente()).get(0);
		
			String motivo = "El motivo de devoluci\u00f3n o rechazo por parte de alguno de los firmantes de este documento ha sido: \n";
			
			// The web service client is built from the same system and procedure ids used for the
			// property lookups.
			ClientePortafirmasWS cliente = new ClientePortafirmasWS(sist.getId().toString(), user.getExpediente().getProcedimientoPT().getId().toString());
			
			String codigoDocumento = "";
			String codigoPeticion = "";
			
			codigoDocumento = this.documento.getCodigoHash();
			
			if(codigoDocumento != null && !codigoDocumento.equals("")){
				List<IFirma> firmasdoc = gestionFirmaService.obtenerFirmasDocumento(this.documento.getRefDocumento());
				if(firmasdoc != null && firmasdoc.size() > 0){
					codigoPeticion = firmasdoc.get(0).getHashFirma();
				}
			}
			
			if(!codigoPeticion.equals("")){
				UsuarioWS[] usuarios = cliente.consultarDestinatariosPeticion(codigoPeticion);
				if(usuarios != null && usuarios.length > 0){
					boolean enc = false;
					// Takes the remarks of the first recipient that has any
					for(int i = 0; i < usuarios.length && !enc; i++){
						UsuarioWS usuario = usuarios[i];
						if(usuario != null){
							String dni = usuario.getCDNI();
							String observaciones = cliente.consultarObservacionesEntregaRequest(codigoDocumento, dni);
							if(observaciones != null && !observaciones.equals("")){
								motivo = motivo + observaciones;
								enc = true;
							}
						}
					}
				}
			}
			
			this.motivoDevuelto = motivo;
			// The reason is both stored in motivoDevuelto and added as an action message for the
			// view.
			addActionMessage(this.motivoDevuelto);
			
			return "success";
			
		} catch (Exception e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			addActionMessage("error");
			return "error";
		}
	}
	
	/**
	 * Plain navigation result; reads and changes no state.
	 */
	public String volverAEscritorio(){
		return "success";
	}

	public Date getFcadu() {
		return fcadu;
	}

	public void setFcadu(Date fcadu) {
		this.fcadu = fcadu;
	}

	public String getAsunt() {
		return asunt;
	}

	public void setAsunt(String asunt) {
		this.asunt = asunt;
	}

	public String getRemit() {
		return remit;
	}

	public void setRemit(String remit) {
		this.remit = remit;
	}

	public IDocumento getDocumento() {
		return documento;
	}

	public void setDocumento(IDocumento documento) {
		this.documento = documento;
	}

	public List<String> getValoresDestinatariosPortafirmas() {
		return valoresDestinatariosPortafirmas;
	}

	public void setValoresDestinatariosPortafirmas(
			List<String> valoresDestinatariosPortafirmas) {
		this.valoresDestinatariosPortafirmas = valoresDestinatariosPortafirmas;
	}

	public String getPrioridadSeleccionada() {
		return prioridadSeleccionada;
	}

	public void setPrioridadSeleccionada(String prioridadSeleccionada) {
		this.prioridadSeleccionada = prioridadSeleccionada;
	}

	public void setRequest(Map request) {
		this.request = request;
	}

	public String getAplicacion() {
		return aplicacion;
	}

	public void setAplicacion(String aplicacion) {
		this.aplicacion = aplicacion;
	}

	public String getTipoSeleccionado() {
		return tipoSeleccionado;
	}

	public void setTipoSeleccionado(String tipoSeleccionado) {
		this.tipoSeleccionado = tipoSeleccionado;
	}

	public ILogService getLogService() {
		return logService;
	}

	public void setLogService(ILogService logService) {
		this.logService = logService;
	}

	public IPortafirmasService getPortafirmasService() {
		return portafirmasService;
	}

	public void setPortafirmasService(IPortafirmasService portafirmasService) {
		this.portafirmasService = portafirmasService;
	}

	public IConfiguracionSistemaService getConfService() {
		return confService;
	}

	public void setConfService(IConfiguracionSistemaService confService) {
		this.confService = confService;
	}

	public IDocumentacionService getDocumentacionService() {
		return documentacionService;
	}

	public void setDocumentacionService(
			IDocumentacionService documentacionService) {
		this.documentacionService = documentacionService;
	}

	public ITramitacionService getTramitacionService() {
		return tramitacionService;
	}

	public void setTramitacionService(ITramitacionService tramitacionService) {
		this.tramitacionService = tramitacionService;
	}

	public IGestionFirmaService getGestionFirmaService() {
		return gestionFirmaService;
	}

	public void setGestionFirmaService(IGestionFirmaService gestionFirmaService) {
		this.gestionFirmaService = gestionFirmaService;
	}

	public List<String> getSelectmarcados() {
		return selectmarcados;
	}

	public void setSelectmarcados(List<String> selectmarcados) {
		this.selectmarcados = selectmarcados;
	}

	public List<EmpleadosFirmantes> getEmpleadosFirmantesDocumento() {
		return empleadosFirmantesDocumento;
	}

	public void setEmpleadosFirmantesDocumento(
			List<EmpleadosFirmantes> empleadosFirmantesDocumento) {
		this.empleadosFirmantesDocumento = empleadosFirmantesDocumento;
	}

	public List<DatosMostrarFirmantes> getListaMostrarFirmantes() {
		return listaMostrarFirmantes;
	}

	public void setListaMostrarFirmantes(
			List<DatosMostrarFirmantes> listaMostrarFirmantes) {
		this.listaMostrarFirmantes = listaMostrarFirmantes;
	}

	public String getErrorDatosDoc() {
		return errorDatosDoc;
	}

	public void setErrorDatosDoc(String errorDatosDoc) {
		this.errorDatosDoc = errorDatosDoc;
	}
}
