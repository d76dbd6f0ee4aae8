package es.pelvovio.plataforma.gchart.client;

import com.googlecode.gchart.client.GChart;

import java.util.Iterator;
import java.util.List;

/**
 * Same layout as the expedientes chart, but values are Double averages in days.
 */
public class GraficaTiempoMedioFase extends GChart {

	final int MAX_EXPS = 100;
	final int HEIGHT = 200;
	double ANCHO_BARRA=0.5;

	public GraficaTiempoMedioFase(List params) {
		int numFases = params.size();
		int width = (numFases * 80);
		double maxExps = 0;
		Iterator it = params.iterator();
		while (it.hasNext()) {
			// Elements must be Double; any other numeric type fails the cast.
			Double valor = (Double) it.next();
			if (valor > maxExps) {
				maxExps = valor;
			}
		}

		setLegendVisible(false);
		setChartSize(width, HEIGHT);
		it = params.iterator();
		for (int i = 1; i <= numFases; i++) {
			addCurve();
			// como GChart trata los puntos/coordenadas "de centro a centro",
			// iniciamos cada columna en el centro menos la mitad de la anchura y por arriba del FINAL se resta lo mismo (se compensa al final/pie)
			getCurve().addPoint(ANCHO_BARRA / 2.0 + i - 1, (Double) (it.next()));
			// GChart sustituye YYY por el valor Y del punto
			getCurve().setHovertextTemplate("tiempo medio de estancia en F" + i + ": YYY dias");
			getCurve().getSymbol().setSymbolType(SymbolType.VBAR_SOUTH);
			getCurve().getSymbol().setBackgroundColor("red");
			getCurve().getSymbol().setBorderColor("black");
			getCurve().getSymbol().setModelWidth(ANCHO_BARRA);
			getCurve().getSymbol().setBorderWidth(1);
			getCurve().getPoint().setAnnotationText("F" + i);
			getCurve().getPoint().setAnnotationLocation(AnnotationLocation.NORTH);
		}
		getXAxis().setAxisLabel("<b>fases</b>");
		getXAxis().setAxisMin(0.0);
		getXAxis().setAxisMax(numFases-ANCHO_BARRA);
		getXAxis().setHasGridlines(false);
		getXAxis().clearTicks();

		getYAxis().setAxisLabel("<b>tiempo<br>medio<br>(dias)</b>");
		getYAxis().setHasGridlines(true);
		// Tick labels show up to two decimals.
		getYAxis().setTickLabelFormat("#.##");

		// el paso entre marcas del eje Y depende del valor maximo
		int i = 0;
		// The int counter is compared with a double maximum, so the last tick is at or below it.
		// For example, 7.4 gives ticks 0 to 7, and 62.5 gives 0, 10, ... 60.
		while (i <= maxExps) {
			getYAxis().addTick(i);
			if (maxExps >= 500) {
				i = i + 25;
			}
			else if (maxExps >= 50) {
				i = i + 10;
			}
			else if (maxExps >= 10) {
				i = i + 5;
			}
			else {
				i++;
			}
		}

		update();
	}

}
