/*
 * Transparent Swing panel that paints its own background and decorations before its children. It
 * draws, in order, an optional flat background colour, then one fill chosen by direction, then
 * optional centred text, a right-anchored image and top or bottom separator lines. The fill is
 * either a two-colour gradient from color1 to color2 or one of GlassPainter's fixed glass styles.
 * All drawing happens in paint, and most setters only store values; setColors and setPainted also
 * repaint.
 */
package com.lanmeren.widgets;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public class GradientPanel extends JPanel{

  private Color color1 = Color.white,
                color2 = Color.white;
  private int direction;
  /**
   * Values for direction; any other value skips the fill step, and the glass styles ignore color1
   * and color2.
   */
  public static final int LEFT_TO_RIGHT = 0, TOP_LEFT_TO_BOTTOM_RIGHT = 1, GLASS = 2,
                          TRANSPARENTGLASS = 3, DIALOGUE_GLASS = 4, TOP_TO_BOTTOM = 5,
                          HIGHLIGHT_GLASS = 6;

  private String text;
  private Color textColor;
  /**
   * When false, paint skips all custom drawing and behaves like a plain JPanel.
   */
  private boolean painted = true;
  private GlassPainter glassPainter = new GlassPainter();

  private Image imageToRight;
  /**
   * posX is the image's distance from the right edge, minX a lower bound on its left edge, and
   * posY its top.
   */
  private int imageToRightMinX, imageToRightPosX, imageToRightPosY;

  // Used to set "start y-coord" for painting the gradient from top to bottom.
  private int topToBottomStartY = -1;
  /**
   * -1 means unset, in which case the TOP_TO_BOTTOM gradient ends at the panel height.
   */
  private int topToBottomEndY = -1;

  // For drawing a top-line.
  private boolean topLine = false;

  // For drawing a bottom-line
  private boolean bottomLine = false;

  // The background for this component.
  private Color backgroundColor = null;
  
  public GradientPanel(Color _color1, Color _color2){
    init(_color1, _color2, LEFT_TO_RIGHT);
  }

  public GradientPanel(Color _color1, Color _color2, int _direction){
    init(_color1, _color2, _direction);
  }

  public GradientPanel(int _direction){
    direction = _direction;
    // Non-opaque so the background painting done in super.paint does not cover the custom fill;
    // color1 and color2 stay white unless setColors is called.
    setOpaque(false);
  }

  public void setColors(Color _color1, Color _color2){
    color1 = _color1;
    color2 = _color2;
    repaint();
  }

  private void init(Color _color1, Color _color2, int _direction){
    color1 = _color1;
    color2 = _color2;
    direction = _direction;
    setOpaque(false);
  }

  public void setText(String _text){
    text = _text;
  }

  public void setTextColor(Color color){
    textColor = color;
  }

  public void setPainted(boolean _painted){
    painted = _painted;
    repaint();
  }

  public void addImageToRight(Image image, int minX, int posX, int posY){
    imageToRight = image;
    imageToRightMinX = minX;
    imageToRightPosX = posX;
    imageToRightPosY = posY;
  }

  public int getTopToBottomStartY() {
    return topToBottomStartY;
  }

  public void setTopToBottomStartY(int topToBottomStartY) {
    this.topToBottomStartY = topToBottomStartY;
  }

  public int getTopToBottomEndY() {
    return topToBottomEndY;
  }

  public void setTopToBottomEndY(int topToBottomEndY) {
    this.topToBottomEndY = topToBottomEndY;
  }

  public boolean isTopLine() {
    return topLine;
  }

  public void setTopLine(boolean topLine) {
    this.topLine = topLine;
  }

  public boolean isBottomLine() {
    return bottomLine;
  }

  public void setBottomLine(boolean bottomLine) {
    this.bottomLine = bottomLine;
  }

  public Color getBackgroundColor() {
    return backgroundColor;
  }

  public void setBackgroundColor(Color backgroundColor) {
    this.backgroundColor = backgroundColor;
  }

  public void paint(Graphics graphics){
    if (! painted){
      super.paint(graphics);
      return;
    }
    int width = getWidth();
    int height = getHeight();
    Graphics2D g2d = ((Graphics2D)graphics);
    if (getBackgroundColor() != null){
      g2d.setColor(getBackgroundColor());
      g2d.fillRect(0,0,width,height);
    }
    //left to right
    if (direction == LEFT_TO_RIGHT){
      g2d.setPaint(new GradientPaint(0, height/2.0F, color1, width, height/2.0F, color2));
      g2d.fillRect(0, 0, width, height);
    }
    //top left to bottom right
    if (direction == TOP_LEFT_TO_BOTTOM_RIGHT){
      g2d.setPaint(new GradientPaint(0,0, color1, width, height, color2));
      g2d.fillRect(0,0, width, height);
    }
    if (direction == TOP_TO_BOTTOM) {
      // Example: with height 100, start 20 and end unset, the gradient runs from color1 at y 20 to
      // color2 at y 100. The filled rectangle starts at y 20 with height 80, leaving the strip
      // above start unpainted by this step.
      g2d.setPaint(new GradientPaint(((float)width/2), (getTopToBottomStartY() != -1 ? getTopToBottomStartY() : (float)0), color1,
              (float)width/2,(getTopToBottomEndY() != -1 ? (float)getTopToBottomEndY() : (float)height), color2));
      g2d.fillRect(0,(getTopToBottomStartY() != -1 ? getTopToBottomStartY() : 0),width,(getTopToBottomEndY() != -1 ? getTopToBottomEndY() : height) - (getTopToBottomStartY() != -1 ? getTopToBottomStartY() : 0));
    }
    if (direction == GLASS)
      glassPainter.paint(g2d, width, height);
    if (direction == DIALOGUE_GLASS)
      glassPainter.paintDialogueGlass(g2d, 0, 0, width, height);
    if (direction == TRANSPARENTGLASS)
      glassPainter.paintTransparent(g2d, width, height);
    if (direction == HIGHLIGHT_GLASS)
      glassPainter.paintHighlightGlass(g2d, 0, 0, width, height);
    if (text != null){
      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      // The font is a fixed 42 point bold. The text is centred horizontally from its measured
      // width, and its baseline sits 19 pixels below the vertical middle.
      Font font = new Font("arial", Font.BOLD, 42);
      g2d.setFont(font);
      FontMetrics fm = g2d.getFontMetrics();
      g2d.setColor(textColor);
      int stringWidth = fm.stringWidth(text);
      g2d.drawString(text, (getWidth()/2) - (stringWidth/2), getHeight()/2 + 19 );
    }
    if (imageToRight != null){
      // The image sits posX pixels left of the right edge but never left of minX; with width 300,
      // posX 100 and minX 250, x becomes 250.
      int x = width - imageToRightPosX;
      x = Math.max(x, imageToRightMinX);
      g2d.drawImage(imageToRight, x, imageToRightPosY, this);
    }
    // Draws a two-pixel rule at the top: a dark line on row 0 and a light line on row 1. The
    // bottom rule uses the last two rows the same way.
    if (isTopLine()){
        graphics.setColor(new Color(66,66,66));
        graphics.drawLine(0,0,width,0);
        graphics.setColor(new Color(211,211,211));
        graphics.drawLine(0,1,width,1);
    }
    if (isBottomLine()){
        graphics.setColor(new Color(66,66,66));
        graphics.drawLine(0,getHeight()-2,width,getHeight()-2);
        graphics.setColor(new Color(211,211,211));
        graphics.drawLine(0,getHeight()-1,width,getHeight()-1);
    }
    // Called last so that child components and borders appear above the custom background.
    super.paint(graphics);
  }


}
