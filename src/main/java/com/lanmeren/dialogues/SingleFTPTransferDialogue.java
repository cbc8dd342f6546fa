/*
 * Uploads or downloads one text file through an already connected FTP client while showing an
 * indeterminate progress display. The constructor starts doTransfer() on a new thread before
 * showing the dialogue, and the worker posts disposal back to the Swing event thread whether it
 * succeeds or fails. Save mode encodes the text in the charset the document declares, else the
 * platform default; load mode decodes by the same rule. Callers read wasOK() and, in load mode,
 * getText() after the dialogue closes.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.EncodingUtils;
import com.lanmeren.main.IndeterminateStatusLabel;
import com.lanmeren.main.Utils;
import com.lanmeren.widgets.StyledDialogue2;
import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPTransferType;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class SingleFTPTransferDialogue extends StyledDialogue2
{
	/**
	 * Any mode other than MODE_SAVE is handled as a load.
	 */
	public static int	MODE_SAVE	= 0;
	public static int	MODE_LOAD	= 1;
	private int mode;
	private FTPClient client;
	/**
	 * Starts true and is cleared only in the failure path of doTransfer().
	 */
	private boolean wasOK = true;
	private String fileName, fileText;
	
	public SingleFTPTransferDialogue(JFrame frame, FTPClient _client, String _fileText, String _fileName, int _mode)
	{
		super(frame, false, false, "FTP Transfer");
		
		client = _client;
		fileText = _fileText;
		fileName = _fileName; 
		
		mode = _mode;
		
		JPanel panel = getContentPanel(10, 10, 10, 10);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		panel.add(Box.createVerticalStrut(10));
		panel.add(getCenteredLabel("Transferring file..."));
		panel.add(Box.createVerticalStrut(10));
		
		panel.add(Utils.getCenteringPanel(new IndeterminateStatusLabel()));
		
		panel.add(Box.createVerticalStrut(10));

		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				doTransfer();
			}
		});
		// The transfer starts before setVisible(), so it runs while the dialogue is shown, and its
		// finally block closes the dialogue.
		t.start();

		setVisible();
	}

	private void doTransfer()
	{
		try
		{
			// Every transfer uses ASCII type.
			client.setType(FTPTransferType.ASCII);
			
			if (mode == MODE_SAVE)
			{
				// The text is lowercased only to detect the declared encoding; the original text
				// is what gets encoded and uploaded.
				String parsedEncding = EncodingUtils.getEncodingFromDocumentContent(fileText.toLowerCase());
	
				if (parsedEncding != null)
				{
					// An unknown encoding name makes getBytes throw UnsupportedEncodingException,
					// which lands in the catch below as a warning.
					client.put(fileText.getBytes(parsedEncding), fileName);
				}
				else
					client.put(fileText.getBytes(), fileName);
			}
			else
			{
				// Downloads are decoded by the same rule: the encoding the document declares, else
				// the platform default.
				byte[] bytes = client.get(fileName);
				// The bytes are first decoded with the platform default just to read the
				// declaration, then decoded again in the declared charset.
				String parsedEncding = EncodingUtils.getEncodingFromDocumentContent(new String(bytes).toLowerCase());
				fileText = parsedEncding != null ? new String(bytes, parsedEncding) : new String(bytes);
			}
		}
		catch (final Exception e)
		{
			// The warning dialogue is created on the Swing event thread because this code runs on
			// the worker thread.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					new InfoDialogue(e.getMessage(), StyledDialogue2.WARNING);
				}
			});
			 
			// The return still runs the finally block, so the dialogue is closed on failure too.
			wasOK = false;
			return;
		}
		finally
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

	public boolean wasOK()
	{
		return wasOK;
	}

	public String getText()
	{
		return fileText;
	}
}
