/*
 * Content observer that, when its watched URI changes, calls the owning IdManager's request with
 * the type and key it was built with, so the manager queries the provider again and refreshes its
 * cached value.
 */
package com.vivo.mobilead.util.ids;

import android.database.ContentObserver;

import com.jj.gedouw.XorDecryptor;

public class IdObserver extends ContentObserver {
    private int type;
    private String key;
    private IdManager owner = null;

    public IdObserver(IdManager manager, int type, String key) {
        super(null);
        owner = manager;
        this.type = type;
        this.key = key;
    }


    @Override
    public void onChange(boolean selfChange) {
        if (owner != null) {
            owner.request(this.type, this.key);
        } else {
            XorDecryptor.decrypt("MSU8Oyw9OSx1ayMjMCsHChAZXF0V", "ghodeyuk*8");
            XorDecryptor.decrypt("CiELAQsNHA1DXRUhCycJEBAFXhgOG08KEBUZ", "ghodeyuk*8");
        }
    }

}
