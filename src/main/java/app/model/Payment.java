/*
 * Payment fields; the constructor sets id, label, memo, quantity and status, leaving customerId
 * and type at 0 and name null.
 */
package app.model;

public class Payment {
    public long id;
    public String label;
    public String memo;
    public int    quantity;
    public int    status;
    public int    customerId;
    public int    type;
    public String name;
    public Payment(){
        id = 0L;
        label = "";
        memo = "";
        quantity = 0;
        status = 0;
    }
}
