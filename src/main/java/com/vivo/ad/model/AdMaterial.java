/*
 * Reads an ad's title, description, video URL and image URL list from its "material" JSON object;
 * optString gives an empty string for any missing text.
 */
package com.vivo.ad.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What an ad shows: title, description, its images and its video.
 */
public class AdMaterial {

    private final String title;
    private final String description;
    private final List<String> imageUrls = new ArrayList<>();
    private final String videoUrl;

    AdMaterial(JSONObject json) {
        title = json.optString("title");
        description = json.optString("description");
        videoUrl = json.optString("videoUrl");
        JSONArray images = json.optJSONArray("imageUrls");
        // A missing "imageUrls" array leaves the list empty instead of failing, because the null
        // check sits in the loop condition.
        for (int i = 0; images != null && i < images.length(); i++) {
            imageUrls.add(images.optString(i));
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the field itself, so a change a caller makes to the list changes this material.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
