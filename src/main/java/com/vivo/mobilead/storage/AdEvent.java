/*
 * Holds one ad event queued in local storage: its raw data, ad token, type, priority, timestamp
 * and row id, plus retry and click counters and extra text fields. The short constructor is for
 * new events. The long one rebuilds an event read back by AdEventStore.getAllEvents, after which
 * setters fill the remaining fields. getSourceCode parses a short code out of the raw data and
 * caches it. The static replaceMacros substitutes map values into a raw data string.
 */
package com.vivo.mobilead.storage;

import android.text.TextUtils;

import com.jj.gedouw.XorDecryptor;
import com.vivo.mobilead.manager.MacroReplacer;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.util.VADLog;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 广告事件
 */
public class AdEvent {

    //原始数据
    private String rawData;
    //事件类型
    private int type;
    //事件发生的时间戳
    private long timestamp;
    //上报优先级
    private int priority;
    //广告 token
    private String adToken;
    //rowid
    private long rowId;
    //扩展字段
    private String extraOne;
    private String extraTwo;
    private String extraThree;
    //重试次数
    private int retryCount;
    //点击次数
    private int clickCount = 0;
    /**
     * Set only inside getSourceCode, since there is no setter. It stays null until that method
     * finds its marker in rawData, and toString prints whatever was last cached.
     */
    private String sourceCode;
    private String remark;
    //事件来源类型
    private Constants.AdEventType eventType;
    private String eventCode;


    /**
     * New event: stamped with the current time, with type 1 and priority 0. rowId stays -1 until
     * AdEventStore.insert writes back the row id the database returned.
     */
    public AdEvent(String rawData, String adToken) {
        this.rawData = rawData;
        this.adToken = adToken;
        this.timestamp = System.currentTimeMillis();
        this.type = 1;
        this.priority = 0;
        this.rowId = -1;
    }

    /**
     * Rebuilds an event from stored columns. AdEventStore.getAllEvents passes a priority it has
     * already raised by one, not the stored value.
     */
    public AdEvent(String rawData, String adToken, long timestamp, int type, int priority, long rowId) {
        this.rawData = rawData;
        this.adToken = adToken;
        this.timestamp = timestamp;
        this.type = type;
        this.priority = priority;
        this.rowId = rowId;
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public void setEventType(Constants.AdEventType eventType) {
        this.eventType = eventType;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    /**
     * Null or empty remarks come back as an empty string, so callers can concatenate the result
     * without a null check.
     */
    public String getRemark() {
        return TextUtils.isEmpty(remark) ? "" : remark;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSourceCode() {
        String codeRef = XorDecryptor.decrypt("BA4dCwhE", "ghodeyuk*8");
        // Without rawData or without the marker in it, nothing is parsed and the previously cached
        // value is returned, which is null if no call ever found the marker.
        if (!TextUtils.isEmpty(rawData) && rawData.contains(codeRef)) {
            // The code starts right after the first occurrence of the marker and is at most three
            // characters long.
            int startIndex = rawData.indexOf(codeRef) + codeRef.length();
            int endIndex = startIndex + 3;
            // This branch is taken when fewer than four characters follow the marker, and it takes
            // all of them. For example, with rawData of length 10 and the marker ending at index
            // 7, startIndex is 8 and endIndex 11 > 9, so substring(8) yields 2 characters. With
            // exactly three left, both branches give the same three.
            if (endIndex > rawData.length() - 1) {
                this.sourceCode = rawData.substring(startIndex);
            } else {
                this.sourceCode = rawData.substring(startIndex, endIndex);
            }
            VADLog.d(XorDecryptor.decrypt("NQ0fCxcNMQpeWQ==", "ghodeyuk*8"), XorDecryptor.decrypt("BA4dCwhDTw==", "ghodeyuk*8") + this.sourceCode);
        }
        return sourceCode;

    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public void setExtraOne(String extraOne) {
        this.extraOne = extraOne;
    }

    public Constants.AdEventType getEventType() {
        return eventType;
    }

    public void setExtraTwo(String extraTwo) {
        this.extraTwo = extraTwo;
    }

    public long getRowId() {
        return rowId;
    }

    public void setExtraThree(String extraThree) {
        this.extraThree = extraThree;
    }

    public String getRawData() {
        return rawData;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    public String getAdToken() {
        return adToken;
    }

    public String getExtraOne() {
        return extraOne;
    }

    public String getExtraTwo() {
        return extraTwo;
    }

    public String getExtraThree() {
        return extraThree;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getClickCount() {
        return clickCount;
    }


    /**
     * Fields are listed in a fixed order. sourceCode and remark are read from the fields directly,
     * so this shows null where getSourceCode has not run or getRemark would give an empty string.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(XorDecryptor.decrypt("NQ0fCxcNMQpeWRwFPQsSMDFW", "ghodeyuk*8"));
        sb.append(rowId);
        sb.append(XorDecryptor.decrypt("S0gCMRcVSEw=", "ghodeyuk*8")).append(rawData).append('\'');
        sb.append(XorDecryptor.decrypt("S0gCJxccFB9PbA4FClk=", "ghodeyuk*8")).append(timestamp);
        sb.append(XorDecryptor.decrypt("S0gCNgAJGhlefgsJCFk=", "ghodeyuk*8")).append(type);
        sb.append(XorDecryptor.decrypt("S0gCNgANBxJ+UQoNHFk=", "ghodeyuk*8")).append(priority);
        sb.append(XorDecryptor.decrypt("S0gCJQE6GgRaBUA=", "ghodeyuk*8")).append(adToken).append('\'');
        sb.append(XorDecryptor.decrypt("S0gCNgAIPC8XHw==", "ghodeyuk*8")).append(extraOne).append('\'');
        sb.append(XorDecryptor.decrypt("S0gCNAoKPC8XHw==", "ghodeyuk*8")).append(extraTwo).append('\'');
        sb.append(XorDecryptor.decrypt("S0gdARYMGR9uXRMJBggWRFI=", "ghodeyuk*8")).append(extraThree).append('\'');
        sb.append(XorDecryptor.decrypt("S0gCKAAPEAcX", "ghodeyuk*8")).append(retryCount);
        sb.append(XorDecryptor.decrypt("S0gCLRYtHQJYXDUNHwsXDUg=", "ghodeyuk*8")).append(clickCount);
        sb.append(XorDecryptor.decrypt("S0gMAhcWGFYN", "ghodeyuk*8")).append(sourceCode).append('\'');
        sb.append(XorDecryptor.decrypt("S0gCNwoMBwhPeRcYCgoBRFI=", "ghodeyuk*8")).append(remark).append('\'');
        sb.append('}');
        return sb.toString();
    }
    /**
     * A null map returns rawData unchanged. Otherwise each entry is applied in the map's iteration
     * order, so results can depend on order when one value contains another key.
     */
    public static String replaceMacros(String rawData, Map<String, String> modelDataMap) {
        if (modelDataMap == null) {
            return rawData;
        }
        Set<String> keySet = modelDataMap.keySet();
        Iterator<String> keys = keySet.iterator();
        String urlData = rawData;
        String key = null;
        String value = null;
        while (keys.hasNext()) {
            key = keys.next();
            value = modelDataMap.get(key);
            // Entries with null or empty values are skipped, so their macros stay in the text as
            // they were.
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            // Each replacement works on the output of the previous one, not on the original
            // rawData.
            urlData = MacroReplacer.replaceMacro(urlData, key, value);
        }

        return urlData;
    }
}
