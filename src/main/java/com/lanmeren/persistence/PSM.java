/*
 * Manages the program's XML settings through one shared instance, keeping three settings roots:
 * the current profile, general settings and secure settings. Each root is loaded lazily through
 * getSettingsRoot, which retries, writes defaults or stops the program when a file can't be read,
 * and saveAllSettings writes all three back. Profile display names and profile file names convert
 * both ways, and the Profiles menu lists the profile files found in the per-version settings
 * directory. Switching profile replaces the current file name and root together, after callers
 * have saved the old profile. Creating the instance first imports settings files from an older
 * version's directory when this version has none.
 */
package com.lanmeren.persistence;

import com.lanmeren.dialogues.InfoDialogue;
import com.lanmeren.dialogues.NewProfileDialog;
import com.lanmeren.dialogues.ProfileManager;
import com.lanmeren.dialogues.ProfileSelectorDialogue;
import com.lanmeren.dialogues.SettingsLoadErrorDialogue;
import com.lanmeren.dialogues.SettingsSaveErrorDialogue;
import com.lanmeren.main.IO;
import com.lanmeren.main.Main;
import com.lanmeren.main.OpenDTXManager;
import com.lanmeren.main.TextUtils;
import com.lanmeren.persistence.impl.PSGeneralSettingsRoot;
import com.lanmeren.persistence.impl.PSProfileSettingsRoot;
import com.lanmeren.persistence.impl.PSSecureSettings;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Singleton that provides access to settings, loading, saving etc..
 */
public class PSM
{
  /**
   * Created on the first getIns call, so the settings import in the constructor runs before any
   * root is loaded.
   */
  private static PSM instance = null;
  
  /**
   * Per-user parent of all version directories. For a home of /home/u this gives "/home/u/LanmeRen
   * settings/". findLatestOldSettingsDir looks for older versions' subdirectories under it.
   */
  private static final String SETTINGS_DIR_PATH1 = System.getProperty("user.home")+File.separator+(Main.isMTrawl()?"mTrawl":"LanmeRen")+" settings"+File.separator;
  private static final String SETTINGS_DIR_PATH2 = Main.versionString+File.separator;
  
  /**
   * File.mkdir creates only the last directory of a path, so callers create SETTINGS_DIR_PATH1
   * before this path.
   */
  private static final String SETTINGS_DIR_PATH = SETTINGS_DIR_PATH1+SETTINGS_DIR_PATH2;
  
  
  /**
   * Set as soon as an older settings directory with .xml files is found, even if this version's
   * directory already exists and nothing is copied.
   */
  private boolean importedSettingsInThisRun = false;
  
  
  
  
  public static final String EMBEDDED_PROFILE = "embedded_profile";
  /**
   * getAllProfileNames matches lower-cased file names against this prefix, and
   * getProfileNameFromFilename strips exactly its length.
   */
  private static final String PROFILE_FILENAME_START = (Main.isMTrawl()?"mtrawl":"lanmeren")+"_settings_profile_";
  public static final String DEFAULT_PROFILE_FILENAME = PROFILE_FILENAME_START+"default"+".xml";
  
  /**
   * Marks the profile as embedded; it is not a file in the settings directory. While it is
   * current, saveAllSettings does not write the profile root.
   */
  public static final String EMBEDDED_PROFILE_FILENME = "embedded";

  
  /**
   * File name, not path, of the current profile. saveAllSettings writes getPRoot() to
   * SETTINGS_DIR_PATH plus this name, so it must always name the file that the current root came
   * from.
   */
  private String currentProfileSettingsFileName = DEFAULT_PROFILE_FILENAME;
  
  /**
   * Null until getPRoot loads the default profile or a switch assigns a loaded root.
   */
  private PSProfileSettingsRoot currentProfileSettingsRoot = null;
  
  
  private PSM()
  {
    importSettings();
  }
  
  
  /**
   * Enables or disables every component of the dropdown menu, separators included, according to
   * Main.isBusy(). Builds the menu first if it doesn't exist yet.
   */
  public void mainBusyChanged()
  {
    JMenu profileMenu=getProfileMenuForDropdown();
    for(int i=0;i<profileMenu.getItemCount();i++)
      profileMenu.getMenuComponent(i).setEnabled(Main.isBusy()?false:true);
  }
  
  
  
  /**
   * The only menu that repopulateProfileDropdownMenu refreshes; menus from other createProfileMenu
   * calls keep their original profile list.
   */
  private JMenu profileMenuForDropdown = null;

  
  public JMenu getProfileMenuForDropdown()
  {
    if(profileMenuForDropdown!=null)
      return profileMenuForDropdown;
    else
      profileMenuForDropdown=createProfileMenu();
    
    return profileMenuForDropdown;
  }
  
  
  
  
  /**
   * Creates & returns the "Profiles" menu
   */
  public JMenu createProfileMenu()
  {
    // The three fixed items added here are the ones populateProfileMenu keeps, since it removes
    // everything from index 3 on.
    JMenu newProfileMenu = new JMenu("Profiles");
    newProfileMenu.setMnemonic('p');
    newProfileMenu.setIcon(IO.getImageIconForPlatformMenu("profileMenuItem.png"));


    JMenuItem addItem = new JMenuItem("Create trawl settings Profile");
    addItem.setIcon(IO.getImageIconForPlatformMenu("addProfileMenuItem.png"));
    addItem.setMnemonic('c');
    // Ctrl+B, or the platform's equivalent modifier from Main.getPlaformControlKeyMask.
    addItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B,Main.getPlaformControlKeyMask()));
    addItem.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        createProfile();
      }
    });
    newProfileMenu.add(addItem);


    JMenuItem manageItem = new JMenuItem("Manage Profiles");
    manageItem.setIcon(IO.getImageIconForPlatformMenu("deleteProfileMenuItem.png"));
    manageItem.setMnemonic('m');
    manageItem.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        new ProfileManager();
        // Rebuilt after the dialogue constructor returns, so changes to the profile files made
        // there appear in the menu.
        repopulateProfileDropdownMenu();
      }
    });
    newProfileMenu.add(manageItem);
    
    
    JMenuItem defaultItem = new JMenuItem("Default Profile");
    defaultItem.setIcon(IO.getImageIconForPlatformMenu("profileMenuItem.png"));
    defaultItem.setMnemonic('d');
    defaultItem.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // OpenDTXManager may veto the switch, in which case nothing is saved. Otherwise the
        // current profile is saved first, because switching replaces both the root and its file
        // name.
        if(!OpenDTXManager.getInstance().aboutToSwitchProfile())
          return;
        saveAllSettings();
        switchToDefaultProfile();
      }
    });
    newProfileMenu.add(defaultItem);

    populateProfileMenu(newProfileMenu);
    
    return newProfileMenu;
  }
  
  
  
  
  private void repopulateProfileDropdownMenu()
  {
    populateProfileMenu(profileMenuForDropdown);
  }
  
  
  
  
  
  
  private void populateProfileMenu(JMenu profileMenu)
  {
    if(profileMenu==null)
      return;

    // Remove all profile items in profile menu (all items from the 4th element on)
    while(profileMenu.getItemCount()>3)
      profileMenu.remove(3);

    // A new "More..." item is created on each repopulation; the shared listener tells it apart by
    // identity, while for every other item the text is the profile name.
    final JMenuItem moreItem = new JMenuItem("More...");
    moreItem.setIcon(IO.getImageIconForPlatformMenu("profileMenuItem.png"));

    ActionListener switchProfileListener = new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        if(e.getSource() == moreItem)
          new ProfileSelectorDialogue();
        else
        {
          JMenuItem source = (JMenuItem) e.getSource();
          profileSelected(source.getText());
        }
      }
    };

    moreItem.addActionListener(switchProfileListener);


    // Populate profiles in menu
    List<String> allNames = getAllProfileNames();
    
    
    // Counts only the non-default items added. With 20 other profiles, 15 items are added and then
    // "More..."; with exactly 15, all are listed and no "More..." appears.
    int i=0;
    
    // The default profile is skipped in the loop below, so a list holding only one name adds
    // nothing and needs no separator.
    if(allNames.size()>1)
      profileMenu.addSeparator();
    
    for(String name : allNames)
    {
      if(name.equals(getProfileNameFromFilename(DEFAULT_PROFILE_FILENAME)))
        continue; // We've already got a Default menu item.
      
      else if(i==15)
      {
        profileMenu.add(moreItem);
        break;
      }
      
      JMenuItem item = new JMenuItem(name);
      item.setIcon(IO.getImageIconForPlatformMenu("profileMenuItem.png"));
      item.addActionListener(switchProfileListener);
      
      profileMenu.add(item);
      i++;
    }
    
  }
  



  /**
   * Asks OpenDTXManager, saves the current profile and then switches, the same order as the menu's
   * default item; switchToProfile alone saves nothing.
   */
  public void profileSelected(String profileName)
  {
    if(!OpenDTXManager.getInstance().aboutToSwitchProfile())
      return;
    saveAllSettings();
    switchToProfile(profileName);
  }




  /**
   * Returns true if profile switched.
   */
  public boolean switchToDefaultProfile()
  {
    return switchToProfile(getProfileNameFromFilename(PSM.DEFAULT_PROFILE_FILENAME));
  }




  public boolean switchToProfile(String profileName)
  {
    // Only non-default profiles must already exist; a missing default file is written with
    // defaults by getSettingsRoot. Cancel is offered only for non-default profiles, the default
    // offering Quit instead.
    boolean isDefault = profileName.equals(getProfileNameFromFilename(DEFAULT_PROFILE_FILENAME));
    
    String profileFilename = getProfileFilename(profileName);
    
    if(!isDefault&&!new File(SETTINGS_DIR_PATH+profileFilename).exists())
    {
      new InfoDialogue("Unable to load profile, profile file no longer exists", StyledDialogue2.WARNING);
      return false;
    }
    
    PersistenceBase newRoot = getSettingsRoot(SETTINGS_DIR_PATH+profileFilename,PSProfileSettingsRoot.class, !isDefault);
    // A cancelled load returns here before any field changes, so the previous profile stays
    // current.
    if(newRoot==null)
      return false;
    
    currentProfileSettingsFileName = profileFilename;

    Main.hideProfileWarning();
    
    // The profile warning is shown only for non-default profiles.
    if(!getProfileFilename(profileName).equals(DEFAULT_PROFILE_FILENAME))
      Main.showProfileWarning(0, getProfileNameFromFilename(currentProfileSettingsFileName));
    
    
    currentProfileSettingsRoot = (PSProfileSettingsRoot)newRoot;
    

    // Runs after the new root is assigned, so the screen reads the new profile's settings.
    Main.resetAndUpdateScreenSettingsFromPSM();

    repopulateProfileDropdownMenu();
    
    OpenDTXManager.getInstance().fileClosed();
    
    return true;
  }




  /**
   * Marks the profile as embedded and shows the saved file's name, limited by TextUtils with a
   * limit of 30, but leaves the current root unchanged, unlike switchToEmbeddedProfile. From then
   * on saveAllSettings no longer writes the profile root.
   */
  public void showSwitchToSavedFile(String dtxFilePath)
  {
    currentProfileSettingsFileName=EMBEDDED_PROFILE_FILENME;

    
    String shortenedFilename = new File(dtxFilePath).getName();
    shortenedFilename = TextUtils.limitTextLengthStartDotts(shortenedFilename, 30);
    
    Main.hideProfileWarning();
    Main.showProfileWarning(1, shortenedFilename);
    
  }




  public void switchToEmbeddedProfile(String profileXML, String dtxFilePath) throws Exception
  {
    // Parsed first, so if the XML fails to load the exception leaves the name and root unchanged.
    currentProfileSettingsRoot = (PSProfileSettingsRoot)load(profileXML, PSProfileSettingsRoot.class);
    
    currentProfileSettingsFileName=EMBEDDED_PROFILE_FILENME;

    
    String shortenedFilename = new File(dtxFilePath).getName();
    shortenedFilename = TextUtils.limitTextLengthStartDotts(shortenedFilename, 30);
    
    Main.hideProfileWarning();
    Main.showProfileWarning(1, shortenedFilename);


    
    Main.resetAndUpdateScreenSettingsFromPSM();
    
    
    repopulateProfileDropdownMenu();
    
  }
  
  
  
  
  private PSGeneralSettingsRoot generalSettings = null;

  /**
   * Checks the file that the name maps to, so names differing only in spacing report the same
   * file.
   */
  public boolean isProfileExists(String profileName)
  {
    String profileFilename = getProfileFilename(profileName);
    return new File(SETTINGS_DIR_PATH+profileFilename).exists();
  }




  private void createProfile()
  {
    if(!OpenDTXManager.getInstance().aboutToSwitchProfile())
      return;
    
    NewProfileDialog bmsd = new NewProfileDialog();
    if(!bmsd.isOK())
      return;

    // We need to do a switch to the new profile, do a save & then save again...
    saveAllSettings();
    // Writing the current root under the new name makes the new profile a copy of the current
    // settings; the old name is then restored so the current profile stays active. When the
    // current profile is embedded, the first save skips the profile and the second writes the
    // embedded settings into the new file.
    String oldSettingsFilename = currentProfileSettingsFileName;
    currentProfileSettingsFileName = getProfileFilename(bmsd.getName());
    saveAllSettings();
    currentProfileSettingsFileName = oldSettingsFilename;

    // Switching reloads the root from the file just written.
    if(bmsd.isOpenNewBoomark())
      switchToProfile(bmsd.getName());

    repopulateProfileDropdownMenu();
  }




  /**
   * Includes the default profile whenever its file exists. The order follows File.listFiles, which
   * guarantees none.
   */
  public List<String> getAllProfileNames()
  {
    List<String> list = new ArrayList<String>();
    
    if(!new File(SETTINGS_DIR_PATH1).exists())
      new File(SETTINGS_DIR_PATH1).mkdir();
    if(!new File(SETTINGS_DIR_PATH).exists())
      new File(SETTINGS_DIR_PATH).mkdir();

    File settingsDir = new File(SETTINGS_DIR_PATH);
    File[] files = settingsDir.listFiles();

    for(int i=0;i<files.length;i++)
      if(files[i].getName().toLowerCase().startsWith(PROFILE_FILENAME_START)&&files[i].getName().toLowerCase().endsWith(".xml"))
        list.add(getProfileNameFromFilename(files[i].getName()));

    return list;
  }


  
  
  public String getProfileNameFromFilename(String filename)
  {
    // Strips the prefix and ".xml" (4 chars) and turns underscores into spaces. For example,
    // "lanmeren_settings_profile_my_site.xml" gives "my site". The argument must start with the
    // prefix and end in a 4-char extension, or substring throws.
    filename = filename.substring(PROFILE_FILENAME_START.length(), filename.length()-4);
    // StringTokenizer drops empty tokens, so "a__b" gives "a b" and leading or trailing
    // underscores disappear.
    StringTokenizer st = new StringTokenizer(filename, "_");
    StringBuffer sb = new StringBuffer();
    while(st.hasMoreTokens())
    {
      if(sb.length()!=0)
        sb.append(" ");
      sb.append(st.nextToken());
    }
    
    return sb.toString();
  }




  /**
   * The reverse of getProfileNameFromFilename. Whitespace runs become a single underscore, so "my
   * site" gives "lanmeren_settings_profile_my_site.xml". Names differing only in spacing
   * therefore share a file.
   */
  public String getProfileFilename(String profileName)
  {
    // Uses the default whitespace delimiters, so tabs and newlines also become underscores; a
    // blank name gives the prefix followed by ".xml". Names accepted by checkProfileName contain
    // no underscores, which keeps the conversion back to a name exact.
    StringBuffer sb = new StringBuffer(PROFILE_FILENAME_START);
    StringTokenizer st = new StringTokenizer(profileName);
    while(st.hasMoreTokens())
    {
      if(sb.length()!=PROFILE_FILENAME_START.length())
        sb.append("_");
      sb.append(st.nextToken());
    }
    
    sb.append(".xml");
    return sb.toString();
  }





  /**
   * Checks length, characters and, if asked, existence in that order, showing a warning dialogue
   * for the first rule broken and returning false. Character.isLetter and isDigit accept Unicode
   * letters and digits, not just ASCII.
   */
  public boolean checkProfileName(String nameText, String actionName, boolean checkExists)
  {
    if(nameText.length()>100)
    {
      new InfoDialogue("Cannot "+actionName+" profile, profile names must be no longer than 100 characters.",StyledDialogue2.WARNING);
      return false;
    }
    

    for(int i=0;i<nameText.length();i++)
      if(!(nameText.charAt(i)==' '||Character.isDigit(nameText.charAt(i))||Character.isLetter(nameText.charAt(i))))
      {
        new InfoDialogue("Cannot "+actionName+" profile, profile names must only consist of numbers, letters & spaces.",StyledDialogue2.WARNING);
        return false;
      }
    
    
    
    if(checkExists)
    {
      // Compares the raw text with the names decoded from the existing profile files.
      if(getIns().getAllProfileNames().contains(nameText))
      {
        new InfoDialogue("Cannot "+actionName+" profile, a profile with this name already exists.",StyledDialogue2.WARNING);
        return false;
      }
    }
    
    return true;
  }







  public PSProfileSettingsRoot getAlternatePRoot(String profileName) throws Exception
  {
    String profileFilename = getProfileFilename(profileName);
    
    // For the current profile the live root, including unsaved changes, is returned; any other
    // profile is read from disk on each call, and load errors are thrown rather than shown in a
    // dialogue.
    if(profileFilename.equals(currentProfileSettingsFileName))
      return getPRoot();
    else
      return (PSProfileSettingsRoot)load(new File(SETTINGS_DIR_PATH+profileFilename), PSProfileSettingsRoot.class);
  }




  /**
   * Returns the current profile settings root, loading the default profile if none is loaded yet.
   */
  public synchronized PSProfileSettingsRoot getPRoot()
  {
    // Loaded with cancel disallowed, so the Cancel branch of getSettingsRoot can't return null
    // here.
    if(currentProfileSettingsRoot==null)
    {
      if(!new File(SETTINGS_DIR_PATH1).exists())
        new File(SETTINGS_DIR_PATH1).mkdir();
      if(!new File(SETTINGS_DIR_PATH).exists())
        new File(SETTINGS_DIR_PATH).mkdir();
      currentProfileSettingsRoot = (PSProfileSettingsRoot)getSettingsRoot(SETTINGS_DIR_PATH+DEFAULT_PROFILE_FILENAME,PSProfileSettingsRoot.class, false);
    }
    
    return currentProfileSettingsRoot;
  }
  
  


  private PSSecureSettings secureSettings = null;
  
  /**
   * Kept in the application directory from IO.getAbsPath rather than the per-user directory, and
   * not replaced by profile switches. Only the last directory level is created.
   */
  public synchronized PSSecureSettings getSecureRoot()
  {
    if(secureSettings==null)
    {
      if(!new File(SECURE_SETTINGS_DIR_PATH).exists())
        new File(SECURE_SETTINGS_DIR_PATH).mkdir();
      secureSettings = (PSSecureSettings)getSettingsRoot(SECURE_SETTINGS_DIR_PATH+SECURE_SETTINGS_FILENAME,PSSecureSettings.class, false);
    }
    return secureSettings;
  }




  public boolean isImportedSettingsInThisRun()
  {
    return importedSettingsInThisRun;
  }




  /**
   * Copies the settings files of an older version into this version's settings directory,
   * once, if this version's directory doesn't exist yet.
   */
  private void importSettings()
  {
    // The flag is set before any work, so a failed or partial import isn't attempted again while
    // the flag keeps its value.
    if(IO.serializedSettings.attemptedSettingsImport)
      return;
    else
      IO.serializedSettings.attemptedSettingsImport = true;
    
    
    File oldDir = findLatestOldSettingsDir();

    if(oldDir==null)
    {
      return;
    }
    
    importedSettingsInThisRun=true;
    

    // Nothing is copied into an existing directory, so an earlier version's files never overwrite
    // this version's.
    File newDir = new File(SETTINGS_DIR_PATH);
    if(newDir.exists())
      return;
    
    
    // Need to create the new directory.
    if(!new File(SETTINGS_DIR_PATH1).exists())
      new File(SETTINGS_DIR_PATH1).mkdir();
    if(!new File(SETTINGS_DIR_PATH).exists())
      new File(SETTINGS_DIR_PATH).mkdir();

    
    String[] fileList = oldDir.list();
    for(int i=0;i<fileList.length;i++)
    {
      // Only .xml files are copied, not subdirectories; quietFileCopy logs failures and the loop
      // continues with the next file.
      if(fileList[i].endsWith(".xml"))
        quietFileCopy(new File(oldDir,fileList[i]),new File(newDir,fileList[i]));
    }
    
  }




  /**
   * The nested finally blocks close the output and then the input even when the copy throws.
   * Errors are only printed, so a failed copy may leave a partial destination file.
   */
  private void quietFileCopy(File source, File dest)
  {
    Main.println("Copying: "+source.toString()+" to: "+dest.toString());
    try
    {
      InputStream in = new FileInputStream(source);
      try
      {
        OutputStream out = new FileOutputStream(dest);
        try
        {
          byte[] buf = new byte[1024];
          int len;
          while ((len = in.read(buf)) > 0)
          {
            out.write(buf, 0, len);
          }
          out.flush();
        }
        finally
        {
          out.close();
        }
      }
      finally
      {
        in.close();
      }
    }
    catch(IOException e)
    {
      Main.println("Error copying: "+e.toString());
    }
  }




  /** 
   * Returns the first old version settings directory that contains xml files,
   * or null if there is none.
   */
  private File findLatestOldSettingsDir()
  {
    
    
    // The first entry of Main.importSettingsVersionStrings whose directory holds an .xml file
    // wins, so the array's order decides which version is imported.
    String[] oldVNums = Main.importSettingsVersionStrings;
    
    for(int i=0;i<oldVNums.length;i++)
    {
      File dir = new File(SETTINGS_DIR_PATH1+oldVNums[i]+File.separator);
      if(dir.exists()&&dir.isDirectory())
      {
        String[] files = dir.list();
        for(int j=0;j<files.length;j++)
        {
          if(files[j].endsWith(".xml"))
            return dir;
        }
      }
    }
    
    return null;
  }




  /**
   * Per-version general settings, shared by all profiles and not replaced by switches.
   */
  public synchronized PSGeneralSettingsRoot getGRoot()
  {
    if(generalSettings==null)
    {
      if(!new File(SETTINGS_DIR_PATH1).exists())
        new File(SETTINGS_DIR_PATH1).mkdir();
      if(!new File(SETTINGS_DIR_PATH).exists())
        new File(SETTINGS_DIR_PATH).mkdir();
      generalSettings = (PSGeneralSettingsRoot)getSettingsRoot(SETTINGS_DIR_PATH+GENERAL_SETTINGS_FILENAME,PSGeneralSettingsRoot.class, false);
    }
    return generalSettings;
  }


  public static PSM getIns()
  {
    if(instance==null)
      instance = new PSM();
    return instance;
  }
  
  
  
  
  /**
   * Returns the path with a trailing separator, so callers append file names directly.
   */
  public String getSettingsDirPath()
  {
    if(!new File(SETTINGS_DIR_PATH1).exists())
      new File(SETTINGS_DIR_PATH1).mkdir();
    if(!new File(SETTINGS_DIR_PATH).exists())
      new File(SETTINGS_DIR_PATH).mkdir();
    
    return SETTINGS_DIR_PATH;
  }
  
  
  
  
  /**
   * Saves the profile, then the secure and then the general settings, each retrying for as long as
   * the user picks retry in the error dialogue. The getters load or create roots not loaded yet,
   * so all three files are written.
   */
  public void saveAllSettings()
  {
    if(!new File(SETTINGS_DIR_PATH1).exists())
      new File(SETTINGS_DIR_PATH1).mkdir();
    if(!new File(SETTINGS_DIR_PATH).exists())
      new File(SETTINGS_DIR_PATH).mkdir();
    
    
    boolean saveTryNeeded = true;
    String settingsFilePath = null;
    
    // Skips the profile when it is embedded, so embedded settings never overwrite a profile file.
    if(currentProfileSettingsFileName!="embedded")
    {
      saveTryNeeded=true;
      settingsFilePath=SETTINGS_DIR_PATH+currentProfileSettingsFileName;
      while(saveTryNeeded)
      {
        saveTryNeeded=false;
        try
        {
          save(getPRoot(), new File(settingsFilePath));
        }
        catch(Exception e1)
        {
          SettingsSaveErrorDialogue ssed = new SettingsSaveErrorDialogue(e1,settingsFilePath);
          if(ssed.isRetry())
            saveTryNeeded=true;
        }
      }
    }
    
    
    
    saveTryNeeded=true;
    settingsFilePath=SECURE_SETTINGS_DIR_PATH+SECURE_SETTINGS_FILENAME;
    while(saveTryNeeded)
    {
      saveTryNeeded=false;
      try
      {
        save(getSecureRoot(), new File(settingsFilePath));
      }
      catch(Exception e1)
      {
        SettingsSaveErrorDialogue ssed = new SettingsSaveErrorDialogue(e1,settingsFilePath);
        if(ssed.isRetry())
          saveTryNeeded=true;
      }
    }
    
    saveTryNeeded=true;
    settingsFilePath=SETTINGS_DIR_PATH+GENERAL_SETTINGS_FILENAME;
    while(saveTryNeeded)
    {
      saveTryNeeded=false;
      try
      {
        save(getGRoot(), new File(settingsFilePath));
      }
      catch(Exception e1)
      {
        SettingsSaveErrorDialogue ssed = new SettingsSaveErrorDialogue(e1,settingsFilePath);
        if(ssed.isRetry())
          saveTryNeeded=true;
      }
    }
    
  }





  public String getCurrentProfileSettingsFileName()
  {
    return currentProfileSettingsFileName;
  }
  
  
  
  
  

  /**
   * The same XML text that a save would write, header comments included.
   */
  public String getSavedPRootAsString() throws Exception
  {
    return saveRootAsString(getPRoot());
  }
  
  
  
  

  public int getCurrentPRootHash() throws Exception
  {
    // Equal settings give equal XML and so equal hashes; different settings may, rarely, share a
    // hash.
    return saveRootAsString(getPRoot()).hashCode();
  }




  /**
   * A settings file is only returned from this method if it can be successfully loaded or a new one has been created successfully.
   * If new file is successfully created, the new settings object is returned.
   * Returns null if the user cancels, when cancelling is allowed.
   */
  private PersistenceBase getSettingsRoot(String settingsFilePath, Class<? extends PersistenceBase> type, boolean allowCancel)
  {
    PersistenceBase settingsRoot = null;
    boolean loadTryNeeded = true;
    File file = new File(settingsFilePath); 
    
    while(loadTryNeeded)
    {
      loadTryNeeded = false;
      try
      {
        settingsRoot = load(file, type);
      }
      catch(Exception e)
      {
        SettingsLoadErrorDialogue sled = null;
        
        String retryString="Retry";
        String overwriteString="Overwrite settings with defaults";
        String cancelString="Cancel";
        String quitString="Quit "+(Main.isMTrawl()?"mTrawl":"LanmeRen");
        
        // A missing file goes straight to writing defaults without a dialogue. Other errors offer
        // Retry, Overwrite and either Cancel or Quit, depending on allowCancel.
        if(!(e instanceof FileNotFoundException))
          sled = new SettingsLoadErrorDialogue(e,settingsFilePath,new String[]{retryString,overwriteString,(allowCancel?cancelString:quitString)});
        
        
        // A dialogue closed without a choice counts as overwrite. Defaults are written from a new
        // instance of type and then the file is loaded again, so the returned root always comes
        // from a file read. On first run: FileNotFoundException, defaults saved, reload, return.
        if(e instanceof FileNotFoundException || (sled.getSelectedButtonText()==null || sled.getSelectedButtonText().equals(overwriteString)))
        {
          boolean saveTryNeeded = true;
          while(saveTryNeeded)
          {
            saveTryNeeded=false;
            try
            {
              save(type.newInstance(), file);
            }
            catch(Exception e1)
            {
              SettingsSaveErrorDialogue ssed = new SettingsSaveErrorDialogue(e1,settingsFilePath);
              if(ssed.isRetry())
                saveTryNeeded=true;
            }
          }
          loadTryNeeded=true;
        }
        else if(sled.getSelectedButtonText().equals(retryString))
          loadTryNeeded=true;
        else if(sled.getSelectedButtonText().equals(cancelString))
          return null;
        else if(sled.getSelectedButtonText().equals(quitString))
        {
          // Quit ends the JVM with status 1 instead of returning.
          System.exit(1);
        }
      }
    }
    
    return settingsRoot;
  }
  
  
  
  
  
  /** 
   * Implementation of a root object loader */
  private PersistenceBase load(File file, Class<? extends PersistenceBase> type) throws Exception
  {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    // These features stop the parser from fetching external entities or external DTDs, so only the
    // given file is read.
    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    DocumentBuilder db = dbf.newDocumentBuilder();
    Document doc = db.parse(file);
    // normalize merges adjacent text nodes before the root reads its values.
    doc.getDocumentElement().normalize();
    

    // Class.newInstance needs an accessible no-argument constructor; the new root fills itself
    // from the document.
    PersistenceBase loadInstance = type.newInstance();
    loadInstance.loadFromDOM(doc, null);
    
    return loadInstance;
  }
  
  
  /** 
   * Implementation of a root object loader */
  private PersistenceBase load(String xml, Class<? extends PersistenceBase> type) throws Exception
  {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    DocumentBuilder db = dbf.newDocumentBuilder();
    // Encodes the string as UTF-8 bytes for the parser; otherwise the same as the file loader,
    // used for embedded profile XML.
    Document doc = db.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    doc.getDocumentElement().normalize();
    
    PersistenceBase loadInstance = type.newInstance();
    loadInstance.loadFromDOM(doc, null);
    
    return loadInstance;
  }
  
  
  
  
  private void save(PersistenceBase root, File file) throws Exception
  {
    // The XML is built completely before the file is opened, so a serialization error throws while
    // the existing file is still untouched.
    String xmlString = saveRootAsString(root);
    
    FileOutputStream fos = new FileOutputStream(file);
    try
    {
      OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
      osw.write(xmlString,0,xmlString.length());
      osw.flush();
      osw.close();
    }
    finally
    {
      fos.close();
    }
  }
  
  
  
  
  
  private String saveRootAsString(PersistenceBase root) throws Exception
  {
    // The header comment block is added as top-level comment nodes before the root writes its
    // element.
    DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
    DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
    Document doc = docBuilder.newDocument();
    
    
    List<String> comment = new ArrayList<String>();
    comment.add("This is a LanmeRen settings file created by LanmeRen v"+Main.versionString+". Although settings files are");
    comment.add("usually only read and written by the LanmeRen application they are designed to be user editable.");
    comment.add("");
    comment.add("PLEASE TAKE CARE WHEN EDITING THIS FILE, ALTHOUGH THE DEVELOPMENT TEAM HAVE WORKED");
    comment.add("HARD TO ENSURE INCOMPATIBLE SETTINGS ARE DEALT WITH GRACEFULLY, INCORRECT SETTINGS COULD IN SOME");
    comment.add("CIRCUMSTANCES CAUSE ERRORS.");
    comment.add("");
    comment.add("It's a good idea to make a backup of this file before making any changes.");
    
    writeComment(comment, doc, doc);
    root.writeToDOM(doc, null);

    TransformerFactory transformer = TransformerFactory.newInstance();
    Transformer trans = transformer.newTransformer();
    trans.setOutputProperty(OutputKeys.INDENT, "yes");
    // The declared encoding matches the UTF-8 writer used in save, so the file's bytes agree with
    // its XML declaration.
    trans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
    StringWriter sw = new StringWriter();
    StreamResult result = new StreamResult(sw);
    DOMSource source = new DOMSource(doc); 
    trans.transform(source, result);
    
    return sw.toString();
  }
  
  
  
  
  
  
  
  private static final String SECURE_SETTINGS_DIR_PATH = IO.getAbsPath()+"/app/";
  public static final String SECURE_SETTINGS_FILENAME = "ssx.xml";
  /**
   * Lives in the per-version directory, next to the profile files, but its prefix differs from the
   * profile prefix, so getAllProfileNames never lists it.
   */
  public static final String GENERAL_SETTINGS_FILENAME = (Main.isMTrawl()?"mtrawl":"lanmeren")+"_general_settings.xml";

  
  /**
   * Appends three sibling comment nodes: a row of '+' as long as the text, the text, and the row
   * again. For "abc" this gives "+++", "abc", "+++".
   */
  public static void writeComment(String comment, Node root, Document doc)
  {
    StringBuffer starSB = new StringBuffer();
    for(int i=0; i<comment.length(); i++)
      starSB.append("+");
    root.appendChild(doc.createComment(starSB.toString()));
    root.appendChild(doc.createComment(comment));
    root.appendChild(doc.createComment(starSB.toString()));
  }
  
  
  /**
   * The banner is as wide as the longest line, and shorter lines are right-padded with spaces so
   * the block lines up. Lines "ab" and "abcd" give "++++", "ab  ", "abcd", "++++".
   */
  public static void writeComment(List<String> comments, Node root, Document doc)
  {
    int longestComment = Integer.MIN_VALUE;
    for(String commentLine : comments)
      if(commentLine.length()>longestComment)
        longestComment=commentLine.length();
    
    StringBuffer starSB = new StringBuffer();
    for(int i=0; i<longestComment; i++)
      starSB.append("+");
    
    root.appendChild(doc.createComment(starSB.toString()));
    
    for(String commentLine : comments)
    {
      StringBuffer paddedCommentLine = new StringBuffer(commentLine);
      while(paddedCommentLine.length()<longestComment)
        paddedCommentLine.append(" ");
      root.appendChild(doc.createComment(paddedCommentLine.toString()));
    }
    
    root.appendChild(doc.createComment(starSB.toString()));
  }
  
  
  
  /**
   * Saves a fresh profile root to a fixed file, reads it back, then runs
   * validatePersistenceMethods; any failure is thrown out of main.
   */
  public static void main(String[] arg) throws Exception
  {
    File file = new File("c:/temp/testxml.xml");
    
    getIns().save(new PSProfileSettingsRoot(), file);
    
    getIns().load(file, PSProfileSettingsRoot.class);
    
    
    new PSProfileSettingsRoot().validatePersistenceMethods();
    
  }
  
}
