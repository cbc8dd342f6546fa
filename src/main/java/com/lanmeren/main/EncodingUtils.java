/*
 * Finds a document's character encoding from declarations inside its own text and decodes the
 * bytes with it. attemptDecodeFromContentHints is the entry point: it looks for a declaration in
 * the UTF-8 reading of the bytes, or, when that reading shows no HTML or CSS marker, in UTF-16
 * readings, then decodes the bytes with the encoding found. getEncodingFromDocumentContent tries
 * an http-equiv meta tag, a charset meta tag, an XML declaration and a CSS @charset rule, in that
 * order. Every search accepts only names from a static list of lowercase encodings, filled once at
 * class load and shared by all methods.
 */
package com.lanmeren.main;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EncodingUtils
{
	public static final String UTF_8 = "utf-8";
	/**
	 * Encodings a declaration may name. Searches test the entries in this order and take the first
	 * one present, so order settles overlaps: for "charset=utf-16le", "utf-16be" is tested and
	 * missed, then "utf-16le" matches before the plain "utf-16" can.
	 */
	private final static List<String> knownCompatibleEncodingsLowerCase = new ArrayList<String>();
	/**
	 * Trial encodings for content that does not read as HTML or CSS in UTF-8, tried in this order.
	 */
	private final static List<String> knownCompatibleEncodingsDoubleByteLowerCase = new ArrayList<String>();
	static
	{
		knownCompatibleEncodingsLowerCase.add( "US-ASCII".toLowerCase() );
		knownCompatibleEncodingsLowerCase.add( "ISO-8859-1".toLowerCase() );
		knownCompatibleEncodingsLowerCase.add( "windows-1252".toLowerCase() );
		
		knownCompatibleEncodingsLowerCase.add( "UTF-8".toLowerCase() );
		knownCompatibleEncodingsLowerCase.add( "UTF-16BE".toLowerCase() );
		knownCompatibleEncodingsLowerCase.add( "UTF-16LE".toLowerCase() );
		knownCompatibleEncodingsLowerCase.add( "UTF-16".toLowerCase() );
		
		knownCompatibleEncodingsDoubleByteLowerCase.add( "UTF-16BE".toLowerCase() );
		knownCompatibleEncodingsDoubleByteLowerCase.add( "UTF-16LE".toLowerCase() );
		knownCompatibleEncodingsDoubleByteLowerCase.add( "UTF-16".toLowerCase() );
	}
	
	/**
	 * Returns the shared static list itself, so a change made through it affects every later
	 * search.
	 */
	public static List<String> getKnownCompatibleEncodingsLowerCase()
	{
		return knownCompatibleEncodingsLowerCase;
	}
	/**
	 * Returns the shared static list itself; its order is the order of the UTF-16 trials.
	 */
	public static List<String> getKnownCompatibleDoubleByteEncodingsLowerCase()
	{
		return knownCompatibleEncodingsDoubleByteLowerCase;
	}
	
	/**
	 * Returns a descriptor holding the decoded text, the chosen encoding, the byte count and the
	 * bytes, or null when no listed encoding is declared. utf8DecodedContent must be non-null and
	 * should be the UTF-8 reading of bytes; decode throws IOException for a name the platform does
	 * not support.
	 */
	public static EncodingAwareContentDescriptor attemptDecodeFromContentHints( byte[] bytes, String utf8DecodedContent ) throws IOException
	{
		String contentLowerCase = utf8DecodedContent.toLowerCase();
		if( contentLowerCase.indexOf( "<html" ) != -1 || contentLowerCase.indexOf( "@charset" ) != -1 )
		{
			// The declaration is found in the UTF-8 text, but the returned text is a fresh decode
			// of the raw bytes with the declared encoding, so a page declaring windows-1252 has
			// its non-ASCII bytes mapped by that charset.
			String encodingFromHTMLContent = getEncodingFromDocumentContent( contentLowerCase );
			if( encodingFromHTMLContent != null )
				return new EncodingAwareContentDescriptor( decode( bytes, encodingFromHTMLContent ), encodingFromHTMLContent, bytes.length, bytes );
			// A marker was seen but no listed encoding was declared, so the result is null and no
			// UTF-16 trial is made.
			return null;
		}
		else
		{
			//Not recognisable as HTML or CSS when read as UTF-8: try each double-byte encoding
			//and accept the first decode that yields a declared encoding; a wrong guess gives gibberish with no declaration
			String successfulDecode = null;
			String successfulDecodeEncoding = null;
			for( String attemptUTF16Encoding : getKnownCompatibleDoubleByteEncodingsLowerCase() )
			{
				String attemptDecodedContentLowerCase = decode( bytes, attemptUTF16Encoding ).toLowerCase();
				String encodingFromDocumentContent = getEncodingFromDocumentContent( attemptDecodedContentLowerCase );
				if( encodingFromDocumentContent != null )
				{
					// Decodes with the declared name, not the trial one, and the two can differ: a
					// UTF-16LE trial that finds "utf-16" decodes with "utf-16".
					successfulDecode = decode( bytes, encodingFromDocumentContent );
					successfulDecodeEncoding = encodingFromDocumentContent;
					break;
				}
			}
			if( successfulDecode != null )
				return new EncodingAwareContentDescriptor( successfulDecode, successfulDecodeEncoding, bytes.length, bytes );
			else
				return null;
		}
	}
	
	public static String decode( byte[] bytes, String encoding ) throws IOException
	{
		return new String( bytes, encoding );
	}
	
	/**
	 * Returns the first hit among four searches in a fixed priority. The input must already be
	 * lowercase, because all search keys and list names are lowercase.
	 */
	public static String getEncodingFromDocumentContent( String contentLowerCase )
	{
		String encoding = null;
		encoding = getEncodingFromHTMLMetaTag( contentLowerCase );
		if( encoding != null )
			return encoding;
		
		encoding = getEncodingFromHTMLXMLDeclaration( contentLowerCase );
		if( encoding != null )
			return encoding;
		
		encoding = getEncodingFromCSSAtDeclaration( contentLowerCase );
		return encoding; //may be null!
	}
	
	private static String getEncodingFromHTMLMetaTag( String contentLowerCase )
	{
		String encoding = null;
		
		//1st: Use http-equiv style
		encoding = getEncodingFromHTMLMetaTagHttpEquiv( contentLowerCase );
		if( encoding != null )
			return encoding;
		
		//2nd: Use char set style
		encoding = getEncodingFromHTMLMetaTagHTML5( contentLowerCase );
		return encoding; //may be null
	}
	
	/**
	 * Only meta tags that start and end before the first "</head>" count, and without "</head>"
	 * the result is null. Inside a tag it needs "http-equiv", then "content-type" after it, then a
	 * listed name after that, all before the tag's ">".
	 */
	private static String getEncodingFromHTMLMetaTagHttpEquiv( String contentLowerCase )
	{
		String knownEncoding = null;
		try
		{
			int startPos = 0;
			int headClosePos = contentLowerCase.indexOf( "</head>" );
			
			if( headClosePos != -1 )
			{
				// After each tag the loop's startPos++ moves past the current "<meta", so indexOf
				// finds the next tag instead of the same one.
				for( ; startPos < headClosePos; startPos++ )
				{
					startPos = contentLowerCase.indexOf( "<meta", startPos );
					
					if( startPos == -1 )
						return knownEncoding;
					else if( startPos != -1 && startPos < headClosePos ) //valid meta tag
					{
						int tagClosePos = contentLowerCase.indexOf( ">", startPos );
						
						if( ( tagClosePos != -1 && tagClosePos < headClosePos ) ) //valid meta close tag
						{
							int httpEquivPos = contentLowerCase.indexOf( "http-equiv", startPos ); //within given meta tag?
							
							if( httpEquivPos != -1 && httpEquivPos < tagClosePos ) // yes
							{
								int contentTypePos = contentLowerCase.indexOf( "content-type", httpEquivPos ); //within given meta tag?
								
								if( contentTypePos != -1 && contentTypePos < tagClosePos ) // yes, this is the special "Content-Type" meta tag  
								{
									for( String encodingName : getKnownCompatibleEncodingsLowerCase() )
									{
										int encodingIndex = contentLowerCase.indexOf( encodingName, contentTypePos );
										
										if( encodingIndex != -1 && encodingIndex < tagClosePos )
										{
											knownEncoding = encodingName;
											return knownEncoding;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		catch( Exception e )
		{
			// Any exception is printed and the method returns null, which callers treat as no
			// declaration.
			System.out.println( "Exception extracting encoding from meta tag: " + e );
		}
		
		return knownEncoding;
	}
	
	/**
	 * Same scan as the http-equiv variant, but it accepts any meta tag with "charset" before its
	 * ">". This also matches the "charset=" part of a Content-Type tag; the listed name is
	 * searched from the "charset" position.
	 */
	private static String getEncodingFromHTMLMetaTagHTML5( String contentLowerCase )
	{
		String knownEncoding = null;
		try
		{
			int startPos = 0;
			int headClosePos = contentLowerCase.indexOf( "</head>" );
			
			if( headClosePos != -1 )
			{
				for( ; startPos < headClosePos; startPos++ )
				{
					startPos = contentLowerCase.indexOf( "<meta", startPos );
					
					if( startPos == -1 )
						return knownEncoding;
					else if( startPos != -1 && startPos < headClosePos ) //valid meta tag
					{
						int tagClosePos = contentLowerCase.indexOf( ">", startPos );
						
						if( ( tagClosePos != -1 && tagClosePos < headClosePos ) ) //valid meta close tag
						{
							int charsetPos = contentLowerCase.indexOf( "charset", startPos ); //within given meta tag?
							
							if( charsetPos != -1 && charsetPos < tagClosePos ) // yes
							{
								//Operating on a "Content-Type" or "charset" meta tag.
								for( String encodingName : getKnownCompatibleEncodingsLowerCase() )
								{
									int encodingIndex = contentLowerCase.indexOf( encodingName, charsetPos );
									
									if( encodingIndex != -1 && encodingIndex < tagClosePos )
									{
										knownEncoding = encodingName;
										return knownEncoding;
									}
								}
							}
						}
					}
				}
			}
		}
		catch( Exception e )
		{
			System.out.println( "Exception extracting encoding from meta tag: " + e );
		}
		
		return knownEncoding;
	}
	
	/**
	 * Uses the first "<?xml" anywhere and needs "encoding" and a listed name between it and the
	 * next "?>".
	 */
	private static String getEncodingFromHTMLXMLDeclaration( String contentLowerCase )
	{
		String knownEncoding = null;
		try
		{
			int declarationStartIndex = contentLowerCase.indexOf( "<?xml" );

			if( declarationStartIndex != -1 ) //xml declaration found
			{
				int declarationEndIndex = contentLowerCase.indexOf( "?>", declarationStartIndex );
				
				if( declarationEndIndex != -1 )
				{
					int encodingAttribNameIndex = contentLowerCase.indexOf( "encoding", declarationStartIndex ); //within given xml declaration?

					if( encodingAttribNameIndex != -1 && encodingAttribNameIndex < declarationEndIndex ) // yes
					{
						for( String encodingName : getKnownCompatibleEncodingsLowerCase() )
						{
							int encodingIndex = contentLowerCase.indexOf( encodingName, encodingAttribNameIndex );
							
							if( encodingIndex != -1 && encodingIndex < declarationEndIndex )
							{
								knownEncoding = encodingName;
								return knownEncoding;
							}
						}
					}
				}
			}
		}
		catch( Exception e )
		{
			System.out.println( "Exception extracting encoding from xml declaration: " + e );
		}
		
		return knownEncoding;
	}
	
	private static String getEncodingFromCSSAtDeclaration( String contentLowerCase )
	{
		String knownEncoding = null;
		try
		{
			int declarationStartIndex = contentLowerCase.indexOf( "@charset" );

			if( declarationStartIndex != -1 ) //@charset declaration found
			{
				int declarationEndIndex = contentLowerCase.indexOf( ";", declarationStartIndex );
				
				if( declarationEndIndex != -1 )
				{
					for( String encodingName : getKnownCompatibleEncodingsLowerCase() )
					{
						int encodingIndex = contentLowerCase.indexOf( encodingName, declarationStartIndex );
						
						if( encodingIndex != -1 && encodingIndex < declarationEndIndex )
						{
							knownEncoding = encodingName;
							return knownEncoding;
						}
					}
				}
			}
		}
		catch( Exception e )
		{
			System.out.println( "Exception extracting encoding from css at declaration: " + e );
		}
		
		return knownEncoding;
	}
}
