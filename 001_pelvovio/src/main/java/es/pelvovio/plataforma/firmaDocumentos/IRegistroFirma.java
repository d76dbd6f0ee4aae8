/*
 * Values printed in the signature stamp of a registered PDF: signer, registration date, document
 * hash and related fields, with paired getters and setters. The five upper-case getters are
 * read-only; FirmaDocumentosServiceImpl joins VERIFICACION1, the encoded hash, VERIFICACION2 and
 * VERIFICACION4 into the stamp's first line.
 */
package es.pelvovio.plataforma.firmaDocumentos;

import java.util.Date;

public interface IRegistroFirma {
    
	public Date getFechaRegistro();

	public void setFechaRegistro(Date fechaRegistro);

	public String getResumen();

	public void setResumen(String resumen);

	public String getHashDocumento();

	public void setHashDocumento(String hashDocumento);

	public String getLugarRegistro();

	public void setLugarRegistro(String lugarRegistro);

	public String getNombreFirmante() ;

	public void setNombreFirmante(String nombreFirmante);

	public String getUnidadOrganizativa();

	public void setUnidadOrganizativa(String unidadOrganizativa);

	public String getIdFirmante();

	public void setIdFirmante(String idFirmante);

	public String getUnidadOrgFirmante();

	public void setUnidadOrgFirmante(String unidadOrgFirmante);
	
    public String getINSCRIPCION(); 
    public String getVERIFICACION1(); 
    public String getVERIFICACION2(); 
    public String getVERIFICACION3(); 
    public String getVERIFICACION4(); 

}
