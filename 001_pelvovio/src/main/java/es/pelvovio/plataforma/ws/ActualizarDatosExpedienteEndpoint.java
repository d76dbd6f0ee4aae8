/*
 * Handles a web-service request that saves extra data on a single case record and answers with
 * that record read back. invokeInternal resolves the service id, reads the web-service user and
 * system from properties, finds the record by its reference, saves the request's data, re-reads
 * the extra data and maps it all through calcularExpediente into the response. Each failure writes
 * error info into the response and returns early. Every path after the property read calls
 * cerrarApiTramitador before returning.
 */
package es.pelvovio.plataforma.ws;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.ws.dto.ActualizarDatosExpedienteRequest;
import es.pelvovio.plataforma.ws.dto.ActualizarDatosExpedienteResponse;
import es.pelvovio.plataforma.ws.dto.Expediente;
import es.pelvovio.plataforma.ws.dto.Fase;
import es.pelvovio.plataforma.ws.dto.InstanciaFase;
import es.pelvovio.plataforma.ws.dto.Procedimiento;

import java.util.Collection;
import java.util.List;

import org.springframework.oxm.Marshaller;

public class ActualizarDatosExpedienteEndpoint extends BaseEndPoint {

	/**
	 * Used for the lookup, the save and the re-read; configurarAPIServicios gives it the current
	 * service id at the start of each request.
	 */
	private final IConsultaExpedienteService expedienteService;

	public ActualizarDatosExpedienteEndpoint(IConsultaExpedienteService expedienteService, Marshaller marshaller) {
        super(marshaller);
		this.expedienteService = expedienteService;
	}

	/**
	 * Returns "0" when calculoIDServicio succeeds and "-1" when it throws BusinessException. The
	 * id is still pushed to both services on failure, so callers must check the returned code.
	 */
	private String configurarAPIServicios() {
		String codigoError = "0";
		try {
			calculoIDServicio();
		} catch (BusinessException e) {
			codigoError = "-1";
		}
		expedienteService.setIDServicio(getIDServicio());
		gestionUsuarioService.setIDServicio(getIDServicio());
		return codigoError;
	}
	
    
	@Override
    protected Object invokeInternal(Object peticionEntrada) throws BusinessException {
        ActualizarDatosExpedienteRequest peticion = (ActualizarDatosExpedienteRequest) peticionEntrada;
        ActualizarDatosExpedienteResponse respuesta = new ActualizarDatosExpedienteResponse();

		String usuarioServicio = "";
		String sistemaServicio = "";

        // This exit returns without calling cerrarApiTramitador, unlike the failure paths further
        // down.
        if (!"0".equals(configurarAPIServicios())) {
            respuesta.setInfError(componerErrorWS("mens_error_obteniendo_api_ws",
					"cod_AEI_error_numero_expediente_vacio_nulo",
                    false));
            return respuesta;
        }

		// Any exception while reading either property becomes the same configuration error, not
		// only a missing key.
		try {
			usuarioServicio = Resources.getPropiedad("USUARIO_SERVICIO_WEB");
			sistemaServicio = Resources.getPropiedad("TREWASISTEMA");
		} catch (Exception e) {
			respuesta.setInfError(componerErrorWS("mens_operacion_configurando_servicios",
					"cod_operacion_configurando_servicios",
					false));
			cerrarApiTramitador();
			return respuesta;
		}

		configurarServicio(expedienteService, sistemaServicio, usuarioServicio);
		
		List<IExpediente> listaExp = null;
		try {
			// Looks up by reference alone; the other two criteria are passed as null.
			listaExp = expedienteService.obtenerExpedientes(peticion.getRefExpediente(), null, null);
		} catch (BusinessException e) {
			respuesta.setInfError(componerErrorWS(e.getMessage(),
                    "cod_ADE_error_obteniendo_expediente",
                    true));
			cerrarApiTramitador();
			return respuesta;
		} 
		
		IExpediente exp = null;
		
		// Zero matches and several matches are both treated as failure. For example, a reference
		// matching two records returns the error instead of using the first one.
		if (listaExp == null || listaExp.size() != 1){
			respuesta.setExpediente(null);
            respuesta.setInfError(componerErrorWS("mens_ADE_error_obteniendo_expediente",
                    "cod_ADE_error_obteniendo_expediente",
                    false));
			cerrarApiTramitador();
			return respuesta;
		} else {
			exp = listaExp.get(0);
		}

		String otrosDatos;
		
		try {
			expedienteService.guardarOtrosDatosExpediente(peticion.getDatos(), exp);
			// Gives the mapping a value of "" if the read-back below fails.
			otrosDatos = "";
		} catch (BusinessException e) {
            respuesta.setInfError(componerErrorWS(e.getMessage(),
                    "cod_ADE_error_guardando_otros_datos_expediente",
                    true));
			cerrarApiTramitador();
			return respuesta;
		} catch (ArchitectureException e) {
            respuesta.setInfError(componerErrorWS(e.getMessage(),
                    "cod_ADE_error_guardando_otros_datos_expediente",
                    true));
			cerrarApiTramitador();
			return respuesta;
		} 
		
		// A failed read is not fatal: the record is still mapped using the "" default. The error
		// info set here survives because the success message is written only while errorLectura
		// stays false.
		boolean errorLectura = false;
		try {
			otrosDatos = expedienteService.obtenerOtrosDatosExpediente(exp);
		} catch (BusinessException e) {
			errorLectura = true;
            respuesta.setInfError(componerErrorWS(e.getMessage(),
                    "cod_ADE_error_obteniendo_otros_datos_expediente",
                    true));
		} catch (ArchitectureException e) {
			errorLectura = true;
            respuesta.setInfError(componerErrorWS(e.getMessage(),
                    "cod_ADE_error_obteniendo_otros_datos_expediente",
                    true));
		}

		respuesta.setExpediente(calcularExpediente(exp, otrosDatos));
		

        if (!errorLectura) {
            respuesta.setInfError(componerErrorWS("mens_exito", "cod_exito", false));
        }
		cerrarApiTramitador();

        return respuesta;
		
    }

	/**
	 * Expects the record to have a creation date and a procedure, and each current phase to have a
	 * phase and an entry date, since these are dereferenced without checks. A missing archive date
	 * leaves fechaArchivo unset.
	 */
	private Expediente calcularExpediente(IExpediente expediente, String otrosDatos) throws BusinessException {
		Expediente result = new Expediente();
		
		result.setRefExp(expediente.getRefExpediente());
		result.setNumExp(expediente.getNumeroExpediente());
		result.setTitulo(expediente.getTitulo());
		result.setFechaCreacion(expediente.getFechaCreacion().toString());
		if (expediente.getFechaArchivado() != null){
			result.setFechaArchivo(expediente.getFechaArchivado().toString());
		}
		
		Procedimiento proc = new Procedimiento();
		proc.setId(expediente.getProcedimiento().getCodigo());
		proc.setNombre(expediente.getProcedimiento().getDescripcion());
		result.setProcedimiento(proc);
		
		// Adds one InstanciaFase per current phase, in iteration order. origen takes the
		// transition that caused the phase to be entered.
		Collection<IFaseActual> fases = expediente.getFaseActual();
		for(IFaseActual f : fases){
			InstanciaFase insFase = new InstanciaFase();
			Fase fase = new Fase();
			fase.setId(f.getFase().getRefFase());
			fase.setNombre(f.getFase().getNombre());
			insFase.setFase(fase);
			insFase.setFechaEntrada(f.getFechaEntrada().toString());
			insFase.setObservaciones(f.getObservaciones());
			insFase.setOrigen(f.getTransicionProvocada());
			insFase.setUsuario(f.getUsuario());
			result.getFaseActual().add(insFase);
		}

		// Wraps the extra data in a CDATA section so any markup is carried as text. For example,
		// "<a/>" becomes "<![CDATA[<a/>]]>", and null gives "<![CDATA[]]>".
		StringBuilder otrosDatosCDATA = new StringBuilder("<![CDATA[");

		if (otrosDatos != null){
			otrosDatosCDATA.append(otrosDatos);
		}
		otrosDatosCDATA.append("]]>");
		
		result.setOtrosDatos(otrosDatosCDATA.toString());
		result.setObservaciones(expediente.getObservaciones());
		
		return result;
	}

}
