package com.vivo.unionsdk.open;

/**
 * Hears the answer to an order query: the OrderStatus value, and the order (null when the query
 * itself was unusable).
 */
public interface QueryOrderCallback {

    /**
     * status is an OrderStatus value(), 3 for QUERY_FAILED.
     */
    void onResult(int status, OrderResultInfo orderResultInfo);
}
