// Stand-in for the GChart GWT chart widget: a plain renderer drawing the curves' vertical bars, their
// annotations and hover texts, the axis labels, the Y ticks and the grid lines with absolutely placed GWT
// widgets (no legend is drawn).
package com.googlecode.gchart.client;

import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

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

	/** Símbolo con el que se dibujan los puntos de una curva. */
	public static class Symbol {

		private SymbolType symbolType = SymbolType.VBAR_SOUTH;
		private String backgroundColor = "gray";
		private String borderColor = "black";
		private double modelWidth = 1;
		private int borderWidth = 1;

		public void setSymbolType(SymbolType symbolType) {
			this.symbolType = symbolType;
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

	/** Curva: sus puntos, su símbolo y el texto emergente (YYY se sustituye por el valor Y). */
	public class Curve {

		/** Punto de una curva. */
		public class Point {

			private final double x;
			private final double y;
			private String annotationText;
			private AnnotationLocation annotationLocation = AnnotationLocation.NORTH;

			Point(double x, double y) {
				this.x = x;
				this.y = y;
			}

			public void setAnnotationText(String annotationText) {
				this.annotationText = annotationText;
			}

			public void setAnnotationLocation(AnnotationLocation annotationLocation) {
				this.annotationLocation = annotationLocation;
			}
		}

		private final List<Point> points = new ArrayList<Point>();
		private final Symbol symbol = new Symbol();
		private String hovertextTemplate;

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

		public void setHovertextTemplate(String hovertextTemplate) {
			this.hovertextTemplate = hovertextTemplate;
		}
	}

	/** Eje de la gráfica. */
	public static class Axis {

		private String axisLabel;
		private double axisMin = Double.NaN;
		private double axisMax = Double.NaN;
		private boolean hasGridlines;
		private String tickLabelFormat = "#.##";
		private final List<Double> ticks = new ArrayList<Double>();

		public void setAxisLabel(String axisLabel) {
			this.axisLabel = axisLabel;
		}

		public void setAxisMin(double axisMin) {
			this.axisMin = axisMin;
		}

		public void setAxisMax(double axisMax) {
			this.axisMax = axisMax;
		}

		public void setHasGridlines(boolean hasGridlines) {
			this.hasGridlines = hasGridlines;
		}

		public void setTickLabelFormat(String tickLabelFormat) {
			this.tickLabelFormat = tickLabelFormat;
		}

		public void clearTicks() {
			ticks.clear();
		}

		public void addTick(double tick) {
			ticks.add(tick);
		}
	}

	private static final int IZQUIERDA = 80;
	private static final int ARRIBA = 20;
	private static final int ABAJO = 40;
	private static final int DERECHA = 10;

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

	/** Dibuja la gráfica con sus datos actuales. */
	public void update() {
		panel.clear();
		panel.setPixelSize(IZQUIERDA + xChartSize + DERECHA, ARRIBA + yChartSize + ABAJO);

		double xMin = xAxis.axisMin;
		double xMax = xAxis.axisMax;
		double yMin = yAxis.axisMin;
		double yMax = yAxis.axisMax;
		double minX = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE;
		double minY = 0;
		double maxY = 0;
		for (Curve curve : curves) {
			for (Curve.Point point : curve.points) {
				minX = Math.min(minX, point.x - curve.symbol.modelWidth / 2);
				maxX = Math.max(maxX, point.x + curve.symbol.modelWidth / 2);
				minY = Math.min(minY, point.y);
				maxY = Math.max(maxY, point.y);
			}
		}
		for (Double tick : yAxis.ticks) {
			minY = Math.min(minY, tick);
			maxY = Math.max(maxY, tick);
		}
		if (Double.isNaN(xMin)) {
			xMin = minX == Double.MAX_VALUE ? 0 : minX;
		}
		if (Double.isNaN(xMax)) {
			xMax = maxX == -Double.MAX_VALUE ? 1 : maxX;
		}
		if (Double.isNaN(yMin)) {
			yMin = minY;
		}
		if (Double.isNaN(yMax)) {
			yMax = maxY;
		}
		if (xMax <= xMin) {
			xMax = xMin + 1;
		}
		if (yMax <= yMin) {
			yMax = yMin + 1;
		}

		for (Double tick : yAxis.ticks) {
			int y = pixelY(tick, yMin, yMax);
			if (yAxis.hasGridlines) {
				anadir(caja("#cccccc", null, 0), IZQUIERDA, y, xChartSize, 1);
			}
			Label etiqueta = new Label(formatear(tick, yAxis.tickLabelFormat));
			etiqueta.getElement().getStyle().setProperty("textAlign", "right");
			etiqueta.getElement().getStyle().setProperty("fontSize", "10px");
			anadir(etiqueta, IZQUIERDA - 34, y - 6, 30, 12);
		}
		anadir(caja("black", null, 0), IZQUIERDA, ARRIBA, 1, yChartSize);
		anadir(caja("black", null, 0), IZQUIERDA, ARRIBA + yChartSize, xChartSize, 1);
		if (yAxis.axisLabel != null) {
			anadir(new HTML(yAxis.axisLabel), 0, ARRIBA + yChartSize / 3, IZQUIERDA - 36, yChartSize / 2);
		}
		if (xAxis.axisLabel != null) {
			HTML etiqueta = new HTML(xAxis.axisLabel);
			etiqueta.getElement().getStyle().setProperty("textAlign", "center");
			anadir(etiqueta, IZQUIERDA, ARRIBA + yChartSize + 20, xChartSize, 18);
		}

		for (Curve curve : curves) {
			for (Curve.Point point : curve.points) {
				dibujarPunto(curve, point, xMin, xMax, yMin, yMax);
			}
		}
	}

	private void dibujarPunto(Curve curve, Curve.Point point, double xMin, double xMax, double yMin, double yMax) {
		Symbol symbol = curve.symbol;
		int izquierda = pixelX(point.x - symbol.modelWidth / 2, xMin, xMax);
		int derecha = pixelX(point.x + symbol.modelWidth / 2, xMin, xMax);
		int arriba = pixelY(point.y, yMin, yMax);
		if (symbol.symbolType == SymbolType.VBAR_SOUTH) {
			Widget barra = caja(symbol.backgroundColor, symbol.borderColor, symbol.borderWidth);
			if (curve.hovertextTemplate != null) {
				barra.setTitle(curve.hovertextTemplate.replace("YYY", formatear(point.y, yAxis.tickLabelFormat)));
			}
			int borde = 2 * symbol.borderWidth;
			anadir(barra, izquierda, arriba, Math.max(derecha - izquierda - borde, 1),
					Math.max(ARRIBA + yChartSize - arriba - borde, 0));
		}
		if (point.annotationText != null && point.annotationLocation == AnnotationLocation.NORTH) {
			Label anotacion = new Label(point.annotationText);
			anotacion.getElement().getStyle().setProperty("textAlign", "center");
			anotacion.getElement().getStyle().setProperty("fontSize", "10px");
			anadir(anotacion, izquierda - 10, arriba - 14, derecha - izquierda + 20, 12);
		}
	}

	private int pixelX(double x, double xMin, double xMax) {
		return IZQUIERDA + (int) Math.round((x - xMin) / (xMax - xMin) * xChartSize);
	}

	private int pixelY(double y, double yMin, double yMax) {
		return ARRIBA + yChartSize - (int) Math.round((y - yMin) / (yMax - yMin) * yChartSize);
	}

	private void anadir(Widget widget, int x, int y, int ancho, int alto) {
		widget.setPixelSize(ancho, alto);
		panel.add(widget, x, y);
	}

	private static Widget caja(String fondo, String colorBorde, int anchoBorde) {
		Label caja = new Label();
		caja.getElement().getStyle().setProperty("backgroundColor", fondo);
		caja.getElement().getStyle().setProperty("overflow", "hidden");
		if (colorBorde != null) {
			caja.getElement().getStyle().setProperty("border", anchoBorde + "px solid " + colorBorde);
		}
		return caja;
	}

	/** Formatea según un patrón de "#" con tantos decimales como "#" tras el punto. */
	private static String formatear(double valor, String formato) {
		int decimales = formato != null && formato.indexOf('.') >= 0 ? formato.length() - formato.indexOf('.') - 1 : 0;
		double factor = Math.pow(10, decimales);
		long redondeado = Math.round(valor * factor);
		String texto = String.valueOf(Math.abs(redondeado) / (long) factor);
		long parteDecimal = Math.abs(redondeado) % (long) factor;
		if (parteDecimal != 0) {
			String digitos = String.valueOf(parteDecimal + (long) factor).substring(1);
			while (digitos.endsWith("0")) {
				digitos = digitos.substring(0, digitos.length() - 1);
			}
			texto = texto + "." + digitos;
		}
		return redondeado < 0 ? "-" + texto : texto;
	}
}
