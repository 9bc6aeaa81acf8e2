package app.model;

/**
 * One row of OutServiceTbl; feature holds the variant report built for the service.
 */
public class ServiceRecord {
    public long id;
    public String idText;
    public long requestId;
    public String name;
    public long customerId;
    public double payAmount;
    public String checkNo;
    public int payDone;
    public String payTimeStamp;
    public String timeStamp;
    public String feature;
}
