package es.pelvovio.plataforma.gestionPdf.vo;

import es.pelvovio.plataforma.service.documentacion.IDocumento;

import java.io.Serializable;
import java.text.SimpleDateFormat;

/**
 * Bean que contiene los atributos necesarios para la generacion del PDF de un documento
 */
public class IDocumentoVO implements Serializable{
	
		private static final long serialVersionUID = 1L;
		
		private IDocumento documento;
		/**
		 * Each instance holds its own formatter with pattern "dd/MM/yyyy". Day 5 of month 3 gives
		 * "05/03/" followed by the four-digit year.
		 */
		private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		private String fechaCreacionFormateada;
		private String fechaRegistroFormateada;
		private String nombreDocumento;
		private String incGen;
		
		/**
		 * Leaves nombreDocumento and incGen null.
		 */
		public IDocumentoVO (IDocumento documento){
			this.documento=documento;
		}
		
		public IDocumentoVO (IDocumento documento,String nombreDocumento, String incGen){
			this.documento=documento;
			this.nombreDocumento=nombreDocumento;
			this.incGen=incGen;
		}

		/**
		 * @return the documento
		 */
		public IDocumento getDocumento() {
			return documento;
		}

		/**
		 * @param documento the documento to set
		 */
		public void setDocumento(IDocumento documento) {
			this.documento = documento;
		}

		/**
		 * @return the sdf
		 */
		public SimpleDateFormat getSdf() {
			return sdf;
		}

		/**
		 * @param sdf the sdf to set
		 */
		public void setSdf(SimpleDateFormat sdf) {
			this.sdf = sdf;
		}

		/**
		 * @return the fechaCreacionFormateada
		 */
		public String getFechaCreacionFormateada() {
			// Recomputed from the document's creation date on every call, so a value passed to the
			// setter is overwritten here.
			fechaCreacionFormateada = sdf.format(documento.getFechaCreacion());
			return fechaCreacionFormateada;
		}

		/**
		 * @param fechaCreacionFormateada the fechaCreacionFormateada to set
		 */
		public void setFechaCreacionFormateada(String fechaCreacionFormateada) {
			this.fechaCreacionFormateada = fechaCreacionFormateada;
		}

		/**
		 * @return the fechaRegistroFormateada
		 */
		public String getFechaRegistroFormateada() {
			// Refreshed only when both the register entry and its date exist. Otherwise it returns
			// whatever was last stored, which is null unless the setter was used.
			if (documento.getRegistroDocumento() != null && documento.getRegistroDocumento().getFechaRegistro() != null)
				fechaRegistroFormateada = sdf.format(documento.getRegistroDocumento().getFechaRegistro());
			return fechaRegistroFormateada;
		}

		/**
		 * @param fechaRegistroFormateada the fechaRegistroFormateada to set
		 */
		public void setFechaRegistroFormateada(String fechaRegistroFormateada) {
			this.fechaRegistroFormateada = fechaRegistroFormateada;
		}

		/**
		 * @return the nombreDocumento
		 */
		public String getNombreDocumento() {
			return nombreDocumento;
		}

		/**
		 * @param nombreDocumento the nombreDocumento to set
		 */
		public void setNombreDocumento(String nombreDocumento) {
			this.nombreDocumento = nombreDocumento;
		}

		/**
		 * @return the incGen
		 */
		public String getIncGen() {
			return incGen;
		}

		/**
		 * @param incGen the incGen to set
		 */
		public void setIncGen(String incGen) {
			this.incGen = incGen;
		}

}
