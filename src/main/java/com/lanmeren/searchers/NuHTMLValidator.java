/*
 * Checks a page's HTML with the nu validator inside the process and records each reported error as
 * a Problem on the PageWrapper. searchImpl picks a content type, schema and parser, either from
 * the page's doctype or from the schema the user chose. It passes the page bytes to
 * VerifierServlet through in-memory request and response objects, then reads the JSON reply with
 * Gson. The on flag, schema and other options are stored in PSM's CheckTypeNuValidate, so every
 * instance reads the same settings. updateInlineControls uses the combo box, so getInlineControls
 * must run first.
 */
package com.lanmeren.searchers;

import com.lanmeren.dialogues.NuValidateSettingsDialogue;
import com.lanmeren.main.IO;
import com.lanmeren.main.Main;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.Problem;
import com.lanmeren.main.TextUtils;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledCheckBox;
import com.google.gson.Gson;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.servlet.http.HttpServletRequest;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import nu.validator.servlet.VerifierServlet;

public class NuHTMLValidator extends Searcher {
		
	public StyledCheckBox button = new StyledCheckBox();
	/**
	 * The tally is static, so all instances, including cloneMe copies, share one count. It goes up
	 * at most once per page that gets a problem, not once per message.
	 */
	private static int tally=0;

	/**
	 * Stays null until getInlineControls creates the combo box.
	 */
	private JComboBox cmbSchema;
	
	/**
	 * Uses escaped markup (&lt; and <br />) so the doctypes show as text in the HTML info shown
	 * for doctype problems.
	 */
	private static final String recognisedDoctypes = "html 5:<br />&lt;!DOCTYPE HTML><br />"+
	"<br />xhtml 1.0 strict:<br />&lt;!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\"&gt;<br />"+
	"<br />xhtml 1.0 transitional:<br />&lt;!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"&gt;<br />"+
	"<br />xhtml 1.0 frameset:<br />&lt;!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Frameset//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-frameset.dtd\"&gt;<br />"+
	"<br />html 4.01 strict:<br />&lt;!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\"&gt;<br />"+
	"<br />html 4.01 transitional:<br />&lt;!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"&gt;<br />"+
	"<br />html 4.01 frameset:<br />&lt;!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Frameset//EN\" \"http://www.w3.org/TR/html4/frameset.dtd\"&gt;<br />";

	public NuHTMLValidator(){ 
		// Each click writes the new checked state back to the persisted on flag.
		button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				PSM.getIns().getPRoot().getCheckTypeNuValidate().setOn(button.isSelected());
			}});
		// The initial state comes from the persisted flag, so a fresh or cloned instance shows the
		// saved choice.
		button.setSelected(PSM.getIns().getPRoot().getCheckTypeNuValidate().isOn());
		setOptionsListName("Validate html");
		setShortDescription("Validates html 5, xhtml or html 4.01 to w3c standards.");
		setLongDescription("");
		setResultsListName("Invalid html");
	}

	@Override
	public String getHelpURL() {
		return "validatehtml"; 
	}

	@Override
	public void resetTally() {
		tally=0;		
	}
	protected synchronized static void incrementTally(){ tally++;}
	@Override
	public int getTally() { return tally;}
	@Override
	public StyledCheckBox getButton() {return button;}
	/**
	 * The hash comes from a fixed string, so every instance has the same value. That value is
	 * passed to each Problem as the id of this check.
	 */
	@Override
	public int hashCode() {return nuHashcode();}

	/**
	 * Static so that the static addMissingOrUnknownDocTypeProblem can tag its problems with the
	 * same id as hashCode().
	 */
	public static int nuHashcode(){
		return "NuHTMLValidator.java".hashCode();
	}

	@Override
	public boolean isOn() {
		return PSM.getIns().getPRoot().getCheckTypeNuValidate().isOn();
	}

	@Override
	public boolean hasSettings() {
		return true;
	}

	@Override
	public void showSettings() {
		new NuValidateSettingsDialogue();
	}

	@Override
	public JComponent getInlineControls() {
		// Each call builds a new panel and replaces cmbSchema with a new combo box.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
		panel.setOpaque(false);
		JLabel label = new JLabel(" Html type:");
		Utils.styleForInlineChecksView(label);
		panel.add(label);
		panel.add(Box.createHorizontalStrut(3));
		cmbSchema = new JComboBox();
		cmbSchema.setOpaque(false);
		// These strings are the persisted schema values. searchImpl compares "detect from doctype"
		// literally, and NuDoctypeHelper takes the others as constants.
		cmbSchema.addItem("detect from doctype");
		cmbSchema.addItem("html 5");
		cmbSchema.addItem("xhtml 5");
		cmbSchema.addItem("xhtml 1.0 strict");
		cmbSchema.addItem("xhtml 1.0 transitional");
		cmbSchema.addItem("html 4.01 strict");
		cmbSchema.addItem("html 4.01 transitional");
		Utils.styleForInlineChecksView(cmbSchema);
		panel.add(cmbSchema);
		// Runs before the listener is attached, so selecting the saved value here does not write
		// it back through setSchema.
		updateInlineControls();
		cmbSchema.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {				
				// A selection change fires both DESELECTED and SELECTED events, so only the newly
				// selected item is stored.
				if(e.getStateChange()==ItemEvent.SELECTED){
					PSM.getIns().getPRoot().getCheckTypeNuValidate().setSchema((String)cmbSchema.getSelectedItem());
				}
			}});
		return panel;
	}
	@Override
	public void updateInlineControls(){
		// Finds the item equal to the saved schema. If none matches, the current selection stays,
		// which is the first item on a new combo box.
		for(int i=0;i<cmbSchema.getItemCount();i++){
			if(cmbSchema.getItemAt(i).equals(PSM.getIns().getPRoot().getCheckTypeNuValidate().getSchema())){
				cmbSchema.setSelectedIndex(i);
				break;
			}
		}
		// Disabled while a run is busy, so the schema cannot change partway through a check.
		cmbSchema.setEnabled(!Main.isBusy());
	}
	@Override
	public PageWrapper checkHTMLDocument(PageWrapper pw) {
		// If searchImpl throws, pw keeps the same object, and any problems added before the
		// failure stay on it.
		try{
			pw = searchImpl(pw);
		}catch(Exception e){
			Main.println("Unexpected nu validaton error: "+e);
			e.printStackTrace();
			StringBuffer desc = new StringBuffer();
			desc.append((Main.isMTrawl()? "mTrawl":"LanmeRen")+" ran into an unexpected error while trying to validate this page and couldn't continue. ");
			desc.append("The exact cause of the error is unknown. <BR><BR>");
			desc.append("We'd like to try and figure out why this happened. Please send us the url of the document (you can contact us through www.site-checker.example) and we'll check it out.");
			// The -1 start, end and line values mean this problem is not tied to a position in the
			// page.
			Problem p = new Problem(-1, -1, -1, "Validation failure; page didn't validate successfully for an unknown reason (click info for details)", desc.toString(), hashCode(),"Unknown validation failure");
			pw.addProblem(p);
			incrementTally();
		}
    	return pw;
	}
	public PageWrapper searchImpl(PageWrapper pw) throws Exception {
		// Makes sure the tally rises only once per page, however many messages are added.
		boolean errorAdded = false;
		String contentType;
		String schema;
		String parser;
		if(PSM.getIns().getPRoot().getCheckTypeNuValidate().getSchema().equals("detect from doctype")){
			String doctype = NuDoctypeHelper.getDoctype(pw.getParserPrep());
			// A missing or unknown doctype ends the check without running the validator. A problem
			// is added only when the user has not chosen to ignore this case.
			if(doctype.equals("missing_doctype") || doctype.equals("unknown_doctype")){
				if(!PSM.getIns().getPRoot().getCheckTypeNuValidate().isIgnoreUnknownDoctype()){
					addMissingOrUnknownDocTypeProblem(pw, doctype.equals("missing_doctype"));
				}
				return pw;
			}
			// For HTTP pages the server's Content-Type header is used as is. For example,
			// "application/xhtml+xml; charset=utf-8" makes xml true and selects the XML schema and
			// parser.
			if(pw.isFromHTTP()){
				contentType = pw.getHttpContentTypeHeader();
				boolean xml = isXMLMimeDetected(contentType);
				schema = NuDoctypeHelper.getSchemaForDoctypeConstant(doctype, xml);
				parser = NuDoctypeHelper.getParserForDoctypeConstant(doctype, xml);
			}else if(pw.isFromLocal() || pw.isFromEditor()){
				// Local and editor pages have no header, so a content type is built. An html5
				// doctype follows the user's XHTML5 option, while other doctypes decide for
				// themselves. For example, a non-XML page in UTF-8 gives "text/html;
				// charset=UTF-8".
				boolean xml = doctype.equals("html5") ? PSM.getIns().getPRoot().getCheckTypeNuValidate().isValidateLocalHTML5AsXHTML5() : NuDoctypeHelper.isXHTMLForDoctypeConstant(doctype);
				contentType = (xml?"application/xhtml+xml":"text/html")+"; charset="+pw.getEncoding();
				schema = NuDoctypeHelper.getSchemaForDoctypeConstant(doctype, xml);
				parser = NuDoctypeHelper.getParserForDoctypeConstant(doctype, xml);
			}else throw new IllegalStateException("Trying to nu validate document from unknown source");
		}else{
			if(pw.isFromHTTP()){
				contentType = pw.getHttpContentTypeHeader();
			}else if(pw.isFromLocal() || pw.isFromEditor()){
				// With a fixed schema, a local page's content type is decided by whether that
				// schema is XML, not by its doctype.
				boolean xml = NuDoctypeHelper.isXMLForPSConstant(PSM.getIns().getPRoot().getCheckTypeNuValidate().getSchema());
				contentType = (xml?"application/xhtml+xml":"text/html")+"; charset="+pw.getEncoding();
			}else throw new IllegalStateException("Trying to nu validate document from unknown source");
			schema = NuDoctypeHelper.getSchemaForPSConstant(PSM.getIns().getPRoot().getCheckTypeNuValidate().getSchema());
			parser = NuDoctypeHelper.getParserForPSConstant(PSM.getIns().getPRoot().getCheckTypeNuValidate().getSchema());
		}
		Main.println("nu validate contentType: "+contentType);
		Main.println("nu validate schema: "+schema);
		Main.println("nu validate parser: "+parser);
		HttpServletRequest request = new NUHttpServletRequest(pw.getContentBytes(), contentType, PSM.getIns().getPRoot().getCheckTypeNuValidate().isLaxAboutHTTPContentType(), schema, parser);
		NUHttpServletResponse response = new NUHttpServletResponse();
		VerifierServlet verifierServlet = new VerifierServlet();
		// service runs synchronously, so the response output is complete once it returns.
		verifierServlet.service(request, response);
		String jsonResponse = response.getOutput();
		JsonNuContainer gsonNuContainer = new Gson().fromJson(jsonResponse, JsonNuContainer.class);
		for(JsonNuMessage message: gsonNuContainer.getMessages()){
			// Info messages are only logged and never become problems.
			if(message.getType().equals("info")){
				Main.println("Nu validator warning: "+message.getMessage());
				continue;
			}
			// Non-document errors are reported before the entity filter runs, so they are never
			// filtered out.
			if(message.getType().equals("non-document-error")){
				message.convertPositions(pw.getContent());
				Problem p = new Problem(message.getConvertedStartPos(), message.getConvertedEndPos(), Problem.getLineNoForStartPos(message.getConvertedStartPos(), pw), TextUtils.getTruncatedEncodedErrorMessage("Invalid html: "+message.getMessage()), message.getMessage(), hashCode(),message.getMessage());
				p.setPlainTextName(TextUtils.getPlainTextMessage("Invalid html: "+message.getMessage()));
				pw.addProblem(p);
				errorAdded=true;
				continue;
			}
			if(NuEntityErrorFilter.isEntityErrorToIgnore(message.getMessage())) continue;
			
			// convertPositions must run before the converted start and end positions are read. It
			// maps the validator's positions onto pw.getContent().
			message.convertPositions(pw.getContent());
			Problem p = new Problem(message.getConvertedStartPos(), message.getConvertedEndPos(), Problem.getLineNoForStartPos(message.getConvertedStartPos(), pw), TextUtils.getTruncatedEncodedErrorMessage("Invalid html: "+message.getMessage()), message.getMessage(), hashCode(),message.getMessage());
			p.setPlainTextName(TextUtils.getPlainTextMessage("Invalid html: "+message.getMessage()));
			pw.addProblem(p);
			errorAdded=true;		
		}
		if(errorAdded) incrementTally();
		return pw;
	}

	private static void addMissingOrUnknownDocTypeProblem(PageWrapper pw, boolean missing) {
		if(missing){
			String info = "There is no doctype at the start of the document. "+(Main.isMTrawl() ? "mTrawl" : "LanmeRen")+" recognises the following doctypes:<br /><br />"+recognisedDoctypes;
			pw.addProblem(new Problem(-1, -1, -1, "Missing doctype", info, nuHashcode(),"Missing doctype"));
		}else{
			String info = "There document's doctype is unknown. "+(Main.isMTrawl() ? "mTrawl" : "LanmeRen")+" recognises the following doctypes:<br /><br />"+recognisedDoctypes;
			pw.addProblem(new Problem(-1, -1, -1, "Unknown doctype", info, nuHashcode(),"Unknown doctype"));
		}
		incrementTally();
	}

	/**
	 * Matches substrings without regard to case, so "Text/XML; charset=utf-8" counts as XML.
	 */
	private static boolean isXMLMimeDetected(String mimeType) {
		String stringLowerCase = mimeType.toLowerCase();
		return stringLowerCase.contains("application/xhtml+xml") || stringLowerCase.contains("application/xml") || stringLowerCase.contains("text/xml");
	}
	
	@Override
	public synchronized Searcher cloneMe() { return new NuHTMLValidator(); }
	
	public static void main(String[] args){
		String page="\n\n\n\n\n\n";
		int lineStartPos=0;
		// With six newlines, lineStartPos steps 0→1→2→3→4→5 and prints five x's. The loop stops
		// when 5+1 is no longer less than 6.
		while(lineStartPos+1<page.length()){
			lineStartPos = page.indexOf("\n", lineStartPos+1);
			System.out.print("x");
		}
	}
	/**
	 * Icons are loaded once when the class loads and shared by all instances.
	 */
	private static ImageIcon icon48 = IO.getImageIcon("checks/validateHtml48.png");
	private static ImageIcon icon48Disabled = IO.getImageIcon("checks/validateHtml48Disabled.png");
	private static ImageIcon icon16 = IO.getImageIcon("checks/validateHtml16.png");

	@Override
	public ImageIcon getIcon48() {
		return icon48;
	}

	@Override
	public ImageIcon getIcon48Disabled() {
		return icon48Disabled;
	}

	@Override
	public ImageIcon getIcon16() {
		return icon16;
	}

	@Override
	public String getCampaignCheckID() {
		return "htmlValidator";
	}
	@Override
	public String getCampaignCheckName() {
		return "html validation";
	}
	@Override
	public boolean isAvailableInMTrawl(){
		return true;
	}
}
