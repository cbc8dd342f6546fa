package com.lanmeren.dialogues;

import com.lanmeren.main.IO;
import com.lanmeren.persistence.PSM;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

public class PopupChecker {
	private volatile PopupObj popupObj = null;

	public PopupChecker() {
		/*
		 * popupIndex.htm lists one popup per line as "url,width,height".
		 * On first use nothing is shown; afterwards the first url not yet
		 * seen is recorded as seen and opened in a popup window.
		 */
		Runnable r = new Runnable() {
			public void run() {
				if (PSM.getIns().getGRoot().isPopupURLFirstUse()) {
					PSM.getIns().getGRoot().setPopupURLFirstUse(false);
					return;
				}
				// else this is not the first use, and hence the files are
				// checked on the web
				String indexString;
				try {
					indexString = IO.httpPageDownloadWithoutCatch("http://www.product-site.example/popupIndex.htm");
				} catch (Exception e) {
					return;
				}
				if (indexString == null) {
					return;
				}
				popupObj = getNexttPopup(indexString);
				if (popupObj != null) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							new PopupHtmlDialogue(popupObj.url, popupObj.width, popupObj.height);
						}
					});
				}

			}
		};
		Thread t = new Thread(r);
		t.start();
	}

	private PopupObj getNexttPopup(String indexString) {
		List<PopupObj> popupObjects = new ArrayList<PopupObj>();
		StringTokenizer st = new StringTokenizer(indexString, "\r\n");
		while (st.hasMoreTokens()) {
			String line = st.nextToken();
			PopupObj popupObj = getPopupObjFromLine(line);
			if (popupObj == null) {
				continue;
			}
			popupObjects.add(popupObj);
		}
		// find the first PopupObj not seen
		for (PopupObj popupObj : popupObjects) {
			if (!PSM.getIns().getGRoot().getPopupURLsSeen().contains(popupObj.url)) {
				PSM.getIns().getGRoot().addPopupURLsSeen(popupObj.url);
				return popupObj;
			}
		}
		return null;
	}

	private PopupObj getPopupObjFromLine(String line) {
		StringTokenizer st = new StringTokenizer(line, ",");
		PopupObj obj = new PopupObj();
		// get url
		if (!st.hasMoreTokens()) {
			return null;
		}
		obj.url = st.nextToken();
		// width
		if (!st.hasMoreTokens()) {
			return null;
		}
		try {
			obj.width = (new Integer(st.nextToken())).intValue();
		} catch (NumberFormatException e) {
			return null;
		}
		if (!st.hasMoreTokens()) {
			return null;
		}
		try {
			obj.height = (new Integer(st.nextToken())).intValue();
		} catch (NumberFormatException e) {
			return null;
		}
		return obj;
	}

	class PopupObj {
		public String url;
		public int width;
		public int height;
	}

}
