/*
 * Holds a task's id, priority, due date, subject and details, all zero or empty initially.
 */
package app.model;

public class Task {
    public long id;
    public int priority;
    public long dueDate;
    public String subject;
    public String details;
    public Task(){
        id = 0L;
        priority = 0;
        dueDate = 0L;
        subject = "";
        details = "";
    }
}
