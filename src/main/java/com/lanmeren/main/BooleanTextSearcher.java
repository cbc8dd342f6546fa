/*
 * Parses a free-text query into signed terms and tests it against page text. The constructor runs
 * tokenize, then signing, which consumes the NOT, -, AND and + operators. Next, extractOrGroups
 * moves each run of terms joined by OR into its own group. Last, createAndGroups puts all leftover
 * terms into one AND group. scan then requires every group to match and records where it finds the
 * positive terms in selections, which getSelections returns; getInterpretedTerms renders the
 * parsed groups back as text.
 */
package com.lanmeren.main;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class BooleanTextSearcher {

  /**
   * Groups in build order: the OR groups first, then at most one AND group; scan treats the list
   * as a conjunction of all of them.
   */
  private List<TokenGroup> tokenGroups;
  private String originalTerms;
  /**
   * Replaced with a new list at the start of each scan; null until the first scan unless cloneMe
   * copied one in.
   */
  private List<BooleanTextSearcherSelection> selections;
  private boolean showOutput;

  /**
   * Leaves every field unset; cloneMe uses it and then fills the fields through setCloneVariables.
   */
  public BooleanTextSearcher() {
  }

  public BooleanTextSearcher(String terms, boolean _showOutput) {
    originalTerms = terms;
    showOutput = _showOutput;
    List<TokenInfo> tokens = tokenize(terms);
    if (showOutput) {
      Main.println("Original text: "+terms);
      Main.println("************");
      Main.println("Tokens:");
      for (TokenInfo tokenInfo : tokens)
        Main.println('*' + tokenInfo.toString()+'*');
      Main.println("************");
    }
    List<TokenInfo> signedTokens = getSignedTokensAndRemoveBadTokens(tokens);
    if (showOutput) {
      Main.println("************");
      Main.println("Tokens:");
      for (TokenInfo tokenInfo : signedTokens)
        Main.println('*' + tokenInfo.toString()+'*');
      Main.println("************");
    }
    // Must exist before extractOrGroups, which appends its OR groups here; createAndGroups runs
    // after it so the AND group gets only the terms the OR pass left over.
    tokenGroups = new ArrayList<TokenGroup>();
    List<TokenInfo> postORTokens = extractOrGroups(signedTokens);
    if (showOutput) {
      Main.println("************");
      Main.println("Remaining Tokens after or:");
      for (TokenInfo tokenInfo : postORTokens)
        Main.println('*' + tokenInfo.toString()+'*');
      Main.println("************");
    }
    createAndGroups(postORTokens);
    if (showOutput) {
      Main.println("************");
      Main.println("Token groups (" + tokenGroups.size() + "):");
      for (int i = 0; i < tokenGroups.size(); i++)
        Main.println(tokenGroups.get(i));
    }
  }

  public String getOriginalTerms() {
    return originalTerms;
  }

  public boolean isShowOutput() {
    return showOutput;
  }

  private void setCloneVariables(List<TokenGroup> tokenGroups, String originalTerms, List<BooleanTextSearcherSelection> selections, boolean showOutput) {
    this.tokenGroups = tokenGroups;
    this.originalTerms = originalTerms;
    this.selections = selections;
    this.showOutput = showOutput;
  }

  /**
   * Splits the trimmed query at whitespace outside double quotes, so a quoted phrase stays one
   * token with hasQuotes set; only unquoted tokens pass through removeUnwantedChars. Example: red
   * "dark blue" -x gives red, the quoted dark blue, and -x.
   */
  private List<TokenInfo> tokenize(String terms) {
    terms = terms.trim();
    List<TokenInfo> tokens = new ArrayList<TokenInfo>();
    StringBuffer token = new StringBuffer();
    boolean insideQuotes = false;
    for (int i = 0; i < terms.length(); i++)
      if (terms.charAt(i) == '"') {
        if (!insideQuotes) {
          // An opening quote ends any unquoted text collected so far, even with no space before
          // it, and the quote character starts the new buffer.
          if (token.toString().trim().length() > 0) {
            TokenInfo tokenInfo = new TokenInfo(removeUnwantedChars(token.toString().trim()));
            tokenInfo.setHasQuotes(false);
            tokens.add(tokenInfo);
            token = new StringBuffer();
          }
          token.append(terms.charAt(i));
          insideQuotes = true;
        }
        else {
          token.append(terms.charAt(i));
          insideQuotes = false;
          TokenInfo tokenInfo = new TokenInfo(token.toString().trim());
          tokenInfo.setHasQuotes(true);
          tokens.add(tokenInfo);
          token = new StringBuffer();
        }
      }
      else {
        token.append(terms.charAt(i));
        // The whitespace is appended first but removed by trim, so runs of spaces never emit empty
        // tokens.
        if (!insideQuotes && Character.isWhitespace(terms.charAt(i)) && token.toString().trim().length() > 0) {
          TokenInfo tokenInfo = new TokenInfo(removeUnwantedChars(token.toString().trim()));
          tokenInfo.setHasQuotes(false);
          tokens.add(tokenInfo);
          token = new StringBuffer();
        }
      }
    // An unterminated quote still yields a quoted token holding the rest of the query.
    if (token.toString().trim().length() > 0) {
      TokenInfo tokenInfo = null;
      if (!insideQuotes) {
        tokenInfo = new TokenInfo(removeUnwantedChars(token.toString().trim()));
        tokenInfo.setHasQuotes(false);
      }
      else {
        tokenInfo = new TokenInfo(token.toString().trim());
        tokenInfo.setHasQuotes(true);
      }
      tokens.add(tokenInfo);
    }
    // Second pass: each token goes through TextUtils.replaceAll with the double-quote character
    // and is trimmed, and tokens left empty are dropped, so later steps only see non-empty tokens.
    TextUtils utils = new TextUtils();
    List<TokenInfo> newTokens = new ArrayList<TokenInfo>();
    for (int i = 0; i < tokens.size(); i++) {
      TokenInfo tokenInfo = tokens.get(i);
      String tokenString = tokenInfo.getString();
      tokenString = utils.replaceAll(tokenString, "\"", ' ').trim();
      if (tokenString.length() > 0) {
        TokenInfo newTokenInfo = new TokenInfo(tokenString);
        newTokenInfo.setHasQuotes(tokenInfo.hasQuotes());
        newTokens.add(newTokenInfo);
      }
    }
    return newTokens;
  }

  /**
   * Repeatedly strips '(', ')' and '+' plus surrounding whitespace from both ends until neither
   * end has one; inner characters stay. Example: ((+foo bar)) becomes foo bar, while a+b is
   * unchanged.
   */
  private String removeUnwantedChars(String _string) {
    if (_string.length() == 0)
      return _string;
    StringBuffer sb = new StringBuffer(_string);
    char unwantedChars[] = new char[]{'(', ')', '+'};
    boolean found1 = true;
    while (found1) {
      found1 = false;
      for (int i = 0; i < unwantedChars.length; i++) {
        boolean found2 = true;
        while (found2) {
          found2 = false;
          // Needed because stripping can empty the buffer, as for the input "+".
          if (sb.length() > 0) {
            if (sb.charAt(0) == unwantedChars[i]) {
              found1 = true;
              found2 = true;
              sb.setCharAt(0, ' ');
            }
            if (sb.charAt(sb.length() - 1) == unwantedChars[i]) {
              found1 = true;
              found2 = true;
              sb.setCharAt(sb.length() - 1, ' ');
            }
            sb = new StringBuffer(sb.toString().trim());
          }
        }
      }
    }
    return sb.toString().trim();
  }

  /**
   * Turns operator words into signs: each "-" or "not" (any case) flips a pending negation, "+"
   * and "and" are dropped, and every other token is copied with sign false if a negation is
   * pending. Example: not foo -bar makes both foo and bar negative, while not -foo makes foo
   * positive after two flips.
   */
  private List<TokenInfo> getSignedTokensAndRemoveBadTokens(List<TokenInfo> tokens) {
    List<TokenInfo> signedTokens = new ArrayList<TokenInfo>();
    boolean nextIsNegative = false;
    Iterator<TokenInfo> itr = tokens.iterator();
    while (itr.hasNext()) {
      TokenInfo tokenInfo = itr.next();
      String tokenString = tokenInfo.getString();
      if (tokenString.toLowerCase().equals("-") || tokenString.toLowerCase().equals("not")) {
        nextIsNegative = !nextIsNegative;
      }
      else if (tokenString.toLowerCase().equals("+") || tokenString.toLowerCase().equals("and")) {
      }
      else {
        // tokenize keeps only non-empty tokens, so charAt(0) is in range; a leading dash on an
        // unquoted token counts as one more flip, while a quoted term keeps its dash.
        if (!tokenInfo.hasQuotes() && tokenString.charAt(0) == '-') {
          nextIsNegative = !nextIsNegative;
          if (tokenString.length() > 1) {
            tokenString = tokenString.substring(1, tokenString.length());
            TokenInfo newTokenInfo = new TokenInfo(tokenString);
            newTokenInfo.setHasQuotes(tokenInfo.hasQuotes());
            newTokenInfo.setSign(!nextIsNegative);
            signedTokens.add(newTokenInfo);
          }
        }
        else {
          TokenInfo newTokenInfo = new TokenInfo(tokenString);
          newTokenInfo.setHasQuotes(tokenInfo.hasQuotes());
          newTokenInfo.setSign(!nextIsNegative);
          signedTokens.add(newTokenInfo);
        }
        // A negation applies only to the next real term.
        nextIsNegative = false;
      }
    }
    return signedTokens;
  }

  /**
   * Collects runs of terms joined by an unquoted "or" into OR groups appended to tokenGroups and
   * returns the tokens not consumed. Example: a or b or c d gives the group [a, b, c] and returns
   * [d]; a or b c or d gives [a, b] and [c, d] and returns nothing.
   */
  public List<TokenInfo> extractOrGroups(List<TokenInfo> tokens) {
    TokenInfo tokenInfo = null;
    TokenGroup group = new TokenGroup(TokenGroup.OR);
    HashSet<Integer> usedTokens = new HashSet<Integer>();
    for (int currentToken = 0; currentToken < tokens.size(); currentToken++) {
      tokenInfo = tokens.get(currentToken);
      String string = tokenInfo.getString();
      // An "or" needs a token on each side; the left one is added only when the group is empty,
      // which is how chained ors extend a single group.
      if (string.toLowerCase().equals("or") && !tokenInfo.hasQuotes() && (currentToken - 1) >= 0 && (currentToken + 1) < tokens.size()) {
        if (group.getTokens().size() == 0) {
          group.addToken(tokens.get(currentToken - 1));
          usedTokens.add(currentToken - 1);
        }
        group.addToken(tokens.get(currentToken + 1));
        usedTokens.add(currentToken);
        usedTokens.add(currentToken + 1);
        // Skips the right operand so it is not examined as an operator.
        currentToken++;
      }
      else {
        // An "or" at either end has no operand and is discarded; any other token closes the
        // current group.
        if (string.toLowerCase().equals("or") && !tokenInfo.hasQuotes())
          usedTokens.add(currentToken);
        if (group.getTokens().size() > 0) {
          tokenGroups.add(group);
          group = new TokenGroup(TokenGroup.OR);
        }
      }
    }
    if (group.getTokens().size() > 0) {
      tokenGroups.add(group);
    }
    List<TokenInfo> newTokens = new ArrayList<TokenInfo>();
    for (int i = 0; i < tokens.size(); i++)
      if (!usedTokens.contains(new Integer(i)))
        newTokens.add(tokens.get(i));
    return newTokens;
  }

  /**
   * Puts every token left after the OR pass into one AND group, which is added only when at least
   * one token remains.
   */
  private void createAndGroups(List<TokenInfo> tokens) {
    TokenGroup group = new TokenGroup(TokenGroup.AND);
    Iterator<TokenInfo> itr = tokens.iterator();
    while (itr.hasNext()) {
      TokenInfo tokenInfo = itr.next();
      group.addToken(tokenInfo);
    }
    if (tokens.size() > 0) {
      tokenGroups.add(group);
    }
  }

  /**
   * Renders groups in list order with NOT prefixes and restored quotes, joining terms by the
   * group's type and groups by AND, with no brackets and a trailing space. Example: an OR group
   * [a, NOT b] and an AND group [c] render as "a OR NOT b AND c ".
   */
  public String getInterpretedTerms() {
    StringBuffer sb = new StringBuffer();
    for (int tokenGroupNo = 0; tokenGroupNo < tokenGroups.size(); tokenGroupNo++) {
      TokenGroup tokenGroup = tokenGroups.get(tokenGroupNo);
      List<TokenInfo> tokens = tokenGroup.getTokens();
      for (int tokenNo = 0; tokenNo < tokens.size(); tokenNo++) {
        TokenInfo tokenInfo = tokens.get(tokenNo);
        if (!tokenInfo.getSign())
          sb.append("NOT ");
        if (tokenInfo.hasQuotes()) {
          sb.append("\"");
        }
        sb.append(tokenInfo.getString());
        if (tokenInfo.hasQuotes()) {
          sb.append("\"");
        }
        sb.append(" ");
        if (tokenNo < tokens.size() - 1) {
          if (tokenGroup.getType() == TokenGroup.OR)
            sb.append("OR ");
          else
            sb.append("AND ");
        }
      }
      if (tokenGroupNo < tokenGroups.size() - 1)
        sb.append("AND ");
    }
    return sb.toString();
  }

  /**
   * Returns true only if every group matches, by plain substring search, with page and terms
   * lowercased when ignoreCase is set. An AND group needs each positive term present and each
   * negative absent, stopping at the first failure; an OR group checks all its terms and matches
   * if any positive term is present or any negative term is absent.
   */
  public boolean scan(String _page, boolean ignoreCase) {
    if (ignoreCase)
      _page = TextUtils.toLowerCaseSameLength(_page);
    selections = new ArrayList<BooleanTextSearcherSelection>();
    boolean match = true;
    // Stops at the first failing group; selections recorded before the failure stay in the list.
    for (int tokenGroupNo = 0; tokenGroupNo < tokenGroups.size() && match; tokenGroupNo++) {
      TokenGroup tokenGroup = tokenGroups.get(tokenGroupNo);
      if (tokenGroup.getType() == TokenGroup.AND) {
        List<TokenInfo> tokens = tokenGroup.getTokens();
        for (int tokenNo = 0; tokenNo < tokenGroup.getTokens().size() && match; tokenNo++) {
          TokenInfo tokenInfo = tokens.get(tokenNo);
          if (tokenInfo.getSign()) {
            int location = -1;
            if (ignoreCase)
              location = _page.indexOf(TextUtils.toLowerCaseSameLength(tokenInfo.getString()));
            else
              location = _page.indexOf(tokenInfo.getString());
            if (location == -1) {
              match = false;
            }
            else {
              selections.add(new BooleanTextSearcherSelection(location, location + tokenInfo.getString().length(), tokenInfo.getString()));
              // Resuming one character later records overlapping hits: "aa" in "aaa" gives
              // selections starting at 0 and 1.
              location++;
              while (location < _page.length() && location != -1) {
                if (ignoreCase)
                  location = _page.indexOf(TextUtils.toLowerCaseSameLength(tokenInfo.getString()), location);
                else
                  location = _page.indexOf(tokenInfo.getString(), location);
                if (location != -1)
                  selections.add(new BooleanTextSearcherSelection(location, location + tokenInfo.getString().length(), tokenInfo.getString()));
                if (location != -1)
                  location++;
              }
            }
          }
          else {
            int location = -1;
            if (ignoreCase)
              location = _page.indexOf(TextUtils.toLowerCaseSameLength(tokenInfo.getString()));
            else
              location = _page.indexOf(tokenInfo.getString());
            if (location != -1) {
              match = false;
            }
          }
        }
      }
      else {
        List<TokenInfo> tokens = tokenGroup.getTokens();
        boolean matchedOr = false;
        for (int tokenNo = 0; tokenNo < tokenGroup.getTokens().size(); tokenNo++) {
          TokenInfo tokenInfo = tokens.get(tokenNo);
          if (tokenInfo.getSign()) {
            int location = -1;
            if (ignoreCase)
              location = _page.indexOf(TextUtils.toLowerCaseSameLength(tokenInfo.getString()));
            else
              location = _page.indexOf(tokenInfo.getString());
            if (location != -1) {
              matchedOr = true;
              selections.add(new BooleanTextSearcherSelection(location, location + tokenInfo.getString().length(), tokenInfo.getString()));
              location++;
              while (location < _page.length() && location != -1) {
                if (ignoreCase)
                  location = _page.indexOf(TextUtils.toLowerCaseSameLength(tokenInfo.getString()), location);
                else
                  location = _page.indexOf(tokenInfo.getString(), location);
                if (location != -1)
                  selections.add(new BooleanTextSearcherSelection(location, location + tokenInfo.getString().length(), tokenInfo.getString()));
                if (location != -1)
                  location++;
              }
            }
          }
          else {
            int location = -1;
            if (ignoreCase)
              location = _page.indexOf(TextUtils.toLowerCaseSameLength(tokenInfo.getString()));
            else
              location = _page.indexOf(tokenInfo.getString());
            if (location == -1) {
              matchedOr = true;
            }
          }
        }
        match = matchedOr;
      }
    }
    return match;
  }

  public List<BooleanTextSearcherSelection> getSelections() {
    return selections;
  }

  /**
   * The copy holds the same tokenGroups and selections references, not copies; a later scan gives
   * only the scanning instance a fresh selections list, while the groups stay shared.
   */
  public BooleanTextSearcher cloneMe() {
    BooleanTextSearcher bts = new BooleanTextSearcher();
    bts.setCloneVariables(tokenGroups, originalTerms, selections, showOutput);
    return bts;
  }

  public static void main(String[] arg) {
    // Signing makes the word after not a negative term, so the OR group is stuff, other and that
    // negated term, and the AND group is grub and nuts; the case-sensitive scan finds stuff but
    // not grub in "gruB", so it prints false.
    BooleanTextSearcher bts = new BooleanTextSearcher("stuff or other or not shit grub nuts", true);
    Main.println(bts.scan("stuff gruB nuts", false));
  }

}
