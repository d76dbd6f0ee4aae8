package es.pelvovio.plataforma.servlets;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.dao.IDefinicionModuloDAO;
import es.pelvovio.plataforma.service.modulos.IModuloService;
import es.pelvovio.plataforma.service.modulos.gestion.IConsultaDefinicionModuloService;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.service.visibilidad.fase.IFaseService;
import es.pelvovio.plataforma.service.visibilidad.perfil.IPerfilService;
import es.pelvovio.plataforma.service.visibilidad.procedimiento.IProcedimientoService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.sistema.dao.ISistemaDAO;
import es.pelvovio.plataforma.visibilidad.fase.Fase;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import es.pelvovio.plataforma.visibilidad.procedimiento.Procedimiento;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class GuardarConfVisibilidadServlet extends HttpServlet {

	private static final long serialVersionUID = 2085926206316742252L;

	public void doPost(HttpServletRequest request, HttpServletResponse response) {

		String respuesta = null;
		try {

			ApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(getServletContext());

			String idModulo = (String) request.getSession().getAttribute("idModuloSeleccionadoVisibilidad");
			String idSistema = (String) request.getSession().getAttribute("idSistemaSeleccionadoVisibilidad");

			String tipo = request.getParameter("tipo");

			if (tipo.equals("generico")) {
				// Configuración GENÉRICA, tipo="generico"

				// Obtener los ids disponibles y seleccionados por el dibujado previo

				// PERFLES DISPONIBLES
				List<String> listaPerfilesDisponibles = getPerfiles(idSistema, context);
				// PROCEDIMIENTOS DISPONIBLES
				List<String> listaProcedimientosDisponibles = getProcedimientos(idSistema, context);
				// FASES DISPONIBLES
				List<String> listaFasesDisponibles = getFases(idSistema, context);

				// PERFLES SELEECIONADOS
				String idsPerfilSeleccionados = request.getParameter("idsPerfilSeleccionados");
				// PROCEDIMIENTOS SELEECIONADOS
				String idsProcedimientosSeleccionados = request.getParameter("idsProcedimientosSeleccionados");
				// FASES SELEECIONADOS
				String idsFasesSeleccionados = request.getParameter("idsFasesSeleccionados");

				/*****
				 * Recortamos el texto sobrande
				 */
				idsPerfilSeleccionados = idsPerfilSeleccionados.substring(13);
				idsProcedimientosSeleccionados = idsProcedimientosSeleccionados.substring(13);
				idsFasesSeleccionados = idsFasesSeleccionados.substring(13);

				/*****
				 * Generamos Listas de cada tipo de Id segun el formato "string1,string2,..."
				 */

				// LISTAS-IDS PERFILES
				List<Long> listaIdsPerfil = new LinkedList<Long>();
				if (idsPerfilSeleccionados.length() > 0) {
					String[] arrayIds = idsPerfilSeleccionados.split(",");
					for (int i = 0; i < arrayIds.length; i++) {
						listaIdsPerfil.add(new Long(arrayIds[i]));
					}
				}

				// LISTAS-IDS PROCEDIMIENTO
				List<Long> listaIdsProcedimiento = new LinkedList<Long>();
				if (idsProcedimientosSeleccionados.length() > 0) {
					String[] arrayIds = idsProcedimientosSeleccionados.split(",");
					for (int i = 0; i < arrayIds.length; i++) {
						listaIdsProcedimiento.add(new Long(arrayIds[i]));
					}
				}

				// LISTAS-IDS FASES
				List<Long> listaIdsFases = new LinkedList<Long>();
				if (idsFasesSeleccionados.length() > 0) {
					String[] arrayIds = idsFasesSeleccionados.split(",");
					for (int i = 0; i < arrayIds.length; i++) {
						listaIdsFases.add(new Long(arrayIds[i]));
					}
				}

				IConsultaDefinicionModuloService consultaDefinicionModuloService = (IConsultaDefinicionModuloService) context.getBean("consultaDefinicionModuloService");
				DefinicionModulo defModulo = consultaDefinicionModuloService.obtenerDefinicionModuloPorId(new Long(idModulo), IDefinicionModuloDAO.FiltradoDefinicion.NINGUNO);

				// Llamamos a las funciones con esGenerico=true y la definición del módulo ya cargada
				guardarConfiguracionPorPerfiles(listaIdsPerfil, idModulo, context, listaPerfilesDisponibles, true, defModulo);
				guardarConfiguracionPorProcedimientos(listaIdsProcedimiento, idModulo, context, listaProcedimientosDisponibles, true, defModulo);
				guardarConfiguracionPorFases(listaIdsFases, idModulo, context, listaFasesDisponibles, true, defModulo);

				respuesta = "Se ha guardado la configuración global correctamente.";

			} else {
				// Configuración por tipo, tipo="perfil" ó tipo="procedimiento" ó tipo="fase"

				// Obtener los ids disponibles y seleccionados por el dibujado previo
				String idsSeleccionados = request.getParameter("idsSeleccionados");

				/*****
				 * Recortamos el texto sobrande
				 */
				idsSeleccionados = idsSeleccionados.substring(13);

				/*****
				 * Generamos Listas de cada tipo de Id segun el formato "string1,string2,..."
				 */
				List<Long> listaIds = new LinkedList<Long>();
				if (idsSeleccionados.length() > 0) {
					String[] arrayIds = idsSeleccionados.split(",");
					for (int i = 0; i < arrayIds.length; i++) {
						listaIds.add(new Long(arrayIds[i]));
					}
				}

				// ahora comprobamos si se ha seleccionado un tipo u otro
				if (tipo.equals("perfil")) {
					// obtenemos la lista de PERFILES
					List<String> listaPerfilesDisponibles = getPerfiles(idSistema, context);

					// llamamos a la función para guardar esta información
					guardarConfiguracionPorPerfiles(listaIds, idModulo, context, listaPerfilesDisponibles, false, null);
					respuesta = "Se ha guardado la configuración de perfiles correctamente.";

				} else if (tipo.equals("procedimiento")) {
					// obtenemos la lista de PROCEDIMIENTOS
					List<String> listaProcedimientosDisponibles = getProcedimientos(idSistema, context);

					// llamamos a la función para guardar esta información
					guardarConfiguracionPorProcedimientos(listaIds, idModulo, context, listaProcedimientosDisponibles, false, null);

					respuesta = "Se ha guardado la configuración de procedimientos correctamente.";

				} else if (tipo.equals("fase")) {

					// obtenemos la lista de FASES

					// FASES DISPONIBLES
					List<String> listaFasesDisponibles = getFases(idSistema, context);

					// llamamos a la función para guardar esta información
					guardarConfiguracionPorFases(listaIds, idModulo, context, listaFasesDisponibles, false, null);

					respuesta = "Se ha guardado la configuración de fases correctamente.";

				}
			}

		} catch (Exception ex) {
			respuesta = "Se ha producido un error a la hora de guardar la configuración de visibilidad.";
		}

		escribirEnResponse(respuesta, response);

	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) {
		this.doPost(request, response);
	}

	/**
	 * Función para obtener la lista de Perfiles Disponibles para un Sistema
	 * 
	 * @param idSistema
	 * @param context
	 * @return
	 */
	private List<String> getPerfiles(String idSistema, ApplicationContext context) {

		List<String> perfiles = new LinkedList<String>();
		try {

			ISistemaService sistemaService = (ISistemaService) context.getBean("sistemasService");
			// Cargamos los perfiles del sistema y nos quedamos con los válidos

			ISistema sistemaActual = sistemaService.obtenerSistema(idSistema, ISistemaDAO.FiltradoSistema.PERFIL);
			Set<Perfil> todosPerfiles = sistemaActual.getPerfiles();
			for (Iterator<Perfil> itPerfiles = todosPerfiles.iterator(); itPerfiles.hasNext();) {
				Perfil p = itPerfiles.next();

				if (p.getValidez().equals("T")) {
					perfiles.add(p.getId().toString());
				}
			}

		} catch (ArchitectureException e) {
			throw new RuntimeException(e);
		} catch (BusinessException e) {
			throw new RuntimeException(e);
		}

		return perfiles;
	}

	/**
	 * Función para obtener la lista de Procedimientos Disponibles para un Sistema
	 * 
	 * @param idSistema
	 * @param context
	 * @return
	 */
	private List<String> getProcedimientos(String idSistema, ApplicationContext context) {

		List<String> procedimientos = new LinkedList<String>();
		try {

			List<Procedimiento> listaProc;
			IProcedimientoService procedimientoService = (IProcedimientoService) context.getBean("procedimientoService");
			listaProc = procedimientoService.obtenerProcedimientosPorSistema(idSistema);

			if (listaProc != null && listaProc.size() > 0) {
				for (Iterator<Procedimiento> it = listaProc.iterator(); it.hasNext();) {
					procedimientos.add(it.next().getId().toString());
				}
			}

		} catch (ArchitectureException e1) {
			throw new RuntimeException(e1);
		}

		return procedimientos;
	}

	/**
	 * Función para obtener la lista de Fases Disponibles para un Sistema
	 * 
	 * @param idSistema
	 * @param context
	 * @return
	 */
	private List<String> getFases(String idSistema, ApplicationContext context) {

		List<String> fases = new LinkedList<String>();
		try {

			List<Fase> listaF;
			IFaseService faseService = (IFaseService) context.getBean("faseService");
			listaF = faseService.obtenerFasesPorSistema(idSistema);

			if (listaF != null && listaF.size() > 0) {
				for (Iterator<Fase> itF = listaF.iterator(); itF.hasNext();) {

					fases.add(itF.next().getId().toString());

				}
			}

		} catch (ArchitectureException e1) {
			throw new RuntimeException(e1);
		}

		return fases;
	}

	/**
	 * Función para guardar la lista de Perfiles Seleccionados manteniendo los Perfiles Existentes que no están entre los disponibles
	 * 
	 * @param listaId
	 * @param idModulo
	 * @param context
	 * @param listaPerfilesDisponibles
	 * @param esGenerico
	 * @param defModulo
	 */
	public void guardarConfiguracionPorPerfiles(List<Long> listaId, String idModulo, ApplicationContext context, List<String> listaPerfilesDisponibles, boolean esGenerico, DefinicionModulo defModulo) {

		try {

			IConsultaDefinicionModuloService consultaDefinicionModuloService = (IConsultaDefinicionModuloService) context.getBean("consultaDefinicionModuloService");
			IModuloService moduloService = (IModuloService) context.getBean("modulosService");
			IPerfilService perfilService = (IPerfilService) context.getBean("perfilService");

			if (defModulo == null) {
				defModulo = consultaDefinicionModuloService.obtenerDefinicionModuloPorId(new Long(idModulo), IDefinicionModuloDAO.FiltradoDefinicion.NINGUNO);
			}

			Set<Perfil> conjuntoPerfilesIniciales = defModulo.getPerfiles();
			Set<Perfil> conjuntoPerfilesFinales = new HashSet<Perfil>();

			if (conjuntoPerfilesIniciales == null) {
				conjuntoPerfilesIniciales = new HashSet<Perfil>();
			}

			// Mantener los perfiles que no están en la lista de disponibles
			for (Perfil per : conjuntoPerfilesIniciales) {
				if (!listaPerfilesDisponibles.contains(per.getId().toString())) {
					conjuntoPerfilesFinales.add(per);
				}
			}

			// Añadir los perfiles que se han seleccionado
			if (listaId != null && listaId.size() > 0) {
				// Cargamos los perfiles elegidos
				List<Perfil> listaPerfilesSeleccionados = perfilService.obtenerPerfilesPorIds(listaId);
				for (Perfil per : listaPerfilesSeleccionados) {
					conjuntoPerfilesFinales.add(per);
				}
			}

			defModulo.setPerfiles(conjuntoPerfilesFinales);
			moduloService.actualizaDefinicion(defModulo);

		} catch (ArchitectureException e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Función para guardar la lista de Procedimientos Seleccionados manteniendo los Procedimientos Existentes que no están entre los disponibles
	 * 
	 * @param listaId
	 * @param idModulo
	 * @param context
	 * @param listaProcedimientosDisponibles
	 * @param esGenerico
	 * @param defModulo
	 */
	public void guardarConfiguracionPorProcedimientos(List<Long> listaId, String idModulo, ApplicationContext context, List<String> listaProcedimientosDisponibles, boolean esGenerico, DefinicionModulo defModulo) {

		try {
			IConsultaDefinicionModuloService consultaDefinicionModuloService = (IConsultaDefinicionModuloService) context.getBean("consultaDefinicionModuloService");
			IModuloService moduloService = (IModuloService) context.getBean("modulosService");
			IProcedimientoService procedimientoService = (IProcedimientoService) context.getBean("procedimientoService");

			if (defModulo == null) {
				defModulo = consultaDefinicionModuloService.obtenerDefinicionModuloPorId(new Long(idModulo), IDefinicionModuloDAO.FiltradoDefinicion.NINGUNO);
			}

			Set<Procedimiento> conjuntoProcedimientosIniciales = defModulo.getProcedimientos();
			Set<Procedimiento> conjuntoProcedimientosFinales = new HashSet<Procedimiento>();

			if (conjuntoProcedimientosIniciales == null) {
				conjuntoProcedimientosIniciales = new HashSet<Procedimiento>();
			}

			// Mantener los procedimientos que no están en la lista de disponibles
			for (Procedimiento proc : conjuntoProcedimientosIniciales) {
				if (!listaProcedimientosDisponibles.contains(proc.getId().toString())) {
					conjuntoProcedimientosFinales.add(proc);
				}
			}

			// Añadir los procedimientos que se han seleccionado
			if (listaId != null && listaId.size() > 0) {
				// Cargamos los procedimientos elegidos
				List<Procedimiento> listaProcedimientoSeleccionados = procedimientoService.obtenerProcedimientosPorIds(listaId);
				for (Procedimiento proc : listaProcedimientoSeleccionados) {
					conjuntoProcedimientosFinales.add(proc);
				}
			}

			defModulo.setProcedimientos(conjuntoProcedimientosFinales);
			moduloService.actualizaDefinicion(defModulo);

		} catch (ArchitectureException e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Función para guardar la lista de Fases Seleccionadas manteniendo las Fases Existentes que no están entre las disponibles
	 * 
	 * @param listaId
	 * @param idModulo
	 * @param context
	 * @param listaFasesDisponibles
	 * @param esGenerico
	 * @param defModulo
	 */
	public void guardarConfiguracionPorFases(List<Long> listaId, String idModulo, ApplicationContext context, List<String> listaFasesDisponibles, boolean esGenerico, DefinicionModulo defModulo) {

		try {

			IConsultaDefinicionModuloService consultaDefinicionModuloService = (IConsultaDefinicionModuloService) context.getBean("consultaDefinicionModuloService");
			IModuloService moduloService = (IModuloService) context.getBean("modulosService");
			IFaseService faseService = (IFaseService) context.getBean("faseService");

			if (defModulo == null) {
				defModulo = consultaDefinicionModuloService.obtenerDefinicionModuloPorId(new Long(idModulo), IDefinicionModuloDAO.FiltradoDefinicion.NINGUNO);
			}

			List<Fase> conjuntoFasesIniciales = faseService.obtenerFasesModulo(idModulo);
			Set<Fase> conjuntoFasesFinales = new HashSet<Fase>();

			if (conjuntoFasesIniciales == null) {
				conjuntoFasesIniciales = new LinkedList<Fase>();
			}

			// Mantener las fases que no están en la lista de disponibles
			for (Fase fas : conjuntoFasesIniciales) {
				if (!listaFasesDisponibles.contains(fas.getId().toString())) {
					conjuntoFasesFinales.add(fas);
				}
			}

			// Añadir las fases que se han seleccionado
			if (listaId != null && listaId.size() > 0) {
				// Cargamos las fases elegidas
				List<Fase> listaFasesSeleccionados = faseService.obtenerFasesPorIds(listaId);
				for (Fase fas : listaFasesSeleccionados) {
					conjuntoFasesFinales.add(fas);
				}
			}

			defModulo.setFases(conjuntoFasesFinales);
			moduloService.actualizaDefinicion(defModulo);

		} catch (ArchitectureException e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Función para dar la respuesta a la petición
	 * 
	 * @param respuesta
	 * @param response
	 */
	private void escribirEnResponse(String respuesta, HttpServletResponse response) {
		PrintWriter out = null;
		try {

			response.setContentType("text/plain; charset=UTF-8");
			out = response.getWriter();
			out.print(respuesta);
			response.flushBuffer();
			out.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
