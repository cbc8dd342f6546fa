/*
 * Validates one page at a time against an XHTML 1.0 DTD and records what fails as problems on the
 * page. checkHTMLDocument first calls correctDTD, which picks Strict, Transitional or Frameset
 * from the page's DOCTYPE or the configured default, swaps in a DOCTYPE pointing at the local DTD
 * copies, and sets the instance fields that the rest of the check reads. The rewritten text is
 * then parsed by a validating DOM parser whose errors go to XErrorChecker, and checkXMLNS adds a
 * check of the html tag's xmlns attribute. Problems gather in the problems list before being
 * copied onto the PageWrapper, and a static tally counts the pages with problems across all
 * instances.
 */
package com.lanmeren.searchers;

import com.lanmeren.dialogues.SystemErrorDialogue;
import com.lanmeren.dialogues.XValidateSettingsDialogue;
import com.lanmeren.main.IO;
import com.lanmeren.main.Main;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.ParserPrep;
import com.lanmeren.main.Problem;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledCheckBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class XValidate extends Searcher implements DeprecatedCheck
{
	/**
	 * Its selected state mirrors the persisted XValidate on flag in both directions.
	 */
	public StyledCheckBox button;
	
	/**
	 * Holds the problems found before they are copied onto the page; checkXMLNS, XErrorChecker
	 * (which receives this instance) and the doctype-defaulting warning add to it.
	 */
	public List<Problem> problems = new ArrayList<Problem>();
	/**
	 * Both are written by correctDTD on every call and read afterwards by checkHTMLDocument, so
	 * they only hold meaning after correctDTD has run for the current page.
	 */
	private boolean dtdWasFoundInXML, noContentInPage;
	/**
	 * Stays null until correctDTD picks a DTD, so messages built when the default is 0 must not
	 * use it.
	 */
	private String usedDTDName = null;
	
	/**
	 * Static, so the count is shared by every instance made through cloneMe; it counts pages with
	 * problems, not the number of problems.
	 */
	private static int tally;
	/**
	 * Static so the system error dialogue opens at most once per run, however many pages fail the
	 * same way.
	 */
	private static boolean failWarningShown = false;
	
	public XValidate()
	{
		super();
		
		//insert checkbox
		button = new StyledCheckBox();
		// The checkbox writes straight through to the persisted setting. The line after this
		// listener reads the same setting to set its starting state.
		button.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				PSM.getIns().getPRoot().getCheckTypeXValidate().setOn(button.isSelected());
			}
		});
		button.setSelected(PSM.getIns().getPRoot().getCheckTypeXValidate().isOn());

		//set other text
		setOptionsListName("Validate to XHTML standard");
		setShortDescription("Maximum strength validation; checks mark-up against the XHTML 1.0 specification.");
		setLongDescription("");
		setResultsListName("Validation failure");
	}

	@Override
	public String getHelpURL()
	{
		return null;
	}
	
	@Override
	public void resetTally()
	{
		tally = 0;
	}
	
	/**
	 * Synchronized on the class because all instances share the static counter.
	 */
	protected synchronized static void incrementTally()
	{
		tally++;
	}
	
	@Override
	public int getTally()
	{
		return tally;
	}
	
	public StyledCheckBox getButton()
	{
		return button;
	}
	
	/**
	 * Every instance returns the same value, and it is passed to each Problem as its source, so
	 * problems from any clone carry one identifier.
	 */
	@Override
	public int hashCode()
	{
		return "XValidate.java".hashCode();
	}
	
	public boolean isOn()
	{
		return PSM.getIns().getPRoot().getCheckTypeXValidate().isOn();
	}
	
	@Override
	public boolean hasSettings()
	{
		return true;
	}
	
	@Override
	public void showSettings()
	{
		new XValidateSettingsDialogue();
	}
	
	@Override
	public PageWrapper checkHTMLDocument(PageWrapper pw)
	{		
		// Must run first: it sets dtdWasFoundInXML, noContentInPage and usedDTDName, which
		// everything below depends on. A null result means no DTD was chosen.
		String page = correctDTD(pw, pw.getParserPrep());
		
		if(!dtdWasFoundInXML)
		{
			// A nonzero default means the page will still be validated, so the warning goes into
			// problems and is copied to the page later along with the validation errors.
			if(PSM.getIns().getPRoot().getCheckTypeXValidate().getDefaultDTDConstrained()!=0 && PSM.getIns().getPRoot().getCheckTypeXValidate().isWarnDoctype()) 
			{
				StringBuffer desc = new StringBuffer();
				desc.append("No recognized DOCTYPE tag was found in this page. This tag identifies what XHTML standard this page should validated against, either <i>Strict</i>, <i>Transitional</i> or <i>Frameset</i>.<BR><BR>");
				desc.append("LanmeRen has defaulted to validating the page as "+usedDTDName+". This may produce inaccurate errors.<BR><BR>");
				desc.append("In order to prevent this happening in the future, you should insert one of the following tags at the start of this page:<BR><BR>");
				desc.append("<i>&#60;!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\"&#62;</i><BR><BR>");  
				desc.append("<i>&#60;!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"&#62;</i><BR><BR>");
				desc.append("<i>&#60;!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Frameset//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-frameset.dtd\"&#62;</i><BR><BR>");	
				
				Problem p = new Problem(-1,-1,-1,
						"No recognized DOCTYPE tag found, defaulting to "+usedDTDName+" validation",
						desc.toString(),hashCode(),"No doctype - defaulting");					
				p.setPlainTextName("No recognized DOCTYPE tag found... defaulting to "+usedDTDName+" validation");
				problems.add(p);		
			}
			else if(PSM.getIns().getPRoot().getCheckTypeXValidate().isWarnDoctype())
			{
				StringBuffer desc = new StringBuffer();
				desc.append("No recognized DOCTYPE tag was found in this page. This tag identifies what XHTML standard this page should validated against, either <i>Strict</i>, <i>Transitional</i> or <i>Frameset</i>.<BR><BR>");
				desc.append("LanmeRen will not validate this page. ");
				desc.append("To prevent this happening in the future, you should insert one of the following tags at the start of this page:<BR><BR>");
				desc.append("<i>&#60;!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\"&#62;</i><BR><BR>");  
				desc.append("<i>&#60;!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"&#62;</i><BR><BR>");
				desc.append("<i>&#60;!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Frameset//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-frameset.dtd\"&#62;</i><BR><BR>");	
				
				Problem p = new Problem(-1,-1,-1,
						"No recognized DOCTYPE tag found, NOT validating",
						desc.toString(),hashCode(),"No doctype - not validating");					
				p.setPlainTextName("No recognized DOCTYPE tag found... NOT validating");
				pw.addProblem(p);	
				XValidate.incrementTally();
			}
		}		
		
		if(page==null)
			return pw;
		
		// Checked before parsing because removing the DOCTYPE left only whitespace, and parsing
		// that would give no useful errors.
		if(noContentInPage)
		{
			StringBuffer desc = new StringBuffer();
			desc.append("There was no markup or content in the page.");
			Problem p = new Problem(-1,-1,-1,"Validation failure ("+usedDTDName+"): No useful content",desc.toString(),hashCode(),"No Content");
			
			for(int i=0;i<problems.size();i++)
				pw.addProblem(problems.get(i));
			
			pw.addProblem(p);
			XValidate.incrementTally();
			return pw;
		}
		
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Turns on DTD validation, so grammar errors reach the error handler as well as
			// well-formedness errors.
			dbf.setValidating(true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			XErrorChecker xErrorChecker = new XErrorChecker(this, usedDTDName, pw.getContent(), pw);
			db.setErrorHandler(xErrorChecker);
			// The rewritten DOCTYPE points under this same app/DTD/ base, so the DTD and its
			// entity files load from disk while other external references resolve to nothing.
			db.setEntityResolver(createDTDResolver(IO.getAbsPathAsURI()+"app/DTD/"));
			Main.println("------------------------- VALIDATING ----------------------------");
			Main.println(page);
			Main.println("-----------------------------------------------------------------");
			// Encodes the rewritten text with the page's own encoding; an unknown encoding name
			// throws and ends in the generic catch below.
			db.parse(new ByteArrayInputStream(page.getBytes(pw.getEncoding())));
		}
		catch(FileNotFoundException e)
		{
			Main.println("Exception while validating: "+e);
			e.printStackTrace();
		
			if(!failWarningShown)
			{
				failWarningShown = true;				
				new SystemErrorDialogue(e,"An unexpected error occurred while trying to validate a page as XHTML.","A description of the error is shown in the area below.","Please fix this error then restart LanmeRen to continue validating.");
			}
			return pw;
		}
		catch (SAXParseException e) 
		{
			//already caught in the xErrorChecker
		}
		catch(Exception e)
		{
			Main.println("Unexpected SAX error: "+e);
			e.printStackTrace();
			
			StringBuffer desc = new StringBuffer();
			desc.append("LanmeRen ran into an unexpected error while trying to validate this page and couldn't continue. ");
			desc.append("It is likely that this page is not valid XHTML but the exact cause of the error is unknown. <BR><BR>");
			desc.append("To try and diagnose this error we recommend you use the LanmeRen XHTML Tidy function and then try to validate the page again. ");
			desc.append("The Tidy function can be used by selecting \"Tidy to XHTML standard \" button in the \"Edit\" menu of the LanmeRen editor.");
			
			Problem p = new Problem(-1,-1,-1,"Validation failure ("+usedDTDName+"): Page didn't validate successfully for an unknown reason",desc.toString(),hashCode(),"Unknown validation failure");
			for(int i=0;i<problems.size();i++)
				pw.addProblem(problems.get(i));
			
			pw.addProblem(p);
			XValidate.incrementTally();
			return pw;
		}
		
		// Uses positions from the ParserPrep, which refer to the original page content, not to the
		// rewritten text that was parsed.
		checkXMLNS(pw.getParserPrep(), pw);
		
		//transfer new problems from internal problem list to page wrapper
		for(int i=0;i<problems.size();i++)
			pw.addProblem(problems.get(i));
		
		// Adds one to the tally per page however many problems it has.
		if(problems.size()>0)
			XValidate.incrementTally();
		
		return pw;
	}	
	
	private static EntityResolver createDTDResolver(final String dtdBase)
	{
		return new EntityResolver()
		{
			// The bundled DTD is accepted only when its system ID starts with the base and holds
			// no "..", so a path cannot climb out of the DTD folder. Returning null lets the
			// parser load it normally, and anything else gets an empty source instead of a fetch.
			public InputSource resolveEntity(String publicId, String systemId)
			{
				//only the bundled XHTML DTDs and their entity files are loaded
				if(systemId!=null && systemId.startsWith(dtdBase) && systemId.indexOf("..")==-1)
					return null;
				return new InputSource(new StringReader(""));
			}
		};
	}
	
	/**
	 * Adds a problem only when an opening "<html" and a later ">" both exist and no "xmlns"
	 * appears between them. With no html tag or no closing bracket nothing is reported.
	 */
	private void checkXMLNS(ParserPrep pp, PageWrapper pw)
	{
		int htmlPos = pp.findNextString(0, "<html");
		int htmlClosePos = -1;
		
		if(htmlPos!=-1)
		{
			htmlClosePos = pp.findNextString(htmlPos, ">");
			if(htmlClosePos!=-1)
			{
				// Searches from the tag start with no end limit, so an xmlns found further on in
				// the page is rejected by the comparison with htmlClosePos.
				int attribPos = pp.findNextString(htmlPos,"xmlns");
				
				if(attribPos!=-1 && attribPos<htmlClosePos)
					return;			
			}
			else
				return;
		}
		else
			return;

		StringBuffer desc = new StringBuffer();
		desc.append("The &lt;html&gt; tag should have a xmlns attribute with a value of \"http://www.w3.org/1999/xhtml\" e.g.<BR><BR>");
		desc.append("&lt;html xmlns=\"http://www.w3.org/1999/xhtml\"&gt; is correct but...<BR><BR>");
		desc.append("&lt;html&gt; is incorrect.<BR><BR>");
		
		// The range runs from the "<" of the tag to one past its ">", covering the whole opening
		// tag.
		Problem p = new Problem(htmlPos,htmlClosePos+1,Problem.getLineNoForStartPos(htmlPos, pw),
				"XHTML Validation failure: &lt;html&gt; tag requires xmlns attribute", 
				desc.toString(), 
				hashCode(),"No xmlns");
		
		p.setPlainTextName("XHTML Validation failure: <html> tag requires xmlns attribute");
		
		problems.add(p);
	}
	
	/**
	 * Returns the page text with its DOCTYPE replaced by one pointing at the local DTD, or null
	 * when no XHTML DOCTYPE is found and the default setting is 0.
	 */
	private String correctDTD(PageWrapper pw, ParserPrep pp)
	{
		int oldDocTypeStart = pp.findNextString(0,"<!DOCTYPE");
		int oldDocTypeEnd = -1;		
		
		//if no DOCTYPE tag will stay at -1
		
		if(oldDocTypeStart!=-1)
			oldDocTypeEnd = pp.findNextString( oldDocTypeStart, ">");		

		boolean isXHTMLStrict = false;
		boolean isXHTMLTransitional = false;
		boolean isXHTMLFrameset = false;
		
		if(oldDocTypeStart!=-1 && oldDocTypeEnd!=-1)
		{
			// Only the first DOCTYPE counts, and each keyword must begin before its closing ">".
			// If more than one appears, Strict wins over Transitional and Transitional over
			// Frameset.
			int xhtmlPos = pp.findNextString( oldDocTypeStart, "xhtml", true);
			
			int strictXPos = pp.findNextString( oldDocTypeStart, "strict", true);
			int transXPos = pp.findNextString( oldDocTypeStart, "transitional", true);
			int frameXPos = pp.findNextString( oldDocTypeStart, "frameset", true);
			
			if(xhtmlPos!=-1 && xhtmlPos<=oldDocTypeEnd)
			{
				if(strictXPos!=-1 && strictXPos<oldDocTypeEnd)
					isXHTMLStrict = true;
				else if(transXPos!=-1 && transXPos<oldDocTypeEnd)
					isXHTMLTransitional = true;			
				else if(frameXPos!=-1 && frameXPos<oldDocTypeEnd)
					isXHTMLFrameset = true;	
			}
		}

		if(!isXHTMLStrict && !isXHTMLTransitional && !isXHTMLFrameset)
		{
			//if no XHTML DOCTYPE fall back to the configured default (0 means don't validate)
			
			dtdWasFoundInXML = false;
			
			// Setting 1 means Strict, 2 Transitional, 3 Frameset. Any other nonzero value sets no
			// flag, so no DOCTYPE is inserted and usedDTDName keeps its previous value.
			if(PSM.getIns().getPRoot().getCheckTypeXValidate().getDefaultDTDConstrained()==0)
				return null;
			else if(PSM.getIns().getPRoot().getCheckTypeXValidate().getDefaultDTDConstrained()==1)
				isXHTMLStrict = true;
			else if(PSM.getIns().getPRoot().getCheckTypeXValidate().getDefaultDTDConstrained()==2)
				isXHTMLTransitional = true;
			else if(PSM.getIns().getPRoot().getCheckTypeXValidate().getDefaultDTDConstrained()==3)
				isXHTMLFrameset = true;				
		}
		else
			dtdWasFoundInXML = true;
		
		String page = pw.getContent();
		
		StringBuffer returnCarraiges = null;

		//record return carriages
		
		if(oldDocTypeStart!=-1 && oldDocTypeEnd!=-1)
		{
			returnCarraiges = new StringBuffer();
			for(int i=oldDocTypeStart;i<oldDocTypeEnd;i++)
			{
				if(page.charAt(i)=='\n' || page.charAt(i)=='\r')
					returnCarraiges.append(page.charAt(i));
			}
		}
		
		//delete old doctype line and replace with suitable new doctype (leaving return carriages intact)
		
		StringBuffer sb = new StringBuffer(page);
		if(oldDocTypeStart!=-1 && oldDocTypeEnd!=-1)
		{			
			Main.println("Old DOCTYPE string: "+sb.substring(oldDocTypeStart,oldDocTypeEnd+1));
		
			// oldDocTypeEnd is the index of ">", so +1 removes the bracket too.
			sb.delete(oldDocTypeStart,oldDocTypeEnd+1);
		}
		
		//check whether anything remains once the doctype is removed
		
		noContentInPage = sb.toString().trim().length()==0;
		
		//insert doctype line at position of old one if present
		
		int newDoctypeInsertOffs;
		// Without an old DOCTYPE the new one goes at the very start of the page.
		if(oldDocTypeStart!=-1 && oldDocTypeEnd!=-1)
			newDoctypeInsertOffs = oldDocTypeStart;
		else
			newDoctypeInsertOffs = 0;
		
		if(isXHTMLStrict)
		{
			StringBuffer docType = new StringBuffer("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" ");
			
			// Points the system identifier at the local DTD folder, which is the base that
			// createDTDResolver lets through.
			docType.append('\"'+IO.getAbsPathAsURI()+"app/");
			
			docType.append("DTD/xhtml1-strict.dtd\">");
			sb.insert(newDoctypeInsertOffs, docType);
			usedDTDName = "XHTML Strict";
			
			Main.println("New DOCTYPE string: "+docType.toString());
		}
		else if(isXHTMLTransitional)
		{
			StringBuffer docType = new StringBuffer("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" ");
			
			docType.append('\"'+IO.getAbsPathAsURI()+"app/");
			
			docType.append("DTD/xhtml1-transitional.dtd\">");
			sb.insert(newDoctypeInsertOffs,docType);
			usedDTDName = "XHTML Transitional";
			
			Main.println("New DOCTYPE string: "+docType.toString());
		}
		else if(isXHTMLFrameset)
		{
			StringBuffer docType = new StringBuffer("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Frameset//EN\" ");
			
			docType.append('\"'+IO.getAbsPathAsURI()+"app/");
			
			docType.append("DTD/xhtml1-frameset.dtd\">");
			sb.insert(newDoctypeInsertOffs, docType);
			usedDTDName = "XHTML Frameset";
			
			Main.println("New DOCTYPE string: "+docType.toString());
		}
		
		//reinsert return carriages
		
		if(returnCarraiges!=null)
			sb.insert(oldDocTypeStart,returnCarraiges);
		
		return sb.toString();
	}

	@Override
	public synchronized Searcher cloneMe()
	{
		// Returns a fresh instance with an empty problem list rather than a copy of this one's
		// state.
		return new XValidate();
	}
	
	@Override
	public boolean isDeprecatedCheckVisible()
	{
		// Visible when the override setting forces it or when the check is switched on.
		return PSM.getIns().getPRoot().getCheckTypeXValidate().isForceOverrideDeprecation() || isOn();
	}
}
