/*
 * Provisions the platform at start-up from XML resources on the classpath and, optionally, from
 * the Trewa processing engine. comprobarInstalarModulosPredefinidos drives the whole run. It first
 * seeds the jar registry, module types, menus and the ADMINISTRACION installation. Then, once per
 * process flag, it creates default installations, installs module instances from descriptor files
 * and wires their observation relations. It also copies the DEFAULT web folder to each
 * installation and can synchronise systems, procedures, phases and profiles with the engine. Order
 * matters: modules must exist before observations or menu options refer to them, and systems are
 * registered and marked valid before procedures and profiles are read for them.
 */
package es.pelvovio.plataforma.modulos;

import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.dto.ModuloDTO;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.instalaciones.Instalacion;
import es.pelvovio.plataforma.instalaciones.defecto.InstalacionDefecto;
import es.pelvovio.plataforma.instalaciones.defecto.InstalacionesDefecto;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.menu.DefinicionMenu;
import es.pelvovio.plataforma.menu.Entrada;
import es.pelvovio.plataforma.menu.Item;
import es.pelvovio.plataforma.menu.Seccion;
import es.pelvovio.plataforma.service.fase.IGestionFaseService;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.menu.IGestionMenuService;
import es.pelvovio.plataforma.service.modulos.IModulo;
import es.pelvovio.plataforma.service.modulos.IModuloService;
import es.pelvovio.plataforma.service.modulos.IModulosInstalacionService;
import es.pelvovio.plataforma.service.modulos.gestion.IConsultaDefinicionModuloService;
import es.pelvovio.plataforma.service.sistema.IGestionSistemasService;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.service.tiposModulo.ITiposModuloService;
import es.pelvovio.plataforma.service.visibilidad.fase.IFaseService;
import es.pelvovio.plataforma.service.visibilidad.perfil.IPerfilService;
import es.pelvovio.plataforma.service.visibilidad.procedimiento.IProcedimientoService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.sistema.Sistema;
import es.pelvovio.plataforma.sistema.SistemaTrewa;
import es.pelvovio.plataforma.sistema.defecto.SistemaDefecto;
import es.pelvovio.plataforma.tiposModulo.ITiposModulo;
import es.pelvovio.plataforma.tiposModulo.TiposModulo;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.utils.IXmlAPI;
import es.pelvovio.plataforma.utils.ServiciosUtils;
import es.pelvovio.plataforma.utils.XmlAPIImpl;
import es.pelvovio.plataforma.visibilidad.fase.Fase;
import es.pelvovio.plataforma.visibilidad.fase.IFase;
import es.pelvovio.plataforma.visibilidad.fase.dao.IFaseDAO;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;
import es.pelvovio.plataforma.visibilidad.procedimiento.Procedimiento;
import es.pelvovio.plataforma.visibilidad.procedimiento.dao.IProcedimientoDAO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.servlet.ServletContext;

import org.apache.commons.digester.Digester;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;
import org.xml.sax.SAXException;

import trewa.bd.sql.ClausulaWhere;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrDefProcedimiento;
import trewa.bd.trapi.trapiui.tpo.TrPerfilUsuario;
import trewa.bd.trapi.trapiui.tpo.TrSistema;
import trewa.exception.TrException;

/**
 * Clase que implementa las operaciones de instalación de módulos predefinidos
 * 
 */

public class ModulosInstalacionPredefinidosServiceImpl extends ConfiguracionTramitacionServiceImpl implements
		IModulosInstalacionService {

	public static final String PERFIL_USUARIO_DEFECTO = "TR_R_USUARIO";
	public static final String INSTALACION_DEFECTO = "DEFAULT";

	/**
	 * Collaborators from here down are only assigned through the public setters and are
	 * dereferenced without null checks. Each one the start-up methods use must therefore be set
	 * before they run.
	 */
	private IModuloService moduloService;
	private ISistemaService sistemaService;
	private IInstalacionService instalacionService;
	private IPerfilService perfilService;
	private IProcedimientoService procedimientoService;
	private IFaseService faseService;
	private IGestionFaseService gestionFaseService;
	private ITiposModuloService tipoModuloService;
	private IConsultaDefinicionModuloService consultaDefinicionModuloService;
	private IGestionMenuService gestionMenuService;
	private IProcedimientoDAO procedimientoDAO;
	
	private IFaseDAO faseDAO;
	
	private IGestionSistemasService gestionSistemasService;
	/**
	 * A single static author shared by every instance of this class. It is attached to every
	 * DefinicionModulo built by the fourteen-argument componerDefinicionModulo, whatever the
	 * descriptor says.
	 */
	private static Autor autor = new Autor("equipo", "equipo@equipo.example", "equipo");


	/**
	 * Compone la ruta del directorio en el que se encuentran los ficheros
	 * correspondientes a los módulos predefinidos.
	 * 
	 * @return {@link File} directorio de módulos predefinidos.
	 */
	private File componerPathDirectorioModulosPredefinidos() {
		// Stays null when a URL or URI error is caught, and callers read null as a missing folder.
		File directorioModulosPredefinidos = null;
		try {
			// The folder is resolved relative to this class's package, then prefixed with file: so
			// it can become a java.io.File whose existence and type callers check.
			URL url = new URL("file:" + getClass().getResource("../modulospredefinidos/").getFile());
			if (url != null) {
				directorioModulosPredefinidos = new File(url.toURI());
			}
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return directorioModulosPredefinidos;
	}

	/**
	 * Componer el path del XSD de validación de las instancias de los módulos
	 * predefinidos.
	 * 
	 * @return {@link File}
	 */
	private File componerXSDValidacionInstanciasModulosPredefinidos() {
		URL ficheroXSD;
		try {
			// Resolved the same way as the module folders. Either caught error yields null, and
			// null is then passed on as the XSD to validarXml.
			ficheroXSD = new URL("file:" + getClass().getResource("../administracion/validacionModuloPredefinido.xsd").getFile());
			return new File(ficheroXSD.toURI());
		} catch (URISyntaxException e) {
			return null;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Obtener la instancia de {@link IModulo} con su definición completa.
	 * 
	 * @param modulo
	 *            {@link File} fichero descriptor del módulo.
	 * @return {@link IModulo}
	 */
	private IModulo obtenerInstanciaModuloPredefinido(File modulo) {
		boolean ok = true;
		IModulo moduloObtenido = null;
		try {
			IXmlAPI xmlAPI = new XmlAPIImpl();
			// A null or nonexistent descriptor skips all work and yields null.
			if (modulo != null && modulo.exists()) {
				FileInputStream inStream = new FileInputStream(modulo);
				File xsdStream = componerXSDValidacionInstanciasModulosPredefinidos();
				boolean validacionOk;
				try {
					// The stream is only used for validation and is closed in the finally block
					// whatever the outcome. The later read goes through the File itself, not this
					// stream.
					validacionOk = xmlAPI.validarXml(inStream, xsdStream);
				} finally {
					try {
						inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// A document that fails validation also yields null. Callers therefore get the
				// same result for a missing, unreadable or invalid descriptor.
				if (validacionOk) {
					moduloObtenido = xmlAPI.leerConfiguracionModuloPredefinido(modulo);
				}
			}
		} catch (ArchitectureException e) {
			ok = false;
		} catch (FileNotFoundException e) {
			ok = false;
		}
		return moduloObtenido;
	}

	/**
	 * Método que se encarga de marcar la validez de los sistemas trewa que están instalados en la plataforma.
	 * 
	 * @param sistemasInstalados
	 * @param sistemas
	 * @throws ArchitectureException
	 */
	private void marcarValidezSistemasInstalados(List<ISistema> sistemasInstalados, List<SistemaDefecto> sistemas) throws ArchitectureException {
		
		// Each installed system is valid only when some default system has a name equal to its
		// code and an equal JNDI name. For example, installed SIS1 on jdbc/a against a default
		// SIS1 on jdbc/b is marked "F".
		for (ISistema objSistema : sistemasInstalados) {
			boolean valido = false;
			for (SistemaDefecto objTrSistema : sistemas) {
				if (objTrSistema.getNombre().equals(objSistema.getCodigo())
						&& objTrSistema.getJndiTrewa().equals(objSistema.getJndiTrewa())) {
					valido = true;
					break;
				}
			}
			// Si no es válido, entonces se ha desinstalado un sistema del tramitador.	
			if (!valido) {
				// "F" and "T" are the only two validity values written here. Every installed
				// system gets one of them on each pass.
				sistemaService.marcarValidez(objSistema, "F");
				super.getLogService().crearLog("Marcando sistema " +  objSistema.getCodigo() + " como no válido...", false, ILogData.INFO);
			}
			else {
				sistemaService.marcarValidez(objSistema, "T");
				super.getLogService().crearLog("Marcando sistema " +  objSistema.getCodigo() + " como válido...", false, ILogData.INFO);
			}
		}
	}
	
	
	/**
	 * Each engine profile becomes a Perfil whose id is REFPERFILUSU's string form, marked valid
	 * "T". The cast requires the system to be a Sistema. The first failure stops the loop, and
	 * profiles already added stay stored.
	 */
	private void agregarPerfiles(final TrPerfilUsuario [] perfiles, final ISistema sistema) throws ArchitectureException {
		for (TrPerfilUsuario perfilUsuario : perfiles) {
			Perfil perfilAgregar = new Perfil(perfilUsuario.getREFPERFILUSU().toString(), perfilUsuario.getNOMBRE(), (Sistema) sistema);
			try {
				perfilAgregar.setValidez("T");
				perfilService.agregarPerfil(perfilAgregar);
			} catch (ArchitectureException e) {
				throw new ArchitectureException("error.obteniendo.definiciones.perfil");
			}
		
		}
		
	}
	
	/**
	 * Same storing loop as agregarPerfiles, but for Perfil objects already built by
	 * actualizarPerfiles. It also rewrites each one's validity to "T".
	 */
	private void agregarPerfilesActualizados(final List<Perfil> perfiles, final ISistema sistema) throws ArchitectureException {
		for (Perfil perfilAgregar : perfiles) {
			try {
				perfilAgregar.setValidez("T");
				perfilService.agregarPerfil(perfilAgregar);
			} catch (ArchitectureException e) {
				throw new ArchitectureException("error.obteniendo.definiciones.perfil");
			}
		
		}
		
	}
	
	
	
	@Override
	public void generarSistemasPorDefecto(SistemaDefecto sistema) throws BusinessException {
		
		try {
			// A null default system does nothing and raises nothing.
			if (sistema != null) {
				// TIENE NOMBRE Y JDNI TREWA SOLAMENTE
				List<ISistema> sistemasObtenidos = sistemaService.buscarSistemaPorCodigo(sistema.getNombre(), sistema.getJndiTrewa());
				
				// When the system already exists for that code and JNDI pair, only the first match
				// is used.
				if (sistemasObtenidos != null && sistemasObtenidos.size() != 0) {
				
					ISistema sis = sistemasObtenidos.get(0);
					
					// VERIFICAMOS SI HAY PERFILES ASOCIADOS AL SISTEMA
					List<Perfil> perfilesPT = perfilService.obtenerPerfilPorSistema(sis);
					
					// Engine profiles are copied only when the platform has none for this system.
					// Systems that already have profiles are reconciled later by
					// actualizarPerfiles.
					if (perfilesPT == null || perfilesPT.size() == 0) {
					
						// The engine is queried by the system's stored idTrewa, using the
						// connection named by that system's JNDI and code.
						TrPerfilUsuario[] perfiles = getApiUI(sis.getJndiTrewa(), sis.getCodigo()).obtenerPerfiles(new TpoPK(sis.getIdTrewa().toString()), null, null);
	
						if (perfiles != null && perfiles.length > 0) {
							
							agregarPerfiles(perfiles, sis);	
							
						}
					}
				} else {
					
					// This is a new system, so it is built from the engine record. Its id comes
					// from REFSTMA, its description from DESCRIPCION and its code from CODSTMA.
					// The casts require getSistemaTrewa to hold a SistemaTrewa whose engine
					// instance is a TrSistema.
					TrSistema sisTrewa = (TrSistema) ((SistemaTrewa) sistema.getSistemaTrewa()).getInstanciaEnMotorTramitacion();
					ISistema sis = new Sistema(sisTrewa.getREFSTMA().toString(), sisTrewa.getDESCRIPCION(), sisTrewa.getCODSTMA());
					
					sis.setValidez("T");
					sis.setJndiTrewa(sistema.getJndiTrewa());
					// The system is stored before its profiles, because each Perfil refers to it.
					sistemaService.agregarSistema(sis);
					
					TrPerfilUsuario[] perfiles = getApiUI(sis.getJndiTrewa(), sis.getCodigo()).obtenerPerfiles(sisTrewa.getREFSTMA(), null, null);
					if (perfiles != null && perfiles.length > 0) {
						agregarPerfiles(perfiles, sis);	
					}
				}
			}
		} catch (TrException e) {
			// Engine and architecture failures both map to the same key, and the original
			// exception is not attached.
			throw new BusinessException("error.generando.sistemas");
		} catch (ArchitectureException e) {
			throw new BusinessException("error.generando.sistemas");
		}

	}
	
	private void generarTiposModuloDefecto() throws ArchitectureException {
		// One TiposModulo is added per enum constant, named after the constant. This runs on every
		// start-up, so repeated runs depend on agregarTipoModulo to handle names that already
		// exist.
		ITiposModulo.TIPOS_MODULOS [] tipos = ITiposModulo.TIPOS_MODULOS.values();
		
		if (tipos != null) {
			ITiposModulo tipoModulo;
			for (ITiposModulo.TIPOS_MODULOS tipo : tipos) {
				tipoModulo = new TiposModulo(tipo.name());
				tipoModuloService.agregarTipoModulo(tipoModulo);
			}
		}
	}
	
	/**
	 * Genera las fases del procedimiento que aún no existen en la plataforma.
	 * 
	 * @param procedimiento
	 * @param sistema
	 * @return las fases generadas
	 */
	private Set<Fase> generarFasesPorDefecto(IProcedimiento procedimiento, ISistema sistema) {
		// Only phases added in this call are returned. A procedure with no new phases, or a failed
		// lookup, gives an empty set.
		Set<Fase> fasesGeneradas = new HashSet<Fase>();
		
		if (procedimiento != null) {
			try {
				List<IFase> fases = gestionFaseService.obtenerFasesPorProcedimiento(procedimiento, sistema);
				if (fases != null) {

					for (IFase fase : fases) {
						//No existe la fase
						if (faseService.buscarFase(fase, procedimiento)==null) { 
							// The cast requires the procedure to be a Procedimiento.
							IFase faseInsertar = new Fase(fase.getRefFase(), fase.getNombre(), (Procedimiento) procedimiento);
							faseService.agregarFase(faseInsertar);
							fasesGeneradas.add((Fase)faseInsertar);
							super.getLogService().crearLog("Agregando fase " + faseInsertar.getNombre() + " del procedimiento " + procedimiento.getId(), false, ILogData.INFO);	
						}
										
					}
				}
			} catch (BusinessException e) {
				e.printStackTrace();
			} catch (ArchitectureException e) {
				e.printStackTrace();
			}
		}
		
		return fasesGeneradas;
			
	}

	@Override
	public Set<Procedimiento> generarProcedimientosPorDefecto(SistemaDefecto sist) throws BusinessException {
		
		Set<Procedimiento> procGenerados = new HashSet<Procedimiento>();
		
		try {
			TrDefProcedimiento[] procedimientos = null;
			
			// A null default system leaves this empty list in place, so the method returns an
			// empty set.
			List<ISistema> sistemasValidos = new ArrayList<ISistema>();
			
			if (sist != null) {
				sistemasValidos = sistemaService.buscarSistemaPorCodigo(sist.getNombre(), sist.getJndiTrewa());
			}
			
			if (sistemasValidos != null) {
				for (ISistema sistema : sistemasValidos) {
					// For each platform system matching the code and JNDI pair, the engine's
					// procedure definitions are fetched by the system's idTrewa.
					procedimientos = getApiUI(sistema.getJndiTrewa(), sistema.getCodigo()).obtenerDefProcedimientosDefinidos(new TpoPK(sistema.getIdTrewa()), null, null);
					
					if (procedimientos != null) {
						
						IProcedimiento proc;
						
						for (TrDefProcedimiento defProcedimiento : procedimientos) {
							
							// Existing procedures are matched by the engine reference REFDEFPROC
							// as a string, scoped to the system.
							proc = procedimientoService.buscarProcedimientoPorIDTramitador(defProcedimiento.getREFDEFPROC().toString(), sistema);
							
							// Only procedures created in this call end up in the returned set.
							// Existing ones are reconciled but not returned.
							if (proc == null) {
								super.getLogService().crearLog("Insertando procedimiento " + defProcedimiento.getABREVIATURA() + 
										" de la instancia de Trewa: " + sistema.getJndiTrewa(), false, ILogData.INFO);
								IProcedimiento procedimiento = new Procedimiento(defProcedimiento.getDESCRIPCION(), defProcedimiento.getREFDEFPROC().toString(), (Sistema)sistema);
								IProcedimiento procedimientoOK = procedimientoService.agregarProcedimiento(procedimiento);
								
								if (procedimientoOK != null) {
									Set<Fase> fases = generarFasesPorDefecto(procedimientoOK, sistema);
									// The cast holds because generarFasesPorDefecto builds a
									// HashSet.
									procedimientoOK.setFases((HashSet<Fase>)fases);
									procGenerados.add((Procedimiento)procedimientoOK);
								}
								
							} else {
								
								super.getLogService().crearLog("El procedimiento " + defProcedimiento.getABREVIATURA() + " ya existe en el esquema.", false, ILogData.INFO);
								if (proc!=null) {
									try {
										
										// Reconciliation step one: each engine phase is matched
										// first by reference and then by name. A reference match
										// with a different name is renamed, a name match gets the
										// engine reference, and anything unmatched is inserted.
										List<IFase> fases = gestionFaseService.obtenerFasesPorProcedimiento(proc, sistema);
										List<String> listaRefFases = new LinkedList<String>();
										if (fases != null) {
											
											for (IFase fase : fases) {
												listaRefFases.add(fase.getRefFase());
												IFase f = faseService.buscarFase(fase, proc);
												if (f != null) {
													
													String nombref = fase.getNombre();
													if (!nombref.equals(f.getNombre())) {
														f.setNombre(fase.getNombre());
														faseService.actualizarFase(f);
													}
													
												} else {
													f = faseService.buscarPorNombre(fase.getNombre(), proc);
													if (f != null) {
														f.setRefFase(fase.getRefFase());
														faseService.actualizarFase(f);
													} else {
														IFase faseInsertar = new Fase(fase.getRefFase(), fase.getNombre(), (Procedimiento)proc);
														faseService.agregarFase(faseInsertar);	
													}
													
												}
											}
											// Reconciliation step two: platform phases whose
											// reference is not among the engine's are deleted. For
											// example, engine refs {10, 11} against platform refs
											// {10, 12} end as {10, 11}, because 11 is inserted
											// above and 12 is removed here.
											List<IFase> listaFasesPT = faseService.buscarFasesPorProcedimiento(proc);
											List<IFase> listaFasesEliminar = new LinkedList<IFase>();
											if (listaFasesPT != null &&
													!listaFasesPT.isEmpty()) {
												for (IFase fasePlataforma : listaFasesPT) {
													// The reference list is filled in the loop above, so
													// phases inserted or re-referenced there are kept.
													if (!listaRefFases.contains(fasePlataforma.getRefFase())) {
														listaFasesEliminar.add(fasePlataforma);
													}
												}
											}
											// When the engine returns null phases, this whole
											// block is skipped and no platform phase is deleted.
											if (listaFasesEliminar.size()>0) {
												for (IFase fasePT : listaFasesEliminar) {
													faseService.eliminarFase(fasePT);
												}
											}
	
										}
									} catch (BusinessException e) {
										e.printStackTrace();
									} catch (ArchitectureException e) {
										e.printStackTrace();
									}
								}								
							}
						}
					}
				}
			}
		} catch (TrException e) {
			// An engine or architecture error aborts the whole procedure sync under one key.
			// Procedures already stored stay stored.
			throw new BusinessException("aplicacion.sincronismo.tramitador");
		} catch (ArchitectureException e) {
			throw new BusinessException("aplicacion.sincronismo.tramitador");
		}
		return procGenerados;
	}

	
	
	private List<SistemaDefecto> obtenerListaSistemasDefecto(String jndiTrewa) throws ArchitectureException {
		List<SistemaDefecto> lista = new ArrayList<SistemaDefecto>();

		try {
			List<ISistema> listaSistemasTrewas = null;
			SistemaDefecto sistema = null;
			// A null connection name selects the configured-list mode. A non-null name selects the
			// per-profile mode below.
			if (jndiTrewa == null) {
	
				// Tratamos de obtener el conjunto de sistemas configurados en trewa.sistemas.
				String trewaSistemas = Resources.getPropiedad("TREWA_SISTEMAS");
	
				// The property is split on commas without trimming. For example, "SIS1, SIS2"
				// yields the codes SIS1 and " SIS2", space included.
				String [] trewasistemas = trewaSistemas.split(",");
				if (trewasistemas != null && trewasistemas.length > 0) {
					List<String> listaCodsSistemas = Arrays.asList(trewasistemas);
					String perfilConexion = Resources.getPropiedad("TrewaConexion");
					
					TrSistema [] sistemas = null;
					ClausulaWhere cw = new ClausulaWhere();
					// The engine is queried with an IN condition over CODSTMA using the codes from
					// the list, through the connection profile named by TrewaConexion.
					cw.addExpresionIn(TrSistema.CAMPO_CODSTMA, listaCodsSistemas);
					sistemas = this.getApiUI(perfilConexion, null).obtenerSistemas(null, cw, null);
					if (sistemas != null) {
						for (TrSistema o : sistemas) {
	
							// The engine record is wrapped so that generarSistemasPorDefecto can
							// later unwrap it with getInstanciaEnMotorTramitacion.
							ISistema sis = new SistemaTrewa(o, this.getSistema(),
									this.getUsuario(), this.getIDServicio());
	
							sistema = new SistemaDefecto();
							sistema.setNombre(sis.getCodigo());
							sistema.setJndiTrewa(perfilConexion);
							sistema.setSistemaTrewa(sis);
							lista.add(sistema);
						}	
					}
				}
			} else {
				// In per-profile mode, an engine system is kept only when exactly one platform
				// system matches its code on this connection. Zero or several matches drop it.
				listaSistemasTrewas = gestionSistemasService.obtenerSistemasPorPerfil(jndiTrewa);	
				if (listaSistemasTrewas != null && listaSistemasTrewas.size() > 0) {
					for (ISistema s : listaSistemasTrewas) {
						List<ISistema> lisSistemas = sistemaService.buscarSistemaPorCodigo(s.getCodigo(), jndiTrewa);
						if (lisSistemas != null &&
								lisSistemas.size()==1) { //Ya está registrado en la plataforma.
							sistema = new SistemaDefecto();
							sistema.setNombre(s.getCodigo());
							sistema.setJndiTrewa(jndiTrewa);
							sistema.setSistemaTrewa(s);
							lista.add(sistema);
						}
					}	
				}
			}
		} catch (Exception e) {
			// Any exception, including runtime ones, is rethrown as an ArchitectureException
			// carrying only its message.
			throw new ArchitectureException(e.getMessage());
		}
		return lista;
	}
	

	@Override
	public void sincronizarConTramitador() throws BusinessException, ArchitectureException {
		// Passing null selects the TREWA_SISTEMAS list and the default connection profile.
		sincronizarConTramitador(null);
	}
	
	@Override
	public void sincronizarConTramitador(String jndiTrewa) throws BusinessException, ArchitectureException {

		// The list is built before the connection name is defaulted, because
		// obtenerListaSistemasDefecto uses null to choose its configured-list mode.
		List<SistemaDefecto> lista = obtenerListaSistemasDefecto(jndiTrewa);
		if (jndiTrewa == null) {
			jndiTrewa = Resources.getPropiedad("TrewaConexion");
		}
		// Installed systems are read for the same connection the list refers to.
		List<ISistema> sistemasInstalados = sistemaService.obtenerSistemas(jndiTrewa);
		// Una vez tenemos la lista de sistemas del tramitador y la lista de sistemas instalados, 
		// entonces sólo resta realizar lo siguiente:
		// 	-- Realizar marcado de validez a aquellos sistemas que hayan sido eliminados.
		marcarValidezSistemasInstalados(sistemasInstalados, lista);
		
		if (lista != null) {	
			for (SistemaDefecto sistema : lista) {
				// The system goes first, because generarProcedimientosPorDefecto finds platform
				// systems by code and JNDI and does nothing for one not yet stored.
				generarSistemasPorDefecto(sistema);
				generarProcedimientosPorDefecto(sistema);
			}
		}
	}
	
	private List<InstalacionDefecto> obtenerListaInstalacionesDefecto() throws ArchitectureException, BusinessException {
		List<InstalacionDefecto> lista = new ArrayList<InstalacionDefecto>();

		Class clase = ModulosInstalacionPredefinidosServiceImpl.class;
		ClassLoader classLoader = clase.getClassLoader();

		StringBuilder filePath = new StringBuilder();

		filePath.append("es");
		filePath.append("/");
		filePath.append("pelvovio");
		filePath.append("/");
		filePath.append("plataforma");
		filePath.append("/");
		filePath.append("instalacionesDefecto");
		filePath.append("/");
		filePath.append("instalacionesDefecto.xml");

		// The resource is loaded through the class loader with a slash-separated path relative to
		// the classpath root.
		InputStream configuration = classLoader.getResourceAsStream(filePath.toString());
		// Cargamos los datos del fichero xml
		Digester digester = new Digester();
		// With validation off, the rules below are the only structure imposed on the document.
		digester.setValidating(false);
		// The root element creates the container. Each instalacion child creates an
		// InstalacionDefecto and fills nombre, descripcion and modificable from its child
		// elements. addSetNext then appends it to the container when the element closes.
		digester.addObjectCreate("instalaciones-defecto",InstalacionesDefecto.class);
		digester.addObjectCreate("instalaciones-defecto/instalacion", InstalacionDefecto.class);
		digester.addBeanPropertySetter("instalaciones-defecto/instalacion/nombre", "nombre");
		digester.addBeanPropertySetter("instalaciones-defecto/instalacion/descripcion", "descripcion");
		digester.addBeanPropertySetter("instalaciones-defecto/instalacion/modificable", "modificable");
		digester.addSetNext("instalaciones-defecto/instalacion", "addInstalacion");
		
		InstalacionesDefecto config;
		
		try {
			// Read failures become ArchitectureException and parse errors become
			// BusinessException, both under the same key.
			config = (InstalacionesDefecto) digester.parse(configuration);
			lista = config.getInstalacionesDefecto();
		} catch (IOException e) {
			throw new ArchitectureException("error.obteniendo.instalaciones.defecto.digester");
		} catch (SAXException e) {
			throw new BusinessException("error.obteniendo.instalaciones.defecto.digester");
		}
	
		return lista;
	}
	
	/**
	 * Generación de las instalaciones configuradas inicialmente en el 'instalacionesDefecto.xml'.
	 * 
	 * @throws ArchitectureException
	 * @throws BusinessException
	 */
	private void generarInstalacionesPorDefecto() throws ArchitectureException, BusinessException {
		try {
			List<InstalacionDefecto> lista = obtenerListaInstalacionesDefecto();	
			for (InstalacionDefecto o : lista) {
				Set<IInstalacion> instalacion = instalacionService.obtenerInstalacionPorNombre(o.getNombre());
				// Installations are created only when none exists with that name, so existing ones
				// are never altered.
				if (instalacion == null || instalacion.size() == 0) {
					IInstalacion instalacionObj = new Instalacion(o.getNombre(), o.getDescripcion(), o.getModificable());
					Seccion seccion = new Seccion();
					// Every installation created here gets a root section with this same title,
					// whatever its name.
					seccion.setTitulo("Instalación DEFAULT");
					seccion.setDescripcion("Instalación DEFAULT");
					instalacionObj.setMenu(seccion);
					instalacionService.registra(instalacionObj);
				}
			}
		} catch (ArchitectureException archEx) {
			throw new ArchitectureException("error.obteniendo.instalacion.defecto");
		} catch (BusinessException bussEx) {
			throw new BusinessException("error.obteniendo.instalacion.defecto");
		}
	}
	
	/**
	 * Generar la instancia de instalación correspondiente a ADMINISTRACION
	 * 
	 * @throws BusinessException
	 */
	private void generarInstalacionAdministracion() throws BusinessException {
		//Comprobamos si existe la instalación de la administración por defecto
		Set<IInstalacion> instalacion;
		try {
			instalacion = instalacionService.obtenerInstalacionPorNombre("ADMINISTRACION");
			// The whole block runs only when no ADMINISTRACION installation exists yet. Once it
			// exists, later changes to the administration descriptors are not applied here.
			if (instalacion == null || instalacion.size() == 0) {
				//Si no existe, la creamos y generamos las instancias de los módulos.
				IInstalacion instalacionObj = new Instalacion("ADMINISTRACION", "Instalación ADMINISTRACION", "S");
				// The installation is stored with modificable "S" and inicioClasico "T".
				instalacionObj.setInicioClasico("T");
				Seccion seccion = new Seccion();
				seccion.setTitulo("Instalación ADMINISTRACION");
				seccion.setDescripcion("Instalación ADMINISTRACION");
				instalacionObj.setMenu(seccion);
				// The installation is stored first, because the module registration and section
				// building below need its persisted state and id.
				instalacionService.registra(instalacionObj);
				// Module instances must exist before the sections, because
				// creaSeccionesEntradasAdministracion lists this installation's module definitions
				// to build its entries.
				generarInstanciasModuloAdministracion(instalacionObj);
				creaSeccionesEntradasAdministracion(instalacionObj);
			}
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Generar las instancias de módulos necesarios para la instalación de ADMINISTRACION
	 * 
	 * @param instalacion
	 * 			la definicion de la instalación de ADMINISTRACION
	 * @throws ArchitectureException
	 * @throws BusinessException
	 */
	private void generarInstanciasModuloAdministracion(IInstalacion instalacion) throws ArchitectureException, BusinessException {
		try {
			File dirModulos = componerPathDirectorioModulosPredefinidosAdministracion();
			
			if (dirModulos != null && 
					dirModulos.exists() &&
					dirModulos.isDirectory()) {
				
				DefinicionModulo defModulo = null;
				List<DefinicionModulo> listaInstanciasActualizar = new ArrayList<DefinicionModulo>();

				for (File obj : dirModulos.listFiles()) {
					// The extension is everything after the first dot. "a.xml" qualifies, while
					// "a.b.xml" gives "b.xml" and is skipped. The comparison ignores case.
					String ext = obj.getName().substring(obj.getName().indexOf(".") + 1);
					if ("xml".toUpperCase().equals(ext.toUpperCase()))  {
						super.getLogService().crearLog("Comprobando instalacion del módulo " + obj.getName() + "...", false, ILogData.INFO);
						// The installed definition is looked up by the file name before its first
						// dot, within this installation.
						defModulo = obtenerDefinicionModuloFichero(obj, instalacion);
						agregaModuloActualizableXMLAdministracion(defModulo, obj, listaInstanciasActualizar, instalacion);
					}
				}
				// Menu options are attached only after every descriptor is processed, because
				// comprobarDefinicionesMenu looks up definitions by module name.
				comprobarDefinicionesMenu(listaInstanciasActualizar);
			}
			else {
				super.getLogService().crearLog("No existe la carpeta con los recursos XML de instalación de modulos");
			}
		}
		catch (BusinessException bussEx) {
			throw new BusinessException("error.generando.instancias.modulo.defecto", bussEx.getMessage());
		} 
		catch (ArchitectureException archEx) {
			throw new ArchitectureException("error.generando.instancias.modulo.defecto", archEx.getMessage());
		}
	}
	
	/**
	 * Compone la ruta del directorio en el que se encuentran los ficheros
	 * correspondientes a los módulos predefinidos de la instalación ADMINSTRACION.
	 * 
	 * @return {@link File} directorio de módulos predefinidos.
	 */
	private File componerPathDirectorioModulosPredefinidosAdministracion() {
		File directorioModulosPredefinidos = null;
		try {
			// Same resolution as componerPathDirectorioModulosPredefinidos, applied to the
			// administration folder.
			URL url = new URL("file:" + getClass().getResource("../modulosPredefinidosAdministracion/").getFile());
			if (url != null) {
				directorioModulosPredefinidos = new File(url.toURI());
			}
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return directorioModulosPredefinidos;
	}
	
	/**
	 * Agregar a la lista de instancias a actualizar en caso de que el módulo 
	 * sea actualizable.
	 * 
	 * @param defModulo
	 * 			la definicion del módulo
	 * @param ficheroConf
	 * 			el fichero de configuración de la instancia del módulo predefinido
	 * @param listaInstanciasActualizar
	 * 			 la lista de módulos a actualizar
	 * @param instalacion
	 * 			la instalación de trabajo
	 */
	private void agregaModuloActualizableXMLAdministracion(DefinicionModulo defModulo, File ficheroConf, 
			List<DefinicionModulo> listaInstanciasActualizar,
			IInstalacion instalacion) {
		IModulo mod = null;
		// A module is processed only when it has no stored definition, or its definition has no
		// instances. Modules that already have instances are left untouched.
		if (defModulo == null ||
				defModulo.getInstancias() == null ||
				defModulo.getInstancias().size() == 0) {	
				// Si no está instalado o no tiene ninguna instancia, entonces procedemos a actualizarlo.
				mod = obtenerInstanciaModuloPredefinido(ficheroConf);
				if (mod != null) {
					super.getLogService().crearLog("Se procede a actualizar el modulo...", false, ILogData.INFO);
					// A fresh definition is composed from the descriptor's data, and its profiles
					// are added below by id.
					DefinicionModulo defMod = componerDefinicionModulo(mod);
					for (Perfil objPerfil : mod.getDefinicion().getPerfiles()) {
						// Profile ids that perfilService cannot resolve are skipped silently by
						// asignarPerfil.
						defMod = asignarPerfil(defMod, objPerfil.getIdPerfil());
					}
					registrarInstanciaAdministracion(defMod, mod, instalacion);
					// Only modules that declare menu information are queued for
					// comprobarDefinicionesMenu.
					if (mod.getDefinicion().getInfoModulosMenu() != null &&
							mod.getDefinicion().getInfoModulosMenu().size() > 0) {
						listaInstanciasActualizar.add(mod.getDefinicion());
					}
				}
				else {
					StringBuilder moduloStr = new StringBuilder("Módulo "); 
					moduloStr.append(ficheroConf.getName());
					moduloStr.append(" ya estaba instalado. No se procederá a actualizarlo.");
					super.getLogService().crearLog(moduloStr.toString(), false, ILogData.INFO);
				}		
		}
	}
	
	private void registrarInstanciaAdministracion(DefinicionModulo defMod, IModulo mod, IInstalacion instalacion) {
		try {
			// Unlike registrarInstancia, the definition is registered against the given
			// installation.
			List<IModulo> modulosAInstalar =  moduloService.registraAdministracion(defMod, instalacion);
			if (modulosAInstalar != null) {
				for (IModulo modAInstalar : modulosAInstalar) {
					// The layout values from the descriptor (height, width, visibility, location,
					// position, menu order) are copied onto each registered module before it is
					// persisted.
					modAInstalar.setAlto(mod.getAlto());
					modAInstalar.setAncho(mod.getAncho());
					modAInstalar.setEsVisible(mod.isEsVisible());
					modAInstalar.setLocalizacion(mod.getLocalizacion());
					modAInstalar.setPosicion(mod.getPosicion());
					modAInstalar.setOrdenMenu(mod.getOrdenMenu());
					instalarModulo(modAInstalar);
				}
			}
		} catch (ArchitectureException e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Generar las secciones y entradas de la instalación de ADMINISTRACION
	 * 
	 * @param instalacion
	 * 			instalación de trabajo
	 */
	private void creaSeccionesEntradasAdministracion(IInstalacion instalacion) {
		try {
			// The lookup relies on the title given to the root section in
			// generarInstalacionAdministracion, so the two strings must stay identical. The cast
			// requires the item to be a Seccion.
			Item admin = gestionMenuService.obtenerItemPorTitulo("Instalación ADMINISTRACION");
			// Five child sections are attached under the root. The entries below are distributed
			// among them.
			Seccion seccionMantenimientoModulo = new Seccion();
			seccionMantenimientoModulo.setTitulo("Mantenimiento de módulos");
			seccionMantenimientoModulo.setDescripcion("Mantenimiento de los módulos");
			seccionMantenimientoModulo.setSeccionContenedora((Seccion) admin);
			seccionMantenimientoModulo.setUrlIcono("../instalaciones/imagenes/menuPrincipal/modulosPredefinidosAdministracion/MantenimientoModulo.png");
			gestionMenuService.agregarItem((Seccion) admin, seccionMantenimientoModulo);
			
			Seccion seccionMantenimientoInstalaciones = new Seccion();
			seccionMantenimientoInstalaciones.setTitulo("Mantenimiento de instalaciones");
			seccionMantenimientoInstalaciones.setDescripcion("Mantenimiento de las instalaciones");
			seccionMantenimientoInstalaciones.setSeccionContenedora((Seccion) admin);
			seccionMantenimientoInstalaciones.setUrlIcono("../instalaciones/imagenes/menuPrincipal/modulosPredefinidosAdministracion/mantenimientoInst.png");
			gestionMenuService.agregarItem((Seccion) admin, seccionMantenimientoInstalaciones);
			
			Seccion seccionParametrizacionDatos = new Seccion();
			seccionParametrizacionDatos.setTitulo("Parametrización de datos");
			seccionParametrizacionDatos.setDescripcion("Parametrización de datos");
			seccionParametrizacionDatos.setSeccionContenedora((Seccion) admin);
			seccionParametrizacionDatos.setUrlIcono("../instalaciones/imagenes/menuPrincipal/modulosPredefinidosAdministracion/ParametrizacionDatos.png");
			gestionMenuService.agregarItem((Seccion) admin, seccionParametrizacionDatos);
			
			Seccion seccionMantenimientoIndices = new Seccion();
			seccionMantenimientoIndices.setTitulo("Mantenimiento de índices");
			seccionMantenimientoIndices.setDescripcion("Mantenimiento de índices");
			seccionMantenimientoIndices.setSeccionContenedora((Seccion) admin);
			seccionMantenimientoIndices.setUrlIcono("../instalaciones/imagenes/menuPrincipal/modulosPredefinidosAdministracion/MantenimientoIndices.png");
			gestionMenuService.agregarItem((Seccion) admin, seccionMantenimientoIndices);
			
			Seccion seccionOtrasOperaciones = new Seccion();
			seccionOtrasOperaciones.setTitulo("Otras operaciones");
			seccionOtrasOperaciones.setDescripcion("Otras operaciones");
			seccionOtrasOperaciones.setSeccionContenedora((Seccion) admin);
			seccionOtrasOperaciones.setUrlIcono("../instalaciones/imagenes/menuPrincipal/modulosPredefinidosAdministracion/OtrasOperaciones.png");
			gestionMenuService.agregarItem((Seccion) admin, seccionOtrasOperaciones);
		
			
			//Obtenemos los módulos
			List<String> tipoModulos = new ArrayList<String>();
			// The single quotes are part of the value passed to
			// obtenerDefinicionesModuloInstalacion.
			tipoModulos.add("'ADMINISTRACION'");
			Long idInst = instalacion.getId();
			// The installation id is passed as text. A null id gives the string "null".
			String idInstalacion = String.valueOf(idInst);
			List<DefinicionModulo> defModAdmin = gestionMenuService.obtenerDefinicionesModuloInstalacion(tipoModulos, idInstalacion);
			Entrada entrada = null;
			// Each module definition becomes one Entrada, placed in a section according to its
			// module name. The name lists are disjoint, so an entry lands in at most one section,
			// and unlisted names get no menu entry.
			for(DefinicionModulo defMod : defModAdmin) {
				entrada = new Entrada();
				entrada.setDefModulo(defMod);
				entrada.setTitulo(defMod.getTitulo());
				entrada.setEntrada(defMod.getTitulo());
				entrada.setDescripcion(defMod.getDescripcion());
				
				if(defMod.getNombre().equals("altaBajaModulo") || defMod.getNombre().equals("alteracionPropiedades")
						|| defMod.getNombre().equals("visibilidad") || defMod.getNombre().equals("localizacionDisposicion") 
						|| defMod.getNombre().equals("tiposPaneles") || defMod.getNombre().equals("gestionModulosConsulta") 
						|| defMod.getNombre().equals("gestionModulosObservadores")) {
					gestionMenuService.agregarItem(seccionMantenimientoModulo, entrada);
				}
				if(defMod.getNombre().equals("modificacionMenus") || defMod.getNombre().equals("mantenimientoInstalaciones")) {
					gestionMenuService.agregarItem(seccionMantenimientoInstalaciones, entrada);
				}
				if(defMod.getNombre().equals("datosParametricosConfiguracion") || defMod.getNombre().equals("datosExpediente") 
						|| defMod.getNombre().equals("gestionNoticias") || defMod.getNombre().equals("gestionTipoNoticias") 
						|| defMod.getNombre().equals("gestionAyuda") || defMod.getNombre().equals("gestionFestivoCaducidades")) {
					gestionMenuService.agregarItem(seccionParametrizacionDatos, entrada);
				}
				if(defMod.getNombre().equals("reconstruirIndice") || defMod.getNombre().equals("eliminarExpedienteIndice")) {
					gestionMenuService.agregarItem(seccionMantenimientoIndices, entrada);
				}
				if(defMod.getNombre().equals("sincronizacionDatosTramitador") || defMod.getNombre().equals("pruebasConexionesServicios")) {
					gestionMenuService.agregarItem(seccionOtrasOperaciones, entrada);
				}
				
			}
		} catch (BusinessException e) {
			e.printStackTrace();
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Método que se encarga de componer la definición de los módulos predefinidos.
	 * 
	 * @param mod
	 * 			el módulo
	 * @return la definicion del módulo
	 */
	private DefinicionModulo componerDefinicionModulo(IModulo mod) {
		// The descriptor's tipoInstalacion fills the parameter named tipoModulo, and its
		// tipoModulo fills tipoTecnologia. Both are passed positionally to the constructor.
		DefinicionModulo defCopy = mod.getDefinicion();
		return componerDefinicionModulo(defCopy.getNombre(),
				defCopy.getId(),
				defCopy.getUrl(), 
				defCopy.getTipoInstalacion(),
				defCopy.getTipoModulo(),
				defCopy.getDescripcion(), 
				defCopy.getVersionString(), 
				defCopy.getTitulo(),
				defCopy.getPostFuncion(),
				defCopy.getRenderizado(),
				defCopy.getRutaIconoOn(),
				defCopy.getRutaIconoOff(),
				defCopy.getRutaIconoMenuPrincipal(),
				defCopy.getOpcionMenu());
	}
	
	/**
	 * Método que se encarga de registrar las instancias de los módulo predefinidos
	 * 
	 * @param defMod
	 * 			definicion de los módulos
	 * @param mod
	 * 			modulo predefinido
	 */
	private void registrarInstancia(DefinicionModulo defMod, IModulo mod) {
		try {
			// Registers the definition without an installation, then copies the descriptor's
			// layout onto each returned module before persisting it.
			List<IModulo> modulosAInstalar =  moduloService.registra(defMod);
			if (modulosAInstalar != null) {
				for (IModulo modAInstalar : modulosAInstalar) {
					modAInstalar.setAlto(mod.getAlto());
					modAInstalar.setAncho(mod.getAncho());
					modAInstalar.setEsVisible(mod.isEsVisible());
					modAInstalar.setLocalizacion(mod.getLocalizacion());
					modAInstalar.setPosicion(mod.getPosicion());
					modAInstalar.setOrdenMenu(mod.getOrdenMenu());
					instalarModulo(modAInstalar);
				}
			}
		} catch (ArchitectureException e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Método que se encarga de generar las relaciones de observación de los módulos con los que tienen relación.
	 * 
	 * @param instalacion {@link IInstalacion} 
	 */
	private void generarRelacionesObservacionModulosDefecto(IInstalacion instalacion) {
		super.getLogService().crearLog("Comprobando instalación de modulos predefinidos en la carpeta de modulos predefinidos.", false, ILogData.INFO);
		File dirModulos = componerPathDirectorioModulosPredefinidos();
		if (dirModulos != null && 
				dirModulos.exists() &&
				dirModulos.isDirectory()) {
			// Descriptors are picked by the same extension rule as generarInstanciasModuloDefecto,
			// and matched to stored definitions by base name.
			for (File obj : dirModulos.listFiles()) {
				//si el fichero tiene extension xml
				String ext = obj.getName().substring(obj.getName().indexOf(".") + 1);
				if ("xml".toUpperCase().equals(ext.toUpperCase())) {
					super.getLogService().crearLog("Comprobando observaciones del módulo " + obj.getName() + "...", false, ILogData.INFO);
					DefinicionModulo defModulo = null;
					try {
						// A failed lookup is printed and leaves defModulo null, which skips the
						// observation wiring below.
						defModulo = consultaDefinicionModuloService.obtenerDefinicionModulosPorNombreInstalacion(obj.getName().substring(0, obj.getName().indexOf(".")), instalacion);
					} catch (BusinessException e) {
						e.printStackTrace();
					} catch (ArchitectureException e) {
						e.printStackTrace();
					}
					
					IModulo mod = obtenerInstanciaModuloPredefinido(obj);
					if (mod != null) {
						
						// For UTILIDADES modules the descriptor object is forced visible. That
						// value is what the next log line reports.
						if ("UTILIDADES".equals(mod.getDefinicion().getTipoInstalacion())) {
							if(!mod.isEsVisible()) {
								mod.setEsVisible(true);
							}							
						}
						
						super.getLogService().crearLog("Se procede a actualizar el modulo con visibilidad = '" + mod.isEsVisible() + "'...", false, ILogData.INFO);
						
						// Wiring happens only when the descriptor declares observations and the
						// module is already stored in this installation.
						if (mod.getDefinicion().getObservacionesDefinidas() != null && defModulo != null) {
							try {
								for (DefinicionModulo defModuloObservado : mod.getDefinicion().getObservacionesDefinidas().getObservados()) {
									// The observer's relation is created and persisted lazily, the
									// first time one of its observed modules is processed.
									if (defModulo.getObservacionesDefinidas() == null) {
										defModulo.setObservacionesDefinidas(new RelacionObservacion(defModulo));
										moduloService.actualizaDefinicion(defModulo);
									}
									// Each observed module is looked up by name in the same
									// installation. Observed modules that are not stored are
									// skipped.
									DefinicionModulo observado = consultaDefinicionModuloService.obtenerDefinicionModulosPorNombreInstalacion(defModuloObservado.getNombre(), instalacion);
									if (observado != null) {
										// The observer's relation object is added to the observed
										// definition, and that definition is persisted next.
										observado.addObservador(defModulo.getObservacionesDefinidas());
										moduloService.actualizaDefinicion(observado);
									}
								}
							} catch (ArchitectureException e) {
								super.getLogService().crearLog("No se han podido actualizar las observaciones para el módulo " + defModulo.getNombre());
							} catch (BusinessException e) {
								super.getLogService().crearLog("No se han podido actualizar las observaciones para el módulo " + defModulo.getNombre());
							}
						}
					}
				}
			}
		}
		else {
			super.getLogService().crearLog("No existe la carpeta con los recursos XML de instalación de modulos");
		}
	}
	
	/**
	 * Obtiene la definición del módulo instalado cuyo nombre coincide con el del fichero indicado.
	 * 
	 * @param ficheroDef
	 * 			el fichero descriptor del módulo
	 * @param instalacion
	 * 			la instalación de trabajo
	 * @return la definición del módulo, o null si no se encuentra
	 */
	private DefinicionModulo obtenerDefinicionModuloFichero(File ficheroDef, IInstalacion instalacion) {
		DefinicionModulo defModulo = null;
		try {
			// The base name is the text before the first dot. For example, "altaBajaModulo.xml"
			// looks up "altaBajaModulo".
			defModulo = consultaDefinicionModuloService.obtenerDefinicionModulosPorNombreInstalacion(ficheroDef.getName().substring(0, ficheroDef.getName().indexOf(".")), instalacion);
		} catch (BusinessException e) {
			e.printStackTrace();
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
		return defModulo;
	}
	
	/**
	 * Agregar a la lista de instancias a actualizar en caso de que el módulo 
	 * sea actualizable.
	 * 
	 * @param defModulo
	 * @param ficheroConf
	 * @param listaInstanciasActualizar
	 */
	private void agregaModuloActualizableXML(DefinicionModulo defModulo, File ficheroConf, List<DefinicionModulo> listaInstanciasActualizar) {
		IModulo mod = null;
		// Same decision as agregaModuloActualizableXMLAdministracion, but registration is not tied
		// to an installation.
		if (defModulo == null ||
				defModulo.getInstancias() == null ||
				defModulo.getInstancias().size() == 0) {	
				// Si no está instalado o no tiene ninguna instancia, entonces procedemos a actualizarlo.
				mod = obtenerInstanciaModuloPredefinido(ficheroConf);
				if (mod != null) {
					super.getLogService().crearLog("Se procede a actualizar el modulo...", false, ILogData.INFO);
					DefinicionModulo defMod = componerDefinicionModulo(mod);
					for (Perfil objPerfil : mod.getDefinicion().getPerfiles()) {
						defMod = asignarPerfil(defMod, objPerfil.getIdPerfil());
					}
					// Registration comes before queuing, so comprobarDefinicionesMenu can find the
					// stored definition by name.
					registrarInstancia(defMod, mod);
					if (mod.getDefinicion().getInfoModulosMenu() != null &&
							mod.getDefinicion().getInfoModulosMenu().size() > 0) {
						listaInstanciasActualizar.add(mod.getDefinicion());
					}
				}
				else {
					StringBuilder moduloStr = new StringBuilder("Módulo "); 
					moduloStr.append(ficheroConf.getName());
					moduloStr.append(" ya estaba instalado. No se procederá a actualizarlo.");
					super.getLogService().crearLog(moduloStr.toString(), false, ILogData.INFO);
				}		
		}
	}
	
	/**
	 * Agrega las opciones de menú definidas por cada uno de los módulos indicados.
	 * 
	 * @param listaModulos
	 * 			las definiciones de los módulos con información de menú
	 */
	@Override
	public void comprobarDefinicionesMenu(List<DefinicionModulo> listaModulos) throws BusinessException, ArchitectureException  {
		// For each queued module and each of its menu entries, the named menu is looked up.
		// Entries for unknown menus are skipped, and the option is attached to the first stored
		// definition with the module's name.
		for (DefinicionModulo modMenu : listaModulos) {
			for (ModuloDTO menu : modMenu.getInfoModulosMenu()) {
				try {
					// Menus such as ESCRITORIO and ADMINISTRACION are created by
					// generarMenusDefecto, which runs earlier in the start-up sequence.
					DefinicionMenu defMenu = gestionMenuService.buscarMenuPorNombre(menu.getNombre());
					if (defMenu != null) {
						List<DefinicionModulo> definiciones = consultaDefinicionModuloService.obtenerDefinicionesModulosPorNombre(modMenu.getNombre());
						if ( definiciones !=null && definiciones.size()>0) {
							gestionMenuService.agregarOpcionMenu(defMenu, definiciones.get(0),  menu);
						}
					}
				} catch (BusinessException e) {
					throw new BusinessException("Error comprobando definicion menu : " + e.getMessage());
				} catch (ArchitectureException e) {
					throw new ArchitectureException("Error comprobando definicion menu" + e.getMessage());
				}
			}
		}
	}
	/**
	 * Método que se encarga de comprobar si todas las instancias de los módulos estan instalados
	 * 
	 * @param instalacion
	 * 			el objeto de instalacion donde instalar todas las instancias de los modulos
	 */
	@Override
	public void generarInstanciasModuloDefecto(IInstalacion instalacion) throws ArchitectureException, BusinessException {
		super.getLogService().crearLog("Comprobando instalación de modulos predefinidos en la carpeta de modulos predefinidos.", false, ILogData.INFO);
		try {
			File dirModulos = componerPathDirectorioModulosPredefinidos();
			
			if (dirModulos != null && 
					dirModulos.exists() &&
					dirModulos.isDirectory()) {
				
				DefinicionModulo defModulo = null;
				List<DefinicionModulo> listaInstanciasActualizar = new ArrayList<DefinicionModulo>();

				// The flow mirrors generarInstanciasModuloAdministracion, using the predefined
				// modules folder and installation-free registration.
				for (File obj : dirModulos.listFiles()) {
					String ext = obj.getName().substring(obj.getName().indexOf(".") + 1);
					if ("xml".toUpperCase().equals(ext.toUpperCase()))  {
						super.getLogService().crearLog("Comprobando instalacion del módulo " + obj.getName() + "...", false, ILogData.INFO);
						defModulo = obtenerDefinicionModuloFichero(obj, instalacion);
						agregaModuloActualizableXML(defModulo, obj, listaInstanciasActualizar);
					}
				}
				comprobarDefinicionesMenu(listaInstanciasActualizar);
			}
			else {
				super.getLogService().crearLog("No existe la carpeta con los recursos XML de instalación de modulos");
			}
		}
		catch (BusinessException bussEx) {
			throw new BusinessException("error.generando.instancias.modulo.defecto", bussEx.getMessage());
		} 
		catch (ArchitectureException archEx) {
			throw new ArchitectureException("error.generando.instancias.modulo.defecto", archEx.getMessage());
		}
	}
	
	private void generarMenusDefecto() {
		try {
			// Both menus are created in one try block, so if the first call fails the second is
			// not attempted. The error is printed only.
			gestionMenuService.agregarMenu("ESCRITORIO", "Menú del escritorio de tramitación", "Menú del escritorio", -1, -1, null);
			gestionMenuService.agregarMenu("ADMINISTRACION", "Menú de administración", "Menú de administración", -1, -1, null);
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void sincronizarInstalacion(IInstalacion instalacion) throws BusinessException {
		try {
			// Instances must be installed before observations, because the observation pass looks
			// up stored definitions by name.
			generarInstanciasModuloDefecto(instalacion);
			generarRelacionesObservacionModulosDefecto(instalacion);
		} catch (ArchitectureException e) {
			// Both exception kinds are reduced to a BusinessException carrying only the message.
			throw new BusinessException(e.getMessage());
		} catch (BusinessException e) {
			throw new BusinessException(e.getMessage());
		}
	}

	/**
	 * Comprueba e instala los módulos, menús e instalaciones predefinidos y, si está
	 * activado, sincroniza con el tramitador.
	 */
	@Override
	public void comprobarInstalarModulosPredefinidos() {
		try {
			// The configuration thread starts before everything else and runs concurrently with
			// the steps below.
			ThreadActualizarConfig threadActualizarConfig = new ThreadActualizarConfig();
			threadActualizarConfig.start();
			// This call blocks until the Spring web context is available.
			cargarJarsDirectorioLib();
			generarTiposModuloDefecto();
			generarMenusDefecto();
			generarInstalacionAdministracion();
			System.getProperties().list(System.out);
			// Everything from here runs once per process flag. The flag is set only at the end, so
			// an exception before that leaves it unset and a later call repeats these steps.
			if (!ServiciosUtils.isServicioPredefinidoConfigurado()) {
				String multiTrewaActivado = Resources.getPropiedad("CONFIGURACION_MULTITREWA_ACTIVADO");
				String sincronismo = null;
				// Con multitrewa activado no se sincroniza al arrancar
				if (!multiTrewaActivado.contains("VALOR_NO_ENCONTRADO") && !multiTrewaActivado.equals("false")) {
					sincronismo = "false";
				} else {
					sincronismo = Resources.getPropiedad("Aplicacion_sincronismo_tramitador");
				}
				// Default installations are created first, so the DEFAULT lookup below can find
				// one.
				generarInstalacionesPorDefecto();
				Set<IInstalacion> instalaciones = instalacionService.obtenerInstalacionPorNombre("DEFAULT");
				// Only the first installation returned under that name is synchronised.
				if (instalaciones.iterator().hasNext()) {
					IInstalacion instalacionDefecto = instalaciones.iterator().next();
					if (instalacionDefecto != null) {
						sincronizarInstalacion(instalacionDefecto);
					}
				}
				List<IInstalacion> conjuntoInstalaciones = instalacionService.obtenerInstalaciones();
				// The real path of the web application root is where each installation's folder
				// lives.
				String rutaBaseInstalacion = ContextLoader.getCurrentWebApplicationContext().getServletContext()
						.getRealPath(File.separator);
				// Cada instalación sin carpeta propia recibe una copia de la carpeta DEFAULT
				for (IInstalacion instala : conjuntoInstalaciones) {
					File carpetaDefault = new File(rutaBaseInstalacion + File.separator + "instalaciones"
							+ File.separator + "DEFAULT");
					File nuevaCarpeta = new File(rutaBaseInstalacion + File.separator + "instalaciones",
							instala.getNombre());
					// Only missing folders are copied, so an installation's existing folder is
					// never overwritten.
					if (!nuevaCarpeta.exists()) {
						copyDirectory(carpetaDefault, nuevaCarpeta);
					}
				}
				// Only the exact text "true" after trimming enables sync. "TRUE" or "yes" leave it
				// off.
				if ("true".equals(sincronismo.trim())) {
					super.getLogService().crearLog("Sincronización con tramitador activada y realizándose.", false, ILogData.INFO);
					sincronizarConTramitador();
					// Profiles are updated after the system sync, because actualizarPerfiles reads
					// only systems marked valid during it.
					actualizarPerfiles();
					super.getLogService().crearLog("Sincronización con tramitador realizada.", false, ILogData.INFO);
				} else {
					super.getLogService().crearLog("Sincronización con tramitador desactivada", false, ILogData.INFO);
				}
				ServiciosUtils.setServicioPredefinidoConfigurado(true);
			}
		} catch (ArchitectureException archEx) {
			super.getLogService().crearLog("Error al comprobar modulos predefinidos");
		} catch (BusinessException bussEx) {
			super.getLogService().crearLog("Error al comprobar modulos predefinidos");
		} catch (Exception ex) {
			super.getLogService().crearLog("Error creando thread de indexación");
		}
	}

	private void copyDirectory(File srcDir, File dstDir) {
		try {
			// Directories are recreated with mkdir, which creates only the last level. The parent
			// must already exist.
			if (srcDir.isDirectory()) {
				if (!dstDir.exists()) {
					dstDir.mkdir();
				}
				String[] children = srcDir.list();
				for (int i = 0; i < children.length; i++) {
					// Each child is copied in its own call with its own catch, so one failing
					// entry does not stop its siblings.
					copyDirectory(new File(srcDir, children[i]), new File(dstDir, children[i]));
				}
			} else {
				copyFile(srcDir, dstDir);
			}
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	private void copyFile(File s, File t) {
		try (FileChannel in = new FileInputStream(s).getChannel();
				FileChannel out = new FileOutputStream(t).getChannel()) {
			// Copies s.length() bytes starting at position 0. The FileOutputStream truncates any
			// existing target first, and both channels are closed by the try-with-resources.
			in.transferTo(0L, s.length(), out);
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	private DefinicionModulo componerDefinicionModulo(String nombre, Long id, String url, String tipoModulo,
			String tipoTecnologia, String descripcion, String version, String titulo, String postFuncion,
			String renderizado, String urlIconoOn, String urlIconoOff, String urlIconoMenuPrincipal,
			DefinicionMenu defMenu) {
		// The version string is parsed into a Version. Every definition gets the shared static
		// author.
		Version objVersion = new Version(version);
		return new DefinicionModulo(nombre, titulo, descripcion, autor, objVersion, url,
				tipoTecnologia, postFuncion, tipoModulo, renderizado, urlIconoOn, urlIconoOff, urlIconoMenuPrincipal,
				defMenu);
	}

	/**
	 * Mutates and returns the same definition. An unresolved id leaves it unchanged.
	 */
	private DefinicionModulo asignarPerfil(DefinicionModulo defModulo, String idPerfil) {
		Perfil perfil = null;
		try {
			perfil = perfilService.obtenerPerfilPorId(idPerfil);
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
		if (perfil != null) {
			defModulo.addPerfil(perfil);
		}
		return defModulo;
	}

	private IModulo instalarModulo(IModulo mod) throws ArchitectureException {
		// A null module is returned as is, without persisting anything.
		if (mod != null) {
			moduloService.actualiza(mod);
		}
		return mod;
	}

	/******************************************************************/
	/*                            Propiedades                         */
	/******************************************************************/

	/**
	 * Obtener la propiedad moduloService.
	 * 
	 * @return moduloService
	 */
	public IModuloService getModuloService() {
		return moduloService;
	}

	/**
	 * Establecer la propiedad moduloService.
	 * 
	 * @param moduloService
	 *            the moduloService to set
	 */
	public void setModuloService(IModuloService moduloService) {
		this.moduloService = moduloService;
	}

	/**
	 * Obtener la propiedad sistemaService.
	 * 
	 * @return sistemaService
	 */
	public ISistemaService getSistemaService() {
		return sistemaService;
	}

	/**
	 * Establecer la propiedad sistemaService.
	 * 
	 * @param sistemaService
	 *            the sistemaService to set
	 */
	public void setSistemaService(ISistemaService sistemaService) {
		this.sistemaService = sistemaService;
	}

	/**
	 * Obtener la propiedad instalacionService.
	 * 
	 * @return instalacionService
	 */
	public IInstalacionService getInstalacionService() {
		return instalacionService;
	}

	/**
	 * Establecer la propiedad instalacionService.
	 * 
	 * @param instalacionService
	 *            the instalacionService to set
	 */
	public void setInstalacionService(IInstalacionService instalacionService) {
		this.instalacionService = instalacionService;
	}

	/**
	 * Obtener la propiedad perfilService.
	 * 
	 * @return perfilService
	 */
	public IPerfilService getPerfilService() {
		return perfilService;
	}

	/**
	 * Establecer la propiedad perfilService.
	 * 
	 * @param perfilService
	 *            the perfilService to set
	 */
	public void setPerfilService(IPerfilService perfilService) {
		this.perfilService = perfilService;
	}

	/**
	 * Obtener la propiedad procedimientoService.
	 * 
	 * @return procedimientoService
	 */
	public IProcedimientoService getProcedimientoService() {
		return procedimientoService;
	}

	/**
	 * Establecer la propiedad procedimientoService.
	 * 
	 * @param procedimientoService
	 *            the procedimientoService to set
	 */
	public void setProcedimientoService(IProcedimientoService procedimientoService) {
		this.procedimientoService = procedimientoService;
	}

	/**
	 * Obtener la propiedad faseService.
	 * 
	 * @return faseService
	 */
	public IFaseService getFaseService() {
		return faseService;
	}

	/**
	 * Establecer la propiedad faseService.
	 * 
	 * @param faseService
	 *            the faseService to set
	 */
	public void setFaseService(IFaseService faseService) {
		this.faseService = faseService;
	}

	/**
	 * Obtener la propiedad gestionFaseService.
	 * 
	 * @return gestionFaseService
	 */
	public IGestionFaseService getGestionFaseService() {
		return gestionFaseService;
	}

	/**
	 * Establecer la propiedad gestionFaseService.
	 * 
	 * @param gestionFaseService
	 *            the gestionFaseService to set
	 */
	public void setGestionFaseService(IGestionFaseService gestionFaseService) {
		this.gestionFaseService = gestionFaseService;
	}

	@Override
	public Boolean confimarOperacion() {
		// Autocommit is switched on only for this commit, and the previous setting is restored
		// afterwards.
		boolean autocommit = this.getApiUI().getAutoCommit();
		this.getApiUI().setAutoCommit(true);
		boolean res = this.getApiUI().commit();
		this.getApiUI().setAutoCommit(autocommit);
		
		return res;
	}

	@Override
	public Boolean deshacerOperacion() {
		// Rolls back on the default engine connection, the same one confimarOperacion commits on.
		return this.getApiUI().rollback();
	}

	/**
	 * @return the tipoModuloService
	 */
	public ITiposModuloService getTipoModuloService() {
		return tipoModuloService;
	}

	/**
	 * @param tipoModuloService
	 *            the tipoModuloService to set
	 */
	public void setTipoModuloService(ITiposModuloService tipoModuloService) {
		this.tipoModuloService = tipoModuloService;
	}

	/**
	 * @return the consultaDefinicionModuloService
	 */
	public IConsultaDefinicionModuloService getConsultaDefinicionModuloService() {
		return consultaDefinicionModuloService;
	}

	/**
	 * @param consultaDefinicionModuloService
	 *            the consultaDefinicionModuloService to set
	 */
	public void setConsultaDefinicionModuloService(IConsultaDefinicionModuloService consultaDefinicionModuloService) {
		this.consultaDefinicionModuloService = consultaDefinicionModuloService;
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

	public void setGestionSistemasService(IGestionSistemasService gestionSistemasService) {
		this.gestionSistemasService = gestionSistemasService;
	}

	
	/**
	 * @return the procedimientoDAO
	 */
	public IProcedimientoDAO getProcedimientoDAO() {
		return procedimientoDAO;
	}

	/**
	 * @param procedimientoDAO the procedimientoDAO to set
	 */
	public void setProcedimientoDAO(IProcedimientoDAO procedimientoDAO) {
		this.procedimientoDAO = procedimientoDAO;
	}
	
	@Override
	public void actualizarPerfiles() throws BusinessException {
		// Passing null selects the TrewaConexion profile.
		actualizarPerfiles(null);
	}
	
	@Override
	public void actualizarPerfiles(String jndiTrewa) throws BusinessException {
		
		try {
			
			if (jndiTrewa == null) {
				jndiTrewa = Resources.getPropiedad("TrewaConexion");
			}
			// Only systems marked valid are reconciled, which is why this runs after
			// sincronizarConTramitador.
			List<ISistema> sistemas = sistemaService.obtenerSistemasValidos(jndiTrewa);
			
			List<Perfil> listaPerfilesActualizar = new LinkedList<Perfil>();
			Perfil perfilA = null;
			TrPerfilUsuario[] perfiles = null;
			
			for (ISistema s : sistemas) {
					// The list is cleared per system, so the profiles re-stored below belong only
					// to the current system.
					listaPerfilesActualizar.clear();
					perfiles = this.getApiUI(jndiTrewa, s.getCodigo()).obtenerPerfiles(new TpoPK(s.getIdTrewa()), null, null);
					
					//SI HAY ALGÚN PERFIL, COMPROBAMOS CUAL DE LOS QUE HAY ACTUALMENTE NO SE ENCUENTRA EN LA LISTA
					if (perfiles != null) {
						List<Perfil> perfilesSistema = perfilService.obtenerPerfilPorSistema(s);
						if (perfilesSistema != null) { 
							
							for (Perfil perfilPlataforma : perfilesSistema) {
								boolean encontrado = false;
								for (TrPerfilUsuario perfilTrewa : perfiles) {
									//SI LA IDENTIFICACIÓN SE ENCUENTRA EN EL TRAMITADOR
									if (perfilTrewa.getREFPERFILUSU().getPkVal().toString().equals(perfilPlataforma.getIdPerfil())) {
										
										perfilA = new Perfil(perfilTrewa.getREFPERFILUSU().toString(), perfilTrewa.getNOMBRE(), (Sistema) s);
										listaPerfilesActualizar.add(perfilA);
										
										//NO BORRAMOS EL PERFIL
										encontrado = true;
										break;
										
									}
								}
								//SI EL PERFIL DE LA PLATAFORMA NO SE ENCUENTRA ENTRE LA LISTA
								if (!encontrado) {
									//BORRAREMOS EL PERFIL DE LA PLATAFORMA
									perfilService.borrarPerfil(perfilPlataforma);
									
								} 
								
							}
						}
						// Matched profiles are stored again with validity "T".
						agregarPerfilesActualizados(listaPerfilesActualizar, s);
						Perfil p = null;
						for (TrPerfilUsuario perfilTrewa : perfiles) {
							
							// Engine profiles not yet stored under their key value for this system
							// are added as valid.
							p = perfilService.obtenerPerfilPorIdTramitador(perfilTrewa.getREFPERFILUSU().getPkVal().toString(), (Sistema) s);
							if (p == null) {
								p = new Perfil(perfilTrewa.getREFPERFILUSU().getPkVal().toString(),
										perfilTrewa.getNOMBRE(),
										(Sistema) s,
										"T");
								perfilService.agregarPerfil(p);
							}
							
						}	
					}

			}
			
			
		} catch (ArchitectureException e) {
			// Architecture errors are mapped by their key, and engine errors by their message.
			throw new BusinessException(e.getClave());
		} catch (TrException e) {
			throw new BusinessException(e.getMessage());
		}
		
	}

	@Override
	public ILogService getLogService() {
		return super.getLogService();
	}

	@Override
	public void setLogService(ILogService logService) {
		super.setLogService(logService);
	}

	public IFaseDAO getFaseDAO() {
		return faseDAO;
	}

	public void setFaseDAO(IFaseDAO faseDAO) { 
		this.faseDAO = faseDAO;
	}

	/**
	 * Obtiene la ruta del contexto web de la aplicacion y registra en un fichero de propiedades
	 * el nombre de todas las librerias que aparecen en el directorio WEB-INF/lib.
	 * Sólo se ejecuta una vez al principio, es decir cuando no exista el fichero 
	 * generado que almacena el nombre de jars instalados.
	 */
	@Override
	public void cargarJarsDirectorioLib() {
		WebApplicationContext wac = ContextLoader.getCurrentWebApplicationContext();
		// Sólo se ejecuta la primera vez, cuando aún no existe el fichero de jars instalados.
	    try {
			// Polls every five seconds and blocks the caller until the Spring web context exists.
			while (wac == null) {
				System.out.println("[cargarJarsDirectorioLib] El contexto web aún no está disponible. Esperando 5 seg.");
				Thread.sleep(5000);
				wac = ContextLoader.getCurrentWebApplicationContext();
			}
			
			System.out.println("[cargarJarsDirectorioLib] Se obtiene el contexto web: " + wac);
			ServletContext sc = wac.getServletContext();
			System.out.println("[cargarJarsDirectorioLib] Se obtiene el objeto ServletContext: " + wac);
			// A separator is added to the real path, since not every container ends it in one.
			String rutaBaseInstalacion = sc.getRealPath(File.separator) + File.separator;
			// A separator is added to the real path, since not every container ends it in one.
			String nombreFicheroJarsInstalados = rutaBaseInstalacion + DespliegueServiceImpl.FICHERO_PROP_JAR_LIB;

			// The existence of this properties file is the run-once marker. It is created empty
			// before the directory is listed.
			File fJarsInstalados = new File(nombreFicheroJarsInstalados);
			if (!fJarsInstalados.exists()) { 
				try {
					// Sólo si no existia el fichero
					// CREACION DEL FICHERO QUE ALMACENA LOS JARS INSTALADOS
					// ---------------------------------------------------------
					fJarsInstalados.createNewFile();
					// CARGA DE LOS JARS DIRECTORIO LIB, EN LA AUSENCIA DEL FICHERO
					// ---------------------------------------------------------
					File directorioLib = new File(rutaBaseInstalacion + "WEB-INF" + File.separator + "lib");
					// Every entry name in WEB-INF/lib is recorded, not just jars, each with the
					// value "1". For example, three entries give three keys.
					String []  libreriasJARS = directorioLib.list();
						String libreria = null;
						for (int i=0;i<libreriasJARS.length;i++) {
						   libreria = libreriasJARS[i];
						   Properties instalados = new Properties();
						   // The file is reloaded and rewritten on each iteration, so it grows by
						   // one key per entry.
						   FileInputStream entrada = new FileInputStream(fJarsInstalados);
						   try {
							   instalados.load(entrada);
						   } finally {
							   entrada.close();
						   }
						   instalados.setProperty(libreria, "1");
						   FileOutputStream salida = new FileOutputStream(nombreFicheroJarsInstalados);
						   try {
							   instalados.store(salida, "Nombre y número de JARS en directorio lib");
						   } finally {
							   salida.close();
						   }
						}
				
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	    } catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
