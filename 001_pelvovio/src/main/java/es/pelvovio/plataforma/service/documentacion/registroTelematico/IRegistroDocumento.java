/*
 * Describes the registration data of a document: a number, timestamp and office for the outgoing
 * side and for the incoming side, plus sender, recipient and subject, each with a getter and
 * setter. Records of this type are read and replaced through the registration service in this
 * package.
 */
package es.pelvovio.plataforma.service.documentacion.registroTelematico;

import java.sql.Timestamp;

public interface IRegistroDocumento {
	
	public String getNumeroRegistroSalida();

	public void setNumeroRegistroSalida(String numeroRegistroSalida);

	public Timestamp getFechaSalida();

	public void setFechaSalida(Timestamp fechaSalida);

	public String getNombreRemitente();

	public String getOficinaSalida();

	public String getAsunto();

	public void setAsunto(String asunto);

	public String getDestinatario();

	public String getNumeroRegistroEntrada();

	public void setNumeroRegistroEntrada(String numeroRegistroEntrada) ;

	public Timestamp getFechaEntrada() ;

	public void setFechaEntrada(Timestamp fechaEntrada) ;

	public String getOficinaEntrada();

	public void setOficinaEntrada(String oficinaEntrada);

	/**
	 * This getter and the next three have no setter here, so callers cannot change these values
	 * through this interface.
	 */
	public String getDatosRegistro();

	/**
	 * Typed as Object, so a caller must cast it to the engine's own type.
	 */
	public Object getInstanciaMotorTramitacion();

	public String getNumeroRegistro();
	
	public Timestamp getFechaRegistro();

	public void setOficinaSalida(String oficinaSalida);

	public void setNombreRemitente(String nombreRemitente) ;

	public void setDestinatario(String destinatario) ;
	
}
