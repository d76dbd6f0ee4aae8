package es.pelvovio.plataforma.actions.modulos.documentosAsociados;

import es.pelvovio.plataforma.VOFirmantes;
import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.dto.DocExpedienteDTO;
import es.pelvovio.plataforma.firma.IFirma;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumento;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.firma.IGestionFirmaService;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosDocumentoService;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IInteresado;
import es.pelvovio.plataforma.service.interesados.IInteresadoDocumento;
import es.pelvovio.plataforma.service.tramitacion.IGestionUsuariosService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.usuarios.IEmpleado;
import es.pelvovio.plataforma.service.usuarios.IFirmante;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.web.UsuarioWeb;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import org.apache.struts2.interceptor.RequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;
import org.apache.struts2.interceptor.SessionAware;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrDocumentoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrEmpleado;
import trewa.bd.trapi.trapiui.tpo.TrFirmaDocumentoExpediente;

public class DocumentosAsociadosExpedienteAction extends ConfigurableAction implements SessionAware, RequestAware,ServletResponseAware {

	private List listaDocumentosPermitidos;
	private String refFirm;
	private String fase = "1";
	private String strVersion;
	private String nombreDocumento;
	private String sFirmaDigital;
	private boolean firmado = false;
	private boolean firmadoDigital = false;
	private String causaDescarte;	
	private String empleadosSel;
	private String unidadOrganica;
	private String puestoTrabajo;
	private SortedMap listaEmpleados;	
	private TpoPK codUnidadOrganica;
	private String codPuestoTrabajo;
	private String multiple;	
	private String cascada;
	private int numFirmantes;
	private List<VOFirmantes> firmantes;
	private String observaciones;
	private String tipoDocumento;
	
	private ILogService logService;
	private ITramitacionService tramitaService;
	private IDocumentacionService docService;
	private IGestionInteresadosService gestionInteresados;
	private IGestionInteresadosDocumentoService gestionInteresadosDocumentos;	
	private IGestionFirmaService gestionFirmaService;
	private IGestionUsuariosService gestionUsuariosService;
	private Map session;
	private String tipoTarea;
	private String estado;
	private String fechaCreacion;
	private final static SimpleDateFormat FORMATEADOR = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
	private String fechaFinalizacion;
	private List<IFirma> listaFirmas;
	private List<String> listaFirmantes;
	
	private String fechaRegistro;
	private String codigoRegistro;
	private String tipoRegistro;
	private String oficinaRegistro;
	
	private List<IInteresadoDocumento> listaInteresados;

	private String habilitarDatosRegistro;	
	private boolean exitoModificacionRegistro;

	// constante que nos indicará como se tienen que mostrar ciertos estados del tipo documento
	private final static Map<String,String> correspondenciasEstadosDocumentos;
	
	
	
	public String verFirma() throws ArchitectureException {
		UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
		configurarServicio(webuser, this.docService);
		
		configurarServicio(webuser, this.tramitaService);
		boolean hayHashPtr = false;
		
		List<VOFirmantes> listaFirmantes = new ArrayList<VOFirmantes>();
		boolean accion = false;
		try {
				
				//obtenemos y seteamos la información del documento
				List<IDocumento> documento = docService.obtenerDocumentosAsociadosExpediente(webuser.getExpediente(), null, null,getRefdoc(), null);

				// obtener las firmas actuales del documento
				List< IFirma> firmaDocExp = gestionFirmaService.obtenerFirmasDocumento(documento.get(0));
				
				//Obtener firmantes	
				List < IFirmante > firmanteDoc = gestionFirmaService.obtenerFirmantesTipoDocumento(documento.get(0));
				
				strVersion = documento.get(0).getVersion();
				this.setNombreDocumento( documento.get(0).getTipoDocumento().getNombre() );
				
				if (strVersion==null){
					   strVersion="";
			    }
				
				//obtenemos flag multiple
				multiple = documento.get(0).getTipoDocumento().getMultiple();
				
				//Obtener firma digital
				sFirmaDigital = documento.get(0).getFirmaDig();
				
				
				// obtenemos los firmantes y controlamos qué firmantes han firmado					
				numFirmantes = 0;
				
				int j = 0;
					
				for(IFirmante f : firmanteDoc){
					firmado = false;
					firmadoDigital = false;
					
					if (f.getFirmante().getTipo().equals("P")){
						numFirmantes++;
												
						if (firmaDocExp != null  &&  firmaDocExp.size() > 0){
							
							boolean fin = false;
							
							//Recorremos todos los firmantes para ver quien ha firmado 
							
							for (j = 0; (j<firmaDocExp.size()) && !fin;j++){
								
								//se anota si alguna firma tiene hash
								if (firmaDocExp.get(j).getHashFirma()!=null && !"".equals(firmaDocExp.get(j).getHashFirma())){
									hayHashPtr = true;
								}								
								// utilizo un try-catch porque el PuestoTrabajo puede devolver null
								// y esto hace saltar la excepción NullPointerException
								try {								
									
									if((firmaDocExp.get(j).getFirmantePrincipal().getUnidadOrganizativa()).equals(f.getFirmante().getUnidadOrganizativa())  &&
											(firmaDocExp.get(j).getFirmantePrincipal().getPuestoTrabajo()).equals(f.getFirmante().getPuestoTrabajo())){
										firmado = true;
										numFirmantes--;																			
										
										if(!("".equals(firmaDocExp.get(j).getCodTransaccion()))  && (firmaDocExp.get(j).getCodTransaccion() !=null)){
											firmadoDigital = true;
										}
										
										j--;
										fin = true;
									}
									
								} catch (NullPointerException e) { 											
									throw new ArchitectureException(e.getMessage());    						  
								}								
							}
						}
											
					}else if("D".equals(f.getFirmante().getTipo())){
						IFirma firmaDocExpR = firmaDocExp.get(j);
						
						if(firmaDocExpR.getFirmanteDelegado().getUnidadOrganizativa().equals(f.getFirmante().getUnidadOrganizativa()) &&
							(firmaDocExpR.getFirmanteDelegado().getPuestoTrabajo()).equals(f.getFirmante().getPuestoTrabajo())){

							firmado=true;
								if(!("".equals(firmaDocExpR.getCodTransaccion())) && (firmaDocExpR.getCodTransaccion() !=null)){
									accion = false;
									firmadoDigital = true;
								}

						}					
					}else if("S".equals(f.getFirmante().getTipo())){
						IFirma firmaDocExpR = firmaDocExp.get(j);
						
						// utilizo un try-catch porque el PuestoTrabajo puede devolver null
						// y esto hace saltar la excepción NullPointerException
						try {
							if(firmaDocExpR.getFirmanteSustituto().getUnidadOrganizativa().equals(f.getFirmante().getUnidadOrganizativa()) &&
								(firmaDocExpR.getFirmanteSustituto().getPuestoTrabajo()).equals(f.getFirmante().getPuestoTrabajo())){

								firmado=true;
								
								if(!("".equals(firmaDocExpR.getCodTransaccion())) && (firmaDocExpR.getCodTransaccion() !=null)){
									accion = false;
									firmadoDigital = true;
								}
							}							
						} catch (NullPointerException e) { 											
							throw new ArchitectureException(e.getMessage());    						  
						}
					}
					List<IEmpleado> empleado = tramitaService.obtenerEmpleados(webuser.getUsuario());
					
					boolean puedeFirmar = false;
					Iterator it = empleado.iterator();
					while (it.hasNext())
					{
						IEmpleado emp= (IEmpleado)it.next();
						if(((TrEmpleado)emp.getInstanciaEnMotorTramitacion()).getPTOTRABAJO().getCODPTOTRAB().equals(f.getFirmante().getPuestoTrabajo()) &&
								((TrEmpleado)emp.getInstanciaEnMotorTramitacion()).getORGANISMO().getCODORG().equals(f.getFirmante().getEntidad().getCodigoOrganismo())){
							puedeFirmar = true;
						}
					}
					
					VOFirmantes voFir = new VOFirmantes(f.getFirmante().getReferencia(),f.getFirmante().getPuesto(),f.getFirmante().getUnidadOrganizativa(),f.getFirmante().getTipo(),firmado,firmadoDigital,this.sFirmaDigital,puedeFirmar);
					
					listaFirmantes.add(voFir);
					
				}
				this.setFirmantes(listaFirmantes);
				session.put("firmantes", listaFirmantes);
			
				return "success";
		}catch(BusinessException e){		
			throw new ArchitectureException(e.getMessage());    				
			
		}
	}	
	
	public String firmarDocumento(){
		try{
			UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
			configurarServicio(webuser, this.docService);
			logService.crearLog("Procedemos a iniciar la firma del documento en trewa: " + this.getRefdoc(),false,2);
			List<IFirmante> firmantesDef = gestionFirmaService
					.obtenerFirmantesDefinidosPorReferencia(this.getRefFirm());
			if (firmantesDef != null && firmantesDef.size() > 0) {
				this.gestionFirmaService.firmarDocumento(this.getRefdoc(),
						firmantesDef.get(0), webuser.getUsuario());
				if (this.multiple.equals("S")) {
					this.docService.actualizarDocumentosMultiples(this
							.getRefdoc(), "F");
				}
				if (this.numFirmantes == 1) {
					this.docService.modificarEstadoDocumento(this.getRefdoc(),
							"F", null, webuser.getUsuario());
				}
			}
		}catch(BusinessException e){
			logService.crearLog(e.getMessage(), false, 4);
		}
		return "success";
	}
	
	public String ponerPendienteFirma (){
		UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
		configurarServicio(webuser, this.docService);
		try{
			this.docService.modificarEstadoDocumento(getRefdoc(), "E", null, webuser.getUsuario());
			return "success";
		}catch (BusinessException e) {
        	e.printStackTrace();
        	return "error";
		}
	}

	public String getFase() {
		return fase;
	}

	public void setFase(String fase) {
		this.fase = fase;
	}
	
	public String getStrVersion() {
		return strVersion;
	}

	public void setStrVersion(String strVersion) {
		this.strVersion = strVersion;
	}

	public String getSFirmaDigital() {
		return sFirmaDigital;
	}

	public void setSFirmaDigital(String firmaDigital) {
		sFirmaDigital = firmaDigital;
	}
	
	public boolean isFirmado() {
		return firmado;
	}

	public void setFirmado(boolean firmado) {
		this.firmado = firmado;
	}
	
	public boolean isFirmadoDigital() {
		return firmadoDigital;
	}

	public void setFirmadoDigital(boolean firmadoDigital) {
		this.firmadoDigital = firmadoDigital;
	}
	
	public String getCausaDescarte() {
		return causaDescarte;
	}

	public void setCausaDescarte(String causaDescarte) {
		this.causaDescarte = causaDescarte;
	}

	public String getNombreDocumento() {
		return nombreDocumento;
	}

	public void setNombreDocumento(String nombreDocumento) {
		this.nombreDocumento = nombreDocumento;
	}

	public String getRefFirm() {
		return refFirm;
	}

	public void setRefFirm(String refFirm) {
		this.refFirm = refFirm;
	}
	
	public String getUnidadOrganica() {
		return unidadOrganica;
	}

	public void setUnidadOrganica(String unidadOrganica) {
		this.unidadOrganica = unidadOrganica;
	}

	public String getPuestoTrabajo() {
		return puestoTrabajo;
	}

	public void setPuestoTrabajo(String puestoTrabajo) {
		this.puestoTrabajo = puestoTrabajo;
	}

	public String getEmpleadosSel() {
		return empleadosSel;
	}

	public void setEmpleadosSel(String empleadosSel) {
		this.empleadosSel = empleadosSel;
	}
	
	public SortedMap getListaEmpleados() {
		return listaEmpleados;
	}

	public void setListaEmpleados(SortedMap listaEmpleados) {
		this.listaEmpleados = listaEmpleados;
	}

	public TpoPK getCodUnidadOrganica() {
		return codUnidadOrganica;
	}

	public void setCodUnidadOrganica(TpoPK codUnidadOrganica) {
		this.codUnidadOrganica = codUnidadOrganica;
	}

	public String getCodPuestoTrabajo() {
		return codPuestoTrabajo;
	}

	public void setCodPuestoTrabajo(String codPuestoTrabajo) {
		this.codPuestoTrabajo = codPuestoTrabajo;
	}
	

	public String getMultiple() {
		return multiple;
	}

	public void setMultiple(String multiple) {
		this.multiple = multiple;
	}
	

	public String getCascada() {
		return cascada;
	}

	public void setCascada(String cascada) {
		this.cascada = cascada;
	}

	public List getListaDocumentosPermitidos() {
		return listaDocumentosPermitidos;
	}

	public void setListaDocumentosPermitidos(List listaDocumentosPermitidos) {
		this.listaDocumentosPermitidos = listaDocumentosPermitidos;
	}

	public void setSession(Map sesion) {
		this.session=sesion;
	}
	
	public void setRequest(Map parameters) {
		String auth = (String) parameters.get("auth");
	}

	public List<VOFirmantes> getFirmantes() {
		return firmantes;
	}

	public void setFirmantes(List<VOFirmantes> firmantes) {
		this.firmantes = firmantes;
	}
	
	public String mostrarTablaInteresados() {
		return "success";
	}
	
	public String mostrarTablaInteresadosDocumento() {
		return "success";
	}	
	
	public String mostrarObservaciones(){
		UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion");
		IExpediente exp = user.getExpediente();
        
        listaFirmantes = new ArrayList<String>();
        try{
        	IDocumento documento = docService.obtenerDocumento(this.getRefdoc());        	
        	IFaseActual faseActual = documento.getFaseActual();

        	DocExpedienteDTO doc = new DocExpedienteDTO(documento,faseActual);
        	fase = doc.getDocumento().getFase().getNombre();
        	tipoDocumento = doc.getDocumento().getTipoDocumento().getNombre();
        	nombreDocumento = doc.getDocumento().getNombre();
        
            if (doc.getDocumento().getTipoDocumento().getIncGen().equals("G")){
            	tipoTarea = "Documento generado";
            }else if(doc.getDocumento().getTipoDocumento().getIncGen().equals("I")){
            	tipoTarea = "Documento incorporado";
            }
            
        	// correspondencias entre el estado del documento y el literal que se muestra
            Map<String,String> correspondenciasEstadosDocumentos = new HashMap<String,String>();
            correspondenciasEstadosDocumentos.put("R", "REALIZACION");
     		correspondenciasEstadosDocumentos.put("D", "DESCARTADO");
     		correspondenciasEstadosDocumentos.put("F", "FIRMADO");
     		correspondenciasEstadosDocumentos.put("E", "PENDIENTE_FIRMA");
     		correspondenciasEstadosDocumentos.put("T", "TERMINADO");
     		correspondenciasEstadosDocumentos.put("V", "VERSIONADO");
		
     				
		    estado = correspondenciasEstadosDocumentos.get(doc.getDocumento().getEstado());
        	TrDocumentoExpediente docExp = (TrDocumentoExpediente)(doc.getDocumento().getInstanciaEnMotorTramitacion());
        	
        	if (docExp.getFECHA()!=null && !docExp.getFECHA().toString().equals("")){  
            fechaCreacion = FORMATEADOR.format(docExp.getFECHA());	
        	}
	        
	    	if (docExp.getFECHAFIN()!=null && !docExp.getFECHAFIN().toString().equals("")){  
	            fechaFinalizacion = FORMATEADOR.format(docExp.getFECHAFIN());
	    	}
	    	
        	//firmantes
	    	listaFirmas = gestionFirmaService.obtenerFirmasDocumento(doc.getDocumento().getRefDocumento());
	    	for(IFirma firmante: listaFirmas){
	    		String nombreCompleto="";
		    	TrFirmaDocumentoExpediente firmaDocExp = firmante.getTrFirma();
		    	  		 	    		    	
		    	if( firmaDocExp.getREFINTERESADO()==null ){
		    		String usuFirma = firmante.getTrFirma().getUSUARIODIG();
		    		IUsuario usuarioFirmante = (IUsuario)(this.gestionUsuariosService.obtenerUsuarioPorCodigo(usuFirma)).get(0);
		    		nombreCompleto = usuarioFirmante.getNombre() ;
		    		nombreCompleto += " "+ usuarioFirmante.getApellido1() ;
		    		nombreCompleto += " "+ usuarioFirmante.getApellido2() ;
		    		listaFirmantes.add(nombreCompleto);
			   }else{
					String refInteresadoFirma = firmaDocExp.getREFINTERESADO().toString();
					if (firmaDocExp.getREFINTERESADO().getPkVal()!=null && !firmaDocExp.getREFINTERESADO().getPkVal().equals("")){
						
						List<IInteresado> listaInteresados = gestionInteresados.obtenerInteresados(refInteresadoFirma);
						IInteresado inter = listaInteresados.get(0);
					
						nombreCompleto = inter.getNombre();
						nombreCompleto += " " + inter.getApellido1();
						nombreCompleto += " " + inter.getApellido2();
						listaFirmantes.add(nombreCompleto);
					}else{
						listaFirmantes.add(firmaDocExp.getNOMBREUSUDIGI());
					}
			   }    		    		
               
	    	}
            observaciones = doc.getDocumento().getObservaciones();         

            listaInteresados = gestionInteresadosDocumentos.obtenerInteresadosDocumento(exp, doc.getDocumento().getRefDocumento());
            
        
        	habilitarDatosRegistro = null;
        } catch (ArchitectureException e) {
			e.printStackTrace();
		} catch (BusinessException e) {
			e.printStackTrace();
		}
        
        return "success";
	}
	
	
	public String mostrarDatosRegistro(){
		try {
			exitoModificacionRegistro = false;
			IDocumento documento = docService.obtenerDocumento(this.getRefdoc());        	
	    	IFaseActual faseActual = documento.getFaseActual();
	    	DocExpedienteDTO doc = new DocExpedienteDTO(documento,faseActual);
	    	SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
	    	IRegistroDocumento registroDocumento;
			registroDocumento = doc.getDocumento().getRegistroDocumento();
			if(registroDocumento.getFechaRegistro() != null){
		    	fechaRegistro = formato.format(registroDocumento.getFechaRegistro());
		    	codigoRegistro = registroDocumento.getNumeroRegistro();
		    	
		    	session.put("codigoRegistroActual", codigoRegistro);
		    	if(registroDocumento.getFechaSalida() != null || registroDocumento.getFechaEntrada() != null){
			    	if(registroDocumento.getFechaSalida() != null){
			    		tipoRegistro = "Salida";
			    		oficinaRegistro = registroDocumento.getOficinaSalida();
			    	}else{
			    		tipoRegistro = "Entrada";
			    		oficinaRegistro = registroDocumento.getOficinaEntrada();
			    	}
		    	}
			}
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
        return "success";
	}

}
