/*
 * A SAX error handler that turns each parser warning, error or fatal error into a Problem on the
 * owning XValidate's problems list. The Problem highlights the whole reported line of the page
 * text after newlines are normalised. Its message is rewritten by XValidateMessageTransform for
 * display and flattened to one line for the plain-text name. Entity redefinition notices are
 * dropped.
 */
package com.lanmeren.searchers;

import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.Problem;
import com.lanmeren.main.TextUtils;

import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class XErrorChecker extends DefaultHandler {

    private XValidate xValidate;
    private String dtdName;
    private String originalPage;
    private XValidateMessageTransform messageTransformer;
    private PageWrapper pw;

    public XErrorChecker(XValidate _xValidate, String _dtdName, String _originalPage, PageWrapper pw) {
        messageTransformer = new XValidateMessageTransform(_dtdName);
        xValidate = _xValidate;
        dtdName = _dtdName;
        // The page is normalised to Unix newlines so that a CR LF pair counts as one line break
        // when the parser's line number is mapped to offsets.
        originalPage = new TextUtils().convertToUnixNewlines(_originalPage);
        this.pw = pw;
    }

    /**
     * All three severities are handled alike, and unlike DefaultHandler's fatalError none of them
     * rethrows; each one is only recorded.
     */
    public void error(SAXParseException e) {
        processError(e);
    }

    public void warning(SAXParseException e) {
        processError(e);
    }

    public void fatalError(SAXParseException e) {
        processError(e);
    }

    private void processError(SAXParseException e) {
        String message = e.getMessage();
        if (ignoreMessage(message))
            return;
        // This line number might be slightly off.
        // The parser might have skipped spaces to find out that it's not an
        // error.
        int[] startEnd = TextUtils.getHighlightLineIndexes(originalPage, e.getLineNumber());
        // startEnd holds the start and end offsets of the reported line. The raw parser message is
        // kept as the Problem's last argument alongside the transformed one.
        Problem p = new Problem(startEnd[0], startEnd[1], Problem.getLineNoForStartPos(startEnd[0],pw),
                "Validation failure (" + dtdName + "): " + messageTransformer.transform(message),
                messageTransformer.getInfoText(), xValidate.hashCode(), message);
        String plainTextName = message;
        TextUtils tu = new TextUtils();
        // Line breaks and commas become spaces, so "a,\nb" turns into "a  b".
        plainTextName = tu.replaceAll(plainTextName, "\n", ' ');
        plainTextName = tu.replaceAll(plainTextName, "\r", ' ');
        plainTextName = tu.replaceAll(plainTextName, ",", ' ');
        p.setPlainTextName(plainTextName);
        xValidate.problems.add(p);
    }

    private boolean ignoreMessage(String message) {
        // Entity redefinition notices are not reported.
        if (message.indexOf("Using original entity definition for") != -1)
            return true;
        return false;
    }
}
