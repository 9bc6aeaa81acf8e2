package app.model;

/**
 * One row of ProfileTbl.
 */
public class ProfileData {
    public long id;
    public String name;
    public String designation;
    public String businessName;
    public String organizationName;
    public String address;
    public String phoneNo;
    public String emailId;
    public String altPhoneNo;
    public String altEmailId;
    public String logoPath;
    public String pin;
    public int peerId;
}
