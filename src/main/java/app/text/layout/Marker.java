/*
 * Holds a visibility flag and an integer position, starting as false and 0.
 */
package app.text.layout;

public class Marker
{
    public boolean visible = false;
    public int position = 0;
}
