package com.lanmeren.searchers;

/**
 * Representation of a single-word string searched for.
 */
class Word {

    /**
     * Public fields set once by the constructor. valid always starts true and can be cleared later
     * by any holder of the object.
     */
    public String text;
    public int startPos;
    public int endPos;
    public boolean valid;

    // Indicates whether this word comes from an attribute
    // (as opposed to the main HTML document text).
    public boolean fromAttrib;

    public Word(String _text, int _startPos, int _endPos, boolean _fromAttrib) {
        text = _text;
        startPos = _startPos;
        endPos = _endPos;
        valid = true;
        fromAttrib = _fromAttrib;
    }
}
