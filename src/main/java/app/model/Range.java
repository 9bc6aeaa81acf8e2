/*
 * Holds a titled span from startDate to endDate, with zeros and empty text initially.
 */
package app.model;

public class Range {
    public String title;
    public String note;
    public long startDate;
    public long endDate;
    public Range(){
        startDate = 0L;
        endDate = 0L;
        title = "";
        note = "";
    }
}
