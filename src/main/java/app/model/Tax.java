/*
 * Holds a rate, scale and unit, initially 0.0, 0 and empty.
 */
package app.model;

public class Tax {
    public double rate;
    public int    scale;
    public String unit;
    public Tax(){
        rate = 0.0;
        scale = 0;
        unit = "";
    }
}
