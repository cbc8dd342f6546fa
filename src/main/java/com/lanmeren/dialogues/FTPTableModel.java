/*
 * Table model for an FTP directory listing, where each row is one FTPFile and the four columns
 * show a type icon, the name, the size in bytes as text and the last modified date. setFiles swaps
 * in a new listing and makes the table redraw every row. The icon for a file row is picked through
 * isHTML and isImage, which test the extension of the file name.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.IO;
import com.enterprisedt.net.ftp.FTPFile;

import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

class FTPTableModel extends AbstractTableModel {

    private String[] columnNames = {"-", "Name", "Size (Bytes)", "Created"};
    /**
     * Starts empty so the table has zero rows before the first setFiles call.
     */
    private FTPFile[] files = new FTPFile[0];
    private ImageIcon htmlIcon = IO.getImageIconForPlatform("smallHTML.png");
    private ImageIcon imageIcon = IO.getImageIconForPlatform("linkImage.png");
    private ImageIcon folderIcon = IO.getImageIconForPlatform("smallFolder.png");
    private ImageIcon unknownIcon = IO.getImageIconForPlatform("smallUnknown.png");

    public FTPTableModel() {
    }

    public void setFiles(FTPFile[] newFiles) {
        this.files = newFiles;
        // A full data change is fired because the whole array is replaced and its length may
        // differ.
        fireTableDataChanged();
    }

    public FTPFile getFileAtRow(int rowNo) {
        return files[rowNo];
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public int getRowCount() {
        return files.length;
    }

    @Override
    public String getColumnName(int col) {
        return columnNames[col];
    }

    @Override
    public Object getValueAt(int row, int col) {
        FTPFile file = files[row];
        if (col == 0) {
            // Directories are tested first, so a folder named 'site.html' still gets the folder
            // icon.
            if (file.isDir()) {
                return folderIcon;
            } else {
                if (isHTML(row)) {
                    return htmlIcon;
                } else if (isImage(row)) {
                    return imageIcon;
                } else {
                    return unknownIcon;
                }
            }
        } else if (col == 1) {
            return file.getName();
        } else if (col == 2) {
            return file.size() + "";
        } else {
            // The 'Created' column is filled from lastModified(); an entry with no date shows
            // 'Unknown'.
            Date created = file.lastModified();
            if (created == null) {
                return "Unknown";
            } else {
                return created.toString();
            }
        }
    }

    public boolean isHTML(int row) {
        FTPFile file = files[row];
        // Lowercasing first lets 'INDEX.HTM' count as HTML.
        String name = file.getName().toLowerCase();
        return name.endsWith(".html") || name.endsWith(".htm");
    }

    public boolean isImage(int row) {
        FTPFile file = files[row];
        String name = file.getName().toLowerCase();
        return name.endsWith(".jpeg") || name.endsWith(".jpg") || name.endsWith(".gif") || name.endsWith(".tif") || name.endsWith(".tiff") || name.endsWith(".png") || name.endsWith(".bmp");
    }

    @Override
    public Class<?> getColumnClass(int c) {
        // Declaring ImageIcon for column 0 lets JTable's default renderer draw the icon itself
        // rather than its text.
        if (c == 0) {
            return ImageIcon.class;
        } else {
            return String.class;
        }
    }
}
