package com.lanmeren.seo;

/**
 * 
 * SeoTextUtils provides helper string manipulation methods to assist in SEO Check processing of text content.
 *   
 */
public class SeoTextUtils {

  /**
   * True when the phrase occurs with no letter directly before or after it. Digits, punctuation
   * and the ends of the text count as boundaries, and matching is case-sensitive. For "shoes and
   * shoe" with "shoe", the first hit is followed by 's' and rejected, and the second ends the text
   * and matches.
   */
  public static boolean isPhraseMatchedIn(String text, String phrase) {
    if (!text.contains(phrase))
      return false;

    int textLength = text.length();
    int phraseLength = phrase.length();

    // After a rejected hit, the loop's index++ moves the search one past that hit's start, so the
    // same hit is not found again.
    for (int index = 0; index != -1 && index < textLength; index++) {
      index = text.indexOf(phrase, index);
      if (index == -1)
        return false;

      // check preceding char
      if (index > 0) {
        if (Character.isLetter(text.charAt(index - 1)))
          continue;
      }
      // check end
      int indexOfCharAfterPhrase = index + phraseLength;
      if (indexOfCharAfterPhrase == text.length() || !(Character.isLetter(text.charAt(indexOfCharAfterPhrase))))
        return true;
    }
    return false;
  }

  public static String getURLPathSection(String url) {
    // skip past the first three '/' characters
    int pos = url.indexOf('/');
    if (pos == -1)
      return null;

    pos = url.indexOf('/', pos + 1);
    if (pos == -1)
      return null;

    pos = url.indexOf('/', pos + 1);
    if (pos == -1)
      return null;

    if (pos == url.length() - 1)
      return null;

    return url.substring(pos + 1, url.length());
  }

  /**
   * Counts the same whole-word hits that isPhraseMatchedIn accepts. "a cat, cat's catalog" with
   * "cat" gives 2.
   */
  public static int getPhraseMatchedCount(String text, String phrase) {

    if (!text.contains(phrase))
      return 0;

    int textLength = text.length();
    int phraseLength = phrase.length();

    int occurrenceCount = 0;

    for (int index = 0; index != -1 && index < textLength; index++) {
      index = text.indexOf(phrase, index);
      if (index == -1)
        return occurrenceCount;

      // count only when neither the preceding nor the following char is a letter
      if (index <= 0 || !Character.isLetter(text.charAt(index - 1))) {
        int indexOfCharAfterPhrase = index + phraseLength;
        if (indexOfCharAfterPhrase == text.length() || !(Character.isLetter(text.charAt(indexOfCharAfterPhrase))))
          occurrenceCount++;
      }
    }
    return occurrenceCount;
  }

}
