/*
 * Struts 2 action that lets an administrator list, create, edit and delete installations, link
 * them to systems and choose how each one starts. Request parameters fill its fields, Spring
 * injects the services through setters, and Struts injects the session map via setSession before
 * any method that reads "jndiTrewaAdmin" or "usuario_en_sesion". Whether a Trewa engine instance
 * must be chosen depends on the CONFIGURATION_MULTITREWA_ACTIVADO property. guardaInstalacion
 * validates the form, resolves the system ids, persists the installation and its start-module
 * rows, rewrites the modules' Struts XML files and copies the default installation folder. The
 * getters build the lists the form shows.
 */
package es.pelvovio.plataforma.actions.instalacion;

import com.opensymphony.xwork2.ActionSupport;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.dto.InstalacionDTO;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.instalaciones.Instalacion;
import es.pelvovio.plataforma.instalaciones.InstalacionModulosInicio;
import es.pelvovio.plataforma.instalaciones.dao.IInstalacionDAO;
import es.pelvovio.plataforma.menu.Seccion;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.dao.IDefinicionModuloDAO;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.menu.IGestionMenuService;
import es.pelvovio.plataforma.service.modulos.IModulo;
import es.pelvovio.plataforma.service.modulos.IModuloService;
import es.pelvovio.plataforma.service.modulos.gestion.IConsultaDefinicionModuloService;
import es.pelvovio.plataforma.service.sistema.IGestionSistemasService;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.sistema.Sistema;
import es.pelvovio.plataforma.tiposModulo.ITiposModulo;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.utils.IXmlAPI;
import es.pelvovio.plataforma.utils.XmlAPIImpl;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.naming.NamingException;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.interceptor.SessionAware;
import org.springframework.web.context.ContextLoader;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Action para el administracion de instalaciones.
 * Permite crear, modificar y borrar instalaciones as&iacute; como relacionarlas con sistemas.
 * 
 */
public class AdministracionInstalacionAction extends ActionSupport implements
		SessionAware {

	// ***** Atributos de la clase *****
	private static final long	serialVersionUID					= -1285371336097514866L;

	/**
	 * Result names that bajaInstalacion returns when the id is not numeric, when no installation
	 * has that id, or when the installation is not flagged "S".
	 */
	private static final String	ERROR_FORMATO						= "error_formato";
	private static final String	ERROR_INSTALACION_NO_ENCONTRADA		= "error_instalacion_no_encontrada";
	private static final String	ERROR_INSTALACION_NO_MODIFICABLE	= "error_instalacion_no_modificable";
	/**
	 * Name of the base installation. guardaInstalacion copies this installation's folder under
	 * "instalaciones" for every installation with a different name.
	 */
	public static final String	INSTALACION_DEFECTO					= "DEFAULT";
	// Session Aware
	private UsuarioWeb			userWeb;
	/**
	 * Session map stored by setSession or setSesion. Several getters dereference it, so it must be
	 * set before any of them runs.
	 */
	private Map					sesion;

	// Atributos
	private String				sistemasSalida;
	private String				sistemasEntrada;
	private String				nombre;
	private String				descripcion;
	private String				sistema;
	private String				idInstalacionEliminacion;
	/**
	 * When this is non-empty, the getters and guardaInstalacion treat the request as an edit of
	 * the installation with this id. It must parse as a Long; a non-numeric value sends the
	 * catching methods to their error paths.
	 */
	private String				idInstalacionModificacion;
	private String				idSeccion;
	private String				mensajeError;

	/**
	 * Menu section bound from the form. guardaInstalacion reads its title and description
	 * directly, so it must be non-null on save. obtenerDatosInstalacion replaces it with the
	 * stored menu.
	 */
	private Seccion				seccion;
	private File				ficheroImagen;
	private ArrayList<DefinicionModulo>	listamodulosInstalacion;
	private Map<String, String>	tipoInicio;
	/**
	 * Start mode code: "T" is the classic start, "F1" is a start with one module, and any other
	 * non-null value takes the two-module path ("F2" in getTipoInicio).
	 */
	private String				inicioClasico;
	/**
	 * Ids of the module definitions chosen for the custom start. Each one is wrapped in single
	 * quotes before it is passed to obtenerModulosInicio. cargarListaModulos overwrites them with
	 * the definition names when a listed definition matches.
	 */
	private String				defModulo1;
	private String				defModulo2;
	/**
	 * Installation loaded by obtenerDatosInstalacion. It is null when no id was given or no
	 * installation matched.
	 */
	private IInstalacion		instalacionActual;

	// IoC SPRING
	private IInstalacionService			instalacionService;
	private ISistemaService				sistemaService;
	private IGestionSistemasService		gestionSistemasService;
	private IModuloService				moduloService;
	private IConsultaDefinicionModuloService	consultaDefinicionModuloService;
	private IGestionMenuService			gestionMenuService;

	// MULTITREWA
	private boolean				activadoMultiTrewa;
	/**
	 * Set by altaInstalacion. It is true only when the session carries no "jndiTrewaAdmin"
	 * restriction.
	 */
	private boolean				permitirAlta;
	/**
	 * Engine instance names offered in the form: the single restricted instance, or the
	 * datasources found through JMX.
	 */
	private List<String>		listaJndis;
	/**
	 * Chosen engine instance, without its "java:/" prefix. The values "-1" and empty both mean
	 * that no instance was chosen.
	 */
	private String				jndiTrewa;
	private String				nombreJndiInstanciaTrewa;

	// ***** Metodos de la clase *****
	public List<InstalacionDTO> getInstalaciones() {
		// Builds one DTO per populated installation. If the session holds "jndiTrewaAdmin", only
		// installations whose first system belongs to that instance are kept, and installations
		// with no systems are dropped. Otherwise every installation is returned.
		List<IInstalacion> instalaciones = instalacionService
				.obtenerInstalacionesPobladas();
		String jndiTrewaAdmin = (String) sesion.get("jndiTrewaAdmin");
		List<InstalacionDTO> instalacionesDTO = new ArrayList<InstalacionDTO>();
		for (IInstalacion instalacion : instalaciones) {
			if (jndiTrewaAdmin != null) {
				if ((instalacion.getSistemas() != null)
						&& (!instalacion.getSistemas().isEmpty())) {
					// Only the first system the set's iterator yields is compared. When the set's
					// systems belong to different instances, the result depends on the set's
					// iteration order.
					ISistema sistema = instalacion.getSistemas().iterator()
							.next(); // Obtengo el sistema.
					if (jndiTrewaAdmin.equals(sistema.getJndiTrewa())) {
						String identificadorInstalacion = null;
						// An installation with a null id gives a DTO whose id is null rather than
						// the string "null".
						if (instalacion.getId() != null) {
							identificadorInstalacion = instalacion.getId()
									.toString();
						}
						InstalacionDTO instalacionDTO = new InstalacionDTO(
								identificadorInstalacion,
								instalacion.getNombre(),
								instalacion.getDescripcion(),
								instalacion.getModificable(),
								instalacion.getMenu());
						instalacionDTO
								.addMapaSistemas(instalacion.getSistemas());
						instalacionesDTO.add(instalacionDTO);
					}
				}
			} else {
				// No admin restriction applies, so every installation is listed along with its
				// systems map.
				String identificadorInstalacion = null;
				if (instalacion.getId() != null) {
					identificadorInstalacion = instalacion.getId().toString();
				}
				InstalacionDTO instalacionDTO = new InstalacionDTO(
						identificadorInstalacion, instalacion.getNombre(),
						instalacion.getDescripcion(),
						instalacion.getModificable(), instalacion.getMenu());
				instalacionDTO.addMapaSistemas(instalacion.getSistemas());
				instalacionesDTO.add(instalacionDTO);
			}

		}
		return instalacionesDTO;
	}

	/**
	 * Does no work and returns SUCCESS. The listing is produced by getInstalaciones when that
	 * getter is read.
	 */
	public String listaInstalaciones() {
		return SUCCESS;

	}

	/**
	 * Se utiliza para mostrar el listado de instalaciones.
	 * @return
	 */
	public String mostrarInstalaciones() {
		return SUCCESS;
	}

	public Map<String, String> getSistemas() {
		// Returns the systems that can still be added, as idTrewa mapped to code. Entries are
		// added only in the final loop, so any caught failure yields an empty map.
		Map<String, String> sistemas = new HashMap();
		try {
			// When the property is missing, the returned text contains the marker
			// "VALOR_NO_ENCONTRADO". That marker, like the value "false", selects single-instance
			// mode.
			String multiTrewaActivado=Resources.getPropiedad("CONFIGURACION_MULTITREWA_ACTIVADO");				
			List<ISistema> listaSistemas = null;
			if(multiTrewaActivado.contains("VALOR_NO_ENCONTRADO")||multiTrewaActivado.equals("false"))
			{
				// Single-instance mode: the candidates are every valid system known to
				// sistemaService, regardless of jndiTrewa.
				listaSistemas = sistemaService.obtenerSistemasValidos();
			} else {
				// Multi-instance mode: the systems come from the instance named by jndiTrewa. Each
				// one is copied into a new Sistema carrying that JNDI name, so that the later
				// contains/remove calls and the returned map reflect the instance. If jndiTrewa is
				// null, the lookup is made with null.
				List<ISistema> listaSistemasTrewas = gestionSistemasService.obtenerSistemasPorPerfil(jndiTrewa);
				listaSistemas = new LinkedList<ISistema>();
				// Se crea una lista de instancias nuevas de sistemas de la instancia Trew@ indicada
				if ((listaSistemasTrewas != null) && (listaSistemasTrewas.size() > 0)) {
					for (ISistema s : listaSistemasTrewas) {
						ISistema sist2 = new Sistema(s.getIdTrewa(), s.getDescripcion(), s.getCodigo());
						sist2.setJndiTrewa(jndiTrewa);
						listaSistemas.add(sist2);
					}
				}
			}	
					

			// Si se trata del proceso de actualizacion, se eliminan de la lista
			// los sistemas que ya tiene asociada la instalacion
			if ((this.getIdInstalacionModificacion() != null)
					&& (!"".equals(this.getIdInstalacionModificacion()))) {
				// On edit, the installation is reloaded with its systems so that those already
				// linked can be removed from the candidates.
				IInstalacion instalacion = this.instalacionService
						.obtenerInstalacionPorId(new Long(this
								.getIdInstalacionModificacion()),
								IInstalacionDAO.FiltradoInstalacion.SISTEMA);
				if (instalacion != null) {
					Set<ISistema> listaSistemasInstalacion = instalacion
							.getSistemas();

					for (ISistema sistema : listaSistemasInstalacion) {
						// Si pertenece a la trewa que se esta administrando
						String jndi = sistema.getJndiTrewa();
						// A linked system with no JNDI name is always removed. A system with a
						// JNDI name is removed only when it matches the instance being
						// administered.
						if (jndi == null || jndi.equals("")) {
                            // Se asegura de que se elimina de la lista de sistemas
                            // el sistema que esta asociado a esa instalacion
                            if (listaSistemas.contains(sistema)) {
                                // Removal depends on how ISistema implements equals. A copy made
                                // above counts as present only if equals treats it as the same
                                // system.
                                listaSistemas.remove(sistema);
                            }							
						} else {
							if (jndi.equals(jndiTrewa)) {
								// Se asegura de que se elimina de la lista de sistemas
								// el sistema que esta asociado a esa instalacion
								if (listaSistemas.contains(sistema)) {
									listaSistemas.remove(sistema);
								}
							}
						}
					}
				}
			}

			for (ISistema sistema : listaSistemas) {
				// Keyed by idTrewa, so two systems with the same idTrewa leave only the last one
				// in the map.
				sistemas.put(sistema.getIdTrewa(), sistema.getCodigo());
			}

		} catch (ArchitectureException e) {
			// Failures are only printed. The caller gets whatever map exists at that point, which
			// is empty because entries are added last.
			e.printStackTrace();
		}
		catch (BusinessException e) {
			e.printStackTrace();
		}

		return sistemas;
	}

	public Map<String, String> getSistemasSeleccionados() {
		// Lists the systems already linked to the edited installation, as idTrewa mapped to a
		// label. It is empty when no id is given, when the id is not numeric or when no
		// installation matched.
		Map<String, String> sistemasSeleccionados = new HashMap();
		try {
			if ((this.getIdInstalacionModificacion() != null)
					&& (!"".equals(this.getIdInstalacionModificacion()))) {
				IInstalacion instalacion = this.instalacionService
						.obtenerInstalacionPorId(new Long(this
								.getIdInstalacionModificacion()),
								IInstalacionDAO.FiltradoInstalacion.SISTEMA);
				if (instalacion != null) {
					Set<ISistema> listaSistemas = instalacion.getSistemas();
					for (ISistema sistema : listaSistemas) {
						String descripcion = sistema.getCodigo();
						// A system whose validity is anything other than "T" is marked in its
						// label; for example, code "ABC" becomes "ABC (**)".
						if (!"T".equals(sistema.getValidez())) {
							descripcion = descripcion + " (**)";
						}
						// With an instance chosen, only that instance's systems are shown. With
						// none chosen, every linked system is shown.
						if (jndiTrewa != null && !jndiTrewa.equals("")) {
							if (jndiTrewa.equals(sistema.getJndiTrewa())) {
								sistemasSeleccionados.put(sistema.getIdTrewa(),
										descripcion);
							}				
						} else {
							sistemasSeleccionados.put(sistema.getIdTrewa(),
									descripcion);
						}						
					}
				}
			}
		} catch (ArchitectureException e) {
			e.printStackTrace();
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		}
		return sistemasSeleccionados;
	}

	public Map<String, String> getSistemasInstalacion() {
		// Always returns a new empty map.
		return new HashMap();
	}

	public Map<String, String> getModulos() {
		// Maps the id of each installed module to the name of its definition. Modules that share
		// an id string overwrite each other.
		Map<String, String> modulos = new HashMap();
		Set<IModulo> cjtoModulos = moduloService.getModulosInstalados();
		Iterator<IModulo> iterModulos = cjtoModulos.iterator();
		while (iterModulos.hasNext()) {
			IModulo modulo = iterModulos.next();
			modulos.put(modulo.getId().toString(), modulo.getDefinicion()
					.getNombre());
		}
		return modulos;
	}

	// Obtiene la lista de modules instalados de una instalación (Tomados desde la sesion)
	public Map<String, String> getModulosInstalacion() {
		// Reads the logged-in user from the session, overwriting the userWeb field, and lists the
		// definitions of that user's installation, of every module type, as id mapped to name.
		Map<String, String> modulosInstalacion = new HashMap();
		userWeb = (UsuarioWeb) sesion.get("usuario_en_sesion");
		try {
			Set<DefinicionModulo> listaModulos = consultaDefinicionModuloService
					.obtenerDefinicionesModulosPorInstalacion(userWeb.getInstalacion(),
																IDefinicionModuloDAO.FiltradoDefinicion.NINGUNO,
																ITiposModulo.TIPOS_MODULOS.ANY.name());
			for (DefinicionModulo modulo : listaModulos) {
				modulosInstalacion.put(modulo.getId().toString(), modulo
						.getNombre());
			}

		} catch (ArchitectureException e) {
			// On failure the map is returned with whatever entries were added before the
			// exception.
			e.printStackTrace();
		}

		return modulosInstalacion;
	}

	/**
	 * Se encarga de preparar los elementos adicionales que se requieren para el alta de una nueva instalacion
	 * @return
	 */
	public String altaInstalacion() {
		// Creation is allowed only for an administrator without an instance restriction in the
		// session. The view reads the outcome from permitirAlta.
		String jndiTrewaAdm = (String)sesion.get("jndiTrewaAdmin");
		if (jndiTrewaAdm == null) {
			permitirAlta = true;
		} else {
			permitirAlta = false;
		}
		return SUCCESS;
	}

	/**
	 * Elimina de la base de datos una instalacion modificable
	 */
	public String bajaInstalacion() {
		// Checks the id, loads the installation, refuses it unless it is flagged "S", then deletes
		// its start-module rows before the installation itself. A non-numeric id returns
		// error_formato, and a service failure returns "error".
		try {
			if ((this.getIdInstalacionEliminacion() == null)
					|| ("".equals(this.getIdInstalacionEliminacion()))) {
				return "error";
			}
			IInstalacion instalacion = this.instalacionService
					.obtenerInstalacionPorId(new Long(this
							.getIdInstalacionEliminacion()),
							IInstalacionDAO.FiltradoInstalacion.NINGUNO);
			if (instalacion == null) {
				return ERROR_INSTALACION_NO_ENCONTRADA;
			}
			if (!"S".equals(instalacion.getModificable())) {
				return ERROR_INSTALACION_NO_MODIFICABLE;
			} else {
				// Elimino la información sobre los modulos de este tipo de inicio que corresponde a esta instalación antes de eliminarla.
				List<Long> idModulos = this.instalacionService.obtenerRefModulosInicio(instalacion.getId());
				// Each row is deleted through an object that carries only its id. The other fields
				// are left unset.
				for(Long idModulo: idModulos){
					InstalacionModulosInicio instalacionModInicio = new InstalacionModulosInicio();
					instalacionModInicio.setId(idModulo);
					this.instalacionService.eliminaModulosInstalacion(instalacionModInicio);
				}
				this.instalacionService.elimina(instalacion);
				return SUCCESS;
			}
		} catch (NumberFormatException nbf) {			
			return ERROR_FORMATO;
		} catch (ArchitectureException e) {
			return "error";
		}
	}

	/**
	 * Obtiene los datos sobre una instalacion y los carga en el action
	 */
	public String obtenerDatosInstalacion() {
		// Fills the action's fields for the form. guardaInstalacion also calls it after failed
		// validation to refill the form, whose return value it ignores. Parse and service failures
		// return "error".
		try {
			String jndiTrewaAdmin = (String)sesion.get("jndiTrewaAdmin");
			String multiTrewaActivado=Resources.getPropiedad("CONFIGURACION_MULTITREWA_ACTIVADO");	
			// Si falla obteniendo la propiedad, no estará activado el multitrewa
			if(multiTrewaActivado.contains("VALOR_NO_ENCONTRADO")||multiTrewaActivado.equals("false"))
			{
				activadoMultiTrewa=false;
			}
			else
			{
				activadoMultiTrewa=true;
				// A restricted administrator sees only their own instance. Otherwise the available
				// instances are discovered through the MBean server.
				if (jndiTrewaAdmin != null) {
					listaJndis = new LinkedList<String>();
					listaJndis.add(jndiTrewaAdmin);
				} else {
					listaJndis = getAvailableDatasources();
				}
			}

			if ((this.getIdInstalacionModificacion() != null)
					&& (!"".equals(this.getIdInstalacionModificacion()))) {
				IInstalacion instalacion = this.instalacionService
						.obtenerInstalacionPorId(new Long(this
								.getIdInstalacionModificacion()),
								IInstalacionDAO.FiltradoInstalacion.SISTEMA);
				setInstalacionActual(instalacion);
				if (instalacion != null) {
					this.setNombre(instalacion.getNombre());
					this.setDescripcion(instalacion.getDescripcion());
					this.setSeccion((Seccion) instalacion.getMenu());
					// Assumes the stored installation has a menu. The menu id is exposed as a
					// string in idSeccion.
					idSeccion = seccion.getId().toString();
					this.setInicioClasico(instalacion.getInicioClasico());
					Set<ISistema> sistemas = instalacion.getSistemas();
					if (sistemas != null && sistemas.size() > 0) {
						// The installation's instance is taken from whichever system comes first
						// in the set's array. An installation with no systems leaves jndiTrewa as
						// it was.
						ISistema sist = (ISistema) (sistemas.toArray())[0];
						setJndiTrewa(sist.getJndiTrewa());
					}
				}
			} else {
				// A new installation defaults to the classic start.
				this.setInicioClasico("T");
			}
			return SUCCESS;
		} catch (NumberFormatException nbfEx) {
			return "error";
		}
		catch (ArchitectureException archEx) {
			return "error";
		}
		
	}

	private List<String> getAvailableDatasources() 
	{
	     // Returns instance names taken from the platform MBean server. Any failure is printed,
	     // and the list is returned with the names gathered so far.
	     List<String> availableDatasources = new LinkedList<String>();
	     try {
	     		MBeanServer server = ManagementFactory.getPlatformMBeanServer();

		        String localDataSourceKeyName = "data-source";
		        addDatasourcesForKeyName(availableDatasources, server, localDataSourceKeyName);
		        

	     } catch (Exception e) {
	    	 e.printStackTrace();
	     }
	    return availableDatasources;
	    
	}	
	
	private void addDatasourcesForKeyName(List<String> availableDatasources, MBeanServer server, String dataSourceKeyName) throws MalformedObjectNameException, NamingException, AttributeNotFoundException, InstanceNotFoundException, MBeanException, ReflectionException {
	      
	      // Pattern that matches every MBean in the application server's datasources subsystem
	      // whose key has the given name, for any value of that key.
	      ObjectName filterName = new ObjectName("jboss.as:subsystem=datasources," + dataSourceKeyName + "=*");
	      Set<ObjectInstance> mBeans = server.queryMBeans( filterName, null );
	      for( ObjectInstance mBean : mBeans) {
	          ObjectName mbeanName = mBean.getObjectName();
	          // Reads each matching datasource's JNDI binding. Only bindings under "java:/Trewa"
	          // are kept; for example, "java:/TrewaA" becomes "TrewaA".
	          String bindName = (String) server.getAttribute(mbeanName, "jndiName");
	          if (bindName.startsWith("java:/Trewa")) {
	        	  // 6 es el indice desde donde se elimina la subcadena "java:/"
	        	  availableDatasources.add(bindName.substring(6));
	          }
	      }
	}	
	
	/**
	 * Utilidad para encapsular el proceso de tokenizado de los identificadores de sistemas en formato String separados
	 * por comas 
	 * @return
	 */
	private List<Long> componerListaIDSistemas() {
		// Variable a devolver
		List<Long> identificadoresSistemas = new ArrayList<Long>();
		// Se procede a ingresar la lista de sistemas en formato String como la conjunción de los identificadores de cada uno
		// separados por comas
		if ((getSistemasSalida() != null) && (!"".equals(getSistemasSalida()))) {
			// Splits sistemasSalida on commas, and StringTokenizer skips empty tokens. The "-1"
			// check runs before trimming, so only an exact "-1" token is dropped. Example: "3,-1,
			// 7,x" gives 3 and 7, because "-1" is skipped, " 7" is trimmed and "x" fails to parse
			// and is printed.
			StringTokenizer strTok = new StringTokenizer(getSistemasSalida(),
					",");
			Long idSistema;
			String sistemaId;

			while (strTok.hasMoreElements()) {
				sistemaId = (String) strTok.nextElement();
				if (!(sistemaId.equals("-1"))) {
					try {
						sistemaId=sistemaId.trim();
						if (!"".equals(sistemaId)) {
							idSistema = new Long(sistemaId);
							identificadoresSistemas.add(idSistema);							
						}
					} catch (NumberFormatException nbf) {
						nbf.printStackTrace();
					}
				}
			}
			
		}	
		
		// Returns an empty list when sistemasSalida is null or empty. Ids are kept in input order,
		// and repeats are kept.
		return identificadoresSistemas;
	}
	
	public String guardaInstalacion() {
		// The messages are appended with no separator. Any non-empty result is then replaced by
		// one generic message, so only emptiness matters here.
		mensajeError = "";
		String multiTrewaActivado=Resources.getPropiedad("CONFIGURACION_MULTITREWA_ACTIVADO");	
		// comprobamos que esten cubiertos los campos obligatorios
		if (this.nombre == null || "".equals(nombre.trim())) {		
			mensajeError += "Debe introducir un nombre.";
		}
		
		// seccion must be non-null. A blank title or description counts as missing.
		if (seccion.getTitulo() == null || "".equals(seccion.getTitulo().trim())) {
			mensajeError += "Debe introducir un titulo al menú asociado.";
		}
		
		if (seccion.getDescripcion() == null || "".equals(seccion.getDescripcion().trim())) {
			mensajeError += "Debe introducir un nombre al menú asociado.";
		}
		
		// Si no se activa el multitrewa, no hara falta indicar la instancia del motor de tramitacion.
		if(multiTrewaActivado.equals("true")){
			if (jndiTrewa == null || "".equals(jndiTrewa.trim()) || jndiTrewa.equals("-1")) {			
				mensajeError += "Debe indicar una instancia del motor de tramitación Trew@.";
			}
		}		
		
		// Validation failure refills the form through obtenerDatosInstalacion and returns "error"
		// without saving anything.
		if (!mensajeError.equals("")) {
			mensajeError = "Debe rellenar los campos obligatorios. ";
			obtenerDatosInstalacion();
			return "error";
		}
		List<Long> identificadoresSistemas = componerListaIDSistemas();
		Set<ISistema> sistemasModificar = new HashSet<ISistema>();
		try {
			// Ahora se procede a obtener los sistemas asociados
			for (Long idSistema : identificadoresSistemas) {
				if(multiTrewaActivado.contains("VALOR_NO_ENCONTRADO")||multiTrewaActivado.equals("false"))
				{
					// Single-instance mode looks up each system against the connection named by
					// the "TrewaConexion" property. A null result is added to the set as it is.
					sistemasModificar.add(this.sistemaService.buscarSistemaPorIdTramitador(idSistema.toString(),Resources.getPropiedad("TrewaConexion")));
				} else {
					ISistema sist = null;
					ISistema sist2 = null; 
                    // Multi-instance mode first looks for a stored copy of the system for this
                    // instance. If there is none, it fetches the system from the instance, stores
                    // a new valid ("T") copy tagged with jndiTrewa, and reads it back so the set
                    // holds the persisted row.
                    sist = this.sistemaService.buscarSistemaPorIdTramitador(idSistema.toString(), jndiTrewa);					
					if (sist != null){
                        sistemasModificar.add(sist);
					} else {
						sist = this.gestionSistemasService.obtenerSistemaPorPerfil(jndiTrewa, idSistema.toString());
						// Se debe crear una instancia nueva de sistema para incluirla en la BBDD de eCenpri
						sist2 = new Sistema(sist.getIdTrewa(), sist.getDescripcion(), sist.getCodigo());
						sist2.setValidez("T");
						sist2.setJndiTrewa(jndiTrewa);
						this.sistemaService.agregarSistema(sist2);
						sistemasModificar.add(this.sistemaService.buscarSistemaPorIdTramitador(idSistema.toString(),jndiTrewa));
					}
				}
				
			}

			IInstalacion instalacion = null;

			if ((this.getIdInstalacionModificacion() != null)
					&& (!"".equals(this.getIdInstalacionModificacion()))) {
				// Editing reloads the installation without its systems and overwrites its name,
				// description, systems, menu texts and start mode. The update is sent only for
				// installations flagged "S", but the start-module rows below are rewritten in
				// every case.
				instalacion = this.instalacionService
						.obtenerInstalacionPorId(new Long(this
								.getIdInstalacionModificacion()),
								IInstalacionDAO.FiltradoInstalacion.NINGUNO);
				instalacion.setDescripcion(descripcion);
				instalacion.setNombre(nombre);
				instalacion.setSistemas(sistemasModificar);
				Seccion menu = (Seccion) instalacion.getMenu();
				menu.setTitulo(seccion.getTitulo());
				menu.setDescripcion(seccion.getDescripcion());
				instalacion.setInicioClasico(inicioClasico);
				if ("S".equals(instalacion.getModificable())) {
					this.instalacionService.actualiza(instalacion);
				}				
				
				// Si el valor recibido es distinto de inicio clasico
				if (inicioClasico != null && !inicioClasico.equals("T")) {
					// One-module start. Old Struts customisations are undone only when more than
					// one start module was stored before. All start-module rows are then deleted,
					// and the single chosen definition is resolved to module references.
					if (inicioClasico.equals("F1")) {
						List<Long> referenciasModulos = this.instalacionService
								.obtenerModulosInicio(new Long(
										this.getIdInstalacionModificacion()));
						if (referenciasModulos.size() > 1) {
							for (Long refModuloAntiguo : referenciasModulos) {
								eliminarFicherosStruts(instalacion,
										refModuloAntiguo);
							}
						}
						// Elimino la información sobre los modulos de este tipo de inicio que corresponde a esta instalación antes de eliminarla.
						List<Long> idModulos = this.instalacionService.obtenerRefModulosInicio(new Long(
								this.getIdInstalacionModificacion()));
						for(Long idModulo: idModulos){
							InstalacionModulosInicio instalacionModInicio = new InstalacionModulosInicio();
							instalacionModInicio.setId(idModulo);
							this.instalacionService.eliminaModulosInstalacion(instalacionModInicio);
						}
						
						List<String> listaDefModulos = new ArrayList<String>();
						listaDefModulos.add("'" + defModulo1 + "'");
						List<Long> refModulos = this.instalacionService
								.obtenerModulosInicio(new Long(this
										.getIdInstalacionModificacion()),
										listaDefModulos);
						// The rows are read again after deletion. If any remain, they are updated
						// in place, pairing each row with refModulos by position. Otherwise one
						// new row is inserted per reference. This branch never calls
						// actualizarFicherosStruts.
						idModulos = this.instalacionService.obtenerRefModulosInicio(new Long(
								this.getIdInstalacionModificacion()));
						if (idModulos.size() > 0) {
							int i = 0;
							for (Long idModulo : idModulos) {
								InstalacionModulosInicio instalacionModInicio = new InstalacionModulosInicio();
								instalacionModInicio.setId(idModulo);
								// Pairing by index means refModulos must have at least as many
								// entries as there are remaining rows.
								instalacionModInicio.setRelDefModulo(refModulos.get(i));
								instalacionModInicio.setRelInstalacion(new Long(this.getIdInstalacionModificacion()));
								this.instalacionService.actualizaModulosInstalacion(instalacionModInicio);
								++i;
							}
						} else {
							for (Long refModulo : refModulos) {
								InstalacionModulosInicio instalacionModInicio = new InstalacionModulosInicio(
										new Long(this.getIdInstalacionModificacion()),
										refModulo);
								this.instalacionService
										.insertarModulosInstalacionInicio(instalacionModInicio);
							}
						}
					} else {
						// Two-module start. Old customisations are undone when more than one
						// module was stored before, all rows are deleted, and both chosen
						// definitions are resolved.
						List<Long> referenciasModulos = this.instalacionService
								.obtenerModulosInicio(new Long(
										this.getIdInstalacionModificacion()));
						if (referenciasModulos.size() > 1) {
							for (Long refModuloAntiguo : referenciasModulos) {
								eliminarFicherosStruts(instalacion,
										refModuloAntiguo);
							}
						}
						// Elimino la información sobre los modulos de este tipo de inicio que corresponde a esta instalación antes de eliminarla.
						
						List<Long> idModulos = this.instalacionService.obtenerRefModulosInicio(new Long(
								this.getIdInstalacionModificacion()));
						for(Long idModulo: idModulos){
							InstalacionModulosInicio instalacionModInicio = new InstalacionModulosInicio();
							instalacionModInicio.setId(idModulo);
							this.instalacionService.eliminaModulosInstalacion(instalacionModInicio);
						}
						List<String> listaDefModulos = new ArrayList<String>();
						listaDefModulos.add("'" + defModulo1 + "'");
						listaDefModulos.add("'" + defModulo2 + "'");
						List<Long> refModulos = this.instalacionService
								.obtenerModulosInicio(new Long(this
										.getIdInstalacionModificacion()),
										listaDefModulos);
						idModulos = this.instalacionService.obtenerRefModulosInicio(new Long(
								this.getIdInstalacionModificacion()));
						// New rows are inserted only when none remain after deletion. Each insert
						// is followed by customising that module's Struts files.
						if (idModulos.size() == 0) {
							for (Long refModulo : refModulos) {
								InstalacionModulosInicio instalacionModInicio = new InstalacionModulosInicio(
										new Long(this.getIdInstalacionModificacion()),
										refModulo);
								this.instalacionService
										.insertarModulosInstalacionInicio(instalacionModInicio);
								actualizarFicherosStruts(instalacion, refModulo);
							}
						}
					}
				// Si se indica que el inicio seleccionado es clasico 

				} else {
					// Eliminamos todos los modulos finales para restaurar el inicio clasico
					List<Long> referenciasModulos = this.instalacionService
							.obtenerModulosInicio(new Long(this
									.getIdInstalacionModificacion()));
					if (referenciasModulos.size() > 1) {
						for (Long refModuloAntiguo : referenciasModulos) {
							eliminarFicherosStruts(instalacion,
									refModuloAntiguo);
						}
					}
					// Elimino la información sobre los modulos de este tipo de inicio que corresponde a esta instalación antes de eliminarla.
					List<Long> idModulos = this.instalacionService.obtenerRefModulosInicio(new Long(
							this.getIdInstalacionModificacion()));
					for(Long idModulo: idModulos){
						InstalacionModulosInicio instalacionModInicio = new InstalacionModulosInicio();
						instalacionModInicio.setId(idModulo);
						this.instalacionService.eliminaModulosInstalacion(instalacionModInicio);
					}
				}

			} else {
				// A new installation is registered first; instalacion.getId() is then read to
				// build the start-module rows below. Default definitions, utilities and menus are
				// attached in between.
				instalacion = new Instalacion(nombre, descripcion,
						sistemasModificar);
				instalacion.setMenu(seccion);
				instalacion.setInicioClasico(inicioClasico);
				this.instalacionService.registra(instalacion);
				// Si es necesario agregar, actualizar la instalacion para reflejar la asociacion de los nuevos modulos
				// y sus definiciones
				this.instalacionService.actualizaInstalacionConDefinicionesDefecto(instalacion);
				// Si es necesario agregar tambien las utilidades a la instalacion
				this.instalacionService.agregarInstanciasUtilidades(instalacion);
				// Si es necesario, agregamos tambien los menus 
				this.instalacionService.agregarInstanciasMenu(instalacion);
				if (inicioClasico != null && !inicioClasico.equals("T")) {
					// Same choice as when editing, without the cleanup. A one-module start only
					// inserts its row, and a two-module start also customises the Struts files of
					// each module.
					if (inicioClasico.equals("F1")) {
						List<String> listaDefModulos = new ArrayList<String>();
						listaDefModulos.add("'" + defModulo1 + "'");
						List<Long> refModulos = this.instalacionService
								.obtenerModulosInicio(instalacion.getId(),
										listaDefModulos);
						for (Long refModulo : refModulos) {
							InstalacionModulosInicio instalacionModInicio = new InstalacionModulosInicio(
									instalacion.getId(), refModulo);
							this.instalacionService
									.insertarModulosInstalacionInicio(instalacionModInicio);

						}

					} else {
						List<String> listaDefModulos = new ArrayList<String>();
						listaDefModulos.add("'" + defModulo1 + "'");
						listaDefModulos.add("'" + defModulo2 + "'");
						List<Long> refModulos = this.instalacionService
								.obtenerModulosInicio(instalacion.getId(),
										listaDefModulos);
						for (Long refModulo : refModulos) {
							InstalacionModulosInicio instalacionModInicio = new InstalacionModulosInicio(
									instalacion.getId(), refModulo);
							this.instalacionService
									.insertarModulosInstalacionInicio(instalacionModInicio);
							actualizarFicherosStruts(instalacion, refModulo);
						}
					}
				}
			}		
			
			// Si se trata de una instalacion distinta de la inicial
			if (instalacion != null && !instalacion.getNombre().equals(INSTALACION_DEFECTO)) {
				// En este caso se copia la carpeta de la instalacion por defecto si la nueva no existe
				String rutaBaseInstalacion =
						ContextLoader.getCurrentWebApplicationContext().getServletContext().getRealPath(File.separator);	
				// Paths are built from the web application's real root.
				File carpetaDefault = new File(rutaBaseInstalacion + File.separator + "instalaciones" + File.separator + INSTALACION_DEFECTO);

				File carpetaInstalaciones = new File(rutaBaseInstalacion + File.separator + "instalaciones");
				File nuevaCarpeta = new File(carpetaInstalaciones, instalacion.getNombre());
							
				// Copies only when the folder named after the installation resolves strictly
				// inside "instalaciones" and does not exist yet, so an existing folder is never
				// overwritten.
				if (estaDentroDe(carpetaInstalaciones, nuevaCarpeta) && !nuevaCarpeta.exists()) {
					copyDirectory(carpetaDefault, nuevaCarpeta);
				}
			}
			
		} catch (ArchitectureException e) {
			// Service failures are reported through mensajeError, but the method still returns
			// SUCCESS. The view has to check mensajeError.
			mensajeError = e.getMessage();
		}
		catch (BusinessException e) {
			mensajeError = e.getMessage();
		}
		return SUCCESS;
	}

	// Comprueba que la ruta indicada queda contenida dentro de la carpeta base
	private boolean estaDentroDe(File base, File fichero) {
		// Compares canonical paths, so ".." segments and links are resolved first. The trailing
		// separator stops the base itself and sibling folders from matching: with base
		// /w/instalaciones, /w/instalaciones/A is inside but /w/instalacionesB/A is not. An
		// IOException counts as outside.
		try {
			String rutaBase = base.getCanonicalPath();
			String ruta = fichero.getCanonicalPath();
			return ruta.startsWith(rutaBase + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	//Se utiliza cuando se crea una nueva instalación para poder copiar todos los archivos necesarios
	private void copyDirectory(File srcDir, File dstDir){
		// Recursively mirrors srcDir into dstDir. Missing directories are made one level at a time
		// with mkdir. Files are copied through copyFile, and any exception is printed and stops
		// that branch.
		try{
            if (srcDir.isDirectory()){
                if (!dstDir.exists()){
                    dstDir.mkdir();
                }
                String[] children = srcDir.list();
                for (int i=0; i<children.length; i++){
                    copyDirectory(new File(srcDir, children[i]),new File(dstDir, children[i]));
                }
            } else {
                copyFile(srcDir,dstDir);
            }
        } catch(Exception e){
            System.out.println(e);
        }
    }
	
	private void copyFile(File s, File t){
		// Both channels are closed by try-with-resources, even when the transfer fails. A single
		// transferTo call is made for the source's length, starting at offset 0.
		try (FileChannel in = (new FileInputStream(s)).getChannel();
		        FileChannel out = (new FileOutputStream(t)).getChannel()) {
	        in.transferTo(0, s.length(), out);
		}catch(Exception e){
	        System.out.println(e);
	    }
	}
	private void actualizarFicherosStruts(IInstalacion instalacion,
			Long refModulo) {
		// Finds, among the installation's EXTERNO modules, the one whose definition id is
		// refModulo. It then selects the module's Struts XML files: a fixed file for the named
		// search, news, statistics and file-creation modules, or else every entry in
		// WEB-INF/classes/modulos/<name>. In the first file that holds the module's start action,
		// it adds a customised copy of that action.
		try {
			Set<IModulo> modulos = consultaDefinicionModuloService
					.obtenerModulosOptimizado(instalacion, "EXTERNO");
			String rutaBaseInstalacion = ServletActionContext
					.getServletContext().getRealPath(File.separator) + File.separator;
			Iterator<IModulo> iter = modulos.iterator();
			IModulo mod = null;
			while (iter.hasNext()) {
				mod = iter.next();
				if (mod.getDefinicion().getId().equals(refModulo)) {
					String nombreModulo = mod.getDefinicion().getNombre();
					String rutaFicheroStrutsModulo = null;
					String[] nombreFicherosStrutsExaminar = null;
					if (nombreModulo.equals("buscador_avanzado")
							|| nombreModulo.equals("buscador_generico")) {
						rutaFicheroStrutsModulo = "WEB-INF/classes/struts/modulos/buscador/struts-buscador.xml";
						nombreFicherosStrutsExaminar = new String[1];
						nombreFicherosStrutsExaminar[0] = rutaFicheroStrutsModulo;

					} else {
						if (nombreModulo.equals("noticias")) {
							rutaFicheroStrutsModulo = "WEB-INF/classes/struts/modulos/noticias/struts-noticias.xml";
							nombreFicherosStrutsExaminar = new String[1];
							nombreFicherosStrutsExaminar[0] = rutaFicheroStrutsModulo;
						} else if (nombreModulo.equals("estadisticas")) {
							rutaFicheroStrutsModulo = "WEB-INF/classes/struts/modulos/estadisticas/struts-estadisticas.xml";
							nombreFicherosStrutsExaminar = new String[1];
							nombreFicherosStrutsExaminar[0] = rutaFicheroStrutsModulo;
						} else if(nombreModulo.equals("interesadosAltaExpediente"))
						{
							rutaFicheroStrutsModulo = "WEB-INF/classes/struts/modulos/interesadosAltaExpediente/struts-interesadosAltaExpediente.xml";
							nombreFicherosStrutsExaminar = new String[1];
							nombreFicherosStrutsExaminar[0] = rutaFicheroStrutsModulo;
						} else if(nombreModulo.equals("altaExpediente"))
						{
							rutaFicheroStrutsModulo = "WEB-INF/classes/struts/modulos/altaExpediente/struts-alta-expediente.xml";
							nombreFicherosStrutsExaminar = new String[1];
							nombreFicherosStrutsExaminar[0] = rutaFicheroStrutsModulo;
						}		
						else {
							// For other modules, every entry in the module's folder is examined.
							// If the folder does not exist, no file is examined and nothing
							// changes.
							rutaFicheroStrutsModulo = "WEB-INF/classes/modulos/"
									+ nombreModulo;

							File fileAux = new File(rutaBaseInstalacion
									+ rutaFicheroStrutsModulo);
							if (fileAux != null && fileAux.exists()) {
								String[] listaFicherosStruts = fileAux.list();
								nombreFicherosStrutsExaminar = new String[listaFicherosStruts.length];
								String nombreFicheroStrut = null;
								for (int i = 0; i < listaFicherosStruts.length; ++i) {
									nombreFicheroStrut = listaFicherosStruts[i];
									nombreFicherosStrutsExaminar[i] = rutaFicheroStrutsModulo
											+ "/" + nombreFicheroStrut;
								}
							}
						}

					}

					if (nombreFicherosStrutsExaminar != null
							&& nombreFicherosStrutsExaminar.length > 0) {
						// Obtiene el nombre antiguo del action inicial
						String nombreActionInicio = mod.getDefinicion()
								.getUrl();
						// The start action name is the last URL segment cut at ".acti". For
						// example, "/m/inicioNoticias.action" gives "inicioNoticias". split takes
						// a regex, so the leading dot matches any character.
						String[] arrayAux = nombreActionInicio.split("/");
						String[] arrayAux2 = arrayAux[arrayAux.length - 1]
								.split(".acti");
						nombreActionInicio = arrayAux2[0];
						// enc stops the scan of further files once one file has been rewritten.
						boolean enc = false;
						int i = 0;
						String strutsExaminar = null;
						IXmlAPI xmlAPI = null;
						Document docStruts2 = null;
						while (i < nombreFicherosStrutsExaminar.length
								&& !enc) {
							strutsExaminar = nombreFicherosStrutsExaminar[i];
							xmlAPI = new XmlAPIImpl();
							docStruts2 = xmlAPI.obtenerDocumentoAPartirDeRecurso(
									rutaBaseInstalacion + strutsExaminar);
							NodeList lista = docStruts2
									.getElementsByTagName("struts");

							// The first "struts" element is the root that packages are detached
							// from and reattached to.
							Node raizStrut = lista.item(0);
							NodeList listaNodos = docStruts2
									.getElementsByTagName("package");
							int m = 0;
							boolean actionInicioEncontrado = false;
							if (listaNodos != null) {
								while ((m < listaNodos.getLength())
										&& (!actionInicioEncontrado)) {
									Node raizPackage = listaNodos.item(m);

									NodeList listaNodos2 = raizPackage
											.getChildNodes();

									int g = 0;
									// Comprobamos si ya se actualizo el action
									// y reinsertó
									boolean existeInicioPer = false;
									// First pass: if the package already has an action named
									// "<name>Personalizado", the package is left alone. This makes
									// repeated calls for the same module write nothing more.
									while ((g < listaNodos2.getLength())
											&& (!existeInicioPer)) {
										Node hijo = listaNodos2.item(g);

										if (hijo.getNodeName().equals("action")) {
											NamedNodeMap atributos = hijo
													.getAttributes();
											int k = 0;
											while (k < atributos.getLength()
													&& !existeInicioPer) {
												Node atributo = atributos
														.item(k);
												String nombreAtributo = atributo
														.getNodeName();
												if (nombreAtributo
														.equals("name")) {
													Node n = atributo
															.getFirstChild();
													String valorAtributo = n
															.getNodeValue();
													if (valorAtributo
															.equals(nombreActionInicio
																	+ "Personalizado")) {
														existeInicioPer = true;
													}
												}
												k++;
											}
										}
										g++;
									}
									// Si se encontro el action y no esta
									// actualizado el duplicado
									int j = 0;
									// Second pass: it looks for the action named exactly after the
									// start action, and only in packages without the customised
									// copy.
									while ((j < listaNodos2.getLength())
											&& (!actionInicioEncontrado)
											&& (!existeInicioPer)) {
										Node hijo = listaNodos2.item(j);

										if (hijo.getNodeName().equals("action")) {
											NamedNodeMap atributos = hijo
													.getAttributes();
											int k = 0;
											while (k < atributos.getLength()
													&& !actionInicioEncontrado) {
												Node atributo = atributos
														.item(k);
												String nombreAtributo = atributo
														.getNodeName();
												if (nombreAtributo
														.equals("name")) {
													Node n = atributo
															.getFirstChild();
													String valorAtributo = n
															.getNodeValue();
													if (valorAtributo
															.equals(nombreActionInicio)) {
														enc = true;
														actionInicioEncontrado = true;
														// Hago otro clon del
														// package
														Node nodoClonadoPackage = raizPackage
																.cloneNode(true);
														Element elementoModificar = (Element) hijo;
														// Paso a modificar la
														// definicion del
														// action para esta
														// instalacion los
														// valores
														elementoModificar
																.removeAttribute("name");
														elementoModificar
																.setAttribute(
																		"name",
																		nombreActionInicio
																				+ "Personalizado");
														// Quitar solo el
														// interceptor miga
														NodeList listaInterceptores = elementoModificar
																.getElementsByTagName("interceptor-ref");
														if (listaInterceptores != null) {
															// interceptor-ref elements are matched at any depth
															// under the action. Only those whose name attribute
															// is "miga" are removed.
															for (int p = 0; p < listaInterceptores
																	.getLength(); ++p) {
																Node interceptor = listaInterceptores
																		.item(p);
																NamedNodeMap atributosInter = interceptor
																		.getAttributes();
																for (int q = 0; q < atributosInter
																		.getLength(); ++q) {
																	Node atributoIn = atributosInter
																			.item(q);
																	String nombreAtributoIn = atributoIn
																			.getNodeName();
																	if (nombreAtributoIn
																			.equals("name")) {
																		Node n1 = atributoIn
																				.getFirstChild();
																		String valorAtributoIn = n1
																				.getNodeValue();
																		if (valorAtributoIn
																				.equals("miga")) {
																			elementoModificar
																					.removeChild(interceptor);
																		}
																	}
																}
															}
														}
														nodoClonadoPackage
																.appendChild(elementoModificar);
														// elimino la
														// definicion actual del
														// package
														raizStrut
																.removeChild(raizPackage);
														raizStrut
																.appendChild(nodoClonadoPackage);
														xmlAPI.writeXmlFile(
																raizStrut,
																rutaBaseInstalacion
																		+ strutsExaminar,
																true);
													}
												}
												k++;
											}
										}
										j++;
									}
									m++;
								}
							}
							i++;
						}
					}
				}
			}

		} catch (ArchitectureException e) {
			mensajeError = e.getMessage();
		}
	}

	// Elimina los fichero Struts que estaban asociados a este modulo cuando se desea eliminar de una instalación
	private void eliminarFicherosStruts(IInstalacion instalacion,
			Long refModulo) {
		// Reverses actualizarFicherosStruts. It finds the same module and the same candidate
		// files, looks for the action named "<start action>Personalizado", removes it, and writes
		// the file back. Failures from the service or the XML helper are stored in mensajeError.
		try {
			// Filtrando por instalación obtengo solo los modulos por el filtrado relInstalacion
			Set<IModulo> modulos = consultaDefinicionModuloService
					.obtenerModulosOptimizado(instalacion, "EXTERNO");
			String rutaBaseInstalacion = ServletActionContext
					.getServletContext().getRealPath(File.separator) + File.separator;
			Iterator<IModulo> iter = modulos.iterator();
			IModulo mod = null;
			while (iter.hasNext()) {
				mod = iter.next();
				if (mod.getDefinicion().getId().equals(refModulo)) {
					String nombreModulo = mod.getDefinicion().getNombre();
					String rutaFicheroStrutsModulo = null;
					String[] nombreFicherosStrutsExaminar = null;
					if (nombreModulo.equals("buscador_avanzado")
							|| nombreModulo.equals("buscador_generico")) {
						rutaFicheroStrutsModulo = "WEB-INF/classes/struts/modulos/buscador/struts-buscador.xml";
						nombreFicherosStrutsExaminar = new String[1];
						nombreFicherosStrutsExaminar[0] = rutaFicheroStrutsModulo;

					} else {
						if (nombreModulo.equals("noticias")) {
							rutaFicheroStrutsModulo = "WEB-INF/classes/struts/modulos/noticias/struts-noticias.xml";
							nombreFicherosStrutsExaminar = new String[1];
							nombreFicherosStrutsExaminar[0] = rutaFicheroStrutsModulo;
						} else if (nombreModulo.equals("estadisticas")) {
							rutaFicheroStrutsModulo = "WEB-INF/classes/struts/modulos/estadisticas/struts-estadisticas.xml";
							nombreFicherosStrutsExaminar = new String[1];
							nombreFicherosStrutsExaminar[0] = rutaFicheroStrutsModulo;
						} else if (nombreModulo.equals("interesadosAltaExpediente")) {
							rutaFicheroStrutsModulo = "WEB-INF/classes/struts/modulos/interesadosAltaExpediente/struts-interesadosAltaExpediente.xml";
							nombreFicherosStrutsExaminar = new String[1];
							nombreFicherosStrutsExaminar[0] = rutaFicheroStrutsModulo;
						}  else if (nombreModulo.equals("altaExpediente")) {
							rutaFicheroStrutsModulo = "WEB-INF/classes/struts/modulos/altaExpediente/struts-alta-expediente.xml";
							nombreFicherosStrutsExaminar = new String[1];
							nombreFicherosStrutsExaminar[0] = rutaFicheroStrutsModulo;
						}						
						else {
							rutaFicheroStrutsModulo = "WEB-INF/classes/modulos/"
									+ nombreModulo;

							File fileAux = new File(rutaBaseInstalacion
									+ rutaFicheroStrutsModulo);
							if (fileAux != null && fileAux.exists()) {
								String[] listaFicherosStruts = fileAux.list();
								nombreFicherosStrutsExaminar = new String[listaFicherosStruts.length];
								String nombreFicheroStrut = null;
								for (int i = 0; i < listaFicherosStruts.length; ++i) {
									nombreFicheroStrut = listaFicherosStruts[i];
									nombreFicherosStrutsExaminar[i] = rutaFicheroStrutsModulo
											+ "/" + nombreFicheroStrut;
								}
							}
						}
					}

					if (nombreFicherosStrutsExaminar != null
							&& nombreFicherosStrutsExaminar.length > 0) {
						// Obtiene el nombre antiguo del action inicial
						String nombreActionInicio = mod.getDefinicion()
								.getUrl();
						String[] arrayAux = nombreActionInicio.split("/");
						String[] arrayAux2 = arrayAux[arrayAux.length - 1]
								.split(".acti");
						// For example, "/m/inicioNoticias.action" gives
						// "inicioNoticiasPersonalizado". The original start action is never
						// touched.
						nombreActionInicio = arrayAux2[0]
								+ "Personalizado";
						boolean enc = false;
						int i = 0;
						String strutsExaminar = null;
						IXmlAPI xmlAPI = null;
						Document docStruts2 = null;
						while (i < nombreFicherosStrutsExaminar.length
								&& !enc) {
							strutsExaminar = nombreFicherosStrutsExaminar[i];
							xmlAPI = new XmlAPIImpl();
							docStruts2 = xmlAPI.obtenerDocumentoAPartirDeRecurso(rutaBaseInstalacion
									+ strutsExaminar);
							NodeList lista = docStruts2
									.getElementsByTagName("struts");

							Node raizStrut = lista.item(0);
							NodeList listaNodos = docStruts2
									.getElementsByTagName("package");
							int m = 0;
							boolean actionInicioEncontrado = false;

							// Unlike actualizarFicherosStruts, the package list is not checked for
							// null here.
							while ((m < listaNodos.getLength())
									&& (!actionInicioEncontrado)) {
								Node raizPackage = listaNodos.item(m);

								NodeList listaNodos2 = raizPackage
										.getChildNodes();
								// Se busca el action personalizado para eliminarlo
								int j = 0;
								while ((j < listaNodos2.getLength())
										&& (!actionInicioEncontrado)) {
									Node hijo = listaNodos2.item(j);

									if (hijo.getNodeName().equals("action")) {
										NamedNodeMap atributos = hijo
												.getAttributes();
										int k = 0;
										while (k < atributos.getLength()
												&& !actionInicioEncontrado) {
											Node atributo = atributos.item(k);
											String nombreAtributo = atributo
													.getNodeName();
											if (nombreAtributo.equals("name")) {
												Node n = atributo
														.getFirstChild();
												String valorAtributo = n
														.getNodeValue();
												if (valorAtributo
														.equals(nombreActionInicio)) {
													enc = true;
													actionInicioEncontrado = true;
													// The package is detached, loses the customised
													// action and is appended again, so it ends up last
													// under the root before the file is rewritten.
													raizStrut
															.removeChild(raizPackage);
													raizPackage
															.removeChild(hijo);
													raizStrut
															.appendChild(raizPackage);
													xmlAPI
															.writeXmlFile(
																	raizStrut,
																	rutaBaseInstalacion
																			+ strutsExaminar,
																	true);
												}
											}
											k++;
										}
									}
									j++;
								}
								m++;
							}
							i++;
						}
					}
				}
			}

		} catch (ArchitectureException e) {
			mensajeError = e.getMessage();
		}
	}

	/**
	 * Clears the name, description and both ids, so later getters treat the form as a new
	 * installation. seccion, the systems and the start mode are kept.
	 */
	public String resetFormularioInstalacion() {
		this.setNombre("");
		this.setDescripcion("");
		this.setIdInstalacionEliminacion(null);
		this.setIdInstalacionModificacion(null);
		return SUCCESS;
	}

	public String cargarListaModulos() {
		// Returns "vacia" for a classic start, "unico" for "F1" and SUCCESS otherwise.
		// listamodulosInstalacion holds every EXTERNO definition for the installation, in the
		// set's order.
		String res = SUCCESS;
		if (inicioClasico != null
				&& inicioClasico.equals("T")) {
			return "vacia";
		}
		listamodulosInstalacion = new ArrayList<DefinicionModulo>();
		
		List<String> listaTipoModulos = new ArrayList<String>();
		// The type is passed already wrapped in single quotes, in the same way as the definition
		// ids used for start modules.
		listaTipoModulos.add("'EXTERNO'");
		try {
			Set<DefinicionModulo> listaModulos = consultaDefinicionModuloService
					.obtenerDefinicionesModulos(listaTipoModulos,this.idInstalacionModificacion);

			
			if ((this.idInstalacionModificacion != null)
					&& (!"".equals(this.idInstalacionModificacion))) {
				List<Long> modulosSeleccionados = this.instalacionService.obtenerModulosInicio(new Long(
						this.getIdInstalacionModificacion()));
				// On edit, the stored start modules preselect the choices. Each stored value is
				// set first, then replaced by the name of the listed definition whose id string
				// equals it. A value with no matching definition stays as it was.
				if (modulosSeleccionados != null
						&& modulosSeleccionados.size() == 2) {
					setDefModulo1(modulosSeleccionados.get(0).toString());
					setDefModulo2(modulosSeleccionados.get(1).toString());
					for (DefinicionModulo modulo : listaModulos) {
						listamodulosInstalacion.add(modulo);
						if (modulo.getId().toString().equals(defModulo1))
							setDefModulo1(modulo.getNombre());
						if (modulo.getId().toString().equals(defModulo2))
							setDefModulo2(modulo.getNombre());

					}
				} else if (modulosSeleccionados.size() == 1) {
					setDefModulo1(modulosSeleccionados.get(0).toString());
					for (DefinicionModulo modulo : listaModulos) {
						listamodulosInstalacion.add(modulo);

						if (modulo.getId().toString().equals(defModulo1))
							setDefModulo1(modulo.getNombre());

					}
				} else {
					for (DefinicionModulo modulo : listaModulos) {
						listamodulosInstalacion.add(modulo);
					}
				}

			} else {
				for (DefinicionModulo modulo : listaModulos) {
					listamodulosInstalacion.add(modulo);
				}
			}

		} catch (ArchitectureException e) {
			e.printStackTrace();
		}

		if ("F1".equals(inicioClasico))
			res = "unico";
		return res;
	}
	
	public String cargarSistemasInstanciaTrewa() {
		String resultado = SUCCESS;		
		// A null, empty or "-1" instance gives "vacia". The two setters reassign the fields' own
		// values and change nothing.
		if (jndiTrewa == null || jndiTrewa.equals("") || jndiTrewa.equals("-1")) {			
			resultado = "vacia";
		}
		setJndiTrewa(jndiTrewa);
		setIdInstalacionModificacion(idInstalacionModificacion);
		return resultado;
	}

	// ***** SessionAware *****
	public void setSession(Map sesion) {
		// Struts calls this because the class implements SessionAware. It writes the same field as
		// setSesion.
		this.sesion = sesion;
	}

	// ***** Metodos IoC SPRING *****
	public IInstalacionService getInstalacionService() {
		return instalacionService;
	}

	public void setInstalacionService(IInstalacionService instalacionService) {
		this.instalacionService = instalacionService;
	}

	public ISistemaService getSistemaService() {
		return sistemaService;
	}

	public void setSistemaService(ISistemaService sistemaService) {
		this.sistemaService = sistemaService;
	}

	public IModuloService getModuloService() {
		return moduloService;
	}

	public void setModuloService(IModuloService moduloService) {
		this.moduloService = moduloService;
	}

	// ***** Metodos Get/Set *****
	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getSistema() {
		return sistema;
	}

	public void setSistema(String sistema) {
		this.sistema = sistema;
	}

	public String getSistemasEntrada() {
		return sistemasEntrada;
	}

	public void setSistemasEntrada(String sistemasEntrada) {
		this.sistemasEntrada = sistemasEntrada;
	}

	public String getSistemasSalida() {
		return sistemasSalida;
	}

	public void setSistemasSalida(String sistemasSalida) {
		this.sistemasSalida = sistemasSalida;
	}

	public String getIdInstalacionEliminacion() {
		return idInstalacionEliminacion;
	}

	public void setIdInstalacionEliminacion(String idInstalacionEliminacion) {
		this.idInstalacionEliminacion = idInstalacionEliminacion;
	}

	public String getIdInstalacionModificacion() {
		return idInstalacionModificacion;
	}

	public void setIdInstalacionModificacion(String idInstalacionModificacion) {
		this.idInstalacionModificacion = idInstalacionModificacion;
	}

	public String getMensajeError() {
		return mensajeError;
	}

	public void setMensajeError(String mensajeError) {
		this.mensajeError = mensajeError;
	}

	public IConsultaDefinicionModuloService getConsultaDefinicionModuloService() {
		return consultaDefinicionModuloService;
	}

	public void setConsultaDefinicionModuloService(
			IConsultaDefinicionModuloService consultaDefinicionModuloService) {
		this.consultaDefinicionModuloService = consultaDefinicionModuloService;
	}

	public Map getSesion() {
		return sesion;
	}

	public void setSesion(Map sesion) {
		this.sesion = sesion;
	}

	public UsuarioWeb getUserWeb() {
		return userWeb;
	}

	public void setUserWeb(UsuarioWeb userWeb) {
		this.userWeb = userWeb;
	}

	public IGestionMenuService getGestionMenuService() {
		return gestionMenuService;
	}

	public void setGestionMenuService(IGestionMenuService gestionMenuService) {
		this.gestionMenuService = gestionMenuService;
	}

	public IGestionSistemasService getGestionSistemasService() {
		return gestionSistemasService;
	}

	public void setGestionSistemasService(
			IGestionSistemasService gestionSistemasService) {
		this.gestionSistemasService = gestionSistemasService;
	}

	public Seccion getSeccion() {
		return seccion;
	}

	public void setSeccion(Seccion seccion) {
		this.seccion = seccion;
	}

	public ArrayList<DefinicionModulo> getListamodulosInstalacion() {
		return listamodulosInstalacion;
	}

	public void setListamodulosInstalacion(
			ArrayList<DefinicionModulo> listamodulosInstalacion) {
		this.listamodulosInstalacion = listamodulosInstalacion;
	}

	public String getDefModulo1() {
		return defModulo1;
	}

	public void setDefModulo1(String defModulo1) {
		this.defModulo1 = defModulo1;
	}

	public String getDefModulo2() {
		return defModulo2;
	}

	public void setDefModulo2(String defModulo2) {
		this.defModulo2 = defModulo2;
	}

	public File getFicheroImagen() {
		return ficheroImagen;
	}

	public void setFicheroImagen(File ficheroImagen) {
		this.ficheroImagen = ficheroImagen;
	}

	public String getInicioClasico() {
		return inicioClasico;
	}

	public void setInicioClasico(String inicioClasico) {
		this.inicioClasico = inicioClasico;
	}

	public Map<String, String> getTipoInicio() {
		// Builds a new map on every call, keyed by the start mode codes that guardaInstalacion and
		// cargarListaModulos test in inicioClasico.
		tipoInicio = new HashMap();
		setTipoInicio(tipoInicio);
		tipoInicio.put("T", "Inicio clásico");
		tipoInicio.put("F1",
				"Inicio personalizado configurado con un módulo");
		tipoInicio.put("F2",
				"Inicio personalizado configurado con dos módulos");
		return tipoInicio;
	}

	public void setTipoInicio(Map<String, String> tipoInicio) {
		this.tipoInicio = tipoInicio;
	}

	public IInstalacion getInstalacionActual() {
		return instalacionActual;
	}

	public void setInstalacionActual(IInstalacion instalacionActual) {
		this.instalacionActual = instalacionActual;
	}

	public String getIdSeccion() {
		return idSeccion;
	}

	public void setIdSeccion(String idSeccion) {
		this.idSeccion = idSeccion;
	}

	public boolean isActivadoMultiTrewa() {
		return activadoMultiTrewa;
	}

	public void setActivadoMultiTrewa(boolean activadoMultiTrewa) {
		this.activadoMultiTrewa = activadoMultiTrewa;
	}

	public List<String> getListaJndis() {
		return listaJndis;
	}

	public void setListaJndis(List<String> listaJndis) {
		this.listaJndis = listaJndis;
	}

	public String getJndiTrewa() {
		return jndiTrewa;
	}

	/**
	 * The value is stored as given, with no trimming. guardaInstalacion trims only for its blank
	 * check.
	 */
	public void setJndiTrewa(String jndiTrewa) {
		this.jndiTrewa = jndiTrewa;
	}

	public String getNombreJndiInstanciaTrewa() {
		return nombreJndiInstanciaTrewa;
	}

	public void setNombreJndiInstanciaTrewa(String nombreJndiInstanciaTrewa) {
		this.nombreJndiInstanciaTrewa = nombreJndiInstanciaTrewa;
	}

	public boolean isPermitirAlta() {
		return permitirAlta;
	}

	public void setPermitirAlta(boolean permitirAlta) {
		this.permitirAlta = permitirAlta;
	}

}
