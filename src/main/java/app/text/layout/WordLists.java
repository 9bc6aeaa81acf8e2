/*
 * Holds three string lists, words, hyphenated and breaks, each null until assigned.
 */
package app.text.layout;

import java.util.ArrayList;

public class WordLists
{
    public ArrayList<String> words;
    public ArrayList<String> hyphenated;
    public ArrayList<String> breaks;
}
