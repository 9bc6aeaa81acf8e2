/*
 * Plain key/value pair with an integer flags field; it holds no logic.
 */
package app.text.layout;

public class Attribute
{
    public String key;
    public String value;
    public int flags;
}
