/*
 * Converts BufferedImages to base64 text and back using ImageIO and DatatypeConverter;
 * getPNGImageURL prefixes PNG_START to the encoded text to form a data URL.
 */
package com.lanmeren.main;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Base64ImageHandler {
	public static final String PNG_START = "data:image/png;base64,";

	public static final String getPNGImageURL (BufferedImage image) {
		String base64EncodedImage = encodePNGToBase64String (image, "png");

		return PNG_START + base64EncodedImage;
	}
	
	public static String encodePNGToBase64String (BufferedImage image, String type) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		try {
			ImageIO.write (image, type, bos);
			bos.flush();
			bos.close();
			// The stream is already closed here, but ByteArrayOutputStream still returns its
			// bytes.
			return (javax.xml.bind.DatatypeConverter.printBase64Binary(bos.toByteArray()));
		} 
		catch (IOException e) {
			e.printStackTrace();
			// On failure the text "Encoding error" is returned instead, so getPNGImageURL then
			// yields that text after the prefix.
			return "Encoding error";
		}
		finally {
			try {bos.close();}
			catch (Exception e) {}
		}
	}
	
	public static BufferedImage decodePNGToBase64String (String base64String, String type) throws IOException {
		ByteArrayInputStream bis = null;
		
		try {
			byte[] bytes = javax.xml.bind.DatatypeConverter.parseBase64Binary (base64String);
			bis = new ByteArrayInputStream (bytes);
		    // ImageIO.read returns null when no reader recognises the bytes.
		    BufferedImage bi = ImageIO.read (bis);
		    bis.close();
		    return bi;
		}
		finally {
			try {
				bis.close();
			}
			catch (Exception e) {}
		}
	}
}
