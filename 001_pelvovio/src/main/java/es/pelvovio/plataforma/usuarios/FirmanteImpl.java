package es.pelvovio.plataforma.usuarios;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.documentacion.TipoDocumentoTrewa;
import es.pelvovio.plataforma.dto.ObjetoTrewa;
import es.pelvovio.plataforma.service.tramitacion.ITipoDocumento;
import es.pelvovio.plataforma.service.tramitacion.IUnidadOrganica;
import es.pelvovio.plataforma.service.usuarios.IFirmante;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.tramitacion.UnidadOrganicaTrewa;

import java.sql.Timestamp;

import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrEmpleado;
import trewa.bd.trapi.trapiui.tpo.TrFirmante;
import trewa.bd.trapi.trapiui.tpo.TrOrganismo;
import trewa.bd.trapi.trapiui.tpo.TrTipoDocumento;
import trewa.exception.TrException;

/**
 * A signer defined in Trewa: a work post in an organism, optionally tied to a document type. The
 * signer is the post, so getUsuario resolves the employee who holds it.
 */
public class FirmanteImpl extends ObjetoTrewa implements IFirmante {

	private TrFirmante firmante;

	private TrTipoDocumento tipoDocumento;

	public FirmanteImpl() {
	}

	public FirmanteImpl(TrFirmante firmante, TrTipoDocumento tipoDocumento, ISistema sistema,
			IUsuario usuario, String idServicio) {
		this.firmante = firmante;
		this.tipoDocumento = tipoDocumento;
		this.sistema = sistema;
		this.usuario = usuario;
		this.idServicio = idServicio;
	}

	public IFirmante getFirmante() {
		return this;
	}

	public void setFirmante(TrFirmante firmante) {
		this.firmante = firmante;
	}

	/**
	 * Null when no document type was set.
	 */
	public ITipoDocumento getTipoDocumento() {
		if (tipoDocumento == null)
			return null;
		return new TipoDocumentoTrewa(tipoDocumento, sistema, usuario, idServicio);
	}

	public void setTipoDocumento(TrTipoDocumento tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
	}

	public Timestamp getFechaInicio() {
		return firmante.getFECHAINIVIG();
	}

	public Timestamp getFechaFin() {
		return firmante.getFECHAFINVIG();
	}

	/**
	 * The organism the post belongs to, read from the engine. Null when the engine does not know
	 * it.
	 */
	public IUnidadOrganica getEntidad() throws BusinessException {
		try {
			TrOrganismo[] organismos = getApiUI().obtenerOrganismos(new TpoPK(getUnidadOrganizativa()), null, null);
			if (organismos != null && organismos.length > 0) {
				return new UnidadOrganicaTrewa(organismos[0], getApiUI());
			}
			return null;
		} catch (TrException e) {
			throw new BusinessException(e.getMessage());
		}
	}

	/**
	 * P principal, D delegado, S delegado por sustitucion.
	 */
	public String getTipo() {
		return firmante.getTIPO();
	}

	/**
	 * The user of the only employee holding the post in its organism. None or several give null.
	 */
	public IUsuario getUsuario() {
		try {
			TrEmpleado[] empleados = getApiUI().obtenerEmpleados(null, new TpoPK(getUnidadOrganizativa()),
					getPuestoTrabajo(), null, null);
			if (empleados != null && empleados.length == 1) {
				return new UsuarioTrewa(empleados[0].getUSUARIO(), getApiUI());
			}
		} catch (TrException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Codigo del puesto de trabajo.
	 */
	@Override
	public String getPuestoTrabajo() {
		return firmante.getPTOTRABAJO();
	}

	/**
	 * Nombre del puesto de trabajo.
	 */
	public String getPuesto() {
		return firmante.getPUESTO();
	}

	/**
	 * Referencia del organismo del puesto.
	 */
	public String getUnidadOrganizativa() {
		return firmante.getUNIORGANICA().toString();
	}

	public String getReferencia() {
		return firmante.getREFFIRMANTE().toString();
	}

	public Object getInstanciaEnMotorTramitacion() {
		return firmante;
	}

}
