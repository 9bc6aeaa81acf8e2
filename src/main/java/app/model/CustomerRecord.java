package app.model;

/**
 * One row of OutCustomerTbl; fields follow the table's column order.
 */
public class CustomerRecord {
    public long id;
    public String idText;
    public String name;
    public String addressLine1;
    public String addressLine2;
    public String city;
    public String state;
    public String zip;
    public String country;
    public String phone;
    public String email;
    public String altPhone;
    public String altEmail;
    public long altCustId;
    public String timeStamp;
    public long colorId;
}
