/*
 * Gson target for a list of rankings, held in the sankings array, plus a last-date string; each
 * Ranking can produce a display label through getRankingType.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

public class RankingDto {

    @SerializedName("sankings")
    public Ranking[] sankings;

    @SerializedName("asukabu_last_date")
    public String asukabuLastDate;

    public static class Ranking {

        @SerializedName("yearmonth")
        public String yearmonth;

        @SerializedName("type")
        public String type;

        @SerializedName("klass")
        public Klass klass;

        @SerializedName("rank")
        public String rank;

        @SerializedName("name")
        public String name;

        /**
         * Picks a label by fixed priority. A non-null klass wins, and yearmonth then chooses
         * between the two labels formatted with klass.name. Without klass, a non-empty yearmonth
         * gives its own fixed label. Only after that is type compared, ignoring case, with "wins"
         * and then "winstreaks", and anything else returns "none". For example, klass null,
         * yearmonth "" and type "WINS" return the wins label.
         */
        public String getRankingType() {
            if (klass != null) {
                if (yearmonth == null || yearmonth.isEmpty()) {
                    return String.format("勝率ランキング (階級：%s)", klass.name);
                } else {
                    return String.format("月間ランキング (階級：%s)", klass.name);
                }
            } else if (yearmonth != null && !yearmonth.isEmpty()) {
                return "月間ランキング (総合)";
            } else if ("wins".equalsIgnoreCase(type)) {
                return "正解数ランキング";
            } else if ("winstreaks".equalsIgnoreCase(type)) {
                return "連勝ランキング";
            } else {
                return "none";
            }
        }
    }

    public static class Klass {
        @SerializedName("klass_id")
        public long klassId;

        @SerializedName("bets")
        public int bets;

        @SerializedName("name")
        public String name;
    }

}
