/*
 * Holds a string value and an integer kind, starting as empty and 0.
 */
package app.text.layout;

public class Token
{
    public String value = "";
    public int kind = 0;
}
