/*
 * Serializable holder for two Integer-to-String maps, both null until assigned, and a prefix that
 * defaults to empty; the getters return the stored maps themselves.
 */
package app.text.layout;

import java.io.Serializable;
import java.util.Map;

public class Bookmarks implements Serializable
{
    public Map<Integer, String> titlesById = null;
    public Map<Integer, String> pageTitles = null;
    public String prefix = "";

    public Map<Integer, String> getTitlesById()
    {
        return titlesById;
    }

    public Map<Integer, String> getPageTitles()
    {
        return pageTitles;
    }
}
