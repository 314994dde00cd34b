/*
 * Callback that receives a list of KeyPairBoolData entries, each carrying its own selected flag.
 */
package com.garvorio.userapp.listener;

import com.garvorio.userapp.mvc.KeyPairBoolData;

import java.util.List;

public interface SpinnerListener {
    void onItemsSelected(List<KeyPairBoolData> items);
}
