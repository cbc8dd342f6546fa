/*
 * Builds a modal, non-resizable dialog: a grey background panel holds the caller's content in the
 * centre, a right-aligned OK/Cancel row in the south and, for a non-zero icon id, an icon column
 * in the west. Callers fill the panel returned by getContentPanel, may add buttons, a help page or
 * a first-focus component, and then call setVisible(), which applies fonts, packs, centres,
 * attaches the Enter/Escape listener and shows the dialog. Being modal, the dialog blocks
 * setVisible until it is hidden. safeDispose is meant for a thread other than the one waiting in
 * setVisible.
 */
package com.lanmeren.widgets;

import com.lanmeren.main.IO;
import com.lanmeren.main.Main;
import com.lanmeren.main.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class StyledDialogue2 extends StyledDialogueBase
{
	private JPanel contentPanel;
	private FireableJButton ok, cancel;
	private JPanel helpButtonLayout;
	private JPanel buttonLayout;
	private KeyAdapter exitKeyListener;
	private JComponent firstFocus;
	private JPanel iconPanel;
	/**
	 * Read only by init while the constructor runs, so setSpaceAboveIcon changes nothing in an
	 * icon panel that is already built.
	 */
	private int spaceAboveIcon = 14;
	private boolean shown = false;
	private JPanel panel;
	/**
	 * Set by the window listener that setVisible installs and polled by safeDispose, so it is
	 * written and read on different threads.
	 */
	private boolean safeDisposeWindowClosed = false;

	/**
	 * Icon ids for the iconId constructor argument; 0 means no icon panel is added.
	 */
	public static int WARNING = 1, QUESTION = 2, INFO = 3;

	public StyledDialogue2(java.awt.Frame parent, boolean hasOK, boolean hasCancel, String title)
	{
		super(parent, title, true);
		init(hasOK, hasCancel, title, 0);
	}

	public StyledDialogue2(java.awt.Dialog parent, boolean hasOK, boolean hasCancel, String title)
	{
		super(parent, title, true);
		init(hasOK, hasCancel, title, 0);
	}

	/**
	 * Constructors without a parent use the default JDialog constructor, so title and modality are
	 * set here before init runs.
	 */
	public StyledDialogue2(boolean hasOK, boolean hasCancel, String title, int iconId)
	{
		setTitle(title);
		setModal(true);
		init(hasOK, hasCancel, title, iconId);
	}
	
	public StyledDialogue2(boolean hasOK, boolean hasCancel, String title)
	{
		setTitle(title);
		setModal(true);
		init(hasOK, hasCancel, title, 0);
	}

	public StyledDialogue2(java.awt.Frame parent, boolean hasOK, boolean hasCancel, String title, int iconId)
	{
		super(parent, title, true);
		init(hasOK, hasCancel, title, iconId);
	}

	/**
	 * The OK and Cancel buttons are always created, so getOK and getCancel never return null, even
	 * when a button is not placed in the row.
	 */
	private void init(boolean hasOK, boolean hasCancel, String title, int iconId)
	{
		setResizable(false);

		ok = new FireableJButton("OK");
		ok.setToolTipText("Accept and close dialog");

		cancel = new FireableJButton("Cancel");
		cancel.setToolTipText("Cancel and close dialog");

		// initialise the background
		panel = new JPanel();
		panel.setBackground(getDialogueBackground());
		panel.setOpaque(true);
		panel.setLayout(new BorderLayout());

		contentPanel = new JPanel();
		contentPanel.setOpaque(false);
		panel.add(contentPanel, BorderLayout.CENTER);

		// inside a panel, we have the button layout (right aligned) and a help button down the left (if applicable)
		helpButtonLayout = new JPanel(new BorderLayout());
		helpButtonLayout.setOpaque(false);

		buttonLayout = new JPanel();
		buttonLayout.setOpaque(false);
		buttonLayout.setLayout(new FlowLayout(FlowLayout.RIGHT));

		if (hasOK) buttonLayout.add(ok);
		if (hasCancel) buttonLayout.add(cancel);

		helpButtonLayout.add(buttonLayout, BorderLayout.EAST);

		panel.add(helpButtonLayout, BorderLayout.SOUTH);

		// Enter fires Cancel only when no OK button was placed and both buttons are enabled, and
		// otherwise fires OK if it is enabled. Example: hasOK false and hasCancel true, so Enter
		// fires Cancel. Escape fires OK when no Cancel button was placed, and otherwise fires
		// Cancel. The hidden button is still enabled by default, so it can be fired.
		exitKeyListener = new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent ke)
			{
				if (ke.getKeyCode() == KeyEvent.VK_ENTER)
				{
					if (!hasOK && cancel.isEnabled() && ok.isEnabled())
					{
						cancel.fireActionPerformed(new ActionEvent(cancel, 0, null));
					} else if (ok.isEnabled())
					{
						ok.fireActionPerformed(new ActionEvent(ok, 0, null));
					}
				} else if (ke.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
					if (!hasCancel && ok.isEnabled())
					{
						ok.fireActionPerformed(new ActionEvent(ok, 0, null));
					} else if (cancel.isEnabled()) cancel.fireActionPerformed(new ActionEvent(cancel, 0, null));
				}
			}
		};
		// Only the dialog gets the listener here; setVisible adds it to every child later, so
		// components that have focus also react.
		addKeyListener(exitKeyListener);

		iconPanel = new JPanel(new BorderLayout(0, 0));

		// An id other than 1, 2 or 3 still adds the struts and an empty label, so it takes space
		// but shows no icon.
		if (iconId != 0)
		{
			JLabel label = new JLabel();
			label.setOpaque(false);
			if (iconId == WARNING)
			{
				label.setIcon(IO.getImageIconForPlatform("warningIcon.png"));
			} else if (iconId == QUESTION)
			{
				label.setIcon(IO.getImageIconForPlatform("questionIcon.png"));
			} else if (iconId == INFO)
			{
				label.setIcon(IO.getImageIconForPlatform("infoIcon.png"));
			}

			iconPanel.add(label, BorderLayout.CENTER);
			iconPanel.add(Box.createHorizontalStrut(10), BorderLayout.WEST);
			iconPanel.add(Box.createVerticalStrut(spaceAboveIcon), BorderLayout.NORTH);
			iconPanel.setOpaque(false);
			iconPanel.add(Box.createHorizontalStrut(10), BorderLayout.EAST);

			// Capping the maximum at the preferred size stops the icon column from being stretched
			// by layouts that honour the maximum size.
			iconPanel.setMaximumSize(iconPanel.getPreferredSize());

			panel.add(iconPanel, BorderLayout.WEST);
		}

		getContentPane().add(panel);
	}

	// default dialogue background colour
	protected Color getDialogueBackground()
	{
		return new Color(245, 245, 245);
	}

	/**
	 * Puts a help button at the left of the button row that opens the named resource through Main.
	 * When Main.isMTrawl() is true, the button is built but never added.
	 */
	public void setHelpPage(final String resourceName)
	{
		StyledButton helpButton = new StyledButton("dialogHelp.png");
		helpButton.setToolTipText("Help");
		helpButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Main.showHelpForResource(resourceName);
			}
		});

		JPanel layout = new JPanel(new FlowLayout(FlowLayout.LEFT));
		layout.setOpaque(false);
		layout.add(helpButton);

		if (!Main.isMTrawl()) helpButtonLayout.add(layout, BorderLayout.WEST);
	}

	public void setSpaceAboveIcon(int newSpaceAboveIcon)
	{
		spaceAboveIcon = newSpaceAboveIcon;
	}

	/**
	 * Removing the listener before adding it keeps one registration per component when setVisible
	 * runs more than once. Only the exact JScrollPane class is skipped, so its subclasses are
	 * still walked.
	 */
	private void recurseExitKeyListeners(Container container)
	{
		Component[] comp = container.getComponents();
		for (int i = 0; i < comp.length; i++)
			// scroll panes and their contents are skipped
			if (!comp[i].getClass().equals(JScrollPane.class))
			{
				comp[i].removeKeyListener(exitKeyListener);
				comp[i].addKeyListener(exitKeyListener);
				recurseExitKeyListeners((Container) comp[i]);
			}
	}

	public void addKeyListenerToEverything(KeyListener kl)
	{
		recursivelyAddKeyListeners(this, kl);
	}

	/**
	 * Unlike the exit listener, nothing is removed first, so a second call registers kl twice on
	 * each component.
	 */
	public void recursivelyAddKeyListeners(Container container, KeyListener kl)
	{
		Component[] comp = container.getComponents();
		for (int i = 0; i < comp.length; i++)
			// scroll panes and their contents are skipped
			if (!comp[i].getClass().equals(JScrollPane.class))
			{
				comp[i].addKeyListener(kl);
				recursivelyAddKeyListeners((Container) comp[i], kl);
			}
	}

	public void setFirstFocus(JComponent comp)
	{
		firstFocus = comp;
	}

	/**
	 * Gives contentPanel a BorderLayout with struts as padding and returns a new transparent panel
	 * in the centre for the caller. Example: (10, 5, 10, 5) leaves 10 px above and below and 5 px
	 * at each side. A second call replaces the regions.
	 */
	public JPanel getContentPanel(int insideN, int insideE, int insideS, int insideW)
	{
		JPanel content = new JPanel();
		content.setOpaque(false);
		contentPanel.setLayout(new BorderLayout());

		contentPanel.add(Box.createVerticalStrut(insideN), BorderLayout.NORTH);
		contentPanel.add(Box.createVerticalStrut(insideS), BorderLayout.SOUTH);
		contentPanel.add(Box.createHorizontalStrut(insideE), BorderLayout.EAST);
		contentPanel.add(Box.createHorizontalStrut(insideW), BorderLayout.WEST);

		contentPanel.add(content, BorderLayout.CENTER);

		return content;
	}
	
	public JPanel getContentPanel()
	{
		return contentPanel;
	}

	public void addButton(JButton button)
	{
		buttonLayout.add(button);
	}

	public void addButton(JButton button, int location)
	{
		buttonLayout.add(button, location);
	}

	/**
	 * The order matters: fonts are set before pack so sizes use the final fonts, pack comes before
	 * centring so the final size is centred, and listeners are added before showing because the
	 * modal call blocks. Each call adds another window listener.
	 */
	public void setVisible()
	{
		safeDisposeWindowClosed = false;
		addWindowListener(new WindowAdapter()
		{
			public void windowClosed(WindowEvent e)
			{
				safeDisposeWindowClosed = true;
			}
			public void windowClosing(WindowEvent e)
			{
				safeDisposeWindowClosed = true;
			}
		});

		recurseFont(contentPanel);

		super.pack();

		Utils.centreDialogue(this);

		if (!isVetoExitKeyListeners()) recurseExitKeyListeners(this);
		if (firstFocus != null)
		{
			addWindowListener(new WindowAdapter()
			{
				public void windowOpened(WindowEvent e)
				{
					firstFocus.requestFocus();
				}
			});
		}

		// For this modal dialog the call returns only after the dialog is hidden, so shown becomes
		// true after it closes.
		super.setVisible(true);

		shown = true;
	}

	// waits until the dialogue is showing or has been closed, then disposes it if it is showing
	public void safeDispose()
	{
		while (!super.isShowing() && !safeDisposeWindowClosed)
		{
			try
			{
				Thread.sleep(10);
			} catch (Exception e)
			{
			}
		}

		if (super.isShowing()) super.dispose();
	}

	/**
	 * Subclasses override this to return true so that setVisible skips the Enter/Escape wiring.
	 */
	public boolean isVetoExitKeyListeners()
	{
		return false;
	}

	public boolean isShown()
	{
		return shown;
	}

	public JButton getOK()
	{
		return ok;
	}

	public JButton getCancel()
	{
		return cancel;
	}
}
