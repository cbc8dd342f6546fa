/*
 * Holds one parsed HTML object: its attribute strings, whether it has alternative content, and its
 * start and end positions, all set once in the constructor with no setters. toString prints each
 * field on its own line and writes null attributes as "null".
 */
package com.lanmeren.main;

import java.util.List;

class HTMLObject {
	private List<String> attribs;
	private boolean hasAltConent;
	private int startPos;
	private int endPos;
	public HTMLObject(List<String> _attribs,boolean _hasAltConent,int _startPos,int _endPos) {
		attribs=_attribs;
		hasAltConent=_hasAltConent;
		startPos=_startPos;
		endPos=_endPos;
	}
	public List<String> getAttribs() {
		return attribs;
	}
	public boolean getHasAltConent(){
		return hasAltConent;
	}

	public int getStartPos(){
		return startPos;
	}
	public int getEndPos(){
		return endPos;
	}
	public String toString() {
		StringBuffer sb=new StringBuffer();
		sb.append("hasAltConent: "+hasAltConent+"\n");
		sb.append("startPos: "+startPos+"\n");
		sb.append("endPos: "+endPos+"\n");
		sb.append("Attribs:"+"\n");
		for (int i=0;i<attribs.size();i++){
			if (attribs.get(i)==null){
				sb.append("   null"+"\n");
			}else {
				sb.append("   "+attribs.get(i)+"\n");
			}
		}
		return sb.toString();
	}
}
