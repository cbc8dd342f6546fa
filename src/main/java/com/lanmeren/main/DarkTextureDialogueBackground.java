/*
 * Panel that paints a shared tiled texture behind its children with a two-line bottom edge. The
 * texture is loaded once when the class initializes.
 */
package com.lanmeren.main;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class DarkTextureDialogueBackground extends JPanel
{
    private static ImageIcon backgroundTexture = null;
    static
    {
        backgroundTexture = IO.getImageIcon("darkTexture.png");
    }

    // Not opaque, so super.paint() leaves the texture and lines under the children
    public DarkTextureDialogueBackground()
    {
        setOpaque(false);
    }

    /**
     * Tiles start at the top-left corner in steps of the icon size, and tiles at the right and
     * bottom edges are clipped. White and light grey one-pixel lines then mark the last two rows,
     * and super.paint draws the children over them.
     */
    @Override
    public void paint(Graphics g)
    {
        int width = getWidth();
        int height = getHeight();

        int imageWidth = backgroundTexture.getIconWidth();
        int imageHeight = backgroundTexture.getIconHeight();

        //fill x
        for (int x = 0; x < width; x += imageWidth)
        {
            //fill y
            for (int y = 0; y < height; y += imageHeight)
            {
                backgroundTexture.paintIcon(this, g, x, y);
            }
        }

        g.setColor(new Color(255, 255, 255));
        g.drawLine(0, height - 2, width, height - 2);

        g.setColor(new Color(213, 213, 213));
        g.drawLine(0, height - 1, width, height - 1);
        
        super.paint(g);
    }
}
