package unionservice;

import android.util.Log;

import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.plugin.aidl.IClient;
import com.vivo.unionsdk.open.OrderResultInfo;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Stand-in for the union service app, which can't be had here: the bound service that
 * ExecuteServiceClient connects to. It keeps the client that registers and answers its commands.
 * An order query answers with the order it was asked about, unpaid, unless markPaid was called
 * for that transaction (only a test's own call does that). Runs hand it to Robolectric's
 * bindService as the default bound service.
 */
public class UnionServiceStandIn extends ExecuteServiceAIDL.Stub {

    private static final String TAG = "UnionService";

    private static final Set<String> PAID = Collections.synchronizedSet(new HashSet<String>());

    private IClient client;

    private String clientPackage;

    public static void markPaid(String transNo) {
        PAID.add(transNo);
    }

    @Override
    public void registerClient(IClient client, String packageName, String appId, int mode, int sdkVersion) {
        this.client = client;
        this.clientPackage = packageName;
        Log.i(TAG, "client " + packageName + " app " + appId + " mode " + mode + " sdk " + sdkVersion);
    }

    public String getClientPackage() {
        return clientPackage;
    }

    @Override
    public void executeCommand(String command) {
        Log.i(TAG, "command " + command);
        try {
            JSONObject object = new JSONObject(command);
            JSONObject result = new JSONObject();
            if ("queryOrder".equals(object.getString("command"))) {
                JSONObject params = object.getJSONObject("params");
                boolean paid = false;
                for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    result.put(key, params.getString(key));
                    paid |= PAID.contains(params.getString(key));
                }
                OrderResultInfo.OrderStatus status = paid ? OrderResultInfo.OrderStatus.PAY_SUCCESS
                        : OrderResultInfo.OrderStatus.PAY_UNTREATED;
                result.put("status", String.valueOf(status.value()));
            }
            client.onCommandResult(new JSONObject().put("id", object.getInt("id")).put("result", result).toString());
        } catch (Exception e) {
            Log.e(TAG, "bad command " + command, e);
        }
    }
}
