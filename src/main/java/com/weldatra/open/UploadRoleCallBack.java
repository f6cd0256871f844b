/*
 * Callback interface notified when a role upload completes, with its result string.
 */
package com.weldatra.open;

public interface UploadRoleCallBack {
    void onUploadComplete(String result);
}
