package com.vivo.unionsdk.open;

/**
 * The game's handler for an order that is replayed to it (OrderManager.dispatchOrderResult).
 */
public interface OrderResultEventHandler {

    void process(OrderResultInfo orderResultInfo);
}
