/*
 * Callback contract for handing one string value to an implementing activity.
 */
package com.garvorio.userapp.listener;

public interface ActivityCommunicator {
    void passDataToActivity(String someValue);
}
