/*
 * Stand-in for the IM SDK's callback interface, which no registry serves: only the members that
 * the app calls.
 */
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onProgress(int progress, String status);

    void onError(int code, String message);
}
