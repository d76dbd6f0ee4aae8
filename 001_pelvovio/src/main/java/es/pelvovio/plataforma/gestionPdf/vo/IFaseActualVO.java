/*
 * Bundles a current phase with its task wrappers and an entry date preformatted as dd/MM/yyyy for
 * PDF generation. The date string is fixed in the constructor from the passed timestamp, so later
 * setSdf calls don't change it. Reading the task list removes, in place, every task of type "I".
 */
package es.pelvovio.plataforma.gestionPdf.vo;

import es.pelvovio.plataforma.service.fase.IFaseActual;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Bean que contiene los atributos necesarios para la generacion del PDF de la fase actual
 */
public class IFaseActualVO  implements Serializable {
	
		private static final long serialVersionUID = 1L;
		
		private IFaseActual faseActual;
		private List<ITareaVO> listaTareasVO;
		private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		private String fechaEntradaFormateada;
		
		public IFaseActualVO (IFaseActual faseActual, Timestamp fechaEntrada, List<ITareaVO> listaTareasVO){
			this.faseActual=faseActual;
			this.listaTareasVO= listaTareasVO;
			// A null fechaEntrada makes format throw.
			setFechaEntradaFormateada(sdf.format(fechaEntrada));
		}

		public IFaseActual getFaseActual() {
			return faseActual;
		}

		public void setFaseActual(IFaseActual faseActual) {
			this.faseActual = faseActual;
		}

		public SimpleDateFormat getSdf() {
			return sdf;
		}

		public void setSdf(SimpleDateFormat sdf) {
			this.sdf = sdf;
		}

		/**
		 * @return the fechaEntradaFormateada
		 */
		public String getFechaEntradaFormateada() {
			return fechaEntradaFormateada;
		}

		/**
		 * @param fechaEntradaFormateada the fechaEntradaFormateada to set
		 */
		public void setFechaEntradaFormateada(String fechaEntradaFormateada) {
			this.fechaEntradaFormateada = fechaEntradaFormateada;
		}

		/**
		 * @param listaTareasVO the listaTareasVO to set
		 */
		public void setListaTareasVO(List<ITareaVO> listaTareasVO) {
			this.listaTareasVO = listaTareasVO;
		}

		/**
		 * @return the listaTareasVO
		 */
		public List<ITareaVO> getListaTareasVO() {
			
		
			// Walks backwards so that each removal leaves the unvisited lower indices intact.
			// Types [A, I, I] lose index 2 then index 1, leaving [A]. The stored list itself
			// shrinks.
			for(int i=listaTareasVO.size()-1;i>=0;i--)
			{
				// Putting the constant first lets a null type pass without an error.
				if("I".equals(listaTareasVO.get(i).getiTarea().getTipo()))
				{
					listaTareasVO.remove(i);
				}
			}
			return listaTareasVO;
		}
		
}
