/*
 * Pairs an InputStream, null until set, with a list of key/value Entry records that starts empty.
 */
package app.text.layout;

import java.io.InputStream;
import java.util.ArrayList;

public class StreamReader
{
    public InputStream input = null;
    public ArrayList<Entry> entries = new ArrayList<>();

    public static class Entry
    {
        public String key;
        public String value;
    }
}
