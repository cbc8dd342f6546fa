package com.lanmeren.main;

import com.lanmeren.dialogues.CreateFilterDialogue;
import com.lanmeren.dialogues.FormResubmitWarningDialogue;
import com.lanmeren.dialogues.IgnoreWarningDialogue;
import com.lanmeren.dialogues.LinkDialogue;
import com.lanmeren.dialogues.ProblemInfoDialogue;
import com.lanmeren.dialogues.ViewCookiesDialogue;
import com.lanmeren.main.synchronizers.SXIgnore;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSFilter;
import com.lanmeren.persistence.impl.PSFormAction;
import com.lanmeren.persistence.impl.PSIgnoreProblemDef;
import com.lanmeren.widgets.StyledEditorPane;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * One panel per result page; several of these share one ErrorResultViewContainer, which holds the
 * filter, the groups the user chose to expand and the per-problem option toggles.
 */
public class ErrorResultView extends JPanel {

  private StyledEditorPane bodyPane;
  private PageWrapper pw;
  private HyperlinkListener hyperlinkListener;

  /**
   * -1 means no size has been applied yet, which forces the first render() to set all three panel
   * sizes.
   */
  private int oldWidth = -1;
  private int oldHeight = -1;

  /**
   * Read for the active PSFilter and for the expanded-results and shown-options sets; the listener
   * writes to those sets before it calls refresh().
   */
  private ErrorResultViewContainer errorsView;

  public ErrorResultView(final PageWrapper pw, final ErrorResultViewContainer errorsView) {
    setLayout(new FlowLayout(FlowLayout.LEFT, 15, 2));
    this.pw = pw;
    this.errorsView = errorsView;
    bodyPane = new StyledEditorPane();
    bodyPane.setOpaque(false);
    bodyPane.setContentType("text/html");
    // Swing's HTML image views look up img sources in the document's "imageCache" dictionary, so
    // the icon URLs written by renderErrors resolve from the shared check image cache.
    bodyPane.getDocument().putProperty("imageCache", ChecksView.getCheckImageCache());
    if (!Utils.isMac()) {
      // Ctrl+T opens the filter dialogue, and the shortcut is only registered off Mac. The wait
      // cursor is set before the dialogue is built and cleared after.
      bodyPane.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          if (e.getKeyCode() == KeyEvent.VK_T && e.isControlDown()) {
            Main.setWaitCursor(true);

            new CreateFilterDialogue();

            Main.setWaitCursor(false);
          }
        }
      });
    }
    bodyPane.setEditable(false);
    hyperlinkListener = new HyperlinkListener() {
      public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
          if (e.getURL().toString().equals("http://VIEWLINKS")) {
            Main.setWaitCursor(true);

            new LinkDialogue(pw);

            Main.setWaitCursor(false);
          } else if (e.getURL().toString().equals("http://VIEWHTML")) {
            ResultViewUtils.viewErrorsInPageHTML(pw);
          } else if (e.getURL().toString().equals("http://COPYURL")) {
            Utils.copyString(pw.getURL());
          } else if (e.getURL().toString().startsWith("http://PROBLEM_INFO_")) {
            String url = e.getURL().toString();
            int problemNo = new Integer(url.substring(20, url.length())).intValue();
            Main.println("Problem dialogue for problem no: " + problemNo);

            Main.setWaitCursor(true);

            new ProblemInfoDialogue(pw, problemNo);

            Main.setWaitCursor(false);
          } else if (e.getURL().toString().startsWith("http://VIEW_PROBLEM_IN_HTML_")) {
            String url = e.getURL().toString();
            int problemNo = new Integer(url.substring(28, url.length())).intValue();
            ResultViewUtils.viewErrorsInPageHTML(pw, problemNo);
          } else if (e.getURL().toString().startsWith("http://VIEWFIRSTINBROWSER")) {
            // A page reached through a form action shows a resubmit warning first, unless the user
            // turned it off. Cancelling it returns before the browser view opens.
            if (pw.isSourceFormAction() && !PSM.getIns().getGRoot().isFormResubmitDontShowDialogueAgain()) {
              FormResubmitWarningDialogue formResubmitWarningDialogue = new FormResubmitWarningDialogue();
              if (!formResubmitWarningDialogue.isOK()) {
                return;
              }
            }
            Main.setWaitCursor(true);

            new BrowserViewer(pw, pw.getIndexOfFirstBrowserViewableProblem());

            Main.setWaitCursor(false);
          }
          else if (e.getURL().toString().startsWith("http://VIEW_PROBLEM_IN_BROWSER_")) {
            String url = e.getURL().toString();
            int problemNo = new Integer(url.substring(31, url.length())).intValue();
            ResultViewUtils.viewProblemInBrowser(pw,problemNo);
          }
          else if(e.getURL().toString().startsWith("http://IGNORE_")) {
            String url = e.getURL().toString();
            int problemNo = new Integer(url.substring(14, url.length())).intValue();
            ResultViewUtils.ignoreProblem(pw,problemNo);
          } else if (e.getURL().toString().startsWith("http://IGNOREPAGE")) {
            // The warning can be skipped through a stored setting. Cancelling it leaves all ignore
            // lists unchanged.
            if (!PSM.getIns().getGRoot().isIgnorePageDontShowDialogueAgain()) {
              IgnoreWarningDialogue iwd = new IgnoreWarningDialogue(true);
              if (!iwd.isOK()) {
                return;
              }
            }
            // The ignore entry pairs the page URL with the current time. It goes into the
            // persisted root, with the SXIgnore instance as the lock, and into the after-trawl
            // list that render() reads. Every errors view and the keyword views are then redrawn
            // so they all show the page greyed out.
            PSIgnoreProblemDef ignoreDef = new PSIgnoreProblemDef(pw.getURL(), System.currentTimeMillis());
            synchronized (SXIgnore.getIns()) {
              PSM.getIns().getPRoot().addIgnorePages(ignoreDef);
            }
            AfterTrawlIgnoreLists.getInstance().getIgnorePageList().add(ignoreDef);
            for (ErrorsView errorsView : DtChromeTabs.getInstance().getAllErrorsViews()) {
              errorsView.refreshView();
            }
            DtChromeTabs.getInstance().getSeoView().reRenderAllKeywordViews();
          } else if (e.getURL().toString().startsWith("http://DICT_")) {
            String url = e.getURL().toString();
            int problemNo = new Integer(url.substring(12, url.length())).intValue();
            ResultViewUtils.addSpellingToDictionary(pw, problemNo);
          }
          else if (e.getURL().toString().startsWith("http://SHOW_RESULTS")) {
            String urlString = e.getURL().toString();

            int pNoStart = urlString.indexOf("[");
            int pNoEnd = urlString.indexOf("]");
            String pNoString = urlString.substring(pNoStart + 1, pNoEnd);
            int pNo = new Integer(pNoString).intValue();

            int hashStart = urlString.indexOf("{");
            int hashEnd = urlString.indexOf("}");
            String hashString = urlString.substring(hashStart + 1, hashEnd);
            long hash = new Long(hashString).longValue();

            // Records that this group should be shown in full. refresh() then rebuilds the markup,
            // and renderErrors no longer collapses that hash for this result.
            errorsView.setUserSelectedToShow(pNo, hash);
            refresh();
          }
          else if (e.getURL().toString().equals("http://EDIT_FORM_ACTION")) {
            Main.setWaitCursor(true);

            new FormActionManager(pw.getFormAction().getUid());

            Main.setWaitCursor(false);
          }
          else if (e.getURL().toString().equals("http://ADD_FORM_ACTION")) {
            Main.setWaitCursor(true);

            new FormActionManager(pw);

            Main.setWaitCursor(false);
          }
          else if (e.getURL().toString().equals("http://PREVIEW")) {
            Main.setWaitCursor(true);
            Utils.previewPage(pw);
            Main.setWaitCursor(false);
          }
          else if (e.getURL().toString().equals("http://VIEW_COOKIES")) {
            Main.setWaitCursor(true);
            new ViewCookiesDialogue(pw);
            Main.setWaitCursor(false);
          }
          else if(e.getURL().toString().equals("http://SHOW_PAGE_IN_BROWSER")) {
            ResultViewUtils.showPageInBrowser(pw);
          }
          else if(e.getURL().toString().startsWith("http://SHOW_OPTIONS_")) {
            String url = e.getURL().toString();
            // The substring runs from "[" through "}" inclusive, for example "[3]_{7}". This is
            // the same key renderErrors builds when it checks getProblemOptionsShownHash, so
            // adding it expands that problem's options.
            int openOffs = url.indexOf("[");
            int closeOffs = url.indexOf("}");
            errorsView.getProblemOptionsShownHash().add(
                url.substring(openOffs, closeOffs + 1)
            );
            refresh();
          }
          else if(e.getURL().toString().startsWith("http://HIDE_OPTIONS_")) {
            String url = e.getURL().toString();
            int openOffs = url.indexOf("[");
            int closeOffs = url.indexOf("}");
            // Removes the same "[resultNo]_{index}" key, which collapses the options back to a
            // single "Options >>" link.
            errorsView.getProblemOptionsShownHash().remove(
                url.substring(openOffs, closeOffs + 1)
            );
            refresh();
          }
          else {
            Utils.launchBrowser(e.getURL().toString());
          }
        }
      }
    };


    bodyPane.addHyperlinkListener(hyperlinkListener);
    add(bodyPane);
    setBorder(null);
    setOpaque(false);


    // Builds the first markup and sets the initial size.
    render();
  }

  public void refresh() {
    // The caret position is read but render() runs whatever its value is, so the content is always
    // rebuilt.
    int caretPos = bodyPane.getCaretPosition();
    render();
    if (caretPos != -1) {
      return;
    }
  }

  /**
   * Rebuilds the whole HTML from scratch on each call, so state changed elsewhere (ignore lists,
   * filter, expanded groups) shows after the next call. When the page is ignored, every label is
   * written grey and without a link, so nothing on the page can be clicked.
   */
  public void render() {

    // A new checker is built on each render from the current after-trawl ignore lists, so pages or
    // problems ignored since the last render are picked up.
    IgnoreResultChecker ignoreResultChecker = new IgnoreResultChecker(
        AfterTrawlIgnoreLists.getInstance().getIgnorePageList(),
        AfterTrawlIgnoreLists.getInstance().getIgnoreProblemList()
    );

    boolean ignorePage = ignoreResultChecker.isIgnorePage(pw);
    List<Integer> ignoreProblems = ignoreResultChecker.getIgnoreProblems(pw);

    StringBuffer text = new StringBuffer();
    text.append("<html>");
    if (ignorePage) {
      text.append("<FONT size=\"4\" face=\"arial\" color=\"#C5C5C5\">");
    }
    else {
      text.append("<FONT size=\"4\" face=\"arial\">");
    }
    if (ignorePage) {
      // Title and URL text from the page go through escapeText before they enter the markup.
      // Labels built in this class are appended as they are.
      text.append(pw.getProblemResultNo() + ". " + escapeText(pw.getDisplayableTitle()) + "</FONT><BR>");
    }
    else {
      text.append("<A HREF=\"http://SHOW_PAGE_IN_BROWSER\">" + pw.getProblemResultNo() + ". " + escapeText(pw.getDisplayableTitle()) + "</A></FONT><BR>");
    }
    // The URL line uses a brown-gold colour for CSS files and green for HTML. The type suffix adds
    // the media value for CSS.
    String urlFont = pw.isCss() ? "<FONT size=\"3\" face=\"arial\" color=\"#805700\">" : "<FONT size=\"3\" face=\"arial\" color=\"#008000\">";
    String docTypeDesc = pw.isCss() ? (" :: css (media = " + escapeText(pw.getMediaForUI()) + ")") : " :: html";
    if (ignorePage) {
      text.append("<FONT size=\"3\" face=\"arial\" color=\"#C5C5C5\">" + escapeText(pw.getURL()) + docTypeDesc + "</FONT>");
    }
    else {
      text
          .append(urlFont + escapeText(pw.getURL()) + docTypeDesc + "</FONT>");
    }

    if (pw.isSourceFormAction()) {
      PSFormAction fa = pw.getFormAction();
      // A null or blank form-action name becomes an empty string, so the label ends after the
      // colon.
      String faName = "";
      if (fa.getName() != null && fa.getName().trim().length() > 0) {
        faName = fa.getName();
      }
      if (ignorePage) {
        if (fa.isPost()) {
          text.append("<FONT size=\"3\" face=\"arial\" color=\"#C5C5C5\"> :: Used POST Form Action: " + faName + "&nbsp;&nbsp;&nbsp;</FONT>");
        }
        else {
          text.append("<FONT size=\"3\" face=\"arial\" color=\"#C5C5C5\"> :: Used GET Form Action: " + faName + "&nbsp;&nbsp;&nbsp;</FONT>");
        }

      }
      else {
        if (fa.isPost()) {
          text.append(urlFont + " :: Used POST Form Action: " + faName + "&nbsp;&nbsp;&nbsp;</FONT>");
        }
        else {
          text.append(urlFont + " :: Used GET Form Action: " + faName + "&nbsp;&nbsp;&nbsp;</FONT>");
        }
      }

      if (ignorePage) {
        text.append("<FONT size=\"3\" face=\"arial\" color=\"#C5C5C5\">Edit Form Action</FONT>");
      }
      else {
        text.append(Main.programLinkFont + "<A HREF=\"http://EDIT_FORM_ACTION\">Edit Form Action</A></FONT>");
      }
    }

    // The offset is 0 because this view numbers problems from the start of this page's list. The
    // returned row count drives the height estimate below.
    int errorsLineCount = renderErrors(
        pw,
        errorsView,
        text,
        ignorePage,
        ignoreProblems,
        0
    );

    int height;
    if (!Utils.isMac()) {
      // Estimated row height per error line differs between platforms
      height = 75 + (19 * errorsLineCount);
    }
    else {
      // Example: 4 rows off Mac give 75 + 19*4 = 151 pixels, and on Mac 75 + 16*4 = 139.
      height = 75 + (16 * errorsLineCount);
    }

    // In MTrawl mode a page that is not ignored gets Copy URL and View Hyperlinks first, so the
    // later blocks skip their live links when MTrawl is on.
    if(Main.isMTrawl() && !ignorePage) {
      text.append(Main.programLinkFont + "<A HREF=\"http://COPYURL\">Copy URL</A>");
      text.append("&nbsp;&nbsp;&nbsp;&nbsp;<A HREF=\"http://VIEWLINKS\">View Hyperlinks (" + pw.getHyperLinks().size() + ")</A>");
    }

    if(ignorePage) {
      text.append("<FONT size=\"3\" face=\"arial\" color=\"#C5C5C5\">View in Editor");
    } else if(!Main.isMTrawl()) {
      text.append(Main.programLinkFont + "<A HREF=\"http://VIEWHTML\">View in Editor</A>");
    }

    // The page-wide browser link appears only when that feature is not switched off, the file is
    // HTML and at least one problem can be shown in the browser. The link opens the first such
    // problem.
    if(!PSM.getIns().getGRoot().getAdvancedSettingsDeprecation().isDeprecateViewInBrowser()) {
      if (pw.isHTML() && pw.hasOneOrMoreBrowserViewableProblems()) {
        if (ignorePage) {
          text.append("&nbsp;&nbsp;&nbsp;&nbsp;View in Browser");
        } else {
          text.append("&nbsp;&nbsp;&nbsp;&nbsp;<A HREF=\"http://VIEWFIRSTINBROWSER\">View in Browser</A>");
        }
      }
    }

    // Preview is offered only for HTML fetched from somewhere other than a local file: URL.
    if (!pw.getURL().toLowerCase().startsWith("file://") && pw.isHTML()) {
      if (ignorePage) {
        text.append("&nbsp;&nbsp;&nbsp;&nbsp;Preview");
      }
      else {
        if(!Main.isMTrawl()) {
          text.append("&nbsp;&nbsp;&nbsp;&nbsp;<A HREF=\"http://PREVIEW\">Preview</A>");
        }
      }
    }

    if(pw.getHyperLinks() != null && pw.getHyperLinks().size() > 0) {
      if (ignorePage) {
        text.append("&nbsp;&nbsp;&nbsp;&nbsp;View Hyperlinks (" + pw.getHyperLinks().size() + ")");
      }
      else {
        if (!Main.isMTrawl()) {
          text.append("&nbsp;&nbsp;&nbsp;&nbsp;<A HREF=\"http://VIEWLINKS\">View Hyperlinks (" + pw.getHyperLinks().size() + ")</A>");
        }
      }
    }
    if (ignorePage) {
      text.append("&nbsp;&nbsp;&nbsp;&nbsp;Copy URL");
    }
    else {
      if (!Main.isMTrawl()) {
        text.append("&nbsp;&nbsp;&nbsp;&nbsp;<A HREF=\"http://COPYURL\">Copy URL</A>");
      }
    }

    if (ignorePage) {
      text.append("&nbsp;&nbsp;&nbsp;&nbsp;Ignore " + (pw.isHTML() ? "page" : "file") + "");
    }
    else {
      if (!Main.isMTrawl()) {
        text.append("&nbsp;&nbsp;&nbsp;&nbsp;<A HREF=\"http://IGNOREPAGE\">Ignore " + (pw.isHTML() ? "page" : "file") + "</A>");
      }
    }

    // Only appears when the page kept a non-blank cookie string.
    if (pw.getOriginalCookieString() != null && pw.getOriginalCookieString().trim().length() != 0) {
      if (ignorePage) {
        text.append("&nbsp;&nbsp;&nbsp;&nbsp;View Cookie(s)");
      }
      else {
        text.append("&nbsp;&nbsp;&nbsp;&nbsp;<A HREF=\"http://VIEW_COOKIES\">View Cookie(s)</A>");
      }
    }

    // Offered when the page did not come from a form action, or came from a GET one. The bold
    // login wording wins when a login form is detected, no form action exists for the page yet and
    // the warning setting is on. Otherwise, in MTrawl mode the plain link is left out.
    if (!pw.isSourceFormAction() || !pw.getFormAction().isPost()) {
      if (ignorePage) {
        if (

            (pw.containsLoginForm() && !FormActionManager.formActionExistsForPage(pw) && PSM.getIns().getGRoot().getAdvancedSettingsUI().isShowBoldLoginFormWarning())

            ) {
          text.append("&nbsp;&nbsp;&nbsp;&nbsp;<B>Add Form Action (possible login form detected)</B>");
        }
        else if (pw.containsForm()) {
          text.append("&nbsp;&nbsp;&nbsp;&nbsp;Add Form Action");
        }
      }
      else {
        if (
            (pw.containsLoginForm() && !FormActionManager.formActionExistsForPage(pw) && PSM.getIns().getGRoot().getAdvancedSettingsUI().isShowBoldLoginFormWarning())

            ) {
          text.append("&nbsp;&nbsp;&nbsp;&nbsp;<B><A HREF=\"http://ADD_FORM_ACTION\">Add Form Action (possible login form detected)</A></B>");
        }
        else if (pw.containsForm()) {
          if(!Main.isMTrawl()) {
            text.append("&nbsp;&nbsp;&nbsp;&nbsp;<A HREF=\"http://ADD_FORM_ACTION\">Add Form Action</A>");
          }
        }
      }
    }

    text.append("</FONT></HTML>");

    bodyPane.setText(text.toString());
    // The panel is resized and revalidated only when no size has been recorded or the width or
    // height differs from the stored one. The stored width is the pane's preferred width plus 20
    // pixels of margin, and the height is the estimate from the error row count, so min, preferred
    // and max sizes are all pinned to the same box.
    if (oldWidth == -1 || oldHeight == -1 || bodyPane.getPreferredSize().getWidth() != oldWidth || height != oldHeight) {
      oldWidth = (int) bodyPane.getPreferredSize().getWidth() + 20;
      setMaximumSize(new Dimension(oldWidth, height));
      setPreferredSize(new Dimension(oldWidth, height));
      setMinimumSize(new Dimension(oldWidth, height));
      oldHeight = height;
      invalidate();
      validate();
    }
  }

  /**
   * @return the number of error rows displayed
   */
  public static int renderErrors(PageWrapper pw, ErrorResultViewContainer errorsView, StringBuffer text, boolean ignorePage, List<Integer> ignoreProblems, int errorNoOffset) {
    // -1 starts with no current run, so the first collapsible problem always opens a new one.
    long problemHash = -1;
    int countWithHash = 0;
    List<Problem> problems = pw.getProblems();
    boolean hiddenLineShown = false;
    int hiddenCount = 0;
    PSFilter psFilter = errorsView.getPSFilter();
    for (int i = 0; i < problems.size(); i++) {
      Problem problem = problems.get(i);
      final int errorNoWithOffset = i + errorNoOffset;

      // With filtering on errors and "hide other errors" both on, any problem whose searcher hash
      // is not in the filter list is dropped and counted hidden.
      if(
          psFilter!=null
          &&
          psFilter.isFilterOnErrorsEnabled()
          && psFilter.isHideOtherErrors()
          && !psFilter.getFilterOn().contains(problem.getSearcherHashCode())
          ) {
        hiddenCount++;
        continue;
      }

      if (PSM.getIns().getGRoot().getAdvancedSettingsUI().isHideResults()) {
        if ( ! errorsView.didUserSelectToShow(pw.getProblemResultNo(), problem.getSearcherHashCode()) ) {

          // A hash unlike the previous one starts a new run with a count of 1 and allows a new
          // summary line for it.
          if (problemHash != problem.getSearcherHashCode()) {
            problemHash = problem.getSearcherHashCode();
            countWithHash = 1;
            hiddenLineShown = false;
          }
          else {
            if (problem.getSearcherHashCode() == problemHash && countWithHash >= PSM.getIns().getGRoot().getAdvancedSettingsUI().getHideResultsLimitConstrained() && !hiddenLineShown) {
              text.append("<table cellspacing=\"0\" cellpadding=\"0\"><tr><td valign=\"middle\">");
              if (ignorePage) {
                // The "more" figure uses the count of problems with this hash across the whole
                // page minus the limit, not just the rest of this run.
                text.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<FONT size=\"3\" face=\"arial\" color=\"#C5C5C5\"><B>Plus " + (pw.countProblemsWithHash(problemHash) - PSM.getIns().getGRoot().getAdvancedSettingsUI().getHideResultsLimitConstrained()) + " more errors like the " + PSM.getIns().getGRoot().getAdvancedSettingsUI().getHideResultsLimitConstrained() + " above.</B></FONT>");
                text.append("&nbsp;&nbsp;<FONT size=\"3\" face=\"arial\" color=\"#C5C5C5\">Show these</FONT>");
              }
              else {
                text.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<FONT size=\"3\" face=\"arial\" color=\"#5F68AD\"><B>Plus " + (pw.countProblemsWithHash(problemHash) - PSM.getIns().getGRoot().getAdvancedSettingsUI().getHideResultsLimitConstrained()) + " more errors like the " + PSM.getIns().getGRoot().getAdvancedSettingsUI().getHideResultsLimitConstrained() + " above.</B></FONT>");
                // The link carries the result number in brackets and the hash in braces, which the
                // SHOW_RESULTS handler parses back out.
                text.append("&nbsp;&nbsp;" + Main.programLinkFont + "<A HREF=\"http://SHOW_RESULTS_[" + pw.getProblemResultNo() + "]_{" + problemHash + "}\">Show these</A></FONT>");
              }
              text.append("</td></tr></table>");
              hiddenLineShown = true;
              // The problem that triggers the summary line is not counted in hiddenCount, so the
              // summary takes its row in the height estimate.
              continue;

            }
            else if (problem.getSearcherHashCode() == problemHash && countWithHash >= PSM.getIns().getGRoot().getAdvancedSettingsUI().getHideResultsLimitConstrained() && hiddenLineShown) {
              hiddenCount++;
              continue;
            }
            else if (problem.getSearcherHashCode() == problemHash) {
              countWithHash++;
            }


          }
        }
      }

      // Ignored problems are matched by their index in the page's problem list, without the
      // offset.
      boolean ignoreThisProblem = ignoreProblems.contains(new Integer(i));
      boolean isWordInDictionary = false;
      if (problem.getWronglySpelledWord() != null) {
        // The dictionary is checked in lower case, so a word added in any case greys out every
        // spelling of it.
        isWordInDictionary = PSM.getIns().getPRoot().getCheckTypeSpelling().getUserDictionary().contains(problem.getWronglySpelledWord().toLowerCase());
      }
      text.append("<table cellspacing=\"0\" cellpadding=\"0\"><tr><td valign=\"middle\">");
      text.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td><td valign=\"middle\">");

      if(Main.isTrialMode() && PSM.getIns().getSecureRoot().isResultsRestrictedTrial() && problem.isHidden()) {
        text.append("<FONT size=\"3\" face=\"arial\" color=\"#828282\">This error has been hidden because LanmeRen is in evaluation mode. Please </FONT>" + Main.programLinkFont + "<a href='http://vendor.example/purchase.htm'>Buy Now</a></FONT><FONT size=\"3\" face=\"arial\" color=\"#828282\"> to see this error.</FONT>");
        text.append("</td></tr></table>");
      } else {

        // Ignored problems, problems on an ignored page and words already in the dictionary all
        // get the greyed icon and grey text, and no links.
        String iconURL = ChecksView.getImageURLForCheckHash(problem.getSearcherHashCode(), ignoreThisProblem || ignorePage || isWordInDictionary);
        String iconImageHTML = "<img width=16 height=16 src=\"" + iconURL + "\">";

        text.append(iconImageHTML);
        text.append("</td><td valign=\"middle\">");
        String color;
        if (!ignoreThisProblem && !ignorePage && !isWordInDictionary) {
          color = HTMLUtils.getColorForProblemHash(problem.getSearcherHashCode());
        }
        else {
          color = "#C5C5C5";
        }

          text.append("<FONT size=\"3\" face=\"arial\" color=\"" + color + "\"><B>");
          text.append("&nbsp;&nbsp;" + problem.getResultsListName() + "</B>");

          if (PSM.getIns().getGRoot().getAdvancedSettingsUI().isShowLineNumbers()) {
            List<Integer> lineNos = Utils.getSortedAndValidatedLineNumbers(problem);
            if (lineNos != null) {
              text.append("&nbsp;&nbsp;<i>");
              text.append("(line" + ((lineNos.size() == 1) ? " " : "s "));
              StringBuilder sb = new StringBuilder();

              int count = 0;
              for (Integer integer : lineNos) {
                int lineNo = integer.intValue();
                if(count == 3) {
                  sb.append(" &amp; " + (lineNos.size() - 3) + " more");
                  break;
                }
                if (sb.length() > 0) {
                  sb.append(", ");
                }
                sb.append(lineNo);
                count++;
              }
              text.append(sb.toString());
              text.append(")</i>");
            }
          }

          text.append("</FONT>");

        if (!ignoreThisProblem && !ignorePage && !isWordInDictionary) {
          text.append(Main.programLinkFont);
        }
        else {
          text.append("<FONT size=\"3\" face=\"arial\" color=\"#C5C5C5\">");
        }

        // MTrawl mode shows only the Info link for each problem, and it shows it even when the
        // problem has no info.
        if (Main.isMTrawl()) {
          text.append("&nbsp;&nbsp;&nbsp;&nbsp;<A HREF=\"http://PROBLEM_INFO_" + errorNoWithOffset + "\">Info</A>");
        } else {

          // When problem options are hidden by setting, a problem whose "[resultNo]_{index}" key
          // is not in the shown set gets only the expand link. The same key format is parsed by
          // the SHOW_OPTIONS handler.
          if (PSM.getIns().getGRoot().getAdvancedSettingsUI().isHideProblemOptions() &&
              !errorsView.getProblemOptionsShownHash().contains("[" + pw.getProblemResultNo() + "]_{" + i + "}")) {
            if (!ignoreThisProblem && !ignorePage && !isWordInDictionary) {
              text.append("&nbsp;&nbsp;&nbsp;&nbsp;<A HREF=\"http://SHOW_OPTIONS_[" + pw.getProblemResultNo() + "]_{" + i + "}\">Options >></A>");
            }
            else {
              text.append("&nbsp;&nbsp;&nbsp;&nbsp;Options >>");
            }
          } else{
            // In the expanded state, the collapse link is added only when the hide setting is on.
            // Without that setting, all options always show.
            if(PSM.getIns().getGRoot().getAdvancedSettingsUI().isHideProblemOptions()) {
              if (!ignoreThisProblem && !ignorePage && !isWordInDictionary) {
                text.append("&nbsp;&nbsp;&nbsp;&nbsp;&lt;&lt;&nbsp;<A HREF=\"http://HIDE_OPTIONS_[" + pw.getProblemResultNo() + "]_{" + i + "}\">Options</A>");
              }
              else {
                text.append("&nbsp;&nbsp;&nbsp;&nbsp;&lt;&lt;&nbsp;Options");
              }
            }
            if (!ignoreThisProblem && !ignorePage && !isWordInDictionary) {
              text.append("&nbsp;&nbsp;&nbsp;&nbsp;<A HREF=\"http://VIEW_PROBLEM_IN_HTML_" + errorNoWithOffset + "\">View in Editor</A>");
            }
            else {
              text.append("&nbsp;&nbsp;&nbsp;&nbsp;View in Editor");
            }
            if(!PSM.getIns().getGRoot().getAdvancedSettingsDeprecation().isDeprecateViewInBrowser()) {
              if (problem.hasOneOrMoreViewableSubProblem()) {
                if (!ignoreThisProblem && !ignorePage && !isWordInDictionary) {
                  // This link and the Ignore and Add to Dictionary links use the plain index i,
                  // while Info and View in Editor use the offset number.
                  text.append("&nbsp;&nbsp;&nbsp;&nbsp;<A HREF=\"http://VIEW_PROBLEM_IN_BROWSER_" + i + "\">View in Browser</A>");
                }
                else {
                  text.append("&nbsp;&nbsp;&nbsp;&nbsp;View in Browser");
                }
              }
            }
            if (problem.getInfo() != null) {
              if (!ignoreThisProblem && !ignorePage && !isWordInDictionary) {
                text.append("&nbsp;&nbsp;&nbsp;&nbsp;<A HREF=\"http://PROBLEM_INFO_" + errorNoWithOffset + "\">Info</A>");
              }
              else {
                text.append("&nbsp;&nbsp;&nbsp;&nbsp;Info");
              }
            }
            if (!ignoreThisProblem && !ignorePage && !isWordInDictionary) {
              text.append("&nbsp;&nbsp;&nbsp;&nbsp;<A HREF=\"http://IGNORE_" + i + "\">Ignore</A>");
            }
            else {
              text.append("&nbsp;&nbsp;&nbsp;&nbsp;Ignore");
            }

            if (problem.getWronglySpelledWord() != null) {
              if (!ignoreThisProblem && !ignorePage && !isWordInDictionary) {
                text.append("&nbsp;&nbsp;&nbsp;&nbsp;<A HREF=\"http://DICT_" + i + "\">Add to Dictionary</A>");
              }
              else {
                text.append("&nbsp;&nbsp;&nbsp;&nbsp;Add to Dictionary");
              }
            }
          }

        }
        text.append("</FONT>");
        text.append("</td></tr></table>");
      }
    }
    // Filtered problems and those folded under a summary line are subtracted, so the result counts
    // problem rows plus summary lines.
    return problems.size() - hiddenCount;
  }

  public void putInView() {
    // Moves the caret to the start of the document.
    bodyPane.setCaretPosition(0);
  }

  /**
   * String.valueOf turns null into the text "null" rather than failing. The five HTML-special
   * characters become entities, so "A&B <x>" becomes "A&amp;B &lt;x&gt;", and quotes are escaped
   * as well.
   */
  private static String escapeText(Object value) {
    String s = String.valueOf(value);
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Returns the markup as the editor pane gives it back after parsing, which can differ from the
   * string passed to setText.
   */
  public String getBodyPaneText() {
    return bodyPane.getText();
  }

}
