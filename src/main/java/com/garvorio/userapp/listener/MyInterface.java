/*
 * Single-method callback that delivers one string when something is pressed.
 */
package com.garvorio.userapp.listener;

public interface MyInterface {
    void onPressed(String s);
}
