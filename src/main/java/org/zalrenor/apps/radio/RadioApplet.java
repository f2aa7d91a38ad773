/*
 * Applet entry point: on init it creates a new RadioPane and adds it to the applet's content pane.
 */
package org.zalrenor.apps.radio;

import javax.swing.JApplet;
import javax.swing.JComponent;

public class RadioApplet extends JApplet
{
	boolean	m_bPackFrame = false;

	public void     init()
	{
		JComponent tabbedPane = new RadioPane();
		getContentPane().add(tabbedPane);
	}

}
