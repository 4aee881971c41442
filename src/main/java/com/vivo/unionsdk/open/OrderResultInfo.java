/*
 * Moves an order between the game's pay info, the service's string map and the order manager.
 * toMapParams and fromMapParams use the same four keys, so a map written by one can be read by the
 * other; null fields are written as "" and an empty status reads back as null.
 */
package com.vivo.unionsdk.open;

import android.text.TextUtils;

import com.jj.gedouw.XorDecryptor;

import java.util.HashMap;
import java.util.Map;

/**
 * An order as the SDK keeps and reports it: the service's transaction number, the game's own
 * order number, the price and the payment state.
 */
public class OrderResultInfo {

    /**
     * These three keys are computed once when the class loads; VivoQueryOrderInfo uses the same
     * keys for its query map.
     */
    static final String KEY_TRANS_NO = XorDecryptor.decrypt("CBoLARc3AAZIXRU=", "ghodeyuk*8");
    static final String KEY_CP_ORDER_NO = XorDecryptor.decrypt("BBggFgEcByVfVQUNHQ==", "ghodeyuk*8");
    static final String KEY_PRICE = XorDecryptor.decrypt("CBoLARc4GARfVhM=", "ghodeyuk*8");
    static final String KEY_STATUS = "status";

    public enum OrderStatus {
        PAY_SUCCESS(0), PAY_FAILED(1), PAY_UNTREATED(2), QUERY_FAILED(3);

        private final int value;

        OrderStatus(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * Matches the decimal text of each value exactly: "2" gives PAY_UNTREATED, while "02", ""
         * or null give null.
         */
        static OrderStatus of(String value) {
            for (OrderStatus status : values()) {
                if (String.valueOf(status.value).equals(value)) {
                    return status;
                }
            }
            return null;
        }
    }

    private String transNo;
    private String cpOrderNumber;
    private String productPrice;
    private OrderStatus orderStatus;

    /**
     * No transaction number is set here, so check stays false until an answer from the service
     * fills one in.
     */
    public static OrderResultInfo fromOrderResultInfo(VivoPayInfo payInfo) {
        OrderResultInfo info = new OrderResultInfo();
        info.cpOrderNumber = payInfo.getCpOrderNumber();
        info.productPrice = payInfo.getProductPrice();
        info.orderStatus = OrderStatus.PAY_UNTREATED;
        return info;
    }

    /**
     * Null for null params.
     */
    public static OrderResultInfo fromMapParams(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        OrderResultInfo info = new OrderResultInfo();
        info.transNo = params.get(KEY_TRANS_NO);
        info.cpOrderNumber = params.get(KEY_CP_ORDER_NO);
        info.productPrice = params.get(KEY_PRICE);
        // An unknown or missing status gives a null orderStatus, which makes check fail.
        info.orderStatus = OrderStatus.of(params.get(KEY_STATUS));
        return info;
    }

    public Map<String, String> toMapParams() {
        Map<String, String> params = new HashMap<>();
        params.put(KEY_TRANS_NO, transNo == null ? "" : transNo);
        params.put(KEY_CP_ORDER_NO, cpOrderNumber == null ? "" : cpOrderNumber);
        params.put(KEY_PRICE, productPrice == null ? "" : productPrice);
        // The status is stored as its number, such as "0" for PAY_SUCCESS, which is the form
        // OrderStatus.of reads back.
        params.put(KEY_STATUS, orderStatus == null ? "" : String.valueOf(orderStatus.value()));
        return params;
    }

    /**
     * A usable result names its transaction and its state.
     */
    public boolean check() {
        return !TextUtils.isEmpty(transNo) && orderStatus != null;
    }

    public String getTransNo() {
        return transNo;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    @Override
    public String toString() {
        return toMapParams().toString();
    }
}
