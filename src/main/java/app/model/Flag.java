/*
 * Holds one boolean, enabled, which starts false by Java's default.
 */
package app.model;

public class Flag {
    public boolean enabled;
    public Flag(){
    }
}
