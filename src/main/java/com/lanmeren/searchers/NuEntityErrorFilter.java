/*
 * Decides whether a parser error message about an undeclared general entity names one of a fixed
 * set of entity names, so the caller can skip that error. A static set of lowercase names is
 * filled once when the class is initialized, and the single static method only reads it. The
 * method checks the message prefix, takes the last whitespace-separated word of the message, and
 * looks it up in the set ignoring case. No instance state exists, so calls need no setup or
 * ordering beyond class loading.
 */
package com.lanmeren.searchers;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

public class NuEntityErrorFilter {
    
    /**
     * Holds every recognised name in lowercase only, so lookups must lowercase their key first;
     * the shown code adds to it only in the static block below and afterwards only calls contains
     * on it.
     */
    private static Set<String> entities = new HashSet<String>();
    
    static{
    // Each literal is lowercased before insertion, so the set stores one spelling per name
    // whatever case the literal uses. A name therefore matches in any case at lookup, e.g. "NBSP",
    // "Nbsp" and "nbsp" all find the entry added here.
    entities.add("quot".toLowerCase());
    entities.add("amp".toLowerCase());
    entities.add("apos".toLowerCase());
    entities.add("lt".toLowerCase());
    entities.add("gt".toLowerCase());
    entities.add("nbsp".toLowerCase());
    entities.add("iexcl".toLowerCase());
    entities.add("cent".toLowerCase());
    entities.add("pound".toLowerCase());
    entities.add("curren".toLowerCase());
    entities.add("yen".toLowerCase());
    entities.add("brvbar".toLowerCase());
    entities.add("sect".toLowerCase());
    entities.add("uml".toLowerCase());
    entities.add("copy".toLowerCase());
    entities.add("ordf".toLowerCase());
    entities.add("laquo".toLowerCase());
    entities.add("not".toLowerCase());
    entities.add("shy".toLowerCase());
    entities.add("reg".toLowerCase());
    entities.add("macr".toLowerCase());
    entities.add("deg".toLowerCase());
    entities.add("plusmn".toLowerCase());
    entities.add("sup2".toLowerCase());
    entities.add("sup3".toLowerCase());
    entities.add("acute".toLowerCase());
    entities.add("micro".toLowerCase());
    entities.add("para".toLowerCase());
    entities.add("middot".toLowerCase());
    entities.add("cedil".toLowerCase());
    entities.add("sup1".toLowerCase());
    entities.add("ordm".toLowerCase());
    entities.add("raquo".toLowerCase());
    entities.add("frac14".toLowerCase());
    entities.add("frac12".toLowerCase());
    entities.add("frac34".toLowerCase());
    entities.add("iquest".toLowerCase());
    // Names that differ from an earlier or later entry only by case, such as this one and "agrave"
    // further down, collapse to the same lowercase string. The HashSet keeps a single copy, so the
    // pair costs one entry and gives no case-sensitive distinction.
    entities.add("Agrave".toLowerCase());
    entities.add("Aacute".toLowerCase());
    entities.add("Acirc".toLowerCase());
    entities.add("Atilde".toLowerCase());
    entities.add("Auml".toLowerCase());
    entities.add("Aring".toLowerCase());
    entities.add("AElig".toLowerCase());
    entities.add("Ccedil".toLowerCase());
    entities.add("Egrave".toLowerCase());
    entities.add("Eacute".toLowerCase());
    entities.add("Ecirc".toLowerCase());
    entities.add("Euml".toLowerCase());
    entities.add("Igrave".toLowerCase());
    entities.add("Iacute".toLowerCase());
    entities.add("Icirc".toLowerCase());
    entities.add("Iuml".toLowerCase());
    entities.add("ETH".toLowerCase());
    entities.add("Ntilde".toLowerCase());
    entities.add("Ograve".toLowerCase());
    entities.add("Oacute".toLowerCase());
    entities.add("Ocirc".toLowerCase());
    entities.add("Otilde".toLowerCase());
    entities.add("Ouml".toLowerCase());
    entities.add("times".toLowerCase());
    entities.add("Oslash".toLowerCase());
    entities.add("Ugrave".toLowerCase());
    entities.add("Uacute".toLowerCase());
    entities.add("Ucirc".toLowerCase());
    entities.add("Uuml".toLowerCase());
    entities.add("Yacute".toLowerCase());
    entities.add("THORN".toLowerCase());
    entities.add("szlig".toLowerCase());
    entities.add("agrave".toLowerCase());
    entities.add("aacute".toLowerCase());
    entities.add("acirc".toLowerCase());
    entities.add("atilde".toLowerCase());
    entities.add("auml".toLowerCase());
    entities.add("aring".toLowerCase());
    entities.add("aelig".toLowerCase());
    entities.add("ccedil".toLowerCase());
    entities.add("egrave".toLowerCase());
    entities.add("eacute".toLowerCase());
    entities.add("ecirc".toLowerCase());
    entities.add("euml".toLowerCase());
    entities.add("igrave".toLowerCase());
    entities.add("iacute".toLowerCase());
    entities.add("icirc".toLowerCase());
    entities.add("iuml".toLowerCase());
    entities.add("eth".toLowerCase());
    entities.add("ntilde".toLowerCase());
    entities.add("ograve".toLowerCase());
    entities.add("oacute".toLowerCase());
    entities.add("ocirc".toLowerCase());
    entities.add("otilde".toLowerCase());
    entities.add("ouml".toLowerCase());
    entities.add("divide".toLowerCase());
    entities.add("oslash".toLowerCase());
    entities.add("ugrave".toLowerCase());
    entities.add("uacute".toLowerCase());
    entities.add("ucirc".toLowerCase());
    entities.add("uuml".toLowerCase());
    entities.add("yacute".toLowerCase());
    entities.add("thorn".toLowerCase());
    entities.add("yuml".toLowerCase());
    entities.add("OElig".toLowerCase());
    entities.add("oelig".toLowerCase());
    entities.add("Scaron".toLowerCase());
    entities.add("scaron".toLowerCase());
    entities.add("Yuml".toLowerCase());
    entities.add("fnof".toLowerCase());
    entities.add("circ".toLowerCase());
    entities.add("tilde".toLowerCase());
    entities.add("Alpha".toLowerCase());
    entities.add("Beta".toLowerCase());
    entities.add("Gamma".toLowerCase());
    entities.add("Delta".toLowerCase());
    entities.add("Epsilon".toLowerCase());
    entities.add("Zeta".toLowerCase());
    entities.add("Eta".toLowerCase());
    entities.add("Theta".toLowerCase());
    entities.add("Iota".toLowerCase());
    entities.add("Kappa".toLowerCase());
    entities.add("Lambda".toLowerCase());
    entities.add("Mu".toLowerCase());
    entities.add("Nu".toLowerCase());
    entities.add("Xi".toLowerCase());
    entities.add("Omicron".toLowerCase());
    entities.add("Pi".toLowerCase());
    entities.add("Rho".toLowerCase());
    entities.add("Sigma".toLowerCase());
    entities.add("Tau".toLowerCase());
    entities.add("Upsilon".toLowerCase());
    entities.add("Phi".toLowerCase());
    entities.add("Chi".toLowerCase());
    entities.add("Psi".toLowerCase());
    entities.add("Omega".toLowerCase());
    entities.add("alpha".toLowerCase());
    entities.add("beta".toLowerCase());
    entities.add("gamma".toLowerCase());
    entities.add("delta".toLowerCase());
    entities.add("epsilon".toLowerCase());
    entities.add("zeta".toLowerCase());
    entities.add("eta".toLowerCase());
    entities.add("theta".toLowerCase());
    entities.add("iota".toLowerCase());
    entities.add("kappa".toLowerCase());
    entities.add("lambda".toLowerCase());
    entities.add("mu".toLowerCase());
    entities.add("nu".toLowerCase());
    entities.add("xi".toLowerCase());
    entities.add("omicron".toLowerCase());
    entities.add("pi".toLowerCase());
    entities.add("rho".toLowerCase());
    entities.add("sigmaf".toLowerCase());
    entities.add("sigma".toLowerCase());
    entities.add("tau".toLowerCase());
    entities.add("upsilon".toLowerCase());
    entities.add("phi".toLowerCase());
    entities.add("chi".toLowerCase());
    entities.add("psi".toLowerCase());
    entities.add("omega".toLowerCase());
    entities.add("thetasym".toLowerCase());
    entities.add("upsih".toLowerCase());
    entities.add("piv".toLowerCase());
    entities.add("ensp".toLowerCase());
    entities.add("emsp".toLowerCase());
    entities.add("thinsp".toLowerCase());
    entities.add("zwnj".toLowerCase());
    entities.add("zwj".toLowerCase());
    entities.add("lrm".toLowerCase());
    entities.add("rlm".toLowerCase());
    entities.add("ndash".toLowerCase());
    entities.add("mdash".toLowerCase());
    entities.add("lsquo".toLowerCase());
    entities.add("rsquo".toLowerCase());
    entities.add("sbquo".toLowerCase());
    entities.add("ldquo".toLowerCase());
    entities.add("rdquo".toLowerCase());
    entities.add("bdquo".toLowerCase());
    entities.add("dagger".toLowerCase());
    // Lowercases to the same string as the previous line, so this add returns false and leaves the
    // set unchanged; "Prime", "Yuml" and the capitalised Greek letters behave the same way.
    entities.add("Dagger".toLowerCase());
    entities.add("bull".toLowerCase());
    entities.add("hellip".toLowerCase());
    entities.add("permil".toLowerCase());
    entities.add("prime".toLowerCase());
    entities.add("Prime".toLowerCase());
    entities.add("lsaquo".toLowerCase());
    entities.add("rsaquo".toLowerCase());
    entities.add("oline".toLowerCase());
    entities.add("frasl".toLowerCase());
    entities.add("euro".toLowerCase());
    entities.add("image".toLowerCase());
    entities.add("weierp".toLowerCase());
    entities.add("real".toLowerCase());
    entities.add("trade".toLowerCase());
    entities.add("alefsym".toLowerCase());
    entities.add("larr".toLowerCase());
    entities.add("uarr".toLowerCase());
    entities.add("rarr".toLowerCase());
    entities.add("darr".toLowerCase());
    entities.add("harr".toLowerCase());
    entities.add("crarr".toLowerCase());
    entities.add("lArr".toLowerCase());
    entities.add("uArr".toLowerCase());
    entities.add("rArr".toLowerCase());
    entities.add("dArr".toLowerCase());
    entities.add("hArr".toLowerCase());
    entities.add("forall".toLowerCase());
    entities.add("part".toLowerCase());
    entities.add("exist".toLowerCase());
    entities.add("empty".toLowerCase());
    entities.add("nabla".toLowerCase());
    entities.add("isin".toLowerCase());
    entities.add("notin".toLowerCase());
    entities.add("ni".toLowerCase());
    entities.add("prod".toLowerCase());
    entities.add("sum".toLowerCase());
    entities.add("minus".toLowerCase());
    entities.add("lowast".toLowerCase());
    entities.add("radic".toLowerCase());
    entities.add("prop".toLowerCase());
    entities.add("infin".toLowerCase());
    entities.add("ang".toLowerCase());
    entities.add("and".toLowerCase());
    entities.add("or".toLowerCase());
    entities.add("cap".toLowerCase());
    entities.add("cup".toLowerCase());
    entities.add("int".toLowerCase());
    entities.add("there4".toLowerCase());
    entities.add("sim".toLowerCase());
    entities.add("cong".toLowerCase());
    entities.add("asymp".toLowerCase());
    entities.add("ne".toLowerCase());
    entities.add("equiv".toLowerCase());
    entities.add("le".toLowerCase());
    entities.add("ge".toLowerCase());
    entities.add("sub".toLowerCase());
    entities.add("sup".toLowerCase());
    entities.add("nsub".toLowerCase());
    entities.add("sube".toLowerCase());
    entities.add("supe".toLowerCase());
    entities.add("oplus".toLowerCase());
    entities.add("otimes".toLowerCase());
    entities.add("perp".toLowerCase());
    entities.add("sdot".toLowerCase());
    entities.add("lceil".toLowerCase());
    entities.add("rceil".toLowerCase());
    entities.add("lfloor".toLowerCase());
    entities.add("rfloor".toLowerCase());
    entities.add("lang".toLowerCase());
    entities.add("rang".toLowerCase());
    entities.add("loz".toLowerCase());
    entities.add("spades".toLowerCase());
    entities.add("clubs".toLowerCase());
    entities.add("hearts".toLowerCase());
    entities.add("diams".toLowerCase());
    
    }
    
    /**
     * Returns true only when the message starts with the exact, case-sensitive prefix and its
     * final word, lowercased, is in the set. Any other message returns false, including one whose
     * prefix differs in case or spacing. A null argument throws NullPointerException from the
     * startsWith call, since it is invoked on the reference itself.
     */
    public static boolean isEntityErrorToIgnore(String errorMessage){
        // Besides skipping tokenizing for unrelated messages, passing this check guarantees the
        // message contains the prefix words, so the loop below assigns lastToken at least once and
        // the later toLowerCase call never sees null.
        if (!errorMessage.startsWith("reference to undeclared general entity")) return false; //guarda rapida

        // Splits on the default StringTokenizer delimiters: space, tab, newline, carriage return
        // and form feed. Punctuation is not a delimiter, so it stays attached to a word; a message
        // ending in a quoted name like "\"nbsp\"" or a trailing period like "nbsp." yields that
        // whole token, which is not in the set, and the method returns false.
        StringTokenizer st=new StringTokenizer(errorMessage);
        String lastToken=null;
                // Walks to the end and keeps only the final token, so any text between the prefix
                // and that token is ignored. For "reference to undeclared general entity nbsp" the
                // tokens are reference, to, undeclared, general, entity, nbsp, and lastToken ends
                // as "nbsp".
                while (st.hasMoreTokens()) {
            lastToken=st.nextToken();
        }

        // Lowercasing the key matches how the set was built, so case in the message never matters.
        // Tracing the example: "nbsp" is in the set and the method returns true. For "reference to
        // undeclared general entity foo" the key "foo" is absent and it returns false. If the
        // message is exactly the prefix, the last token is "entity", which is not in the set, so
        // the result is false.
        return entities.contains(lastToken.toLowerCase());
        
    }
    
}
