package com.vivo.unionsdk.cmd;

import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ParamsUtils;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.vivo.unionsdk.service.ExecuteServiceClient;
import com.vivo.unionsdk.service.ServiceClient;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands commands to the bound service client and the service's answers back to the commands that
 * wait for them.
 */
public class CommandClient {

    private static final String TAG = "CommandClient";

    private static final CommandClient INSTANCE = new CommandClient();

    /**
     * Commands sent and not yet answered, keyed by id; concurrent so sending and answering may run
     * on different threads.
     */
    private final Map<Integer, BaseCommand> waiting = new ConcurrentHashMap<>();

    public static CommandClient getInstance() {
        return INSTANCE;
    }

    /**
     * Sent at once while the service is connected; otherwise the client holds it until the
     * connection is up. Without a client that takes commands, it is dropped with a log line.
     */
    public void sendCommandToServer(String packageName, BaseCommand command) {
        // Before initSdk there is no service manager, so the command is logged and dropped.
        ServiceClient client = VivoUnionSDK.getServiceManager() == null ? null
                : VivoUnionSDK.getServiceManager().getService();
        if (!(client instanceof ExecuteServiceClient)) {
            Logger.warn(TAG, "no service client for " + command + " from " + packageName);
            return;
        }
        ExecuteServiceClient executeClient = (ExecuteServiceClient) client;
        // A bound AIDL service means connected; otherwise the client keeps the command until it
        // is.
        if (executeClient.getAidlService() != null) {
            deliver(executeClient, command);
        } else {
            executeClient.sendCommand(command);
        }
    }

    public void deliver(ExecuteServiceClient client, BaseCommand command) {
        // Registered before sending so an answer that comes back at once still finds its command.
        waiting.put(command.getId(), command);
        try {
            client.getAidlService().executeCommand(command.toJson());
        } catch (Exception e) {
            // Taken back out on failure, so a failed send leaves no waiting entry.
            waiting.remove(command.getId());
            Logger.error(TAG, "sending " + command + " failed", e);
        }
    }

    /**
     * An answer of the service: {"id", "result"}, the result's values as strings.
     */
    public void onCommandResult(String answer) {
        try {
            JSONObject object = new JSONObject(answer);
            // remove lets each answer count once; a repeated or unknown id is ignored.
            BaseCommand command = waiting.remove(object.getInt("id"));
            if (command != null) {
                // A missing id or a "result" that isn't an object throws, and the answer is logged
                // and dropped below.
                command.onResult(ParamsUtils.convert(object.getJSONObject("result").toString()));
            }
        } catch (Exception e) {
            Logger.error(TAG, "bad answer " + answer, e);
        }
    }
}
