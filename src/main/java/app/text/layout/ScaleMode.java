/*
 * Two scaling choices, CROP and FIT, with no behavior of their own.
 */
package app.text.layout;

public enum ScaleMode
{
    CROP,
    FIT;
}
