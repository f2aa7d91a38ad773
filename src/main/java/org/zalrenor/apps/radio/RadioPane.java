/*
 * Builds the top-level panel: one tabbed pane with Radio, Settings, Audio and Info tabs fills the
 * centre of a BorderLayout, and every tab is built from the same MasterModel.
 */
package org.zalrenor.apps.radio;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RadioPane extends JPanel
{
    private JLabel m_statusLabel;

	public RadioPane() {
		super();
		// A single model is created per pane and handed to every tab, so all tabs read and change
		// the same state.
		MasterModel model = new MasterModel();
		setLayout(new BorderLayout());
		JComponent tabbed = createTabbedPane(model);
		add(tabbed, BorderLayout.CENTER);
	}

	private JComponent createTabbedPane(MasterModel model) {
		JTabbedPane tabbedPane = new JTabbedPane();

		JComponent main = new PanelMain(model);
		tabbedPane.add(main, "Radio");
        // The cast needs PanelMain to implement ChangeListener, or construction fails with a
        // ClassCastException; once registered, it is told of every tab switch.
        tabbedPane.addChangeListener((ChangeListener) main);

		JComponent comp = new PanelSettings(model);
		tabbedPane.add(comp, "Settings");

		JComponent audio = new PanelAudio(model);
		// PanelAudio must also implement ChangeListener for this cast, and it is notified of tab
		// switches in the same way.
		tabbedPane.addChangeListener((ChangeListener) audio);
		tabbedPane.add(audio, "Audio");

		comp = new PanelInfo(model);
		tabbedPane.add(comp, "Info");

		((ChangeListener) main).stateChanged(new ChangeEvent(tabbedPane));

		return tabbedPane;
	}

    public void setStatusLine(String strMessage) {
    }
}
