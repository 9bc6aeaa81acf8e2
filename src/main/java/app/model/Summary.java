/*
 * Holds an id, a total and four time values, all 0 by default.
 */
package app.model;

public class Summary {
    public long id;
    public long total;
    public long createdAt;
    public long updatedAt;
    public long startTime;
    public long endTime;
}
