/*
 * Renders one timer as a selectable list row for the timer manager dialogue: a bold name line
 * above a checkbox and a read-only HTML summary of the timer's schedule. Every child panel and
 * label forwards mouse presses and key releases to the dialogue, which owns selection,
 * double-click and delete handling. The row itself only changes its border and painting, through
 * setViewSelected. The checkbox writes the on flag straight into the timer, and renderHTML
 * rebuilds the name and summary from the timer's current fields, at construction and again after
 * the settings dialogue closes with OK.
 */
package com.lanmeren.main;

import com.lanmeren.dialogues.TimerManagerDialogue;
import com.lanmeren.dialogues.TimerSettingsDialogue;
import com.lanmeren.persistence.impl.PSTimer;
import com.lanmeren.widgets.GradientPanel;
import com.lanmeren.widgets.PreformattedLabel;
import com.lanmeren.widgets.StyledCheckBox;
import com.lanmeren.widgets.StyledEditorPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class TimerListItem extends GradientPanel {

	/**
	 * The timer this row shows; the checkbox and the settings dialogue both change it in place.
	 */
	private PSTimer psTimer = null;
	private TimerManagerDialogue timerManagerDialogue;
	private StyledCheckBox scb = new StyledCheckBox();
	private StyledEditorPane bodyPane = new StyledEditorPane();
	private PreformattedLabel titleField;
	
	public TimerListItem(final TimerManagerDialogue timerManagerDialogue, final PSTimer psTimer) {
		super(2);
		this.psTimer = psTimer;
		this.timerManagerDialogue = timerManagerDialogue;

		// One shared listener reports each press with a double-click flag, true only when the
		// click count is exactly 2; it is attached to every child so a press anywhere in the row
		// reaches the dialogue.
		MouseListener ml = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				timerManagerDialogue.timerClicked(TimerListItem.this,e.getClickCount()==2);
			}
		};
		
		// Key releases are handed to the dialogue, which decides whether the key means delete.
		KeyListener kl = new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				timerManagerDialogue.deletePressedInTimer(TimerListItem.this,e);
			}
		};

		// The checkbox gets its own press listener, but it reports to the dialogue the same way as
		// ml.
		scb.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				timerManagerDialogue.timerClicked(TimerListItem.this,e.getClickCount()==2);
			}
		});
		scb.addKeyListener(kl);

		
		// Starts in the unselected look, matching setViewSelected(false): light grey border and
		// gradient not painted.
		setPainted(false);
		setBorder(new LineBorder(new Color(230,230,230),1));
		setOpaque(false);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		addMouseListener(ml);
		addKeyListener(kl);
					
		// Title
        titleField = new PreformattedLabel(psTimer.getName());
		titleField.setBorder(null);
		titleField.setFont(new Font("arial", Font.BOLD, 14));
		titleField.setOpaque(false);
		titleField.addMouseListener(ml);
		titleField.addKeyListener(kl);
		
		JPanel titleLayout = new JPanel(new FlowLayout(FlowLayout.LEFT));
		titleLayout.addMouseListener(ml);
		titleLayout.addKeyListener(kl);
		titleLayout.setOpaque(false);
		titleLayout.add(titleField);
		add(titleLayout);
		
		JPanel buttonAndText = new JPanel();
		buttonAndText.setLayout(new BoxLayout(buttonAndText,BoxLayout.X_AXIS));
		buttonAndText.setOpaque(false);
		buttonAndText.addMouseListener(ml);
		buttonAndText.addKeyListener(kl);

		buttonAndText.add(Box.createHorizontalStrut(4));

		scb.setSelected(psTimer.isOn());
		// Toggling writes the new state to the timer at once, with no separate save step here.
		scb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				psTimer.setOn(scb.isSelected());
			}
		});

		buttonAndText.add(scb);
		
		buttonAndText.add(Box.createHorizontalStrut(10));
		
		// Body text
		bodyPane.setOpaque(false);
		bodyPane.setContentType("text/html");
		Utils.setHTMLTextAreaAsUnEditable(bodyPane);
		bodyPane.addMouseListener(ml);
		bodyPane.addKeyListener(kl);
		// renderHTML sets titleField's text, so it must run after the title label above has been
		// created.
		renderHTML();
		bodyPane.setEditable(false);
		
		buttonAndText.add(bodyPane);
	
		
		add(buttonAndText);
		add(Box.createVerticalStrut(2));
		
			
		JPanel spacer = new JPanel(new BorderLayout());
		spacer.addMouseListener(ml);
		spacer.addKeyListener(kl);
		spacer.setOpaque(false);
		spacer.add(this,BorderLayout.CENTER);
		spacer.add(Box.createVerticalStrut(4),BorderLayout.NORTH);
		spacer.add(Box.createVerticalStrut(4),BorderLayout.SOUTH);
		spacer.add(Box.createHorizontalStrut(10),BorderLayout.EAST);
		spacer.add(Box.createHorizontalStrut(10),BorderLayout.WEST);
	}	
	
	public TimerListItem getThis() {
		return this;
	}

	public PSTimer getPSTimer() {
		return this.psTimer;
	}
	
	/**
	 * Rebuilds both the title label and the body HTML from the timer, so calling it again after an
	 * edit refreshes the whole row.
	 */
	public void renderHTML() {
	
		Utils utils = new Utils();
		StringBuffer html = new StringBuffer();
		
		// Render body of document

		html.append("<html><FONT size=\""+4+"\" face=\"arial\" color=\"#000000\">");

		titleField.setText(psTimer.getName());

		// Append other details	
		html.append("Type: "+PSTimer.INTERVAL_TYPE_NAMES[psTimer.getIntervalTypeConstrained()]);
		// Long profile names are cut to 55 characters with trailing dots.
		html.append("<BR>Profile: "+TextUtils.limitTextLengthEndDotts(psTimer.getProfileName(),55));
		// The minute is an index into the minute texts rather than a minute count, so the text
		// array turns it into its label.
		html.append("<BR>Time: "+psTimer.getHourConstrained()+":"+utils.getMinuteTexts()[psTimer.getMinuteConstrained()]);
		// Only one extra line follows, chosen by interval type; weekly, once and monthly timers
		// show their day or date by indexing the text arrays with the constrained values.
		if (psTimer.getIntervalTypeConstrained()==PSTimer.INTERVAL_TYPE_WEEKLY) {
			html.append("<BR>Day of week: "+utils.getDayOfWeekTexts()[psTimer.getDayOfWeekConstrained()]);
		}
		else if (psTimer.getIntervalType()==PSTimer.INTERVAL_TYPE_ONCE) {
			html.append("<BR>Date: "+utils.getMonthTexts()[psTimer.getMonthConstrained()]+"/"+utils.getDateTexts()[psTimer.getDateConstrained()]+"/"+psTimer.getYearConstrained());
		}
		else if (psTimer.getIntervalType()==PSTimer.INTERVAL_TYPE_MONTHLY) {
			html.append("<BR>Day of month: "+utils.getDateTexts()[psTimer.getDateConstrained()]);
		}
		else {
			html.append("<BR><BR>");
		}
		
		// End body of document
		html.append("</html>");

		bodyPane.setText(html.toString());
	}
	
		
	/**
	 * Selection is shown by a darker grey border and turning gradient painting on; deselecting
	 * restores the constructor's look.
	 */
	public void setViewSelected(boolean selected) {
		setBorder(selected ? new LineBorder(new Color(170,170,170),1) : new LineBorder(new Color(230,230,230),1));
		setPainted(selected);
	}
	
	/**
	 * Shows a wait cursor while the settings dialogue is created, refreshes the row only if the
	 * user confirmed with OK, and returns that same OK result to the caller.
	 */
	public boolean showSettingsDialogue() {
		Main.setWaitCursor(true);
		TimerSettingsDialogue tsd = new TimerSettingsDialogue(timerManagerDialogue,psTimer);
		Main.setWaitCursor(false);

		if (tsd.wasOK()) {
			renderHTML();
		}
		
		return tsd.wasOK();
	}

}
