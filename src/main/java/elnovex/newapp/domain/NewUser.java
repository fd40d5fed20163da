/*
 * Plain holder for one IM contact, filled through its setters. UserDao stores each field as a
 * column with username as the primary key, so usernames must be unique within one saved list.
 */
package elnovex.newapp.domain;

/**
 * An IM contact: user name, nick name and the header of its section in a contact list.
 */
public class NewUser {
    private String username;
    private String nick;
    private String header;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
