/*
 * Runs a subclass's work on a new thread while showing a status label, a progress indicator and a
 * Cancel button. start launches the thread first and then shows the dialogue. The thread may pause
 * the busy main process, runs threadedProcessSubImpl unless a cancel has already been seen, and
 * then runs earlyExitCleanupSubImpl if one has. Cancel only sets a flag, so the work notices it
 * only by calling checkExit and isExitEarly.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.IndeterminateStatusLabel;
import com.lanmeren.main.Main;
import com.lanmeren.main.Utils;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

// Base for dialogues that run their work on a background thread,
// so the pause/cancel/cleanup behaviour is coded only once here.

@SuppressWarnings("serial")
public abstract class ThreadedResultHandler extends StyledDialogue2 {
	/**
	 * Set on the event thread by cancel, and copied into readyToExit only when checkExit runs.
	 */
	private volatile boolean cancel = false;
	private volatile boolean paused = false;
	private volatile boolean readyToExit = false;
	private JLabel label;
	private volatile boolean vetoPauseHandling = false;
	private JButton cancelButton;

	public ThreadedResultHandler(JFrame frame) {
		this(frame, true, "Result Handler");
	}

	public ThreadedResultHandler(JFrame frame, boolean cancelEnabled, String windowTitle) {
		super(frame, false, false, windowTitle);

		JPanel panel = getContentPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(Box.createVerticalStrut(10));
		JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		labelPanel.setOpaque(false);
		label = new JLabel(" ");
		labelPanel.add(label);
		panel.add(labelPanel);
		panel.add(Box.createVerticalStrut(10));
		panel.add(Box.createHorizontalStrut(350));
		panel.add(Utils.getCenteringPanel(new IndeterminateStatusLabel()));
		panel.add(Box.createVerticalStrut(10));
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.setOpaque(false);
		cancelButton = new JButton("Cancel");
		cancelButton.setEnabled(cancelEnabled);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { cancel(); }
		});
		buttonPanel.add(cancelButton);
		panel.add(buttonPanel);

		// Closing through the window frame does nothing on its own; the listener below turns it
		// into a cancel only while Cancel is enabled.
		setDefaultCloseOperation(StyledDialogue2.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if(cancelButton.isEnabled())
					cancel();
			}
		});
	}

	protected void start() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				threadedProcess();
			}
		});
		t.start();
		setVisible();
	}

	protected abstract void threadedProcessSubImpl();
	public boolean isExitEarly() { return readyToExit; }
	protected abstract void earlyExitCleanupSubImpl();

	protected void setLabelThreadSafe(final String text) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				label.setText(text);
			}
		});
	}

	public void checkExit() {
		if(cancel)
			readyToExit = true;
	}

	protected boolean isVetoPauseHandling() {
		return vetoPauseHandling;
	}

	protected void setVetoPauseHandling(boolean vetoPauseHandling) {
		this.vetoPauseHandling = vetoPauseHandling;
	}

	private void threadedProcess() {
		// Subclasses can veto pause handling.
		if(!isVetoPauseHandling()) {
			// Pauses only when the main process is busy and not already paused, and records this
			// in paused so the end of the run starts it again.
			if(Main.isBusy() && !Main.isPauseOn()) {
				SwingUtilities.invokeLater(new Runnable() { public void run() {
					label.setText("Pausing...");
					paused = true;
					Main.pause();
				} });
				try {
					// Gives the pause, which is queued on the event thread, time to take effect
					// before the work begins; an interruption just ends the wait early.
					Thread.sleep(2000);
				} catch(Exception e) { }
			}
		}

		// A cancel pressed during the pause skips the work entirely. The second check runs cleanup
		// when the work has seen a cancel through its own checkExit calls.
		checkExit();
		if(!isExitEarly())
			threadedProcessSubImpl();
		if(isExitEarly())
			earlyExitCleanupSubImpl();

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if(paused)
					Main.start();
				safeDispose();
			}
		});
	}

	private void cancel() {
		cancel = true;
	}
}
