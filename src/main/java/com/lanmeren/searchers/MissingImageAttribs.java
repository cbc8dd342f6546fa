/*
 * Reports images on a page that lack a width, height or alt attribute; each of the three tests can
 * be switched on or off in PSM settings through a settings dialogue. checkHTMLDocument takes the
 * image list from ImageParser and adds one problem per faulty image. That problem names every
 * missing attribute in its HTML name, plain name and subtype. The page adds at most one to a
 * static tally shared by all instances.
 */
package com.lanmeren.searchers;

import com.lanmeren.dialogues.MissingImageAttribsSettingsDialogue;
import com.lanmeren.main.ImageDescriptor;
import com.lanmeren.main.ImageParser;
import com.lanmeren.main.Main;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.Problem;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledCheckBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

public class MissingImageAttribs extends Searcher implements DeprecatedCheck {

	public StyledCheckBox button = new StyledCheckBox();

	private static int tally = 0;


	
	public MissingImageAttribs(){
		button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				PSM.getIns().getPRoot().getCheckTypeMisssingImageAttributes().setOn(button.isSelected());
			}
		});
		button.setSelected(PSM.getIns().getPRoot().getCheckTypeMisssingImageAttributes().isOn());
		setOptionsListName("Check for missing image attributes");
		setShortDescription("Check type to ensure all images have width, height and alt attributes.");
		setLongDescription("This configurable check type checks that all images on your html pages have the appropriate attributes. Using the settings dialogue, you can choose to check for:<BR><BR><H2>width</H2>The width attribute tells the browser the width of the image (in pixels) before it is downloaded, this allows pages to be rendered more smoothly while they are loading.<BR><BR><H2>height</H2>Similar to the width attribute but provides the height of the image (in pixels).<BR><BR><H2>alt</H2>The alt (alternate) content defines what text should be shown while the image is<BR> loading, when the image cannot be downloaded and as a tool tip when the mouse is over the image. This is especially important to visually impaired users, as it can be read out as a substitute for the image.");		
		setResultsListName("Missing image attribute(s)");
	}

	@Override
    public String getHelpURL() {
        return null;
    }
	
	public void resetTally(){
		tally = 0;
	}
	
	protected static synchronized void incrementTally(){
		tally++;
	}
	
	public int getTally(){
		return tally;
	}
	
	public StyledCheckBox getButton(){
		return button;
	}

	 public int hashCode(){
			return "MissingImageAttribs.java".hashCode();
	   }

	    public boolean isOn(){
			return PSM.getIns().getPRoot().getCheckTypeMisssingImageAttributes().isOn();
		}
	    
	     public boolean hasSettings(){
			return true;
		}
		
		public void showSettings(){
			Main.setWaitCursor(true);
			new MissingImageAttribsSettingsDialogue();
			Main.setWaitCursor(false);
		}
	
	

	public PageWrapper checkHTMLDocument(PageWrapper pw){
		ImageParser imageParser = new ImageParser(pw);
		List<ImageDescriptor> images = imageParser.getImageDescriptors(); // all the images on the page
		boolean shouldIncrementTally = false;
		for (int i = 0; i < images.size(); i++){
			ImageDescriptor image = images.get(i);
			// A disabled sub-check counts as present. Since && binds tighter than ||, this reads
			// as not checked, or non-null and non-empty, so width="" is treated as missing.
			boolean hasWidth = (!PSM.getIns().getPRoot().getCheckTypeMisssingImageAttributes().isCheckWidth()) || (image.getWidth() != null) && (image.getWidth().length() > 0);
			boolean hasHeight = (!PSM.getIns().getPRoot().getCheckTypeMisssingImageAttributes().isCheckHeight()) || (image.getHeight() != null) && (image.getHeight().length() > 0);
			// alt is taken as a boolean from the descriptor instead of the string length test used
			// for width and height.
			boolean hasAlt = (!PSM.getIns().getPRoot().getCheckTypeMisssingImageAttributes().isCheckAlt()) || (image.getAlt());
			if ((!hasWidth) || (!hasHeight) || (!hasAlt)){
				StringBuffer htmlName = new StringBuffer("Missing attributes for image: <A HREF=\"" + image.getURL() + "\">" + image.getURL() + "</A> (Missing ");
				StringBuffer plainTextName = new StringBuffer("Missing attributes for image: " + image.getURL() + " (Missing ");
				StringBuffer subType = new StringBuffer();
				// The names list the attributes in width, height, alt order. Missing width and alt
				// gives "(Missing width, alt)" with subtype "width/alt", while missing height
				// alone gives "(Missing height)" with subtype "height".
				if (!hasWidth){
					htmlName.append("width");
					plainTextName.append("width");
					subType.append("width");
					// A separator follows width only when a later attribute is also missing, so
					// the list never ends with a comma or slash.
					if ((!hasHeight) || (!hasAlt)){
						htmlName.append(", ");
						plainTextName.append(", ");
						subType.append("/");
					}
				}
				if (!hasHeight){
					htmlName.append("height");
					plainTextName.append("height");
					subType.append("height");
					// Height needs a separator only before alt, the one attribute that can follow
					// it.
					if (!hasAlt){
						htmlName.append(", ");
						plainTextName.append(", ");
						subType.append("/");
					}
				}
				if (!hasAlt){
					htmlName.append("alt");
					plainTextName.append("alt");
					subType.append("alt");
				}
				htmlName.append(")");
				plainTextName.append(")");
				// The problem spans the image tag's start and end positions, with a line number
				// derived from the start, so it can be found in the source.
				Problem problem = new Problem(image.getStartPos(), image.getEndPos(), Problem.getLineNoForStartPos(image.getStartPos(), pw), htmlName.toString(), getInfoText(image), hashCode(), subType.toString());
				problem.setPlainTextName(plainTextName.toString());
				pw.addProblem(problem);
				problem.evaluateFirstSubProblemViewableOutsideIndexes(pw.getParserPrep());
				// Only a flag is set here; the single increment after the loop means a page with
				// several faulty images still adds just one to the tally.
				shouldIncrementTally = true;
			}
		}
		if (shouldIncrementTally) incrementTally();

		return pw;
	}
	
	/**
	 * Puts the image's own URL as a link in front of fixed guidance text that is the same for
	 * every report.
	 */
	private String getInfoText(ImageDescriptor imageDescriptor){
		StringBuffer text = new StringBuffer();
		text.append("Image URL: <A HREF=\"" + imageDescriptor.getURL() + "\">" + imageDescriptor.getURL() + "</A><BR><BR>");
		text.append("The width attribute tells the browser the width of the image (in pixels) before it is downloaded, this allows pages to be rendered more smoothly while they are loading. Similar to the width attribute, the height attribute provides the height of the image (in pixels). The alt (alternate) content defines what text should be shown while the image is loading, when the image cannot be downloaded and as a tool tip when the mouse is over the image. This is especially important to visually impaired users, as it can be read out as a substitute for the image.<BR><BR>");
		text.append("You can add width height and alt to an image tag as follows:<BR><h3>While using the IMG tag:</h3> &lt;IMG src=\"image.gif\" width=\"Enter width here\" height=\"Enter height here\" alt=\"Enter alternate text here\"&gt;<BR><h3>While using the OBJECT tag:</h3>&lt;OBJECT data=\"image.png\" type=\"image/png\" width = \"Enter width here\" height = \"Enter height here\"&gt;<BR>Enter alternate text here.<BR>&lt;/OBJECT&gt;");
		return text.toString();
	}

	public synchronized Searcher cloneMe(){
		return new MissingImageAttribs();
	}
	
	@Override
	public boolean isDeprecatedCheckVisible() {
		return PSM.getIns().getPRoot().getCheckTypeMisssingImageAttributes().isForceOverrideDeprecation() || isOn();
	}
	
}
