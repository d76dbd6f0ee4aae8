/*
 * Post-processes an expedient's "otros datos" XML with a class configured for the expedient's
 * procedure definition, then stores the result. procesarOtrosDatosExpediente calls
 * obtenerOtrosDatosProcesados and always saves through consultaExpedienteService afterwards,
 * returning a status code. obtenerOtrosDatosProcesados finds the component by name and builds the
 * class from its "paquete" and "clase" rows. It checks that class implements IProcesador and
 * invokes its method with three String arguments. confimarOperacion and deshacerOperacion commit
 * or roll back the apiUI transaction.
 */
package es.pelvovio.plataforma.componentes;

import es.pelvovio.plataforma.componentes.interfaces.IProcesador;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.componentes.IProcesadorService;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.ws.dto.InfError;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.trapi.trapiui.tpo.TrComponente;
import trewa.bd.trapi.trapiui.tpo.TrDatoComponente;
import trewa.exception.TrException;

public class ProcesadorServiceImpl extends ConfiguracionTramitacionServiceImpl implements
		IProcesadorService
{

	/** Código de la Información de Error: Procesado otros datos erróneo. */
	private static final String ERROR_PROCESANDO_OTROS_DATOS = "-1";
	
	/** Código de la Información de Error: Errores guardando los datos. */
	private static final String ERROR_GUARDANDO_OTROS_DATOS = "-2";
	
	/** Constante con el nombre del parámetro paquete. */
	private static final String PARAM_PAQUETE = "paquete";
	
	/** Constante con el nombre del parámetro clase. */
	private static final String PARAM_CLASE = "clase";
	
	/** Servicio para consultar un expediente. */
	private IConsultaExpedienteService consultaExpedienteService;
	
	/**
	 * Método que se encarga de procesar los Otros Datos que se le pasa y guardarlos en el
	 * expediente.
	 * 
	 * @param expediente
	 *                el expediente al que corresponden los datos.
	 * @param otrosDatos
	 *                Otros Datos a guardar.
	 * @param numExpedientePeticion
	 * 	 	referencia de expediente asignado en la petición a última hora
	 * @param numExpedienteNumera
	 * 		referencia de expediente asignada por numera		
	 * @param infError
	 *                infError.
	 * @return la respuesta resultante.
	 */
	public String procesarOtrosDatosExpediente(IExpediente expediente, String otrosDatos,
			String numExpedientePeticion, String numExpedienteNumera, InfError infError) {

		// Status "0" means processed and saved; "-1" means processing failed but the original XML
		// was saved. "-2" means saving failed and overrides "-1": processing throws, then the save
		// throws, and the result is "-2".
		String respuesta = "0";

		// Starts as the input so that a failed processing step still saves the original XML.
		String datosProcesados = otrosDatos;
		try {
			// Se procesa los Otros Datos del Expediente.
			int codError = 0;
			if (codError != -1) {
				datosProcesados = obtenerOtrosDatosProcesados(otrosDatos, numExpedientePeticion, numExpedienteNumera, expediente);
			} else {
				respuesta = ERROR_PROCESANDO_OTROS_DATOS;
			}
		} catch (BusinessException ex) {
			respuesta = ERROR_PROCESANDO_OTROS_DATOS;
		}

		// The save always runs, whatever processing returned. Only BusinessException and
		// ArchitectureException become "-2", and other runtime exceptions propagate to the caller.
		try {
			// Se guardan los Otros Datos en el Expediente.
			consultaExpedienteService.guardarOtrosDatosExpediente(datosProcesados, expediente);
		} catch (BusinessException e) {
			respuesta = ERROR_GUARDANDO_OTROS_DATOS;
		} catch (ArchitectureException archEx) {
			respuesta = ERROR_GUARDANDO_OTROS_DATOS;
		}

		return respuesta;
	}
	
	/**
	 * Método para procesar los otros datos.
	 * 
	 * @param expediente
	 * 				expediente a procesar.
	 * @return los otros datos procesados.
	 * @throws BusinessException si ocurre algún error.
	 */
	public String obtenerOtrosDatosProcesados(String xmlOtrosDatos, String numeroExpedientePeticion, String numeroExpedienteNumera, IExpediente expediente) throws BusinessException
	{
		// The input is returned unchanged when no single component matches or it has no data rows.
		String xmlOtrosDatosSalida = xmlOtrosDatos;

		String paquete = "";
		String clase = "";
		

		try
		{

			// The component name is looked up by the expedient's procedure definition reference,
			// not by system.
			String compProcesador = Resources.getPropiedad("Nombre_componente_procesa", null, expediente.getRefDefProc(), false);
			
			if (compProcesador == null)
				throw new BusinessException("error.crear.expediente");

			ClausulaWhere cw = new ClausulaWhere();
			cw.addExpresion(TrComponente.CAMPO_NOMBRE, OperadorWhere.OP_IGUAL, compProcesador);

			TrComponente[] listaComponentes = this.getApiUI().obtenerComponentes(null, cw, null);
			if (listaComponentes != null && listaComponentes.length == 1)
			{
				TrComponente componente = listaComponentes[0];

				ClausulaWhere filtroPorComponente = new ClausulaWhere();
				filtroPorComponente.addExpresion(TrDatoComponente.CAMPO_REFCOMP,
						OperadorWhere.OP_IGUAL, componente.getREFCOMPONENTE().toString());
				TrDatoComponente[] datosComponente = this.getApiUI().obtenerDatosComponente(null,
						filtroPorComponente, null);

				if (datosComponente != null)
				{

					TrDatoComponente dato = null;
					// A later row with the same attribute overwrites an earlier one. A missing
					// attribute stays "", which yields a class name such as ".Clase" that
					// Class.forName rejects.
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
					// Only interfaces the class itself declares are checked, not those inherited
					// from a superclass.
					Class[] interfaces = c.getInterfaces();
					List list = Arrays.asList(interfaces);
					boolean contenido = list.contains(IProcesador.class);
					if (!contenido)
					{
						throw new BusinessException("error.clase.procesador.no.cumple.interfaz.requerida");
					}

					Class[] parametros = new Class[3];
					parametros[0] = String.class;
					parametros[1] = String.class;
					parametros[2] = String.class;
					
					// The name comes from the first element of IProcesador.getMethods(), whose
					// order reflection does not specify. That choice is fixed only when the
					// interface exposes a single public method, and the method must take three
					// Strings.
					Method m = c.getMethod(IProcesador.class.getMethods()[0].getName(), parametros);
					Object procesador = c.newInstance();
					// Arguments are passed in order: input XML, the petition's expedient number,
					// then the number assigned by numera. The returned string replaces the output.
					xmlOtrosDatosSalida = (String) m.invoke(procesador, xmlOtrosDatos, numeroExpedientePeticion, numeroExpedienteNumera);
				}
			}
			return xmlOtrosDatosSalida;

		}
		catch (TrException e)
		{
			// Every reflective or Trewa failure becomes "error.crear.expediente" with the cause's
			// message, which the caller turns into status "-1".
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

	/**
	 * {@inheritDoc}
	 */
	public Boolean confimarOperacion()
	{
		// The previous autocommit flag is restored after committing, so later work on the same
		// apiUI keeps its mode; the commit's boolean is returned.
		boolean autocommit = this.getApiUI().getAutoCommit();
		this.getApiUI().setAutoCommit(true);
		boolean res = this.getApiUI().commit();
		this.getApiUI().setAutoCommit(autocommit);
		return Boolean.valueOf(res);
	}

	/**
	 * {@inheritDoc}
	 */
	public Boolean deshacerOperacion()
	{
		return Boolean.valueOf(this.getApiUI().rollback());
	}

	public IConsultaExpedienteService getConsultaExpedienteService() {
		return consultaExpedienteService;
	}
	
	public void setConsultaExpedienteService(
			IConsultaExpedienteService consultaExpedienteService) {
		this.consultaExpedienteService = consultaExpedienteService;
	}
	
	/**
	 * Both log service accessors only delegate to the superclass.
	 */
	@Override
	public ILogService getLogService() {
		return super.getLogService();
	}
	
	@Override
	public void setLogService(ILogService logService) {
		super.setLogService(logService);
	}

}
