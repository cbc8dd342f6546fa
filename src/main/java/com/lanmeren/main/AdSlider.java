/*
 * Shows one of nine ad images below a row of small rounded squares, one square per ad, and
 * clicking a square switches to that ad. The starting ad comes from the persisted GRoot next-ad
 * counter, which the constructor advances and wraps so the next AdSlider opens on the following
 * ad. A counter value of -1 makes shouldShow() false and builds no UI. paint() draws the squares,
 * records their hit areas in radioAreas for the click listener, and lays a white overlay over the
 * image whose alpha is fadeOpacity. The panel is handed to FadeInThread each time the selection
 * changes.
 */
package com.lanmeren.main;

import com.lanmeren.persistence.PSM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AdSlider extends JPanel {

    /**
     * Each row holds an image resource name and the address opened when that image is clicked. The
     * row index is the value of selectedButton and the order ads rotate in.
     */
    private static final String[][] IMAGE_PATHS_AND_URLS = {
        {"mTrawlAdCloudTrawlMain.png", "http://www.hosted-checker.example/?source=mTrawl"},
        {"mTrawlAdCloudTrawlLinkChecker.png", "http://www.hosted-checker.example/?source=mTrawl"},
        {"mTrawlAdCloudTrawlUptime.png", "http://www.hosted-checker.example/?source=mTrawl"},
        {"mTrawlAdCloudTrawlSharing.png", "http://www.hosted-checker.example/?source=mTrawl"},
        {"mTrawlAdLanmeRenMoreChecks.png", "http://www.desktop-checker.example/download.htm?source=mTrawl"},
        {"mTrawlAdLanmeRenFaster.png", "http://www.desktop-checker.example/download.htm?source=mTrawl"},
        {"mTrawlAdLanmeRenEditor.png", "http://www.desktop-checker.example/download.htm?source=mTrawl"},
        {"mTrawlAddLanmeRenShare.png", "http://www.desktop-checker.example/download.htm?source=mTrawl"},
        {"mTrawlAddLanmeRenPersonalize.png", "http://www.desktop-checker.example/download.htm?source=mTrawl"}
    };

    private static final int CIRCLE_SIZE = 12;
    private static final int CIRCLE_SPACING = 10;
    private static final int CIRCLE_TOP_BOTTOM_SPACING = 5;
    private static final int CIRCLE_INDENT = 7;
    /**
     * The clickable part of the ad, measured in the image label's coordinates: 288 by 72 pixels at
     * (405, 11).
     */
    private static final Rectangle IMAGE_RECT = new Rectangle(405, 11, 288, 72);
    private static final Color UNSELECTED_COLOR = new Color(171, 205, 205);
    private static final Color SELECTED_COLOR = new Color(51, 152, 182);
    /**
     * Empty until the first paint, so a click before then selects nothing.
     */
    private Rectangle[] radioAreas = new Rectangle[0];
    private int selectedButton;
    private boolean shouldShow = true;
    private JLabel image = new JLabel();
    private FadeInThread fadeInThread = null;
    public int fadeOpacity = 255;

    public AdSlider(boolean fadeDelay) {
        // With -1 the counter is raised to 0 and the constructor returns before any layout, so the
        // next AdSlider starts from the first ad.
        selectedButton = PSM.getIns().getGRoot().getNextMTrawlAd();
        if (selectedButton == -1) {
            shouldShow = false;
            PSM.getIns().getGRoot().setNextMTrawlAd(PSM.getIns().getGRoot().getNextMTrawlAd() + 1);
            return;
        }
        // The counter moves on and wraps. For example, showing ad 8 stores 9, which is not below
        // 9, so 0 is stored instead.
        PSM.getIns().getGRoot().setNextMTrawlAd(PSM.getIns().getGRoot().getNextMTrawlAd() + 1);
        if (PSM.getIns().getGRoot().getNextMTrawlAd() >= IMAGE_PATHS_AND_URLS.length) {
            //restart the ads
            PSM.getIns().getGRoot().setNextMTrawlAd(0);
        }
        setLayout(new BorderLayout());
        setOpaque(false);
        // For example, 9 * 12 + (9 - 10) = 107 wide. The strut's height, 12 + 5 * 2 = 22, is what
        // pushes the image below the row of squares.
        int buttonAreaWidth = ((IMAGE_PATHS_AND_URLS.length * CIRCLE_SIZE) + (IMAGE_PATHS_AND_URLS.length - CIRCLE_SPACING));
        add(Box.createRigidArea(new Dimension(buttonAreaWidth, CIRCLE_SIZE + (CIRCLE_TOP_BOTTOM_SPACING * 2))), BorderLayout.NORTH);
        add(image, BorderLayout.CENTER);
        // Shows the hand cursor only while the pointer is over IMAGE_RECT.
        image.addMouseMotionListener(new MouseMotionAdapter() {

            @Override
            public void mouseMoved(MouseEvent me) {
                image.setCursor(IMAGE_RECT.contains(me.getPoint()) ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
        image.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent me) {
                if (IMAGE_RECT.contains(me.getPoint())) {
                    Utils.launchBrowser(IMAGE_PATHS_AND_URLS[selectedButton][1]);
                }
            }
        });
        // Hit-tests against the rectangles from the last paint. Clicking the square already
        // selected does nothing. A new choice reloads the image and fades in with no delay.
        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent me) {
                int newSelection = -1;
                for (int i = 0; i < radioAreas.length; i++) {
                    if (radioAreas[i].contains(me.getPoint())) {
                        newSelection = i;
                        break;
                    }
                }
                if (newSelection != -1 && newSelection != selectedButton) {
                    selectedButton = newSelection;
                    updateImageSelection(false);
                }
            }
        });

        updateImageSelection(fadeDelay);
    }

    public boolean shouldShow() {
        return shouldShow;
    }

    /**
     * Stops any running fade before replacing it, so at most one FadeInThread is referenced here.
     */
    private void fadeIn(boolean delay) {
        if (fadeInThread != null) {
            fadeInThread.kill();
        }
        //this is a new thread
        fadeInThread = new FadeInThread(this, delay);
    }

    @Override
    public Dimension getPreferredSize() {
        // A fixed 788 by 566 whatever the layout gives. getSize() returns the same, so the overlay
        // in paint() is sized from these numbers and not from the real bounds.
        int width = 788;
        int height = 566;
        return new Dimension(width, height);
    }

    @Override
    public Dimension getSize() {
        return getPreferredSize();
    }

    private void updateImageSelection(boolean delayFadeIn) {
        fadeOpacity = 255; //stop the background image appearing behind a semi-transparent fading one
        image.setIcon(IO.getImageIcon(IMAGE_PATHS_AND_URLS[selectedButton][0]));
        fadeIn(delayFadeIn);
    }

    /** Draws the ad selection buttons and the fade overlay over the ad image.
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Rebuilt on every paint. Square x positions run 7, 29, 51 and so on, since each square
        // adds 12 and each gap adds 10, and y is always 5.
        radioAreas = new Rectangle[IMAGE_PATHS_AND_URLS.length];
        int tlx = CIRCLE_INDENT;
        for (int i = 0; i < IMAGE_PATHS_AND_URLS.length; i++) {
            g2d.setColor(i == selectedButton ? SELECTED_COLOR : UNSELECTED_COLOR);
            if (i != 0) {
                tlx += CIRCLE_SPACING;
            }
            radioAreas[i] = new Rectangle(tlx, CIRCLE_TOP_BOTTOM_SPACING, CIRCLE_SIZE, CIRCLE_SIZE);
            g2d.fillRoundRect(radioAreas[i].x, radioAreas[i].y, radioAreas[i].width, radioAreas[i].height, 4, 4);
            tlx += CIRCLE_SIZE;
            // The white overlay starts at y = 22, just below the squares. At an alpha of 255 it
            // hides the image completely.
            g2d.setColor(new Color(255, 255, 255, fadeOpacity));
            g2d.fillRect(0, CIRCLE_SIZE + (CIRCLE_TOP_BOTTOM_SPACING * 2), (int) getSize().getWidth(), (int) getSize().getHeight());
        }
    }
}
