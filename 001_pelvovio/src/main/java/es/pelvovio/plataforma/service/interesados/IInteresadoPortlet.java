package es.pelvovio.plataforma.service.interesados;

import java.sql.Timestamp;

/**
 * Repeats the members of IInteresado without extending it, so an IInteresado cannot be passed
 * where this type is expected.
 */
public interface IInteresadoPortlet {

	
	public IDatosInteresado getDatosContacto();
	
	public String getReferencia();
	
	public String getIdentificador();
	
	public String getTipoIdentificador();
	
	public String getApellido1();
	
	public String getApellido2();
	
	public String getNombre();
	
	public Timestamp getFechaBaja();
	
	public Timestamp getFechaNacimiento();
	
	public String getSexo();
	
	public Object getInstanciaEnMotorTramitacion();
	
	public String getCIWA();
	
	public void setCIWA(String ciwa);
	
	public void setDatosInteresado(IDatosInteresado datosInteresado);
	
	public void setRefContacto(String ref);
	
	/**
	 * Devuelve la razon social de un interesado
	 * @return Devuelve la razonSocial de un Interesado
	 */
	public String getRazonSocial();
	
	/**
	 * Devuelve el tipo de identificador de un interesado persona Jurídica
	 * @return Devuelve el tipo de identificador de un interesado empresario
	 */
	public String getTipoIdentificadorEmp();
	
	/**
	 * Devuelve el identificador fiscal de un interesado persona Juridica
	 * @return Devuelve el identificador de un interesado empresario
	 */
	public String getIdentificadorEmp();
	
	public String mostrarInfoDatosInteresado();
	
	/**
	 * Holds the interest reason as settable plain text, whereas IInteresadoDocumento returns an
	 * IRazonInteres.
	 */
	public String getRazonInteres();
	
	public void setRazonInteres(String razInt);
	
}
