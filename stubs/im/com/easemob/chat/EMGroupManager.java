/*
 * Stand-in for the IM SDK's group manager, which no registry serves. The stand-in has no groups.
 */
package com.easemob.chat;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return instance;
    }

    /**
     * Empty here, whereas the SDK loads the groups it has stored into memory.
     */
    public void loadAllGroups() {
    }
}
