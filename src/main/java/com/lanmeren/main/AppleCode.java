package com.lanmeren.main;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationEvent;
import com.apple.eawt.ApplicationListener;
import com.lanmeren.dialogues.AboutDialogue;

public class AppleCode {

	public void addMenuListeners() {
			
			Application.getApplication().addApplicationListener(new ApplicationListener() {
				public void handleAbout(ApplicationEvent event) {
					// Marked handled so the system does not show its own About box.
					event.setHandled(true);
					new AboutDialogue();
				}

				public void handlePreferences(ApplicationEvent event) {
					
				}

				public void handleQuit(ApplicationEvent event) {
					// When running in the system tray, quit immediately
					if (Utils.isRunningInSystemTray())
						System.exit(0);

					Main.windowClosing();
					// Not handled means the system does not quit here. Shutting down is left to
					// Main.windowClosing.
					event.setHandled(false);

				}

				public void handleOpenApplication(ApplicationEvent event) {
				}

				public void handleOpenFile(ApplicationEvent event) {
					// We need to stop running as a tray icon if the app was opened from a different location (e.g. double clicking on a project file in finder)
					Utils.stopRunningInSystemTray();
					
					String filePath = event.getFilename();

					// Only ".dtx" files are opened, matched case-insensitively. Any other file is
					// ignored.
					if (filePath.toLowerCase().endsWith(".dtx"))
						Main.openDTX(filePath);

				}

				public void handlePrintFile(ApplicationEvent event) {

				}

				public void handleReOpenApplication(ApplicationEvent event) {
					Utils.stopRunningInSystemTray();
				}

			});
	}
}
