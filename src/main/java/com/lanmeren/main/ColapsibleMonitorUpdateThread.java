/*
 * Repeatedly queues monitor.updateOnEDT on the Swing event thread and then sleeps 333 ms, until
 * kill() sets the flag. The constructor starts the thread itself.
 */
package com.lanmeren.main;

import javax.swing.SwingUtilities;

/**
 * Background updater (simple thread) for colapsible monitor
 */
class ColapsibleMonitorUpdateThread extends Thread {
	/**
	 * Volatile so that the loop sees a kill() made from another thread.
	 */
	private volatile boolean killed = false;
	private ColapsibleMonitor monitor; 
	
	public ColapsibleMonitorUpdateThread(ColapsibleMonitor monitor) {
		this.monitor = monitor;
		start();
	}
	
	public void run() {
		while (!killed) {
			SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						monitor.updateOnEDT();
					}
				}
			);
			try {
				sleep(333);
			} catch (Exception e) {
				// Swallow
			}
		}
	}
	
	public void kill() {
		this.killed = true;
	}
}
