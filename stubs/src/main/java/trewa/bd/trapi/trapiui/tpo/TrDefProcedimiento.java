// Stand-in for the trewa workflow engine API: procedure definition.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrDefProcedimiento implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_REFDEFPROC = "REFDEFPROC";
	public static final String CAMPO_ABREVIATURA = "ABREVIATURA";
	public static final String CAMPO_CODWANDA = "CODWANDA";
	public static final String CAMPO_REFSTMA = "STMA.REFSTMA";
	public static final String CAMPO_VIGENTE = "VIGENTE";
	public static final String CAMPO_DESCRIPCION = "DESCRIPCION";
	public static final String CAMPO_USUARIOBLQ = "USUARIOBLQ";

	private String codwanda;
	private String usuarioblq;
	private TrSistema stma;
	private TpoPK refdefproc;
	private String abreviatura;
	private String descripcion;
	private String vigente;
	private TrOrganismo orgtramita;
	private TrOrganismo organismo;

	public String getCODWANDA() {
		return codwanda;
	}

	public void setCODWANDA(String codwanda) {
		this.codwanda = codwanda;
	}

	public String getUSUARIOBLQ() {
		return usuarioblq;
	}

	public void setUSUARIOBLQ(String usuarioblq) {
		this.usuarioblq = usuarioblq;
	}

	public TrSistema getSTMA() {
		return stma;
	}

	public void setSTMA(TrSistema stma) {
		this.stma = stma;
	}

	public TpoPK getREFDEFPROC() {
		return refdefproc;
	}

	public void setREFDEFPROC(TpoPK refdefproc) {
		this.refdefproc = refdefproc;
	}

	public String getABREVIATURA() {
		return abreviatura;
	}

	public void setABREVIATURA(String abreviatura) {
		this.abreviatura = abreviatura;
	}

	public String getDESCRIPCION() {
		return descripcion;
	}

	public void setDESCRIPCION(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getVIGENTE() {
		return vigente;
	}

	public void setVIGENTE(String vigente) {
		this.vigente = vigente;
	}

	public TrOrganismo getORGTRAMITA() {
		return orgtramita;
	}

	public void setORGTRAMITA(TrOrganismo orgtramita) {
		this.orgtramita = orgtramita;
	}

	public TrOrganismo getORGANISMO() {
		return organismo;
	}

	public void setORGANISMO(TrOrganismo organismo) {
		this.organismo = organismo;
	}

}
