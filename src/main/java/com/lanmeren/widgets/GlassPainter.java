/*
 * Paints glossy backgrounds onto a Graphics2D as two bands, an upper and a lower one, each shaded
 * by its own vertical GradientPaint centred on width/2, so the surface looks split at mid-height.
 * Each style has a fixed palette: opaque greys, translucent greys, blue, dialogue and highlight.
 * The painter keeps no state between calls, so one instance can serve any number of components,
 * and GradientPanel picks the method to call from its direction.
 */
package com.lanmeren.widgets;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

public class GlassPainter{

  /**
   * Grey palette for paint and paintInverted: glass1 to glass2 shades the top band and glass3 to
   * glass4 the bottom band, with a step between glass2 and glass3 at the mid line.
   */
  private Color glass1 = new Color(255, 255, 255),
                glass2 = new Color(220, 220, 220),
                glass3 = new Color(212, 212, 212),
                glass4 = new Color(180, 180, 180);

  /**
   * The same greys with alpha 110 of 255, so whatever lies beneath shows through in
   * paintTransparent.
   */
  private Color glass1t = new Color(255, 255, 255, 110), //transparent
                glass2t = new Color(220, 220, 220, 110),
                glass3t = new Color(212, 212, 212, 110),
                glass4t = new Color(180, 180, 180, 110);

  private Color bGlass1 = new Color(159, 160, 160),
                bGlass2 = new Color(70, 88, 100),
                bGlass3 = new Color(6, 49, 74),
                bGlass4 = new Color(71, 126, 177);
                


  private Color dGlass1 = new Color(255, 255, 255),
               dGlass2 = new Color(227, 232, 244),
               dGlass3 = new Color(207, 215, 235),
               dGlass4 = new Color(233, 236, 250);

  private Color hGlass1 = new Color(240, 240, 240),
                hGlass2 = new Color(68, 131, 190),
                hGlass3 = new Color(48, 130, 200),
                hGlass4 = new Color(20, 88, 158);

  public void paint(Graphics2D g2d, int width, int height){
    paint(g2d, width, height, false);    
  }

  public void paint(Graphics2D g2d, int width, int height, boolean darker){
    // With height 100 the top band covers rows 0 to 49 and blends glass1 at y 0 into glass2 at y
    // 50. For odd heights the gradient ends at the exact half (50.5 for 101), while fillRect stops
    // at the integer half. When darker is set, each colour is replaced by its Color.darker()
    // shade.
    g2d.setPaint(new GradientPaint(width/2.0F, 0, (darker?glass1.darker():glass1),
                                 width/2.0F, height/2.0F, (darker?glass2.darker():glass2)));
    g2d.fillRect(0, 0, width, height/2);

    g2d.setPaint(new GradientPaint(width/2.0F, height/2.0F, (darker?glass3.darker():glass3),
                             width/2.0F, height, (darker?glass4.darker():glass4)));

    g2d.fillRect(0, height/2, width, height);
  }

  public void paintBlue(Graphics2D g2d, int x, int y, int width, int height){
    g2d.setPaint(new GradientPaint(width/2.0F, y, bGlass1, width/2.0F, height/2.0F, bGlass2));
    g2d.fillRect(x, y, width, height/2);
    g2d.setPaint(new GradientPaint(width/2.0F, height/2.0F, bGlass3, width/2.0F, height, bGlass4));
    g2d.fillRect(x, height/2, width, height/2);
  }

  public void paintDialogueGlass(Graphics2D g2d, int x, int y, int width, int height){
    g2d.setPaint(new GradientPaint(width/2.0F, y, dGlass1, width/2.0F, height/2.0F, dGlass2));
    g2d.fillRect(x, y, width, height/2);
    g2d.setPaint(new GradientPaint(width/2.0F, height/2.0F, dGlass3, width/2.0F, height, dGlass4));
    g2d.fillRect(x, height/2, width, height/2);
  }

  public void paintInverted(Graphics2D g2d, int width, int height){
    paintInverted(g2d, width, height, false);
  }
  
  public void paintInverted(Graphics2D g2d, int width, int height, boolean darker){
    // The top band lies wholly above this gradient's start at height/2, and an acyclic
    // GradientPaint fills points before its start with the start colour. The top band therefore
    // comes out as plain glass3, or its darker shade.
    g2d.setPaint(new GradientPaint(width/2.0F, height/2.0F, (darker?glass3.darker():glass3),
                                 width/2.0F, height, (darker?glass4.darker():glass4)));

    g2d.fillRect(0, 0, width, height/2);

    // Likewise the bottom band lies below this gradient's end at height/2, so it is filled with
    // plain glass2.
    g2d.setPaint(new GradientPaint(width/2.0F, 0, (darker?glass1.darker():glass1),
                                   width/2.0F, height/2.0F, (darker?glass2.darker():glass2)));

    g2d.fillRect(0, height/2, width, height);
  }

  public void paintTransparent(Graphics2D g2d, int width, int height){
    g2d.setPaint(new GradientPaint(width/2.0F, 0, glass1t,
                                   width/2.0F, height/2.0F, glass2t));
    g2d.fillRect(0, 0, width, height/2);

    g2d.setPaint(new GradientPaint(width/2.0F, height/2.0F, glass3t,
                                   width/2.0F, height, glass4t));
    g2d.fillRect(0, height/2, width, height);
  }

  public void paintHighlightGlass(Graphics2D g2d, int x, int y, int width, int height){
    g2d.setPaint(new GradientPaint(width/2.0F, y, hGlass1, width/2.0F, height/2.0F, hGlass2));
    g2d.fillRect(x, y, width, height/2);
    g2d.setPaint(new GradientPaint(width/2.0F, height/2.0F, hGlass3, width/2.0F, height, hGlass4));
    g2d.fillRect(x, height/2, width, height/2);
  }
}
