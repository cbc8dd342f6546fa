/*
 * Finds form elements in a page and, on request, rewrites their action URLs to point at a
 * localhost port. The constructor records, through ParserPrep, the position of each "<form" and of
 * the "</form>" after it, skipping forms whose action starts with "file:/". The public methods
 * then only read those positions. replaceFormActions queues each form's action value position and
 * length, or the end of the start tag when there is no action, and rewrites them in order. Each
 * rewritten URL gets a uid, which getFormUIDMap maps to the URL's protocol, host and port prefix.
 */
package com.lanmeren.main;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormParser {
	private PageWrapper pw;
	private ParserPrep parserPrep;
	private List<Integer> formStartPositions=new ArrayList<Integer>();
	private List<Integer> formEndPositions=new ArrayList<Integer>();
	/**
	 * Stays -1 until pageContainsProbableLoginForm finds a match; that call sets it to the
	 * matching form's index.
	 */
	private int probableLoginFormNo=-1;
	/**
	 * A form counts as a probable login form when any of these strings occurs between its start
	 * and end positions.
	 */
	private String[] probableLoginIndicators={"login","username","password","log-in"};
	private Map<Long,String> formUIDs=new HashMap<Long,String>();//Mapping uid to action URL start (protocol, host and port)
	private boolean scriptDetected=false;
	/**
	 * Seeded from the clock and shared by all parsers, so uids keep rising across instances within
	 * one run.
	 */
	private static long nextActionUID=System.currentTimeMillis();

	public FormParser(PageWrapper _pw){
		pw=_pw;
		parserPrep=pw.getParserPrep();
		preProcess();
	}
	public boolean pageContainsProbableLoginForm() {
		for (int formNo=0;formNo<formStartPositions.size();formNo++){
			int formStartPos=formStartPositions.get(formNo);
			int formEndPos=formEndPositions.get(formNo);
			for (int indicatorNo=0;indicatorNo<probableLoginIndicators.length;indicatorNo++){
				// The search runs from the form start, so a hit past the form end lies outside
				// this form and is rejected. The first matching form wins.
				int indicatorPos=parserPrep.findNextString(formStartPos,probableLoginIndicators[indicatorNo]);
				if (indicatorPos!=-1 && indicatorPos<formEndPos){
					probableLoginFormNo=formNo;
					return true;
				}
			}
		}
		return false;
	}
	public int getProbableLoginFormNo() {
		return probableLoginFormNo;
	}
	public List<String> getFormIds() {
		List<String> formNames=new ArrayList<String>();
		for (int formNo=0;formNo<formStartPositions.size();formNo++){
			int formStartPos=formStartPositions.get(formNo);
			int formEndPos=formEndPositions.get(formNo);
			// The id attribute must lie inside the start tag, that is, before the first '>' after
			// "<form".
			int endOfStartTagPos=parserPrep.findNextString(formStartPos,">");
			if (endOfStartTagPos==-1 || endOfStartTagPos>=formEndPos) {
				addNoIdFormName(formNames,formNo);
				continue;
			}
			int idPos=parserPrep.findNextString(formStartPos, " id");
			if (idPos==-1 || idPos>=endOfStartTagPos){
				addNoIdFormName(formNames,formNo);
				continue;
			}
			// A null result means no id value could be parsed, and the form falls back to a
			// positional label.
			String formId=parserPrep.getAttrib(parserPrep.getPage(),idPos,endOfStartTagPos);
			if (formId!=null) {
				formNames.add(formId);
			}else {
				addNoIdFormName(formNames,formNo);
			}
			
		}
		return formNames;
	}
	public String replaceFormActions(int port) {
		// Resetting here means getFormUIDMap and replaceFormActionsDetectedScript describe only
		// the most recent call.
		scriptDetected=false;
		formUIDs=new HashMap<Long,String>();
		ParserPrep parserPrep=this.parserPrep;
		// The positions come from parserPrep, so they assume pw.getContent() holds the same text
		// that ParserPrep was built from.
		String html=pw.getContent();
		List<Integer> urlStartLocations=new ArrayList<Integer>();
		List<Integer> urlLengths=new ArrayList<Integer>();
		for (int formNo=0;formNo<formStartPositions.size();formNo++){
			int formStartPos=formStartPositions.get(formNo);
			int formEndPos=formEndPositions.get(formNo);
			int endOfStartTagPos=parserPrep.findNextString(formStartPos,">");
			if (endOfStartTagPos==-1 || endOfStartTagPos>=formEndPos) {
				continue;
			}
			int actionPos=parserPrep.findNextString(formStartPos, " action");
			if (actionPos!=-1 && actionPos<endOfStartTagPos){
				String actionURL=parserPrep.getAttribWithReturns(parserPrep.getPage(),actionPos,endOfStartTagPos);
				if (actionURL!=null) {
					// The value start comes from ParserPrep's last parse, so it must be read
					// straight after getAttribWithReturns.
					urlStartLocations.add(parserPrep.getLastParsedAttibValueStartPos());
					urlLengths.add(actionURL.length());
				}
			}else {
				//Add the dummy end of start tag, and length as a sign that this will be handled differently
				urlStartLocations.add(endOfStartTagPos);
				// A length of -1 tells replaceActionURL to insert a whole action attribute at this
				// position instead of replacing text.
				urlLengths.add(-1);
			}
			//Check for onSubmit javascript
			int onSubmitPos=parserPrep.findNextString(formStartPos,"onSubmit");
			// Detection only sets the flag. The form's URL was already queued above, so a scripted
			// form is still rewritten.
			if (onSubmitPos!=-1 && onSubmitPos<endOfStartTagPos){
				scriptDetected=true;
				continue;
			}
	    	//Check for any onKeyPress javascript
			int onKeyPressPos=parserPrep.findNextString(formStartPos,"onKeyPress");
			// onKeyPress is looked for anywhere up to the form end, not only in the start tag.
			if (onKeyPressPos!=-1 && onKeyPressPos<formEndPos){
				scriptDetected=true;
				continue;
			}

		}
		// Positions were measured on the original page, and offset adds how much earlier
		// replacements lengthened or shortened it. Example: turning a 10-character URL into 60
		// characters makes offset 50, shifting the next start position by 50. This works because
		// forms were recorded in page order.
		int offset=0;
		for (int urlToChange=0;urlToChange<urlStartLocations.size();urlToChange++){
			int urlStartPos=urlStartLocations.get(urlToChange);
			int urllength=urlLengths.get(urlToChange);
			String newHTML=replaceActionURL(urlStartPos+offset,urllength,port,html);
			offset+=newHTML.length()-html.length();
			html=newHTML;
		}
		return html;
		
	}
	public boolean replaceFormActionsDetectedScript(){
		return scriptDetected;
	}

	private String replaceActionURL(int originalURLStartPos,int originalURLLength,int port,String _page) {
		String page=new String(_page);
		StringBuffer sb=new StringBuffer(page);
		String urlString=null;
		if (originalURLLength==-1){
			//An action attribute is not present. Default URL to form page URL.
			urlString=pw.getURL();
		}else {
			urlString=page.substring(originalURLStartPos,originalURLStartPos+originalURLLength);
		}			
		URL fqURL=null;
		try {
			// Resolves a relative action against the page URL. If either URL is malformed, the
			// page is returned unchanged.
			fqURL=new URL(new URL(pw.getURL()),urlString);
		} catch (MalformedURLException e) {
			return sb.toString();//Make no modifications that we're not sure of!!!!
		}
		int startSectionLength=0;
		String protocol=fqURL.getProtocol();
		if (protocol!=null){
			startSectionLength+=protocol.length()+3;
		}
		String host=fqURL.getHost();
		if (host!=null){
			startSectionLength+=host.length();
		}
		int portInURL=fqURL.getPort();
		if (portInURL!=-1){
			String portString=(new Integer(portInURL)).toString();
			startSectionLength+=portString.length()+1;
		}
		if (fqURL.toString().length()-startSectionLength<0){
			return sb.toString();//Make no modifications that we're not sure of!!!
		}
		long uid=getNextActionUID();
		// The prefix is stored under the uid, while the new URL keeps only the ending, wrapped
		// between BeginDTUID<uid> and EndDTUID on localhost at the given port.
		formUIDs.put(uid,fqURL.toString().substring(0, startSectionLength));
		String fullyQualifiedOriginalURLEnding=fqURL.toString().substring(startSectionLength, fqURL.toString().length());
		if (originalURLLength==-1){
			// With no original action, the attribute is inserted at the recorded end-of-start-tag
			// position, with its value in single quotes.
			sb.insert(originalURLStartPos," action='http://localhost:"+port+"/BeginDTUID"+uid+"EndDTUID"+fullyQualifiedOriginalURLEnding+"'");
		}else {
			sb.replace(originalURLStartPos,originalURLStartPos+originalURLLength,"http://localhost:"+port+"/BeginDTUID"+uid+"EndDTUID"+fullyQualifiedOriginalURLEnding);
		}
		return sb.toString();
	}
	public Map<Long,String> getFormUIDMap() {
		return formUIDs;
	}
	
	/*
	 * Gets the next action UID. These are used to tag the beginning of the
	 * localhost URLs that replace form actions.
	 */
	private static synchronized long getNextActionUID(){
		// Incremented under the class lock, so two parsers never receive the same uid.
		nextActionUID++;
		return nextActionUID;
	}
	private void addNoIdFormName(List<String> formNames,int formNo) {
		// Labels for forms without a usable id are 1-based: index 2 of five forms gives "Form no.
		// 3". With a single form, the "First form in html" branch is taken.
		if (formNo==0){
			formNames.add("First form in html");
		}else if (formNo==formStartPositions.size()-1) {
			formNames.add("Last form in html");
		}else {
			formNames.add("Form no. "+(formNo+1));
		}
	}
	private void preProcess() {
		int pos=0;
		boolean formFound=true;
		// Each pass pairs a "<form" with the next "</form>" and resumes from that close tag, so a
		// nested form pairs with the first close tag. A "<form" with no later close tag ends the
		// scan.
		while (formFound && pos<parserPrep.getPageLength()-1){
			int openPos=parserPrep.findNextString(pos,"<form");
			if (openPos!=-1){
				int closePos=parserPrep.findNextString(openPos,"</form>");
				if (closePos!=-1){
					int actionPos=parserPrep.findNextString(openPos, " action");
					String actionURL=null;
					if (actionPos!=-1 && actionPos<closePos){
						actionURL=parserPrep.getAttrib(parserPrep.getPage(),actionPos,closePos);
					}
					// Forms with a "file:/" action are left out of both position lists, so every
					// other method ignores them and they do not count in form numbering.
					if (actionURL==null || !actionURL.startsWith("file:/")){
						formStartPositions.add(new Integer(openPos));
						formEndPositions.add(new Integer(closePos));
					}
					pos=closePos;
				}else {
					formFound=false;
				}
			}else {
				formFound=false;
			}
		}	
	}
/*Test*/
	public static void main (String[] arg){
		// Test entry: loads the file named by the first argument and prints the login-form check
		// and the form ids.
		String file=EncodingAwareLocalDocumentFileHandler.loadWithErrorHandling(new File(arg[0]));
		PageWrapper pw=new PageWrapper();
		pw.setContent(file);
		pw.setParserPrep(new ParserPrep(file));
		FormParser fp=new FormParser(pw);
		System.out.println("Page contains form? "+fp.pageContainsProbableLoginForm());
		if (fp.pageContainsProbableLoginForm()) {
			System.out.println("Probable login form index: "+fp.getProbableLoginFormNo());	
		}
		System.out.println("Form ids...");
		List<String> formIds=fp.getFormIds();
		for (int i=0;i<formIds.size();i++){
			System.out.println(formIds.get(i));
		}
	}

}
