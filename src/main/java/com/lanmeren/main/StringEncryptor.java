/*
 * Encrypts strings with DES and encodes the result as MIME Base64, or reverses this, using one
 * static key and two ciphers built when the class loads. If that setup fails, every call returns
 * its input unchanged. A failure inside encrypt or decrypt also returns the input, so a result
 * alone does not show whether it was transformed.
 */
package com.lanmeren.main;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import java.util.Base64;

public class StringEncryptor
{
	private static SecretKey key;
	/**
	 * Set by any caught setup exception; both methods check it first.
	 */
	private static boolean useCleartext = false;
	private static Cipher encipher;
	private static Cipher decipher;
	 
	static
	{
		try
		{
			String desKey = "";
			DESKeySpec spec = new DESKeySpec(desKey.getBytes("UTF8"));
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			key = factory.generateSecret(spec);
			
			encipher = Cipher.getInstance("DES");
			decipher = Cipher.getInstance("DES");
			
			encipher.init(Cipher.ENCRYPT_MODE, key);
			decipher.init(Cipher.DECRYPT_MODE, key);
		}
		catch(NoSuchPaddingException e)
		{
			useCleartext = true;
		}
		catch(InvalidKeySpecException e)
		{
			useCleartext = true;
		}
		catch(UnsupportedEncodingException e)
		{
			useCleartext = true;
		}
		catch(NoSuchAlgorithmException e)
		{
			useCleartext = true;
		}
		catch(InvalidKeyException e)
		{
			useCleartext = true;
		}
	}
	
	public static String encrypt(String str)
	{
		if(useCleartext)
		{
			return str;
		}
		
		try
		{
			byte[] utf8Bytes = str.getBytes("UTF8");
			byte[] bytes = encipher.doFinal(utf8Bytes);
			
			// The MIME encoder splits output into lines; the MIME decoder in decrypt skips line
			// separators.
			return Base64.getMimeEncoder().encodeToString(bytes);
		}
		catch(Exception e)
		{
			return str;
		}
	}
	
	public static String decrypt(String str)
	{		
		if(useCleartext)
		{
			return str;
		}
		
		try
		{
			byte[] bytes = Base64.getMimeDecoder().decode(str);
			
			byte[] utf8Bytes = decipher.doFinal(bytes);
			
			return new String(utf8Bytes, "UTF8");
		}
		catch(Exception e)
		{
			return str;
		}
	}
}
