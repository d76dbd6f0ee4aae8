/*
 * Holds a web user's session state: the user with its system, installation and profiles, the case
 * file and phase being worked on, the selections, work post and organisational unit data, and the
 * last access date. Display names are derived lazily from the IUsuario and cached. As an
 * HttpSessionBindingListener it gets valueUnbound when removed from the HTTP session. It then
 * looks up Spring services to release the current case file's reservation when this user holds it,
 * and stamps a logout date on the access record. jndiTrewa and idUsuarioAcceso must be set
 * beforehand for those steps to use them.
 */
package es.pelvovio.plataforma.web;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.modulos.AccesoPT;
import es.pelvovio.plataforma.service.IAplicacion;
import es.pelvovio.plataforma.service.acceso.IAccesoService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.reserva.IReservaService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

public final class UsuarioWeb implements HttpSessionBindingListener,
		Serializable {

	private static final long serialVersionUID = -2032279096178180899L;
	private String nombreUsuario;
	private String nombreLargo;
	private boolean esAdministrador;
	private IUsuario usuario;
	private IExpediente expediente;
	private List<IExpediente> expedientesEnFaseSeleccionados;
	private List<IExpediente> documentosEnBloqueSeleccionados;

	private IFaseActual faseActual;
	private ISistema sistema;

	private IInstalacion instalacion;
	private List<Perfil> listaPerfiles;

	private String configuracionMenu = null;

	private Set<IAplicacion> aplicaciones;

	/**
	 * Id of the AccesoPT record for this session; when non-null, valueUnbound sets its logout
	 * date.
	 */
	private Long idUsuarioAcceso;

	/**
	 * Free-text work post; its code is kept separately in codPuestoTrabajo.
	 */
	private String puestoTrabajo;

	private String codPuestoTrabajo;
	
	private String unidadOrganica;

	private String idUnidadOrganica;

	private List<String> puestosTrabajoPosibles;

	/**
	 * Shown through getFechaUltimoAccesoParseo.
	 */
	private Date fechaUltimoAcceso;

	/**
	 * Passed to the reservation and tramitacion services in valueUnbound; stays null unless
	 * setJndiTrewa is called.
	 */
	private String jndiTrewa;

	public UsuarioWeb(final IUsuario pUsuario,final ISistema pSistema,
			final List<Perfil> pListaPerfiles, final IInstalacion pInstalacion) {
		usuario = pUsuario;
		sistema = pSistema;
		listaPerfiles = pListaPerfiles;
		instalacion = pInstalacion;
		// Both constructors start with an empty set, so addAplicacion and removeAplicacion can be
		// used straight away.
		aplicaciones = new HashSet<IAplicacion>();
	}

	/**
	 * Leaves instalacion null; it can be filled later with setInstalacion.
	 */
	public UsuarioWeb(final IUsuario pUsuario,
			final ISistema pSistema, final List<Perfil> pListaPerfiles) {
		usuario = pUsuario;
		sistema = pSistema;
		listaPerfiles = pListaPerfiles;
		aplicaciones = new HashSet<IAplicacion>();
	}

	public IUsuario getUsuario() {
		return usuario;
	}

	public String getNombreUsuario() {
		// Computed once from the user's code and cached; later calls return the cached value.
		if (nombreUsuario == null) {
			nombreUsuario = usuario.getCodUsuario();
		}
		return nombreUsuario;
	}

	public String getNombreLargo() {
		if (nombreLargo == null) {
			// Joins surname1, " " + surname2 and ", " + name, each part empty when null. With
			// apellido1 "A", apellido2 "B" and nombre "C" this gives "A B, C"; with apellido2 null
			// it gives "A, C". The result is cached after the first call.
			nombreLargo = calculaPrimerApellido() + calculaSegundoApellido()
					+ calculaNombre();
		}
		return nombreLargo;
	}

	private String calculaNombre() {
		return usuario.getNombre() != null ? ", " + usuario.getNombre() : "";
	}

	private String calculaSegundoApellido() {
		return usuario.getApellido2() != null ? " " + usuario.getApellido2()
				: "";
	}

	private String calculaPrimerApellido() {
		return usuario.getApellido1() != null ? usuario.getApellido1() : "";
	}

	public IExpediente getExpediente() {
		return expediente;
	}

	public void setExpediente(final IExpediente pExpediente) {
		expediente = pExpediente;
	}

	public IFaseActual getFaseActual() {
		return faseActual;
	}

	public void setFaseActual(final IFaseActual pFaseActual) {
		faseActual = pFaseActual;
	}

	public ISistema getSistema() {
		return sistema;
	}

	public void setSistema(final ISistema pSistema) {
		sistema = pSistema;
	}

	public List<Perfil> getListaPerfiles() {
		return listaPerfiles;
	}

	public void setListaPerfiles(final List<Perfil> pListaPerfiles) {
		listaPerfiles = pListaPerfiles;
	}

	/**
	 * Nothing is done on binding; all work happens on unbinding.
	 */
	public void valueBound(final HttpSessionBindingEvent evento) {
	}

	/*
	 * Al salir el usuario de la sesion se libera la reserva del expediente
	 * y se registra la fecha de logout del acceso.
	 */
	public void valueUnbound(final HttpSessionBindingEvent evento) {

		// Services are fetched by bean name from the Spring web context found through
		// ContextLoader, before the event is checked.
		WebApplicationContext wac = ContextLoader
				.getCurrentWebApplicationContext();

		IReservaService reserva = (IReservaService)wac
				.getBean("reservaService");

		ITramitacionService tramitacion = (ITramitacionService) wac
				.getBean("tramitacionService");

		IAccesoService accesoService = (IAccesoService) wac.getBean("accesoService");

		String nombreUsuarioBloqueo = null;

		if (evento != null) {

			// The unbound value supplies the user name, case file and user for the release step,
			// while the null checks below read this instance's own fields.
			UsuarioWeb usu = (UsuarioWeb) evento.getValue();
			if (usu != null) {


				try {

					// Reservation handling is skipped unless both a case file and a phase are set.
					if (expediente != null && faseActual != null) {

						// Name of the user holding the reservation of this case file in this
						// phase.
						nombreUsuarioBloqueo =
							reserva.obtenerUsuarioReserva(expediente,
									faseActual,jndiTrewa);

						// The reservation is removed only when it is held by this user.
						// It is first removed through tramitacion and then annulled in reserva,
						// both with jndiTrewa.
						if (!nombreUsuarioBloqueo.equals("")
								&& nombreUsuarioBloqueo.equals(usu.getNombreUsuario())) {

							tramitacion.setJndiTrewa(jndiTrewa);
							tramitacion.eliminarReservaExpediente(usu
									.getExpediente(), null, usu.getUsuario());

							reserva.anularReserva(usu.getExpediente(), jndiTrewa);
						}
					}

					// The logout date is recorded even when no reservation was released; this runs
					// only if an access id was stored.
					if (usu.getIdUsuarioAcceso() != null){
						AccesoPT acceso = accesoService.obtenerAccesoPorId(usu.getIdUsuarioAcceso());
						acceso.setFechaLogout(new Date());
						accesoService.actualizarAcceso(acceso);
					}


				} catch (BusinessException e) {

					// Business and architecture errors are printed and swallowed, so unbinding
					// does not propagate them; an error in the reservation step skips the logout
					// update.
					e.printStackTrace();
				} catch (ArchitectureException e) {

					e.printStackTrace();
				}



			}
		}
	}

	public IInstalacion getInstalacion() {
		return instalacion;
	}

	public void setInstalacion(final IInstalacion pInstalacion) {
		instalacion = pInstalacion;
	}

	public Set<IAplicacion> getAplicaciones() {
		return aplicaciones;
	}

	public void setAplicaciones(final Set<IAplicacion> pAplicaciones) {
		aplicaciones = pAplicaciones;
	}

	public void addAplicacion(final IAplicacion pAplicacion){
		// Operates on whichever set was last given to setAplicaciones.
		aplicaciones.add(pAplicacion);
	}

	public void removeAplicacion(final IAplicacion pAplicacion){
		aplicaciones.remove(pAplicacion);
	}

	public List<IExpediente> getExpedientesEnFaseSeleccionados() {
		return expedientesEnFaseSeleccionados;
	}

	public void setExpedientesEnFaseSeleccionados(
			final List<IExpediente> pExpedientesEnFaseSeleccionados) {
		this.expedientesEnFaseSeleccionados =
			pExpedientesEnFaseSeleccionados;
	}

	public List<IExpediente> getDocumentosEnBloqueSeleccionados() {
		return documentosEnBloqueSeleccionados;
	}

	public void setDocumentosEnBloqueSeleccionados(
			final List<IExpediente> pDocumentosEnBloqueSeleccionados) {
		this.documentosEnBloqueSeleccionados = pDocumentosEnBloqueSeleccionados;
	}

	public String getConfiguracionMenu() {
		return configuracionMenu;
	}

	public void setConfiguracionMenu(final String pConfiguracionMenu) {
		this.configuracionMenu = pConfiguracionMenu;
	}

	public Long getIdUsuarioAcceso() {
		return idUsuarioAcceso;
	}

	public void setIdUsuarioAcceso(final Long pIdUsuarioAcceso) {
		this.idUsuarioAcceso = pIdUsuarioAcceso;
	}

	public String getPuestoTrabajo() {
		return puestoTrabajo;
	}

	public void setPuestoTrabajo(final String pPuestoTrabajo) {
		this.puestoTrabajo = pPuestoTrabajo;
	}

	public String getUnidadOrganica() {
		return unidadOrganica;
	}

	public void setUnidadOrganica(final String pUnidadOrganica) {
		this.unidadOrganica = pUnidadOrganica;
	}

	public List<String> getPuestosTrabajoPosibles() {
		return puestosTrabajoPosibles;
	}

	public void setPuestosTrabajoPosibles(
			final List<String> pPuestosTrabajoPosibles) {
		this.puestosTrabajoPosibles = pPuestosTrabajoPosibles;
	}

	public Date getFechaUltimoAcceso() {
		return fechaUltimoAcceso;
	}

	/**
	 * Formats the last access date as day, full Spanish month name, year, hour and minute, so day
	 * 5 at 09:07 gives "05 <month> <year>, 09:07"; returns an empty string when no date is set.
	 */
	public String getFechaUltimoAccesoParseo() {
		String result;
		if (getFechaUltimoAcceso() != null) {

			Date date = getFechaUltimoAcceso();
			// A new formatter is built on each call, so no SimpleDateFormat instance is shared
			// between threads.
			SimpleDateFormat formateador = new SimpleDateFormat(
			"dd MMMMMMMMMM yyyy, HH:mm", new Locale("ES"));
			result =  formateador.format(date);

		} else {

			result = "";
		}

		return result;
	}

	public void setFechaUltimoAcceso(final Date pFechaUltimoAcceso) {
		this.fechaUltimoAcceso = pFechaUltimoAcceso;
	}

	public String getIdUnidadOrganica() {
		return idUnidadOrganica;
	}

	public void setIdUnidadOrganica(final String pIdUnidadOrganica) {
		this.idUnidadOrganica = pIdUnidadOrganica;
	}

	public String getCodPuestoTrabajo() {
		return codPuestoTrabajo;
	}

	public void setCodPuestoTrabajo(final String pCodPuestoTrabajo) {
		this.codPuestoTrabajo = pCodPuestoTrabajo;
	}

	public String getJndiTrewa() {
		return jndiTrewa;
	}

	public void setJndiTrewa(String jndiTrewa) {
		// valueUnbound passes this value to the reservation lookup, to tramitacion and to
		// anularReserva.
		this.jndiTrewa = jndiTrewa;
	}

}
