/*
 * Background thread that, once a second until stopNow sets the volatile flag, queues a title-text
 * refresh of the given PagedResultHandler on the Swing event thread.
 */
package com.lanmeren.main;

import javax.swing.SwingUtilities;

class ResultCountUpdater extends Thread {

	PagedResultHandler prh;
	private volatile boolean stopN = false;
	public ResultCountUpdater(PagedResultHandler prh){
		setPriority(5);
		this.prh = prh;
	}
	public void stopNow() {
		stopN = true;
	}
	public void run(){
		while (!stopN) {
			SwingUtilities.invokeLater(new Runnable(){public void run(){prh.updateTitleText();}});
			try{
				Thread.sleep(1000);
			}catch(Exception e){
				Main.println("Thread sleep error: "+e);
			}
		}
	}

} // end updater
