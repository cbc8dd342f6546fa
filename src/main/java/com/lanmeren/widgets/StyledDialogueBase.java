/*
 * Serves as a JDialog base that supplies shared Arial 12 fonts and label factories. setFontBold
 * and setFontItalic record the components they style. recurseFont then walks the component tree
 * and gives every other component getFont(), so the bold and italic choices survive.
 */
package com.lanmeren.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StyledDialogueBase extends JDialog
{
	public StyledDialogueBase()
	{
		super();
	}
	
	public StyledDialogueBase(java.awt.Frame parent, String title, boolean modal)
	{
		super(parent, title, modal);
	}
	
	public StyledDialogueBase(java.awt.Dialog parent, String title, boolean modal)
	{
		super(parent, title, modal);
	}
	
	/**
	 * These are public static mutable fields shared by every dialog, so reassigning one changes
	 * the font used by all later calls.
	 */
	public static Font textFont = new Font("arial", Font.PLAIN, 12);
	public static Font textFontBold = new Font("arial", Font.BOLD, 12);
	public static Font textFontItalic = new Font("arial", Font.ITALIC, 12);
	
	/**
	 * Works depth first, with children set before the component itself. A PreformattedComponent is
	 * skipped together with everything inside it. Membership is tested with List.contains, which
	 * uses equals.
	 */
	protected void recurseFont(Component component)
	{
		if (component instanceof PreformattedComponent) return;
		
		if (component instanceof Container)
		{
			Component[] components = ((Container) component).getComponents();
			for (int i = 0; i < components.length; i++)
				recurseFont(components[i]);
		}
		
		if (!boldComponents.contains(component) && !italicComponents.contains(component)) component.setFont(getFont());
	}
	
	/**
	 * This overrides Component.getFont, so the dialog itself reports textFont, and recurseFont
	 * applies that same font.
	 */
	public Font getFont()
	{
		return textFont;
	}
	
	public Font getFontBold()
	{
		return textFontBold;
	}
	
	public Font getFontItalic()
	{
		return textFontItalic;
	}
	
	public void setFont(JComponent ... jcs)
	{
		for (JComponent jc : jcs)
			jc.setFont(getFont());
	}
	
	public JLabel getLabel(String text)
	{
		JLabel label = new JLabel(text);
		label.setFont(getFont());
		return label;
	}
	
	public JLabel getLabel(String text, Color foreground)
	{
		JLabel label = new JLabel(text);
		label.setFont(getFont());
		label.setForeground(foreground);
		return label;
	}
	
	public JPanel getCenteredLabel(String text)
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		panel.setOpaque(false);
		panel.add(getLabel(text));
		return panel;
	}
	
	public JPanel getCenteredLabel(String text, Color foreground)
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0,0));
		panel.setOpaque(false);
		panel.add(getLabel(text, foreground));
		return panel;
	}
	
	public JLabel getInfoHTMLLabel(String html)
	{
		JLabel jl = new JLabel("<html>" + html + "</html>");
		jl.setFont(getFont());
		jl.setForeground(new Color(75,75,75));
		return jl;
	}
	
	public JLabel getHTMLLabel(String html)
	{
		JLabel jl = new JLabel("<html>" + html + "</html>");
		jl.setFont(getFont());
		return jl;
	}
	
	/**
	 * The list grows on every call and keeps duplicates, and nothing here ever removes an entry.
	 */
	private List<Component> boldComponents = new ArrayList<>();
	public void setFontBold(Component ... components)
	{
		for (Component component : components)
		{
			component.setFont(getFontBold());
			boldComponents.add(component);
		}
	}
	
	private List<Component> italicComponents = new ArrayList<>();
	public void setFontItalic(Component ... components)
	{
		for (Component component : components)
		{
			component.setFont(getFontItalic());
			italicComponents.add(component);
		}
	}
	
}
