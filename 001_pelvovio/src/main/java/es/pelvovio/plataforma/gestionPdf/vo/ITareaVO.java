package es.pelvovio.plataforma.gestionPdf.vo;

import es.pelvovio.plataforma.service.tareas.ITarea;

import java.io.Serializable;
import java.text.SimpleDateFormat;

/**
 * Bean que contiene los atributos necesarios para la generacion del PDF de una tarea
 */
public class ITareaVO implements Serializable {
	
		private static final long serialVersionUID = 1L;
		
		private ITarea iTarea;
		/**
		 * Each instance has its own formatter with pattern "dd/MM/yyyy". setSdf changes how
		 * getFechaFinalFormateada formats.
		 */
		private SimpleDateFormat sdf=new SimpleDateFormat ("dd/MM/yyyy");
		private String fechaFinalFormateada;
		private String nombreUsuario;
		
		/**
		 * Leaves nombreUsuario null.
		 */
		public ITareaVO (ITarea iTarea){
			this.iTarea=iTarea;
		}

		public ITareaVO (ITarea iTarea, String nombreUsuario){
			this.iTarea=iTarea;
			this.nombreUsuario=nombreUsuario;
		}
		public ITarea getiTarea() {
			return iTarea;
		}

		public void setiTarea(ITarea iTarea) {
			this.iTarea = iTarea;
		}

		public SimpleDateFormat getSdf() {
			return sdf;
		}

		public void setSdf(SimpleDateFormat sdf) {
			this.sdf = sdf;
		}

		/**
		 * @return the fechaFinalFormateada
		 */
		public String getFechaFinalFormateada() {
			// Reset on every call, so a value passed to the setter is discarded. With no final
			// date the result is "" rather than null.
			fechaFinalFormateada="";
			if(iTarea.getFechaFinal()!=null)
			{
				fechaFinalFormateada = sdf.format(iTarea.getFechaFinal());
			}
			return fechaFinalFormateada;
		}

		/**
		 * @param fechaFinalFormateada the fechaFinalFormateada to set
		 */
		public void setFechaFinalFormateada(String fechaFinalFormateada) {
			this.fechaFinalFormateada = fechaFinalFormateada;
		}

		/**
		 * @return the nombreUsuario
		 */
		public String getNombreUsuario() {
			return nombreUsuario;
		}

		/**
		 * @param nombreUsuario the nombreUsuario to set
		 */
		public void setNombreUsuario(String nombreUsuario) {
			this.nombreUsuario = nombreUsuario;
		}

}
