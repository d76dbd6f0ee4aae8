/*
 * Accessors for a register entry: the registration date, summary, document hash, place, signer
 * name, identifier and unit, organizational unit and CSV code. Most values have a getter and a
 * setter pair.
 */
package es.pelvovio.plataforma.compulsaTelematica;

import java.util.Date;

public interface IRegistroCompulsa {

	public Date getFechaRegistro();

	public void setFechaRegistro(Date date);

	public String getResumen();

	public void setResumen(String resumen);

	public String getHashDocumento();

	public void setHashDocumento(String hash);

	public String getLugarRegistro();

	public void setLugarRegistro(String lugar);

	public String getNombreFirmante();

	public void setNombreFirmante(String nombre);

	public String getUnidadOrganizativa();

	public void setUnidadOrganizativa(String unidadOrganizativa);

	public String getIdFirmante();

	public void setIdFirmante(String idFirmante);

	public String getUnidadOrgFirmante();

	public void setUnidadOrgFirmante(String unidadOrgFirmante);

	/**
	 * INSCRIPCION and both VERIFICACION values have no setter here, so their content comes only
	 * from the implementing class.
	 */
	public String getINSCRIPCION();

	public String getVERIFICACION1();

	public String getVERIFICACION2();
	
	public String getCsv();
	
	public void setCsv(String csv);
	
	
}
