/*
 * Paints a centred status message with an icon, such as "No Errors Found" or "Validating...", onto
 * a Graphics and size given by the caller. Each public paint method passes its own icon and text
 * to the general paintNoProblemsFound overload. That overload first washes the area with
 * half-transparent white through prepaint(). The icons are loaded once, in the static initialiser,
 * and shared by all instances.
 */
package com.lanmeren.main;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;

public class AdvicePainter {

    private final String noProblemsString = "No Errors Found";
    /**
     * Static, so the icons are loaded once when the class loads and are not reloaded per instance.
     */
    private static ImageIcon noProblemsImageIcon = null;
    private final String checkingSpellingString = "Checking Spelling...";
    private static ImageIcon checkingSpellingIcon = null;
    private final String checkingMultipleProblemsString = "Checking For Errors...";
    private static ImageIcon checkingMultipleProblemsIcon = null;
    private final String checkingValidationString = "Validating...";
    private static ImageIcon checkingValidationIcon = null;
    private final String checkingSeoString = "Checking SEO...";
    private static ImageIcon checkingSeoIcon = null;

    static {
        noProblemsImageIcon = IO.getImageIconForPlatform("tick.png");
        checkingSpellingIcon = IO.getImageIconForPlatform("checkingSpelling.png");
        checkingMultipleProblemsIcon = IO.getImageIconForPlatform("checkingMultipleProblems.png");
        checkingValidationIcon = IO.getImageIconForPlatform("checkingValidation.png");
        checkingSeoIcon = IO.getImageIconForPlatform("checkingSEO.png");
    }

    public AdvicePainter() {
    }

    public void paintNoProblemsFound(Graphics g, int width, int height) {
        paintNoProblemsFound(noProblemsImageIcon, noProblemsString, g, width, height);
    }

    public void paintCheckingSpelling(Graphics g, int width, int height) {
        paintNoProblemsFound(checkingSpellingIcon, checkingSpellingString, g, width, height);
    }

    public void paintCheckingSeo(Graphics g, int width, int height) {
        paintNoProblemsFound(checkingSeoIcon, checkingSeoString, g, width, height);
    }

    public void paintCheckingForErrors(Graphics g, int width, int height) {
        paintNoProblemsFound(checkingMultipleProblemsIcon, checkingMultipleProblemsString, g, width, height);
    }

    public void paintValidating(Graphics g, int width, int height) {
        paintNoProblemsFound(checkingValidationIcon, checkingValidationString, g, width, height);
    }

    /**
     * The text is centred horizontally. For example, with width 400 and text 200 wide it starts at
     * x = 100. It is drawn twice, white one pixel lower and then dark grey on top, which gives a
     * light shadow. The icon sits 15 pixels left of the text, at x = 100 - 15 - iconWidth, with
     * its top at centreY minus half the icon's width.
     */
    public void paintNoProblemsFound(ImageIcon imageIcon, String noProblemsString, Graphics g, int width, int height) {
        Graphics2D g2d = (Graphics2D) g;
        prepaint(g2d, width, height);

        //now draw the <imageicon>no problems found
        int centreX = width / 2;
        int centreY = height / 2;

        Font f = new Font("sansserif", Font.BOLD, 30);
        g2d.setFont(f);

        int textWidth = g2d.getFontMetrics().stringWidth(noProblemsString);

        //draw text
        g2d.setColor(Color.white);
        g2d.drawString(noProblemsString, centreX - textWidth / 2, centreY + g2d.getFontMetrics().getHeight() / 4 + 1);
        g2d.setColor(new Color(60, 60, 60));
        g2d.drawString(noProblemsString, centreX - textWidth / 2, centreY + g2d.getFontMetrics().getHeight() / 4);
        //draw the imageIcon
        g2d.drawImage(imageIcon.getImage(), centreX - textWidth / 2 - (15 + imageIcon.getIconWidth()), centreY - imageIcon.getIconWidth() / 2, null);

    }

    private void prepaint(Graphics2D g2d, int width, int height) {
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        //clear background
        g2d.setColor(new Color(255, 255, 255, 128));
        // The white fill has alpha 128, so it lightens whatever was already painted instead of
        // replacing it.
        g2d.fillRect(0, 0, width, height);
    }
}
