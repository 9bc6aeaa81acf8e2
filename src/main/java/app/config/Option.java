/*
 * Pairs an int code with text; they start as 0 and null.
 */
package app.config;

public class Option {
    public int code;
    public String text;
}
