/*
 * Holds a contact's name, address, phone and email, each starting as an empty string.
 */
package app.model;

public class Contact {
    public String name;
    public String address;
    public String phone;
    public String email;
    public Contact(){
        name = "";
        address = "";
        phone = "";
        email = "";
    }
}
