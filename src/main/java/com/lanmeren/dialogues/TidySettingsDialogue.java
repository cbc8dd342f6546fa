/*
 * A dialogue for viewing and changing the tidy settings held by the object that
 * PSM.getIns().getPRoot().getTidy() returns. The constructor first builds a scrolling two-column
 * grid, where each row pairs a description label with a check box, a spinner or the alt-text
 * field. It then calls load() to copy the stored values into those widgets, wires the buttons, and
 * shows the dialogue. OK runs save(), which writes each widget's value back through the same
 * getter chain, and then disposes. Cancel only disposes, so the stored settings change only when
 * OK is pressed.
 */
package com.lanmeren.dialogues;

import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A dialogue box which allows for the modification of various tidy settings
 */
public class TidySettingsDialogue extends StyledDialogue2 {

    /**
     * Row-colour parity that persists between addLine calls. Each call flips it before choosing a
     * colour, so starting from false gives row 1 the lighter grey (238), row 2 the darker grey
     * (221), and so on. createLayout never resets it, so building the rows a second time would
     * continue from the parity the first build left.
     */
    boolean lineAlt = false;

    // config tidy
    StyledTextField setAltText = new StyledTextField(20);
    /**
     * Each check box mirrors one boolean tidy setting: load() sets its selected state from the
     * stored value, and save() writes isSelected() back.
     */
    JCheckBox setBreakBeforeBR = new JCheckBox();
    JCheckBox setBurstSlides = new JCheckBox();
    JCheckBox setDropEmptyParas = new JCheckBox();
    JCheckBox setDropFontTags = new JCheckBox();
    JCheckBox setEncloseBlockText = new JCheckBox();
    JCheckBox setEncloseText = new JCheckBox();
    JCheckBox setFixBackslash = new JCheckBox();
    JCheckBox setFixComments = new JCheckBox();
    JCheckBox setHideEndTags = new JCheckBox();
    JCheckBox setIndentAttributes = new JCheckBox();
    JCheckBox setIndentContent = new JCheckBox();
    JCheckBox setLiteralAttribs = new JCheckBox();
    JCheckBox setLogicalEmphasis = new JCheckBox();
    JCheckBox setMakeClean = new JCheckBox();
    JCheckBox setNumEntities = new JCheckBox();
    JCheckBox setQuoteAmpersand = new JCheckBox();
    JCheckBox setQuoteMarks = new JCheckBox();
    JCheckBox setQuoteNbsp = new JCheckBox();
    JCheckBox setSmartIndent = new JCheckBox();
    /**
     * Spinner model with initial value 1, minimum 1, maximum 500 and step 1, applied alike to
     * spaces, tab size and wrap length. load() replaces the initial 1 with the stored value. The
     * model is built from int arguments, so its values are Integer objects, which is what the
     * (Integer) casts in save() rely on.
     */
    JSpinner setSpaces = new JSpinner(new SpinnerNumberModel(1, 1, 500, 1));
    JSpinner setTabsize = new JSpinner(new SpinnerNumberModel(1, 1, 500, 1));
    JCheckBox setUpperCaseAttrs = new JCheckBox();
    JCheckBox setUpperCaseTags = new JCheckBox();
    JCheckBox setWord2000 = new JCheckBox();
    JCheckBox setWrapAsp = new JCheckBox();
    JCheckBox setWrapAttVals = new JCheckBox();
    JCheckBox setWrapJste = new JCheckBox();
    JSpinner setWraplen = new JSpinner(new SpinnerNumberModel(1, 1, 500, 1));
    JCheckBox setWrapPhp = new JCheckBox();
    JCheckBox setWrapScriptlets = new JCheckBox();
    JCheckBox setWrapSection = new JCheckBox();
    JCheckBox setXmlPIs = new JCheckBox();
    JCheckBox setXmlSpace = new JCheckBox();

    // help descriptions
    public static final String DESC_TEXT_AltText = "Set default alt text for images";
    /**
     * These public strings serve as the row labels passed to addLine. The same wording appears in
     * the grid, in the row order fixed by createLayout.
     */
    public static final String DESC_TEXT_BreakBeforeBR = "Put <BR> tags on a new line";
    public static final String DESC_TEXT_BurstSlides = "Create slides on each <H2> element";
    public static final String DESC_TEXT_DropEmptyParas = "Discard empty <P> elements";
    public static final String DESC_TEXT_DropFontTags = "Remove <FONT> presentation tags";
    public static final String DESC_TEXT_EncloseBlockText = "Enclose block text in <P> tags";
    public static final String DESC_TEXT_EncloseText = "Enclose body text in <P> tags";
    /**
     * The Java escape "\\" yields a single backslash in the displayed label.
     */
    public static final String DESC_TEXT_FixBackslash = "Fix backslashes (replace \\ with /)";
    public static final String DESC_TEXT_FixComments = "Ensure comments have adjacent hyphens";
    public static final String DESC_TEXT_HideEndTags = "Replace </XYZ> with <ABC /> close tags when possible";
    public static final String DESC_TEXT_IndentAttributes = "Add a newline and indent for attributes";
    public static final String DESC_TEXT_IndentContent = "Indent content of tags";
    public static final String DESC_TEXT_LiteralAttribs = "Allow attributes to contain newlines";
    public static final String DESC_TEXT_LogicalEmphasis = "Use logical emphasis (replace i with em & b with strong)";
    public static final String DESC_TEXT_MakeClean = "Remove presentation clutter";
    public static final String DESC_TEXT_NumEntities = "Use numeric entities";
    public static final String DESC_TEXT_QuoteAmpersand = "Output ampersands as &";
    /**
     * The escaped \" puts a literal double quote into the label text.
     */
    public static final String DESC_TEXT_QuoteMarks = "Change \" to &quot;";
    public static final String DESC_TEXT_QuoteNbsp = "Output nbsp as entity";
    public static final String DESC_TEXT_SmartIndent = "Use text / block level indenting";
    public static final String DESC_TEXT_Spaces = "Default indentation level (Spaces)";
    public static final String DESC_TEXT_Tabsize = "Tab size";
    public static final String DESC_TEXT_UpperCaseAttrs = "Output attributes in upper case";
    public static final String DESC_TEXT_UpperCaseTags = "Output tags in upper case";
    public static final String DESC_TEXT_Word2000 = "Cleanup markup clutter generated by Word 2000";
    public static final String DESC_TEXT_WrapAsp = "Wrap within ASP elements";
    public static final String DESC_TEXT_WrapAttVals = "Wrap within attribute values";
    public static final String DESC_TEXT_WrapJste = "Wrap within JSTE elements";
    public static final String DESC_TEXT_Wraplen = "Wrap length";
    public static final String DESC_TEXT_WrapPhp = "Wrap within PHP elements";
    public static final String DESC_TEXT_WrapScriptlets = "Wrap inside JavaScript string literals";
    public static final String DESC_TEXT_WrapSection = "Wrap inside <![";
    public static final String DESC_TEXT_XmlPIs = "End PIs with ?>";
    public static final String DESC_TEXT_XmlSpace = "Add xml:space attribute as needed";

    // all setting components
    JComponent[] components = new JComponent[] {

    setAltText,
            setBreakBeforeBR, setBurstSlides, setDropEmptyParas, setDropFontTags, setEncloseBlockText, setEncloseText,
            setFixBackslash, setFixComments, setHideEndTags, setIndentAttributes, setIndentContent,
            setLiteralAttribs, setLogicalEmphasis, setMakeClean, setNumEntities, setQuoteAmpersand, setQuoteMarks,
            setQuoteNbsp, setSmartIndent, setSpaces, setTabsize, setUpperCaseAttrs, setUpperCaseTags, setWord2000,
            setWrapAsp, setWrapAttVals, setWrapJste, setWraplen, setWrapPhp, setWrapScriptlets, setWrapSection,
            setXmlPIs, setXmlSpace };

    // constructor
    public TidySettingsDialogue(JFrame firstFrame) {

        super(firstFrame, true, true, "Tidy Settings");

        // add components
        JPanel p = getContentPanel();
        // BorderLayout lets the single padded panel added at the end fill the whole content area.
        p.setLayout(new BorderLayout());
        p.setOpaque(false); // set transparent

        // get scroll pane layout
        JPanel panel = createLayout();

        // The grid of 34 rows is taller than the 600x350 preferred viewport, so the settings are
        // reached by scrolling vertically.
        JScrollPane js = new JScrollPane(panel);
        // Scrolls 10 pixels per arrow click or wheel unit rather than the default small step, so
        // scrolling through the rows does not crawl.
        js.getVerticalScrollBar().setUnitIncrement(10);
        js.setViewportBorder(null); // so not shows coloured border
        js.setPreferredSize(new Dimension(600, 350));

        // layout scroller within pop up
        JPanel pTemp = new JPanel(new BorderLayout());
        pTemp.setOpaque(false);
        pTemp.add(js, BorderLayout.CENTER);

        // add borders
        pTemp.add(Box.createVerticalStrut(5), BorderLayout.NORTH);
        // Together with the strut on the line above, these put a 5-pixel gap on all four sides of
        // the scroll pane.
        pTemp.add(Box.createVerticalStrut(5), BorderLayout.SOUTH);
        pTemp.add(Box.createHorizontalStrut(5), BorderLayout.EAST);
        pTemp.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
        p.add(pTemp);

        // load tidy config
        load();

        // listeners for the ok / cancel
        getOK().addActionListener(new ActionListener() {
            // save() runs before dispose() so the widget values are read while the widgets still
            // exist; the stored settings are updated only on this path.
            public void actionPerformed(ActionEvent e) {
                save();
                dispose();
            }
        });
        // Cancel discards any edits: nothing is written, because the stored values were only
        // copied into the widgets by load().
        getCancel().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        // Called last, so the dialogue appears with the widgets already holding the stored values
        // and both buttons already wired.
        setVisible();

    }

    // creates the main layout of the dialogue box
    @SuppressWarnings("serial")
    private JPanel createLayout() {

        JPanel p = new JPanel();

        // set my colours
        p.setOpaque(true);
        // This background matches the lighter row colour, so any area not covered by a row panel
        // blends with the odd rows.
        p.setBackground(new Color(238, 238, 238));

        // lay out panel
        p.setLayout(new GridBagLayout());

        // Numbering starts at 1 because grid row 0 is taken by the 2-pixel top spacer added below.
        int lineNo = 1;
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridy = 0; // the line number on which the text box appears
        // A 2-pixel vertical strut in row 0 leaves a small gap above the first setting row.
        p.add(Box.createVerticalStrut(2), gbc);

        // create all the lines of the display dynamically
        addLine(p, lineNo++, setAltText, DESC_TEXT_AltText);
        // Each lineNo++ passes the current number and then increments it, so alt text lands in row
        // 1, this row in row 2, and so on to the XML space row at 34. Reordering these calls
        // reorders the rows and shifts the colour striping.
        addLine(p, lineNo++, setBreakBeforeBR, DESC_TEXT_BreakBeforeBR);
        addLine(p, lineNo++, setBurstSlides, DESC_TEXT_BurstSlides);
        addLine(p, lineNo++, setDropEmptyParas, DESC_TEXT_DropEmptyParas);
        addLine(p, lineNo++, setDropFontTags, DESC_TEXT_DropFontTags);
        addLine(p, lineNo++, setEncloseBlockText, DESC_TEXT_EncloseBlockText);
        addLine(p, lineNo++, setEncloseText, DESC_TEXT_EncloseText);
        addLine(p, lineNo++, setFixBackslash, DESC_TEXT_FixBackslash);
        addLine(p, lineNo++, setFixComments, DESC_TEXT_FixComments);
        addLine(p, lineNo++, setHideEndTags, DESC_TEXT_HideEndTags);
        addLine(p, lineNo++, setIndentAttributes, DESC_TEXT_IndentAttributes);
        addLine(p, lineNo++, setIndentContent, DESC_TEXT_IndentContent);
        addLine(p, lineNo++, setLiteralAttribs, DESC_TEXT_LiteralAttribs);
        addLine(p, lineNo++, setLogicalEmphasis, DESC_TEXT_LogicalEmphasis);
        addLine(p, lineNo++, setMakeClean, DESC_TEXT_MakeClean);
        addLine(p, lineNo++, setNumEntities, DESC_TEXT_NumEntities);
        addLine(p, lineNo++, setQuoteAmpersand, DESC_TEXT_QuoteAmpersand);
        addLine(p, lineNo++, setQuoteMarks, DESC_TEXT_QuoteMarks);
        addLine(p, lineNo++, setQuoteNbsp, DESC_TEXT_QuoteNbsp);
        addLine(p, lineNo++, setSmartIndent, DESC_TEXT_SmartIndent);
        addLine(p, lineNo++, setSpaces, DESC_TEXT_Spaces);
        addLine(p, lineNo++, setTabsize, DESC_TEXT_Tabsize);
        addLine(p, lineNo++, setUpperCaseAttrs, DESC_TEXT_UpperCaseAttrs);
        addLine(p, lineNo++, setUpperCaseTags, DESC_TEXT_UpperCaseTags);
        addLine(p, lineNo++, setWord2000, DESC_TEXT_Word2000);
        addLine(p, lineNo++, setWrapAsp, DESC_TEXT_WrapAsp);
        addLine(p, lineNo++, setWrapAttVals, DESC_TEXT_WrapAttVals);
        addLine(p, lineNo++, setWrapJste, DESC_TEXT_WrapJste);
        addLine(p, lineNo++, setWraplen, DESC_TEXT_Wraplen);
        addLine(p, lineNo++, setWrapPhp, DESC_TEXT_WrapPhp);
        addLine(p, lineNo++, setWrapScriptlets, DESC_TEXT_WrapScriptlets);
        addLine(p, lineNo++, setWrapSection, DESC_TEXT_WrapSection);
        addLine(p, lineNo++, setXmlPIs, DESC_TEXT_XmlPIs);
        addLine(p, lineNo++, setXmlSpace, DESC_TEXT_XmlSpace);

        // set own opaque
        setAltText.setOpaque(true);
        // This must come after addLine, because addLine makes every component transparent. Only
        // the text field is switched back to opaque white, so it reads as an input box against the
        // striped row.
        setAltText.setBackground(Color.white);
        return p;
    }

    // adds a setting line to the layout
    private void addLine(JPanel p, int lineNo, JComponent cb, String desc) {

        // Flipped before the colour is chosen, so the first call of a build (with the field still
        // false) selects the lighter shade.
        lineAlt = !lineAlt;
        Color altColor = null;
        if (lineAlt) {
            // make a lighter colour
            altColor = new Color(238, 238, 238);
        } else {
            // make a darker colour
            altColor = new Color(221, 221, 221);
        }

        // create constraints
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridy = lineNo; // the line number on which the text box appears
        // Filling both directions stretches each coloured panel to its whole cell, so the two
        // halves of a row form a continuous stripe even when their preferred sizes differ.
        gbc.fill = GridBagConstraints.BOTH; // go the whole way across

        // add label (the desc)
        gbc.gridx = 0;
        JLabel lbl = new JLabel(desc);
        // Transparent so the row panel's stripe colour shows through behind the text.
        lbl.setOpaque(false); // now transparent at runtime
        // Left-aligned flow layout with zero horizontal and vertical gaps, so the panel hugs its
        // label and carries the stripe colour.
        JPanel pColour = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pColour.setBackground(altColor);
        pColour.add(lbl);
        p.add(pColour, gbc); // add a box of different colours

        // add the setting component
        gbc.gridx = 1;
        // The same constraints object is reused with only gridx changed; GridBagLayout copies the
        // constraints when a component is added, so the label's cell keeps gridx 0.
        pColour = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pColour.setBackground(altColor);
        // Made transparent so the stripe colour shows around check boxes and spinners. This is
        // also why createLayout re-applies opacity to the alt-text field afterwards.
        cb.setOpaque(false); // now transparent at runtime
        pColour.add(cb);
        p.add(pColour, gbc);

    }

    // save the entered data
    private void save() {

        // Writes each widget back in turn, re-fetching the tidy object through the singleton chain
        // on every line. It mutates that object in place and returns nothing.
        PSM.getIns().getPRoot().getTidy().setAltText(setAltText.getText());
        PSM.getIns().getPRoot().getTidy().setBreakBeforeBR(setBreakBeforeBR.isSelected());
        PSM.getIns().getPRoot().getTidy().setBurstSlides(setBurstSlides.isSelected());
        PSM.getIns().getPRoot().getTidy().setDropEmptyParas(setDropEmptyParas.isSelected());
        PSM.getIns().getPRoot().getTidy().setDropFontTags(setDropFontTags.isSelected());
        PSM.getIns().getPRoot().getTidy().setEncloseBlockText(setEncloseBlockText.isSelected());
        PSM.getIns().getPRoot().getTidy().setEncloseText(setEncloseText.isSelected());
        PSM.getIns().getPRoot().getTidy().setFixBackslash(setFixBackslash.isSelected());
        PSM.getIns().getPRoot().getTidy().setFixComments(setFixComments.isSelected());
        PSM.getIns().getPRoot().getTidy().setHideEndTags(setHideEndTags.isSelected());
        PSM.getIns().getPRoot().getTidy().setIndentAttributes(setIndentAttributes.isSelected());
        PSM.getIns().getPRoot().getTidy().setIndentContent(setIndentContent.isSelected());
        PSM.getIns().getPRoot().getTidy().setLiteralAttribs(setLiteralAttribs.isSelected());
        PSM.getIns().getPRoot().getTidy().setLogicalEmphasis(setLogicalEmphasis.isSelected());
        PSM.getIns().getPRoot().getTidy().setMakeClean(setMakeClean.isSelected());
        PSM.getIns().getPRoot().getTidy().setNumEntities(setNumEntities.isSelected());
        PSM.getIns().getPRoot().getTidy().setQuoteAmpersand(setQuoteAmpersand.isSelected());
        PSM.getIns().getPRoot().getTidy().setQuoteMarks(setQuoteMarks.isSelected());
        PSM.getIns().getPRoot().getTidy().setQuoteNbsp(setQuoteNbsp.isSelected());
        PSM.getIns().getPRoot().getTidy().setSmartIndent(setSmartIndent.isSelected());
        // The casts assume the spinner value is an Integer, which holds because the spinner models
        // were built from int values.
        PSM.getIns().getPRoot().getTidy().setSpaces(((Integer) setSpaces.getValue()));
        PSM.getIns().getPRoot().getTidy().setTabSize((Integer) setTabsize.getValue());
        PSM.getIns().getPRoot().getTidy().setUpperCaseAttrs(setUpperCaseAttrs.isSelected());
        PSM.getIns().getPRoot().getTidy().setUpperCaseTags(setUpperCaseTags.isSelected());
        PSM.getIns().getPRoot().getTidy().setWord2000(setWord2000.isSelected());
        PSM.getIns().getPRoot().getTidy().setWrapAsp(setWrapAsp.isSelected());
        PSM.getIns().getPRoot().getTidy().setWrapAttVals(setWrapAttVals.isSelected());
        PSM.getIns().getPRoot().getTidy().setWrapJste(setWrapJste.isSelected());
        PSM.getIns().getPRoot().getTidy().setWrapLen((Integer) setWraplen.getValue());
        PSM.getIns().getPRoot().getTidy().setWrapPhp(setWrapPhp.isSelected());
        PSM.getIns().getPRoot().getTidy().setWrapScriptlets(setWrapScriptlets.isSelected());
        PSM.getIns().getPRoot().getTidy().setWrapSection(setWrapSection.isSelected());
        PSM.getIns().getPRoot().getTidy().setXmlPIs(setXmlPIs.isSelected());
        PSM.getIns().getPRoot().getTidy().setXmlSpace(setXmlSpace.isSelected());
    }

    // load the data
    private void load() {

        // The mirror of save(): each widget is filled from the matching getter, so the two methods
        // must cover the same settings for an edit to round-trip.
        setAltText.setText(PSM.getIns().getPRoot().getTidy().getAltText());
        setBreakBeforeBR.setSelected(PSM.getIns().getPRoot().getTidy().isBreakBeforeBR());
        setBurstSlides.setSelected(PSM.getIns().getPRoot().getTidy().isBurstSlides());
        setDropEmptyParas.setSelected(PSM.getIns().getPRoot().getTidy().isDropEmptyParas());
        setDropFontTags.setSelected(PSM.getIns().getPRoot().getTidy().isDropFontTags());
        setEncloseBlockText.setSelected(PSM.getIns().getPRoot().getTidy().isEncloseBlockText());
        setEncloseText.setSelected(PSM.getIns().getPRoot().getTidy().isEncloseText());
        setFixBackslash.setSelected(PSM.getIns().getPRoot().getTidy().isFixBackslash());
        setFixComments.setSelected(PSM.getIns().getPRoot().getTidy().isFixComments());
        setHideEndTags.setSelected(PSM.getIns().getPRoot().getTidy().isHideEndTags());
        setIndentAttributes.setSelected(PSM.getIns().getPRoot().getTidy().isIndentAttributes());
        setIndentContent.setSelected(PSM.getIns().getPRoot().getTidy().isIndentContent());
        setLiteralAttribs.setSelected(PSM.getIns().getPRoot().getTidy().isLiteralAttribs());
        setLogicalEmphasis.setSelected(PSM.getIns().getPRoot().getTidy().isLogicalEmphasis());
        setMakeClean.setSelected(PSM.getIns().getPRoot().getTidy().isMakeClean());
        setNumEntities.setSelected(PSM.getIns().getPRoot().getTidy().isNumEntities());
        setQuoteAmpersand.setSelected(PSM.getIns().getPRoot().getTidy().isQuoteAmpersand());
        setQuoteMarks.setSelected(PSM.getIns().getPRoot().getTidy().isQuoteMarks());
        setQuoteNbsp.setSelected(PSM.getIns().getPRoot().getTidy().isQuoteNbsp());
        setSmartIndent.setSelected(PSM.getIns().getPRoot().getTidy().isSmartIndent());
        // The stored number becomes the spinner's current value, replacing the model's initial 1.
        setSpaces.setValue(PSM.getIns().getPRoot().getTidy().getSpaces());
        setTabsize.setValue(PSM.getIns().getPRoot().getTidy().getTabSize());
        setUpperCaseAttrs.setSelected(PSM.getIns().getPRoot().getTidy().isUpperCaseAttrs());
        setUpperCaseTags.setSelected(PSM.getIns().getPRoot().getTidy().isUpperCaseTags());
        setWord2000.setSelected(PSM.getIns().getPRoot().getTidy().isWord2000());
        setWrapAsp.setSelected(PSM.getIns().getPRoot().getTidy().isWrapAsp());
        setWrapAttVals.setSelected(PSM.getIns().getPRoot().getTidy().isWrapAttVals());
        setWrapJste.setSelected(PSM.getIns().getPRoot().getTidy().isWrapJste());
        setWraplen.setValue(PSM.getIns().getPRoot().getTidy().getWrapLen());
        setWrapPhp.setSelected(PSM.getIns().getPRoot().getTidy().isWrapPhp());
        setWrapScriptlets.setSelected(PSM.getIns().getPRoot().getTidy().isWrapScriptlets());
        setWrapSection.setSelected(PSM.getIns().getPRoot().getTidy().isWrapSection());
        setXmlPIs.setSelected(PSM.getIns().getPRoot().getTidy().isXmlPIs());
        setXmlSpace.setSelected(PSM.getIns().getPRoot().getTidy().isXmlSpace());
    }

}
