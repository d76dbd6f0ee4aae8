// Stand-in for the GChart GWT chart widget: a plain renderer drawing each curve's points as vertical bars (in
// the colour, border and width of the curve's symbol) with absolutely placed GWT widgets. Annotations, hover
// texts, axis labels, ticks, grid lines and the legend are not drawn.
package com.googlecode.gchart.client;

import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Label;

import java.util.ArrayList;
import java.util.List;

/**
 * Gráfica de barras.
 */
public class GChart extends Composite {

	/** Tipos de símbolo. */
	public enum SymbolType {
		/** Barra vertical desde el punto hasta la parte inferior de la gráfica. */
		VBAR_SOUTH
	}

	/** Posición de la anotación respecto al punto. */
	public enum AnnotationLocation {
		NORTH
	}

	/** Símbolo con el que se dibujan los puntos de una curva: siempre una barra vertical (VBAR_SOUTH). */
	public static class Symbol {

		private String backgroundColor = "gray";
		private String borderColor = "black";
		private double modelWidth = 1;
		private int borderWidth = 1;

		public void setSymbolType(SymbolType symbolType) {
		}

		public void setBackgroundColor(String backgroundColor) {
			this.backgroundColor = backgroundColor;
		}

		public void setBorderColor(String borderColor) {
			this.borderColor = borderColor;
		}

		public void setModelWidth(double modelWidth) {
			this.modelWidth = modelWidth;
		}

		public void setBorderWidth(int borderWidth) {
			this.borderWidth = borderWidth;
		}
	}

	/** Curva: sus puntos y su símbolo. */
	public class Curve {

		/** Punto de una curva (su anotación no se dibuja). */
		public class Point {

			private final double x;
			private final double y;

			Point(double x, double y) {
				this.x = x;
				this.y = y;
			}

			public void setAnnotationText(String annotationText) {
			}

			public void setAnnotationLocation(AnnotationLocation annotationLocation) {
			}
		}

		private final List<Point> points = new ArrayList<Point>();
		private final Symbol symbol = new Symbol();

		public void addPoint(double x, double y) {
			points.add(new Point(x, y));
		}

		/** Último punto añadido. */
		public Point getPoint() {
			return points.get(points.size() - 1);
		}

		public Symbol getSymbol() {
			return symbol;
		}

		/** El texto emergente no se dibuja. */
		public void setHovertextTemplate(String hovertextTemplate) {
		}
	}

	/** Eje de la gráfica: solo sus límites se usan; etiqueta, marcas y rejilla no se dibujan. */
	public static class Axis {

		private double axisMin = Double.NaN;
		private double axisMax = Double.NaN;

		public void setAxisLabel(String axisLabel) {
		}

		public void setAxisMin(double axisMin) {
			this.axisMin = axisMin;
		}

		public void setAxisMax(double axisMax) {
			this.axisMax = axisMax;
		}

		public void setHasGridlines(boolean hasGridlines) {
		}

		public void setTickLabelFormat(String tickLabelFormat) {
		}

		public void clearTicks() {
		}

		public void addTick(double tick) {
		}
	}

	private final AbsolutePanel panel = new AbsolutePanel();
	private final List<Curve> curves = new ArrayList<Curve>();
	private final Axis xAxis = new Axis();
	private final Axis yAxis = new Axis();
	private int xChartSize = 300;
	private int yChartSize = 300;

	public GChart() {
		initWidget(panel);
	}

	public void setChartSize(int xChartSize, int yChartSize) {
		this.xChartSize = xChartSize;
		this.yChartSize = yChartSize;
	}

	/** Esta versión no dibuja leyenda. */
	public void setLegendVisible(boolean legendVisible) {
	}

	public void addCurve() {
		curves.add(new Curve());
	}

	/** Última curva añadida. */
	public Curve getCurve() {
		return curves.get(curves.size() - 1);
	}

	public Axis getXAxis() {
		return xAxis;
	}

	public Axis getYAxis() {
		return yAxis;
	}

	/**
	 * Dibuja las barras con los datos actuales: en X entre los límites del eje (o los de las barras),
	 * en Y desde 0 hasta el mayor valor.
	 */
	public void update() {
		panel.clear();
		panel.setPixelSize(xChartSize, yChartSize);
		double xMin = Double.MAX_VALUE;
		double xMax = -Double.MAX_VALUE;
		double yMax = 0;
		for (Curve curve : curves) {
			for (Curve.Point point : curve.points) {
				xMin = Math.min(xMin, point.x - curve.symbol.modelWidth / 2);
				xMax = Math.max(xMax, point.x + curve.symbol.modelWidth / 2);
				yMax = Math.max(yMax, point.y);
			}
		}
		xMin = Double.isNaN(xAxis.axisMin) ? xMin : xAxis.axisMin;
		xMax = Double.isNaN(xAxis.axisMax) ? xMax : xAxis.axisMax;
		yMax = yMax > 0 ? yMax : 1;
		for (Curve curve : curves) {
			Symbol symbol = curve.symbol;
			for (Curve.Point point : curve.points) {
				int izquierda = (int) Math.round((point.x - symbol.modelWidth / 2 - xMin) / (xMax - xMin) * xChartSize);
				int ancho = (int) Math.round(symbol.modelWidth / (xMax - xMin) * xChartSize);
				int alto = (int) Math.round(Math.max(point.y, 0) / yMax * yChartSize);
				Label barra = new Label();
				barra.getElement().getStyle().setProperty("backgroundColor", symbol.backgroundColor);
				barra.getElement().getStyle().setProperty("border", symbol.borderWidth + "px solid " + symbol.borderColor);
				barra.setPixelSize(Math.max(ancho - 2 * symbol.borderWidth, 1), Math.max(alto - 2 * symbol.borderWidth, 0));
				panel.add(barra, izquierda, yChartSize - alto);
			}
		}
	}
}
