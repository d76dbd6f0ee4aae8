// Stand-in for the trewa workflow engine API: notification sent to an interested party.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;
import java.sql.Timestamp;

public class TrNotificacionInteresado implements Serializable {

	private static final long serialVersionUID = 1L;

	private String hashnotif;
	private String medioprimera;
	private Timestamp fechaacuse;
	private String rechazoprimera;

	public String getHASHNOTIF() {
		return hashnotif;
	}

	public void setHASHNOTIF(String hashnotif) {
		this.hashnotif = hashnotif;
	}

	public String getMEDIOPRIMERA() {
		return medioprimera;
	}

	public void setMEDIOPRIMERA(String medioprimera) {
		this.medioprimera = medioprimera;
	}

	public Timestamp getFECHAACUSE() {
		return fechaacuse;
	}

	public void setFECHAACUSE(Timestamp fechaacuse) {
		this.fechaacuse = fechaacuse;
	}

	public String getRECHAZOPRIMERA() {
		return rechazoprimera;
	}

	public void setRECHAZOPRIMERA(String rechazoprimera) {
		this.rechazoprimera = rechazoprimera;
	}

}
