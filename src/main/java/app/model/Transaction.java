/*
 * Holds one transaction's id, code, total, note, amount, currency, count, customer and status; the
 * constructor sets every field, numbers to zero and text to empty strings.
 */
package app.model;

public class Transaction {
    public long   id;
    public String code;
    public long   total;
    public String note;
    public double amount;
    public String currency;
    public int    count;
    public String customer;
    public String status;
    public Transaction(){
        id = 0L;
        code = "";
        total = 0L;
        note = "";
        amount = 0.0;
        currency = "";
        count = 0;
        customer = "";
        status = "";
    }
}
