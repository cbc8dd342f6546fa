/*
 * Edits the HTML export branding settings held on the shared persisted root object reached through
 * PSM.getIns().getPRoot().getHtmlExportBranding(). The constructor builds a grid of labelled
 * fields, copies each stored value into its widget, then wires the checkboxes and the logo button
 * to one listener and shows the dialogue. enableDisable keeps widget enablement in step with the
 * checkboxes, browseLogoPressed loads, shrinks and base64-encodes a chosen image into
 * userBase64EncodedLogo, and updateLogoView previews it. Nothing is written back until ok() copies
 * every widget value to the settings object, while Cancel only disposes, so all edits, including a
 * newly chosen logo, are discarded.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Base64ImageHandler;
import com.lanmeren.main.Main;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSHtmlExportBranding;
import com.lanmeren.widgets.GBH;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledTextArea;
import com.lanmeren.widgets.StyledTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public class HtmlExportBrandingSettingsDialogue extends StyledDialogue2 {
    private JLabel lblEnabled = new JLabel("Branding enabled:");
    private JCheckBox chkEnabled = new JCheckBox();
    
    private JLabel lblTitle = new JLabel("Title:");
    private StyledTextField txtTitle = new StyledTextField(30);
    
    private JLabel lblHeaderFooterTextColor = new JLabel("Header & footer text color:");
    private StyledColorField clrHeaderFooterTextColor = new StyledColorField(16, 16);

    private JLabel lblHeaderFooterTextShadowColor = new JLabel("Shadow color:");
    private StyledColorField clrHeaderFooterTextShadowColor = new StyledColorField(16, 16);

    private JLabel lblHeaderFooterBackgroundColor = new JLabel("Header & footer background:");
    private StyledColorField clrHeaderFooterBackgroundColor = new StyledColorField(16, 16);

    private JLabel lblLogo = new JLabel("Logo:");
    private JLabel lblLogoImage = new JLabel();
    private JButton btnLogo = new JButton("Browse");
    
    private JLabel lblBevelColor1 = new JLabel("Bevel color 1:");
    private StyledColorField clrBevelColor1 = new StyledColorField(16, 16);

    private JLabel lblBevelColor2 = new JLabel("Bevel color 2:");
    private StyledColorField clrBevelColor2 = new StyledColorField(16, 16);

    private JLabel lblNavEnabled = new JLabel("Navigation enabled:");
    private JCheckBox chkNavEnabled = new JCheckBox();

    private JLabel lblErrorsDescriptionEnabled = new JLabel("Errors description text enabled:");
    private JCheckBox chkErrorsDescriptionEnabled = new JCheckBox();

    private JLabel lblErrorsDescription = new JLabel("Errors Description:");
    private StyledTextArea txtErrorsDescription = new StyledTextArea();

    private JLabel lblSeoDescriptionEnabled = new JLabel("SEO description text enabled:");
    private JCheckBox chkSeoDescriptionEnabled = new JCheckBox();
    
    private JLabel lblSeoDescription = new JLabel("SEO Description:");
    private StyledTextArea txtSeoDescription = new StyledTextArea();
    
    private JLabel lblDescriptionColor = new JLabel("Description color:");
    private StyledColorField clrDescriptionColor = new StyledColorField(16, 16);

    private JLabel lblBodyBackgroundColor = new JLabel("Body background:");
    private StyledColorField clrBodyBackgroundColor = new StyledColorField(16, 16);
    
    /**
     * Base64 text of the logo as currently chosen in this dialogue; it starts as the stored logo,
     * which may be null, is replaced by browseLogoPressed, and reaches the stored settings only
     * through ok().
     */
    private String userBase64EncodedLogo;
    
    public HtmlExportBrandingSettingsDialogue() {      
        super(Main.focusedFrame, true, true, "Html Export Brand Settings");
        
        setHelpPage("htmlexportbranding");
        // OK commits through ok(); Cancel disposes without touching the stored settings.
        getOK().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        });
        
        getCancel().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        
        JPanel panel = getContentPanel(5, 5, 5, 5);
        panel.setLayout(new GridBagLayout());
        
        // The row counter starts at -1 and is incremented before each row, so the first row is 0
        // and the rows skipped below leave no gaps.
        int y = -1;
        y++;
        panel.add(lblEnabled, GBH.gbcE(0, y));
        chkEnabled.setOpaque(false);
        panel.add(chkEnabled, GBH.gbcWidthLeftInsets(1, y, 1));
        // Each widget is filled from the stored settings right after it is placed, so the dialogue
        // opens showing the persisted values.
        chkEnabled.setSelected(PSM.getIns().getPRoot().getHtmlExportBranding().isEnabled());
        
        y++;
        panel.add(lblTitle, GBH.gbcE(0, y));
        GridBagConstraints gbcTxtTitle = GBH.gbcWithColsRowsAndLeftPadding(1, y, 3, 1, 5);
        gbcTxtTitle.fill = GridBagConstraints.HORIZONTAL;
        panel.add(txtTitle, gbcTxtTitle);
        txtTitle.setText(PSM.getIns().getPRoot().getHtmlExportBranding().getTitle());
        
        y++;
        panel.add(lblHeaderFooterTextColor, GBH.gbcE(0, y));
        panel.add(clrHeaderFooterTextColor, GBH.gbcWidthLeftInsets(1, y, 5));
        panel.add(lblHeaderFooterTextShadowColor, GBH.gbc(2, y));
        panel.add(clrHeaderFooterTextShadowColor, GBH.gbc(3, y));
        clrHeaderFooterTextColor.setColor(PSM.getIns().getPRoot().getHtmlExportBranding().getHeaderFooterTextColor().getColor());
        clrHeaderFooterTextShadowColor.setColor(PSM.getIns().getPRoot().getHtmlExportBranding().getHeaderFooterTextShadowColor().getColor());
        
        y++;
        panel.add(lblHeaderFooterBackgroundColor, GBH.gbcE(0, y));
        panel.add(clrHeaderFooterBackgroundColor, GBH.gbcWidthLeftInsets(1, y, 5));
        clrHeaderFooterBackgroundColor.setColor(PSM.getIns().getPRoot().getHtmlExportBranding().getHeaderFooterBackgroundColor().getColor());
        
        y++;
        panel.add(lblLogo, GBH.gbcE(0, y));
        JPanel pnlLogo = new JPanel(new GridBagLayout());
        pnlLogo.setOpaque(false);
        // The preview box is fixed at 70x70, the same bounds browseLogoPressed passes to
        // getScaledLogo, so a chosen logo always fits inside it.
        lblLogoImage.setPreferredSize(new Dimension(70, 70));
        lblLogoImage.setBorder(new LineBorder(new Color(170, 170, 170)));
        lblLogoImage.setHorizontalAlignment(SwingConstants.CENTER);
        pnlLogo.add(lblLogoImage, GBH.gbc(0, 0));
        GridBagConstraints gbcBtnLogo = GBH.gbc(1, 0);
        // Anchoring the button south-west lines it up with the bottom of the preview box.
        gbcBtnLogo.anchor = GridBagConstraints.SOUTHWEST;
        pnlLogo.add(btnLogo, gbcBtnLogo);
        GridBagConstraints gbcPnlLogo = GBH.gbcWithInsets(1, y, 3, 2, 3, 3);
        gbcPnlLogo.gridwidth = 3;
        panel.add(pnlLogo, gbcPnlLogo);
        
        y++;
        panel.add(lblBevelColor1, GBH.gbcE(0, y));
        panel.add(clrBevelColor1, GBH.gbcWidthLeftInsets(1, y, 5));
        panel.add(lblBevelColor2, GBH.gbc(2, y));
        panel.add(clrBevelColor2, GBH.gbc(3, y));
        clrBevelColor1.setColor(PSM.getIns().getPRoot().getHtmlExportBranding().getBevelColor1().getColor());
        clrBevelColor2.setColor(PSM.getIns().getPRoot().getHtmlExportBranding().getBevelColor2().getColor());
        
        y++;
        panel.add(lblNavEnabled, GBH.gbcE(0, y));
        chkNavEnabled.setOpaque(false);
        panel.add(chkNavEnabled, GBH.gbcWidthLeftInsets(1, y, 1));
        chkNavEnabled.setSelected(PSM.getIns().getPRoot().getHtmlExportBranding().isNavEnabled());
        
        y++;
        panel.add(lblErrorsDescriptionEnabled, GBH.gbcE(0, y));
        chkErrorsDescriptionEnabled.setOpaque(false);
        panel.add(chkErrorsDescriptionEnabled, GBH.gbcWidthLeftInsets(1, y, 1));
        chkErrorsDescriptionEnabled.setSelected(PSM.getIns().getPRoot().getHtmlExportBranding().isErrorsDescriptionEnabled());
        
        y++;
        panel.add(lblErrorsDescription, GBH.gbcE(0, y));
        txtErrorsDescription.setWrapStyleWord(true);
        txtErrorsDescription.setLineWrap(true);
        JScrollPane errorsDescriptionScroller = new JScrollPane(txtErrorsDescription, 
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        errorsDescriptionScroller.setPreferredSize(new Dimension(370, 100));
        GridBagConstraints gbcErrorsDescriptionScroller = GBH.gbcWithColsRowsAndLeftPadding(1, y, 3, 1, 5); 
        gbcErrorsDescriptionScroller.fill = GridBagConstraints.HORIZONTAL;
        panel.add(errorsDescriptionScroller, gbcErrorsDescriptionScroller);
        txtErrorsDescription.setText(PSM.getIns().getPRoot().getHtmlExportBranding().getErrorsDescriptionText());
        
        // SEO widgets are only shown when SEO is enabled or forced on
        if (PSM.getIns().getPRoot().getSeo().isForceOverrideDeprecation() || PSM.getIns().getPRoot().getSeo().isEnabled()) {
            y++;
            panel.add(lblSeoDescriptionEnabled, GBH.gbcE(0, y));
        }
        
        // The SEO checkbox and text area are configured and loaded even when they are not added to
        // the panel, so ok() writes the stored SEO values back unchanged instead of defaults.
        chkSeoDescriptionEnabled.setOpaque(false);
        
        if (PSM.getIns().getPRoot().getSeo().isForceOverrideDeprecation() || PSM.getIns().getPRoot().getSeo().isEnabled()) {
            panel.add(chkSeoDescriptionEnabled, GBH.gbcWidthLeftInsets(1, y, 1));
        }
        
        chkSeoDescriptionEnabled.setSelected(PSM.getIns().getPRoot().getHtmlExportBranding().isSeoDescriptionEnabled());

        if (PSM.getIns().getPRoot().getSeo().isForceOverrideDeprecation() || PSM.getIns().getPRoot().getSeo().isEnabled()) {
            y++;
            panel.add(lblSeoDescription, GBH.gbcE(0, y));
        }
        
        txtSeoDescription.setWrapStyleWord(true);
        txtSeoDescription.setLineWrap(true);
        JScrollPane seoDescriptionScroller = new JScrollPane(txtSeoDescription, 
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        seoDescriptionScroller.setPreferredSize(new Dimension(370, 100));
        // When the SEO rows are skipped, y still points at the errors-description row, but these
        // constraints are then never used.
        GridBagConstraints gbcSeoDescriptionScroller = GBH.gbcWithColsRowsAndLeftPadding(1, y, 3, 1, 5); 
        gbcSeoDescriptionScroller.fill = GridBagConstraints.HORIZONTAL;
        
        if (PSM.getIns().getPRoot().getSeo().isForceOverrideDeprecation() || PSM.getIns().getPRoot().getSeo().isEnabled()) {
            panel.add(seoDescriptionScroller, gbcSeoDescriptionScroller);
        }

        txtSeoDescription.setText(PSM.getIns().getPRoot().getHtmlExportBranding().getSeoDescriptionText());
        
        // This continues from whatever row was used last, so with SEO hidden the description
        // colour sits directly under the errors description.
        y++;
        panel.add(lblDescriptionColor, GBH.gbcE(0, y));
        panel.add(clrDescriptionColor, GBH.gbcWidthLeftInsets(1, y, 5));
        clrDescriptionColor.setColor(PSM.getIns().getPRoot().getHtmlExportBranding().getDescriptionTextColor().getColor());
        
        y++;
        panel.add(lblBodyBackgroundColor, GBH.gbcE(0, y));
        panel.add(clrBodyBackgroundColor, GBH.gbcWidthLeftInsets(1, y, 5));
        clrBodyBackgroundColor.setColor(PSM.getIns().getPRoot().getHtmlExportBranding().getBodyBackgroundColor().getColor());
        
        // One listener serves the three checkboxes and the logo button: the button opens the file
        // chooser, and every other source just re-evaluates enablement. chkNavEnabled is not
        // registered because no other widget depends on it.
        ActionListener toggleListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == btnLogo) {
                    browseLogoPressed();
                } else {
                    enableDisable();
                }
            }
        };
        
        chkEnabled.addActionListener(toggleListener);
        chkErrorsDescriptionEnabled.addActionListener(toggleListener);
        chkSeoDescriptionEnabled.addActionListener(toggleListener);
        btnLogo.addActionListener(toggleListener);
        
        // This must be set before updateLogoView, which previews this value.
        userBase64EncodedLogo = PSM.getIns().getPRoot().getHtmlExportBranding().getLogoImageBase64();
        
        updateLogoView();
        // This runs once after all checkboxes are loaded so the initial enablement matches the
        // stored flags.
        enableDisable();
        setVisible();
    }
    
    /**
     * The master switch chkEnabled gates every field but itself. Each description text needs the
     * master switch and its own checkbox, while the shared description colour needs the master
     * switch and at least one of the two. For example, master on, errors off and SEO on enables
     * the SEO text and the colour but leaves the errors text disabled. Enablement only affects
     * editing; ok() saves all values regardless.
     */
    private void enableDisable() {
        lblTitle.setEnabled(chkEnabled.isSelected());
        txtTitle.setEnabled(chkEnabled.isSelected());
        lblHeaderFooterTextColor.setEnabled(chkEnabled.isSelected());
        clrHeaderFooterTextColor.setEnabled(chkEnabled.isSelected());
        lblHeaderFooterTextShadowColor.setEnabled(chkEnabled.isSelected());
        clrHeaderFooterTextShadowColor.setEnabled(chkEnabled.isSelected());
        lblHeaderFooterBackgroundColor.setEnabled(chkEnabled.isSelected());
        clrHeaderFooterBackgroundColor.setEnabled(chkEnabled.isSelected());
        lblLogo.setEnabled(chkEnabled.isSelected());
        lblLogoImage.setEnabled(chkEnabled.isSelected());
        btnLogo.setEnabled(chkEnabled.isSelected());
        lblBevelColor1.setEnabled(chkEnabled.isSelected());
        clrBevelColor1.setEnabled(chkEnabled.isSelected());
        lblBevelColor2.setEnabled(chkEnabled.isSelected());
        clrBevelColor2.setEnabled(chkEnabled.isSelected());
        
        lblNavEnabled.setEnabled(chkEnabled.isSelected());
        chkNavEnabled.setEnabled(chkEnabled.isSelected());
        
        chkErrorsDescriptionEnabled.setEnabled(chkEnabled.isSelected());
        lblErrorsDescriptionEnabled.setEnabled(chkEnabled.isSelected());
        lblErrorsDescription.setEnabled(chkEnabled.isSelected() && chkErrorsDescriptionEnabled.isSelected());
        txtErrorsDescription.setEnabled(chkEnabled.isSelected() && chkErrorsDescriptionEnabled.isSelected());
        
        lblSeoDescriptionEnabled.setEnabled(chkEnabled.isSelected());
        chkSeoDescriptionEnabled.setEnabled(chkEnabled.isSelected());
        lblSeoDescription.setEnabled(chkEnabled.isSelected() && chkSeoDescriptionEnabled.isSelected());
        txtSeoDescription.setEnabled(chkEnabled.isSelected() && chkSeoDescriptionEnabled.isSelected());
        
        lblDescriptionColor.setEnabled(chkEnabled.isSelected() && (chkErrorsDescriptionEnabled.isSelected() || chkSeoDescriptionEnabled.isSelected()));
        clrDescriptionColor.setEnabled(chkEnabled.isSelected() && (chkErrorsDescriptionEnabled.isSelected() || chkSeoDescriptionEnabled.isSelected()));
        
        lblBodyBackgroundColor.setEnabled(chkEnabled.isSelected());
        clrBodyBackgroundColor.setEnabled(chkEnabled.isSelected());
    }
    
    /**
     * Decodes the chosen logo for the preview, falling back to the default logo when none is
     * chosen or decoding throws or yields null. Decode errors are swallowed, and if the default
     * also fails the preview icon is cleared.
     */
    private void updateLogoView() {
        BufferedImage image = null;
        if (userBase64EncodedLogo != null) {
            try {
                image = Base64ImageHandler.decodePNGToBase64String(userBase64EncodedLogo, "png");
            } catch (IOException e) {
            }
        }
        if (image == null) {
            try {
                image = Base64ImageHandler.decodePNGToBase64String(PSHtmlExportBranding.logoImageBase64_Default, "png");
            } catch (IOException e) {
            }
        }
        lblLogoImage.setIcon(image == null ? null : new ImageIcon(image));
    }
    
    /**
     * Static, so the last browsed directory is remembered across openings of this dialogue for the
     * life of the JVM; null means start in the user's home directory.
     */
    private static String fileDir = null;
    /**
     * Lets the user pick an image file, shrinks it to fit 70x70, and replaces
     * userBase64EncodedLogo with its PNG encoding. A cancelled chooser, an unreadable file or a
     * non-image leaves the current logo as it is, and the last two show a warning.
     */
    private void browseLogoPressed() {
        FduTuple fduTuple = 
            FileDialogUtils.getNewLoadFile(fileDir == null ? System.getProperty("user.home") : fileDir, "Select logo");
        if (fduTuple == null)
            return;
        // This is remembered before loading, so even a rejected file updates the starting
        // directory for next time.
        fileDir = fduTuple.getDirectory();

        BufferedImage bufferedImage;
        try {
            // The directory and file name are concatenated exactly as the chooser returns them.
            bufferedImage = getScaledLogo(new File(fduTuple.getDirectory() + fduTuple.getFile()), 70, 70);
            // getScaledLogo returns null when ImageIO cannot decode the file as an image.
            if (bufferedImage == null) {
                new InfoDialogue("Selection is not a valid image", InfoDialogue.WARNING);
                return;
            }
        } catch (IOException e) {
            new InfoDialogue("Error loading image: " + e.getMessage(), InfoDialogue.WARNING);
            return;
        }
         
        userBase64EncodedLogo = Base64ImageHandler.encodePNGToBase64String(bufferedImage, "png");
        // The size check only warns; the large logo is still kept and previewed.
        if (userBase64EncodedLogo.length() * 2 + 50 >= 0x00040000) {
            new InfoDialogue("Warning: LanmeRen encodes logo's as data URLs, encoded image exceeds recommended limit of 32KB", InfoDialogue.WARNING);
        }
        updateLogoView();
    }
    
    /**
     * Returns the image unchanged if it already fits within maxWidth by maxHeight, otherwise a
     * bilinear-scaled ARGB copy that keeps the aspect ratio; it returns null if ImageIO cannot
     * decode the file. Try-with-resources closes the stream in every case.
     */
    private BufferedImage getScaledLogo(File logoFile, int maxWidth, int maxHeight) throws IOException {
        BufferedImage originalLogo;
        try (FileInputStream fis = new FileInputStream(logoFile)) {
            originalLogo = ImageIO.read(fis);
        }

        if (originalLogo == null)
            return null;

        int originalWidth = originalLogo.getWidth();
        int originalHeight = originalLogo.getHeight();

        // Check if scaling is needed
        if (originalWidth <= maxWidth && originalHeight <= maxHeight) {
            // An image that already fits keeps its original pixel type and is not copied.
            return originalLogo;
        }

        // Calculate scaling factor
        double scalingFactor = (double) maxWidth / (double) originalWidth;
        
        // ensure scaled width is not rounding up to exceed max allowed
        boolean scalingOKX = (int) (originalWidth * scalingFactor) <= maxWidth;
        // ensure scaled height is not rounding up to exceed max allowed
        boolean scalingOKY = (int) (originalHeight * scalingFactor) <= maxHeight;
        // if not, scale to target height instead
        if (!scalingOKX || !scalingOKY) {
            // For example, with 70x70 bounds a 200x100 image gets the width factor 0.35, giving
            // 70x35; both fit, so that factor stays. A 100x200 image gets the width factor 0.7,
            // which makes the height 140 and too tall, so the height factor 0.35 is used instead,
            // giving 35x70.
            scalingFactor = (double) maxHeight / (double) originalHeight;
        }

        // Math.min clamps any floating-point overshoot so the result never exceeds the bounds.
        int newWidth = (int) Math.min(maxWidth, originalWidth * scalingFactor);
        int newHeight = (int) Math.min(maxHeight, originalHeight * scalingFactor);

        // Create new BufferedImage for scaled image
        BufferedImage scaledLogo = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);

        // Draw the scaled image
        Graphics2D g2d = scaledLogo.createGraphics();
        // Bilinear interpolation smooths the downscaled logo.
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2d.drawImage(originalLogo, 0, 0, newWidth, newHeight, null);
        // Disposing releases the graphics context; scaledLogo keeps the drawn pixels.
        g2d.dispose();

        // Return the scaled image
        return scaledLogo;
    }
    
    /**
     * Copies every widget value into the shared settings object, including fields that are
     * disabled or not shown, then closes. Colour settings are updated in place through their
     * holder objects rather than replaced.
     */
    private void ok() {
        PSM.getIns().getPRoot().getHtmlExportBranding().setEnabled(chkEnabled.isSelected());
        PSM.getIns().getPRoot().getHtmlExportBranding().setTitle(txtTitle.getText());
        PSM.getIns().getPRoot().getHtmlExportBranding().getHeaderFooterTextColor().setColor(clrHeaderFooterTextColor.getColor());
        PSM.getIns().getPRoot().getHtmlExportBranding().getHeaderFooterTextShadowColor().setColor(clrHeaderFooterTextShadowColor.getColor());
        PSM.getIns().getPRoot().getHtmlExportBranding().getHeaderFooterBackgroundColor().setColor(clrHeaderFooterBackgroundColor.getColor());
        // This stores null if the dialogue opened with no stored logo and none was chosen.
        PSM.getIns().getPRoot().getHtmlExportBranding().setLogoImageBase64(userBase64EncodedLogo);
        PSM.getIns().getPRoot().getHtmlExportBranding().getBevelColor1().setColor(clrBevelColor1.getColor());
        PSM.getIns().getPRoot().getHtmlExportBranding().getBevelColor2().setColor(clrBevelColor2.getColor());
        PSM.getIns().getPRoot().getHtmlExportBranding().setNavEnabled(chkNavEnabled.isSelected());
        PSM.getIns().getPRoot().getHtmlExportBranding().setErrorsDescriptionEnabled(chkErrorsDescriptionEnabled.isSelected());
        PSM.getIns().getPRoot().getHtmlExportBranding().setErrorsDescriptionText(txtErrorsDescription.getText());
        PSM.getIns().getPRoot().getHtmlExportBranding().setSeoDescriptionEnabled(chkSeoDescriptionEnabled.isSelected());
        PSM.getIns().getPRoot().getHtmlExportBranding().setSeoDescriptionText(txtSeoDescription.getText());
        PSM.getIns().getPRoot().getHtmlExportBranding().getDescriptionTextColor().setColor(clrDescriptionColor.getColor());
        PSM.getIns().getPRoot().getHtmlExportBranding().getBodyBackgroundColor().setColor(clrBodyBackgroundColor.getColor());
        dispose();
    }
}
