/*
 * Holds a user name, password and saved flag, initially empty and false.
 */
package app.model;

public class Login {
    public String user;
    public String pass;
    public boolean saved;
    public Login() {
        user = "";
        pass = "";
        saved = false;
    }
}
