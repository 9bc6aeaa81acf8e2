/*
 * Plain holder of three int fields, all zero after construction.
 */
package app.config;

public class Layout {
    public int width;
    public int height;
    public int margin;
    public Layout(){
        width = 0;
        height = 0;
        margin = 0;
    }
}
