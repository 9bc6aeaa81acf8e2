/*
 * Holds a typed, timed reminder with title and body, all empty or zero initially.
 */
package app.model;

public class Reminder {
    public int type;
    public long dateTime;
    public String title;
    public String body;
    public Reminder(){
        type = 0;
        dateTime = 0L;
        title = "";
        body = "";
    }
}
