package es.pelvovio.ptwanda.core.service.impl;

import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.ptwanda.core.service.IPTSupportService;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import trewa.bd.sql.ClausulaOrderBy;
import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrDefProcedimiento;
import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.exception.TrException;

/**
 * Clase que simplifica la comunicación con la aplicación y permite que por
 * encima  no sepan donde almacenamos los datos del expediente
 * Esta clase permite extraer y guardar datos del expediente actual (sea cual sea su clase).
 * 
 *
 */
public class PTSupportServiceImpl 
	extends ConfiguracionTramitacionServiceImpl
	implements IPTSupportService {

	private static final long serialVersionUID = 3416634551733609191L;
	
	/**
	 * Built once when the class loads and shared by every instance. Being static, it is not
	 * serialized. If any listed file fails to load, class initialization fails. The classpath*
	 * entry merges every applicationContext.xml found on the classpath.
	 */
	public static ApplicationContext context = new ClassPathXmlApplicationContext(
			new String[] { 
					"classpath:applicationContext-actions-escritorio.xml",
					"classpath:applicationContext-actions-administracion.xml",
					"classpath:applicationContext-clienteWS.xml",
					"classpath:applicationContext-componentes.xml",
					"classpath:applicationContext-hibernateConfiguracion.xml",
					"classpath:applicationContext-hibernateDatos.xml",
					"classpath:applicationContext-security.xml",
					"classpath:applicationContext-serviciosBasicos.xml",
					"classpath:applicationContext-serviciosGestionModulos.xml",
					"classpath:applicationContext-serviciosLogin.xml",
					"classpath:applicationContext-serviciosModulos.xml",
					"classpath:applicationContext-serviciosPersistencia.xml",
					"classpath:applicationContext-serviciosTramitacionGenericos.xml",
					"classpath*:/applicationContext.xml" 
			});

	/**
	 * Set by setOtrosDatos and used by the insert, read and update methods. Those calls act on the
	 * data loaded by the last setOtrosDatos, whatever idExpediente they receive.
	 */
	private Object otrosDatos;
	private Class clase;

	/**
	 * Método que devuelve el objetoApplicationContext de Spring
	 */
	
	public ApplicationContext getContexto(){
		return context;
	}
	
	/**
	 * Método que recoge los datos necesarios para comenzar a trabajar con otros datos
	 * @param idExpediente id del expediente con el que se trabaja
	 * @param nombreObjeto nombre de la clase (con el paquete incluido) que tiene almacenados los datos.
	 * Los cuáles el sistema cargará para trabajar con ellos. 
	 * (Uso: "es.pelvovio.ptwanda.dominio.datoselev.OtrosDatosExp");
	 */
	public void setOtrosDatos(String idExpediente, String nombreObjeto) {
		String xml;
		try {
			//Introducir Otros Datos
			xml = this.getApiUI().obtenerOtrosDatos(new TpoPK(idExpediente),"E");
			// The named class must declare a constructor that takes the XML string. Failures are
			// only printed and leave no data loaded.
			clase = Class.forName(nombreObjeto);
			Constructor constructor = clase.getDeclaredConstructor(String.class);
			otrosDatos = constructor.newInstance(xml);
		} catch (Exception e) {
			otrosDatos = null;
			clase = null;
			e.printStackTrace();
		}
	}
	
	/**
	 * Método que sirve para insertar un dato en otros datos.
	 * @param nombre nombre del atributo a setear.
	 * @param valor valor del atributo a setear (en caso de que no sea como el atributo es un objeto en vez de una String ver el otro método)
	 * @param idExpediente id del expediente con el que se trabaja
	 * @return true si e logra guardar el dato y false en caso contrario.
	 */public boolean insertarDato(String nombre, String valor, String idExpediente){

		Method metodo;
		String nombreCompletoMetodo;

		try {
			// Builds the setter name from the attribute, so "fechaAlta" gives "setFechaAlta". An
			// empty or null nombre throws here, and the method returns false.
			nombreCompletoMetodo = "set" + nombre.substring(0, 1).toUpperCase()
					+ nombre.substring(1, nombre.length());
			// Needs a public setter with one String parameter.
			metodo = this.clase
					.getMethod(nombreCompletoMetodo, new Class[] { String.class });
			metodo.invoke(otrosDatos, new Object[] { valor });
			return true;
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} 
	}
	 
	/**
	 * Método que sirve para insertar un dato en otros datos.
	 * @param nombre nombre del atributo a setear.
	 * @param valor valor del atributo a setear (en caso de que no sea como el atributo es una StrinG en vez de un objeto ver el otro método)
	 * @param idExpediente id del expediente con el que se trabaja
	 * @return true si e logra guardar el dato y false en caso contrario.
	 */public boolean insertarDato(String nombre, Object valor, String idExpediente) {

		Method metodo;
		String nombreCompletoMetodo;
		// A null value becomes "", so it can only match a setter that takes a String.
		if (valor == null) {
			valor = "";
		}
		try {
			nombreCompletoMetodo = "set" + nombre.substring(0, 1).toUpperCase()
					+ nombre.substring(1, nombre.length());
			// getMethod matches the exact runtime class of valor. An ArrayList value does not find
			// a setter declared with a List parameter, and false is returned.
			metodo = this.clase.getMethod(nombreCompletoMetodo, new Class[] { valor.getClass() });
			metodo.invoke(otrosDatos, new Object[] { valor });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} 
	}

	/**
	 * Método que recoge un dato de otros datos.
	 * @param nombre nombre del atributo a recoger.
	 * @param idExpediente id del expediente con el que se trabaja
	 * @return Devuelve la String con el valor state en otros datos con el nombre pasado.
	 */public String recogerDato(String nombre, String idExpediente){

		Method metodo;
		String nombreCompletoMetodo;

		try {
			// "fechaAlta" gives "getFechaAlta". Any failure, including a getter that returns null,
			// yields "" with nothing logged.
			nombreCompletoMetodo = "get" + nombre.substring(0, 1).toUpperCase()
					+ nombre.substring(1, nombre.length());
			metodo = this.clase.getMethod(nombreCompletoMetodo, new Class[] {});
			return metodo.invoke(otrosDatos, new Object[] {})
					.toString();
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Método que recoge un dato tipo lista (List) de otros datos.
	 * @param nombre nombre del atributo a recoger.
	 * @param idExpediente id del expediente con el que se trabaja
	 * @return Devuelve la List con el valor state en otros datos con el nombre pasado.
	 */public List recogerDatoLista(String nombre, String idExpediente){

		Method metodo;
		String nombreCompletoMetodo;

		try {
			nombreCompletoMetodo = "get" + nombre.substring(0, 1).toUpperCase()
					+ nombre.substring(1, nombre.length());
			metodo = this.clase.getMethod(nombreCompletoMetodo, new Class[] {});
			// Returns null on any failure, including a getter whose result is not a List.
			return (List)metodo.invoke(otrosDatos, new Object[] {});
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Método que guarda otros datos con los cambios introducidos por los métodos insertarDato.
	 * @param idExpediente id del expediente con el que se trabaja
	 * @return Devuelve true si se logra guardar y false cuando ocurre algún error.
	 */public boolean actualizarOtrosDatos(String idExpediente) {
		boolean actualizacionCorrecta = false;
		try {
			// The stored text is whatever toString of the loaded data class returns. otrosDatos
			// must already be loaded by setOtrosDatos, because only TrException is caught.
			this.getApiUI().actualizarOtrosDatos(new TpoPK(idExpediente), "E",
					otrosDatos.toString());
			actualizacionCorrecta = true;
		} catch (TrException e) {
			e.printStackTrace();
		}
		return actualizacionCorrecta;
	}
	
	/**
	 * Método que guarda otros datos con los cambios introducidos por los métodos insertarDato.
	 * @param idExpediente id del expediente con el que se trabaja
	 * @param otrosDatos String de otrosDatos
	 * @return Devuelve true si se logra guardar y false cuando ocurre algún error.
	 */public boolean actualizarOtrosDatos(String idExpediente, String otrosDatos) {
		boolean actualizacionCorrecta = false;
		try {
			// Stores the given text as it is, without using the loaded object.
			this.getApiUI().actualizarOtrosDatos(new TpoPK(idExpediente), "E",
					otrosDatos.toString());
			actualizacionCorrecta = true;
		} catch (TrException e) {
			e.printStackTrace();
		}
		return actualizacionCorrecta;
	}
	
	/**
	 * Obtiene las observaciones del expediente que se pasa
	 * @param idExpediente Id del expediente
	 * @return Observaciones del expediente.
	 */public String obtenerObservaciones(String idExpediente){
		try {
			// Only the first returned record is read. A null result or any exception gives "".
			TrExpediente[] expedienteActual = this.getApiUI().obtenerExpedientes(new TpoPK(idExpediente), null, null);
			if(expedienteActual == null){
				return "";
			}
			else{
				return expedienteActual[0].getOBSERVACIONES();
			}
		} catch (Exception e) {
			return "";
		} 
		
	}
	
	/**
	 * Actualiza las observaciones del expediente
	 * @param idExpediente Id del expediente
	 * @param nuevasObservaciones Nuevas observaciones
	 * @return true si se hay podido guardar las observaciones
	 */ public boolean actualizarObservaciones(String idExpediente, String nuevasObservaciones){
		try {
			// Sends back the number, title and organism of the first record, so only the
			// observations change. Any exception returns false.
			TrExpediente[] expedienteActual = this.getApiUI().obtenerExpedientes(new TpoPK(idExpediente), null, null);
			if(expedienteActual == null){
				return false;
			}
			else{
				this.getApiUI().modificarDatosExpediente(
						new TpoPK(idExpediente), 
						expedienteActual[0].getNUMEXP(), 
						expedienteActual[0].getTITULOEXP(), 
						nuevasObservaciones,
						expedienteActual[0].getORGANISMO().getREFORGANISMO(), 
						null, 
						null);
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Método que devuelve la abreviatura de un procedimiento.
	 */public String obtenerAbreviatura(String idProc) {
	String resultado = "";
		ClausulaWhere cw = new ClausulaWhere();
		cw.addExpresion(TrDefProcedimiento.CAMPO_REFDEFPROC, OperadorWhere.OP_IGUAL, idProc);
		try {
			TrDefProcedimiento[] trDefProc = this.getApiUI().obtenerDefProcedimientosDefinidos(null, cw, null);
			// The result is "" unless exactly one definition matches idProc. A TrException also
			// leaves "".
			if(trDefProc.length == 1 && trDefProc[0] != null){
				resultado = trDefProc[0].getABREVIATURA();
			}else{
				resultado = "";
			}	
		} catch (TrException e) {
			e.printStackTrace();
		}
		return resultado;
	}

	/**
	 * Método que devuelve a qué unidad orgánica corresponde de un procedimiento.
	 */
	public String obtenerUnidadOrganica(String idProc) {
		// "1" is returned when not exactly one definition matches or when the query throws
		// TrException.
		String unidad = "1";
		ClausulaWhere cw = new ClausulaWhere();
		ClausulaOrderBy co = new ClausulaOrderBy();

		cw.addExpresion(TrDefProcedimiento.CAMPO_REFDEFPROC,
				OperadorWhere.OP_IGUAL, idProc);
		try {
			TrDefProcedimiento[] trDefProc = this.getApiUI()
					.obtenerDefProcedimientosDefinidos(null, cw, co);
			if (trDefProc != null && trDefProc.length == 1) {
				// Reads the definition's ORGANISMO, while obtenerUnidadOrganicaEnvia reads
				// ORGTRAMITA.
				unidad = trDefProc[0].getORGANISMO().getREFORGANISMO()
						.toString();
			}
			return unidad;
		} catch (TrException e) {
			e.printStackTrace();
			return unidad;
		}
	}

	/**
	 * Método que devuelve a qué unidad orgánica envía el procedimiento pasado por parámetro
	 */
	public String obtenerUnidadOrganicaEnvia(String idProc) {
		String unidad = "1";
		ClausulaWhere cw = new ClausulaWhere();
		ClausulaOrderBy co = new ClausulaOrderBy();

		cw.addExpresion(TrDefProcedimiento.CAMPO_REFDEFPROC,
				OperadorWhere.OP_IGUAL, idProc);
		try {
			TrDefProcedimiento[] trDefProc = this.getApiUI()
					.obtenerDefProcedimientosDefinidos(null, cw, co);
			if (trDefProc != null && trDefProc.length == 1) {
				unidad = trDefProc[0].getORGTRAMITA().getREFORGANISMO()
						.toString();
			}
			return unidad;
		} catch (TrException e) {
			e.printStackTrace();
			return unidad;
		}
	}

}
