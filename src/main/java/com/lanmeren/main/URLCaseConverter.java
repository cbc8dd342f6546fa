/*
 * Lowercases the scheme and host part of a URL and leaves the path, query and fragment as they
 * were, when the stored connection setting asks for it. convertIfSet reads that flag through PSM
 * and either returns the input or passes it to convert. convert finds the host as the text after
 * the second '/' and before the earliest following '/', '?' or '#'. main prints sample
 * conversions.
 */
package com.lanmeren.main;

import com.lanmeren.persistence.PSM;

import java.net.MalformedURLException;
import java.net.URL;

public class URLCaseConverter
{
	
	public static URL convertIfSet(URL originalURL)
	{
		// The flag is read on every call, so a changed setting applies to the next URL converted.
		if (PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().isConvertDomainToLowerCase() == false)
		{
			return originalURL;
		}
		else
		{
			return URLCaseConverter.convert(originalURL);
		}
	}
	
	
	
	public static URL convert(URL originalURL)
	{
		String originalURLString = originalURL.toString();
		// The second / after the start of protocol
		int pos = originalURLString.indexOf('/');
		// With fewer than two slashes there is no host to find, and the URL comes back unchanged.
		if (pos == -1)
		{
			return originalURL;
		}
					
		pos = originalURLString.indexOf('/', pos + 1);
		if (pos == -1)
		{
			return originalURL;
		}
				
		// Find where the domain name stops and the path begins
		int domainStart = pos + 1;
		pos = originalURLString.indexOf('/', domainStart);
		if (pos == -1)
		{
			// No path: the domain runs to the query, fragment or end.
			pos = originalURLString.length();
		}
		int domainEnd = originalURLString.indexOf('?', domainStart);
		if (domainEnd != -1 && domainEnd < pos)
		{
			pos = domainEnd;
		}
		domainEnd = originalURLString.indexOf('#', domainStart);
		if (domainEnd != -1 && domainEnd < pos)
		{
			pos = domainEnd;
		}

		String stringToConvert = originalURLString.substring(0, pos);
		try
		{
			return new URL(stringToConvert.toLowerCase() + originalURLString.substring(pos));
		}
		catch (MalformedURLException e)
		{
			// If the rebuilt string is not a valid URL, the input is returned untouched.
			return originalURL;
		}
	}
	

	public static void main(String [] args) throws Exception
	{
		System.out.println("Trying: http://Www.SampleSite.exAmple/");
		// Each sample goes through convertIfSet, so output is only lowercased when the setting is
		// on.
		System.out.println("Output: " + convertIfSet(new URL("http://www.SampleSite.example/")));
		System.out.println();

		System.out.println("Trying: http://www.SampleSite.example/ABCabC");
		System.out.println("Output: " + convertIfSet(new URL("http://www.SampleSite.example/ABCabc")));
		System.out.println();

		System.out.println("Trying: http://www.SampleSite.example");
		System.out.println("Output: " + convertIfSet(new URL("http://www.SampleSite.example")));
		System.out.println();
		
		System.out.println("Trying: http://XYZ.SampleSite.example");
		System.out.println("Output: " + convertIfSet(new URL("http://XYZ.SampleSite.example")));
		System.out.println();
		
		System.out.println("Trying: http://");
		System.out.println("Output: " + convertIfSet(new URL("http://")));
		System.out.println();
		
		System.out.println("Trying: http:///");
		System.out.println("Output: " + convertIfSet(new URL("http:///")));
		System.out.println();
		
		System.out.println("Trying: http://DD/");
		System.out.println("Output: " + convertIfSet(new URL("http://DD/")));
	}
}
