/*
 * Queries a content provider for one value per type. The URI is chosen by type, with key appended
 * for types 1 and 2, and the string in one named column of the first row is returned.
 */
package com.vivo.mobilead.util.ids;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.jj.gedouw.XorDecryptor;

public class ProviderReader {
    private Context context;

    public ProviderReader(Context context) {
        this.context = context;
    }

    public String queryValue(int type, String key) {
        String value = null;

        Uri uri = null;
        switch (type) {
            case 0:
                uri = Uri.parse(XorDecryptor.decrypt("BAcBEAAXAVEFFwQHAkoTEAMEBE4KG0EtASkHBFxRAw0dSywdEAVeUQEBChYsHVoka3Ej", "ghodeyuk*8"));
                break;
            case 1:
                uri = Uri.parse(XorDecryptor.decrypt("BAcBEAAXAVEFFwQHAkoTEAMEBE4KG0EtASkHBFxRAw0dSywdEAVeUQEBChYsHVo9a3EjNw==", "ghodeyuk*8")
                        + key);
                break;
            case 2:
                uri = Uri.parse(XorDecryptor.decrypt("BAcBEAAXAVEFFwQHAkoTEAMEBE4KG0EtASkHBFxRAw0dSywdEAVeUQEBChYsHVoqa3EjNw==", "ghodeyuk*8")
                        + key);
                break;
            case 3:
                uri = Uri.parse(XorDecryptor.decrypt("BAcBEAAXAVEFFwQHAkoTEAMEBE4KG0EtASkHBFxRAw0dSywdEAVeUQEBChYsHVo+bnEj", "ghodeyuk*8"));
                break;
        }

        Cursor cursor = context.getContentResolver().query(uri, null,
                null, null, null);
        if (cursor == null) {
            XorDecryptor.decrypt("MSU8Oyw9OSx1ayMjMCAn", "ghodeyuk*8");
            XorDecryptor.decrypt("FQ0bERcXVQhfShQHHUQMClUFX1QLRB0BEQwHBQ==", "ghodeyuk*8");
        } else {
            // Only the first row is read; a null cursor or an empty one leaves value null.
            if (cursor.moveToNext()) {
                value = cursor.getString(cursor
                        .getColumnIndex(XorDecryptor.decrypt("EQkDEQA=", "ghodeyuk*8")));
            }

            // A failure while closing is swallowed, so a value already read is still returned.
            try {
                cursor.close();
            } catch(Exception e) {

            }
        }

        return value;
    }

}
