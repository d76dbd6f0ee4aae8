/*
 * Adapts an engine TrRegistroDocumento to the IRegistroDocumento interface, keeping all state in
 * that one wrapped object, which getInstanciaMotorTramitacion and getRegistroDocumento return as
 * is. Most accessors map one property to one engine column. getFechaRegistro and getNumeroRegistro
 * instead choose between the outgoing and incoming values, preferring the outgoing one.
 */
package es.pelvovio.plataforma.registroTelematico;

import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumento;

import java.sql.Timestamp;

import trewa.bd.trapi.trapiui.tpo.TrRegistroDocumento;

@SuppressWarnings("serial")
/**
 * Especializacion del registro documento para TREWA
 *
 */
public class RegistroDocumentoTrewa implements IRegistroDocumento {

	/**
	 * Sole state: every accessor reads or writes this engine object directly, so changes are
	 * visible to anyone else holding it, such as the service that hands it to the engine.
	 */
	private TrRegistroDocumento registroDocumento;

	/**
	 * Builds a fresh engine object and copies each argument into its column; datosRegistro goes to
	 * REGISTRO and the entry and exit numbers to NUMREGENTRADA and NUMREGSALIDA.
	 */
	public RegistroDocumentoTrewa(String asunto, String datosRegistro,
			String destinatario, Timestamp fechaEntrada, Timestamp fechaSalida,
			String nombreRemitente, String numeroRegistroEntrada,
			String numeroRegistroSalida, String oficinaEntrada,
			String oficinaSalida) {
		registroDocumento = new TrRegistroDocumento();
		registroDocumento.setASUNTO(asunto);
		registroDocumento.setDESTINATARIO(destinatario);
		registroDocumento.setFECHAENTRADA(fechaEntrada);
		registroDocumento.setFECHASALIDA(fechaSalida);
		registroDocumento.setNUMREGENTRADA(numeroRegistroEntrada);
		registroDocumento.setNUMREGSALIDA(numeroRegistroSalida);
		registroDocumento.setOFICINAENTRADA(oficinaEntrada);
		registroDocumento.setOFICINASALIDA(oficinaSalida);
		registroDocumento.setREGISTRO(datosRegistro);
		registroDocumento.setREMITENTE(nombreRemitente);
	}

	public RegistroDocumentoTrewa() {
		registroDocumento = new TrRegistroDocumento();
	}

	/**
	 * Wraps the given engine object without copying it, which is how the document service returns
	 * what it reads.
	 */
	public RegistroDocumentoTrewa(TrRegistroDocumento registroDocumento) {
		super();
		this.registroDocumento = registroDocumento;
	}

	public String getAsunto() {
		return registroDocumento.getASUNTO();
	}

	public void setAsunto(String asunto) {
		registroDocumento.setASUNTO(asunto);
	}

	/**
	 * Reads the REGISTRO column, the one the ten-argument constructor fills from datosRegistro.
	 */
	public String getDatosRegistro() {
		return registroDocumento.getREGISTRO();
	}

	public String getDestinatario() {
		return registroDocumento.getDESTINATARIO();
	}

	public void setDestinatario(String destinatario) {
		if (registroDocumento != null) {
			registroDocumento.setDESTINATARIO(destinatario);
		}
	}

	public Timestamp getFechaEntrada() {
		return registroDocumento.getFECHAENTRADA();
	}

	public Timestamp getFechaSalida() {
		return registroDocumento.getFECHASALIDA();
	}

	public String getNombreRemitente() {
		return registroDocumento.getREMITENTE();
	}

	public void setNombreRemitente(String remitente) {
		if (registroDocumento != null) {
			registroDocumento.setREMITENTE(remitente);
		}
	}

	public String getNumeroRegistroEntrada() {
		return registroDocumento.getNUMREGENTRADADOC();
	}

	public String getNumeroRegistroSalida() {
		return registroDocumento.getNUMREGSALIDADOC();
	}

	public String getOficinaEntrada() {
		return registroDocumento.getOFICINAENTRADA();
	}

	public void setOficinaEntrada(String oficinaEntrada) {
		if (registroDocumento != null) {
			registroDocumento.setOFICINAENTRADA(oficinaEntrada);
		}
	}

	public String getOficinaSalida() {
		return registroDocumento.getOFICINASALIDA();
	}

	public void setOficinaSalida(String oficinaSalida) {
		if (registroDocumento != null) {
			registroDocumento.setOFICINASALIDA(oficinaSalida);
		}
	}

	public TrRegistroDocumento getRegistroDocumento() {
		return registroDocumento;
	}

	public void setRegistroDocumento(TrRegistroDocumento registroDocumento) {
		this.registroDocumento = registroDocumento;
	}

	/**
	 * Exposes the engine object under a generic type; the document service casts it back to
	 * TrRegistroDocumento before sending it to the engine.
	 */
	public Object getInstanciaMotorTramitacion() {
		return registroDocumento;
	}

	public void setFechaEntrada(Timestamp fechaEntrada) {
		if (registroDocumento != null) {
			registroDocumento.setFECHAENTRADA(fechaEntrada);
		}
	}

	public void setFechaSalida(Timestamp fechaSalida) {
		if (registroDocumento != null) {
			registroDocumento.setFECHASALIDA(fechaSalida);
		}
	}

	public void setNumeroRegistroEntrada(String numeroRegistroEntrada) {
		if (registroDocumento != null) {
			registroDocumento.setNUMREGENTRADA(numeroRegistroEntrada);
		}
	}

	public void setNumeroRegistroSalida(String numeroRegistroSalida) {
		if (registroDocumento != null) {
			registroDocumento.setNUMREGSALIDA(numeroRegistroSalida);
		}
	}

	/**
	 * Prefers the exit date: with both set, FECHASALIDA is returned; with only FECHAENTRADA set,
	 * that one; with neither, or with no wrapped object, null.
	 */
	public Timestamp getFechaRegistro() {
		if (registroDocumento != null) {
			if (registroDocumento.getFECHASALIDA() != null) {
				return registroDocumento.getFECHASALIDA();
			} else if (registroDocumento.getFECHAENTRADA() != null) {
				return registroDocumento.getFECHAENTRADA();
			} 
		}
		return null;
	}

	/**
	 * Same precedence as getFechaRegistro, applied to NUMREGSALIDADOC first and then
	 * NUMREGENTRADADOC, the columns the entry and exit number getters read.
	 */
	public String getNumeroRegistro() {
		if (registroDocumento != null) {
			if (registroDocumento.getNUMREGSALIDADOC() != null) {
				return registroDocumento.getNUMREGSALIDADOC();
			} else if (registroDocumento.getNUMREGENTRADADOC() != null) {
				return registroDocumento.getNUMREGENTRADADOC();
			}
		}
		return null;
	}
}
