package com.welvitro.ready.util.search;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: told of each change
 * of a search field's text.
 */
public interface SearchStateListener {
    void setFilterText(String text);

    void clearFilterText();
}
