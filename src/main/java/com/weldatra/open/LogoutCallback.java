/*
 * Receives "1" or "0" from MCApi.loginout after each logout.
 */
package com.weldatra.open;

public interface LogoutCallback {
    void logoutResult(String result);
}
