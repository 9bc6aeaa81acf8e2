/*
 * Holds a count and a timestamp, both zero after construction.
 */
package app.model;

public class Counter {
    public int    count;
    public long   timestamp;
    public Counter(){
        count = 0;
        timestamp = 0L;
    }
}
