/*
 * Shows a toggle checkbox as one of two platform images at a fixed 65 by 30 pixels. Its built-in
 * mouse handling is replaced: a press flips the selection and fires an action event, after which
 * the component re-validates.
 */
package com.lanmeren.widgets;

import com.lanmeren.main.IO;
import com.lanmeren.main.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;

public class StyledCheckBox extends JCheckBox {
    
    static {
        // Runs once when the class loads and changes a UIManager default that is shared across the
        // whole application, except under the Mac UI test.
        if (!Utils.isMacUITest())
            UIManager.put("ToggleButton.select", Color.white);
    }
    private ImageIcon selectedImageIcon = IO.getImageIconForPlatform("toggleOn.png");
    private ImageIcon deselectedImageIcon = IO.getImageIconForPlatform("toggleOff.png");
    
    public StyledCheckBox() {
        
        setOpaque(false);
        setBorder(null);
        setFocusPainted(false);
        
        // Removing the inherited listeners leaves the press handler below as the only mouse path
        // that changes the selection.
        MouseListener[] mls = getMouseListeners();
        for (int i=0; i<mls.length; i++)
            removeMouseListener(mls[i]);
        
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                setSelected(!isSelected());
                fireActionPerformed(new ActionEvent(StyledCheckBox.this, 1, ""));
            }
        });
    }
    
    public Dimension getPreferredSize() {
        return new Dimension(65, 30);
    }
    
    public Dimension getMinimumSize() {
        return new Dimension(65, 30);
    }
    
    public Dimension getMaximumSize() {
        return new Dimension(65, 30);
    }
    
    /**
     * Draws only the image for the current state at the origin, with no text, border or focus
     * mark.
     */
    public void paint(Graphics g) {
        if (isSelected())
            g.drawImage(selectedImageIcon.getImage(), 0, 0, this);
        else
            g.drawImage(deselectedImageIcon.getImage(), 0, 0, this);
    }
    
    public void fireActionPerformed(ActionEvent e) {
        super.fireActionPerformed(e);
        invalidate();
        validate();
    }
}
