/*
 * Opens an FTP connection on a background thread while a progress dialog is shown, then passes the
 * connected FTPClient to the FTPConnector callback on the event thread. Host, port, active or
 * passive mode and credentials are read from the PSFTPConnection. Between steps the worker checks
 * whether the window has been closed; if it has, the worker quits the client and queues neither
 * callback, warning nor dispose. A failure shows the exception message as a warning, and unless
 * the window was closed the dialog then disposes itself.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.IndeterminateStatusLabel;
import com.lanmeren.main.Main;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.impl.PSFTPConnection;
import com.lanmeren.widgets.StyledDialogue2;
import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPConnectMode;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class FTPConnectingDialogue extends StyledDialogue2
{
	private PSFTPConnection ftpcs;
	private FTPConnector ftpcd;
	/**
	 * Set on the event thread when the user closes the window. The worker checks it between steps
	 * and then closes the connection instead of handing it on.
	 */
	private volatile boolean windowClosed = false;
	
	public FTPConnectingDialogue(JFrame _frame, PSFTPConnection _ftpcs,
			FTPConnector _ftpcd)
	{
		super(_frame, false, false,
				"FTP Connector");
		
		ftpcs = _ftpcs;
		ftpcd = _ftpcd;
		
		JPanel panel = getContentPanel(10, 10, 10, 10);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(Box.createVerticalStrut(10));
		panel.add(getCenteredLabel(
				"Creating FTP Connection..."));
		panel.add(Box.createVerticalStrut(10));
		panel.add(Utils.getCenteringPanel(
				new IndeterminateStatusLabel()));
		panel.add(Box.createVerticalStrut(10));
		
		// The worker starts before the window listener is added and before setVisible, so it may
		// already be connecting while the dialog appears.
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				doConnect();
			}
		});
		t.start();
		
		addWindowListener(new WindowAdapter()
		{
			public void windowClosed(WindowEvent e)
			{
				windowClosed = true;
			}

			public void windowClosing(WindowEvent e)
			{
				windowClosed = true;
			}
		});
		
		setVisible();
	}
	
	private void doConnect()
	{
		try
		{
			final FTPClient client = new FTPClient();
			client.setRemoteHost(ftpcs.getHost());
			client.setRemotePort(ftpcs.getPort());
			if(ftpcs.isActive())
			{
				Main.println("Creating FTP connection in ACTIVE mode"); //$NON-NLS-1$
				client.setConnectMode(FTPConnectMode.ACTIVE);
			}
			else
			{
				Main.println("Creating FTP connection in PASV mode"); //$NON-NLS-1$
				client.setConnectMode(FTPConnectMode.PASV);
			}
			
			if(!windowClosed)
			{
				client.connect();
			}
			
			// Login happens only when both username and password are non-blank; otherwise the
			// connected client is handed on without a login.
			if(!windowClosed && ftpcs.getUsername() != null &&
					ftpcs.getUsername().trim().length() > 0 &&
					ftpcs.getPassword() != null &&
					ftpcs.getPassword().trim().length() > 0)
			{
				try
				{
					client.login(ftpcs.getUsername(), ftpcs.getPassword());
				}
				catch(Exception le)
				{
					// A failed login quits the session quietly and rethrows, so the outer catch
					// reports the login error.
					try
					{
						client.quit();
					}
					catch(Exception qe)
					{
					}
					throw le;
				}
			}
			
			if(!windowClosed)
			{
				// The callback is queued on the event thread ahead of the dispose queued in
				// finally, so it runs first.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						ftpcd.callBack(client);
					}
				});
			}
			else
			{
				client.quit();
			}
		}
		catch(final Exception e)
		{
			if(!windowClosed)
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						new InfoDialogue(e.getMessage(), StyledDialogue2.WARNING);
					}
				});
			}
		}
		finally
		{
			if(!windowClosed)
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						safeDispose();
					}
				});
			}
		}
	}
}
