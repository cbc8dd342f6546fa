/*
 * Parses one Set-Cookie header value into a key, a value and the domain it applies to, and marks
 * itself invalid when no usable name=value pair is found. The domain defaults to the requesting
 * host and is replaced by a Domain attribute only when that host matches it.
 */
package com.lanmeren.main;

class Cookie {
	private boolean valid=true;
	private String key;
	private String value;
	private String sourceDomain;

	public Cookie(String nameValue, String sourceDomain) {
		Main.println("Parsing cookie string for domain: "+sourceDomain);
		this.sourceDomain = sourceDomain;
		// Everything after the first ';' is treated as attributes, and only the Domain attribute
		// is read, case-insensitively.
		int scIndex = nameValue.indexOf(";");
		if (scIndex != -1) {
			String metaData = nameValue.substring(scIndex+1, nameValue.length());
			int domainEqualsIndex = metaData.toLowerCase().indexOf("domain=");
			if (domainEqualsIndex != -1) {
				int domainEndPos = metaData.indexOf(";", domainEqualsIndex);
				if (domainEndPos==-1)
					domainEndPos = metaData.length();
				String domainString = metaData.substring(domainEqualsIndex+7,domainEndPos).trim();
				if (domainString.length() > 0 && domainMatches(sourceDomain, domainString))
					this.sourceDomain = domainString;
			}
		}
		if (scIndex != -1)
			nameValue = nameValue.substring(0, scIndex);
		// Invalid when there is no '=', when the key is blank, or when the value is blank, e.g.
		// "id=; Path=/".
		if (nameValue.indexOf("=") != -1) {
			key = nameValue.substring(0, nameValue.indexOf("=")).trim();
			if (key.length() > 0) {
				value = nameValue.substring(nameValue.indexOf("=")+1, nameValue.length()).trim();
				if (value.length() == 0)
					valid = false;				
			} else
				valid = false;
		} else 
			valid = false;
		if (valid)
			Main.println("To key: "+key+" :: for domain: "+this.sourceDomain);
		else
			Main.println("Failed to parse cookie string for domain: "+this.sourceDomain);
	}
	
	private static boolean domainMatches(String host, String domain) {
		if (host == null)
			return false;
		String h = host.toLowerCase();
		String d = domain.toLowerCase();
		if (d.startsWith("."))
			d = d.substring(1);
		if (d.length() == 0)
			return false;
		// Requiring the dot stops "badexample.com" from matching "example.com".
		return h.equals(d) || h.endsWith("." + d);
	}

	public boolean isValid() { return valid; }
	public String getKey() { return key; };
	public String getValue() { return value; }
	public String getSourceDomain() { return sourceDomain; }
}
