/*
 * Wraps a trámite-engine TrSistema record as an ISistema so the platform can use it like its own
 * Sistema entity. Code, description, name, connection type and reference are read live from the
 * wrapped record. The other ISistema members return null or do nothing, so callers must null-check
 * their results.
 */
package es.pelvovio.plataforma.sistema;

import es.pelvovio.plataforma.dto.ObjetoTrewa;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;

import java.io.Serializable;
import java.util.Set;

import trewa.bd.trapi.trapiui.tpo.TrSistema;

public class SistemaTrewa extends ObjetoTrewa implements ISistema, Serializable{
	private static final long serialVersionUID = 7681014193055381358L;
	private TrSistema sistemaTrewa;
	
	/**
	 * Stores the TrSistema that every data getter reads; sistema, usuario and idServicio are not
	 * declared in this class, so they are fields inherited from ObjetoTrewa.
	 */
	public SistemaTrewa(TrSistema sistemaTrewa, ISistema sistema, IUsuario usuario, String idServicio) {
		super();
		this.sistema = sistema;
		this.sistemaTrewa = sistemaTrewa;
		this.usuario = usuario;
		this.idServicio = idServicio;
	}
	
	public String getCodigo() {
		return this.sistemaTrewa.getCODSTMA();
	}
	public String getDescripcion() {
		return this.sistemaTrewa.getDESCRIPCION();
	}
	/**
	 * Returns the wrapped TrSistema itself, giving callers engine fields that this interface does
	 * not expose.
	 */
	public Object getInstanciaEnMotorTramitacion() {
		return this.sistemaTrewa;
	}
	public String getRefSistema() {
		// getREFSTMA() is dereferenced, so a record with no reference throws NullPointerException;
		// getIdTrewa returns the same text.
		return this.sistemaTrewa.getREFSTMA().toString();
	}
	public String getIdTrewa() {
		return this.sistemaTrewa.getREFSTMA().toString();
	}
	public String getInstalacion() {
		return null;
	}
	public String getNombre() {
		return this.sistemaTrewa.getDESCRIPCION();
	}
	@Override
	public Long getId() {
		return null;
	}
	@Override
	public Set<IInstalacion> getInstalaciones() {
		return null;
	}
	@Override
	public void addInstalacion(IInstalacion instalacion) {
		
	}
	@Override
	public String getValidez() {
		return null;
	}
	@Override
	public void setValidez(String validez) {	
	}
	
	public Long getIdPerfil() {
		return null;
	}
	public void setIdPerfil(Long idPerfil) {
	}
	@Override
	public void addPerfil(Perfil perfil) {	
	}
	@Override
	public Set<Perfil> getPerfiles() {
		return null;
	}
	@Override
	public Set<IProcedimiento> getProcedimientos() {
		return null;
	}

	@Override
	public String getTipoConexion() {
		return this.sistemaTrewa.getCONEXIONBUS();
	}
	@Override
	public String getJndiTrewa() {
		return null;
	}
	@Override
	public void setJndiTrewa(String nombreJndi) {
	}
}
