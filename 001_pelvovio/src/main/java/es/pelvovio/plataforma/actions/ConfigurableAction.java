package es.pelvovio.plataforma.actions;

import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Action base del que han de heredar todas las acciones del sistema que
 * necesiten realizar comunicación con la capa de negocio para configurar los
 * servicios con el usuario logado y permitir su identificación en la traza de
 * logs
 */
public class ConfigurableAction extends BaseAction implements
		ServletRequestAware, ApplicationContextAware {

	private static final long serialVersionUID = 8548076596271424386L;

	/**
	 * Transient, so the Spring context is not serialized with the action. It stays null after
	 * deserialization until it is set again.
	 */
	private transient ApplicationContext contexto;

	protected HttpServletRequest sr;

	public ConfigurableAction() {
	}

	/**
	 * Configura los servicios con la identificación del usuario logado y el id
	 * de la sesión
	 * 
	 * @param userWeb
	 * @param servicio
	 */
	@SuppressWarnings("unchecked")
	protected void configurarServicio(UsuarioWeb userWeb,
			IConfigurableService servicio) {

		// A null user leaves the service untouched. No system or user is set on it.
		if (userWeb != null) {
			servicio.setSistema(userWeb.getSistema());
			servicio.setUsuario(userWeb.getUsuario());
		}
	}

	/**
	 * Método que establece el servleRequest en al acción. Para poder utilizar
	 * este Action base la acción hija debe declarar como campos de la clase los
	 * servicios que sean susceptibles de ser configurados y establecer sus
	 * respectivos getters.
	 */
	@SuppressWarnings("unchecked")
	public void setServletRequest(HttpServletRequest sr) {
		this.sr = sr;
		// Only fields declared by the concrete action class are seen, not inherited ones.
		// Configurable services must be fields of that class itself.
		Field[] campos = this.getClass().getDeclaredFields();
		if (campos != null) {
			for (Field campo : campos) {
				// Only the interfaces the field type declares directly are checked. The match
				// fails if IConfigurableService is reached only further up the hierarchy.
				Class[] interfaces = campo.getType().getInterfaces();
				List list = Arrays.asList(interfaces);
				boolean contenido = list.contains(IConfigurableService.class);
				if (contenido) {
					try {
						String[] nombreBeans = contexto
								.getBeanNamesForType(campo.getType());
						if (nombreBeans != null) {
							// nombre is not used inside the loop, so the id is set once per bean
							// name matching the field type.
							for (String nombre : nombreBeans) {

								// Conseguimos un bean de la acción para obtener
								// la clase
								String[] nombreAccion = contexto
										.getBeanNamesForType(campo
												.getDeclaringClass());
								if (nombreAccion != null
										&& nombreAccion.length > 0) {
									// The getter is looked up on the class of the first bean
									// registered for the declaring class, then invoked on this
									// instance.
									Class accion = contexto.getBean(
											nombreAccion[0]).getClass();
									String nombreCampo = campo.getName();

									// Obtenemos la implementación del servicio
									// como un objeto de tipo servicio
									Method m = accion.getMethod("get"
											+ nombreCampo.substring(0, 1)
													.toUpperCase()
											+ nombreCampo.substring(1));
									Object objImpl = m.invoke(this, null);

									// Invocamos a su método
									// setIDServicio(String
									// sesion)
									Class servicio = objImpl.getClass();
									Class[] parametros = new Class[1];
									parametros[0] = String.class;
									m = servicio.getMethod("setIDServicio",
											parametros);
									// getSession() with no argument creates a session when none
									// exists. The fixed id is used only when there is no request.
									if (sr != null && sr.getSession() != null) {
										m.invoke(objImpl, sr.getSession()
												.getId());
									} else {
										m.invoke(objImpl, "sesionDefecto");
									}
								}
							}
						}

					} catch (IllegalArgumentException e) {
						// Reflection failures are only printed. Processing goes on and leaves that
						// service without an id.
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * setServletRequest reads this context, so it has to be set before the request is.
	 */
	public void setApplicationContext(ApplicationContext contexto)
			throws BeansException {
		this.contexto = contexto;
	}

}
