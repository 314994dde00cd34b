/*
 * Callback for item clicks that passes the clicked view and its position index.
 */
package com.garvorio.userapp.listener;

import android.view.View;

public interface CustomItemClickListener {
    void onItemClick(View v, int position);
}
