/*
 * Stand-in for the IM SDK's chat manager, which no registry serves and whose server can't be had
 * here. It keeps the text messages of this process in memory, one conversation per peer. There is
 * no server, so nothing arrives from other users; messages that arrive would count as unread
 * until their conversation is read.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    /** One text message of a conversation. */
    public static class Message {
        public final String from;
        public final String text;
        boolean unread;

        Message(String from, String text, boolean unread) {
            this.from = from;
            this.text = text;
            this.unread = unread;
        }
    }

    private static final EMChatManager instance = new EMChatManager();
    private final Map<String, List<Message>> conversations = new LinkedHashMap<String, List<Message>>();
    private String currentUser;
    private String nick;

    public static EMChatManager getInstance() {
        return instance;
    }

    /** Logs in any user that has a name and a password; the callback runs on the caller's thread. */
    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            callback.onError(-1, "user name or password is empty");
            return;
        }
        currentUser = username;
        callback.onSuccess();
    }

    public synchronized void logout() {
        currentUser = null;
        conversations.clear();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void loadAllConversations() {
    }

    public boolean updateCurrentUserNick(String nick) {
        this.nick = nick;
        return currentUser != null;
    }

    /** Sends a text to a peer; it is kept in that conversation. */
    public synchronized void sendTextMessage(String to, String text) {
        conversation(to).add(new Message(currentUser, text, false));
    }

    /** The messages with a peer, oldest first; reading them marks them read. */
    public synchronized List<Message> getConversation(String peer) {
        List<Message> list = conversation(peer);
        for (Message m : list)
            m.unread = false;
        return new ArrayList<Message>(list);
    }

    /** Every conversation, by peer, with its messages oldest first. */
    public synchronized Map<String, List<Message>> getAllConversations() {
        return new LinkedHashMap<String, List<Message>>(conversations);
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (List<Message> list : conversations.values())
            for (Message m : list)
                if (m.unread)
                    count++;
        return count;
    }

    private List<Message> conversation(String peer) {
        List<Message> list = conversations.get(peer);
        if (list == null) {
            list = new ArrayList<Message>();
            conversations.put(peer, list);
        }
        return list;
    }
}
