/*
 * The order query that the game builds; its map uses OrderResultInfo's key names so that query and
 * answer name the same fields.
 */
package com.vivo.unionsdk.open;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * An order query: the transaction to ask about, and the game's order number.
 */
public class VivoQueryOrderInfo {

    private final String transNo;

    private final String cpOrderNumber;

    public VivoQueryOrderInfo(String transNo, String cpOrderNumber) {
        this.transNo = transNo;
        this.cpOrderNumber = cpOrderNumber;
    }

    /**
     * Only the transaction number is required; the game's order number may be missing.
     */
    public boolean check() {
        return !TextUtils.isEmpty(transNo);
    }

    public String getTransNo() {
        return transNo;
    }

    public Map<String, String> toMapParams() {
        Map<String, String> params = new HashMap<>();
        // The transaction number goes in as it is, so it is null when check was not called first;
        // a null game order number becomes "".
        params.put(OrderResultInfo.KEY_TRANS_NO, transNo);
        params.put(OrderResultInfo.KEY_CP_ORDER_NO, cpOrderNumber == null ? "" : cpOrderNumber);
        return params;
    }

    @Override
    public String toString() {
        return toMapParams().toString();
    }
}
