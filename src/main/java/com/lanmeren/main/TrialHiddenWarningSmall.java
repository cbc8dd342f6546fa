/*
 * Shows a warning banner: a gradient panel with an icon on the left and two stacked HTML panes,
 * one reporting how many pages and errors are hidden, the other a purchase prompt whose link opens
 * in the system browser. The constructor fills the count pane with zeros and starts a
 * THWUpdateThread that is given this panel. updateText rebuilds the count pane from Spider totals
 * on the Swing event thread. killUpdateThread stops that thread, and getMinimumSize keeps the
 * panel tall enough for the text stack.
 */
package com.lanmeren.main;

import com.lanmeren.widgets.GradientPanel2;
import com.lanmeren.widgets.StyledEditorPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.NumberFormatter;

public class TrialHiddenWarningSmall extends JPanel
{
	private StyledEditorPane textArea1 = new StyledEditorPane();
	private StyledEditorPane textArea2 = new StyledEditorPane();
	/**
	 * The templates stay unchanged; every rebuild copies them and swaps each #-prefixed
	 * placeholder for a value with tu.replaceAll.
	 */
	private String warningTitleText = "<FONT size=\"4\" face=\"arial\" color=\"#A92005\"><B>Warning:</B> </FONT>";
	private String warningErrorCountText = "<FONT size=\"4\" face=\"arial\" color=\"#000000\">#HIDDENPAGECOUNT pages with errors are not shown. A total of #TOTALERRORCOUNT errors have been hidden.</FONT>";
	/**
	 * Chosen over warningErrorCountText only when the hidden dead-link count is nonzero;
	 * #DEADLINKPLURAL occurs twice, so its replacement must reach both places.
	 */
	private String warningErrorCountTextWithDeadLinks = "<FONT size=\"4\" face=\"arial\" color=\"#000000\">#HIDDENPAGECOUNT pages with errors are not shown. A total of #TOTALERRORCOUNT errors including <B>#DEADLINKCOUNT broken link#DEADLINKPLURAL or missing image#DEADLINKPLURAL</B> have been hidden.</FONT>";
	private String warningBuyNowText = "<FONT size=\"3\" face=\"arial\" color=\"#000000\">Please <FONT size=\"3\" face=\"arial\" color=\"#A92005\"><B><a href='http://vendor.example/purchase.htm'>Buy Now</a></B></FONT> &amp; re-run the trawl. Our <b>60 day money back guarantee</b> makes buying risk free. </FONT>";
		
	private THWUpdateThread updateThread = null;
	private TextUtils tu = new TextUtils();
	/**
	 * Adds digit grouping, so 1234567 becomes "1,234,567" where the locale groups with commas.
	 */
	private NumberFormatter nf = new NumberFormatter(new DecimalFormat("###,###,###"));
	/**
	 * Held as a field because getMinimumSize reads its preferred height.
	 */
	private JPanel textAreasPanel;
	
	public TrialHiddenWarningSmall()
	{
		setLayout(new BorderLayout());
		setOpaque(false);
		
		JPanel gradientPanel = new GradientPanel2(0);
		gradientPanel.setLayout(new BorderLayout());
		
		// The trial info text
		//
		textArea1.setContentType("text/html");		
		Utils.setHTMLTextAreaAsUnEditable(textArea1);
		String string = warningTitleText + warningErrorCountText;			
		// Zeros stay on screen until the first updateText call replaces them.
		string = tu.replaceAll(string, "#HIDDENPAGECOUNT", "0", false);		
		string = tu.replaceAll(string, "#TOTALERRORCOUNT", "0", false);
		textArea1.setText(string);			
		
		// The buy now text
		//		
		textArea2.setContentType("text/html");		
		Utils.setHTMLTextAreaAsUnEditable(textArea2);		
		textArea2.setText(warningBuyNowText);
			
		textAreasPanel = new JPanel();			
		// These struts and the one added after the panes put 10 pixels of vertical padding above
		// and below the text.
		textAreasPanel.add(Box.createVerticalStrut(10));
		textAreasPanel.setOpaque(false);	
		textAreasPanel.setLayout(new BoxLayout(textAreasPanel, BoxLayout.Y_AXIS));
		textAreasPanel.add(textArea1);
		textAreasPanel.add(textArea2);			
		textAreasPanel.add(Box.createVerticalStrut(10));
		
		gradientPanel.add(textAreasPanel, BorderLayout.CENTER);
		
		textArea2.addHyperlinkListener(
			new HyperlinkListener()
			{
				public void hyperlinkUpdate(HyperlinkEvent e)
				{
					if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
					{
						// Only ACTIVATED, meaning a click, opens the browser; hover enter and exit
						// events are ignored.
						Utils.launchBrowser(e.getURL().toString());
					}
				}				
			}
		);		
		
		JPanel iconSpacer = new JPanel(new BorderLayout());
		iconSpacer.setOpaque(false);			
		iconSpacer.add(new JLabel(IO.getImageIcon("trialHiddenWarning.png")), BorderLayout.CENTER);
		// The icon sits with 5 pixels of space on its left and 10 on its right.
		iconSpacer.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
		iconSpacer.add(Box.createHorizontalStrut(10), BorderLayout.EAST);

		gradientPanel.add(iconSpacer, BorderLayout.WEST);
				
		add(gradientPanel, BorderLayout.CENTER);		

		invalidate();
		validate();		
		
		// Periodically refreshes the hidden error counts.
		updateThread = new THWUpdateThread(this);
		updateThread.start();
	}
	
	
	/**
	 * Can be called from a background thread, because the rebuild is queued with invokeLater and
	 * touches textArea1 on the event dispatch thread.
	 */
	public void updateText()
	{
		SwingUtilities.invokeLater
		(
			new Runnable(){
							public void run()
							{
								// Check for hidden dead links.
								if (Spider.getTotalHiddenDeadLinksAndImages() == 0)
								{
									String string = warningTitleText + warningErrorCountText;			
									string = tu.replaceAll(string, "#HIDDENPAGECOUNT", formatNumber(Spider.getTotalHiddenPageCount()), false);		
									string = tu.replaceAll(string, "#TOTALERRORCOUNT", formatNumber(Spider.getTotalHiddenErrors()), false);
									textArea1.setText(string);			
								}
								else
								{
									String string = warningTitleText + warningErrorCountTextWithDeadLinks;		
									string = tu.replaceAll(string, "#HIDDENPAGECOUNT", formatNumber(Spider.getTotalHiddenPageCount()), false);		
									string = tu.replaceAll(string, "#TOTALERRORCOUNT", formatNumber(Spider.getTotalHiddenErrors()), false);
									string = tu.replaceAll(string, "#DEADLINKCOUNT", formatNumber(Spider.getTotalHiddenDeadLinksAndImages()), false);
									// Picks singular or plural wording: a count of 1 reads "1
									// broken link or missing image", while 3 reads "3 broken links
									// or missing images".
									if (Spider.getTotalHiddenDeadLinksAndImages() == 1)
									{
										string = tu.replaceAll(string, "#DEADLINKPLURAL", "", false);								
									}
									else
									{
										string = tu.replaceAll(string, "#DEADLINKPLURAL", "s", false);		
									}								
									textArea1.setText(string);			
								}								
							}
						}					
		);
	}

	
	/**
	 * Width is this panel's preferred width; height is the larger of its preferred height and the
	 * text stack's, so 40 against 60 gives 60.
	 */
	public Dimension getMinimumSize()
	{
		int thisPrefWidth = (int)super.getPreferredSize().getWidth();
		int thisPrefHeight = (int)super.getPreferredSize().getHeight();		
		return new Dimension(thisPrefWidth, Math.max(thisPrefHeight, (int)textAreasPanel.getPreferredSize().getHeight()));
	}
	
	
	private String formatNumber(int number)
	{
		try
		{
			return nf.valueToString(number);			
		}
		catch (ParseException e)
		{
			// If the formatter throws, the plain digits are used, so 1234 shows as "1234" with no
			// grouping.
			return number + "";			
		}
	}	


	public void killUpdateThread()
	{
		// updateThread is set in the constructor, so this is only reached once the thread exists.
		updateThread.kill();
	}
	
	
	public String getText()
	{
		// Returns the count pane's current text as last set by the constructor or updateText.
		return textArea1.getText();
	}
}
