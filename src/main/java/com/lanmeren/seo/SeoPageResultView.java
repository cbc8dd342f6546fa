package com.lanmeren.seo;

import com.lanmeren.dialogues.CreateFilterDialogue;
import com.lanmeren.dialogues.ProblemInfoDialogue;
import com.lanmeren.main.AfterTrawlIgnoreLists;
import com.lanmeren.main.ChecksView;
import com.lanmeren.main.DtChromeTabs;
import com.lanmeren.main.ErrorResultView;
import com.lanmeren.main.ErrorResultViewContainer;
import com.lanmeren.main.HTMLUtils;
import com.lanmeren.main.IgnoreResultChecker;
import com.lanmeren.main.Main;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.Problem;
import com.lanmeren.main.ResultViewUtils;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.impl.PSFilter;
import com.lanmeren.persistence.impl.PSSeoPageReport;
import com.lanmeren.widgets.StyledEditorPane;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Displays the SEO results of an individual page for a keyword, and the problems associated with it
 */
public class SeoPageResultView extends JPanel implements ErrorResultViewContainer {

    private PSSeoPageReport pageReport;
    private String keywordLowerCase;
    private List<Problem> problems = new ArrayList<>();
    private StyledEditorPane bodyPane;
    /**
     * Both sizes start at -1, meaning the panel has not been sized yet, so the first render always
     * sets its dimensions.
     */
    private int oldWidth = -1;
    private int oldHeight = -1;
    /**
     * Read again on each render, so clicking the mark link does the opposite of whatever the link
     * said when it was drawn.
     */
    private boolean markedAsOptimizedAtRender;
    private boolean showOtherErrors = false;
    /**
     * Fetched once, when the user first asks to see the other errors; render then reads it on
     * every later pass.
     */
    private PageWrapper otherErrorsPW = null;

    public SeoPageResultView(final SeoKeywordView seoKeywordView, final PSSeoPageReport pageReport, final String keywordLowerCase) {
        this.pageReport = pageReport;
        this.keywordLowerCase = keywordLowerCase;
        // Left-aligned flow layout with a 25 pixel horizontal gap and a 2 pixel vertical gap
        // around the single editor pane.
        setLayout(new FlowLayout(FlowLayout.LEFT, 25, 2));
        bodyPane = new StyledEditorPane();
        bodyPane.setOpaque(false);
        bodyPane.setContentType("text/html");
        // Swing's HTML view looks up images in the document's "imageCache" property first, so the
        // check icon URLs in the generated HTML resolve to images from the shared cache.
        bodyPane.getDocument().putProperty("imageCache", ChecksView.getCheckImageCache());
        bodyPane.setEditable(false);
        if (!Utils.isMac()) {
            bodyPane.addKeyListener(new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent e) {
                    // Ctrl+T opens the filter dialogue; the listener is added on non-Mac platforms
                    // only, and the wait cursor covers the dialogue's construction.
                    if (e.getKeyCode() == KeyEvent.VK_T && e.isControlDown()) {
                        Main.setWaitCursor(true);
                        new CreateFilterDialogue();
                        Main.setWaitCursor(false);
                    }
                }
            });
        }
        HyperlinkListener hyperlinkListener = new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(final HyperlinkEvent e) {
                // Only clicks are handled; hover enter and exit events are ignored. Exact matches
                // are tested before prefix matches, and a link that matches no known address is
                // opened in the system browser at the end of the chain.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    if (e.getURL().toString().equals("http://VIEWHTML")) {
                        // The editor shows the errors highlighted when the merged wrapper has any
                        // problems; with none it shows the plain page HTML.
                        PageWrapper pw = getPageWrapperWithMergedErrrors();
                        if (pw.getProblems().size() > 0) {
                            ResultViewUtils.viewErrorsInPageHTML(pw, keywordLowerCase);
                        } else {
                            ResultViewUtils.viewPageHTMLWithoutErrors(pw);
                        }
                    } else if (e.getURL().toString().equals("http://SHOW_PAGE_IN_BROWSER")) {
                        ResultViewUtils.showPageInBrowser(getAllPagesPW());
                    } else if (e.getURL().toString().equals("http://COPYURL")) {
                        Utils.copyString(pageReport.getPageURL());
                    } else if (e.getURL().toString().startsWith("http://MARKOPTIMIZED")) {
                        // The SeoOptMarkManager calls take URL and keyword in different orders:
                        // removeOptMark takes the URL first, addOptMark the keyword first.
                        if (markedAsOptimizedAtRender) {
                            SeoOptMarkManager.getInstance().removeOptMark(pageReport.getPageURL(), keywordLowerCase);
                        } else {
                            MarkOptimizedChoiceDialogue mocd = new MarkOptimizedChoiceDialogue();
                            // If the dialogue is cancelled, nothing is redrawn and the keyword
                            // view is not told. Otherwise the mark is stored with the negated
                            // "always" choice and the page's content MD5.
                            if (!mocd.isOK()) return;
                            SeoOptMarkManager.getInstance().addOptMark(keywordLowerCase, pageReport.getPageURL(), !mocd.isAlways(), pageReport.getContentMD5());
                        }
                        render();
                        seoKeywordView.markAsOptmizedChanged();
                    } else if (e.getURL().toString().startsWith("http://SHOWOTHERERRORS")) {
                        Main.setWaitCursor(true);
                        // Once set, this flag stays true in this view. The parent keyword view is
                        // revalidated as well, because the panel grows by the extra error rows.
                        showOtherErrors = true;
                        otherErrorsPW = getErrorsPW();
                        render();
                        seoKeywordView.invalidate();
                        seoKeywordView.validate();
                        Main.setWaitCursor(false);
                    } else if (e.getURL().toString().startsWith("http://PROBLEM_INFO_")) {
                        String url = e.getURL().toString();
                        int problemNo = new Integer(url.substring(20, url.length()));
                        Main.setWaitCursor(true);
                        new ProblemInfoDialogue(getPageWrapperWithMergedErrrors(), problemNo);
                        Main.setWaitCursor(false);
                    } else if (e.getURL().toString().startsWith("http://VIEW_PROBLEM_IN_HTML_")) {
                        String url = e.getURL().toString();
                        // The index counts positions in the merged wrapper, which lists this
                        // view's SEO problems first, so the numbers written by renderErrors point
                        // to the same problems.
                        int problemNo = new Integer(url.substring(28, url.length()));
                        ResultViewUtils.viewErrorsInPageHTML(getPageWrapperWithMergedErrrors(), problemNo, keywordLowerCase);
                    } else if (e.getURL().toString().startsWith("http://VIEW_PROBLEM_IN_BROWSER_")) {
                        String url = e.getURL().toString();
                        int problemNo = new Integer(url.substring(31, url.length()));
                        // Unlike the editor and info actions, this branch and the ignore and
                        // dictionary branches resolve the index against the errors-tab wrapper
                        // alone, not the merged list.
                        ResultViewUtils.viewProblemInBrowser(getErrorsPW(), problemNo);
                    } else if (e.getURL().toString().startsWith("http://IGNORE_")) {
                        String url = e.getURL().toString();
                        int problemNo = new Integer(url.substring(14, url.length()));
                        ResultViewUtils.ignoreProblem(getErrorsPW(), problemNo);
                    } else if (e.getURL().toString().startsWith("http://DICT_")) {
                        String url = e.getURL().toString();
                        int problemNo = new Integer(url.substring(12, url.length()));
                        ResultViewUtils.addSpellingToDictionary(getErrorsPW(), problemNo);
                    } else if (e.getURL().toString().startsWith("http://SHOW_RESULTS")) {
                        String urlString = e.getURL().toString();
                        int pNoStart = urlString.indexOf("[");
                        int pNoEnd = urlString.indexOf("]");
                        String pNoString = urlString.substring(pNoStart + 1, pNoEnd);
                        int pNo = new Integer(pNoString);
                        int hashStart = urlString.indexOf("{");
                        int hashEnd = urlString.indexOf("}");
                        String hashString = urlString.substring(hashStart + 1, hashEnd);
                        long hash = new Long(hashString);
                        setUserSelectedToShow(pNo, hash);
                        render();
                        invalidate();
                        validate();
                    } else if (e.getURL().toString().startsWith("http://SHOW_OPTIONS_")) {
                        String url = e.getURL().toString();
                        int openOffs = url.indexOf("[");
                        int closeOffs = url.indexOf("}");
                        // The key runs from '[' through the closing '}' inclusive, for example
                        // "[3]{12345}", so show and hide work on the same string in the shared
                        // options set.
                        getProblemOptionsShownHash().add(url.substring(openOffs, closeOffs + 1));
                        render();
                        invalidate();
                        validate();
                    } else if (e.getURL().toString().startsWith("http://HIDE_OPTIONS_")) {
                        String url = e.getURL().toString();
                        int openOffs = url.indexOf("[");
                        int closeOffs = url.indexOf("}");
                        getProblemOptionsShownHash().remove(url.substring(openOffs, closeOffs + 1));
                        render();
                        invalidate();
                        validate();
                    } else {
                        Utils.launchBrowser(e.getURL().toString());
                    }
                }
            }
        };
        // Adding the listener to the editor pane.
        bodyPane.addHyperlinkListener(hyperlinkListener);
        add(bodyPane);
        setBorder(null);
        setOpaque(false);
        // The SEO problem list is built only here, using fresh check instances; render reuses it
        // and never collects the problems again.
        for (SeoCheck seoCheck : SeoEngine.getNewCheckInstanceSet()) {
            seoCheck.addProblemsToList(pageReport, problems);
        }
        render();
    }

    public PSSeoPageReport getPageReport() {
        return pageReport;
    }

    public void render() {
        StringBuffer text = new StringBuffer();
        markedAsOptimizedAtRender = SeoOptMarkManager.getInstance().isPageMarkedAsOptimizedForKeyword(pageReport.getPageURL(), keywordLowerCase);
        // The optimized icon is drawn both for reports that are fully optimized and for pages the
        // user marked by hand.
        boolean showOptimized = pageReport.isFullyOptimized() || markedAsOptimizedAtRender;
        text.append("<html>");
        if (showOptimized) {
            text.append("<table cellspacing=\"0\" cellpadding=\"0\"><tr><td valign=\"middle\">");
            String iconURL = ChecksView.getImageURLForCheckHash(SeoEngine.getInstance().getSeoCheckOptimizedHashCode(), false);
            String iconImageHTML = "<img src=\"" + iconURL + "\">";
            text.append(iconImageHTML);
            text.append("</td><td valign=\"middle\">&nbsp;");
        }
        text.append("<FONT size=\"4\" face=\"arial\"><A HREF=\"");
        text.append("http://SHOW_PAGE_IN_BROWSER");
        text.append("\">");
        // The page title and URL come from the crawled page, so they are escaped before being
        // placed into the HTML.
        text.append(escapeHtml(pageReport.getPageTitle()));
        text.append("</A></FONT><BR>");
        if (showOptimized) {
            text.append("</td></tr></table>");
        }
        text.append("<FONT size=\"3\" face=\"arial\" color=\"#93574f\"><b>");
        text.append(SeoViewUtils.getPageResultScoreText(pageReport, markedAsOptimizedAtRender));
        text.append("</b></FONT>");
        text.append("<FONT size=\"3\" face=\"arial\" color=\"#008000\">");
        text.append(" :: ");
        text.append(escapeHtml(pageReport.getPageURL()));
        text.append("</FONT><BR>");
        renderErrors(text);
        int otherErrorCount = pageReport.getErrorsTabErrorCount();
        // The other-errors notice needs three things: the other errors are not shown yet, the
        // count is not zero, and the page has a row in the errors tab (result number not -1).
        if (!showOtherErrors && otherErrorCount != 0 && pageReport.getErrorsTabResultNo() != -1) {
            text.append("<table cellspacing=\"0\" cellpadding=\"0\"><tr><td valign=\"middle\">");
            text.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<FONT size=\"3\" face=\"arial\" color=\"#5F68AD\"><B>The page has " + otherErrorCount + " error" + (otherErrorCount == 1 ? "" : "s") + " from other checks.</B></FONT>");
            text.append("&nbsp;&nbsp;" + Main.programLinkFont + "<A HREF=\"http://SHOWOTHERERRORS\">Show " + (otherErrorCount == 1 ? "this" : "these") + "</A></FONT>");
            text.append("</td></tr></table>");
        }
        // Counts the extra rows drawn by ErrorResultView; together with the SEO problems it sets
        // the panel height below.
        int otherErrorsRenderCount = 0; // For pixelwise height of box
        if (showOtherErrors) {
            IgnoreResultChecker ignoreResultChecker = new IgnoreResultChecker(AfterTrawlIgnoreLists.getInstance().getIgnorePageList(), AfterTrawlIgnoreLists.getInstance().getIgnoreProblemList());
            List<Integer> ignoreProblems = ignoreResultChecker.getIgnoreProblems(otherErrorsPW);
            // Ignore rules from the page and problem ignore lists are applied to the other errors.
            // problems.size() is passed so their link numbers can follow on from the SEO problem
            // indices.
            otherErrorsRenderCount = ErrorResultView.renderErrors(otherErrorsPW, this, text, false, ignoreProblems, problems.size());
        }
        text.append(Main.programLinkFont + "<A HREF=\"http://VIEWHTML\">View in Editor</A>");
        text.append("&nbsp;&nbsp;&nbsp;&nbsp;<A HREF=\"http://COPYURL\">Copy URL</A>");
        text.append("&nbsp;&nbsp;&nbsp;&nbsp;<A HREF=\"http://MARKOPTIMIZED\">" + (markedAsOptimizedAtRender ? "Unm" : "M") + "ark as optimized</A>");
        text.append("</FONT></HTML>");
        bodyPane.setText(text.toString());
        int totalErrorsCount = problems.size() + otherErrorsRenderCount;
        int height;
        if (!Utils.isMac()) {
            // The height is fixed at 75 pixels plus one row per error, 19 pixels each or 16 on
            // Mac. For example, 3 SEO problems on Windows give 75 + 57 = 132.
            height = 75 + (19 * totalErrorsCount);
        } else {
            height = 75 + (16 * totalErrorsCount);
        }
        // This uses the same condition as the notice row, so the row's height (19, or 15 on Mac)
        // is added only when the notice is drawn. With the example above the height becomes 151.
        if (otherErrorCount != 0 && !showOtherErrors && pageReport.getErrorsTabResultNo() != -1) height += Utils.isMac() ? 15 : 19;
        // Setting the maximum, preferred and minimum sizes to the same value pins the panel to the
        // computed box. The stored width includes 30 pixels of padding beyond the pane's preferred
        // width.
        if (oldWidth == -1 || oldHeight == -1 || bodyPane.getPreferredSize().getWidth() != oldWidth || height != oldHeight) {
            oldWidth = (int) bodyPane.getPreferredSize().getWidth() + 30;
            setMaximumSize(new Dimension(oldWidth, height));
            setPreferredSize(new Dimension(oldWidth, height));
            setMinimumSize(new Dimension(oldWidth, height));
            oldHeight = height;
            invalidate();
            validate();
        }
    }

    /**
     * Null becomes the empty string, and the five HTML-special characters become entities. For
     * example, A & "B" turns into A &amp; &quot;B&quot;.
     */
    private static String escapeHtml(String s) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder(s.length());
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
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
     * The loop index becomes the problem number in the PROBLEM_INFO_ and VIEW_PROBLEM_IN_HTML_
     * links. The icon and text colour are chosen from the problem's searcher hash code.
     */
    private void renderErrors(StringBuffer text) {        
        int i = 0;
        for (Problem problem: problems) {
            text.append("<table cellspacing=\"0\" cellpadding=\"0\"><tr><td valign=\"middle\">");
            text.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td><td valign=\"middle\">");
            String iconURL = ChecksView.getImageURLForCheckHash(problem.getSearcherHashCode(), false);
            String iconImageHTML = "<img src=\"" + iconURL + "\">";
            text.append(iconImageHTML);
            text.append("</td><td valign=\"middle\">");
            text.append("<FONT size=\"3\" face=\"arial\" color=\"" + HTMLUtils.getColorForProblemHash(problem.getSearcherHashCode()) + "\"><B>");
            text.append("&nbsp;&nbsp;" + problem.getResultsListName() + "</B></FONT>");
            text.append(Main.programLinkFont);
            // The editor link is offered only when the problem records start positions.
            if (problem.getStartPositions().size() != 0) text.append("&nbsp;&nbsp;&nbsp;&nbsp;<A HREF=\"http://VIEW_PROBLEM_IN_HTML_" + i + "\">View in Editor</A>");
            text.append("&nbsp;&nbsp;&nbsp;&nbsp;<A HREF=\"http://PROBLEM_INFO_" + i + "\">Info</A>");
            text.append("</FONT>");
            text.append("</td></tr></table>");
            i++;
        }
    }

    private PageWrapper getAllPagesPW() {
        // Result numbers are 1-based, and the paged handler is 0-based, hence the subtraction.
        return DtChromeTabs.getInstance().getAllPagesView().getPagedResultHandler().getPageWrapper(pageReport.getAllPagesTabResultNo() - 1);
    }

    private PageWrapper getErrorsPW() {
        int errorsTabResultNo = pageReport.getErrorsTabResultNo();
        // -1 means the page has no row in the errors tab; callers then get null.
        if (errorsTabResultNo == -1) return null;
        return DtChromeTabs.getInstance().getDefaultErrorsView().getPagedResultHandler().getPageWrapper(errorsTabResultNo - 1);
    }

    public PageWrapper getPageWrapperWithMergedErrrors() {
        // The SEO problems come first and the errors-tab problems are appended, so problem indices
        // from renderErrors stay valid in the merged list.
        List<Problem> mergedProblemsList = new ArrayList<>(problems);
        PageWrapper errorsPW = getErrorsPW();
        PageWrapper pw = null;
        if (errorsPW != null) {
            mergedProblemsList.addAll(errorsPW.getProblems());
            // The clone comes from the errors-tab wrapper when there is one. Otherwise it comes
            // from the all-pages wrapper, flagged so later code knows the SEO data came from the
            // all-pages tab.
            pw = errorsPW.getContentFreeClone();
        } else {
            pw = getAllPagesPW().getContentFreeClone();
            pw.setSeoObtainedFromAllPages(true);
        }
        // The clone's problems are replaced with the merged copy, so the stored wrappers' problem
        // lists are not changed.
        pw.setProblems(mergedProblemsList);
        return pw;
    }

    public void putInView() {
        // Moves the caret to the start of the generated HTML.
        bodyPane.setCaretPosition(0);
    }

    public String getBodyPaneText() {
        return bodyPane.getText();
    }

    /**
     * Keys are "pageNo_problemHash" strings, added by SHOW_RESULTS clicks and read by the error
     * renderer.
     */
    private Set<String> userShownHiddenProblems = new HashSet<>();

    @Override
    public void setUserSelectedToShow(int pageNo, long problemHash) {
        userShownHiddenProblems.add(pageNo + "_" + problemHash);
    }

    @Override
    public boolean didUserSelectToShow(int pageNo, long problemHash) {
        return userShownHiddenProblems.contains(pageNo + "_" + problemHash);
    }

    /**
     * The live set is handed to callers, and the show and hide option links change it directly.
     */
    private Set<String> shownOptions = new HashSet<>();

    @Override
    public Set<String> getProblemOptionsShownHash() {
        return shownOptions;
    }

    @Override
    public PSFilter getPSFilter() {
        return null;
    }

}
