/*
 * Adapts a TrSistema to ISistema. Code, description, Trewa id and connection type are read from
 * the wrapped record on each call. Id, validity, JNDI name and all three collections return null,
 * and the adders and setters do nothing. The stored apiADM is not read by any method in this
 * class.
 */
package es.pelvovio.plataforma.sistema;

import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;

import java.util.Set;

import trewa.bd.trapi.tpo.TrSistema;
import trewa.bd.trapi.trapiadm.TrAPIADM;

public class SistemaADM implements ISistema {

	TrSistema sistema;
	TrAPIADM apiADM;
	
	public SistemaADM(TrSistema sistema, TrAPIADM apiADM){
		this.sistema = sistema;
		this.apiADM = apiADM;
	}


	
	public void addInstalacion(IInstalacion instalacion) {
		
	}


	
	public void addPerfil(Perfil perfil) {

		
	}


	
	public String getCodigo() {
		return sistema.getCODSTMA();
	}

	
	public String getDescripcion() {
		return sistema.getDESCRIPCION();
	}

	
	public Long getId() {
		return null;
	}

	
	public String getIdTrewa() {
		// Converts REFSTMA with toString, so a record without REFSTMA throws NullPointerException.
		return sistema.getREFSTMA().toString();
	}

	
	public Set<IInstalacion> getInstalaciones() {
		// Returns null, not an empty set, so callers must check before iterating or calling
		// contains.
		return null;
	}

	
	public Set<Perfil> getPerfiles() {
		return null;
	}

	
	public Set<IProcedimiento> getProcedimientos() {
		return null;
	}

	
	public String getValidez() {
		return null;
	}

	
	public void setValidez(String validez) {
	}

	
	public String getTipoConexion() {
		return sistema.getCONEXIONBUS();
	}



	@Override
	public String getJndiTrewa() {
		return null;
	}



	@Override
	public void setJndiTrewa(String trewaInstancia) {
		
	}
	
}
