/*
 * Font settings: italic and bold flags, size, font name and font path.
 */
package app.text.layout;

public class TextStyle
{
    public boolean italic = false;
    public boolean bold = false;
    public int size = 0;
    public String fontName = "";
    public String fontPath = "";
}
