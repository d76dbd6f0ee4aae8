/*
 * Holds one reservation row, keyed by a Long id. It ties an expediente identifier to a reservation
 * type, an optional phase number, the user stored as usuarioBloqueo and the jndiTrewa value the
 * lookups filter on. Both constructors leave id null.
 */
package es.pelvovio.plataforma.reserva;

public class Reserva {

	private Long id;
	private Long idExp;
	/**
	 * Set by ReservaServiceImpl to "E" for a whole-expediente reservation or to "F" for a phase
	 * reservation.
	 */
	private String tipo;
	/**
	 * Null for type "E"; the phase number for type "F".
	 */
	private Long fase;
	private String usuarioBloqueo;
	private String jndiTrewa;
	
	public Reserva(){}
	
	public Reserva(Long idExp, String tipo, Long fase, String usuarioBloqueo, String jndiTrewa) {
		this.idExp = idExp;
		this.tipo = tipo;
		this.fase = fase;
		this.usuarioBloqueo = usuarioBloqueo;
		this.jndiTrewa = jndiTrewa;
	}
	
	public Long getFase() {
		return fase;
	}
	public void setFase(Long fase) {
		this.fase = fase;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getIdExp() {
		return idExp;
	}
	public void setIdExp(Long idExp) {
		this.idExp = idExp;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public String getUsuarioBloqueo() {
		return usuarioBloqueo;
	}
	public void setUsuarioBloqueo(String usuarioBloqueo) {
		this.usuarioBloqueo = usuarioBloqueo;
	}
	public String getJndiTrewa() {
		return jndiTrewa;
	}
	public void setJndiTrewa(String jndiTrewa) {
		this.jndiTrewa = jndiTrewa;
	}
	
	
}
