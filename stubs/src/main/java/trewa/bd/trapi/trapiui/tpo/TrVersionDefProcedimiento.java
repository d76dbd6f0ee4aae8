// Stand-in for the trewa workflow engine API: version of a procedure definition.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

public class TrVersionDefProcedimiento implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_VIGENTEDEFPROC = "DEFPROC.VIGENTE";
	public static final String CAMPO_REFSTMA = "DEFPROC.STMA.REFSTMA";
	public static final String CAMPO_DESCDEFPROC = "DEFPROC.DESCRIPCION";
	public static final String CAMPO_REFDEFPROC = "DEFPROC.REFDEFPROC";

	private TrDefProcedimiento defproc;
	private TrTipoExpediente tipoexp;

	public TrDefProcedimiento getDEFPROC() {
		return defproc;
	}

	public void setDEFPROC(TrDefProcedimiento defproc) {
		this.defproc = defproc;
	}

	public TrTipoExpediente getTIPOEXP() {
		return tipoexp;
	}

	public void setTIPOEXP(TrTipoExpediente tipoexp) {
		this.tipoexp = tipoexp;
	}

}
