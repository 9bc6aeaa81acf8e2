/*
 * Record whose type, time, title and body start empty or zero; id, listId, name and value keep
 * Java defaults of 0 and null.
 */
package app.model;

public class ItemRecord {
    public int type;
    public long dateTime;
    public String title;
    public String body;
    public long id;
    public int listId;
    public String name;
    public String value;
    public ItemRecord(){
        type = 0;
        dateTime = 0L;
        title = "";
        body = "";
    }
}
