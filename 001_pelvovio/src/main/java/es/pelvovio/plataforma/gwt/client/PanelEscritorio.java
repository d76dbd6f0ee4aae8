package es.pelvovio.plataforma.gwt.client;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Escritorio de tramitacion: cinco zonas (norte, sur, este, oeste y centro) en las que se colocan
 * los portlets, cada zona ordenada por la posicion de sus portlets.
 */
public class PanelEscritorio extends Composite {

	/**
	 * Zone codes, as the server sends them.
	 */
	public static final int ZONA_NORTE = 1;
	public static final int ZONA_SUR = 2;
	public static final int ZONA_ESTE = 3;
	public static final int ZONA_OESTE = 4;
	public static final int ZONA_CENTRO = 5;

	private final Zona norte = new Zona("zona_norte");
	private final Zona sur = new Zona("zona_sur");
	private final Zona este = new Zona("zona_este");
	private final Zona oeste = new Zona("zona_oeste");
	private final Zona centro = new Zona("zona_centro");

	public PanelEscritorio() {
		HorizontalPanel medio = new HorizontalPanel();
		medio.add(oeste.panel);
		medio.add(centro.panel);
		medio.add(este.panel);

		VerticalPanel escritorio = new VerticalPanel();
		escritorio.setWidth("100%");
		escritorio.add(norte.panel);
		escritorio.add(medio);
		escritorio.add(sur.panel);
		initWidget(escritorio);
		setStyleName("panel_escritorio");
	}

	/**
	 * Places the widget in the zone, after the widgets with a lower or equal position. An unknown
	 * zone code places it in the centre.
	 */
	public void colocar(Widget widget, int zona, int posicion) {
		zona(zona).insertar(widget, posicion);
	}

	/**
	 * Removes the widget from whatever zone holds it.
	 */
	public void quitar(Widget widget) {
		norte.quitar(widget);
		sur.quitar(widget);
		este.quitar(widget);
		oeste.quitar(widget);
		centro.quitar(widget);
	}

	private Zona zona(int zona) {
		switch (zona) {
		case ZONA_NORTE:
			return norte;
		case ZONA_SUR:
			return sur;
		case ZONA_ESTE:
			return este;
		case ZONA_OESTE:
			return oeste;
		default:
			return centro;
		}
	}

	/**
	 * A column of widgets kept in position order.
	 */
	private static class Zona {

		private final VerticalPanel panel = new VerticalPanel();

		/**
		 * Position of each widget in panel, index for index.
		 */
		private final List<Integer> posiciones = new ArrayList<Integer>();

		Zona(String estilo) {
			panel.setStyleName(estilo);
		}

		void insertar(Widget widget, int posicion) {
			int indice = 0;
			while (indice < posiciones.size() && posiciones.get(indice).intValue() <= posicion) {
				indice++;
			}
			panel.insert(widget, indice);
			posiciones.add(indice, Integer.valueOf(posicion));
		}

		void quitar(Widget widget) {
			int indice = panel.getWidgetIndex(widget);
			if (indice >= 0) {
				panel.remove(indice);
				posiciones.remove(indice);
			}
		}
	}
}
