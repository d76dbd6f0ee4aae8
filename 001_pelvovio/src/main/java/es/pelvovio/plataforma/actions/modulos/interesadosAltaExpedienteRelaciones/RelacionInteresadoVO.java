/*
 * Wraps one party relation row and its limit row for display, turning their references, names,
 * dates and linked records into strings. Most getters read only the two wrapped objects. Three
 * values are looked up on each call through beans fetched by name from the current Spring web
 * application context: the initiating party's name, the procedure description and the file number.
 * Those getters only work inside a running web application. Optional dates and failed lookups come
 * back as empty strings rather than null.
 */
package es.pelvovio.plataforma.actions.modulos.interesadosAltaExpedienteRelaciones;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IGestionRelacionInteresadoService;
import es.pelvovio.plataforma.service.interesados.IInteresado;
import es.pelvovio.plataforma.service.procedimientos.IGestionProcedimientoService;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;

import java.io.Serializable;
import java.text.SimpleDateFormat;

import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

import trewa.bd.trapi.trapiui.tpo.TrInteresado;
import trewa.bd.trapi.trapiui.tpo.TrLimiteRelacion;
import trewa.bd.trapi.trapiui.tpo.TrRelacionInteresado;

public class RelacionInteresadoVO implements Serializable{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Supplies the party, the initiating party reference, the procedure reference and every date
	 * shown.
	 */
	private TrRelacionInteresado relacionInteresado;
	
	//Datos necesarios de la tabla TR_LIMITERELA
	
	private TrLimiteRelacion limiteRelacion;
	
	public RelacionInteresadoVO(TrRelacionInteresado relacionInteresado, TrLimiteRelacion limiteRelacion) {
		this.relacionInteresado = relacionInteresado;
		this.limiteRelacion = limiteRelacion;
	}

	/**
	 * Reads the reference of the party attached to the relation; getNombreInteresadoFin formats
	 * that same party's name.
	 */
	public String getRefInteresado() {
		return this.relacionInteresado.getINTERESADO().getREFINTERESADO().toString();
	}
	
	/**
	 * Resolves the initiating party by its reference through the service and takes the first
	 * element of the returned list. A BusinessException is printed and leaves the name as the
	 * empty string.
	 */
	public String getNombreInteresadoIni() {
		
		String nombre = "";
		//El servicio se obtiene del contexto web
		WebApplicationContext wac = ContextLoader.getCurrentWebApplicationContext(); 
		IGestionInteresadosService gestionInteresadosService = (IGestionInteresadosService) wac.getBean("gestionInteresadosService");
		
		String refInteresadoIni = this.relacionInteresado.getREFINTERESADOINI().toString();
	
		try {
			IInteresado interesado = gestionInteresadosService.obtenerInteresados(refInteresadoIni).get(0);
			// A surname that is null is left out, for example "Ana" rather than "Ana null null".
			nombre =   interesado.getNombre() + (interesado.getApellido1() == null ? "" : " " + interesado.getApellido1()) + (interesado.getApellido2() == null ? "" : " " + interesado.getApellido2());
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		
		return nombre;
	}

	/**
	 * Returns the same value as getRefLimiteRelacion.
	 */
	public String getIdLimiteRelacion() {
		return limiteRelacion.getREFLIMITERELA().toString();
	}
	
	public String getIdRelacionInteresado() {
		return relacionInteresado.getREFRELACIONINTE().toString();
	}
	
	public String getNombreInteresadoFin() {
		
		TrInteresado inter = this.relacionInteresado.getINTERESADO();
		// Built straight from the relation's party row, with no service call. A null surname is
		// left out.
		return inter.getNOMBRE() + (inter.getAPELLIDO1() == null ? "" : " " + inter.getAPELLIDO1()) + (inter.getAPELLIDO2() == null ? "" : " " + inter.getAPELLIDO2());
	}
	
	/**
	 * Formats with two-digit day and month and a four-digit year, day first. A new
	 * SimpleDateFormat is built on each call, so no formatter instance is shared between calls or
	 * threads.
	 */
	public String getFechaInicioVigencia() {
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
		return sdf2.format(this.relacionInteresado.getFECHAINIVIG());
	}
	
	/**
	 * The end date is optional: a null end date gives "" instead of a formatted value.
	 */
	public String getFechaFinVigencia() {
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
		String fechaFinVigencia ="";
		if(this.relacionInteresado.getFECHAFINVIG() != null){
			 fechaFinVigencia = sdf2.format(this.relacionInteresado.getFECHAFINVIG());
		}
		
		return fechaFinVigencia;
	}
	
	/**
	 * A null revocation date gives "", as with the end date.
	 */
	public String getFechaRevocacion() {

		SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
		String fechaRevocacion= "";
		
		if(this.relacionInteresado.getFECHAREVOCACION() != null){
			 fechaRevocacion = sdf2.format(this.relacionInteresado.getFECHAREVOCACION());
		}		
		return fechaRevocacion;
	}
	
	/**
	 * A null rejection date gives "", as with the end date.
	 */
	public String getFechaRechazo() {
		
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
		String fechaRechazo = "";
		
		if(this.relacionInteresado.getFECHARECHAZO() != null){
			 fechaRechazo = sdf2.format(this.relacionInteresado.getFECHARECHAZO());
		}		
		return fechaRechazo;
		
	}
	
	/**
	 * Looks up the procedure by the relation's procedure reference and returns its description. If
	 * the lookup throws a BusinessException, which is printed, or returns null, the result is "".
	 */
	public String getProcedimiento() {			
	
			String nombrePro = "";
			WebApplicationContext wac = ContextLoader.getCurrentWebApplicationContext(); 
			IGestionProcedimientoService gestionProcedimientoService = (IGestionProcedimientoService) wac.getBean("gestionProcedimientoService");
			
			IProcedimiento procedimi = null;
			try {
				procedimi = gestionProcedimientoService.obtenerProcedimientosPorId(this.relacionInteresado.getREFDEFPROC().toString());
			} catch (BusinessException e1) {				
				e1.printStackTrace();
			}
			if(procedimi != null){
				nombrePro = procedimi.getDescripcion();			
			}
			return nombrePro;
	}	
	
	/**
	 * Delegates to the relation service using the file reference of the limit row, not the
	 * relation row. Unlike the other lookups, it catches nothing, so a failure in the service
	 * reaches the caller.
	 */
	public String getNumeroExpediente() {
		
		WebApplicationContext wac = ContextLoader.getCurrentWebApplicationContext(); 
			IGestionRelacionInteresadoService gestionRelacionInteresadoService = (IGestionRelacionInteresadoService) wac.getBean("gestionRelacionInteresadoService"); 			
	
			return gestionRelacionInteresadoService.obtenerNumeroExpediente(this.limiteRelacion.getREFEXPEDIENTE().toString());
	}	
	
	public TrRelacionInteresado getRelacionInteresado() {
		return relacionInteresado;
	}

	/**
	 * Every getter reads the wrapped rows at call time, so output after a setter follows the new
	 * row.
	 */
	public void setRelacionInteresado(TrRelacionInteresado relacionInteresado) {
		this.relacionInteresado = relacionInteresado;
	}

	public TrLimiteRelacion getLimiteRelacion() {
		return limiteRelacion;
	}
	
	public String getRefLimiteRelacion() {
		return limiteRelacion.getREFLIMITERELA().toString();
		
	}

	public void setLimiteRelacion(TrLimiteRelacion limiteRelacion) {
		this.limiteRelacion = limiteRelacion;
	}

}
