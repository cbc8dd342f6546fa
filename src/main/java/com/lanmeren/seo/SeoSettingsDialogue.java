/*
 * Builds a settings dialogue that loads the SEO settings object reached through
 * PSM.getIns().getPRoot().getSeo() into a text area, spinners and check boxes, and writes them
 * back only when OK is pressed. The constructor lays out the keyword list and its related options
 * on one side, and a scrolling list of eleven checks on the other. Each check is shown as a check
 * box row followed by an indented row of labels and spinners. One shared listener on every check
 * box calls updateEnabled, which enables or disables each check's settings row to match its box.
 * ok copies every control back to the settings object, refreshes the checks view and disposes the
 * dialogue, while Cancel disposes without writing anything.
 */
package com.lanmeren.seo;

import com.lanmeren.main.DtChromeTabs;
import com.lanmeren.main.Main;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSSeo;
import com.lanmeren.widgets.GBH;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledLinkButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.LineBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Every control is kept in a field so that the constructor, updateEnabled and ok all reach the
 * same component instances. The constructor fills them from the settings object, updateEnabled
 * toggles them per check, and ok reads them back in the same grouping.
 */
public class SeoSettingsDialogue extends StyledDialogue2 {

    /**
     * Holds one key phrase per line. The constructor joins the stored phrases with newlines and ok
     * splits them again, so the list round-trips unchanged as long as no phrase contains a line
     * break or is blank.
     */
    private JTextArea txtPhrases = new JTextArea();
    
    /**
     * The text is never set here; updateMarkedAsOptimizedLabel rebuilds it from
     * SeoOptMarkManager's count during construction and again after the Edit link is activated.
     */
    private JLabel lblMarkedAsOptimized = new JLabel();
    /**
     * Accepts 1 to 20 in steps of 1. The initial 1 is only a placeholder until the constructor
     * loads the stored value.
     */
    private JSpinner spnMaxSuggestedPagesPerPhrase = new JSpinner(new SpinnerNumberModel(1, 1, 20, 1));
    /**
     * Loaded from and saved to the show-suggested-pages-without-keyword flag. Unlike the check
     * boxes below, it has no listener and does not affect enablement.
     */
    private JCheckBox chkShowSuggestedPagesWithoutKeyword = new JCheckBox();
    
    /**
     * URL check group. The box decides whether its score, max length and penalty row is enabled.
     * The score and penalty accept 1 to 10000 and the length accepts 1 to 100, shown to the user
     * as words.
     */
    private JCheckBox ckhURLEnabled = new JCheckBox("URL contains keyword");
    private JLabel lblURLLabel1 = new JLabel("Score");
    private JSpinner spnURLImportance = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));
    private JLabel lblURLLabel2 = new JLabel("   Max length");
    private JSpinner spnURLMaxLength = new JSpinner(new SpinnerNumberModel(1, 1, 100, 1));
    private JLabel lblURLLabel3 = new JLabel("words.   Max length score penalty ");
    private JSpinner spnURLMaxLengthPenalty = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));
    private JLabel lblURLLabel4 = new JLabel("");

    /**
     * Title check group: the same layout as the URL group, but the max length accepts 1 to 200 and
     * its label reads characters.
     */
    private JCheckBox ckhTitleEnabled = new JCheckBox("Title contains keyword");
    private JLabel lblTitleLabel1 = new JLabel("Score");
    private JSpinner spnTitleImportance = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));
    private JLabel lblTitleLabel2 = new JLabel("   Max length");
    private JSpinner spnTitleMaxLength = new JSpinner(new SpinnerNumberModel(1, 1, 200, 1));
    private JLabel lblTitleLabel3 = new JLabel("characters.   Max length score penalty ");
    private JSpinner spnTitleMaxLengthPenalty = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));
    private JLabel lblTitleLabel4 = new JLabel("");
    
    /**
     * Description meta-tag group: the max length accepts up to 1000 characters, while the score
     * and penalty keep the 1 to 10000 range.
     */
    private JCheckBox ckhDescriptionMetaEnabled = new JCheckBox("Description meta-tag contains keyword");
    private JLabel lblDescriptionLabel1 = new JLabel("Score");
    private JSpinner spnDescriptionImportance = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));
    private JLabel lblDescriptionLabel2 = new JLabel("   Max length");
    private JSpinner spnDescriptionMaxLength = new JSpinner(new SpinnerNumberModel(1, 1, 1000, 1));
    private JLabel lblDescriptionLabel3 = new JLabel("characters.   Max length score penalty ");
    private JSpinner spnDescriptionMaxLengthPenalty = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));
    private JLabel lblDescriptionLabel4 = new JLabel("");

    /**
     * H1 group: the max length accepts 1 to 200, labelled as words, and the score and penalty
     * accept 1 to 10000.
     */
    private JCheckBox ckhH1Enabled = new JCheckBox("H1 contains keyword");
    private JLabel lblH1Label1 = new JLabel("Score");
    private JSpinner spnH1Importance = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));
    private JLabel lblH1Label2 = new JLabel("   Max length");
    private JSpinner spnH1MaxLength = new JSpinner(new SpinnerNumberModel(1, 1, 200, 1));
    private JLabel lblH1Label3 = new JLabel("words.   Max length score score penalty ");
    private JSpinner spnH1MaxLengthPenalty = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));

    /**
     * Alt group: it has only a score spinner, so its settings row is just a label and one spinner.
     */
    private JCheckBox ckhAltEnabled = new JCheckBox("Image alt contains keyword");
    private JLabel lblAltLabel1 = new JLabel("Score");
    private JSpinner spnAltImportance = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));

    /**
     * Bold group: a single score spinner, like the alt group.
     */
    private JCheckBox ckhBoldEnabled = new JCheckBox("Keyword used in bold");
    private JLabel lblBoldLabel1 = new JLabel("Score");
    private JSpinner spnBoldImportance = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));

    /**
     * Minimum density group: a score spinner plus a 1 to 100 spinner that is displayed with a
     * percent sign.
     */
    private JCheckBox ckhMinDensityEnabled = new JCheckBox("Body uses keyword");
    private JLabel lblMinDensityLabel1 = new JLabel("Score");
    private JSpinner spnMinDensityImportance = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));
    private JLabel lblMinDensityLabel2 = new JLabel("   Min uses");
    private JSpinner spnMinDensity = new JSpinner(new SpinnerNumberModel(1, 1, 100, 1));
    private JLabel lblMinDensityLabel3 = new JLabel("%");

    /**
     * Maximum density group: it mirrors the minimum density group, with its own score and a 1 to
     * 100 percent spinner.
     */
    private JCheckBox ckhMaxDensityEnabled = new JCheckBox("Body doesn't overuse keyword");
    private JLabel lblMaxDensityLabel1 = new JLabel("Score");
    private JSpinner spnMaxDensityImportance = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));
    private JLabel lblMaxDensityLabel2 = new JLabel("   Max uses");
    private JSpinner spnMaxDensity = new JSpinner(new SpinnerNumberModel(1, 1, 100, 1));
    private JLabel lblMaxDensityLabel3 = new JLabel("%");

    /**
     * Minimum body length group: both the score and the word-count spinner accept 1 to 10000.
     */
    private JCheckBox ckhMinContentLengthEnabled = new JCheckBox("Minimum body length");
    private JLabel lblMinContentLengthLabel1 = new JLabel("Score");
    private JSpinner spnMinContentLengthImportance = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));
    private JLabel lblMinContentLength2 = new JLabel("   Min body length");
    private JSpinner spnMinContentLength = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));
    private JLabel lblMinContentLength3 = new JLabel("words");

    /**
     * Keywords meta-tag group: the same shape as URL and title, with a max length of 1 to 200
     * words.
     */
    private JCheckBox ckhKeywordsMetaEnabled = new JCheckBox("Keywords meta-tag contains keyword");
    private JLabel lblKeywordsLabel1 = new JLabel("Score");
    private JSpinner spnKeywordsImportance = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));
    private JLabel lblKeywordsLabel2 = new JLabel("   Max length");
    private JSpinner spnKeywordsMaxLength = new JSpinner(new SpinnerNumberModel(1, 1, 200, 1));
    private JLabel lblKeywordsLabel3 = new JLabel("words.   Max length score penalty ");
    private JSpinner spnKeywordsMaxLengthPenalty = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));
    private JLabel lblKeywordsLabel4 = new JLabel("");

    /**
     * Pre-optimization sorting group: two 1 to 10000 spinners, one for the first keyword use and
     * one for the cap on later uses.
     */
    private JCheckBox ckhPreOptEnabled = new JCheckBox("Pre-optimization sorting score");
    private JLabel lblPreOptLabel1 = new JLabel("First keyword use in body score");
    private JSpinner spnPreOptFirstUseImportance = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));
    private JLabel lblPreOptLabel2 = new JLabel("   Subsequent uses max score");
    private JSpinner spnPreOptDensityMultiplier= new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));

    /**
     * Builds the whole dialogue in one pass, and the order matters. Every check box must hold its
     * stored state before updateEnabled runs near the end. setVisible comes last, so the dialogue
     * first appears with values and enabled states already in place.
     */
    public SeoSettingsDialogue() {
        super(Main.focusedFrame, true, true, "Seo Settings");
        // OK goes through ok(), which writes all settings before disposing.
        getOK().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        });
        // Cancel only disposes. Since nothing is written to the settings object until ok runs, any
        // edits made in the controls are simply dropped.
        getCancel().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SeoSettingsDialogue.this.dispose();
            }
        });
        JPanel panel = getContentPanel(10, 20, 20, 15);
        panel.setLayout(new GridBagLayout());
        
        //// PHRASES.

        JLabel titleField1 = new JLabel("Keywords & phrases");
        setFontBold(titleField1);
        JLabel titleField2 = new JLabel(" (one per line):");
        setFontItalic(titleField2);
        
        JPanel pnlKeywordsTitle = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pnlKeywordsTitle.setOpaque(false);
        pnlKeywordsTitle.add(titleField1);
        pnlKeywordsTitle.add(Box.createVerticalStrut(5));
        pnlKeywordsTitle.add(titleField2);
        // The bold title and the italic hint sit in one left-aligned FlowLayout row with zero
        // gaps, so they read as a single heading.
        panel.add(pnlKeywordsTitle, GBH.gbc(0, 0));

        JScrollPane phrasesScroller = new JScrollPane(txtPhrases, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        phrasesScroller.setBorder(new LineBorder(new Color(182, 182, 182)));
        phrasesScroller.setPreferredSize(new Dimension(240, 275));
        GridBagConstraints scrollerGBC = GBH.gbc(0, 1, 1, 1);
        // With vertical fill and weighty 1, GridBagLayout gives this cell the spare height, so the
        // phrase box grows when the dialogue is made taller.
        scrollerGBC.fill = GridBagConstraints.VERTICAL;
        scrollerGBC.weighty = 1;
        panel.add(phrasesScroller, scrollerGBC);
        
        // Separators are added only between entries: stored phrases "a" and "b" give "a\nb" with
        // no trailing newline. An empty stored list leaves the text area empty.
        StringBuffer sb = new StringBuffer();
        for (String keyPhrase : PSM.getIns().getPRoot().getSeo().getKeyPhrases()) {
            if (sb.length() != 0) {
                sb.append("\n");
            }
            sb.append(keyPhrase);
        }
        txtPhrases.setText(sb.toString());
        
        JPanel pnlMaxSuggestedPagesPerPhrase = new JPanel(new GridBagLayout());
        pnlMaxSuggestedPagesPerPhrase.setOpaque(false);
        panel.add(pnlMaxSuggestedPagesPerPhrase, GBH.gbc(0, 2));
        pnlMaxSuggestedPagesPerPhrase.add(new JLabel("Suggested pages per keyword:"), GBH.gbc(0, 0));
        // Replaces the placeholder 1 with the stored count. ok later casts the spinner value back
        // to Integer.
        spnMaxSuggestedPagesPerPhrase.setValue(PSM.getIns().getPRoot().getSeo().getMaxSuggestedPagesPerPhrase());
        pnlMaxSuggestedPagesPerPhrase.add(spnMaxSuggestedPagesPerPhrase, GBH.gbcWidthLeftInsets(1, 0, 4));
        pnlMaxSuggestedPagesPerPhrase.add(new JLabel("Suggest pages without keyword:"), GBH.gbc(0, 1));
        chkShowSuggestedPagesWithoutKeyword.setOpaque(false);
        chkShowSuggestedPagesWithoutKeyword.setSelected(PSM.getIns().getPRoot().getSeo().isShowSuggestedPagesWithoutKeyword());
        pnlMaxSuggestedPagesPerPhrase.add(chkShowSuggestedPagesWithoutKeyword, GBH.gbcWidthLeftInsets(1, 1, 0));

        JPanel pnlMarkedAsOptimized = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pnlMarkedAsOptimized.setOpaque(false);
        updateMarkedAsOptimizedLabel();
        pnlMarkedAsOptimized.add(lblMarkedAsOptimized);
        // Adds 5 pixels between the count label and the Edit link on Mac, and nothing elsewhere.
        pnlMarkedAsOptimized.add(Box.createHorizontalStrut(Utils.isMac() ? 5 : 0));
        final StyledLinkButton btnMarkedAsOptimized = new StyledLinkButton("Edit", true);
        pnlMarkedAsOptimized.add(btnMarkedAsOptimized);
        panel.add(pnlMarkedAsOptimized, GBH.gbcWidthLeftInsets(0, 3, 6));
        
        // Hyperlink events also fire when the pointer enters or leaves the link, so only ACTIVATED
        // opens the mark dialogue. The label is re-read right after the SeoOptMarkDialogue
        // constructor returns, so it reflects only the changes already made by that point.
        btnMarkedAsOptimized.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    new SeoOptMarkDialogue();
                    updateMarkedAsOptimizedLabel();
                }
            }
        });
        
        // This one listener is shared by every check box. Any toggle recomputes the enabled state
        // of all eleven settings rows rather than just the clicked one, which keeps the listener
        // free of per-row state.
        ActionListener eal = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               updateEnabled();
            }
        };

        //// CHECKS.
        
        JLabel titleField3 = new JLabel("Checks:");
        setFontBold(titleField3);
        panel.add(titleField3, GBH.gbcWidthLeftInsets(1, 0, 10));

        JPanel checksPanel = new JPanel(new GridBagLayout());
        checksPanel.setOpaque(false);
        JScrollPane checksScroller = new JScrollPane(checksPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Scroll arrows and the mouse wheel move 10 pixels per unit in the tall checks list.
        checksScroller.getVerticalScrollBar().setUnitIncrement(10);
        checksScroller.setBorder(new LineBorder(new Color(182, 182, 182)));
        GridBagConstraints checksPanelGBC = GBH.gbcWithColsRowsAndLeftPadding(1, 1, 1, 4, 10);
        // The anchor takes effect when the cell is larger than the scroller, and keeps it at the
        // top-left instead of centred.
        checksPanelGBC.anchor = GridBagConstraints.NORTHWEST;
        panel.add(checksScroller, checksPanelGBC);
        
        // Row counter inside checksPanel. Each check uses two rows, its check box and then its
        // settings row, and the post-increment hands out 0, 1, 2 and so on. After the eleven
        // checks checkY ends at 22. A new check must add both rows with checkY++ in this same
        // order, or rows will overlap.
        int checkY = 0;

        //// URL.
        
        ckhURLEnabled.setSelected(PSM.getIns().getPRoot().getSeo().isUrlOn());
        ckhURLEnabled.setOpaque(false);
        GridBagConstraints ckhURLEnabledGBC = GBH.gbcNoTopBottomInsets(0, checkY++);
        // Only the first check box gets a 10-pixel top inset, which separates it from the
        // scroller's border. Later rows keep the no-top/bottom spacing so each check stays close
        // to its settings row.
        ckhURLEnabledGBC.insets.top = 10;
        checksPanel.add(ckhURLEnabled, ckhURLEnabledGBC);
        ckhURLEnabled.addActionListener(eal);
        
        // The stored values replace each spinner's initial 1, and ok reads them back with Integer
        // casts.
        spnURLImportance.setValue(PSM.getIns().getPRoot().getSeo().getUrlImportance());
        spnURLMaxLength.setValue(PSM.getIns().getPRoot().getSeo().getUrlMaxLength());
        spnURLMaxLengthPenalty.setValue(PSM.getIns().getPRoot().getSeo().getUrlMaxLengthImportancePenalty());
        // getCheckSettingsPanel adds its arguments left to right, so the argument order here is
        // the order the user sees.
        checksPanel.add(getCheckSettingsPanel(lblURLLabel1, spnURLImportance, lblURLLabel2, spnURLMaxLength, lblURLLabel3,
                spnURLMaxLengthPenalty, lblURLLabel4), GBH.gbcNoTopBottomInsets(0, checkY++));
        
        //// TITLE.
        
        ckhTitleEnabled.setSelected(PSM.getIns().getPRoot().getSeo().isTitleOn());
        ckhTitleEnabled.setOpaque(false);
        checksPanel.add(ckhTitleEnabled, GBH.gbcNoTopBottomInsets(0, checkY++));
        ckhTitleEnabled.addActionListener(eal);
        
        spnTitleImportance.setValue(PSM.getIns().getPRoot().getSeo().getTitleImportance());
        spnTitleMaxLength.setValue(PSM.getIns().getPRoot().getSeo().getTitlemaxLength());
        spnTitleMaxLengthPenalty.setValue(PSM.getIns().getPRoot().getSeo().getTitleMaxLengthImportancePenalty());
        checksPanel.add(getCheckSettingsPanel(lblTitleLabel1, spnTitleImportance, lblTitleLabel2, spnTitleMaxLength, lblTitleLabel3,
                spnTitleMaxLengthPenalty, lblTitleLabel4), GBH.gbcNoTopBottomInsets(0, checkY++));
        
        //// DESCRIPTION.

        ckhDescriptionMetaEnabled.setSelected(PSM.getIns().getPRoot().getSeo().isDescriptionMetaOn());
        ckhDescriptionMetaEnabled.setOpaque(false);
        checksPanel.add(ckhDescriptionMetaEnabled, GBH.gbcNoTopBottomInsets(0, checkY++));
        ckhDescriptionMetaEnabled.addActionListener(eal);

        spnDescriptionImportance.setValue(PSM.getIns().getPRoot().getSeo().getDescriptionMetaImportance());
        spnDescriptionMaxLength.setValue(PSM.getIns().getPRoot().getSeo().getDescriptionMetaMaxLength());
        spnDescriptionMaxLengthPenalty.setValue(PSM.getIns().getPRoot().getSeo().getDescriptionMetaMaxLengthImportancePenalty());
        checksPanel.add(getCheckSettingsPanel(lblDescriptionLabel1, spnDescriptionImportance, lblDescriptionLabel2, spnDescriptionMaxLength,
                lblDescriptionLabel3, spnDescriptionMaxLengthPenalty, lblDescriptionLabel4), GBH.gbcNoTopBottomInsets(0, checkY++));

        //// H1.

        ckhH1Enabled.setSelected(PSM.getIns().getPRoot().getSeo().isH1On());
        ckhH1Enabled.setOpaque(false);
        checksPanel.add(ckhH1Enabled, GBH.gbcNoTopBottomInsets(0, checkY++));
        ckhH1Enabled.addActionListener(eal);

        spnH1Importance.setValue(PSM.getIns().getPRoot().getSeo().getH1Importance());
        spnH1MaxLength.setValue(PSM.getIns().getPRoot().getSeo().getH1maxLength());
        spnH1MaxLengthPenalty.setValue(PSM.getIns().getPRoot().getSeo().getH1MaxLengthImportancePenalty());
        checksPanel.add(getCheckSettingsPanel(lblH1Label1, spnH1Importance, lblH1Label2, spnH1MaxLength,
                lblH1Label3, spnH1MaxLengthPenalty), GBH.gbcNoTopBottomInsets(0, checkY++));
        
        //// ALT.

        ckhAltEnabled.setSelected(PSM.getIns().getPRoot().getSeo().isAltOn());
        ckhAltEnabled.setOpaque(false);
        checksPanel.add(ckhAltEnabled, GBH.gbcNoTopBottomInsets(0, checkY++));
        ckhAltEnabled.addActionListener(eal);

        spnAltImportance.setValue(PSM.getIns().getPRoot().getSeo().getAltImportance());
        // Alt and bold rows pass only a score label and spinner, so their settings rows are short.
        checksPanel.add(getCheckSettingsPanel(lblAltLabel1, spnAltImportance), GBH.gbcNoTopBottomInsets(0, checkY++));

        //// BOLD.

        ckhBoldEnabled.setSelected(PSM.getIns().getPRoot().getSeo().isBoldOn());
        ckhBoldEnabled.setOpaque(false);
        checksPanel.add(ckhBoldEnabled, GBH.gbcNoTopBottomInsets(0, checkY++));
        ckhBoldEnabled.addActionListener(eal);

        spnBoldImportance.setValue(PSM.getIns().getPRoot().getSeo().getBoldImportance());
        checksPanel.add(getCheckSettingsPanel(lblBoldLabel1, spnBoldImportance), GBH.gbcNoTopBottomInsets(0, checkY++));
        
        //// MIN DENSITY.

        ckhMinDensityEnabled.setSelected(PSM.getIns().getPRoot().getSeo().isMinDensityOn());
        ckhMinDensityEnabled.setOpaque(false);
        checksPanel.add(ckhMinDensityEnabled, GBH.gbcNoTopBottomInsets(0, checkY++));
        ckhMinDensityEnabled.addActionListener(eal);

        spnMinDensityImportance.setValue(PSM.getIns().getPRoot().getSeo().getMinDensityImportance());
        spnMinDensity.setValue(PSM.getIns().getPRoot().getSeo().getMinDensity());
        // The percent label is passed last, so it lands right after the density spinner.
        checksPanel.add(getCheckSettingsPanel(lblMinDensityLabel1, spnMinDensityImportance, lblMinDensityLabel2,
                spnMinDensity, lblMinDensityLabel3), GBH.gbcNoTopBottomInsets(0, checkY++));
        
        //// MAX DENSITY.

        ckhMaxDensityEnabled.setSelected(PSM.getIns().getPRoot().getSeo().isMaxDensityOn());
        ckhMaxDensityEnabled.setOpaque(false);
        checksPanel.add(ckhMaxDensityEnabled, GBH.gbcNoTopBottomInsets(0, checkY++));
        ckhMaxDensityEnabled.addActionListener(eal);

        spnMaxDensityImportance.setValue(PSM.getIns().getPRoot().getSeo().getMaxDensityImportance());
        spnMaxDensity.setValue(PSM.getIns().getPRoot().getSeo().getMaxDensity());
        checksPanel.add(getCheckSettingsPanel(lblMaxDensityLabel1, spnMaxDensityImportance, lblMaxDensityLabel2,
                spnMaxDensity, lblMaxDensityLabel3), GBH.gbcNoTopBottomInsets(0, checkY++));
        
        //// MIN CONTENT LENGTH.

        ckhMinContentLengthEnabled.setSelected(PSM.getIns().getPRoot().getSeo().isMinContentLengthOn());
        ckhMinContentLengthEnabled.setOpaque(false);
        checksPanel.add(ckhMinContentLengthEnabled, GBH.gbcNoTopBottomInsets(0, checkY++));
        ckhMinContentLengthEnabled.addActionListener(eal);

        spnMinContentLengthImportance.setValue(PSM.getIns().getPRoot().getSeo().getMinContentLengthImportance());
        spnMinContentLength.setValue(PSM.getIns().getPRoot().getSeo().getMinContentLengthWords());
        // The words label ends the row, after the length spinner.
        checksPanel.add(getCheckSettingsPanel(lblMinContentLengthLabel1, spnMinContentLengthImportance, lblMinContentLength2,
                spnMinContentLength, lblMinContentLength3), GBH.gbcNoTopBottomInsets(0, checkY++));
        
        //// KEYWORDS META.

        ckhKeywordsMetaEnabled.setSelected(PSM.getIns().getPRoot().getSeo().isKeywordsMetaOn());
        ckhKeywordsMetaEnabled.setOpaque(false);
        checksPanel.add(ckhKeywordsMetaEnabled, GBH.gbcNoTopBottomInsets(0, checkY++));
        ckhKeywordsMetaEnabled.addActionListener(eal);

        spnKeywordsImportance.setValue(PSM.getIns().getPRoot().getSeo().getKeywordsMetaImportance());
        spnKeywordsMaxLength.setValue(PSM.getIns().getPRoot().getSeo().getKeywordsMetaMaxLength());
        spnKeywordsMaxLengthPenalty.setValue(PSM.getIns().getPRoot().getSeo().getKeywordsMetaMaxLengthImportancePenalty());
        checksPanel.add(getCheckSettingsPanel(lblKeywordsLabel1, spnKeywordsImportance, lblKeywordsLabel2, spnKeywordsMaxLength,
                lblKeywordsLabel3, spnKeywordsMaxLengthPenalty, lblKeywordsLabel4), GBH.gbcNoTopBottomInsets(0, checkY++));

        //// PRE-OPT SORTING.

        ckhPreOptEnabled.setSelected(PSM.getIns().getPRoot().getSeo().isPreOptOn());
        ckhPreOptEnabled.setOpaque(false);
        checksPanel.add(ckhPreOptEnabled, GBH.gbcNoTopBottomInsets(0, checkY++));
        ckhPreOptEnabled.addActionListener(eal);

        spnPreOptFirstUseImportance.setValue(PSM.getIns().getPRoot().getSeo().getPreOptFirstUseImportance());
        spnPreOptDensityMultiplier.setValue(PSM.getIns().getPRoot().getSeo().getPreOptDensityMultiplier());
        // The pre-optimization row passes no trailing label, so it ends at the later-uses spinner.
        checksPanel.add(getCheckSettingsPanel(lblPreOptLabel1, spnPreOptFirstUseImportance, lblPreOptLabel2,
                spnPreOptDensityMultiplier), GBH.gbcNoTopBottomInsets(0, checkY++));
        
        // The preferred size is 650 pixels wide on Mac and 670 elsewhere, and 500 high. The 22
        // rows scroll vertically once they are taller than that.
        checksScroller.setPreferredSize(new Dimension(Utils.isMac() ? 650 : 670, 500));
        
        // Runs after every check box has its stored state, so the settings rows of checks that
        // start off are shown disabled.
        updateEnabled();
        // Shown only after all controls are filled and their enabled states set.
        setVisible();
    }
    
    /**
     * Pluralises the count: n = 1 gives "1 keyword marked as optimized", and n = 0 or n = 3 gives
     * "keywords". Called both at construction and after the mark dialogue is opened.
     */
    private void updateMarkedAsOptimizedLabel() {
        int n = SeoOptMarkManager.getInstance().getOptMarkedKeywordsCount();
        lblMarkedAsOptimized.setText(n + " keyword" + (n == 1 ? "" : "s") + " marked as optimized");
    }


    /**
     * Applies each check box's selection to its own settings components. Only the enabled state
     * changes: values in disabled rows stay as they are, and ok still saves them. The order of
     * components within each call is irrelevant because they all get the same flag.
     */
    private void updateEnabled() {
        updateEnabled(ckhURLEnabled.isSelected(), 
                lblURLLabel1, spnURLImportance, lblURLLabel2, spnURLMaxLength, lblURLLabel3, 
                spnURLMaxLengthPenalty);
        updateEnabled(ckhTitleEnabled.isSelected(), 
                lblTitleLabel1, spnTitleImportance, lblTitleLabel2, spnTitleMaxLength, lblTitleLabel3, 
                spnTitleMaxLengthPenalty);
        updateEnabled(ckhDescriptionMetaEnabled.isSelected(), 
                lblDescriptionLabel1, spnDescriptionImportance, lblDescriptionLabel2, spnDescriptionMaxLength, 
                lblDescriptionLabel3, spnDescriptionMaxLengthPenalty);

        updateEnabled(ckhH1Enabled.isSelected(), 
                lblH1Label1, spnH1Importance, lblH1Label2, spnH1MaxLength, lblH1Label3, 
                spnH1MaxLengthPenalty);
        
        updateEnabled(ckhAltEnabled.isSelected(), 
                lblAltLabel1, spnAltImportance);
        
        updateEnabled(ckhBoldEnabled.isSelected(), 
                lblBoldLabel1, spnBoldImportance);
        
        updateEnabled(ckhMinDensityEnabled.isSelected(), 
                lblMinDensityLabel1, lblMinDensityLabel2, lblMinDensityLabel3,
                spnMinDensityImportance, spnMinDensity);

        updateEnabled(ckhMaxDensityEnabled.isSelected(), 
                lblMaxDensityLabel1, spnMaxDensityImportance, lblMaxDensityLabel2, spnMaxDensity, 
                lblMaxDensityLabel3);

        updateEnabled(ckhMinContentLengthEnabled.isSelected(), 
                lblMinContentLengthLabel1, spnMinContentLengthImportance, lblMinContentLength2, spnMinContentLength, 
                lblMinContentLength3);

        updateEnabled(ckhKeywordsMetaEnabled.isSelected(), 
                lblKeywordsLabel1, spnKeywordsImportance, lblKeywordsLabel2, spnKeywordsMaxLength, 
                lblKeywordsLabel3, spnKeywordsMaxLengthPenalty);

        updateEnabled(ckhPreOptEnabled.isSelected(), 
                lblPreOptLabel1, spnPreOptFirstUseImportance, lblPreOptLabel2, spnPreOptDensityMultiplier);

    }

    /**
     * Sets the same enabled flag on every component passed. With no components it does nothing.
     */
    private void updateEnabled(boolean enabled, JComponent ... components) {
        for (JComponent component : components) {
            component.setEnabled(enabled);
        }
    }
    
    /**
     * Builds one indented settings row: a 25-pixel strut followed by the components in argument
     * order, left-aligned by FlowLayout so the row sits under its check box. The panel is
     * non-opaque, so the checks panel's background shows through. Each call returns a new panel.
     */
    private JPanel getCheckSettingsPanel(JComponent ... components) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setOpaque(false);
        panel.add(Box.createHorizontalStrut(25));
        for (JComponent component : components) {
            panel.add(component);
        }
        return panel;
    }
    
    /**
     * Writes every control back to the settings object in one pass and does not check the values
     * itself. It then refreshes the checks view so its inline controls follow the new settings,
     * and only after that disposes the dialogue.
     */
    private void ok() {
        PSSeo psObj = PSM.getIns().getPRoot().getSeo();
        
        // StringTokenizer splits on both \r and \n and skips empty tokens, so blank lines and
        // Windows line endings leave no empty phrases: "a\r\n\r\nb" gives ["a", "b"]. Lines of
        // only spaces, surrounding spaces and duplicate lines are kept exactly as typed. An empty
        // text area stores an empty list.
        List<String> keyPhrases = new ArrayList<String>();
        StringTokenizer st = new StringTokenizer(txtPhrases.getText(), "\r\n");
        while (st.hasMoreTokens()) {
            keyPhrases.add(st.nextToken());
        }
        // The whole list is replaced, so phrases deleted from the text area are gone from the
        // settings after OK.
        psObj.setKeyPhrases(keyPhrases);

        // The Integer casts here and below rely on each spinner model holding Integer values, as
        // the int-argument SpinnerNumberModel constructors produce.
        PSM.getIns().getPRoot().getSeo().setMaxSuggestedPagesPerPhrase((Integer)spnMaxSuggestedPagesPerPhrase.getValue());
        PSM.getIns().getPRoot().getSeo().setShowSuggestedPagesWithoutKeyword(chkShowSuggestedPagesWithoutKeyword.isSelected());
        
        // Each group writes its on flag first and then its numbers, in the same grouping the
        // constructor used to load them.
        psObj.setUrlOn(ckhURLEnabled.isSelected());
        psObj.setUrlImportance((Integer)spnURLImportance.getValue());
        psObj.setUrlMaxLength((Integer)spnURLMaxLength.getValue());
        psObj.setUrlMaxLengthImportancePenalty((Integer)spnURLMaxLengthPenalty.getValue());
        
        PSM.getIns().getPRoot().getSeo().setTitleOn(ckhTitleEnabled.isSelected());
        psObj.setTitleImportance((Integer)spnTitleImportance.getValue());
        psObj.setTitlemaxLength((Integer)spnTitleMaxLength.getValue());
        psObj.setTitleMaxLengthImportancePenalty((Integer)spnTitleMaxLengthPenalty.getValue());
        
        PSM.getIns().getPRoot().getSeo().setDescriptionMetaOn(ckhDescriptionMetaEnabled.isSelected());
        psObj.setDescriptionMetaImportance((Integer)spnDescriptionImportance.getValue());
        psObj.setDescriptionMetaMaxLength((Integer)spnDescriptionMaxLength.getValue());
        psObj.setDescriptionMetaMaxLengthImportancePenalty((Integer)spnDescriptionMaxLengthPenalty.getValue());
        
        PSM.getIns().getPRoot().getSeo().setH1On(ckhH1Enabled.isSelected());
        psObj.setH1Importance((Integer)spnH1Importance.getValue());
        psObj.setH1maxLength((Integer)spnH1MaxLength.getValue());
        psObj.setH1MaxLengthImportancePenalty((Integer)spnH1MaxLengthPenalty.getValue());
        
        PSM.getIns().getPRoot().getSeo().setAltOn(ckhAltEnabled.isSelected());
        psObj.setAltImportance((Integer)spnAltImportance.getValue());
        
        PSM.getIns().getPRoot().getSeo().setBoldOn(ckhBoldEnabled.isSelected());
        psObj.setBoldImportance((Integer)spnBoldImportance.getValue());
        
        PSM.getIns().getPRoot().getSeo().setMinDensityOn(ckhMinDensityEnabled.isSelected());
        psObj.setMinDensityImportance((Integer)spnMinDensityImportance.getValue());
        psObj.setMinDensity((Integer)spnMinDensity.getValue());
        
        PSM.getIns().getPRoot().getSeo().setMaxDensityOn(ckhMaxDensityEnabled.isSelected());
        PSM.getIns().getPRoot().getSeo().setMaxDensityImportance((Integer)spnMaxDensityImportance.getValue());
        PSM.getIns().getPRoot().getSeo().setMaxDensity((Integer)spnMaxDensity.getValue());
        
        PSM.getIns().getPRoot().getSeo().setMinContentLengthOn(ckhMinContentLengthEnabled.isSelected());
        PSM.getIns().getPRoot().getSeo().setMinContentLengthImportance((Integer)spnMinContentLengthImportance.getValue());
        PSM.getIns().getPRoot().getSeo().setMinContentLengthWords((Integer)spnMinContentLength.getValue());
        
        PSM.getIns().getPRoot().getSeo().setKeywordsMetaOn(ckhKeywordsMetaEnabled.isSelected());
        psObj.setKeywordsMetaImportance((Integer)spnKeywordsImportance.getValue());
        psObj.setKeywordsMetaMaxLength((Integer)spnKeywordsMaxLength.getValue());
        psObj.setKeywordsMetaMaxLengthImportancePenalty((Integer)spnKeywordsMaxLengthPenalty.getValue());
        
        PSM.getIns().getPRoot().getSeo().setPreOptOn(ckhPreOptEnabled.isSelected());
        psObj.setPreOptFirstUseImportance((Integer)spnPreOptFirstUseImportance.getValue());
        psObj.setPreOptDensityMultiplier((Integer)spnPreOptDensityMultiplier.getValue());        
        
        // Refreshing only after every setter has run means the checks view never reads a mix of
        // old and new settings.
        DtChromeTabs.getInstance().getChecksView().updateAllInlineControls();
        
        // Disposal comes last, so the dialogue stays open if any earlier write or the refresh
        // throws.
        dispose();
    }
}
