/*
 * Lets the user browse a remote FTP server through an FTPClient that is already connected, either
 * to save a local file under a chosen name or to load a remote file. The constructor builds a
 * toolbar, a path label, a file table backed by FTPTableModel and a file-name field. It fills the
 * table and the path from the server before the dialog is shown. The toolbar buttons, the context
 * menu, the Delete key and double-clicks all go to the same private helpers; each calls the
 * client, resets the wait cursor and reloads the table or the path, and any exception ends in
 * handleException. The Close button and closeDialogue both quit the client, so the connection
 * cannot be used after the browser closes.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.IO;
import com.lanmeren.main.Main;
import com.lanmeren.main.Utils;
import com.lanmeren.widgets.StyledButton;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledTextField;
import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPFile;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public class FTPBrowser extends StyledDialogue2
{
	/**
	 * Set when OK is pressed, or when a file is double-clicked in load mode, before any transfer
	 * runs; it records the user's choice, not whether the transfer finished.
	 */
	private boolean wasOK = false;
	
	private FTPClient client;
	
	private JLabel dir;
	
	private StyledTextField fileName;
	
	private JTable table;
	
	private FTPTableModel tableModel;
	
	private StyledButton upDir;
	private StyledButton newDir;
	private StyledButton refresh;
	private StyledButton rename;
	private StyledButton del;
	
	private JFrame parentFrame;
	
	/**
	 * One of MODE_SINGLE_FILE_SAVE or MODE_SINGLE_FILE_LOAD; it decides what OK does and whether
	 * double-clicking a file loads it at once.
	 */
	private int mode;
	/**
	 * Holds the text returned by the load transfer dialogue and stays null until a load succeeds.
	 */
	private String file;
	
	public static final int MODE_SINGLE_FILE_SAVE = 0;
	public static final int MODE_SINGLE_FILE_LOAD = 1;
	
	public FTPBrowser(JFrame _parentFrame, FTPClient _client,
			int _mode, String suggestedFileName,
			String saveButtonLabel, String dialogTitle, final String file)
	{
		super(_parentFrame, true, true, dialogTitle);
		
		parentFrame = _parentFrame;
		client = _client;
		mode = _mode;
		
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setOpaque(false);
		
		dir = getLabel("Path:");
		
		fileName = new StyledTextField(suggestedFileName); //$NON-NLS-1$
		// Each key release re-runs enableDisable, so OK is enabled only while the name field is
		// non-empty.
		fileName.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				enableDisable();
			}
		});
		JPanel fileNamePanel = new JPanel(new BorderLayout());
		fileNamePanel.setOpaque(false);
		JLabel filenameLabel = new JLabel("File name:  ");
		fileNamePanel.add(filenameLabel, BorderLayout.WEST);
		fileNamePanel.add(fileName, BorderLayout.CENTER);
		fileNamePanel.add(Box.createHorizontalStrut(28), BorderLayout.EAST);
		fileNamePanel.add(Box.createVerticalStrut(3), BorderLayout.NORTH);
		panel.add(fileNamePanel, BorderLayout.SOUTH);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0));
		buttonPanel.setOpaque(false);
		upDir = new StyledButton("ftpFolderUp.png", "Up Dir"); //$NON-NLS-1$ //$NON-NLS-2$
		upDir.setToolTipText("Go up one folder");
		buttonPanel.add(upDir);
		buttonPanel.add(Box.createHorizontalStrut(5));
		newDir = new StyledButton("ftpFolderAdd.png", "Add Dir"); //$NON-NLS-1$ //$NON-NLS-2$
		newDir.setToolTipText("Add a new directory");
		buttonPanel.add(newDir);
		buttonPanel.add(Box.createHorizontalStrut(5));
		refresh = new StyledButton("ftpFolderRefresh.png", "Refresh"); //$NON-NLS-1$ //$NON-NLS-2$
		refresh.setToolTipText("Refresh view");
		buttonPanel.add(refresh);
		buttonPanel.add(Box.createHorizontalStrut(5));
		rename = new StyledButton("ftpRename.png", "Rename"); //$NON-NLS-1$ //$NON-NLS-2$
		// Rename and Delete start disabled because nothing is selected yet; enableDisable turns
		// them on.
		rename.setEnabled(false);
		rename.setToolTipText("Rename selected file / directory");
		buttonPanel.add(rename);
		buttonPanel.add(Box.createHorizontalStrut(5));
		del = new StyledButton("ftpDelete.png", "Delete"); //$NON-NLS-1$ //$NON-NLS-2$
		del.setEnabled(false);
		del.setToolTipText("Delete selected file / directory");
		buttonPanel.add(del);
		panel.add(buttonPanel, BorderLayout.EAST);
		
		JPanel buttonsAndPath = new JPanel(new BorderLayout());
		buttonsAndPath.setOpaque(false);
		// Adding buttonPanel here takes it out of the EAST slot of panel, since a Swing component
		// has only one parent, so the buttons end up above the path label.
		buttonsAndPath.add(buttonPanel, BorderLayout.NORTH);
		buttonsAndPath.add(Box.createVerticalStrut(5), BorderLayout.CENTER);
		buttonsAndPath.add(dir, BorderLayout.SOUTH);
		panel.add(buttonsAndPath, BorderLayout.NORTH);
		
		// One listener serves all five toolbar buttons and picks the action from the event source.
		ActionListener al = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if(e.getSource() == upDir)
				{
					upDir();
				}
				else if(e.getSource() == newDir)
				{
					newDir();
				}
				else if(e.getSource() == refresh)
				{
					refresh();
				}
				else if(e.getSource() == rename)
				{
					rename();
				}
				else if(e.getSource() == del)
				{
					del();
				}
			}
		};
		upDir.addActionListener(al);
		newDir.addActionListener(al);
		refresh.addActionListener(al);
		rename.addActionListener(al);
		del.addActionListener(al);
		
		tableModel = new FTPTableModel();
		table = new JTable(tableModel);
		// Multiple selection lets Delete remove several entries at once, while Rename needs
		// exactly one.
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		TableColumn col1 = table.getColumnModel().getColumn(0);
		// Column 0 holds the file-type icon, so it is drawn as an image and kept narrow.
		col1.setCellRenderer(new ImageCellRenderer());
		col1.setMaxWidth(20);
		JScrollPane scroller = new JScrollPane(table);
		panel.add(scroller, BorderLayout.CENTER);
		
		table.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				// A press with any button other than the left one replaces the selection with just
				// the row under the pointer, so the context menu acts on that row; a press below
				// the last row leaves nothing selected.
				if(e.getButton() != MouseEvent.BUTTON1)
				{
					table.clearSelection();
					int rowToSelect = table.rowAtPoint(new Point(e.getX(),
							e.getY()));
					if(rowToSelect >= 0)
					{
						table.addRowSelectionInterval(rowToSelect, rowToSelect);
					}
				}
				
				// Button states are updated first; processTableSelection may then fill the name
				// field, change directory or start a load.
				enableDisable();
				processTableSelection(e.getClickCount());
				// The popup is checked on both press and release because platforms differ in which
				// of the two events is the popup trigger.
				if (e.isPopupTrigger())
				{
					showPopupMenu(e.getX(), e.getY());
				}
			}

			public void mouseReleased(MouseEvent e)
			{
				if(e.isPopupTrigger())
				{
					showPopupMenu(e.getX(), e.getY());
				}
			}
		});
		
		table.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				// The enabled check stops Delete from running when no row is selected.
				if (e.getKeyCode() == KeyEvent.VK_DELETE && del.isEnabled())
				{
					del();
				}
			}
		});

		JPanel paddingPanel = getContentPanel();
		paddingPanel.setLayout(new BorderLayout());
		paddingPanel.add(panel, BorderLayout.CENTER);
		paddingPanel.add(Box.createVerticalStrut(5), BorderLayout.NORTH);
		paddingPanel.add(Box.createVerticalStrut(5), BorderLayout.SOUTH);
		paddingPanel.add(Box.createHorizontalStrut(5), BorderLayout.EAST);
		paddingPanel.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
		
		getOK().setText(saveButtonLabel);
		getOK().addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				wasOK = true;
				// In save mode the local file passed to the constructor is uploaded under the
				// typed name; in load mode the name in the field is downloaded.
				if(mode == MODE_SINGLE_FILE_SAVE)
				{
					transferSingleFile(file);
				}
				else if(mode == MODE_SINGLE_FILE_LOAD)
				{
					loadSingleFile();
				}
			}
		});
		
		getCancel().setText("Close");
		getCancel().addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Quitting before dispose ends the FTP session that the caller passed in.
				closeConnection();
				dispose();
			}
		});
		
		showFileList();
		showPath();
		
		setVisible();
	}
	
	public void closeDialogue()
	{
		closeConnection();
		dispose();
	}
	
	private void transferSingleFile(final String fileText)
	{
		try
		{
			setWaitCursor(true);
			// client.dir() gives the names in the current remote directory, and the typed name is
			// compared with them exactly, case included, to detect an overwrite.
			boolean exists = java.util.Arrays.asList(client.dir()).contains(fileName.getText());
			setWaitCursor(false);
			
			if(exists)
			{
				FTPDeleteConfirm dc = new FTPDeleteConfirm(parentFrame,
						"Do you wish to overwrite " + fileName.getText() + "?");
				// Declining the overwrite leaves the browser open so that another name can be
				// chosen.
				if(!dc.wasOK())
				{
					setWaitCursor(false);
					return;
				}
			}
			
			SingleFTPTransferDialogue sftptd = new SingleFTPTransferDialogue(
					parentFrame,
					client,
					fileText,
					fileName.getText(),
					SingleFTPTransferDialogue.MODE_SAVE);
			// The browser closes only when the transfer dialogue reports success; otherwise it
			// stays open for another try.
			if(sftptd.wasOK())
			{
				closeDialogue();
			}
		}
		catch(Exception e)
		{
			handleException(e);
		}
	}
	
	private void loadSingleFile()
	{
		try
		{
			// No local text is passed in; the transfer dialogue supplies the result, which is kept
			// in file for getFile.
			SingleFTPTransferDialogue sftptd = new SingleFTPTransferDialogue(
					parentFrame,
					client,
					null,
					fileName.getText(),
					SingleFTPTransferDialogue.MODE_LOAD);
			if(sftptd.wasOK())
			{
				file = sftptd.getText();
				closeDialogue();
			}
		}
		catch(Exception e)
		{
			handleException(e);
		}
	}
	
	public String getFile()
	{
		return file;
	}
	
	public boolean wasOK()
	{
		return wasOK;
	}
	
	private void showPopupMenu(int mouseX, int mouseY)
	{
		JPopupMenu popup = new JPopupMenu();
		JMenuItem deleteMenuItem = new JMenuItem("Delete selected item",
				IO.getImageIconForPlatformMenu("smallFTPDelete.png")); //$NON-NLS-1$
		popup.add(deleteMenuItem);
		// The menu items copy the enabled state of the toolbar buttons, so the same selection
		// rules apply to them.
		deleteMenuItem.setEnabled(del.isEnabled());
		JMenuItem renameMenuItem = new JMenuItem("Rename selected file / directory",
				IO.getImageIconForPlatformMenu("smallFTPRename.png")); //$NON-NLS-1$
		popup.add(renameMenuItem);
		renameMenuItem.setEnabled(rename.isEnabled());
		
		ActionListener al = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if(e.getSource().equals(deleteMenuItem))
				{
					del();
				}
				else if(e.getSource().equals(renameMenuItem))
				{
					rename();
				}
			}
		};
		deleteMenuItem.addActionListener(al);
		renameMenuItem.addActionListener(al);
		
		popup.show(table, mouseX, mouseY);
	}
	
	private void enableDisable()
	{
		// Rename needs exactly one row, Delete needs one or more, and OK needs a non-empty file
		// name.
		rename.setEnabled(table.getSelectedRowCount() == 1);
		del.setEnabled(table.getSelectedRowCount() > 0);
		getOK().setEnabled(fileName.getText() != null &&
				fileName.getText().length() > 0);
	}

	private void processTableSelection(int clickCount)
	{
		// A press outside any row leaves no selection, so nothing further happens.
		if(table.getSelectedRow() < 0)
		{
			return;
		}
		// A single click on a file copies its name into the field; directories are ignored, so the
		// typed name is kept.
		if(clickCount == 1)
		{
			FTPFile selectedFile = tableModel.getFileAtRow(table.getSelectedRow());
			if(!selectedFile.isDir())
			{
				fileName.setText(selectedFile.getName());
				enableDisable();
			}
		}
		// A double click on a directory opens it. In load mode a double click on a file loads it
		// straight away and sets wasOK as OK would; in save mode it only keeps the name set by the
		// first click.
		if(clickCount == 2)
		{
			FTPFile selectedFile = tableModel.getFileAtRow(table.getSelectedRow());
			if(mode == MODE_SINGLE_FILE_LOAD && !selectedFile.isDir())
			{
				fileName.setText(selectedFile.getName());
				wasOK = true;
				loadSingleFile();
			}
			else if(selectedFile.isDir())
			{
				switchDir(selectedFile);
			}
		}
	}
	
	private void closeConnection()
	{
		try
		{
			setWaitCursor(true);
			client.quit();
			setWaitCursor(false);
		}
		catch(Exception e)
		{
			handleException(e);
		}
	}
	
	private void switchDir(FTPFile dir)
	{
		try
		{
			setWaitCursor(true);
			client.chdir(dir.getName());
			setWaitCursor(false);
			showFileList();
			showPath();
		}
		catch(Exception e)
		{
			handleException(e);
		}
	}
	
	private void upDir()
	{
		try
		{
			setWaitCursor(true);
			client.cdup();
			setWaitCursor(false);
			showFileList();
			showPath();
		}
		catch(Exception e)
		{
			handleException(e);
		}
	}
	
	private void showFileList()
	{
		try
		{
			setWaitCursor(true);
			// Lists the current directory with details, so each row carries a name and a directory
			// flag.
			FTPFile[] fileList = client.dirDetails("."); //$NON-NLS-1$
			tableModel.setFiles(fileList);
			setWaitCursor(false);
			enableDisable();
		}
		catch(Exception e)
		{
			handleException(e);
		}
	}
	
	private void showPath()
	{
		try
		{
			setWaitCursor(true);
			String path = client.pwd();
			setWaitCursor(false);
			dir.setText("Path: " + path);
			
			// Up Dir is disabled when the first slash or backslash is the last character, as in
			// "/" or "C:\"; for "/home" the first slash is at 0, not 4, and no backslash is found,
			// so it stays enabled.
			int firstForwardSlashPos = path.indexOf("/"); //$NON-NLS-1$
			int firstBackSlashPos = path.indexOf("\\"); //$NON-NLS-1$
			boolean isRoot = firstForwardSlashPos != (path.length() - 1) &&
				firstBackSlashPos != (path.length() - 1);
			
			upDir.setEnabled(isRoot);
		}
		catch(Exception e)
		{
			handleException(e);
		}
	}
	
	private void refresh()
	{
		showFileList();
		showPath();
	}
	
	private void newDir()
	{
		SringEntryDialogue nameDialogue = new SringEntryDialogue(parentFrame,
				"Please enter a name for the new directory.",
				"Directory Name: ", 
				Utils.isMac() ? 449 : 415, Utils.isMac() ? 146 : 156);
		if(!nameDialogue.wasOK())
		{
			return;
		}
		
		try
		{
			setWaitCursor(true);
			client.mkdir(nameDialogue.getText());
			setWaitCursor(false);
			// Only the list is reloaded, because the current directory has not changed.
			showFileList();
		}
		catch(Exception e)
		{
			handleException(e);
		}
	}
	
	private void rename()
	{
		// Rename is enabled only when exactly one row is selected, so getSelectedRow names the
		// entry to rename.
		FTPFile selectedFile = tableModel.getFileAtRow(table.getSelectedRow());
		boolean isDir = selectedFile.isDir();
		
		SringEntryDialogue nameDialogue = null;
		if(isDir)
		{
			nameDialogue = new SringEntryDialogue(parentFrame,
					"Please enter a new name for the directory.",
					"Rename to: ",
					415, 156);
		}
		else
		{
			nameDialogue = new SringEntryDialogue(parentFrame,
					"Please enter a new name for the file.",
					"Rename to: ",
					415, 156);
		}
		if(!nameDialogue.wasOK())
		{
			return;
		}
		
		String newName = nameDialogue.getText();
		try
		{
			setWaitCursor(true);
			client.rename(selectedFile.getName(), newName);
			setWaitCursor(false);
			showFileList();
		}
		catch(Exception e)
		{
			handleException(e);
		}
	}
	
	private void del()
	{
		FTPDeleteConfirm dc = null;
		// For several rows the prompt states the count; for one row it says whether a directory or
		// a file will be deleted.
		if(table.getSelectedRowCount() > 1)
		{
			dc = new FTPDeleteConfirm(parentFrame,
				"Are you sure you wish to delete the " +
					table.getSelectedRowCount() + " selected items?");
		}
		else
		{
			FTPFile selectedFile = tableModel.getFileAtRow(table.getSelectedRow());
			if(selectedFile.isDir())
			{
				dc = new FTPDeleteConfirm(parentFrame,
						"Are you sure you wish to delete the selected directory?");
			}
			else
			{
				dc = new FTPDeleteConfirm(parentFrame,
						"Are you sure you wish to delete the selected file?");
			}
		}
		if(!dc.wasOK())
		{
			return;
		}
		
		// Every selected entry is read from the model before any delete runs, and the table is
		// reloaded only once, at the end.
		int[] selectedRows = table.getSelectedRows();
		FTPFile[] selectedFiles = new FTPFile[selectedRows.length];
		for(int i = 0; i < selectedRows.length; i++)
		{
			selectedFiles[i] = tableModel.getFileAtRow(selectedRows[i]);
		}
		
		setWaitCursor(true);
		for(int i = 0; i < selectedFiles.length; i++)
		{
			try
			{
				// Directories need rmdir and files need delete; a failure on one entry shows a
				// warning and the loop goes on with the rest.
				if(selectedFiles[i].isDir())
				{
					client.rmdir(selectedFiles[i].getName());
				}
				else
				{
					client.delete(selectedFiles[i].getName());
				}
			}
			catch(Exception e)
			{
				handleException(e);
				// handleException reset the cursor, so the wait cursor is set again for the
				// remaining deletes.
				setWaitCursor(true);
			}
		}
		setWaitCursor(false);
		
		showFileList();
	}
	
	private void handleException(Exception e)
	{
		// The cursor is reset first so that it does not stay busy while the warning is shown.
		setWaitCursor(false);
		new InfoDialogue(e.getMessage(), StyledDialogue2.WARNING);
	}
	
	private void setWaitCursor(boolean wait)
	{
		if(wait)
		{
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
		}
		else
		{
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		Main.recurseWaitCursor(this, wait);
	}
}
