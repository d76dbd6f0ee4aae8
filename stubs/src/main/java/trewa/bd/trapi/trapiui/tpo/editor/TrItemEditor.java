// Stand-in for the trewa workflow engine API: one item (text, textarea, table, image...) of a paragraph type layout.
package trewa.bd.trapi.trapiui.tpo.editor;

import java.io.Serializable;

public class TrItemEditor implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tipo;
	private String texto;
	private int tamanio;
	private int size;
	private int maxlength;
	private int rows;
	private int cols;
	private String separadorRows;
	private String separadorCols;
	private String style;
	private String align;
	private String valign;
	private String border;
	private int width;
	private int height;

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public int getTamanio() {
		return tamanio;
	}

	public void setTamanio(int tamanio) {
		this.tamanio = tamanio;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getMaxlength() {
		return maxlength;
	}

	public void setMaxlength(int maxlength) {
		this.maxlength = maxlength;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getCols() {
		return cols;
	}

	public void setCols(int cols) {
		this.cols = cols;
	}

	public String getSeparadorRows() {
		return separadorRows;
	}

	public void setSeparadorRows(String separadorRows) {
		this.separadorRows = separadorRows;
	}

	public String getSeparadorCols() {
		return separadorCols;
	}

	public void setSeparadorCols(String separadorCols) {
		this.separadorCols = separadorCols;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getValign() {
		return valign;
	}

	public void setValign(String valign) {
		this.valign = valign;
	}

	public String getBorder() {
		return border;
	}

	public void setBorder(String border) {
		this.border = border;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

}
