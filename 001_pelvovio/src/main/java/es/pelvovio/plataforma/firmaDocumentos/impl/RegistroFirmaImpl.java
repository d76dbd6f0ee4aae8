/*
 * Holds the data of an electronic-signature record (signer id, name and unit, organisational unit,
 * document hash, place, date and summary) in mutable fields behind IRegistroFirma. It also
 * supplies the fixed text fragments of an authenticated-copy stamp. Each getter/setter pair stores
 * and returns its value with no checks. The verification-address fragment is the exception: it is
 * built on every call from the current web session's user and a configured property, so it can
 * only be read during a request.
 */
package es.pelvovio.plataforma.firmaDocumentos.impl;

import com.opensymphony.xwork2.ActionContext;

import es.pelvovio.plataforma.firmaDocumentos.IRegistroFirma;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.util.Date;
import java.util.Map;

/**
* Clase RegistroFirmaImpl del paquete es.pelvovio.plataforma.firmaDocumentos.impl
*/
public class RegistroFirmaImpl implements IRegistroFirma {
	
	/**
	 * Fixed stamp fragments. Only VERIFICACION2 gets text appended when it is read; the others are
	 * returned as they stand.
	 */
	private static final String INSCRIPCION="Es copia autenticada electrónicamente del documento original";
	private static final String VERIFICACION1="Código Seguro de Verificación: ";
	private static final String VERIFICACION2=". Permite la verificación de la integridad de una copia de este documento electrónico en la dirección: ";
	private static final String VERIFICACION3=" verificacion-firma.example";
	private static final String VERIFICACION4=" Este documento incorpora firma electrónica reconocida de acuerdo a la Ley 59/2003, de 19 de diciembre, de firma electrónica.";
	
	private String unidadOrganizativa;
	private String idFirmante;
	private String nombreFirmante;
	private String unidadOrgFirmante;
	private String hashDocumento;
	private String lugarRegistro;
	private Date fechaRegistro;
	private String resumen;
	
	
	@Override
	public Date getFechaRegistro() {
		return fechaRegistro;
	}
	@Override
	public void setFechaRegistro(Date fechaRegistro) {
		this.fechaRegistro = fechaRegistro;
	}
	@Override
	public String getResumen() {
		return resumen;
	}
	@Override
	public void setResumen(String resumen) {
		this.resumen = resumen;
	}
				
	@Override
	public String getHashDocumento() {
		return hashDocumento;
	}
	@Override
	public void setHashDocumento(String hashDocumento) {
		this.hashDocumento = hashDocumento;
	}
	@Override
	public String getLugarRegistro() {
		return lugarRegistro;
	}
	@Override
	public void setLugarRegistro(String lugarRegistro) {
		this.lugarRegistro = lugarRegistro;
	}
	@Override
	public String getNombreFirmante() {
		return nombreFirmante;
	}
	@Override
	public void setNombreFirmante(String nombreFirmante) {
		this.nombreFirmante = nombreFirmante;
	}		
	@Override
	public String getUnidadOrganizativa() {
		return unidadOrganizativa;
	}
	@Override
	public void setUnidadOrganizativa(String unidadOrganizativa) {
		this.unidadOrganizativa = unidadOrganizativa;
	}	
	@Override
	public String getIdFirmante() {
		return idFirmante;
	}
	@Override
	public void setIdFirmante(String idFirmante) {
		this.idFirmante = idFirmante;
	}
	@Override
	public String getUnidadOrgFirmante() {
		return unidadOrgFirmante;
	}
	@Override
	public void setUnidadOrgFirmante(String unidadOrgFirmante) {
		this.unidadOrgFirmante = unidadOrgFirmante;
	}
	@Override
	public String getINSCRIPCION() {
		return INSCRIPCION;
	}
	@Override
	public String getVERIFICACION1() {
		return VERIFICACION1;
	}
	@Override
	public String getVERIFICACION2() {
		// Needs an XWork ActionContext for the current thread whose session holds the logged-in
		// UsuarioWeb under "usuario_en_sesion".
		Map session = ActionContext.getContext().getSession();
		UsuarioWeb user=(UsuarioWeb) session.get("usuario_en_sesion");
		String procedimiento=null;
		// With no current expediente the procedure stays null and is passed as null to the
		// property lookup.
		if(user.getExpediente()!=null)
			procedimiento=user.getExpediente().getRefDefProc();
		String verificarFirma=Resources.getPropiedad("DIRECCION_VERIFICAR_FIRMA",user.getSistema().getIdTrewa(),procedimiento,false);
		// A result containing the VALOR_NO_ENCONTRADO marker counts as no configured address, so a
		// fixed default address is appended instead.
		if(!verificarFirma.contains("VALOR_NO_ENCONTRADO")){
			return VERIFICACION2+verificarFirma;							
		}else
			return VERIFICACION2+"https://verificacion-firma.example/verificarFirma/";				
	}
	@Override
	public String getVERIFICACION3() {
		return VERIFICACION3;
	}
	@Override
	public String getVERIFICACION4() {
		return VERIFICACION4;
	}	
}
