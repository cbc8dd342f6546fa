/*
 * Reads a whole HTTP response body into one byte array, then chooses its encoding. It tries first
 * a known encoding named in the Content-Type header, then hints found in a UTF-8 decode of the
 * content, and finally falls back to UTF-8. The returned descriptor carries both the decoded text
 * and the raw bytes.
 */
package com.lanmeren.main;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class EncodingAwareDocumentDownloader {


    public EncodingAwareContentDescriptor download(HttpURLConnection urlConnection) throws IOException {

        int contentLength = urlConnection.getContentLength();

        BufferedInputStream is = new BufferedInputStream(urlConnection.getInputStream());

        List<byte[]> listOfByteArrays = new ArrayList<>(2);
        // The first buffer is sized from Content-Length and capped at 10 KB, or is 5 KB when the
        // length is unknown (-1) or zero: 3000 gives 3000 bytes, 50000 gives 10240.
        byte[] bBuf = new byte[contentLength > 0 ? Math.min(contentLength, 10 * 1024) : 5 *1024];
        int len = 1;

        try {
        while (len > 0) {

            len = is.read(bBuf, 0, bBuf.length);
            if (len > 0) {
                // On a short read only len bytes are copied out, and bBuf is reused. A full buffer
                // is kept as a chunk itself and replaced by a fresh 10 KB one, so later reads
                // cannot overwrite it. The loop ends when read returns -1 at end of stream.
                if (len < bBuf.length) {
                    byte[] shorterBBuf = new byte[len];
                    System.arraycopy(bBuf, 0, shorterBBuf, 0, len);
                    listOfByteArrays.add(shorterBBuf);
                } else {
                    listOfByteArrays.add(bBuf);
                    bBuf = new byte[10 * 1024];
                }
            }
        }
        } finally {
            is.close();
        }

        // Joins the chunks in order into one array of exactly the total length.
        int totalLength = 0;
        for (byte[] array : listOfByteArrays) {
            totalLength += array.length;
        }

        byte[] bytes = new byte[totalLength];
        int pos = 0;
        for (byte[] array : listOfByteArrays) {
            System.arraycopy(array, 0, bytes, pos, array.length);
            pos += array.length;

        }

        //here we have the bytes array

        return detectAndDecode(urlConnection, bytes);

    }


    private EncodingAwareContentDescriptor detectAndDecode(HttpURLConnection urlConnection, byte[] bytes) throws IOException{

        //first check for encoding type within http header - best case
        String encodingFromHTTPHeader = getEncodingFromHTTPHeader(urlConnection);

        if (encodingFromHTTPHeader != null) {
            return new EncodingAwareContentDescriptor(
                    EncodingUtils.decode(bytes, encodingFromHTTPHeader),
                    encodingFromHTTPHeader,
                    bytes.length,
                    bytes
            );
        }

        //check the content hints if there are any by turning into string first

        String utf8DecodedContent = new String(bytes, "utf-8");
        EncodingAwareContentDescriptor descriptorFromHintsAttempt =  EncodingUtils.attemptDecodeFromContentHints(bytes, utf8DecodedContent);
        if (descriptorFromHintsAttempt != null) {
            return descriptorFromHintsAttempt;
        }

        //just stick with new utf8 content including default utf-8
        return new EncodingAwareContentDescriptor(utf8DecodedContent, "utf-8", bytes.length, bytes);


    }

    /**
     * Returns the first known encoding, in list order, that appears as a substring of the
     * lowercased Content-Type, so list order decides when several match. Returns null when the
     * header is absent, nothing matches or an exception occurs.
     */
    private String getEncodingFromHTTPHeader(HttpURLConnection urlConnection){

        try {
            String httpHeaderContentType = urlConnection.getContentType();
            if (httpHeaderContentType != null) {
                for (String encoding : EncodingUtils.getKnownCompatibleEncodingsLowerCase()){
                    if (httpHeaderContentType.toLowerCase().contains(encoding)){
                        return encoding;
                    }
                }
            }
        }
        catch (Exception e){
            System.out.println("Exception extracting encoding from http header: " + e);
            //any exception return null encoding
        }

        return null;
    }



}
