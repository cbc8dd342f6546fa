/*
 * Static factory methods that each return a new GridBagConstraints preset, or add glue to a
 * GridBagLayout panel. Unless a method sets otherwise, presets anchor WEST, have 3-pixel insets on
 * every side, no fill, zero weights and a one-cell span. Each call builds a fresh object, so a
 * caller may change the result without affecting other constraints.
 */
package com.lanmeren.widgets;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JPanel;

public class GBH 
{
	/**
	 * Base preset: cell (x, y), WEST anchor, 3-pixel insets.
	 */
	public static GridBagConstraints gbc(int x, int y)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.insets = new Insets(3, 3, 3, 3);
		
		return gbc;
	}
	
	/**
	 * Anchored EAST, so a component narrower than its cell sits at the cell's right edge.
	 */
	public static GridBagConstraints gbcE(int x, int y)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.insets = new Insets(3, 3, 3, 3);
		
		return gbc;
	}
	
	/**
	 * Top and bottom insets are 0 while left and right stay 3, so stacked rows sit flush.
	 */
	public static GridBagConstraints gbcNoTopBottomInsets(int x, int y)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.insets = new Insets(0, 3, 0, 3);
		
		return gbc;
	}
	
	
	/**
	 * NORTHWEST keeps a component at the top of a taller row instead of centered vertically as
	 * WEST would.
	 */
	public static GridBagConstraints gbcNW(int x, int y)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.insets = new Insets(3, 3, 3, 3);
		
		return gbc;
	}
	
	/**
	 * Only the left inset is caller-given; for example leftInsets 20 gives Insets(3, 20, 3, 3),
	 * indenting the component.
	 */
	public static GridBagConstraints gbcWidthLeftInsets(int x, int y, int leftInsets)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.insets = new Insets(3, leftInsets, 3, 3);
		
		return gbc;
	}
	
	/**
	 * Only the top inset is caller-given, for extra space above the component.
	 */
	public static GridBagConstraints gbcWithTopInsets(int x, int y, int topInsets)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.insets = new Insets(topInsets, 3, 3, 3);
		
		return gbc;
	}
	
	/**
	 * All four insets come from the caller in the Insets order top, left, bottom, right.
	 */
	public static GridBagConstraints gbcWithInsets(int x, int y, int topInset, int leftInset, int bottomInset, int rightInset)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.insets = new Insets(topInset, leftInset, bottomInset, rightInset);
		
		return gbc;
	}
	
	
	/**
	 * Zero insets, so the component touches its cell edges.
	 */
	public static GridBagConstraints gbcNoInsets(int x, int y)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.insets = new Insets(0, 0, 0, 0);
		
		return gbc;
	}
	
	/**
	 * Fills horizontally with weightx 1, so this column takes spare width; columns sharing weight
	 * 1 split it equally.
	 */
	public static GridBagConstraints gbcFill(int x, int y)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.insets = new Insets(3, 3, 3, 3);
		
		return gbc;
	}
	
	/**
	 * Same as gbcFill(x, y) but with all four insets caller-given.
	 */
	public static GridBagConstraints gbcFillWithInsets(int x, int y, int topInset, int leftInset, int bottomInset, int rightInset)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.insets = new Insets(topInset, leftInset, bottomInset, rightInset);
		
		return gbc;
	}

	
	
	/**
	 * Same as gbcFill(x, y) but with a caller-given left inset.
	 */
	public static GridBagConstraints gbcFillWidthLeftInsets(int x, int y, int leftInset)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.insets = new Insets(3, leftInset, 3, 3);
		
		return gbc;
	}
	
	/**
	 * Produces the same constraints as gbcFill(x, y).
	 */
	public static GridBagConstraints gbcFillHorizontalWithWeightX(int x, int y)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.weightx = 1;
		gbc.insets = new Insets(3, 3, 3, 3);
		
		return gbc;
	}
	
	/**
	 * Spans cols columns and rows rows starting at (x, y); weights stay 0, so the span claims no
	 * spare space.
	 */
	public static GridBagConstraints gbc(int x, int y, int cols, int rows)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = cols;
		gbc.gridheight = rows;
		gbc.insets = new Insets(3, 3, 3, 3);
		
		return gbc;
	}
	
	/**
	 * Spanning variant anchored top-left.
	 */
	public static GridBagConstraints gbcNW(int x, int y, int cols, int rows)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = cols;
		gbc.gridheight = rows;
		gbc.insets = new Insets(3, 3, 3, 3);
		
		return gbc;
	}

	/**
	 * Spanning variant anchored top-right.
	 */
	public static GridBagConstraints gbcNE(int x, int y, int cols, int rows)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = cols;
		gbc.gridheight = rows;
		gbc.insets = new Insets(3, 3, 3, 3);
		
		return gbc;
	}

	
	/**
	 * Spanning variant with a caller-given left inset.
	 */
	public static GridBagConstraints gbcWithColsRowsAndLeftPadding(int x, int y, int cols, int rows, int leftPadding)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = cols;
		gbc.gridheight = rows;
		gbc.insets = new Insets(3, leftPadding, 3, 3);
		
		return gbc;
	}
	
	/**
	 * Spanning variant with a caller-given bottom inset.
	 */
	public static GridBagConstraints gbcBottomInset(int x, int y, int cols, int rows, int bottomInset)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = cols;
		gbc.gridheight = rows;
		gbc.insets = new Insets(3, 3, bottomInset, 3);
		
		return gbc;
	}
	
	
	/**
	 * Unlike gbcFill(x, y), weightx stays 0, so the component fills only the width its columns
	 * already get and claims no spare width.
	 */
	public static GridBagConstraints gbcFill(int x, int y, int cols, int rows)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = cols;
		gbc.gridheight = rows;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3, 3, 3, 3);
		
		return gbc;
	}
	
	/**
	 * Glue gets weighty 1 and no insets, so its row takes spare height; placed after the content,
	 * it keeps earlier rows packed at the top.
	 */
	public static void addVerticalGlue(JPanel panel, int x, int y)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		{
			gbc.gridx = x;
			gbc.gridy = y;
			gbc.fill = GridBagConstraints.VERTICAL;
			gbc.weighty = 1;
		}
		
		panel.add(Box.createVerticalGlue(), gbc);
	}

	
	/**
	 * Horizontal counterpart: weightx 1 lets this column take spare width, keeping earlier columns
	 * packed to the left when placed after them.
	 */
	public static void addHorizontalGlue(JPanel panel, int x, int y)
	{
		GridBagConstraints gbc2 = new GridBagConstraints();
		{
			gbc2.gridx = x;
			gbc2.gridy = y;
			gbc2.fill = GridBagConstraints.HORIZONTAL;
			gbc2.weightx = 1;
		}
		panel.add(Box.createHorizontalGlue(), gbc2);
	}
}
