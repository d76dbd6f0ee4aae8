package es.pelvovio.plataforma.util;

import com.opensymphony.xwork2.ActionContext;

import es.pelvovio.plataforma.modulos.Config;
import es.pelvovio.plataforma.service.modulos.IConfig;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.service.visibilidad.procedimiento.IProcedimientoService;
import es.pelvovio.plataforma.sistema.ISistema;

import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

/**
 * Holds the platform configuration in a static map shared by the whole application. Each key maps
 * to a list of entries that can be scoped to a sistema and/or procedimiento.
 */
public class Resources {
	private static volatile HashMap<String, List<IConfig>> propiedades = new HashMap<String, List<IConfig>>();
	private static Date fechaActualizacion ;
	

	/**
	 * Configura las propiedades de la plataforma de tramitación incluyendo la
	 * aplicación de administración y de escritorio.
	 * <p>
	 * Una vez cargadas las configuraciones proporcionadas como argumento se
	 * completan el resto de propiedades que pueden construirse a partir de
	 * otras. Entre ellas se cargarán las siguientes:
	 * <ul>
	 * <li>PROTOCOLO. Indica el protocolo de la propiedad URL_ESCRITORIO.
	 * <li>PFIRMA_PROTOCOLO. Indica el protocolo de la propiedad URL_PORTA_FIRMA.
	 * <li>PFIRMA_IP. Indica el host de la propiedad URL_PORTA_FIRMA.
	 * <li>PFIRMA_PUERTO. Indica el puerto de la propiedad URL_PORTA_FIRMA
	 * (-1 si no lo indica).
	 * <li>PFIRMA_NOMBREAPLICACION. Indica el nombre de la aplicación derivado
	 * de la propiedad URL_PORTA_FIRMA.
	 * <li>SERVIDOR. Indica el host y puerto de la URL del escritorio derivado
	 * de la propiedad URL_ESCRITORIO.
	 * <li>DESPLIEGUE. Indica el nombre del despliegue de la URL del escritorio
	 * derivado de la propiedad URL_ESCRITORIO.
	 * <li>DOCTYPE_SYSTEM. Indica el tipo de DTD utilizado en los ficheros Struts
	 * 2. Si no se ha configurado, se usará por defecto el DTD de
	 * Struts 2.
	 * </ul>
	 * */
	public static void setPropiedades(List<IConfig> prop) {
        List<IConfig> listaParametros ;
        // Each call starts from an empty map, so properties from an earlier call do not survive
        // unless they are passed in again.
        HashMap<String, List<IConfig>> propiedades = new HashMap<String, List<IConfig>>();
        String tmpDir = System.getProperty("java.io.tmpdir");
		
        // Creamos la propiedad RUTATEMPORAL como la ruta de por defecto del tmp
		listaParametros = new LinkedList<IConfig>();
		listaParametros.add(new Config("RUTATEMPORAL",tmpDir,null,null));
		propiedades.put("RUTATEMPORAL",listaParametros);
		
		// Creamos la propiedad RUTATEMPORAL_CLIENTE como la ruta de por defecto del tmp
		listaParametros = new LinkedList<IConfig>();
		listaParametros.add(new Config("RUTATEMPORAL_CLIENTE",tmpDir,null,null));
		propiedades.put("RUTATEMPORAL_CLIENTE",listaParametros);

		// Creamos la propiedad DIRECTORIO_TEMPORAL como la ruta de por defecto del tmp
		listaParametros = new LinkedList<IConfig>();
		listaParametros.add(new Config("DIRECTORIO_TEMPORAL",tmpDir,null,null));
		propiedades.put("DIRECTORIO_TEMPORAL",listaParametros);
		
		// Creamos la propiedad ADMINISTRACION como la ruta de por defecto
		listaParametros = new LinkedList<IConfig>();
		listaParametros.add(new Config("ADMINISTRACION","administracion",null,null));
		propiedades.put("ADMINISTRACION",listaParametros);
		
		// Creamos la propiedad APLICACION_ADMINISTRACION
		listaParametros = new LinkedList<IConfig>();
		listaParametros.add(new Config("APLICACION_ADMINISTRACION","administracion",null,null));
		propiedades.put("APLICACION_ADMINISTRACION",listaParametros);
		
		// Creamos la propiedad DOCTYPE_PUBLIC con su valor por defecto
		listaParametros = new LinkedList<IConfig>();
		listaParametros.add(new Config("DOCTYPE_PUBLIC","-//Apache Software Foundation//DTD Struts Configuration 2.0//EN",null,null));
		propiedades.put("DOCTYPE_PUBLIC",listaParametros);
		
		// Creamos la propiedad MODULOS_CONTENTTYPE con su valor por defecto
		listaParametros = new LinkedList<IConfig>();
		listaParametros.add(new Config("MODULOS_CONTENTTYPE","application/x-zip-compressed#application/zip#application/octet-stream",null,null));
		propiedades.put("MODULOS_CONTENTTYPE",listaParametros);
		
		// Creamos la propiedad PAGINA_INICIO_ADMINISTRACION con su valor por defecto
		listaParametros = new LinkedList<IConfig>();
		listaParametros.add(new Config("PAGINA_INICIO_ADMINISTRACION","inicio.action",null,null));
		propiedades.put("PAGINA_INICIO_ADMINISTRACION",listaParametros);
		
		// Creamos la propiedad PAGINA_ERROR_SESION_ADMINISTRACION con su valor por defecto
		listaParametros = new LinkedList<IConfig>();
		listaParametros.add(new Config("PAGINA_ERROR_SESION_ADMINISTRACION","errorSesion.jsp",null,null));
		propiedades.put("PAGINA_ERROR_SESION_ADMINISTRACION",listaParametros);
		
		// Creamos la propiedad PAGINA_ERROR_SESION_ESCRITORIO con su valor por defecto
		listaParametros = new LinkedList<IConfig>();
		listaParametros.add(new Config("PAGINA_ERROR_SESION_ESCRITORIO","errorSesion.jsp",null,null));
		propiedades.put("PAGINA_ERROR_SESION_ESCRITORIO",listaParametros);
		
		// Creamos la propiedad PROTOCOLO_AFIRMA con su valor por defecto
		listaParametros = new LinkedList<IConfig>();
		listaParametros.add(new Config("PROTOCOLO_AFIRMA","https",null,null));
		propiedades.put("PROTOCOLO_AFIRMA",listaParametros);
		
		// Cargamos las configuraciones recibidas
		Set<String> porDefecto = new HashSet<String>(propiedades.keySet());
		for (IConfig conf : prop) {
			List<IConfig> valor = propiedades.get(conf.getPropiedad());
			
			// Entries for one key stay in arrival order, with any default from above first.
			// A general entry loaded here for a key that has a default replaces that default.
			if (valor!=null && valor.size()>0) {
				if (conf.getSistema()==null && conf.getProcedimiento()==null && porDefecto.remove(conf.getPropiedad())) {
					valor.remove(0);
				}
				valor.add(conf);
				propiedades.put(conf.getPropiedad(),valor);
			} else {
				List<IConfig> entradas = new LinkedList<IConfig>();
				entradas.add(conf);
				propiedades.put(conf.getPropiedad(),entradas);
			}
		}
							       
        // Construimos las propiedades derivadas de las propiedades URL_ESCRITORIO
		// y URL_PORTA_FIRMA
       try{
			List<IConfig> parametrosConf = null;
        	parametrosConf = propiedades.get("URL_ESCRITORIO");
        	// If URL_ESCRITORIO is missing or malformed, this throws into the catch below, and
        	// none of the derived properties that follow are stored.
        	URL urlEscritorio = new URL(parametrosConf.get(0).getValor());   
        	// guardamos el host y el puerto de la URL del escritorio
			String host = urlEscritorio.getHost();
			int port = urlEscritorio.getPort()==-1?urlEscritorio.getDefaultPort():urlEscritorio.getPort();
			parametrosConf = new LinkedList<IConfig>();
			parametrosConf.add(new Config("SERVIDOR", host+":"+port,null,null));
			propiedades.put("SERVIDOR",parametrosConf);
			parametrosConf = new LinkedList<IConfig>();
	        parametrosConf.add(new Config("PROTOCOLO", urlEscritorio.getProtocol(),null,null));
	        propiedades.put("PROTOCOLO",parametrosConf);
	        // guardamos la URL del escritorio para la conexion con Solr
	        parametrosConf = propiedades.get("BUSCADOR_SERVIDORSOLR");
			if (parametrosConf==null){
	        	parametrosConf = new LinkedList<IConfig>();
	        	parametrosConf.add(new Config("BUSCADOR_SERVIDORSOLR", urlEscritorio + "/administracion/update",null,null));
	        	propiedades.put("BUSCADOR_SERVIDORSOLR",parametrosConf);
	        }
	        parametrosConf = new LinkedList<IConfig>();
        	// Unlike BUSCADOR_SERVIDORSOLR, this is always derived and replaces any configured
        	// value.
        	parametrosConf.add(new Config("BUSCADOR_SERVIDORSOLR_CONSULTA", urlEscritorio + "/administracion/",null,null));
        	propiedades.put("BUSCADOR_SERVIDORSOLR_CONSULTA",parametrosConf);
			// guardamos el despliegue de la URL del escritorio
			parametrosConf = new LinkedList<IConfig>();
			// This drops the leading slash, so "/escritorio" gives "escritorio". An empty path
			// throws here and skips every remaining derived property.
			parametrosConf.add(new Config("DESPLIEGUE",urlEscritorio.getPath().substring(1),null,null));
			propiedades.put("DESPLIEGUE",parametrosConf);
			// guardamos la aplicacion de escritorio
			parametrosConf = new LinkedList<IConfig>();
			parametrosConf.add(new Config("APLICACION_ESCRITORIO",urlEscritorio.getPath().substring(1),null,null));
			propiedades.put("APLICACION_ESCRITORIO",parametrosConf);
//			si la propiedad DOCTYPE_SYSTEM aun no se ha configurado, se le establece por defecto el DTD de Struts 2
	        if(propiedades.get("DOCTYPE_SYSTEM") == null){
	        	parametrosConf = new LinkedList<IConfig>();
	        	parametrosConf.add(new Config("DOCTYPE_SYSTEM","http://struts.apache.org/dtds/struts-2.0.dtd",null,null));
	        	propiedades.put("DOCTYPE_SYSTEM",parametrosConf);
	        }
	        // guardamos protocolo, host, puerto y nombre de aplicacion contenidos en cada
	        // URL de Porta Firma
	        parametrosConf = propiedades.get("URL_PORTA_FIRMA");
	        URL urlPfirma=null;
	        List<IConfig> list=new LinkedList<IConfig>();
	        // If URL_PORTA_FIRMA is absent, this loop throws into the catch. Everything derived
	        // above has already been stored by then.
	        for(IConfig conf : parametrosConf){
	        	urlPfirma = new URL(conf.getValor());   
				// Unlike SERVIDOR, an absent port stays -1 here rather than falling back to the
				// scheme default.
				port = urlPfirma.getPort()==-1?-1:urlPfirma.getPort();	
				// Each Porta Firma URL appends one entry to each PFIRMA_* list in the same order.
				// Entry i of every list therefore comes from the same URL, unless those keys were
				// already configured.
				list=propiedades.get("PFIRMA_IP");
				if(list==null){	       
					list=new LinkedList<IConfig>();
				}
				list.add(new Config("PFIRMA_IP", urlPfirma.getHost(),null,null));
				propiedades.put("PFIRMA_IP",list);
				list=propiedades.get("PFIRMA_PUERTO");
				if(list==null){	       
					list=new LinkedList<IConfig>();
				}
				list.add(new Config("PFIRMA_PUERTO", new Integer(port).toString(),null,null));
				propiedades.put("PFIRMA_PUERTO",list);
				list=propiedades.get("PFIRMA_NOMBREAPLICACION");
				if(list==null){	       
					list=new LinkedList<IConfig>();
				}
				String nombreAplicacion="";
				nombreAplicacion=urlPfirma.getPath().substring(1);
				// This keeps the text before the service suffix. For example, the path
				// "/pfirma/services/PfServicioWS" gives "pfirma". Without the suffix, the whole
				// path minus the leading slash is kept.
				String[] nombreAplicacionSep=nombreAplicacion.split("/services/PfServicioWS");
				list.add(new Config("PFIRMA_NOMBREAPLICACION", nombreAplicacionSep[0],null,null));
				propiedades.put("PFIRMA_NOMBREAPLICACION",list);
				list=propiedades.get("PFIRMA_PROTOCOLO");
				if(list==null){	       
					list=new LinkedList<IConfig>();
				}
				list.add(new Config("PFIRMA_PROTOCOLO", urlPfirma.getProtocol(),null,null));
				propiedades.put("PFIRMA_PROTOCOLO",list);
	        }
       }catch (Exception ex){
        	// Configuration errors are only printed. The properties loaded before the failure stay
        	// in the map.
        	System.out.println("ERROR DE CONFIGURACIÓN, REVISE EL VALOR DE LAS PROPIEDADES URL_ESCRITORIO Y URL_PFIRMA");
        	ex.printStackTrace();
        }

		Resources.propiedades = propiedades;
		// The update date is set even when deriving properties failed.
		setFechaActualizacion(new Date());
	}

	/**
	 * Obtiene la propiedad de configuración general o del sistema.
	 * 
	 * @param propiedad Propiedad a obtener.
	 * @return Valor de la propiedad o "VALOR_NO_ENCONTRADO: " seguido de la propiedad si no encuentra ningún valor.
	 */
	public static String getPropiedad(String propiedad){
		// Passing adaptado as true skips identifier translation. With no sistema or procedimiento,
		// only the general entry is returned.
		return getPropiedad(propiedad, null, null, true);
	}
	
	/**
	 * Obtiene la propiedad sobre un sistema o trámite concreto del mismo.
	 * 
	 * @param propiedad Propiedad a obtener.
	 * @param sistema Sistema a analizar.
	 * @param procedimiento Procedimiento para el que se quiere el valor.
	 * @return Valor de la propiedad o "VALOR_NO_ENCONTRADO: " seguido de la propiedad si no encuentra ningún valor.
	 */
	@Deprecated
	public static String getPropiedad(String propiedad, String sistema, String procedimiento){
		return getPropiedad(propiedad, sistema, procedimiento, false);
	}
	
	/**
	 * Obtiene la propiedad sobre un sistema o trámite concreto del mismo.
	 * 
	 * @param propiedad Propiedad a obtener.
	 * @param sistema Sistema a analizar.
	 * @param procedimiento Procedimiento para el que se quiere el valor.
	 * @param adaptado Indica con un true que los datos a buscar ya se han adaptado a los identificadores de sistema y procedimiento.
	 * @return Valor de la propiedad o "VALOR_NO_ENCONTRADO: " seguido de la propiedad si no encuentra ningún valor.
	 */
	public static String getPropiedad(String propiedad, String sistema, String procedimiento, boolean adaptado){
		List<IConfig> valor = null;

		String resultado = null;
		boolean continuar = true;
		
		// Lookup keys are upper-cased, so only properties stored under upper-case names can be
		// found.
		propiedad=propiedad.toUpperCase();
		
		//Comprobacion de configuracion multi TREWA
		if(propiedad.equals("TREWASISTEMA") || propiedad.equals("TREWACONEXION")){
			valor = propiedades.get("CONFIGURACION_MULTITREWA_ACTIVADO");
			
			if(valor!=null){
				IConfig conf = valor.get(0);
				
				// Only the exact value "true" enables multi-TREWA.
				if(conf.getValor()!=null && !conf.getValor().equals("") && conf.getValor().equals("true")){
					// With multi-TREWA active and a system in the session, these two properties
					// come from that system instead of the map.
					if(ActionContext.getContext()!=null && ActionContext.getContext().getSession()!=null){
						Map session = ActionContext.getContext().getSession();
						
						ISistema sist = (ISistema) session.get("definicionSistema");
						
						if(sist!=null){
							continuar=false;
							
							if(propiedad.equals("TREWASISTEMA")){
								resultado = sist.getCodigo();
							}else{
								resultado = sist.getJndiTrewa();
							}
						}
					}
				}
			}
		}
		
		if(continuar){
			valor = propiedades.get(propiedad);
		
			if(valor == null) {
				resultado = "VALOR_NO_ENCONTRADO: " + propiedad; 
			} else {
				// Callers that pass raw identifiers have them translated to internal ids here. The
				// system comes from the session or, failing that, from the single system whose
				// code matches TREWASISTEMA.
				if(!adaptado && (procedimiento != null || sistema != null)) {
					try {
						WebApplicationContext wac = ContextLoader.getCurrentWebApplicationContext();
						ISistemaService sistemaService = (ISistemaService) wac.getBean("sistemasService");						
						IProcedimientoService procedimientoService = (IProcedimientoService) wac.getBean("procedimientoService");
		
						ISistema sist = null;
						if (ActionContext.getContext() != null && ActionContext.getContext().getSession() != null && ActionContext.getContext().getSession().get("definicionSistema")!=null){
							Map session = ActionContext.getContext().getSession();
							sist = (ISistema) session.get("definicionSistema");
						}else{
//							obtenemos el codigo del sistema al que pertenece el PD
							String codigo = propiedades.get("TREWASISTEMA").get(0).getValor();
//							buscamos el sistema por su codigo
							List<ISistema> lista = sistemaService.buscarSistemaPorCodigo(codigo);
//							si existe SÓLO hay un sistema tramitador con ese codigo, devolvemos el id
							if(lista!=null && lista.size()==1){
								sist =lista.get(0);
							}						
						}
						if (sistema!=null){
							sistema = sist.getId().toString();
						}
						if (procedimiento != null){
							procedimiento = procedimientoService.buscarProcedimientoPorIDTramitador(procedimiento, sist).getId().toString();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				boolean encontrado = false;
				IConfig conf = null;
				
				// Cargamos primero la propiedad específica del procedimiento si existe
				if (procedimiento != null) {
					for(int i=0;i<valor.size() && !encontrado;i++) {
						conf = valor.get(i);
						if(conf.getProcedimiento()!=null && conf.getProcedimiento().equals(procedimiento)) {
							encontrado = true;
							resultado = conf.getValor();
						}
					}
				}
				
				// Cargamos la propiedad específica del sistema si existe
				if (!encontrado && sistema != null) {
					for(int i = 0;i < valor.size() && !encontrado;i++) {
						conf = valor.get(i);
						if(conf.getSistema() != null && conf.getSistema().equals(sistema)) {
							encontrado = true;
							resultado = conf.getValor();
						}
					}
				}
				
				// Cargamos la propiedad sin sistema ni procedimiento si no lo tiene definido el propio procedimiento ni su sistema
				if (!encontrado){
					for(int i = 0;i < valor.size() && !encontrado;i++){
						conf = valor.get(i);
						if(conf.getSistema() == null && conf.getProcedimiento() == null){
							encontrado = true;
							resultado = conf.getValor();
						}
					}
				}
				
				// This covers a key with no applicable entry, and also a match whose value is
				// null.
				if(resultado==null) {
					resultado = "VALOR_NO_ENCONTRADO: " + propiedad; 
				}
			}
		}
		
		// The returned value is always trimmed.
		return resultado.trim();
	}
	
	
	/**
	 * @return the fechaActualizacion
	 */
	public static Date getFechaActualizacion() {
		return fechaActualizacion;
	}

	/**
	 * @param fechaActualizacion the fechaActualizacion to set
	 */
	public static void setFechaActualizacion(Date fechaActualizacion) {
		Resources.fechaActualizacion = fechaActualizacion;
	}	
}
