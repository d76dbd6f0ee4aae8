/*
 * Mutable access record made of getter and setter pairs. It holds user, workstation and
 * organisational unit codes, login and logout Dates, an access type and a Long sistema.
 */
package es.pelvovio.plataforma.service.modulos;

import java.util.Date;

/**
 * <b>IAccesoPT.java</b> Interfaz implementada por AccesoPT.
 */
public interface IAccesoPT {

	public Long getId();

	public void setId(Long id);

	public String getCodigoUsuario();

	public void setCodigoUsuario(String codigoUsuario);

	public String getCodigoPuestoTrabajo();

	public void setCodigoPuestoTrabajo(String codigoPuestoTrabajo);

	public Date getFechaLogin();

	public void setFechaLogin(Date fechaLogin);

	public Date getFechaLogout();

	public void setFechaLogout(Date fechaLogout);

	public String getTipoAcceso();

	public void setTipoAcceso(String tipoAcceso);

	public String getCodigoUnidadOrg();

	public void setCodigoUnidadOrg(String codigoUnidadOrg);

	/**
	 * sistema is a plain Long here, unlike the ISistema object used by IConstante.
	 */
	public Long getSistema();

	public void setSistema(Long sistema);
}
