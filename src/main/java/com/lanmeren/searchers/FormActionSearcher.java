package com.lanmeren.searchers;

import com.lanmeren.main.DtChromeTabs;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.Utils;
import com.lanmeren.main.synchronizers.SXFormAction;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSFormAction;
import com.lanmeren.widgets.StyledCheckBox;

/*
 *  ALWAYS ON PSEUDO SEARCHER which ensures that form actions are called when the appropriate URL is reached.
 */
public class FormActionSearcher extends Searcher{

	/*
	 * Constructor.
	 */
	public FormActionSearcher(){}
	/*
	 * Hide it!
	 */
	@Override
	public boolean isVisible(){ return false; }
	/*
	 * No help page.
	 * @see com.lanmeren.searchers.Searcher#getHelpURL()
	 */
	public String getHelpURL(){ return null; }
	/*
	 * Does nothing, no tally is kept.
	 * @see com.lanmeren.searchers.Searcher#resetTally()
	 */
	public void resetTally(){}
	/*
	 * Does nothing, no tally is kept.
	 */
	protected static synchronized void incrementTally(){}
	/*
	 * No tally is kept.
	 */
	public int getTally(){ return -1; }
	/*
	 * No checkbox for this hidden searcher.
	 * @see com.lanmeren.searchers.Searcher#getButton()
	 */
	public StyledCheckBox getButton(){ return null; }
	/*
	 * @see com.lanmeren.searchers.Searcher#hashCode()
	 */
	public int hashCode(){ return "FormAction.java".hashCode(); }
	/*
	 * Always on. 
	 * @see com.lanmeren.searchers.Searcher#isOn()
	 */
	public boolean isOn(){ return true; }
	/*
	 * Returns if this Searcher has options!
	 */
	public boolean hasSettings(){ return false; }  
	/*
	 * Shows the options box for this Searcher
	 */
	public void showSettings(){}
	/*
	 * Method which checks for and actions any pending form actions. Returns unalterred.
	 * @see com.lanmeren.searchers.Searcher#checkHTMLDocument(com.lanmeren.main.PageWrapper)
	 */
	public PageWrapper checkHTMLDocument( PageWrapper pw ){      
		Utils utils = new Utils();
		// Holds the SXFormAction lock while reading the persisted form actions and queuing pages,
		// so other code locking that object cannot interleave.
		synchronized( SXFormAction.getIns() ){
			for( PSFormAction formAction : PSM.getIns().getPRoot().getFormActions() ){
				// Actions marked to run before the trawl are skipped here.
				if( formAction.isActivated() && !formAction.isPerformBeforeTrawl() ){
					boolean urlMatches;
					if( !PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().isIgnoreCaseAndWWWForFormActionTriggers() ){
						// The default match is exact and case-sensitive.
						urlMatches = formAction.getFormPageURL().equals( pw.getURL() );	 			
					}else{
						// Both URLs go through the same stripWWW and stripTrailingSlash calls
						// before a case-insensitive compare.
						urlMatches = utils.stripTrailingSlash( utils.stripWWW( formAction.getFormPageURL() ) ).equalsIgnoreCase( utils.stripTrailingSlash( utils.stripWWW( pw.getURL() ) ) );
					}
					if( urlMatches ){
						// Every matching action queues its own hyperlink, so several actions on
						// one page each add a page.
						DtChromeTabs.getInstance().getAllPagesView().getSpider().addFormActionPageToStack( formAction.getHyperLink() );
					}
				}
			}		
		}
		// The page itself is returned unchanged.
		return pw;
	}
	/*
	 * @see com.lanmeren.searchers.Searcher#cloneMe()
	 */
	public synchronized Searcher cloneMe(){ return new FormActionSearcher(); }
	
}
