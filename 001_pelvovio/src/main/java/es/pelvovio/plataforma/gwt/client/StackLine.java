/*
 * Wraps a PanelEscritorio in a single-child SimplePanel and gives the composite the "mail-Tasks"
 * style name.
 */
package es.pelvovio.plataforma.gwt.client;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.SimplePanel;

	public class StackLine extends Composite {

		public StackLine(PanelEscritorio contenido) {
			SimplePanel panel = new SimplePanel();
			panel.setWidget(contenido);
			initWidget(panel);
			setStyleName("mail-Tasks");
		}
	}
