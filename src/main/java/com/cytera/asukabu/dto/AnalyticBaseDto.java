/*
 * Bundles user attributes and the app version for analytics, both as Gson-named fields and,
 * through toMap, as string pairs under the same keys. toMap adds the user fields only for a real
 * id; app_version is added in every case.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class AnalyticBaseDto {

    @SerializedName("myuser_id")
    public String id;

    @SerializedName("myuser_name")
    public String name;

    @SerializedName("asukabu_level")
    public String level;

    /**
     * Holds an int, not text; toMap renders it with String.valueOf, so 42 becomes "42".
     */
    @SerializedName("profile_text")
    public int profileTextLength;

    @SerializedName("elapsed_days")
    public String elapsedDays;

    @SerializedName("app_version")
    public String appVersion;

    @SerializedName("accept_nomura_policy")
    public boolean acceptNomuraPolicy;

    public AnalyticBaseDto(String id, String name, String level, int profileTextLength, String elapsedDays, String appVersion, boolean acceptNomuraPolicy) {
        this.id = id;
        this.name = name;
        this.level = level;
        this.profileTextLength = profileTextLength;
        this.elapsedDays = elapsedDays;
        this.appVersion = appVersion;
        this.acceptNomuraPolicy = acceptNomuraPolicy;
    }

    public HashMap<String, String> toMap(){
        HashMap<String, String> map = new HashMap<>();
        // id must be non-null or isEmpty throws; an id of "" or "0" skips every user key, so id
        // "0" yields a map holding only app_version.
        if(!this.id.isEmpty() && !this.id.equals("0")){
            map.put("myuser_id", this.id);
            map.put("myuser_name", this.name);
            map.put("asukabu_level", this.level);
            map.put("profile_text", String.valueOf(this.profileTextLength));
            map.put("elapsed_days", this.elapsedDays);
            // The boolean becomes the text "true" or "false".
            map.put("accept_nomura_policy", String.valueOf(this.acceptNomuraPolicy));
        }
        map.put("app_version", this.appVersion);
        return map;
    }
}
