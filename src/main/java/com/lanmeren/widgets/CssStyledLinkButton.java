/*
 * Non-editable HTML pane that shows its text as one styled link, with font size, bold and color
 * fixed at construction and reapplied by the setText override on every call. Gaining focus passes
 * focus straight on with transferFocus, so the pane is skipped in keyboard traversal.
 */
package com.lanmeren.widgets;

import com.lanmeren.main.Utils;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

@SuppressWarnings("serial")
public class CssStyledLinkButton extends StyledEditorPane 
{
	private int sizePx;
	private boolean bold;
	private String color;
	
	public CssStyledLinkButton(String text, int sizePx, boolean bold)
	{
		this(text, sizePx, bold, "7777CC"); // Default blue color
	}
	
	public CssStyledLinkButton(String text, int sizePx, boolean bold, String color)
	{
		super();
	
		// Fields are set before setText below because the override reads them to build the markup.
		this.sizePx = sizePx;
		this.bold = bold;
		this.color = color;

        setOpaque(false);
        setContentType("text/html");
		setText(text);
        setEditable(false);
        
        Utils.setHTMLTextAreaAsUnEditable(this);
        addFocusListener
        (
        	new FocusListener()
			{
				public void focusGained(FocusEvent e)
				{
					transferFocus();
				}
				public void focusLost(FocusEvent e){}		
			}        		        	
		);
    }
	
	@Override
	public void setText(String text)
	{
		// Color is given without a leading #, which is added here. For example "Help", 12, bold,
		// "7777CC" yields a span with font-size:12px; color:#7777CC wrapping <a
		// HREF="go"><b>Help</A>.
		super.setText("<html><span style='font-family:arial; font-size:" + sizePx + "px; color:#" + color + ";'><a HREF=\"go\">"  + (bold ? "<b>" : "") + text + "</A></html>");	
	}
}
