/*
 * Holds the data of one authenticated-copy record as plain fields with getters and setters, plus
 * fixed stamp texts. The verification line is built on every call. When the web action session
 * holds a user, the verification address property is looked up for that user's system and, if the
 * user has a file, its procedure. Otherwise the default property is read. A built-in address is
 * used when neither lookup yields a usable value.
 */
package es.pelvovio.plataforma.compulsaTelematica.impl;

import com.opensymphony.xwork2.ActionContext;

import es.pelvovio.plataforma.compulsaTelematica.IRegistroCompulsa;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.util.Date;
import java.util.Map;

public class RegistroCompulsaImpl implements IRegistroCompulsa {

	/**
	 * getINSCRIPCION and getVERIFICACION1 return these constants unchanged; getVERIFICACION2
	 * writes its own copy of the same prefix text.
	 */
	private static final String INSCRIPCION = "Es copia autenticada electrónicamente del documento original";
	private static final String VERIFICACION1 = "Código Seguro de Verificación: ";
	private static final String VERIFICACION2 = "Verificación de la integridad de este documento electrónico: visite ";

	private String unidadOrganizativa;
	private String idFirmante;
	private String nombreFirmante;
	private String unidadOrgFirmante;
	private String hashDocumento;
	private String lugarRegistro;
	private Date fechaRegistro;
	private String resumen;

	private String csv;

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
		// The user is read from the session under the key usuario_en_sesion; a missing session or
		// missing user selects the default lookup.
		Map session = ActionContext.getContext().getSession();
		String verificarFirma=null;
		if(session != null && session.get("usuario_en_sesion") != null){
			UsuarioWeb user =(UsuarioWeb) session.get("usuario_en_sesion");
			// Stays null when the user has no file, so the lookup receives a null procedure.
			String procedimiento=null;
		    if(user.getExpediente()!=null){
		    	procedimiento=user.getExpediente().getRefDefProc();
		    }
			verificarFirma = Resources.getPropiedad("DIRECCION_VERIFICAR_FIRMA", user.getSistema().getIdTrewa(),procedimiento, false);
		}else{//Sin usuario en sesion se obtiene el valor por defecto
			verificarFirma = Resources.getPropiedad("DIRECCION_VERIFICAR_FIRMA");
		}
		// Accepted only when non-null, non-empty and free of the VALOR_NO_ENCONTRADO marker that
		// the lookup can return; any other value falls through to the built-in address.
		if (verificarFirma != null && !"".equals(verificarFirma) && !verificarFirma.contains("VALOR_NO_ENCONTRADO")){
			return "Verificación de la integridad de este documento electrónico: visite " + verificarFirma;
		}
		return "Verificación de la integridad de este documento electrónico: visite https://ws050.pelvovio.es/verificarFirma/";
	}
	
	
	@Override
	public String getCsv() {
		return csv;
	}

	@Override
	public void setCsv(String csv) {
		this.csv = csv;
	}
}
