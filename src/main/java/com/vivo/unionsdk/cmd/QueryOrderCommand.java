package com.vivo.unionsdk.cmd;

import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.Map;

/**
 * Asks the service for an order's state; the answer goes to the SDK's OrderManager.
 */
public class QueryOrderCommand extends BaseCommand {

    public QueryOrderCommand() {
        super("queryOrder");
    }

    @Override
    public void onResult(Map<String, String> result) {
        // A null result gives a null order here, which onOrderResult receives as is.
        VivoUnionSDK.getOrderManager().onOrderResult(OrderResultInfo.fromMapParams(result));
    }
}
