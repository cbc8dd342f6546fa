package com.lanmeren.main;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects anchor targets from a page. These are the name attributes inside "<a " tags and then
 * the id attributes of any tag, named ones first.
 */
public class AnchorParser {
	
	private List<String> anchors;
	
	private ParserPrep parserPrep;
	
	public AnchorParser(ParserPrep _parserPrep) {
		anchors = new ArrayList<String>();
		
		// All parsing works on the copy from cloneMe, not on the caller's instance.
		parserPrep = _parserPrep.cloneMe(); 
		
		storeNamedAnchors();
		storeAnchorsInIdTags();
	}
	
	private void storeAnchorsInIdTags() {
		int i = 0, idPos, closePos, pos;
		String anchorName;
		
		// Stops one character short of the page end, or once no further tag is found.
		while (i < parserPrep.getPageLength()-1 && i != -1) {	
			//get the next tag
			pos = parserPrep.findNextString(i, "<");
            
            closePos = parserPrep.findNextString(pos, ">");
            
			// Matches "id" after whitespace following the tag start. The check below keeps it only if it lies
			// before this tag's '>', and getAttrib decides whether a value is read.
			idPos = findAttribName(pos, closePos, "id");

			if (pos != -1 && closePos != -1 && idPos != -1 && idPos < closePos) {

                anchorName = parserPrep.getAttrib(idPos, closePos);
                
                if (anchorName != null) {
                    anchors.add(anchorName);
                }
            }
            
        	// Move the cursor past this tag, or stop when there are no more
			i = (pos != -1) ? pos + 1 : -1;
		}
	}
	
	private void storeNamedAnchors() {
		int i = 0, nameStartPos, closePos, pos;
		
        String anchorName;
        
		while (i < parserPrep.getPageLength()-1 && i != -1) {	
			//get the next anchor
			pos = parserPrep.findNextString(i, "<a ");
			
            // Found before the "-1" check, so its result is only used when pos was found.
            closePos = parserPrep.findNextString(pos, ">");
            
			//Try to find the value of the name tag
			nameStartPos = findAttribName(pos, closePos, "name");

			if (pos != -1 && closePos != -1 && nameStartPos != -1 && nameStartPos < closePos) {

                anchorName = parserPrep.getAttrib(nameStartPos, closePos);
                
                if (anchorName != null) {
                    anchors.add(anchorName);
                }
            }
            
        	// Move the cursor past this anchor, or stop when there are no more
			i = (pos != -1) ? pos + 1 : -1;
		}
	}
	
	private int findAttribName(int from, int closePos, String attr) {
		int p = parserPrep.findNextString(from, attr);
		while (p != -1 && p < closePos && !parserPrep.isWhitespaceAt(p - 1)) {
			p = parserPrep.findNextString(p + 1, attr);
		}
		return p;
	}
	
	public List<String> getAnchors() {
		return anchors;
	}
	
}
