/*
 * Loads and saves local files with an encoding chosen from the advanced settings. On load it uses
 * content hints, if enabled, and otherwise the configured encoding, where "encoding_system" means
 * the platform default. On save it uses an encoding declared in the text, if enabled, and
 * otherwise the same configured choice. The WithErrorHandling variants retry after an IOException
 * for as long as a disk error dialogue reports a retry.
 */
package com.lanmeren.main;

import com.lanmeren.dialogues.DiskErrorDialogue;
import com.lanmeren.persistence.PSM;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class EncodingAwareLocalDocumentFileHandler {


    public static EncodingAwareContentDescriptor loadNoErrorHandling(File file) throws IOException{




        byte[] bytes = FileUtils.readFileToByteArray(file);

        //check the content hints if there are any by turning into string first
        //but only if the user has chosen to do so
        if (PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().isEncodingFileOverride()) {
            String utf8DecodedContent = new String(bytes, "utf-8");
            EncodingAwareContentDescriptor descriptorFromHintsAttempt = EncodingUtils.attemptDecodeFromContentHints(bytes, utf8DecodedContent);
            if (descriptorFromHintsAttempt != null) {
                return descriptorFromHintsAttempt;
            }
        }

        //settings method - nothing is found in html
        String encoding;


        // The sentinel "encoding_system" maps to the platform's default encoding; any other value
        // is used as an encoding name.
        if (PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().getEncoding().equals("encoding_system")){
            encoding = IO.getDefaultEncodingForPlatform();
        }
        else{
            encoding = PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().getEncoding();
        }

        return new EncodingAwareContentDescriptor(
                EncodingUtils.decode(bytes, encoding),
                encoding,
                bytes.length,
                bytes);


    }



    public static String loadWithErrorHandling(File file)
    {
        // Optionally turns %20 in the path into spaces before reading: "my%20site/index.html"
        // becomes "my site/index.html".
        if (PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().isDecodeSpacesForLocalTrawl()){
            file = new File(file.toString().replace("%20", " "));
        }



        boolean isTrue = true;

        // Retries the same file until the load succeeds or the dialogue reports no retry, in which
        // case null is returned, so callers must handle null.
        while (isTrue){
            try {
                return loadNoErrorHandling(file).getContent();
            }
            catch (IOException e){
                DiskErrorDialogue ded = new DiskErrorDialogue(e);
                if (!ded.isRetry()){
                    return null;
                }
            }


        }

        return null;
    }



    /**
     * Saves are serialized on the class lock, and the encoding is chosen from the text being
     * written.
     */
    public static synchronized void saveNoErrorHandling(File file, String text)  throws IOException{
        FileUtils.write(file, text, getEncodingToSaveFile(text));
    }

    public static synchronized String getEncodingToSaveFile(String text) {

        String encoding= null;
        //see if the document itself overrides the template
        if (PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().isEncodingFileOverride()){
            // The text is lowercased before searching for a declared encoding; a null result falls
            // through to the settings.
            encoding = EncodingUtils.getEncodingFromDocumentContent(text.toLowerCase());
        }

        if (encoding == null) {
            if (PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().getEncoding().equals("encoding_system")) {
                encoding = IO.getDefaultEncodingForPlatform();
            } else {
                encoding = PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().getEncoding();
            }
        }

        return encoding;
    }


    public static synchronized boolean saveWithErrorHandling(File file, String text){

        String absPath = file.getAbsolutePath();
        String fileName = file.getName();

        // The parent directory is the absolute path minus the file name; it is created before each
        // write attempt.
        File dir = new File(absPath.substring(0, absPath.length() - fileName.length()));

        boolean isTrue = true;
        // Returns true once a write succeeds, and false when the dialogue reports no retry.
        while (isTrue){
            try {
                dir.mkdirs();


                saveNoErrorHandling(file,text);

                return true;
            }
            catch (IOException e){
                Main.println("Exception saving text to disk: " + e);

                DiskErrorDialogue ded = new DiskErrorDialogue(e);
                if (! ded.isRetry()){
                    return false;
                }
            }
        }


        return false;
    }






}
