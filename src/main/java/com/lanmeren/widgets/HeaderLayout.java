/*
 * Lays out the application header by hand with a null layout. The media controls and, outside
 * mTrawl mode, the button panel sit at fixed positions, while the url panel and logo depend on the
 * header's width. The constructor places them while the new panel's width is still 0. A resize
 * listener recomputes both each time the size changes and revalidates, replacing those first
 * positions once the header is sized.
 */
package com.lanmeren.widgets;

import com.lanmeren.main.IO;
import com.lanmeren.main.Main;
import com.lanmeren.main.MediaControls;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Header with media controls, logo, button panel and url field. */
public class HeaderLayout extends JPanel{

  private JLabel logo = new JLabel(IO.getImageIcon(Main.isMTrawl()?"mTrawlToolbarIcon.png":"toolbarIcon.png"));

  public HeaderLayout(final JPanel urlPanel){
    setOpaque(false);
    setLayout(null);

    add(MediaControls.getInstance());
    MediaControls.getInstance().setBounds(new Rectangle(15, Main.isMTrawl()?9:17,
                   (int)MediaControls.getInstance().getSize().getWidth(),
                   (int)MediaControls.getInstance().getSize().getHeight()));
    add(urlPanel);
    setURLBounds(urlPanel, getWidth());
    
    final JComponent buttonPanel = Main.getButtonPanel();
    if (!Main.isMTrawl()){
      add(buttonPanel);
      buttonPanel.setBounds(new Rectangle(123, 0,
        (int)buttonPanel.getPreferredSize().getWidth(),
        (int)buttonPanel.getPreferredSize().getHeight()));
    }
    
    add(logo);
    setLogoBounds(getWidth());

    addComponentListener(new ComponentAdapter(){

      public void componentResized(ComponentEvent e){
        setURLBounds(urlPanel, getWidth());
        setLogoBounds(getWidth());
        invalidate();
        validate();
        repaint();
      }
    });
  }

  private void setLogoBounds(int containerWidth){
    logo.setBounds(new Rectangle(containerWidth - (Main.isMTrawl()?65:70), Main.isMTrawl()?15:10,
      (int)logo.getPreferredSize().getWidth(), (int)logo.getPreferredSize().getHeight()));
  }

  /**
   * Example: width 800 outside mTrawl mode puts the url panel at x 120, y 43, 630 pixels wide, and
   * the logo at x 730.
   */
  private static void setURLBounds(JPanel urlPanel, int containerWidth){
    urlPanel.setBounds(new Rectangle(120, Main.isMTrawl()?35:43,
                                     containerWidth - (Main.isMTrawl()?140:170), (int)urlPanel.getPreferredSize().getHeight()));
  }

  /**
   * The height is fixed at 95 pixels; the small width leaves the header's actual width to its
   * container's layout.
   */
  public Dimension getPreferredSize(){
    return new Dimension(10, 95);
  }
}
