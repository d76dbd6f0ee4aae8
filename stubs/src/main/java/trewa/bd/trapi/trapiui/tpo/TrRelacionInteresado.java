// Stand-in for the trewa workflow engine API: relation (representation) between two interested parties.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;
import java.sql.Timestamp;

import trewa.bd.tpo.TpoPK;

public class TrRelacionInteresado implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_REFRELACIONINTE = "REFRELACIONINTE";
	public static final String CAMPO_SENTIDORELACION = "SENTIDORELACION";
	public static final String CAMPO_FECHAINIVIG = "FECHAINIVIG";

	private TpoPK refinteresadoini;
	private TrInteresado interesado;
	private Timestamp fechainivig;
	private Timestamp fechafinvig;
	private Timestamp fecharevocacion;
	private Timestamp fecharechazo;
	private String representa;
	private String pendiente;
	private TpoPK refdefproc;
	private TrTipoContacto tipocontacto;
	private String sentidorelacion;
	private TpoPK refrelacioninte;

	public TpoPK getREFINTERESADOINI() {
		return refinteresadoini;
	}

	public void setREFINTERESADOINI(TpoPK refinteresadoini) {
		this.refinteresadoini = refinteresadoini;
	}

	public TrInteresado getINTERESADO() {
		return interesado;
	}

	public void setINTERESADO(TrInteresado interesado) {
		this.interesado = interesado;
	}

	public Timestamp getFECHAINIVIG() {
		return fechainivig;
	}

	public void setFECHAINIVIG(Timestamp fechainivig) {
		this.fechainivig = fechainivig;
	}

	public Timestamp getFECHAFINVIG() {
		return fechafinvig;
	}

	public void setFECHAFINVIG(Timestamp fechafinvig) {
		this.fechafinvig = fechafinvig;
	}

	public Timestamp getFECHAREVOCACION() {
		return fecharevocacion;
	}

	public void setFECHAREVOCACION(Timestamp fecharevocacion) {
		this.fecharevocacion = fecharevocacion;
	}

	public Timestamp getFECHARECHAZO() {
		return fecharechazo;
	}

	public void setFECHARECHAZO(Timestamp fecharechazo) {
		this.fecharechazo = fecharechazo;
	}

	public void setREPRESENTA(String representa) {
		this.representa = representa;
	}

	public void setPENDIENTE(String pendiente) {
		this.pendiente = pendiente;
	}

	public TpoPK getREFDEFPROC() {
		return refdefproc;
	}

	public void setREFDEFPROC(TpoPK refdefproc) {
		this.refdefproc = refdefproc;
	}

	public void setTIPOCONTACTO(TrTipoContacto tipocontacto) {
		this.tipocontacto = tipocontacto;
	}

	public String getSENTIDORELACION() {
		return sentidorelacion;
	}

	public void setSENTIDORELACION(String sentidorelacion) {
		this.sentidorelacion = sentidorelacion;
	}

	public TpoPK getREFRELACIONINTE() {
		return refrelacioninte;
	}

	public void setREFRELACIONINTE(TpoPK refrelacioninte) {
		this.refrelacioninte = refrelacioninte;
	}

}
