package es.pelvovio.ptwanda.ejemplo;

/**
 * Ejemplo de plug-in: los "otros datos" de un expediente del procedimiento, leidos de su XML
 * (&lt;datos&gt;&lt;importe&gt;...&lt;/importe&gt;&lt;/datos&gt;) y escritos de nuevo por toString.
 */
public class OtrosDatosSolicitud {

	private String importe;

	public OtrosDatosSolicitud(String xml) {
		int inicio = xml == null ? -1 : xml.indexOf("<importe>");
		if (inicio >= 0) {
			importe = xml.substring(inicio + "<importe>".length(), xml.indexOf("</importe>", inicio));
		}
	}

	public String getImporte() {
		return importe;
	}

	public void setImporte(String importe) {
		this.importe = importe;
	}

	@Override
	public String toString() {
		return "<datos><importe>" + (importe == null ? "" : importe) + "</importe></datos>";
	}
}
