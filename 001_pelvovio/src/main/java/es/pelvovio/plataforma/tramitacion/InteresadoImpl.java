/*
 * Adapts an interested party, given as a TrInteresado or as loose fields, to IInteresado by
 * inheriting from InteresadoPortletImpl. It changes only how contact data is obtained.
 * getDatosInteresado fetches the data lazily through the gestionInteresadosService bean of the
 * current Spring web application context. It stores the data with setDatosInteresado and then
 * reads it back from the parent.
 */
package es.pelvovio.plataforma.tramitacion;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.interesados.IDatosInteresado;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IInteresado;

import java.sql.Timestamp;

import org.springframework.web.context.ContextLoader;

import trewa.bd.trapi.trapiui.tpo.TrInteresado;
import trewa.exception.TrException;

/**
 * IInteresado view of a TrInteresado. The members are those of InteresadoPortletImpl, which this
 * class reuses; the constructors hand straight on to it.
 */
public class InteresadoImpl extends InteresadoPortletImpl implements IInteresado
{

	public InteresadoImpl(final String nombre, final String apellido1,
			final String apellido2, final String numeroIdentificacion)
	{
		super(nombre, apellido1, apellido2, numeroIdentificacion);
	}

	public InteresadoImpl(final String apellido1, final String apellido2,
			final Timestamp fechaBaja, final String identificador, final String nombre,
			final String sexo, final String tipoIdentificador, final String referenciaInteresado)
	{
		super(apellido1, apellido2, fechaBaja, identificador, nombre, sexo, tipoIdentificador,
				referenciaInteresado);
	}

	/**
	 * Adds a fecha de nacimiento to the eight-argument form.
	 */
	public InteresadoImpl(final String apellido1, final String apellido2,
			final Timestamp fechaBaja, final String identificador, final String nombre,
			final String sexo, final String tipoIdentificador, final String referenciaInteresado,
			final Timestamp fechaNacimiento)
	{
		super(apellido1, apellido2, fechaBaja, identificador, nombre, sexo, tipoIdentificador,
				referenciaInteresado, fechaNacimiento);
	}

	/**
	 * Adds company data to the previous form: its identifier, identifier type and razón social.
	 */
	public InteresadoImpl(final String apellido1, final String apellido2,
			final Timestamp fechaBaja, final String identificador, final String nombre,
			final String sexo, final String tipoIdentificador, final String referenciaInteresado,
			final Timestamp fechaNacimiento, final String identificadorEmp,
			final String tipoIdentificadorEmp, final String razonSocial)
	{
		super(apellido1, apellido2, fechaBaja, identificador, nombre, sexo, tipoIdentificador,
				referenciaInteresado, fechaNacimiento, identificadorEmp, tipoIdentificadorEmp,
				razonSocial);
	}

	public InteresadoImpl(final TrInteresado interesado)
	{
		super(interesado);
	}

	/**
	 * Sin datos indicados, los del contacto por defecto del interesado en el tramitador (el servicio de
	 * interesados de la aplicacion los consulta por su referencia).
	 */
	@Override
	public IDatosInteresado getDatosInteresado()
	{
		// The fetch runs only when no data is set and a reference exists. Data already set is
		// returned as is, and without a reference the method returns whatever the parent holds.
		if (super.getDatosInteresado() == null && getReferencia() != null) {
			try {
				// The bean is looked up by name on each fetch through ContextLoader, so this only
				// works inside the Spring web application that ContextLoader tracks.
				setDatosInteresado(((IGestionInteresadosService) ContextLoader.getCurrentWebApplicationContext()
						.getBean("gestionInteresadosService")).obtenerDatosContactoInteresado(getReferencia()));
			} catch (BusinessException e) {
				// Both checked failures are wrapped in IllegalStateException because this getter
				// declares no checked exception.
				throw new IllegalStateException("No se pudieron obtener los datos de contacto del interesado", e);
			} catch (TrException e) {
				throw new IllegalStateException("No se pudieron obtener los datos de contacto del interesado", e);
			}
		}
		// Returns through super, so callers get what the parent stores after the fetch.
		return super.getDatosInteresado();
	}
}
