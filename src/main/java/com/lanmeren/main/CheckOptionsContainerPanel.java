/*
 * Vertical container that paints a striped, rounded card behind its children: alternating white
 * and light-grey rounded backgrounds, square joins with a two-tone divider between neighbours, and
 * a grey outline with two faint halo strokes around them all. The children are painted afterwards,
 * on top of this background.
 */
package com.lanmeren.main;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class CheckOptionsContainerPanel extends JPanel {

  public CheckOptionsContainerPanel(int topBorder) {
    super();
    setOpaque(false);
    setBorder(new EmptyBorder(new Insets(topBorder,30,3,30)));
    setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
  }

  /**
   * The backgrounds are drawn before super.paint, so the panel's border and its children end up
   * painted over them.
   */
  public void paint(Graphics g) {
    Graphics2D g2d = (Graphics2D)g;
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    Component children[] = this.getComponents();
    boolean isWhite = false;
    int componentsTLX = -1;
    int componentsTLY = -1;
    int componentsBRX = -1;
    int componentsBRY = -1;
    for (int i = 0; i < children.length; i++) {
      Component child = children[i];
      isWhite = !isWhite;
      // Rounded corners are squared off wherever a neighbour touches, covering the top 12 pixels
      // when one sits above and the bottom 12 when one sits below, so only the first child's top
      // and the last child's bottom stay rounded.
      boolean hasNorthNeighbour = i > 0;
      boolean hasSouthNeighbour = i < children.length-1;
      g2d.setColor(isWhite?Color.white:new Color(244,244,244));
      g2d.fillRoundRect(child.getX(),child.getY(),child.getWidth(),child.getHeight(),12,12);
      if (hasNorthNeighbour) {
        g2d.setColor(isWhite?Color.white:new Color(244,244,244));
        g2d.fillRect(child.getX(),child.getY(),child.getWidth(),12);
        g2d.setColor(new Color(227,227,227));
        g2d.drawLine(child.getX(),child.getY(),child.getX()+child.getWidth(),child.getY());
        g2d.setColor(Color.white);
        g2d.drawLine(child.getX(),child.getY()+1,child.getX()+child.getWidth(),child.getY()+1);
      }
      if (hasSouthNeighbour) {
        g2d.setColor(isWhite?Color.white:new Color(244,244,244));
        g2d.fillRect(child.getX(),child.getY()+child.getHeight()-12,child.getWidth(),12);
      }
      // The frame spans from the first child's top-left corner to the last child's bottom-right,
      // which relies on the vertical BoxLayout stacking children in order; with no children all
      // four values stay -1 and the frame collapses to zero size.
      if (componentsTLX == -1) {
        componentsTLX = child.getX();          
        componentsTLY = child.getY();
      }
      componentsBRX = child.getX()+child.getWidth();
      componentsBRY = child.getY()+child.getHeight();
    }
    int outerBorderWidth = componentsBRX-componentsTLX;
    int outerBorderHeight = componentsBRY-componentsTLY;
    g2d.setColor(new Color(0,0,0,10));    
    g2d.drawRoundRect(componentsTLX-2,componentsTLY,outerBorderWidth+4,outerBorderHeight+2,12,12);
    g2d.setColor(new Color(0,0,0,30));
    g2d.drawRoundRect(componentsTLX-1,componentsTLY,outerBorderWidth+2,outerBorderHeight+1,12,12);
    g2d.setColor(new Color(182,182,182));
    g2d.drawRoundRect(componentsTLX,componentsTLY,outerBorderWidth,outerBorderHeight,12,12);
    super.paint(g);
  }

}
