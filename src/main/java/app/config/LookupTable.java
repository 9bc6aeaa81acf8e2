/*
 * Holds arrays of names, labels and ids, each null initially.
 */
package app.config;

public class LookupTable {
    public String[] names;
    public String[] labels;
    public Long[]   ids;
}
