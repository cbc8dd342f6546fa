// Stand-in for the Sexydock tabs library, which no registry serves: the Swing tabbed pane with
// closable tabs and a "new tab" button that DtChromeTabs drives.
package org.sexydock.tabs;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

import org.sexydock.tabs.jhrome.JhromeTabUI;

/**
 * A tab whose header is this component: its title (or the override label, if one is set) and a
 * close button, painted by a JhromeTabUI.
 * <p>
 * While the tab is in a TabbedPane, the pane's listener on the close button removes the tab. The
 * pane adds that listener when the tab is added, so it is the most recently added one and Swing
 * notifies it first: listeners added before addTab find the tab already gone from the pane.
 */
public class DefaultTab extends JComponent implements ITab {

	private JLabel titleLabel;

	private JLabel overrideLabel = null;

	private JButton closeButton = new JButton("\u00d7");

	private Component content = null;

	public DefaultTab(String title) {
		titleLabel = new JLabel(title);

		closeButton.setBorder(new EmptyBorder(0, 4, 0, 2));
		closeButton.setContentAreaFilled(false);
		closeButton.setOpaque(false);
		closeButton.setFocusable(false);

		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(4, 10, 4, 6));
		add(titleLabel, BorderLayout.CENTER);
		add(closeButton, BorderLayout.EAST);

		setUI(new JhromeTabUI());
	}

	@Override
	public Component getRenderer() {
		return this;
	}

	@Override
	public Component getContent() {
		return content;
	}

	public void setContent(Component content) {
		this.content = content;
	}

	@Override
	public JButton getCloseButton() {
		return closeButton;
	}

	/**
	 * @return The label shown instead of the title, or null if the title is shown.
	 */
	public JComponent getOverrideLabel() {
		return overrideLabel;
	}

	/**
	 * Shows the label instead of the title; null shows the title again.
	 */
	public void setOverrideLabel(JLabel label) {
		remove(overrideLabel != null ? overrideLabel : titleLabel);
		overrideLabel = label;
		add(overrideLabel != null ? overrideLabel : titleLabel, BorderLayout.CENTER);
		revalidate();
		repaint();
	}

	public void setUI(JhromeTabUI ui) {
		super.setUI(ui);
	}
}
