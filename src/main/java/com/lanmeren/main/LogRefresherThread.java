/*
 * Every 3 seconds, until killed, schedules a refresh of the log table model on the Swing event
 * thread.
 */
package com.lanmeren.main;

import javax.swing.SwingUtilities;

/**
 * Thread to refresh the requests/sessions log tab periodically (3 seconds)
 * 
 */
class LogRefresherThread extends Thread {

	private FormActionManagerLogTableModel model;
	/**
	 * Volatile so a kill from another thread is seen. The loop checks it only after each sleep, so
	 * one more refresh may follow a kill.
	 */
	private volatile boolean killed = false;

	public LogRefresherThread(final FormActionManagerLogTableModel _model) {
		model = _model;
	}

	public void run() {
		while (!killed) {
			try {
				Thread.sleep(3000);
			} catch (Exception e) {
			}
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					model.refresh();
				}
			});
		}
	}

	public void kill() {
		killed = true;
	}
}
