// Stand-in for the Sexydock tabs library, which no registry serves: the Swing tabbed pane with
// closable tabs and a "new tab" button that DtChromeTabs drives.
package org.sexydock.tabs;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.sexydock.tabs.event.ITabbedPaneListener;
import org.sexydock.tabs.event.TabMovedEvent;
import org.sexydock.tabs.event.TabSelectedEvent;
import org.sexydock.tabs.event.TabbedPaneEvent;

/**
 * A tab strip (the tabs' headers followed by the "new tab" button) above a content panel that shows
 * the selected tab's content. Pressing a header selects its tab, dragging it moves the tab along
 * the strip, and its close button removes it. Listeners are told of every change of selection
 * (TabSelectedEvent) and every move (TabMovedEvent).
 * <p>
 * The first tab added to a pane with no selection is selected; later tabs are added unselected.
 * Removing the selected tab selects the tab that takes its place, or the one before it if it was
 * the last.
 */
public class TabbedPane extends JPanel {

	private static final String NO_CONTENT = "";

	private List<ITab> tabs = new ArrayList<ITab>();

	private Map<ITab, TabHandler> handlers = new HashMap<ITab, TabHandler>();

	private ITab selectedTab = null;

	private List<ITabbedPaneListener> listeners = new ArrayList<ITabbedPaneListener>();

	private ITabbedPaneDnDPolicy dndPolicy = null;

	private JPanel tabStrip = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 0));

	private JButton newTabButton = new JButton("+");

	private CardLayout cards = new CardLayout();

	private JPanel contentPanel = new JPanel(cards);

	private int cardCount = 0;

	public TabbedPane() {
		super(new BorderLayout());

		newTabButton.setFocusable(false);
		newTabButton.setMargin(new Insets(0, 6, 0, 6));

		tabStrip.setBorder(new EmptyBorder(4, 4, 0, 4));
		tabStrip.add(newTabButton);

		contentPanel.add(new JPanel(), NO_CONTENT);

		add(tabStrip, BorderLayout.NORTH);
		add(contentPanel, BorderLayout.CENTER);
	}

	public JButton getNewTabButton() {
		return newTabButton;
	}

	public void setDnDPolicy(ITabbedPaneDnDPolicy dndPolicy) {
		this.dndPolicy = dndPolicy;
	}

	public void addTabbedPaneListener(ITabbedPaneListener listener) {
		listeners.add(listener);
	}

	/**
	 * @return A copy of the tabs in strip order.
	 */
	public List<ITab> getTabs() {
		return new ArrayList<ITab>(tabs);
	}

	public ITab getSelectedTab() {
		return selectedTab;
	}

	/**
	 * Adds the tab at the end of the strip.
	 */
	public void addTab(ITab tab) {
		TabHandler handler = new TabHandler(tab, "tab" + cardCount++);
		handlers.put(tab, handler);
		tabs.add(tab);

		tabStrip.add(tab.getRenderer(), tabs.size() - 1);
		if (tab.getContent() != null) {
			contentPanel.add(tab.getContent(), handler.cardName);
		}
		handler.install();

		tabStrip.revalidate();
		tabStrip.repaint();

		if (selectedTab == null) {
			setSelectedTab(tab);
		}
	}

	/**
	 * Does nothing if the tab is not in this pane.
	 */
	public void removeTab(ITab tab) {
		int index = tabs.indexOf(tab);
		if (index < 0) {
			return;
		}

		detach(tab);
		tabs.remove(index);

		tabStrip.revalidate();
		tabStrip.repaint();

		if (tab == selectedTab) {
			setSelectedTab(tabs.isEmpty() ? null : tabs.get(Math.min(index, tabs.size() - 1)));
		}
	}

	public void removeAllTabs() {
		for (ITab tab : tabs) {
			detach(tab);
		}
		tabs.clear();

		tabStrip.revalidate();
		tabStrip.repaint();

		setSelectedTab(null);
	}

	/**
	 * Selects the tab and shows its content; null leaves no tab selected. Does nothing for a tab
	 * that is not in this pane.
	 */
	public void setSelectedTab(ITab tab) {
		if (tab == selectedTab || (tab != null && !tabs.contains(tab))) {
			return;
		}

		ITab previous = selectedTab;
		selectedTab = tab;

		if (tab != null && tab.getContent() != null) {
			cards.show(contentPanel, handlers.get(tab).cardName);
		} else {
			cards.show(contentPanel, NO_CONTENT);
		}

		if (previous != null) {
			previous.getRenderer().repaint();
		}
		if (tab != null) {
			tab.getRenderer().repaint();
		}

		fireEvent(new TabSelectedEvent(this));
	}

	private void detach(ITab tab) {
		handlers.remove(tab).uninstall();
		tabStrip.remove(tab.getRenderer());
		if (tab.getContent() != null) {
			contentPanel.remove(tab.getContent());
		}
	}

	private void moveTab(ITab tab, int to) {
		tabs.remove(tab);
		tabs.add(to, tab);

		tabStrip.setComponentZOrder(tab.getRenderer(), to);
		tabStrip.doLayout();
		tabStrip.repaint();

		fireEvent(new TabMovedEvent(this));
	}

	private void fireEvent(TabbedPaneEvent event) {
		for (ITabbedPaneListener listener : new ArrayList<ITabbedPaneListener>(listeners)) {
			listener.onEvent(event);
		}
	}

	private double centerX(int index) {
		return tabs.get(index).getRenderer().getBounds().getCenterX();
	}

	/**
	 * Selects, drags and closes one tab.
	 */
	private class TabHandler extends MouseAdapter implements ActionListener {

		private ITab tab;

		private String cardName;

		TabHandler(ITab tab, String cardName) {
			this.tab = tab;
			this.cardName = cardName;
		}

		void install() {
			tab.getRenderer().addMouseListener(this);
			tab.getRenderer().addMouseMotionListener(this);
			if (tab.getCloseButton() != null) {
				tab.getCloseButton().addActionListener(this);
			}
		}

		void uninstall() {
			tab.getRenderer().removeMouseListener(this);
			tab.getRenderer().removeMouseMotionListener(this);
			if (tab.getCloseButton() != null) {
				tab.getCloseButton().removeActionListener(this);
			}
		}

		@Override
		public void mousePressed(MouseEvent e) {
			if (SwingUtilities.isLeftMouseButton(e)) {
				setSelectedTab(tab);
			}
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			if (!SwingUtilities.isLeftMouseButton(e)) {
				return;
			}

			Point p = SwingUtilities.convertPoint(tab.getRenderer(), e.getPoint(), tabStrip);
			int from = tabs.indexOf(tab);
			int to = from;

			while (to + 1 < tabs.size() && p.x > centerX(to + 1)) {
				to++;
			}
			if (to == from) {
				while (to > 0 && p.x < centerX(to - 1)) {
					to--;
				}
			}

			if (to != from) {
				moveTab(tab, to);
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			removeTab(tab);
		}
	}
}
