/*
 * Non-opaque panel that fills itself with a rounded, vertically shaded box and a one-pixel border,
 * in one of two fixed colour schemes chosen at construction. paint turns on antialiasing, draws
 * the box for the style, then lets super.paint draw children on top. A style value other than the
 * two constants draws no box.
 */
package com.lanmeren.widgets;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * Panel with a rounded gradient background in warning or info style.
 * Unrelated to GradientPanel.
 */
public class GradientPanel2 extends JPanel{
    public final static int STYLE_WARNING = 0;
    public final static int STYLE_INFO = 1;

    private int styleMode;
    
    public GradientPanel2(int styleMode) {
        setOpaque(false);
        this.styleMode = styleMode;
    }
    
    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // Antialiasing smooths the rounded corners, and both hints stay set on the same Graphics
        // when it is passed on to super.paint.
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        
        switch (styleMode) {
            case STYLE_WARNING:
                paintWarning(g2d);
                break;
            case STYLE_INFO:
                paintInfo(g2d);
                break;
        }
        
        super.paint(g2d);
    }
    
    // WARNING
    private static final Color warningGradientTop    = new Color(0xFF, 0xF2, 0xB6);
    private static final Color warningGradientBottom = new Color(0xFA, 0xE6, 0x91);
    private static final Color warningBorder         = new Color(0xC9, 0xBD, 0x8D);
    
    private void paintWarning(Graphics2D g2d) {
        int width  = getWidth();
        int height = getHeight();
        
        // INSIDE
        g2d.setPaint( new GradientPaint(width/2.0F, 0, warningGradientTop,
                                        width/2.0F, height, warningGradientBottom) );
        
        // Width and height minus one keep the border, drawn next, on the last pixel column and row
        // inside the panel. The arc size 7 is the same in both calls so the fill and the border
        // share the same corners.
        g2d.fillRoundRect(0, 0, width-1, height-1, 7, 7);
        
        // BORDER
        g2d.setColor(warningBorder);
        g2d.drawRoundRect(0, 0, width-1, height-1, 7, 7);
    }
    
    // INFO
    private static final Color infoGradientTop    = new Color(0xF1, 0xF1, 0xF1);
    private static final Color infoGradientBottom = new Color(0xDF, 0xDF, 0xDF);
    private static final Color infoBorder         = new Color(0xD2, 0xD2, 0xD2);
    
    private void paintInfo(Graphics2D g2d) {     
        int width  = getWidth();
        int height = getHeight();
        
        // INSIDE
        g2d.setPaint( new GradientPaint(width/2.0F, 0, infoGradientTop,
                                        width/2.0F, height, infoGradientBottom) );
        
        g2d.fillRoundRect(0, 0, width-1, height-1, 7, 7);
        
        // BORDER
        g2d.setColor(infoBorder);
        g2d.drawRoundRect(0, 0, width-1, height-1, 7, 7);
    }
}
