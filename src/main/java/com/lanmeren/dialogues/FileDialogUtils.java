/*
 * Opens save and load dialogues and returns what the user picked, or null on cancel. Each method
 * uses the native AWT FileDialog unless the advanced setting for cross-platform dialogues is on,
 * in which case it uses Swing's JFileChooser; the wait cursor is on while the dialogue is built
 * and shown. The save methods pass the Swing choice through FileNameChecker and return null if the
 * check fails, while the native branch returns the choice unchecked. Results come back either as
 * one full path or as an FduTuple of directory and file name.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.FileNameChecker;
import com.lanmeren.main.Main;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PSM;

import java.awt.FileDialog;
import java.io.File;

import javax.swing.JFileChooser;

public class FileDialogUtils {

    public static String getSaveFileFullPath(String currentSavePath, String dialogTitle) {
        if (!PSM.getIns().getGRoot().getAdvancedSettingsUI().isUseCrossPlatformFileDialogs()) {
            Main.setWaitCursor(true);
            FileDialog jfc = new FileDialog(Main.focusedFrame, dialogTitle, FileDialog.SAVE);
            // On Mac the native dialogue gets the file name and the directory separately:
            // '/docs/site/index.html' gives file 'index.html' and directory '/docs/site/'. A path
            // that is only a name sets no directory. On other platforms the whole path goes into
            // setFile.
            if (Utils.isMac()) {
                File file = new File(currentSavePath);
                String fileName = file.getName();
                jfc.setFile(fileName);

                if (currentSavePath.length() > fileName.length()) {
                    String dirString = currentSavePath.substring(0, currentSavePath.length() - fileName.length());
                    jfc.setDirectory(dirString);
                }
            } else {
                jfc.setFile(currentSavePath);
            }
            jfc.setVisible(true);
            Main.setWaitCursor(false);
            // getFile() is null when the user cancels the native dialogue.
            if (jfc.getFile() == null) {
                return null;
            }
            return jfc.getDirectory() + jfc.getFile();
        } else {
            Main.setWaitCursor(true);
            JFileChooser jfc = new JFileChooser();
            jfc.setMultiSelectionEnabled(false);
            jfc.setDialogTitle(dialogTitle);
            jfc.setDialogType(JFileChooser.SAVE_DIALOG);
            File file = new File(currentSavePath);
            String fileName = file.getName();

            jfc.setSelectedFile(new File(fileName));
            // Same split as the Mac case: the part of the path before the file name becomes the
            // starting directory, and a path that is only a name leaves the chooser's default
            // directory.
            if (currentSavePath.length() > fileName.length()) {
                String dirString = currentSavePath.substring(0, currentSavePath.length() - fileName.length());
                jfc.setCurrentDirectory(new File(dirString));
            }
            int resultOption = jfc.showSaveDialog(Main.focusedFrame);
            Main.setWaitCursor(false);
            if (resultOption != JFileChooser.APPROVE_OPTION) {
                return null;
            }
            FileNameChecker fnc = new FileNameChecker();
            if (!fnc.check(jfc.getSelectedFile().getPath(), false, true, false)) {
                return null;
            }
            return jfc.getSelectedFile().getPath();
        }
    }

    public static FduTuple getSaveFileDirOnly(String currentDir, String dialogTitle) {
        if (!PSM.getIns().getGRoot().getAdvancedSettingsUI().isUseCrossPlatformFileDialogs()) {
            Main.setWaitCursor(true);
            FileDialog fd = new FileDialog(Main.focusedFrame, dialogTitle, FileDialog.SAVE);
            fd.setDirectory(currentDir);
            fd.setVisible(true);
            Main.setWaitCursor(false);
            if (fd.getFile() == null) {
                return null;
            }
            return new FduTuple(fd.getDirectory(), fd.getFile());
        } else {
            Main.setWaitCursor(true);
            JFileChooser jfc = new JFileChooser();
            jfc.setMultiSelectionEnabled(false);
            jfc.setDialogTitle(dialogTitle);
            jfc.setDialogType(JFileChooser.SAVE_DIALOG);
            jfc.setCurrentDirectory(new File(currentDir));

            int resultOption = jfc.showSaveDialog(Main.focusedFrame);
            Main.setWaitCursor(false);
            if (resultOption != JFileChooser.APPROVE_OPTION) {
                return null;
            }
            FileNameChecker fnc = new FileNameChecker();
            if (!fnc.check(jfc.getSelectedFile().getPath(), false, true, false)) {
                return null;
            }
            // The separator is appended to the parent so the tuple's directory and name can be
            // joined directly into a path.
            return new FduTuple(jfc.getSelectedFile().getParent() + System.getProperty("file.separator"), jfc.getSelectedFile().getName());
        }
    }

    public static FduTuple getNewLoadFile(String currentDir, String dialogTitle) {
        if (!PSM.getIns().getGRoot().getAdvancedSettingsUI().isUseCrossPlatformFileDialogs()) {
            Main.setWaitCursor(true);
            FileDialog fd = new FileDialog(Main.focusedFrame, dialogTitle, FileDialog.LOAD);
            fd.setDirectory(currentDir);
            fd.setVisible(true);
            Main.setWaitCursor(false);
            if (fd.getFile() == null) {
                return null;
            }
            return new FduTuple(fd.getDirectory(), fd.getFile());
        } else {
            Main.setWaitCursor(true);
            JFileChooser jfc = new JFileChooser();
            jfc.setMultiSelectionEnabled(false);
            jfc.setDialogTitle(dialogTitle);
            jfc.setDialogType(JFileChooser.OPEN_DIALOG);
            jfc.setCurrentDirectory(new File(currentDir));

            int resultOption = jfc.showOpenDialog(Main.focusedFrame);
            Main.setWaitCursor(false);
            if (resultOption != JFileChooser.APPROVE_OPTION) {
                return null;
            }
            // Unlike the save methods, the chosen load file is not checked with FileNameChecker.
            return new FduTuple(jfc.getSelectedFile().getParent() + System.getProperty("file.separator"), jfc.getSelectedFile().getName());
        }
    }
}
