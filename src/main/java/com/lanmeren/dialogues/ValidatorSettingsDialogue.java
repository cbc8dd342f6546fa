/*
 * Builds a modal settings dialog for one of three validator checks (hyperlinks, images or other
 * link types), chosen by the constructor's mode argument. The constructor reads each current
 * setting from the persisted root at PSM.getIns().getPRoot(), builds the matching controls into
 * titled panels, and shows the dialog. When OK is pressed, ok() writes the controls back to the
 * same settings objects for that mode and then refreshes the inline controls in the checks view.
 * Cancel closes without writing, and wasOK() reports which button closed the dialog. The HTTP code
 * checkboxes are the inverse of each setting's ignore list, and two radio buttons mirror whether
 * all, none or some of those boxes are ticked.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.DtChromeTabs;
import com.lanmeren.main.Main;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledEditorPane;
import com.lanmeren.widgets.StyledTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Each instance serves a single mode fixed at construction, so every field below is only read or
 * written for the mode it belongs to. For example, the link-type boxes are used only for
 * LINK_OTHER, and the bookmark and page-text controls only for LINK_HYPER.
 */
public class ValidatorSettingsDialogue extends StyledDialogue2 {


    /**
     * Set to true only by the OK listener, just before saving, so it stays false when Cancel is
     * pressed.
     */
    private boolean ok = false;
    private JCheckBox checkFrameLinks = new JCheckBox("Frames");
    private JCheckBox checkIFrameLinks = new JCheckBox("iFrames");
    private JCheckBox checkCSSLinks = new JCheckBox("Css");
    private JCheckBox checkJSLinks = new JCheckBox("JavaScript");
    private JCheckBox checkFontLinks = new JCheckBox("Fonts");
    private JCheckBox checkHttpRefreshLinks = new JCheckBox("Meta refresh");
    /**
     * These error-type boxes are shared by all three modes, and each mode loads them from and
     * saves them to its own validator settings object.
     */
    private JCheckBox trawlMalforedURLs = new JCheckBox("Find malformed URLs");
    private JCheckBox trawlDownloadExceptions = new JCheckBox("Find errors contacting remote servers");
    private JCheckBox trawlTimeouts = new JCheckBox("Find timeouts");
    /**
     * The label is set in the constructor because the wording depends on the mode. The box
     * switches the slow-download check on and off, and it is only placed on screen for LINK_HYPER
     * and IMAGE.
     */
    private JCheckBox trawlMaxDownloadTime = new JCheckBox();
    /**
     * Whole seconds, starting at 3, with a minimum of 2, a maximum of 1000 and a step of 1. The
     * constructor replaces the start value with the stored limit for the slow-links or slow-images
     * check.
     */
    private JSpinner time = new JSpinner(new SpinnerNumberModel(3, 2, 1000, 1));
    private JCheckBox trawlMissingBookmarks = new JCheckBox("Find missing anchors (bookmarks)");
    /**
     * Filled in the constructor with one box per HTTP error code, in the order of
     * Utils.getHTTPErrorCodes(). A box's text is the code string, which is the same key used in
     * the ignore list.
     */
    private List<JCheckBox> httpCodes = new ArrayList<JCheckBox>();
    /**
     * These two are not in a ButtonGroup, so both can be off at once. That is the normal state
     * when only some codes are ticked.
     */
    private final JRadioButton selectNone = new JRadioButton("Deselect all");
    private final JRadioButton selectAll = new JRadioButton("Select all");
    private JCheckBox trawlPagesWithText = new JCheckBox("Find links to pages with text: ");
    private StyledTextField trawlPagesWithTextString = new StyledTextField(28);
    private JCheckBox trawlPagesWithTextCaseSense = new JCheckBox("Case Sensitive");
    private JRadioButton followRedirections = new JRadioButton("Follow redirections");
    private JRadioButton redirectionsAreErrors = new JRadioButton("All redirections are errors");
    private JCheckBox showErrorForMaxRedirects = new JCheckBox("Error if too many redirections");

    /**
     * Values accepted by the constructor. A mode that matches none of them leaves the title unset
     * and loads and saves none of the per-mode settings.
     */
    public static int LINK_HYPER = 0, IMAGE = 1, LINK_OTHER = 2;

    /**
     * Either link_hyper, image or link_other
     */
    private int mode;

    /**
     * Shows the dialog before returning. Settings are only saved if the user presses OK, which
     * goes through ok().
     */
    public ValidatorSettingsDialogue(int mode) {
        // Parented to Main.focusedFrame. The meaning of the two boolean flags and the null
        // argument depends on StyledDialogue2.
        super(Main.focusedFrame, true, true, null);

        this.mode = mode;

        // The same three-way mode test is repeated for every control below, because each mode
        // keeps its settings in a different object. Any new mode would need a branch at every one
        // of these points and in ok().
        if (mode == LINK_HYPER) {
            setTitle("Hyperlink validator settings");
        } else if (mode == IMAGE) {
            setTitle("Image validator settings");
        } else if (mode == LINK_OTHER) {
            setTitle("Other link validator settings");
        }

        setModal(true);

        // Sets the flag, saves through ok() and then disposes, in that order. This means the
        // settings are written before any code waiting on the dialog's closure calls wasOK().
        getOK().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ok = true;
                ok();
                dispose();
            }
        });
        // Leaves every stored setting untouched. Edits made in the controls are simply dropped
        // with the dialog.
        getCancel().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ok = false;
                dispose();
            }
        });

        // The content panel stacks the titled sections vertically. These are Link Types
        // (LINK_OTHER only), Error types and Error HTTP codes.
        JPanel panel = getContentPanel(10, 10, 10, 10);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // Each link-type box starts from its stored flag, and the boxes sit in one left-aligned
        // row separated by 5-pixel struts.
        if (mode == LINK_OTHER) {
            JPanel linkTypesPanel = new JPanel();
            linkTypesPanel.setLayout(new BoxLayout(linkTypesPanel, BoxLayout.Y_AXIS));
            linkTypesPanel.setOpaque(false);
            JPanel linkTypesInnerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            linkTypesInnerPanel.setOpaque(false);

            checkCSSLinks.setSelected(PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isCheckCSSLinks());
            checkCSSLinks.setOpaque(false);
            linkTypesInnerPanel.add(checkCSSLinks);

            linkTypesInnerPanel.add(Box.createHorizontalStrut(5));

            checkJSLinks.setSelected(PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isCheckJSLinks());
            checkJSLinks.setOpaque(false);
            linkTypesInnerPanel.add(checkJSLinks);

            linkTypesInnerPanel.add(Box.createHorizontalStrut(5));

            checkIFrameLinks.setSelected(PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isCheckIFrameLinks());
            checkIFrameLinks.setOpaque(false);
            linkTypesInnerPanel.add(checkIFrameLinks);

            linkTypesInnerPanel.add(Box.createHorizontalStrut(5));

            checkFrameLinks.setSelected(PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isCheckFrameLinks());
            checkFrameLinks.setOpaque(false);
            linkTypesInnerPanel.add(checkFrameLinks);

            linkTypesInnerPanel.add(Box.createHorizontalStrut(5));

            checkFontLinks.setSelected(PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isCheckFontLinks());
            checkFontLinks.setOpaque(false);
            linkTypesInnerPanel.add(checkFontLinks);

            linkTypesInnerPanel.add(Box.createHorizontalStrut(5));
            checkHttpRefreshLinks.setSelected(PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isCheckHttpRefreshLinks());
            checkHttpRefreshLinks.setOpaque(false);
            linkTypesInnerPanel.add(checkHttpRefreshLinks);
            linkTypesInnerPanel.add(Box.createHorizontalStrut(5));

            // layoutToLeftAndInABit adds a 10-pixel left indent, and the same indent is used for
            // every row in the Error types section.
            linkTypesPanel.add(layoutToLeftAndInABit(linkTypesInnerPanel));
            linkTypesPanel.add(Box.createVerticalStrut(5));

            panel.add(Utils.makeTitlePanel(linkTypesPanel, "  Link Types  "));
        }

        // Every mode starts with the same three rows (malformed URLs, errors contacting servers,
        // timeouts), each loaded from its own mode's validator.
        JPanel errorTypesPanel = new JPanel();
        errorTypesPanel.setLayout(new BoxLayout(errorTypesPanel, BoxLayout.Y_AXIS));
        errorTypesPanel.setOpaque(false);

        trawlMalforedURLs.setOpaque(false);
        if (mode == LINK_HYPER) {
            trawlMalforedURLs.setSelected(PSM.getIns().getPRoot().getCheckTypeLinkValidator().isFindMalforedURLs());
        } else if (mode == IMAGE) {
            trawlMalforedURLs.setSelected(PSM.getIns().getPRoot().getCheckTypeImageValidator().isFindMalforedURLs());
        } else if (mode == LINK_OTHER) {
            trawlMalforedURLs.setSelected(PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isFindMalforedURLs());
        }
        errorTypesPanel.add(layoutToLeftAndInABit(trawlMalforedURLs));

        trawlDownloadExceptions.setOpaque(false);
        if (mode == LINK_HYPER) {
            trawlDownloadExceptions.setSelected(PSM.getIns().getPRoot().getCheckTypeLinkValidator().isFindDownloadExceptions());
        } else if (mode == IMAGE) {
            trawlDownloadExceptions.setSelected(PSM.getIns().getPRoot().getCheckTypeImageValidator().isFindDownloadExceptions());
        } else if (mode == LINK_OTHER) {
            trawlDownloadExceptions.setSelected(PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isFindDownloadExceptions());
        }
        errorTypesPanel.add(layoutToLeftAndInABit(trawlDownloadExceptions));

        trawlTimeouts.setOpaque(false);
        if (mode == LINK_HYPER) {
            trawlTimeouts.setSelected(PSM.getIns().getPRoot().getCheckTypeLinkValidator().isShowErrorForTimeouts());
        } else if (mode == IMAGE) {
            trawlTimeouts.setSelected(PSM.getIns().getPRoot().getCheckTypeImageValidator().isShowErrorForTimeouts());
        } else if (mode == LINK_OTHER) {
            trawlTimeouts.setSelected(PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isShowErrorForTimeouts());
        }
        errorTypesPanel.add(layoutToLeftAndInABit(trawlTimeouts));


        // The slow-download row exists only for hyperlinks and images. For LINK_OTHER the checkbox
        // and spinner are never shown or saved.
        if (mode == LINK_HYPER || mode == IMAGE) {
            JPanel slowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            slowPanel.setOpaque(false);
            errorTypesPanel.add(layoutToLeftAndInABit(slowPanel));

            // The checkbox value and its label both come from the per-mode slow-check object:
            // getCheckTypeSlowLinks for hyperlinks and getCheckTypeSlowImages for images.
            trawlMaxDownloadTime.setOpaque(false);
            if (mode == LINK_HYPER) {
                trawlMaxDownloadTime.setSelected(PSM.getIns().getPRoot().getCheckTypeSlowLinks().isOn());
                trawlMaxDownloadTime.setText("Error if linked page download takes longer than");
            } else if (mode == IMAGE) {
                trawlMaxDownloadTime.setSelected(PSM.getIns().getPRoot().getCheckTypeSlowImages().isOn());
                trawlMaxDownloadTime.setText("Error if image download takes longer than");
            }
            slowPanel.add(trawlMaxDownloadTime);

            // The spinner holds the stored limit as returned by getMaxDownloadTimeConstrained.
            // ok() saves the spinner's Integer value back through setMaxDownloadTime.
            if (mode == LINK_HYPER) {
                time.setValue(PSM.getIns().getPRoot().getCheckTypeSlowLinks().getMaxDownloadTimeConstrained());
            } else if (mode == IMAGE) {
                time.setValue(PSM.getIns().getPRoot().getCheckTypeSlowImages().getMaxDownloadTimeConstrained());
            }
            slowPanel.add(time);

            JLabel secondsLabel = new JLabel(" seconds");
            slowPanel.add(secondsLabel);

            // The spinner is enabled only while its checkbox is ticked. It is set once here for
            // the loaded state, and the listener keeps it in step afterwards.
            time.setEnabled(trawlMaxDownloadTime.isSelected());
            trawlMaxDownloadTime.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    time.setEnabled(trawlMaxDownloadTime.isSelected());
                }
            });
        }

        // The two redirection radio buttons are loaded from one stored flag. One takes the flag
        // and the other takes its negation, so exactly one of them starts selected.
        JPanel redirectionsTopPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        redirectionsTopPanel.setOpaque(false);
        followRedirections.setOpaque(false);
        if (mode == LINK_HYPER) {
            followRedirections.setSelected(PSM.getIns().getPRoot().getCheckTypeLinkValidator().isFollowRedirects());
        } else if (mode == IMAGE) {
            followRedirections.setSelected(PSM.getIns().getPRoot().getCheckTypeImageValidator().isFollowRedirects());
        } else if (mode == LINK_OTHER) {
            followRedirections.setSelected(PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isFollowRedirects());
        }
        redirectionsTopPanel.add(followRedirections);
        redirectionsAreErrors.setOpaque(false);
        if (mode == LINK_HYPER) {
            redirectionsAreErrors.setSelected(!PSM.getIns().getPRoot().getCheckTypeLinkValidator().isFollowRedirects());
        } else if (mode == IMAGE) {
            redirectionsAreErrors.setSelected(!PSM.getIns().getPRoot().getCheckTypeImageValidator().isFollowRedirects());
        } else if (mode == LINK_OTHER) {
            redirectionsAreErrors.setSelected(!PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isFollowRedirects());
        }
        redirectionsTopPanel.add(redirectionsAreErrors);
        errorTypesPanel.add(layoutToLeftAndInABit(redirectionsTopPanel));
        // The ButtonGroup keeps the two choices exclusive. As a result, ok() only needs
        // followRedirections.isSelected() to store the choice.
        ButtonGroup bg = new ButtonGroup();
        bg.add(followRedirections);
        bg.add(redirectionsAreErrors);
        showErrorForMaxRedirects.setOpaque(false);
        if (mode == LINK_HYPER) {
            showErrorForMaxRedirects.setSelected(PSM.getIns().getPRoot().getCheckTypeLinkValidator().isShowErrorForMaxRedirects());
        } else if (mode == IMAGE) {
            showErrorForMaxRedirects.setSelected(PSM.getIns().getPRoot().getCheckTypeImageValidator().isShowErrorForMaxRedirects());
        } else if (mode == LINK_OTHER) {
            showErrorForMaxRedirects.setSelected(PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isShowErrorForMaxRedirects());
        }
        errorTypesPanel.add(layoutToLeftAndInABit(showErrorForMaxRedirects));
        // The maximum-redirection error only applies while redirections are followed. The box is
        // disabled when redirections are treated as errors, but ok() still saves its ticked state
        // in that case.
        ActionListener redirAL = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showErrorForMaxRedirects.setEnabled(followRedirections.isSelected());

            }
        };
        followRedirections.addActionListener(redirAL);
        redirectionsAreErrors.addActionListener(redirAL);

        // Matches the enabled state to the loaded radio choice, because the listener only fires on
        // user clicks.
        showErrorForMaxRedirects.setEnabled(followRedirections.isSelected());

        // Bookmark and page-text searching are hyperlink-only. In every other mode these controls
        // are never shown and never saved.
        if (mode == LINK_HYPER) {
            trawlMissingBookmarks.setOpaque(false);
            trawlMissingBookmarks.setSelected(PSM.getIns().getPRoot().getCheckTypeLinkValidator().isFindMissingBookmarks());
            errorTypesPanel.add(layoutToLeftAndInABit(trawlMissingBookmarks));

            JPanel withTextPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            withTextPanel.setOpaque(false);
            trawlPagesWithText.setOpaque(false);
            trawlPagesWithText.setSelected(PSM.getIns().getPRoot().getCheckTypeLinkValidator().isTrawlPagesWithText());
            withTextPanel.add(trawlPagesWithText);
            // A stored null text leaves the field empty. On save, an empty field is stored as null
            // again, so null and empty text round-trip to each other.
            if (PSM.getIns().getPRoot().getCheckTypeLinkValidator().getTrawlPagesText() != null) {
                trawlPagesWithTextString.setText(PSM.getIns().getPRoot().getCheckTypeLinkValidator().getTrawlPagesText());
            }
            withTextPanel.add(trawlPagesWithTextString);
            // The text field and the case-sensitivity box can only be edited while the page-text
            // search is ticked. This is set here for the loaded state and kept in step by the
            // listener below.
            trawlPagesWithTextString.setEnabled(trawlPagesWithText.isSelected());
            trawlPagesWithTextCaseSense.setOpaque(false);
            trawlPagesWithTextCaseSense.setSelected(PSM.getIns().getPRoot().getCheckTypeLinkValidator().isTrawlPagesWithTextCaseSense());
            trawlPagesWithTextCaseSense.setEnabled(trawlPagesWithText.isSelected());
            withTextPanel.add(trawlPagesWithTextCaseSense);
            errorTypesPanel.add(layoutToLeftAndInABit(withTextPanel));
            trawlPagesWithText.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    trawlPagesWithTextString.setEnabled(trawlPagesWithText.isSelected());
                    trawlPagesWithTextCaseSense.setEnabled(trawlPagesWithText.isSelected());
                }
            });

            // An HTML hint about search syntax is placed under the page-text row. Any activated
            // link inside it opens the "basicsearchterms" help, whatever its href is.
            JPanel instructionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            instructionsPanel.setOpaque(false);
            StyledEditorPane simpleInstructions = new StyledEditorPane();
            simpleInstructions.setContentType("text/html");
            simpleInstructions.setEditable(false);
            simpleInstructions.setOpaque(false);
            simpleInstructions.setText("<html><FONT size=\"2\" face=\"arial\" color=\"#777777\">OR, AND, NOT and double quotes \"\" can be used.&nbsp;&nbsp;</FONT>"
                    + Main.smallProgramLinkFont + "<A href=xyz>More...</A></FONT></HTML>");
            simpleInstructions.addHyperlinkListener(new HyperlinkListener() {
                public void hyperlinkUpdate(HyperlinkEvent e) {
                    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                        Main.showHelpForResource("basicsearchterms");
                    }
                }
            });
            simpleInstructions.setBorder(null);
            // Left offset for the hint row, with a different width on Mac than on other platforms.
            instructionsPanel.add(Box.createHorizontalStrut(Utils.isMac() ? 200 : 191));
            instructionsPanel.add(simpleInstructions);
            errorTypesPanel.add(instructionsPanel);
        }

        errorTypesPanel.add(Box.createVerticalStrut(10));

        panel.add(Utils.makeTitlePanel(errorTypesPanel, "  Error types  "));

        panel.add(Box.createVerticalStrut(5));

        // Each row of the returned table is used as [code, description]. The code becomes the
        // checkbox text and the description becomes the label shown in brackets.
        String[][] httpErrorCodes = new Utils().getHTTPErrorCodes();

        // GridLayout fills rows first, and the first cell holds the select-all/none pair. With
        // rows fixed at 10, Swing adds columns beyond 3 if there are more than 30 cells.
        JPanel codesPanel = new JPanel(new GridLayout(10, 3, 0, 0));
        codesPanel.setOpaque(false);

        JPanel selectAllPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        selectAllPanel.setOpaque(false);
        // Both radios start off here, and setAllOrNoneSelected() sets their real state once every
        // code box has been loaded.
        selectAll.setSelected(false);
        selectAll.setOpaque(false);
        // Ticks every code box. If the list is empty the loop body never runs, so the radio states
        // are left as they were.
        selectAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for (int i = 0; i < httpCodes.size(); i++) {
                    selectNone.setSelected(false);
                    selectAll.setSelected(true);
                    httpCodes.get(i).setSelected(true);
                }
            }
        });

        selectAllPanel.add(selectAll);
        selectNone.setSelected(false);
        selectNone.setOpaque(false);
        // Mirror of select-all: it unticks every code box, so on save every listed code is added
        // to the ignore list.
        selectNone.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for (int i = 0; i < httpCodes.size(); i++) {
                    selectAll.setSelected(false);
                    selectNone.setSelected(true);
                    httpCodes.get(i).setSelected(false);
                }
            }
        });

        selectAllPanel.add(selectNone);
        codesPanel.add(selectAllPanel);

        // One listener is shared by every code box, so any single toggle recomputes whether the
        // all or none radio should show.
        ActionListener setAllOrNoneSelectedListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setAllOrNoneSelected();
            }
        };

        // Each box is ticked when its code is not in the mode's ignore list. For example, a stored
        // ignore list containing "404" leaves the 404 box unticked and every other box ticked.
        for (int i = 0; i < httpErrorCodes.length; i++) {
            JPanel boxPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            boxPanel.setOpaque(false);
            JCheckBox box = new JCheckBox(httpErrorCodes[i][0]);
            box.addActionListener(setAllOrNoneSelectedListener);
            httpCodes.add(box);
            box.setOpaque(false);
            if (mode == LINK_HYPER) {
                box.setSelected(!PSM.getIns().getPRoot().getCheckTypeLinkValidator().getIgnoreHTTPCodes().contains(httpErrorCodes[i][0]));
            } else if (mode == IMAGE) {
                box.setSelected(!PSM.getIns().getPRoot().getCheckTypeImageValidator().getIgnoreHTTPCodes().contains(httpErrorCodes[i][0]));
            } else if (mode == LINK_OTHER) {
                box.setSelected(!PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().getIgnoreHTTPCodes().contains(httpErrorCodes[i][0]));
            }

            boxPanel.add(box);
            // The description is added as a separate label rather than as checkbox text. This
            // keeps getText() equal to the bare code, which is the key used by contains,
            // addIgnoreHTTPCodes and removeIgnoreHTTPCodes.
            JLabel label = new JLabel(" (" + httpErrorCodes[i][1] + ")");
            label.setOpaque(false);
            boxPanel.add(label);
            codesPanel.add(boxPanel);
        }

        // Must run after the loop, because the radio state depends on every box's loaded value.
        setAllOrNoneSelected();

        // Pads the code grid with 10 pixels on the left, right and bottom inside its titled
        // border.
        JPanel codesSpacer = new JPanel(new BorderLayout());
        codesSpacer.setOpaque(false);
        codesSpacer.add(codesPanel, BorderLayout.CENTER);
        codesSpacer.add(Box.createHorizontalStrut(10), BorderLayout.WEST);
        codesSpacer.add(Box.createHorizontalStrut(10), BorderLayout.EAST);
        codesSpacer.add(Box.createVerticalStrut(10), BorderLayout.SOUTH);

        panel.add(Utils.makeTitlePanel(codesSpacer, "  Error HTTP codes  "));

        // Called last so the dialog is displayed with every control already built and loaded.
        setVisible();
    }

    /**
     * Scans every code box and turns on select-all only if all are ticked, or select-none only if
     * none are. For example, 5 of 20 ticked leaves both off. With no boxes at all, both flags stay
     * true and both radios end up selected.
     */
    private void setAllOrNoneSelected() {
        boolean allSelected = true;
        boolean noneSelected = true;
        for (int i = 0; i < httpCodes.size(); i++) {
            JToggleButton button = httpCodes.get(i);
            if (button.isSelected()) {
                noneSelected = false;
            } else {
                allSelected = false;
            }
        }
        // Both radios are cleared first, so a state left from an earlier call cannot persist when
        // the mix is now partial.
        selectAll.setSelected(false);
        selectNone.setSelected(false);
        if (allSelected) {
            selectAll.setSelected(true);
        }
        if (noneSelected) {
            selectNone.setSelected(true);
        }
    }

    /**
     * Wraps a component in a left-aligned, non-opaque row with a 10-pixel left indent. Each call
     * returns a new panel, so the caller adds the result instead of the original component.
     */
    private JPanel layoutToLeftAndInABit(Component p) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel.setOpaque(false);
        panel.add(Box.createHorizontalStrut(10));
        panel.add(p);
        return panel;
    }

    /**
     * Copies the controls into the stored settings of the current mode only. Settings the mode
     * does not show, such as the link-type flags outside LINK_OTHER, are left unchanged.
     */
    private void ok() {
        if (mode == LINK_HYPER) {
            PSM.getIns().getPRoot().getCheckTypeLinkValidator().setFindMalforedURLs(trawlMalforedURLs.isSelected());
            PSM.getIns().getPRoot().getCheckTypeLinkValidator().setFindDownloadExceptions(trawlDownloadExceptions.isSelected());
            PSM.getIns().getPRoot().getCheckTypeLinkValidator().setFindMissingBookmarks(trawlMissingBookmarks.isSelected());
            PSM.getIns().getPRoot().getCheckTypeLinkValidator().setTrawlPagesWithText(trawlPagesWithText.isSelected());
            PSM.getIns().getPRoot().getCheckTypeLinkValidator().setTrawlPagesWithTextCaseSense(trawlPagesWithTextCaseSense.isSelected());
            // A non-empty string is stored as is, and an empty string is stored as null.
            if (trawlPagesWithTextString.getText() != null && trawlPagesWithTextString.getText().length() > 0) {
                PSM.getIns().getPRoot().getCheckTypeLinkValidator().setTrawlPagesText(trawlPagesWithTextString.getText());
            } else {
                PSM.getIns().getPRoot().getCheckTypeLinkValidator().setTrawlPagesText(null);
            }
            // Converts the ticks back into ignore-list edits, one call per listed code. Ticked
            // codes are removed and unticked ones are added. For example, unticking 500 calls
            // addIgnoreHTTPCodes("500"). Codes on the stored list that have no checkbox are never
            // touched.
            for (int i = 0; i < httpCodes.size(); i++) {
                JToggleButton button = httpCodes.get(i);
                if (button.isSelected()) {
                    PSM.getIns().getPRoot().getCheckTypeLinkValidator().removeIgnoreHTTPCodes(button.getText());
                } else {
                    PSM.getIns().getPRoot().getCheckTypeLinkValidator().addIgnoreHTTPCodes(button.getText());
                }
            }
            PSM.getIns().getPRoot().getCheckTypeLinkValidator().setFollowRedirects(followRedirections.isSelected());
            PSM.getIns().getPRoot().getCheckTypeLinkValidator().setShowErrorForMaxRedirects(showErrorForMaxRedirects.isSelected());
            PSM.getIns().getPRoot().getCheckTypeLinkValidator().setShowErrorForTimeouts(trawlTimeouts.isSelected());
            // The slow-download switch and limit go to a separate settings object
            // (getCheckTypeSlowLinks), not to the link validator itself.
            PSM.getIns().getPRoot().getCheckTypeSlowLinks().setOn(trawlMaxDownloadTime.isSelected());
            PSM.getIns().getPRoot().getCheckTypeSlowLinks().setMaxDownloadTime((Integer) time.getValue());
        } else if (mode == IMAGE) {
            PSM.getIns().getPRoot().getCheckTypeImageValidator().setFindMalforedURLs(trawlMalforedURLs.isSelected());
            PSM.getIns().getPRoot().getCheckTypeImageValidator().setFindDownloadExceptions(trawlDownloadExceptions.isSelected());
            for (int i = 0; i < httpCodes.size(); i++) {
                JToggleButton button = httpCodes.get(i);
                if (button.isSelected()) {
                    PSM.getIns().getPRoot().getCheckTypeImageValidator().removeIgnoreHTTPCodes(button.getText());
                } else {
                    PSM.getIns().getPRoot().getCheckTypeImageValidator().addIgnoreHTTPCodes(button.getText());
                }
            }

            PSM.getIns().getPRoot().getCheckTypeImageValidator().setFollowRedirects(followRedirections.isSelected());
            PSM.getIns().getPRoot().getCheckTypeImageValidator().setShowErrorForMaxRedirects(showErrorForMaxRedirects.isSelected());
            PSM.getIns().getPRoot().getCheckTypeImageValidator().setShowErrorForTimeouts(trawlTimeouts.isSelected());
            PSM.getIns().getPRoot().getCheckTypeSlowImages().setOn(trawlMaxDownloadTime.isSelected());
            PSM.getIns().getPRoot().getCheckTypeSlowImages().setMaxDownloadTime((Integer) time.getValue());
        } else if (mode == LINK_OTHER) {
            PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().setCheckFrameLinks(checkFrameLinks.isSelected());
            PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().setCheckIFrameLinks(checkIFrameLinks.isSelected());
            PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().setCheckHttpRefreshLinks(checkHttpRefreshLinks.isSelected());
            PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().setCheckCSSLinks(checkCSSLinks.isSelected());
            PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().setCheckJSLinks(checkJSLinks.isSelected());
            PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().setCheckFontLinks(checkFontLinks.isSelected());
            PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().setFindMalforedURLs(trawlMalforedURLs.isSelected());
            PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().setFindDownloadExceptions(trawlDownloadExceptions.isSelected());
            for (int i = 0; i < httpCodes.size(); i++) {
                JToggleButton button = httpCodes.get(i);
                if (button.isSelected()) {
                    PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().removeIgnoreHTTPCodes(button.getText());
                } else {
                    PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().addIgnoreHTTPCodes(button.getText());
                }
            }
            PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().setFollowRedirects(followRedirections.isSelected());
            PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().setShowErrorForMaxRedirects(showErrorForMaxRedirects.isSelected());
            PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().setShowErrorForTimeouts(trawlTimeouts.isSelected());
        }
        // Runs for every mode after the save, so the checks view redraws its inline controls from
        // the new values.
        DtChromeTabs.getInstance().getChecksView().updateAllInlineControls();
    }

    /**
     * Returns true only if the dialog was closed with OK. Read it after the dialog closes to
     * decide whether the settings changed.
     */
    public boolean wasOK() {
        return ok;
    }

}
