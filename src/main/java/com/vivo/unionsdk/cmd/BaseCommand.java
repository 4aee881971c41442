package com.vivo.unionsdk.cmd;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A command for the union service: its name, an id that the service's answer carries back, and
 * its string parameters. The text form is a JSON object {"id", "command", "params"}.
 */
public abstract class BaseCommand {

    /**
     * Shared by every command, so ids start at 1 and are unique within the process.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /**
     * Fixed at construction; the service's answer is matched back to this command by it.
     */
    private final int id = NEXT_ID.getAndIncrement();

    private final String name;

    /**
     * Empty by default, which toJson writes as "params": {}.
     */
    private Map<String, String> commandParams = new HashMap<>();

    protected BaseCommand(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setCommandParams(Map<String, String> params) {
        this.commandParams = params;
    }

    public String toJson() {
        try {
            return new JSONObject().put("id", id).put("command", name)
                    .put("params", new JSONObject(commandParams)).toString();
        } catch (JSONException e) {
            // Rethrown unchecked so callers of toJson need no JSONException handling.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Hears the service's answer to this command.
     */
    public abstract void onResult(Map<String, String> result);

    @Override
    public String toString() {
        return toJson();
    }
}
