/*
 * Callback that receives the text of a message as one string.
 */
package com.garvorio.userapp.listener;

public interface SmsListener {
    public void messageReceived(String messageText);
}
