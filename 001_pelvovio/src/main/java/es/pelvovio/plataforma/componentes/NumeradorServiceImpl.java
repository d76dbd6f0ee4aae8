/*
 * Produces expedient numbers by loading a numbering class named in configuration and invoking it
 * by reflection. llamadaNumera reads the component name configured for the session user's system
 * and requires exactly one TrComponente with that name. It builds the class name from that
 * component's "paquete" and "clase" data rows, checks the class implements INumerador, and calls
 * the requested method with the id. existeComponenteNumerador only checks that the component is
 * configured and found. confimarOperacion and deshacerOperacion commit or roll back the apiUI
 * transaction, and every method here needs an xwork ActionContext with a session.
 */
package es.pelvovio.plataforma.componentes;

import com.opensymphony.xwork2.ActionContext;

import es.pelvovio.plataforma.componentes.interfaces.INumerador;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.service.componentes.INumeradorService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.trapi.trapiui.tpo.TrComponente;
import trewa.bd.trapi.trapiui.tpo.TrDatoComponente;
import trewa.exception.TrException;

public class NumeradorServiceImpl extends ConfiguracionTramitacionServiceImpl implements
		INumeradorService
{

	/** Constante para el paquete. */
	private static final String PARAM_PAQUETE = "paquete";
	/** Constante para la clase. */
	private static final String PARAM_CLASE = "clase";

	public String llamadaNumera(String metodoEjecutar, String id) throws BusinessException
	{
		String numeroExpediente = "";
		String paquete = "";
		String clase = "";

		// The session must hold a UsuarioWeb under "usuario_en_sesion"; its system's Trewa id
		// selects the property.
		Map session = ActionContext.getContext().getSession();
		UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion");

		try
		{

			String compNumerador = Resources.getPropiedad("Nombre_componente_numera", 
					user.getSistema().getIdTrewa(), id, false);
			
			// A missing property stops the numbering with the "error.crear.expediente" key.
			if (compNumerador == null)
				throw new BusinessException("error.crear.expediente");

			ClausulaWhere cw = new ClausulaWhere();
			cw.addExpresion(TrComponente.CAMPO_NOMBRE, OperadorWhere.OP_IGUAL, compNumerador);

			TrComponente[] listaComponentes = this.getApiUI().obtenerComponentes(null, cw, null);
			// With zero or several matching components, or no data rows, the method returns ""
			// without an error.
			if (listaComponentes != null && listaComponentes.length == 1)
			{
				TrComponente numera = listaComponentes[0];

				ClausulaWhere filtroPorComponente = new ClausulaWhere();
				filtroPorComponente.addExpresion(TrDatoComponente.CAMPO_REFCOMP,
						OperadorWhere.OP_IGUAL, numera.getREFCOMPONENTE().toString());
				TrDatoComponente[] datosComponente = this.getApiUI().obtenerDatosComponente(null,
						filtroPorComponente, null);

				if (datosComponente != null)
				{

					TrDatoComponente dato = null;
					// A later row with the same attribute overwrites an earlier one. A missing
					// attribute stays "", so paquete "es.x" and clase "Numera" give "es.x.Numera",
					// but a missing paquete gives ".Numera". That name fails in Class.forName.
					for (int i = 0; i < datosComponente.length; i++)
					{
						dato = datosComponente[i];
						if (PARAM_PAQUETE.equals(dato.getATRIBUTO()))
						{
							paquete = dato.getVALOR();
						}
						else if (PARAM_CLASE.equals(dato.getATRIBUTO()))
						{
							clase = dato.getVALOR();
						}
					}

					StringBuilder claseCompleta = new StringBuilder(paquete);
					claseCompleta.append(".");
					claseCompleta.append(clase);
					
					Class c = Class.forName(claseCompleta.toString());
					// getInterfaces lists only interfaces the class itself declares, so a subclass
					// of an INumerador implementation that does not redeclare it is rejected.
					Class[] interfaces = c.getInterfaces();
					List list = Arrays.asList(interfaces);
					boolean contenido = list.contains(INumerador.class);
					if (!contenido)
					{
						throw new BusinessException("error.clase.numerador.no.cumple.interfaz.requerida");
					}

					Class[] parametros = new Class[1];
					parametros[0] = String.class;
					// The named method must be public and take exactly one String. Its result is
					// cast to String, and a different return type throws an uncaught
					// ClassCastException.
					Method m = c.getMethod(metodoEjecutar, parametros);
					// A new instance is created on every call, which needs an accessible
					// no-argument constructor.
					Object numerador = c.newInstance();
					numeroExpediente = (String) m.invoke(numerador, id);
				}
			}
			return numeroExpediente;

		}
		catch (TrException e)
		{
			// Every reflective or Trewa failure collapses into "error.crear.expediente" with the
			// cause's message as detail.
			throw new BusinessException("error.crear.expediente", e.getMessage());
		}
		catch (ClassNotFoundException e)
		{
			throw new BusinessException("error.crear.expediente", e.getMessage());
		}
		catch (SecurityException e)
		{
			throw new BusinessException("error.crear.expediente", e.getMessage());
		}
		catch (NoSuchMethodException e)
		{
			throw new BusinessException("error.crear.expediente", e.getMessage());
		}
		catch (InstantiationException e)
		{
			throw new BusinessException("error.crear.expediente", e.getMessage());
		}
		catch (IllegalAccessException e)
		{
			throw new BusinessException("error.crear.expediente", e.getMessage());
		}
		catch (IllegalArgumentException e)
		{
			throw new BusinessException("error.crear.expediente", e.getMessage());
		}
		catch (InvocationTargetException e)
		{
			throw new BusinessException("error.crear.expediente", e.getMessage());
		}
	}

	public boolean existeComponenteNumerador() 
	{
		boolean existe = false;

		Map session = ActionContext.getContext().getSession();
		ISistema sist = (ISistema) session.get("definicionSistema");

		// Unlike llamadaNumera, the system id here comes from the "definicionSistema" session
		// entry.
		String compNumerador = Resources.getPropiedad("Nombre_componente_numera", 
				sist.getId().toString(), null, true);
		
		// Only this exact marker text is treated as not configured; any other returned value is
		// used as the component name.
		if (compNumerador.equals("VALOR_NO_ENCONTRADO: NOMBRE_COMPONENTE_NUMERA"))
		{
			return existe;
		}
		ClausulaWhere cw = new ClausulaWhere();
		cw.addExpresion(TrComponente.CAMPO_NOMBRE, OperadorWhere.OP_IGUAL, compNumerador);

		TrComponente[] listaComponentes;
		try
		{
			listaComponentes = this.getApiUI().obtenerComponentes(null, cw, null);
			if (listaComponentes != null && listaComponentes.length == 1)
			{
				existe = true;
			}
		}
		catch (TrException e)
		{

			// A Trewa failure is only printed and reported as false.
			e.printStackTrace();
		}
		return existe;
	}

	public Boolean confimarOperacion()
	{
		// The current autocommit flag is read first and restored after the commit, so later work
		// on the same apiUI keeps its mode; the commit's boolean is returned.
		boolean autocommit = this.getApiUI().getAutoCommit();
		this.getApiUI().setAutoCommit(true);
		boolean res = this.getApiUI().commit();
		this.getApiUI().setAutoCommit(autocommit);
		return Boolean.valueOf(res);
	}
	
	public Boolean deshacerOperacion() 
	{
		return Boolean.valueOf(this.getApiUI().rollback());
	}
}
