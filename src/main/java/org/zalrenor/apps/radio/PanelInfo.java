package org.zalrenor.apps.radio;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PanelInfo extends JPanel
{
	/**
	 * Static about text, stacked top to bottom; the model argument is not used.
	 */
	public PanelInfo(MasterModel model) {
		super();
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(new JLabel("Radio 0.1.0"));
		add(new JLabel("Copyright (c) 2000 - 2005 Sam Placeholder and Alex Example"));
		add(new JLabel("This software is distributed under the terms of the BSD License"));
	}
}
