/*
 * Keeps one pending payment order as a string map in PayConfigStore and reconciles it with payment
 * results. submitPayInfo stores the order's map, updateOrderInfo patches the stored transaction
 * and order numbers, and onOrderResult or finishOrder clear the store once the order is settled.
 * queryOrder records a callback under the transaction number in pendingQueries and sends a query
 * command; onOrderResult later looks that callback up, calls it once and drops it.
 * dispatchOrderResult rebuilds the stored order and hands it to the event handler if it passes its
 * own check.
 */
package com.vivo.sdkplugin.order;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.jj.gedouw.XorDecryptor;
import com.vivo.unionsdk.PayConfigStore;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ParamsUtils;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.QueryOrderCommand;
import com.vivo.unionsdk.stats.StatisticsReporter;
import com.vivo.unionsdk.open.OrderResultEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.QueryOrderCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoQueryOrderInfo;

import java.util.HashMap;
import java.util.Map;

public class OrderManager {
    private Context context;
    private OrderResultEventHandler orderResultEventHandler;
    /**
     * Callbacks waiting for query results, keyed by transaction number. A second query with the
     * same number replaces the earlier callback, and that earlier callback is never called.
     */
    private HashMap<String, QueryOrderCallback> pendingQueries = new HashMap<>();

    public OrderManager(Context context, OrderResultEventHandler orderResultEventHandler) {
        this.context = context;
        this.orderResultEventHandler = orderResultEventHandler;
    }

    /**
     * Matches transNo against every value of the stored map, not against one key, so any stored
     * field equal to transNo counts. It returns false for a null or empty transNo, or when nothing
     * is stored.
     */
    private boolean containsOrder(String transNo) {
        Map<String, String> payParams = getPayParams();
        if (TextUtils.isEmpty(transNo) || payParams == null) {
            return false;
        }
        return payParams.containsValue(transNo);
    }

    /**
     * Callers treat a null result as having no stored order.
     */
    public Map<String, String> getPayParams() {
        return ParamsUtils.convert(PayConfigStore.getInstance(this.context).getOrderParams());
    }

    public void onOrderResult(OrderResultInfo orderResultInfo) {
        if (orderResultInfo == null) {
            return;
        }
        Logger.debug(XorDecryptor.decrypt("NQ0gFgEcByNPVBcNHQ==", "ghodeyuk*8"), XorDecryptor.decrypt("CAYgFgEcBzlPSxIEG0hFDQcKREspB09ZRQ==", "ghodeyuk*8") + orderResultInfo.getTransNo() + XorDecryptor.decrypt("S0ggFgEcBzheWRMdHERYWQ==", "ghodeyuk*8") + orderResultInfo.getOrderStatus());
        // A result that fails its own check is downgraded to QUERY_FAILED. It then does not clear
        // the stored order, and any waiting callback sees a failure.
        if (!orderResultInfo.check()) {
            orderResultInfo.setOrderStatus(OrderResultInfo.OrderStatus.QUERY_FAILED);
        }
        // Only a final pay outcome, success or failure, clears the stored order. Other statuses
        // keep it so that it can be queried again.
        if (orderResultInfo.getOrderStatus() == OrderResultInfo.OrderStatus.PAY_SUCCESS || orderResultInfo.getOrderStatus() == OrderResultInfo.OrderStatus.PAY_FAILED) {
            clearOrder(orderResultInfo.getTransNo());
        }
        QueryOrderCallback queryOrderCallback = this.pendingQueries.get(orderResultInfo.getTransNo());
        if (queryOrderCallback != null) {
            queryOrderCallback.onResult(orderResultInfo.getOrderStatus().value(), orderResultInfo);
            // Statistics are sent only when a waiting callback was found.
            StatisticsReporter.report(this.context, XorDecryptor.decrypt("XlhfUg==", "ghodeyuk*8"), orderResultInfo.getTransNo(), String.valueOf(orderResultInfo.getOrderStatus().value()));
        }
        // The entry is removed even when no callback was registered, so each transaction number
        // gets at most one answer.
        this.pendingQueries.remove(orderResultInfo.getTransNo());
    }

    /**
     * Changes the stored map only when the result's product price equals the stored price entry.
     * Empty transaction or order numbers never overwrite stored ones.
     */
    public void updateOrderInfo(OrderResultInfo orderResultInfo) {
        Map<String, String> payParams = getPayParams();
        if (payParams != null) {
            if (TextUtils.equals(orderResultInfo.getProductPrice(), payParams.get(XorDecryptor.decrypt("CBoLARc4GARfVhM=", "ghodeyuk*8")))) {
                if (!TextUtils.isEmpty(orderResultInfo.getTransNo())) {
                    payParams.put(XorDecryptor.decrypt("CBoLARc3AAZIXRU=", "ghodeyuk*8"), orderResultInfo.getTransNo());
                }
                if (!TextUtils.isEmpty(orderResultInfo.getCpOrderNumber())) {
                    payParams.put(XorDecryptor.decrypt("BBggFgEcByVfVQUNHQ==", "ghodeyuk*8"), orderResultInfo.getCpOrderNumber());
                }
            }
        }
        Logger.debug(XorDecryptor.decrypt("NQ0gFgEcByNPVBcNHQ==", "ghodeyuk*8"), XorDecryptor.decrypt("EhgLBREcNhtlSgMNHS0LHxpHClEJDgBEWFk=", "ghodeyuk*8") + payParams);
        // The map is written back after every call, whether or not it changed.
        PayConfigStore.getInstance(this.context).setOrderParams(ParamsUtils.convert(payParams));
    }

    public void dispatchOrderResult() {
        OrderResultInfo storedResult = OrderResultInfo.fromMapParams(getPayParams());
        // A stored order is replayed only if it rebuilds, passes check() and a handler exists.
        if (storedResult != null && storedResult.check() && this.orderResultEventHandler != null) {
            this.orderResultEventHandler.process(storedResult);
            StatisticsReporter.report(this.context, XorDecryptor.decrypt("XlhfUA==", "ghodeyuk*8"), storedResult.getTransNo());
        }
    }

    public void finishOrder(OrderResultInfo orderResultInfo) {
        if (orderResultInfo == null) {
            return;
        }
        // clearOrder does nothing unless this transaction number matches a stored value.
        clearOrder(orderResultInfo.getTransNo());
        StatisticsReporter.report(this.context, XorDecryptor.decrypt("XlhfUQ==", "ghodeyuk*8"), orderResultInfo.getTransNo());
    }

    public void submitPayInfo(VivoPayInfo vivoPayInfo) {
        OrderResultInfo orderResultInfo = OrderResultInfo.fromOrderResultInfo(vivoPayInfo);
        Logger.debug(XorDecryptor.decrypt("NQ0gFgEcByNPVBcNHQ==", "ghodeyuk*8"), XorDecryptor.decrypt("FAkZASYJOhlOXRUhAQIKVVUCRF4ISFJE", "ghodeyuk*8") + orderResultInfo);
        // The new order's params become the store's order params.
        PayConfigStore.getInstance(this.context).setOrderParams(ParamsUtils.convert(orderResultInfo.toMapParams()));
    }

    public void queryOrder(VivoQueryOrderInfo vivoQueryOrderInfo, QueryOrderCallback queryOrderCallback) {
        if (queryOrderCallback == null) {
            Logger.debug(XorDecryptor.decrypt("NQ0gFgEcByNPVBcNHQ==", "ghodeyuk*8"), XorDecryptor.decrypt("Nh0KFhw2Bw9PSiQJAwgHGBYAClEUSAERCRVU", "ghodeyuk*8"));
        } else if (vivoQueryOrderInfo == null || !vivoQueryOrderInfo.check()) {
            Logger.debug(XorDecryptor.decrypt("NQ0gFgEcByNPVBcNHQ==", "ghodeyuk*8"), XorDecryptor.decrypt("Fh0KFhw2Bw9PSjUNHBEJDU9L", "ghodeyuk*8") + vivoQueryOrderInfo);
            queryOrderCallback.onResult(OrderResultInfo.OrderStatus.PAY_UNTREATED.value(), null);
            StatisticsReporter.report(this.context, XorDecryptor.decrypt("XlhfUg==", "ghodeyuk*8"), vivoQueryOrderInfo != null ? vivoQueryOrderInfo.getTransNo() : null, String.valueOf(OrderResultInfo.OrderStatus.PAY_UNTREATED.value()));
            if (Logger.debugEnabled) {
                Toast.makeText(this.context, this.context.getPackageName() + XorDecryptor.decrypt("RxgOFgQUEB9PSkcNHRYKC1Q=", "ghodeyuk*8"), Toast.LENGTH_LONG).show();
            }
        } else {
            // The callback is registered before the command is sent, so a reply that arrives
            // quickly still finds it.
            this.pendingQueries.put(vivoQueryOrderInfo.getTransNo(), queryOrderCallback);
            QueryOrderCommand queryOrderCommand = new QueryOrderCommand();
            queryOrderCommand.setCommandParams(vivoQueryOrderInfo.toMapParams());
            CommandClient.getInstance().sendCommandToServer(this.context.getPackageName(), queryOrderCommand);
        }
    }

    public void clearOrder(String transNo) {
        if (containsOrder(transNo)) {
            Logger.debug(XorDecryptor.decrypt("NQ0gFgEcByNPVBcNHQ==", "ghodeyuk*8"), XorDecryptor.decrypt("BAQKBRc6BSRYXAIaJgoDFllLXkoGBhwqCllISw==", "ghodeyuk*8") + transNo);
            // Clears the whole store, not just this order's entries.
            PayConfigStore.getInstance(this.context).clear();
        }
    }
}
