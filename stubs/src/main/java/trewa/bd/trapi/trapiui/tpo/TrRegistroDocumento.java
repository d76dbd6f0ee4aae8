// Stand-in for the trewa workflow engine API: registry entry/exit data of a document.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;
import java.sql.Timestamp;

public class TrRegistroDocumento implements Serializable {

	private static final long serialVersionUID = 1L;

	private String asunto;
	private String destinatario;
	private Timestamp fechaentrada;
	private Timestamp fechasalida;
	private String numregentrada;
	private String numregsalida;
	private String oficinaentrada;
	private String oficinasalida;
	private String registro;
	private String remitente;
	private String numregentradadoc;
	private String numregsalidadoc;

	public String getASUNTO() {
		return asunto;
	}

	public void setASUNTO(String asunto) {
		this.asunto = asunto;
	}

	public String getDESTINATARIO() {
		return destinatario;
	}

	public void setDESTINATARIO(String destinatario) {
		this.destinatario = destinatario;
	}

	public Timestamp getFECHAENTRADA() {
		return fechaentrada;
	}

	public void setFECHAENTRADA(Timestamp fechaentrada) {
		this.fechaentrada = fechaentrada;
	}

	public Timestamp getFECHASALIDA() {
		return fechasalida;
	}

	public void setFECHASALIDA(Timestamp fechasalida) {
		this.fechasalida = fechasalida;
	}

	public String getNUMREGENTRADA() {
		return numregentrada;
	}

	public void setNUMREGENTRADA(String numregentrada) {
		this.numregentrada = numregentrada;
	}

	public String getNUMREGSALIDA() {
		return numregsalida;
	}

	public void setNUMREGSALIDA(String numregsalida) {
		this.numregsalida = numregsalida;
	}

	public String getOFICINAENTRADA() {
		return oficinaentrada;
	}

	public void setOFICINAENTRADA(String oficinaentrada) {
		this.oficinaentrada = oficinaentrada;
	}

	public String getOFICINASALIDA() {
		return oficinasalida;
	}

	public void setOFICINASALIDA(String oficinasalida) {
		this.oficinasalida = oficinasalida;
	}

	public String getREGISTRO() {
		return registro;
	}

	public void setREGISTRO(String registro) {
		this.registro = registro;
	}

	public String getREMITENTE() {
		return remitente;
	}

	public void setREMITENTE(String remitente) {
		this.remitente = remitente;
	}

	public String getNUMREGENTRADADOC() {
		return numregentradadoc;
	}

	public void setNUMREGENTRADADOC(String numregentradadoc) {
		this.numregentradadoc = numregentradadoc;
	}

	public String getNUMREGSALIDADOC() {
		return numregsalidadoc;
	}

	public void setNUMREGSALIDADOC(String numregsalidadoc) {
		this.numregsalidadoc = numregsalidadoc;
	}

}
