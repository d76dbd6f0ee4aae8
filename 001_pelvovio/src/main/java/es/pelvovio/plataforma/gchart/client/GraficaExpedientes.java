package es.pelvovio.plataforma.gchart.client;

import com.googlecode.gchart.client.GChart;

import java.util.Iterator;
import java.util.List;

/**
 * Bar chart of expedientes per phase, with one curve per list element. Elements must be Integer.
 */
public class GraficaExpedientes extends GChart {

	final int MAX_EXPS = 100;
	final int HEIGHT = 200;
	double ANCHO_BARRA=0.5;

	public GraficaExpedientes(List params) {
		int numFases = params.size();
		// 80 pixels per phase, e.g. 5 phases give a 400x200 chart.
		int width = (numFases * 80);
		int maxExps = 0;
		Iterator it = params.iterator();
		while (it.hasNext()) {
			Integer valor = (Integer) it.next();
			if (valor > maxExps) {
				maxExps = valor;
			}
		}

		setLegendVisible(false);
		setChartSize(width, HEIGHT);
		it = params.iterator();
		// Bars are 0.5 wide with their left edge at i-1. For example, 3 phases put points at 0.25,
		// 1.25 and 2.25, and the axis runs from 0 to 2.5.
		for (int i = 1; i <= numFases; i++) {
			addCurve();
			// como GChart trata los puntos/coordenadas "de centro a centro",
			// iniciamos cada columna en el centro menos la mitad de la anchura (se compensa al final/pie)
			getCurve().addPoint(ANCHO_BARRA / 2.0 + i - 1, (Integer) (it.next()));
			// GChart sustituye YYY por el valor Y del punto
			getCurve().setHovertextTemplate("expedientes en F" + i + ": YYY");
			getCurve().getSymbol().setSymbolType(SymbolType.VBAR_SOUTH);
			getCurve().getSymbol().setBackgroundColor("silver");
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

		getYAxis().setAxisLabel("<b>expedientes</b>");
		getYAxis().setHasGridlines(true);
		getYAxis().setTickLabelFormat("#");

		// el paso entre marcas del eje Y depende del valor maximo
		int i = 0;
		// The tick step grows with the maximum. A maximum of 120 gives step 10 and ticks 0 to 120,
		// and a maximum of 0 gives a single tick at 0.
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
