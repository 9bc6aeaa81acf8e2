/*
 * Holds a template's file path, its name and a selected flag.
 */
package app.text.layout;

public class TemplateInfo
{
    public boolean selected;
    public String path;
    public String name;
}
