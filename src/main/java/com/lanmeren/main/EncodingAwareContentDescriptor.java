/*
 * Holds decoded text together with the encoding used, the raw byte count and the raw bytes; the
 * array is stored as passed, without a copy.
 */
package com.lanmeren.main;

public class EncodingAwareContentDescriptor {

    private String content;
    private String encoding;
    private long bytesCount;
    private byte[] bytes;



    public EncodingAwareContentDescriptor(String content, String encoding, long bytesCount, byte[] bytes) {
        this.content = content;
        this.encoding = encoding;
        this.bytesCount = bytesCount;
        this.bytes = bytes;
    }

    public String getContent() {
        return content;
    }

    public String getEncoding() {
        return encoding;
    }

    public long getBytesCount() {
        return bytesCount;
    }


    public byte[] getBytes() {
        return bytes;
    }

}
