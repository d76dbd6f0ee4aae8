/*
 * Wraps a relation record and its limit record and turns their fields into display strings. Dates
 * are formatted as dd/MM/yyyy, and an optional date that is null becomes "". Some getters fetch a
 * service bean from the current Spring web application context on each call to resolve names, the
 * procedure description or the expediente number. Both wrapped objects must be set before their
 * getters are used.
 */
package es.pelvovio.plataforma.actions.modulos.utilidadInteresadosRelaciones;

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

/**
 * VO con las propiedades a mostrar de una relacion de interesado.
 */
public class RelacionInteresadoVO implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Source of the interesado, date and procedure fields; getNumeroExpediente and the limit ids
	 * read limiteRelacion instead.
	 */
	private TrRelacionInteresado relacionInteresado;
	private TrLimiteRelacion limiteRelacion;
	
	public RelacionInteresadoVO(TrRelacionInteresado relacionInteresado, TrLimiteRelacion limiteRelacion) {
		super();
		this.relacionInteresado = relacionInteresado;
		this.limiteRelacion = limiteRelacion;
	}
	
	public String getRefInteresado(){
		// Requires the relation's interesado and its reference to be non-null.
		return relacionInteresado.getINTERESADO().getREFINTERESADO().toString();
	}
	public String getNombreInteresadoIni(){
		String nombre = "";
		// The bean lookup needs a running web application context, so this getter only works
		// inside the web container.
		WebApplicationContext wac =           
	            ContextLoader.getCurrentWebApplicationContext();
		IGestionInteresadosService gestionInteresadosService =
			(IGestionInteresadosService) wac.getBean("gestionInteresadosService");
		String refInteresadoIni = relacionInteresado.getREFINTERESADOINI().toString();
		try {
			// Uses the first interesado returned for the initial reference.
			IInteresado interesado =
				(gestionInteresadosService.obtenerInteresados(refInteresadoIni)).get(0);
			// A null surname adds nothing and a present one adds a leading space: nombre "Ana",
			// apellido1 null, apellido2 "Ruiz" gives "Ana Ruiz".
			nombre = interesado.getNombre() + (interesado.getApellido1() == null ? "" : " " + interesado.getApellido1()) + (interesado.getApellido2() == null ? "" : " " + interesado.getApellido2());
		} catch (BusinessException e) {
			// On a BusinessException the name stays "".
			e.printStackTrace();
		}
		return nombre;
	}
	public String getIdLimiteRelacion(){
		return limiteRelacion.getREFLIMITERELA().toString();
	}
	public String getIdRelacionInteresado(){
		return relacionInteresado.getREFRELACIONINTE().toString();
	}
	public String getNombreInteresadoFin(){
		// Uses the relation's own interesado with no service lookup, joining the name parts by the
		// same rule as getNombreInteresadoIni.
		TrInteresado inter = relacionInteresado.getINTERESADO();
		return inter.getNOMBRE() + (inter.getAPELLIDO1() == null ? "" : " " + inter.getAPELLIDO1()) + (inter.getAPELLIDO2() == null ? "" : " " + inter.getAPELLIDO2());
	}
	public String getFechaInicioVigencia(){
		// A new formatter is built on each call because SimpleDateFormat keeps mutable state.
		// Unlike the other dates, the start date is formatted without a null check, so it must be
		// set.
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");			
		return sdf2.format(relacionInteresado.getFECHAINIVIG());
	}
	public String getFechaFinVigencia(){
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");			
		String fechaFinVigencia = "";
		// An open-ended relation has no end date and yields "".
		if(relacionInteresado.getFECHAFINVIG()!=null){
			fechaFinVigencia = sdf2.format(relacionInteresado.getFECHAFINVIG());
		}
		return fechaFinVigencia;
	}
	
	public String getFechaRevocacion(){
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");			
		String fechaRevocacion = "";
		if(relacionInteresado.getFECHAREVOCACION()!=null){
			fechaRevocacion = sdf2.format(relacionInteresado.getFECHAREVOCACION());
		}
		return fechaRevocacion;
	}
	
	public String getFechaRechazo(){
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");			
		String fechaRechazo = "";
		if(relacionInteresado.getFECHARECHAZO()!=null){
			fechaRechazo = sdf2.format(relacionInteresado.getFECHARECHAZO());
		}
		return fechaRechazo;
	}
	
	public String getProcedimiento(){
		String nombrePro = "";
		
		WebApplicationContext wac =           
            ContextLoader.getCurrentWebApplicationContext();
		IGestionProcedimientoService gestionProcedimientoService =
			(IGestionProcedimientoService) wac.getBean("gestionProcedimientoService");
		IProcedimiento procedimi = null;
		try {
			// Looks up the procedure by the relation's procedure-definition reference.
			procedimi = gestionProcedimientoService.obtenerProcedimientosPorId(relacionInteresado.getREFDEFPROC().toString());
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		
		// A failed lookup and a null result both leave the description as "".
		if(procedimi!=null){
			nombrePro = procedimi.getDescripcion();
		}
		return nombrePro;
	}
	
	public String getNumeroExpediente(){
		WebApplicationContext wac =           
            ContextLoader.getCurrentWebApplicationContext();
		
		IGestionRelacionInteresadoService gestionRelacionInteresadoService =
			(IGestionRelacionInteresadoService) wac.getBean("gestionRelacionInteresadoService");
		
		// The number is resolved by the service from the limit's expediente reference, and no
		// exception is caught here.
		return gestionRelacionInteresadoService.obtenerNumeroExpediente(limiteRelacion.getREFEXPEDIENTE().toString());
	}

	public TrRelacionInteresado getRelacionInteresado() {
		return relacionInteresado;
	}

	public void setRelacionInteresado(TrRelacionInteresado relacionInteresado) {
		this.relacionInteresado = relacionInteresado;
	}

	public TrLimiteRelacion getLimiteRelacion() {
		return limiteRelacion;
	}
	
	/**
	 * Returns the same value as getIdLimiteRelacion.
	 */
	public String getRefLimiteRelacion(){
		return limiteRelacion.getREFLIMITERELA().toString();
	}

	public void setLimiteRelacion(TrLimiteRelacion limiteRelacion) {
		this.limiteRelacion = limiteRelacion;
	}
}
