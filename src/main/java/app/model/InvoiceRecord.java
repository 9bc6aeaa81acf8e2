package app.model;

/**
 * One row of OutInvoiceTbl; text holds the variant report built for the invoice.
 */
public class InvoiceRecord {
    public int id;
    public int requestId;
    public int requestType;
    public String idText;
    public int customerId;
    public String name;
    public double payAmount;
    public String checkNo;
    public int payDone;
    public String payTimeStamp;
    public String timeStamp;
    public String text;
}
