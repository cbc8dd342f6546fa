/*
 * Shows first-run tips as popups through the shared IntroPopup: a welcome panel with a start
 * button, and a one-time tip anchored to an error result view. Whether any tip shows is decided by
 * isShowTips, which ties tips to the run that first stored the tips start time and to the
 * persisted hide flag. Anchored tips follow their component by re-placing or hiding the popup as
 * it moves, and drop that tracking once the component or an ancestor turns invisible. Each close
 * button offers closing just that tip for this session or turning all tips off.
 */
package com.lanmeren.main;

import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.GBH;
import com.lanmeren.widgets.StyledButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class TourManager {

	private static TourManager instance = null;
	private boolean vsrTipShown = false;
	/**
	 * Time this instance was created; tips show only while it equals the persisted tips start
	 * time.
	 */
	private long tipsShownStartMS;
	/**
	 * Texts of tips closed in this session, used as keys so a closed anchored tip is not shown
	 * again when its component moves; this set is not persisted.
	 */
	private Set<String> closedTips = new HashSet<String>();
	
	/**
	 * The first run stores its own creation time as the tips start, with -1 meaning unset, so
	 * later runs read a different stored time and isShowTips turns tips off for them.
	 */
	private TourManager() {
		tipsShownStartMS = System.currentTimeMillis();
		if (PSM.getIns().getGRoot().getTipsShownStart()==-1) {
			PSM.getIns().getGRoot().setTipsShownStart(tipsShownStartMS);
		}
	}
	
	public static TourManager getIns() {
		if (instance==null) {
			instance = new TourManager();
		}
		return instance;
	}
	
	public void showStartTip() {

		if (!isShowTips()) return;
		
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		
		JLabel lblTitle = new JLabel("Welcome to "+(Main.isMTrawl() ? "mTrawl" : "LanmeRen"));
		style(lblTitle,true);
		panel.add(lblTitle,GBH.gbc(0,0,2,1));
		
		// The body text lists the checks enabled for this install's campaign.
		JLabel lblChecks = new JLabel(TrackingManager.getIns().getEnabledCheckIDsOnInstallText());
		style(lblChecks,false);
		panel.add(lblChecks,GBH.gbc(0,1,2,1));

		StyledButton btnStart = new StyledButton("startSmall.png");
		btnStart.setDarker(true);
		btnStart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Main.start();
			}
		});
		panel.add(btnStart,GBH.gbc(0,2));

		JLabel lblStart = new JLabel("<html>Once you're ready, enter your site address above and hit start.</html>");
		style(lblStart,false);
		panel.add(lblStart,GBH.gbc(1,2,2,1));

		// The close key here is the literal string text, not the panel's wording, so closing this
		// tip records that string in closedTips.
		panel.add(getCloseButton("text"),GBH.gbcNE(2,0,1,2));

		IntroPopup.getIns().show(Utils.getSpacerPanel(panel,0,4,2,4),200,64);
		
	}
	
	public void showMVSRTip(final ErrorResultView vsr) {
		// At most one error tip per instance and never in mTrawl mode; the flag is set before
		// showing, so a repeated call does nothing.
		if (!isShowTips() || vsrTipShown || Main.isMTrawl()) return;
		vsrTipShown = true;
		
		// The popup is placed 45 pixels in from the view's left and 60 pixels above the bottom of
		// its preferred height.
		showTextTip("<html>The first page with an error has been found. You can click <i>View in editor</i><br />to see your code.</html>",vsr,45,(int)vsr.getPreferredSize().getHeight()-60);
	}
	
	/**
	 * Importing settings in this run hides tips permanently as a side effect, before the
	 * start-time and hide-flag checks are reached.
	 */
	private boolean isShowTips() {
		if (PSM.getIns().isImportedSettingsInThisRun()) {
			PSM.getIns().getGRoot().setHideTips(true);
			return false;
		}
		
		if (tipsShownStartMS!=PSM.getIns().getGRoot().getTipsShownStart()) {
			return false;
		}
		
		return !PSM.getIns().getGRoot().isHideTips();
	}
	
	
	private static void style(JComponent component,boolean title) {
		component.setOpaque(false);
		component.setFont(new Font("SansSerif",title ? Font.BOLD : Font.PLAIN,16));
		component.setForeground(new Color(235,235,235));
	}
	
	/**
	 * Shows the tip at once at the component's screen position plus the offsets; the component
	 * must be showing, since getLocationOnScreen throws otherwise.
	 */
	private void showTextTip(final String text,final JComponent component,final int offsX,final int offsY) {

		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		
		JLabel lblText = new JLabel(text);
		style(lblText,false);
		panel.add(lblText,GBH.gbcWithInsets(0,0,3,3,3,15));

		panel.add(getCloseButton(text),GBH.gbcNW(1,0));

		final AncestorListener al = new AncestorListener() {
			public void ancestorAdded(AncestorEvent event) {}
			// Each move queues a check on the event thread: if the anchor point is still in the
			// component's visible area the tip is shown again unless tips are off or it was
			// closed, otherwise the popup hides.
			public void ancestorMoved(AncestorEvent event) {
				SwingUtilities.invokeLater(
					new Runnable() {
						public void run() {
							if (component.getVisibleRect().contains(offsX,offsY)) {
								if (TourManager.this.isShowTips() && !closedTips.contains(text)) {
									IntroPopup.getIns().show(Utils.getSpacerPanel(panel,0,3,2,4),(int)component.getLocationOnScreen().getX()+offsX,(int)component.getLocationOnScreen().getY()+offsY);
								}
							}
							else {
								IntroPopup.getIns().setVisible(false);
							}
						}
					}
				);
			}
			public void ancestorRemoved(AncestorEvent event) {}
		};
		component.addAncestorListener(al);
		// When the component or any ancestor becomes invisible the popup hides and move tracking
		// stops; this hierarchy listener itself stays attached.
		component.addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent e) {
				if (!isComponentVisibleRecursive(component)) {
					IntroPopup.getIns().setVisible(false);
					component.removeAncestorListener(al);
				}
			}
		});

		IntroPopup.getIns().show(Utils.getSpacerPanel(panel,0,3,2,4),(int)component.getLocationOnScreen().getX()+offsX,(int)component.getLocationOnScreen().getY()+offsY);
	}
	
	/**
	 * Both menu items share one listener; only Don't show tips sets the persisted hide flag, and
	 * both record the text as closed and hide the popup.
	 */
	private StyledButton getCloseButton(final String text) {
		StyledButton button = new StyledButton("closePopup.png");
		button.setDarker(true);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JPopupMenu menu = new JPopupMenu();
				JMenuItem closeThis = new JMenuItem("Close tip");
				menu.add(closeThis);
				final JMenuItem closeAll = new JMenuItem("Don't show tips");
				menu.add(closeAll);
				ActionListener al = new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (e.getSource()==closeAll) {
							PSM.getIns().getGRoot().setHideTips(true);
						}
						closedTips.add(text);
						IntroPopup.getIns().setVisible(false);
					}
				};
				closeThis.addActionListener(al);
				closeAll.addActionListener(al);
				// The menu opens at the centre of the close button.
				menu.show(button,button.getWidth()/2,button.getHeight()/2);
			}
		});
		return button;
	}
	
	// True only if the component and all of its ancestors are visible
	private boolean isComponentVisibleRecursive(Component component) {
		while (component!=null) {
			if (!component.isVisible()) return false;
			component = component.getParent();
		}
		return true;
	}
	
}
