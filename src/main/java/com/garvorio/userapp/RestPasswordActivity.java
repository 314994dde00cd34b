/*
 * Overrides the base activity's request, body, parse and layout hooks with empty bodies, so this
 * screen sends nothing and adds no layout; onCreate only runs the superclass setup.
 */
package com.garvorio.userapp;

import android.os.Bundle;

public class RestPasswordActivity extends BaseViewActivity {

    @Override
    public void doRequest(String action) {

    }

    @Override
    public String getValues() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void parseJsonResponse(String response, String action) {

    }

    @Override
    public void setContentViewNew(int layoutResID) {

    }
}
