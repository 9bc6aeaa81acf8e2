/*
 * Holds two strings and an integer offset, starting as empty and 0.
 */
package app.text.layout;

public class Segment
{
    public String text = "";
    public int offset = 0;
    public String self = "";
}
