package com.lanmeren.main;

import com.lanmeren.dialogues.CreateFilterDialogue;
import com.lanmeren.dialogues.LinkDialogue;
import com.lanmeren.dialogues.ViewCookiesDialogue;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSFormAction;
import com.lanmeren.widgets.StyledEditorPane;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class EnginesVisualSearchResult extends JPanel
{
	private StyledEditorPane bodyPane;
	private PageWrapper pw;
	
	public EnginesVisualSearchResult( PageWrapper pw )
	{
		setLayout( new FlowLayout( FlowLayout.LEFT ) );
		
		this.pw = pw;
		
		//bodyPane
		bodyPane = new StyledEditorPane();
		bodyPane.setOpaque( false );
		bodyPane.setContentType( "text/html" );
		// When Utils.isMac() is false, Ctrl+T in the pane opens the filter dialogue; the wait
		// cursor is set only while the dialogue object is built.
		if( !Utils.isMac() )
		{
			bodyPane.addKeyListener( new KeyAdapter()
			{
				public void keyReleased(KeyEvent e)
				{
					if( e.getKeyCode() == KeyEvent.VK_T && e.isControlDown() )
					{
						Main.setWaitCursor( true );
						
						CreateFilterDialogue d = new CreateFilterDialogue();
						
						Main.setWaitCursor( false );
					}
				}
			});
		}
		bodyPane.setEditable( false );
		
		bodyPane.addHyperlinkListener( new HyperlinkListener()
		{
			public void hyperlinkUpdate(HyperlinkEvent e)
			{
				if( e.getEventType() == HyperlinkEvent.EventType.ACTIVATED )
				{
					// Each branch compares the full URL text with an HREF written by render, so a
					// renamed link must be changed in both places.
					if( e.getURL().toString().equals( "http://VIEWLINKS" ) )
					{
						Main.setWaitCursor( true );
						
						LinkDialogue ld = new LinkDialogue( pw );
						
						Main.setWaitCursor( false );
					}
					else if( e.getURL().toString().equals( "http://VIEWHTML" ) )
					{
						ResultViewUtils.viewPageHTMLWithoutErrors( pw );
					}
					else if( e.getURL().toString().equals( "http://COPYURL" ) )
					{
						Utils.copyString( pw.getURL() );
					}
					else if( e.getURL().toString().equals( "http://EDIT_FORM_ACTION" ) )
					{
						Main.setWaitCursor( true );
						
						// Editing looks up the result's existing form action by its uid; render
						// shows this link only when isSourceFormAction is true.
						FormActionManager fam = new FormActionManager( pw.getFormAction().getUid() );	
						
						Main.setWaitCursor( false );
					}
					else if( e.getURL().toString().equals( "http://ADD_FORM_ACTION" ) )
					{
						Main.setWaitCursor( true );
						
						FormActionManager fam = new FormActionManager( pw );	
						
						Main.setWaitCursor( false );
					}
					else if( e.getURL().toString().equals( "http://PREVIEW" ) )
					{
						Main.setWaitCursor( true );

						Utils.previewPage( pw );
							
						Main.setWaitCursor( false );
					}
					else if( e.getURL().toString().equals( "http://VIEW_COOKIES" ) )
					{
						Main.setWaitCursor( true );
						
						ViewCookiesDialogue vcb = new ViewCookiesDialogue( pw );
						
						Main.setWaitCursor( false );
					}
					else
						ResultViewUtils.showPageInBrowser( pw );
				}
			}
		});
		
		//add components
		add( Box.createHorizontalStrut( 15 ) );
		add( bodyPane );
		add( Box.createHorizontalStrut( 5 ) );
		setBorder( null );
		setOpaque( false );
		// Called after the strut and pane are added, so the size computed in render includes them.
		render();
	}
	
	private void render()
	{
		StringBuffer text = new StringBuffer();
		
		//TITLE HEADER
		text.append( "<html><FONT size=\"4\" face=\"arial\"><A HREF=\"" 
				+ pw.getURL() 
				+ "\">" 
				+ pw.getResultNo() + ". " + pw.getDisplayableTitle() 
				+ "</A></FONT><BR>" );
		
		//URL & Doc Type SUB-HEADER
		String urlFont = pw.isCss() ? "<FONT size=\"3\" face=\"arial\" color=\"#805700\">" : "<FONT size=\"3\" face=\"arial\" color=\"#008000\">";
		String docTypeDesc = pw.isCss() ? " :: css (media = " + pw.getMediaForUI() + ")" : " :: html";
		text.append( urlFont + pw.getURL() + docTypeDesc + "</FONT>" );
		//Form Action used for this result
		if( pw.isSourceFormAction() )
		{
			PSFormAction fa = pw.getFormAction();
			// Stays empty when the form action has no name or only whitespace, so the label ends
			// after "Form Action: ".
			String faName = "";
			if( fa.getName() != null && fa.getName().trim().length() > 0 )
				faName = fa.getName();
			
			if( fa.isPost() )
				text.append( urlFont + " :: Used POST Form Action: " + faName + "&nbsp;&nbsp;&nbsp;</FONT>" );
			else
				text.append( urlFont + " :: Used GET Form Action: " + faName + "&nbsp;&nbsp;&nbsp;</FONT>" );
			
			text.append( Main.programLinkFont + "<A HREF=\"http://EDIT_FORM_ACTION\">Edit Form Action</A></FONT>" );
		}
		
		//page options
		if( !Main.isMTrawl() )
		{
			text.append( "<BR>" + Main.programLinkFont + "<A HREF=\"http://VIEWHTML\">View in Editor</A>" );
			text.append( "&nbsp;&nbsp;&nbsp;&nbsp;<A HREF=\"http://COPYURL\">Copy URL</A>" );
		}
		else
		{
			text.append( "<BR>" + Main.programLinkFont + "<A HREF=\"http://COPYURL\">Copy URL</A>" );
		}
		if( !pw.getURL().toLowerCase().startsWith( "file://" ) && pw.isHTML() && !Main.isMTrawl() )
			text.append( "&nbsp;&nbsp;&nbsp;&nbsp;<A HREF=\"http://PREVIEW\">Preview</A>" );
		
		if( pw.getHyperLinks() != null && pw.getHyperLinks().size() > 0 )
			text.append( "&nbsp;&nbsp;&nbsp;&nbsp;<A HREF=\"http://VIEWLINKS\">View Hyperlinks (" + pw.getHyperLinks().size() + ")</A>" );

		if( pw.getOriginalCookieString() != null && pw.getOriginalCookieString().trim().length() != 0 )
			text.append( "&nbsp;&nbsp;&nbsp;&nbsp;<A HREF=\"http://VIEW_COOKIES\">View Cookie(s)</A>" );
		
		// Form-action links are offered unless this result came from a POST form action.
		if( !pw.isSourceFormAction() || ( pw.isSourceFormAction() && !pw.getFormAction().isPost() ) ) //not a POST form action result
		{
			// The bold login warning needs all three conditions: a detected login form, no form
			// action already saved for the page, and the advanced setting on. Otherwise a plain
			// link appears if the page has any form.
			if( pw.containsLoginForm() 
					&& !FormActionManager.formActionExistsForPage( pw ) 
					&& PSM.getIns().getGRoot().getAdvancedSettingsUI().isShowBoldLoginFormWarning() )
			{
				text.append( "&nbsp;&nbsp;&nbsp;&nbsp;<B><A HREF=\"http://ADD_FORM_ACTION\">Add Form Action (possible login form detected)</A></B>" );
			}
			else if( pw.containsForm() )
				text.append( "&nbsp;&nbsp;&nbsp;&nbsp;<A HREF=\"http://ADD_FORM_ACTION\">Add Form Action</A>" );
		}
		
		text.append( "</FONT></HTML>" );
		
		bodyPane.setText( text.toString() );
		// Width comes from the current preferred size, and height is fixed at 65 for the maximum,
		// preferred and minimum sizes, so every result row is 65 pixels tall whatever its content.
		setMaximumSize( new Dimension( (int) getPreferredSize().getWidth(), 65 ) );
		setPreferredSize( new Dimension( (int) getPreferredSize().getWidth(), 65 ) );
		setMinimumSize( new Dimension( (int) getPreferredSize().getWidth(), 65 ) );
		// Revalidates at once so the new text and sizes take effect in the layout.
		invalidate();
		validate();
	}
	
	public void putInView()
	{
		// Puts the caret at the start of the rendered text.
		bodyPane.setCaretPosition( 0 );
	}
}
