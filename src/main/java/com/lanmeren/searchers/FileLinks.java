/*
 * Reports every link and image whose getOriginalyFileProtocol flag is set, adding one Problem per
 * item to the PageWrapper. checkHTMLDocument gathers seven link lists plus parsed and CSS images,
 * while checkCSSDocument looks only at CSS links, font links and images. Each Problem gets an HTML
 * name with an anchor, a plain-text name and info text from the getInfoText overload that matches
 * a Link or an ImageDescriptor. The enable flag is kept in persisted settings that the checkbox
 * writes and isOn reads, and a static tally counts documents with at least one finding.
 */
package com.lanmeren.searchers;

import com.lanmeren.main.CSSLink;
import com.lanmeren.main.FontLink;
import com.lanmeren.main.FrameLink;
import com.lanmeren.main.HttpRefreshLink;
import com.lanmeren.main.HyperLink;
import com.lanmeren.main.IFrameLink;
import com.lanmeren.main.IO;
import com.lanmeren.main.ImageDescriptor;
import com.lanmeren.main.ImageParser;
import com.lanmeren.main.JSLink;
import com.lanmeren.main.Link;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.Problem;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledCheckBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class FileLinks extends Searcher {



  /**
   * Shown in the options list; its state mirrors the persisted file-links setting.
   */
  public StyledCheckBox button = new StyledCheckBox();

  /**
   * Static, so shared by every instance, including clones from cloneMe; each checked document adds
   * at most one, however many local links it holds.
   */
  private static int tally;     // Keeps a tally of the number instances of this searcher found during a trawl





  // Constructors :

  public FileLinks(){

    button.addActionListener(

      new ActionListener(){

        public void actionPerformed(ActionEvent e){

          // Saves each toggle straight into the persisted setting, which isOn reads back.
          PSM.getIns().getPRoot().getCheckTypeFileLinks().setOn( button.isSelected() );

        }

      }

    );

    // Starts from the same setting, so the checkbox and isOn agree once built.
    button.setSelected( PSM.getIns().getPRoot().getCheckTypeFileLinks().isOn() );

    setOptionsListName( "Check for links to local files and local images" );

    setShortDescription( "Informs you of any type of link or image whose URL begins with file://." );

    setLongDescription( "" );

    setResultsListName( "Link to local file or image found:" );

  }





  // 'Getters' and 'Setters' :

  public String getHelpURL(){ return "checkforlinkstolocalfileandlocalimages"; }

  public void resetTally(){ tally = 0; }

  protected static synchronized void incrementTally(){ tally++; }

  public int getTally(){ return tally; }

  public StyledCheckBox getButton(){ return button; }

  

  /**
   * A fixed value from the file name, equal for all instances; it is passed to every Problem as
   * this check's identifier.
   */
  public int hashCode(){

    return "FileLinks.java".hashCode();

  }





  // Methods concerning settings :

  // Gets if this check type is switched on in the settings

  public boolean isOn(){

    return PSM.getIns().getPRoot().getCheckTypeFileLinks().isOn();

  }

  // Returns if this Searcher has options!

  public boolean hasSettings(){ return false; }

  // Shows the options box for this Searcher

  public void showSettings(){}





  



  public PageWrapper checkHTMLDocument( PageWrapper pw ){


    // Copying all lists into one lets a single loop handle every link type; the CSS link and font
    // lists are read here as well as in checkCSSDocument.
    List<Link> links = new ArrayList<Link>();
      
    links.addAll( pw.getJSLinks() );
    links.addAll( pw.getHyperLinks() );
    links.addAll( pw.getFrameLinks() );
    links.addAll( pw.getIFrameLinks() );
    links.addAll( pw.getHttpRefreshLinks() );
    links.addAll( pw.getCssLinks() );
    links.addAll( pw.getCssFontLinks() );
      
    // Set by any finding in either loop, so the tally rises just once per page.
    boolean shouldIncrementTally = false; 
      
    for( int linkNo=0; linkNo<links.size(); linkNo++){
      
      Link link = links.get( linkNo );
      
      if( link.getOriginalyFileProtocol() ){
       shouldIncrementTally = true; 
        // Each local link is its own Problem spanning the link's start and end positions, not a
        // sub-problem of a shared one.
        Problem problem = new Problem( 
          link.getStartPos(), link.getEndPos(), Problem.getLineNoForStartPos( link.getStartPos(), pw ),
          "Link to local file found: <A HREF=\""+link.getURL()+"\">"+link.getURL()+"</A>", getInfoText( link.getStartPos(), link.getEndPos(), link ), hashCode(), "-"
        );
        problem.setPlainTextName( "Link to local file found: "+link.getURL() );
        pw.addProblem( problem );
        problem.evaluateLastSubProblemViewableOutsideIndexes( pw.getParserPrep() );
      }

    }

      
    // Images come from a fresh ImageParser over the page plus the CSS images the page already
    // holds.
    List<ImageDescriptor> images = new ArrayList<ImageDescriptor>();

    // Collect the 'normal' images and the ones specified in CSS...

    images.addAll(new ImageParser( pw ).getImageDescriptors());

    images.addAll( pw.getCssImages() );

    // Now examine all the images:
    for( int i=0; i<images.size(); i++ ){
      
      ImageDescriptor image = images.get( i );
      
      if( image.getOriginalyFileProtocol() ){
        
        shouldIncrementTally = true; 
        Problem problem = new Problem( image.getStartPos(), image.getEndPos(), Problem.getLineNoForStartPos( image.getStartPos(), pw ),
                                       "Link to local image found: <A HREF=\""+image.getURL()+"\">"+image.getURL()+"</A>", getInfoText( image.getStartPos(), image.getEndPos(), image ), hashCode(), "-"
                                       );
        problem.setPlainTextName( "Link to local image found: "+image.getURL() );
        pw.addProblem( problem );
        problem.evaluateLastSubProblemViewableOutsideIndexes( pw.getParserPrep() );
      }
    }
      
      
      // Done after both loops, so a page with local links and local images still counts once.
      if( shouldIncrementTally ){
        incrementTally();
      }

    return pw;
  }

  /**
   * Returns true, marking this searcher as one that also checks CSS documents through
   * checkCSSDocument.
   */
  public boolean isCssDocumentChecker(){ return true; }


  // Checks the links and images of a CSS document for URLs pointing to local files.
  public void checkCSSDocument( PageWrapper pw ){

    // Only the CSS url and font links are read here, and below only the CSS images; the page's
    // other link lists are not consulted.
    List<Link> links = new ArrayList<Link>();
    links.addAll( pw.getCssLinks() );
    links.addAll( pw.getCssFontLinks() );
      
    boolean shouldIncrementTally = false; 
      
    for( int linkNo=0; linkNo<links.size(); linkNo++){
      
      Link link = links.get( linkNo );
      
      if( link.getOriginalyFileProtocol() ){
        shouldIncrementTally = true;
        Problem problem = new Problem( 
          link.getStartPos(), link.getEndPos(), Problem.getLineNoForStartPos( link.getStartPos(), pw ),
          "Link to local file found: <A HREF=\""+link.getURL()+"\">"+link.getURL()+"</A>", getInfoText( link.getStartPos(), link.getEndPos(), link ), hashCode(), "-"
        );
        problem.setPlainTextName( "Link to local file found: "+link.getURL() );
        pw.addProblem( problem );
      }

    }

      
    List<ImageDescriptor> images = new ArrayList<ImageDescriptor>();

    // Collect the images specified in CSS...

    images.addAll( pw.getCssImages() );

    // Now examine all the images:
    for( int i=0; i<images.size(); i++ ){
      
      ImageDescriptor image = images.get( i );
      
      if( image.getOriginalyFileProtocol() ){

        shouldIncrementTally = true; 

        Problem problem = new Problem( image.getStartPos(), image.getEndPos(), Problem.getLineNoForStartPos( image.getStartPos(), pw ),
                                       "Link to local image found: <A HREF=\""+image.getURL()+"\">"+image.getURL()+"</A>", getInfoText( image.getStartPos(), image.getEndPos(), image ), hashCode(), "-"
                                       );
        problem.setPlainTextName( "Link to local image found: "+image.getURL() );
        pw.addProblem( problem );
      }
    }
      
      
      // As in the HTML path, one increment per document whatever the number of findings.
      if( shouldIncrementTally ){
        incrementTally();
      }
  }



  /**
   * The first matching instanceof branch decides the wording; a HyperLink whose type is not TEXT,
   * IMAGE or IMAGEMAP, or a Link of none of these classes, gets only the closing "<BR>".
   */
  private String getInfoText( int startPos, int endPos, Link link ){
    StringBuffer text = new StringBuffer();
    if( link instanceof HyperLink ){
      HyperLink hyperLink = (HyperLink)link;
      if( hyperLink.getType() == HyperLink.TEXT ){ // text link
        text.append( "The page contains the following text link to a local file:<BR>" );
        text.append( "<A HREF=\""+link.getURL()+"\">"+hyperLink.getText()+"</A><BR>" );
        text.append( "The URL for this link is:<BR>" );
        text.append( link.getURL()+"<BR>" );
      }else if( hyperLink.getType() == HyperLink.IMAGE ){ // image link
        text.append( "The page contains an image which links to the following local file:<BR>" );
        text.append( link.getURL()+"<BR>" );
      }else if( hyperLink.getType() == HyperLink.IMAGEMAP ){ // image map link
        text.append( "The page contains an image map which links to the following local file:<BR>" );
        text.append( link.getURL()+"<BR>" );
      }
    }else if( link instanceof FrameLink ){
      text.append( "The page contains a frame whose content is the following local file:<BR>" );
      text.append( link.getURL()+"<BR>" );
      
    }else if( link instanceof IFrameLink ){
      text.append( "The page contains an iframe whose content is the following local file:<BR>" );
      text.append( link.getURL()+"<BR>" );
    }else if( link instanceof JSLink ){
      text.append( "The page contains a JavaScript link whose src is the following local file:<BR>" );
      text.append( link.getURL()+"<BR>" );
    }else if( link instanceof FontLink ){
      text.append( "Contains a font link whose url is the following local file:<BR>" );
      text.append( link.getURL()+"<BR>" );
    }else if( link instanceof CSSLink ){
      text.append( "Contains a css link whose url is the following local file:<BR>" );
      text.append( link.getURL()+"<BR>" );
    }else if( link instanceof HttpRefreshLink ){
      text.append( "Contains a meta refresh link whose url is the following local file:<BR>" );
      text.append( link.getURL()+"<BR>" );
    }
    // Appended on every path, so the text always ends with a line break.
    text.append( "<BR>" );
    return text.toString();
  }

  /**
   * Adds the item's position range after its URL; start 120 and end 145 give "Link found at
   * position: 120-145".
   */
  private String getInfoText( int startPos, int endPos, ImageDescriptor image ){
    StringBuffer text = new StringBuffer();
    text.append( "Contains an image from the local disk, the URL is:<BR>" );
    text.append( image.getURL()+"<BR>" );
    text.append( "<BR>Link found at position: "+startPos+"-"+endPos );
    text.append( "<BR>" );

    return text.toString();
  }


  public String getCampaignCheckID(){ return "links"; }
  public String getCampaignCheckName(){ return "link checking"; }



  /**
   * A fresh instance builds its own checkbox from current settings; the static tally stays shared.
   */
  public synchronized Searcher cloneMe(){ return new FileLinks(); }



  // Icons :

  private static ImageIcon icon48 = IO.getImageIcon( "checks/fileLinks48.png" );;

  /**
   * Icons are static, loaded once when the class initialises and shared by all instances.
   */
  private static ImageIcon icon48Disabled = IO.getImageIcon( "checks/fileLinks48Disabled.png" );;

  private static ImageIcon icon16 = IO.getImageIcon( "checks/fileLinks16.png" );;



  public ImageIcon getIcon48(){ return icon48; }

  public ImageIcon getIcon48Disabled(){ return icon48Disabled; }

  public ImageIcon getIcon16(){ return icon16; }



}
