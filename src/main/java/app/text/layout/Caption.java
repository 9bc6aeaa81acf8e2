/*
 * Holds title, footer and subtitle strings; the constructor sets only title, taking it from
 * container.
 */
package app.text.layout;

public class Caption
{
    public String title;
    public String footer;
    public String subtitle;

    public Caption(int scale, String container)
    {
        title = container;
    }
}
