/*
 * Applet whose paint method draws the text "Hello world!" at x 50, baseline y 25.
 */
package es.pelvovio.plataforma.applet;

import java.applet.Applet;
import java.awt.Graphics;

public class EscanerApplet extends Applet {

	@Override
	public void paint(Graphics g) {
		g.drawString("Hello world!", 50, 25);
	}
}
