/*
 * Adds an in-memory map of contacts keyed by String to HXSDKHelper; setContactList stores the
 * given map itself, not a copy.
 */
package elnovex.newapp.onlineservice;

import elnovex.applib.controller.HXSDKHelper;
import elnovex.newapp.domain.NewUser;

import java.util.Map;

/**
 * The app's IM helper: it also keeps the contact list in memory.
 */
public class DemoHXSDKHelper extends HXSDKHelper {

    private Map<String, NewUser> contactList;

    public void setContactList(Map<String, NewUser> contactList) {
        this.contactList = contactList;
    }
}
