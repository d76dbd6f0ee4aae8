package es.pelvovio.plataforma.actions.administracion;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.modulos.FestivosCaducidades;
import es.pelvovio.plataforma.service.festivos.IFestivosService;
import es.pelvovio.plataforma.service.modulos.IFestivosCaducidades;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.SessionAware;

import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrOrganismo;
import trewa.bd.trapi.trapiui.tpo.TrProvincia;
import trewa.exception.TrException;

/**
 * 
 * Esta clase es la acción que se utiliza para consultar y gestionar los datos
 * de aniadir o eliminar festivos, y verificar las fechas y las opciones de
 * festivos seleccionadas.
 * 
 */
public class AdministracionCaducidadesAction implements SessionAware, ServletRequestAware, Serializable {

	/** ID. */
	private static final long serialVersionUID = 0;

	private static final String ACCION_ANIADIR = "aniadir";
	private static final String ACCION_ELIMINAR = "eliminar";
	/**
	 * Returned when the date is invalid and compared in aniadirFestivo to decide whether to reload
	 * the combos.
	 */
	private static final String ACCION_RECARGA = "recarga";

	/**
	 * sesión de la aplicación WEB
	 */
	private Map session;

	/**
	 * El request del navegador.
	 */
	private HttpServletRequest request;

	/**
	 * Lista con las caducidades que se consultan para mostar en el archivo JSP
	 * todas las caducidades insertadas en la base de datos.
	 */
	private List<IFestivosCaducidades> festivos;

	/**
	 * Lista con las caducidades que se mostraràn en el archivo JSP sobre las
	 * aniadir/eliminar festivos.
	 */
	private List<Festivos> festivosAmostrar;

	/**
	 * El servicio de log.
	 */
	private ILogService logService;

	/**
	 * El servicio de festivos caducidades.
	 */
	private IFestivosService festivosService;

	/**
	 * Indica si está seleccionado el botón de aniadir caducidades.
	 */
	private String btnAniadir;

	/**
	 * Indica si está seleccionado el botón de eliminar caducidades.
	 */
	private String btnEliminar;

	/**
	 * Identificador del festivo seleccionado en la lista.
	 */
	private String festivoSeleccionado;

	/**
	 * Mensaje de fecha de festivo para mostrar en mensaje aviso
	 */
	private String fechaAMostrar;

	/**
	 * Descripcion del festivo
	 */
	private String descripcion;

	/**
	 * Opcion del festivo seleccionado en el combo
	 */
	private String opcionSeleccionada;

	/**
	 * Lista con las opciones de festividad para cargar el combo
	 */
	private Map<String, String> tipoFestividad;

	/**
	 * Lista con las provincias para cargar el combo
	 */
	private Map<String, String> listaProvincia;

	/**
	 * Dia del festivo
	 */
	private Long dia;

	/**
	 * Mes del festivo
	 */
	private Long mes;

	/**
	 * Anyo en el que cae el festivo
	 */
	private Long anyo;

	/**
	 * Provincia donde cae el festivo en el caso de que haya sido seleccionado un
	 * festivo provincial
	 */
	private String provincia;

	/**
	 * Mensaje de error
	 */
	private String error = null;

	/**
	 * Lista de los dias y meses de los festivos
	 */
	private String datosFestivos = "";

	/** Constructor de la clase */
	public AdministracionCaducidadesAction() {

	}

	/**
	 * 
	 * Accion que se lanza al entrar en la administracion de modificar caducidades.
	 * <p>
	 * Carga la lista de festivos registrados para mostrarla al usuario, junto con
	 * los dias y meses de los festivos que le afectan.
	 * 
	 * 
	 * @return String
	 *         código de la acción que hay que realizar
	 */
	public String administracionCaducidades() {

		/* *** Comprueba la provincia del usuario logado *** */
		String provUsuario = null;
		List<TrOrganismo> orgUsuario = (List<TrOrganismo>) session.get("unidades_organizativas");
		if (orgUsuario != null && orgUsuario.size() > 0) {
			// The user's province comes from the first organisational unit only. The chain assumes
			// contact data, municipality and province are all present.
			provUsuario = orgUsuario.get(0).getDATOSCONTACTO().getMUNICIPIO().getPROVINCIA().getCODPROVINCIA();
		}

		StringBuffer datosAux = new StringBuffer();

		/* *** Carga la lista de festivosAmostrar *** */
		if (festivosAmostrar == null) {
			festivosAmostrar = new LinkedList<Festivos>();
		}

		/* *** Carga la lista de caducidades *** */
		festivos = festivosService.obtenerFestivos();

		/* *** Carga la lista de festivos a mostrar en la pantalla de gestion *** */
		for (IFestivosCaducidades fest : festivos) {
			Festivos f = new Festivos();
			f.setDescripcion(fest.getDescripcion());
			f.setId(fest.getId());
			// "0" in festivoFijo means a non-fixed holiday, shown with its year when one is
			// stored. Fixed holidays are shown as day/month only.
			if ("0".equals(fest.getFestivoFijo())) {
				String anio = "";
				if (fest.getAnyo() != null) {
					anio = "/" + fest.getAnyo().toString();
				}
				f.setFecha(fest.getDia() + "/" + fest.getMes() + anio);
				f.setFestivoFijo("No");
			} else {
				f.setFecha(fest.getDia() + "/" + fest.getMes());
				f.setFestivoFijo("Si");
			}
			if (fest.getIdProvincia() != null) {
				try {
					TrProvincia[] prov = getApiUI().obtenerProvincias(fest.getIdProvincia(), null, null);
					if (prov != null) {
						// Only the first province returned is used. A non-null but empty array
						// would fail here.
						f.setProvincia(prov[0].getDESCRIPCION());
					}
				} catch (TrException e) {
					e.printStackTrace();
				}
			}
			festivosAmostrar.add(f);

			/*** Carga la lista de días y meses (cada festivo como "#dia-mes") ***/
			if ((fest.getDia() != null) && (fest.getMes() != null)) {
				// Holidays of other provinces still appear in the table but are left out of
				// datosFestivos. Only national, regional or the user's own province's holidays
				// mark the calendar. Two holidays give e.g. "#1-5#15-8".
				if ((fest.getIdProvincia() == null) || (fest.getIdProvincia().equals(provUsuario))) { // Si no es un festivo provincial
																						// o
																						// es el festivo provincial del
																						// usuario logado
					datosAux.append("#");
					datosAux.append(fest.getDia().toString());
					datosAux.append("-");
					datosAux.append(fest.getMes().toString());
				}
			}
		}
		datosFestivos = datosAux.toString();
		limpiarBotones();
		return "success";
	}

	/**
	 * 
	 * AdministracionCaducidadesAction - realizarAccion
	 * 
	 * <br>
	 * <b>Description:</b> <br>
	 * 
	 * Accion que selecciona una opcion de las
	 * estipuladas en el formulario: aniadir festivo
	 * o eliminar festivo
	 * 
	 * @return String
	 *         string con el resultado correspondiente a la acción que se ha
	 *         realizado
	 */

	public String realizarAccion() {
		String result = "success";

		// A non-empty button value means that button was pressed. Add is checked first, so it wins
		// if both are set.
		if ((btnAniadir != null) && (!"".equals(btnAniadir))) {
			tipoFestividad = cargarLista();
			listaProvincia = cargarProvincias();
			result = ACCION_ANIADIR;
		} else if ((btnEliminar != null) && (!"".equals(btnEliminar))) {
			// Comprobar que el usuario haya seleccionado algún festivo
			if (comprobarSeleccionadoUno()) {
				cargarDatosFestivo(festivoSeleccionado);
				result = ACCION_ELIMINAR;
			} else {
				// With no holiday selected, error is "radio" and the list is reloaded, but the
				// result stays "success".
				festivos = festivosService.obtenerFestivos();
			}
		}
		// Button values are cleared at the end of every action so they do not carry over to the
		// next one.
		limpiarBotones();
		return result;
	}

	/**
	 * 
	 * AdministracionCaducidadesAction - eliminarFestivo
	 * 
	 * <br>
	 * <b>Description:</b> <br>
	 * 
	 * Acción que elimina un festivo de la base de datos
	 * 
	 * 
	 * @return String
	 *         string con el resultado correspondiente a la acción que se ha
	 *         realizado
	 */
	public String eliminarFestivo() {

		IFestivosCaducidades festivoAEliminar = null;
		String result = "success";

		if ((btnEliminar != null) && (!"".equals(btnEliminar))) {
			// festivoSeleccionado must hold a number. Null or non-numeric text throws
			// NumberFormatException, which is not caught here.
			festivoAEliminar = festivosService.obtenerFestivoPorId(Long.parseLong(festivoSeleccionado));
			try {
				if (festivoAEliminar != null) {
					festivosService.eliminarFestivo(festivoAEliminar);
				}
			} catch (ArchitectureException e) {
				e.printStackTrace();
				result = "error";
			}
		}
		limpiarBotones();
		return result;
	}

	/**
	 * 
	 * AdministracionCaducidadesAction - aniadirFestivo
	 * 
	 * <br>
	 * <b>Description:</b> <br>
	 * 
	 * Acción que añade un festivo en la base de datos
	 * 
	 * 
	 * @return String
	 *         string con el resultado correspondiente a la acción que se ha
	 *         realizado ("recarga" si la fecha no es válida)
	 */

	public String aniadirFestivo() {
		UsuarioWeb usuario = (UsuarioWeb) session.get("usuario_en_sesion");
		String result = "success";
		FestivosCaducidades nuevoFestivo = null;
		// Clears any earlier error so only this attempt's validation message is shown.
		error = null;

		if ((btnAniadir != null) && (!"".equals(btnAniadir))) {
			nuevoFestivo = new FestivosCaducidades();

			// Compruebo que la fecha introducida es válida
			result = compruebaFormatoFecha(dia, mes);		

			// A null option skips the insert while the result stays "success".
			if ((opcionSeleccionada != null) && ("success".equals(result))) {
				nuevoFestivo.setDescripcion(descripcion);

				if (dia != null) {
					nuevoFestivo.setDia(dia);
				}
				if (mes != null) {
					nuevoFestivo.setMes(mes);
				}
				// A user must be in session under "usuario_en_sesion" once this point is reached.
				nuevoFestivo.setUsuarioCreacion(usuario.getNombreUsuario());
				nuevoFestivo.setFechaCreacion(new Date());
				nuevoFestivo.setUsuarioModificacion(usuario.getNombreUsuario());
				nuevoFestivo.setFechaModificacion(new Date());

				// Tratamiento para introducir el festivo deseado en BBDD ('1' verdadero, '0' falso)
				if ("0".equals(opcionSeleccionada)) { // Festivo fijo
					nuevoFestivo.setFestivoFijo("1");
					nuevoFestivo.setFestivoNacional("0");
					nuevoFestivo.setFestivoAutonomico("0");
					nuevoFestivo.setFestivoProvincial("0");

				} else {
					if (anyo != null) {
						nuevoFestivo.setAnyo(anyo);
					}
					if ("1".equals(opcionSeleccionada)) { // Festivo Nacional
						nuevoFestivo.setFestivoNacional("1");
						nuevoFestivo.setFestivoFijo("0");
						nuevoFestivo.setFestivoAutonomico("0");
						nuevoFestivo.setFestivoProvincial("0");
					} else if ("2".equals(opcionSeleccionada)) { // Festivo Autonomico
						nuevoFestivo.setFestivoAutonomico("1");
						nuevoFestivo.setFestivoFijo("0");
						nuevoFestivo.setFestivoNacional("0");
						nuevoFestivo.setFestivoProvincial("0");
					} else { // Festivo Provincial
						nuevoFestivo.setFestivoProvincial("1");
						nuevoFestivo.setFestivoAutonomico("0");
						nuevoFestivo.setFestivoFijo("0");
						nuevoFestivo.setFestivoNacional("0");
						// Here provincia holds the province code chosen in the combo.
						nuevoFestivo.setIdProvincia(provincia);
					}
				}

				try {
					festivosService.insertarFestivo(nuevoFestivo);
				} catch (ArchitectureException e) {
					e.printStackTrace();
					result = "error";
				}


			}

		}
		// Only the "recarga" result reloads the type and province combos.
		if (result.equals(ACCION_RECARGA)) {
			tipoFestividad = cargarLista();
			listaProvincia = cargarProvincias();
		}

		limpiarBotones();
		return result;
	}

	/**
	 * Metodo que restaurara los valores de las variables obtenidos en la pagina
	 */
	public void limpiarBotones() {
		btnAniadir = null;
		btnEliminar = null;
	}


	/**
	 * 
	 * AdministracionCaducidadesAction - cargarDatosFestivo
	 * 
	 * 
	 *           Este método se utiliza para la confirmación de la eliminación de
	 *           caducidades:
	 *           carga la descripción, la fecha y la provincia del festivo
	 *           seleccionado para mostrarlas al usuario.
	 * 
	 */
	public void cargarDatosFestivo(String festivoSeleccionado) {
		// The lookup reads the field festivoSeleccionado. The festivo's day and month must be
		// non-null.
		IFestivosCaducidades festivo = festivosService.obtenerFestivoPorId(Long.parseLong(this.festivoSeleccionado));

		if (festivo != null) {
			descripcion = festivo.getDescripcion();
			fechaAMostrar = festivo.getDia().toString() + "/" + festivo.getMes().toString();

			if (festivo.getAnyo() != null) {
				fechaAMostrar += "/" + festivo.getAnyo().toString();
			}
			if (festivo.getIdProvincia() != null) {
				try {
					TrProvincia[] prov = getApiUI().obtenerProvincias(festivo.getIdProvincia(), null, null);
					if (prov != null) {
						// After this, provincia holds the province description rather than a code.
						provincia = prov[0].getDESCRIPCION();
					}
				} catch (TrException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 
	 * AdministracionCaducidadesAction - comprobarSeleccionadoUno
	 * 
	 * 
	 *           Este método se utiliza para validar que el usuario ha seleccionado un
	 *           festivo
	 *           para eliminar de la base de datos
	 * 
	 */
	private boolean comprobarSeleccionadoUno() {
		boolean result = true;

		// Only null counts as "no selection"; an empty string passes.
		if (festivoSeleccionado == null) {
			error = "radio";
			result = false;
		}

		return result;
	}

	/**
	 * 
	 * AdministracionCaducidadesAction - cargarLista
	 * 
	 * 
	 *           Este método se utiliza para generar la lista de tipos de festivo
	 *           para el combobox
	 * 
	 */
	public Map<String, String> cargarLista() {

		Map<String, String> lista = new LinkedHashMap<String, String>();

		/**
		 * Se introduce en la variable lista -Tipo de festividad- las
		 * opciones mostradas en el combo box
		 **/

		lista.put("0", "Festivo Fijo");
		lista.put("1", "Festivo Nacional");
		lista.put("2", "Festivo Autonómico");
		lista.put("3", "Festivo Provincial");

		return lista;
	}

	/**
	 * 
	 * AdministracionCaducidadesAction - cargarProvincias
	 * 
	 * 
	 *           Este método se utiliza para cargar las provincias disponibles al
	 *           añadir un festivo provincial
	 * 
	 */
	public Map<String, String> cargarProvincias() {

		Map<String, String> lista = new LinkedHashMap<String, String>();

		/**
		 * Se introduce en la variable lista, que muestra la lista de provincias el
		 * nombre de las provincias
		 **/
		try {
			// Passing null filters asks for all provinces. On TrException an empty map is returned
			// and the error is printed.
			TrProvincia[] provincias = getApiUI().obtenerProvincias(null, null, null);
			if (provincias != null) {
				for (TrProvincia prov : provincias) {
					// Keys are province codes, which aniadirFestivo stores as idProvincia.
					lista.put(prov.getCODPROVINCIA(), prov.getDESCRIPCION());
				}
			}
		} catch (TrException e) {
			e.printStackTrace();
		}

		return lista;
	}

	/**
	 * 
	 * AdministracionCaducidadesAction - compruebaFormatoFecha
	 * 
	 * 
	 *           Este método se utiliza para validar que el usuario ha introducido el
	 *           formato de fecha de forma correcta
	 * 
	 */
	public String compruebaFormatoFecha(Long dia, Long mes) {
		String result = "success";

		// The checks read and write the fields this.dia and this.mes, not the parameters. A null
		// day or month is stored as 0, so it always fails the range check and later code sees a
		// non-null value.
		if (this.mes == null) {
			this.mes = 0L;
		}
		if (this.dia == null) {
			this.dia = 0L;
		}

		if ((this.mes > 12L) || (this.mes < 1L)) {
			result = ACCION_RECARGA;
			error = "fechaInvalida";
		} else {
			if ((this.dia < 1) || (this.dia > 31)) {
				result = ACCION_RECARGA;
				error = "fechaInvalida";
			}
			// February allows at most 28 days, so day 29, month 2 returns "recarga". April, June,
			// September and November allow 30. Several failing checks just set the same result and
			// error again.
			if (this.mes == 2 && (this.dia > 28)) {
				result = ACCION_RECARGA;
				error = "fechaInvalida";
			}
			if (this.mes == 4 && (this.dia > 30)) {
				result = ACCION_RECARGA;
				error = "fechaInvalida";
			}
			if (this.mes == 6 && (this.dia > 30)) {
				result = ACCION_RECARGA;
				error = "fechaInvalida";
			}
			if (this.mes == 9 && (this.dia > 30)) {
				result = ACCION_RECARGA;
				error = "fechaInvalida";
			}
			if (this.mes == 11 && (this.dia > 30)) {
				result = ACCION_RECARGA;
				error = "fechaInvalida";
			}
		}

		return result;
	}

	/**
	 * Obtiene el valor de session.
	 * 
	 * @return El valor de session.
	 */
	public Map getSession() {
		return session;
	}

	/**
	 * Establece el valor session.
	 * 
	 * @param session el valor session a establecer.
	 */
	public void setSession(Map session) {
		this.session = session;
	}

	/**
	 * Obtiene el valor de festivos.
	 * 
	 * @return El valor de festivos.
	 */
	public List<IFestivosCaducidades> getFestivos() {
		return festivos;
	}

	/**
	 * Establece el valor festivos.
	 * 
	 * @param festivos el valor festivos a establecer.
	 */
	public void setFestivos(List<IFestivosCaducidades> festivos) {
		this.festivos = festivos;
	}

	/**
	 * Obtiene el valor del botón Aniadir.
	 * 
	 * @return El valor del botón Aniadir.
	 */
	public String getBtnAniadir() {
		return btnAniadir;
	}

	/**
	 * Establece el valor del botón Aniadir.
	 * 
	 * @param btnAniadir el valor del botón a establecer.
	 */
	public void setBtnAniadir(String btnAniadir) {
		this.btnAniadir = btnAniadir;
	}

	/**
	 * Obtiene el valor del botón Eliminar.
	 * 
	 * @return El valor del botón Eliminar.
	 */
	public String getBtnEliminar() {
		return btnEliminar;
	}

	/**
	 * Establece el valor del botón Eliminar.
	 * 
	 * @param btnEliminar el valor del botón a establecer.
	 */
	public void setBtnEliminar(String btnEliminar) {
		this.btnEliminar = btnEliminar;
	}

	/**
	 * Obtiene el valor del Festivo seleccionado.
	 * 
	 * @return El valor del Festivo seleccionado.
	 */
	public String getFestivoSeleccionado() {
		return festivoSeleccionado;
	}

	/**
	 * Establece el valor del festivo seleccionado.
	 * 
	 * @param festivoSeleccionado el valor del festivo seleccionado a establecer.
	 */
	public void setFestivoSeleccionado(String festivoSeleccionado) {
		this.festivoSeleccionado = festivoSeleccionado;
	}

	/**
	 * Obtiene el valor de los festivos para mostrar en el buscador.
	 * 
	 * @return El valor de los festivos para mostrar en el buscador.
	 */
	public List<Festivos> getFestivosAmostrar() {
		return festivosAmostrar;
	}

	/**
	 * Establece el valor de los festivos para mostrar en el buscador.
	 * 
	 * @param festivosAmostrar el valor de los festivos para mostrar en el buscador.
	 */
	public void setFestivosAmostrar(List<Festivos> festivosAmostrar) {
		this.festivosAmostrar = festivosAmostrar;
	}

	/**
	 * Obtiene el valor de descripcion.
	 * 
	 * @return El valor de descripcion.
	 */
	public String getDescripcion() {
		return this.descripcion;
	}

	/**
	 * Establece el valor de descripcion.
	 * 
	 * @param descripcion nombre del festivo
	 */
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	/**
	 * Obtiene el valor de opción seleccionada.
	 * 
	 * @return El valor de la opción seleccionada en el combo box.
	 */
	public String getOpcionSeleccionada() {
		return this.opcionSeleccionada;
	}

	/**
	 * Establece el valor de la opción seleccionada en el combo box festivos.
	 * 
	 * @param opcionSeleccionada el valor de la opción seleccionada de festivos
	 *        a establecer.
	 */
	public void setOpcionSeleccionada(String opcionSeleccionada) {
		this.opcionSeleccionada = opcionSeleccionada;
	}

	/**
	 * Obtiene el valor de tipo de festividad para el combo.
	 * 
	 * @return El valor de tipo de festividad para el combo.
	 */
	public Map<String, String> getTipoFestividad() {
		return this.tipoFestividad;
	}

	/**
	 * Establece el valor de tipo de festividad para el combo.
	 * 
	 * @param tipoFestividad los tipos de festivo del combo
	 * 
	 */
	public void setTipoFestividad(Map<String, String> tipoFestividad) {
		this.tipoFestividad = tipoFestividad;
	}

	/**
	 * Recoge la fecha del festivo para mostrar al seleccionar.
	 * 
	 * @return la fecha del festivo para mostrar al seleccionar.
	 */
	public String getFechaAMostrar() {
		return this.fechaAMostrar;
	}

	/**
	 * Almacena la fecha del festivo para mostrar al seleccionar.
	 * 
	 * @param fechaAMostrar fecha del festivo para mostrar al seleccionar.
	 * 
	 */
	public void setFechaAMostrar(String fechaAMostrar) {
		this.fechaAMostrar = fechaAMostrar;
	}

	/**
	 * Recoge la variable día del festivo.
	 * 
	 * @return la variable día del festivo.
	 */
	public Long getDia() {
		return this.dia;
	}

	/**
	 * Almacena la variable día del festivo.
	 * 
	 * @param dia la variable día del festivo.
	 * 
	 */
	public void setDia(Long dia) {
		this.dia = dia;
	}

	/**
	 * Recoge la variable mes del festivo.
	 * 
	 * @return la variable mes del festivo.
	 */
	public Long getMes() {
		return this.mes;
	}

	/**
	 * Almacena la variable mes del festivo.
	 * 
	 * @param mes la variable mes del festivo.
	 * 
	 */
	public void setMes(Long mes) {
		this.mes = mes;
	}

	/**
	 * Recoge la variable año del festivo.
	 * 
	 * @return la variable año del festivo.
	 */
	public Long getAnyo() {
		return this.anyo;
	}

	/**
	 * Almacena la variable año del festivo.
	 * 
	 * @param anyo la variable año del festivo.
	 * 
	 */
	public void setAnyo(Long anyo) {
		this.anyo = anyo;
	}

	/**
	 * Recoge el mensaje de error.
	 * 
	 * @return el mensaje de error.
	 */
	public String getError() {
		return this.error;
	}

	/**
	 * Almacena el mensaje de error.
	 * 
	 * @param error el mensaje de error.
	 * 
	 */
	public void setError(String error) {
		this.error = error;
	}

	/**
	 * Recoge la provincia.
	 * 
	 * @return la provincia.
	 */
	public String getProvincia() {
		return this.provincia;
	}

	/**
	 * Almacena la provincia.
	 * 
	 * @param provincia la provincia.
	 * 
	 */
	public void setProvincia(String provincia) {
		this.provincia = provincia;
	}

	/**
	 * Obtiene el valor de logService.
	 * 
	 * @return El valor de logService.
	 */
	public ILogService getLogService() {
		return logService;
	}

	/**
	 * Establece el valor logService.
	 * 
	 * @param logService el valor de logService a establecer
	 */
	public void setLogService(ILogService logService) {
		this.logService = logService;
	}

	/**
	 * Obtiene la lista de provincias
	 * 
	 * @return Obtiene la lista de provincias
	 */
	public Map<String, String> getListaProvincia() {
		return this.listaProvincia;
	}

	/**
	 * Establece la lista de provincias (codigo y descripcion)
	 * 
	 * @param listaProvincia lista de provincias
	 * 
	 */
	public void setListaProvincia(Map<String, String> listaProvincia) {
		this.listaProvincia = listaProvincia;
	}

	/**
	 * Obtener la cadena datosFestivos
	 * 
	 * @return Devuelve el string datosFestivos
	 */
	public String getDatosFestivos() {
		return this.datosFestivos;
	}

	/**
	 * Establecer los valores de la cadena datosFestivos
	 * 
	 * @param datosFestivos string con los festivos con formato "#dia-mes"
	 * 
	 */
	public void setDatosFestivos(String datosFestivos) {
		this.datosFestivos = datosFestivos;
	}

	/**
	 * Obtiene el valor de festivosService.
	 * 
	 * @return El valor de festivosService.
	 */
	public IFestivosService getFestivosService() {
		return festivosService;
	}

	/**
	 * Establece el valor festivosService.
	 * 
	 * @param festivosService el valor de festivosService a establecer
	 */
	public void setFestivosService(IFestivosService festivosService) {
		this.festivosService = festivosService;
	}

	public HttpServletRequest getRequest() {
		return this.request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	/**
	 * Establece el request (petición web) que fue realizada.
	 * 
	 * @param request el request a establecer.
	 * 
	 */
	@Override
	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}

	/* *** Obtiene una instancia de TrAPIUI */
	private TrAPIUI getApiUI() {
		// The API object is fetched from festivosService on each call.
		return this.festivosService.getObtenerApiUI();
	}

}
