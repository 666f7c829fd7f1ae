/*
 * Carries a quiz outcome: the result and progress blocks, chapter and section numbers and titles,
 * two first-time flags, and lists of achievements and grades. Gson fills it, and it moves between
 * Android components as a Parcelable. The parcel constructor and writeToParcel share a fixed field
 * order and write booleans as 1 or 0. Only the first achievement and the first grade cross the
 * parcel, each as three strings, and three empty strings stand for none.
 */
package com.cytera.asukabu.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class QuizzResultDto implements Parcelable {

    /**
     * Initialised so that a newly constructed instance has non-null result and progress objects,
     * which writeToParcel dereferences without a check.
     */
    @SerializedName("result")
    public Result result = new Result();

    @SerializedName("progress")
    public Progress progress = new Progress();

    @SerializedName("chapter_number")
    public int chapterNumber;

    @SerializedName("section_number")
    public int sectionNumber;

    @SerializedName("chapter_title")
    public String chapterTitle;

    @SerializedName("section_title")
    public String sectionTitle;

    @SerializedName("first_perfect")
    public boolean firstPerfect;

    @SerializedName("first_check")
    public boolean firstCheck;

    @SerializedName("achievements")
    public List<AchievementsDto.Item> achievements;

    @SerializedName("grades")
    public List<GradesDto.Item> grades;

    public QuizzResultDto() {

    }

    /**
     * Reads in the exact order writeToParcel writes: two ints, two strings, three result ints,
     * firstPerfect, three progress ints, firstCheck, then one achievement and one grade as three
     * strings each.
     */
    public QuizzResultDto(Parcel parcel) {
        chapterNumber = parcel.readInt();
        sectionNumber = parcel.readInt();
        chapterTitle = parcel.readString();
        sectionTitle = parcel.readString();

        result = new Result();
        result.perfect = parcel.readInt() == 1;
        result.total = parcel.readInt();
        result.correct = parcel.readInt();

        firstPerfect = parcel.readInt() == 1;

        progress = new Progress();
        progress.completed = parcel.readInt() == 1;
        progress.total = parcel.readInt();
        progress.progress = parcel.readInt();

        firstCheck = parcel.readInt() == 1;

        achievements = new ArrayList<>();
        AchievementsDto.Item achieveItem = new AchievementsDto.Item();
        achieveItem.name = parcel.readString();
        achieveItem.text = parcel.readString();
        achieveItem.badge_image_url = parcel.readString();
        // An empty name marks the three empty strings written for a missing achievement, so the
        // list stays empty; the other two strings have already been read, which keeps the parcel
        // position aligned for the grade block.
        if (!achieveItem.name.isEmpty())
        achievements.add(achieveItem);

        grades = new ArrayList<>();
        GradesDto.Item gradeItem = new GradesDto.Item();
        gradeItem.name = parcel.readString();
        gradeItem.description = parcel.readString();
        gradeItem.grade_image_url = parcel.readString();
        // Follows the same rule as achievements: an empty name means no grade was written.
        if (!gradeItem.name.isEmpty())
        grades.add(gradeItem);

    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(chapterNumber);
        parcel.writeInt(sectionNumber);
        parcel.writeString(chapterTitle);
        parcel.writeString(sectionTitle);

        parcel.writeInt(result.perfect ? 1 : 0);
        parcel.writeInt(result.total);
        parcel.writeInt(result.correct);

        parcel.writeInt(firstPerfect ? 1 : 0);

        parcel.writeInt(progress.completed ? 1 : 0);
        parcel.writeInt(progress.total);
        parcel.writeInt(progress.progress);

        parcel.writeInt(firstCheck ? 1 : 0);

        // Null and empty lists both collapse to three empty strings, so the reader always finds
        // exactly three strings here. Entries after index 0 are not written; for example, a list
        // of two achievements comes back as a list of one.
        if (achievements == null || achievements.size() == 0) {
            parcel.writeString("");
            parcel.writeString("");
            parcel.writeString("");
        } else {
            AchievementsDto.Item item = achievements.get(0);
            parcel.writeString(item.name);
            parcel.writeString(item.text);
            parcel.writeString(item.badge_image_url);
        }

        // Mirrors the achievement block, writing only the first grade or three empty strings.
        if (grades == null || grades.size() == 0) {
            parcel.writeString("");
            parcel.writeString("");
            parcel.writeString("");
        } else {

            GradesDto.Item item = grades.get(0);
            parcel.writeString(item.name);
            parcel.writeString(item.description);
            parcel.writeString(item.grade_image_url);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances through this CREATOR, which delegates to the parcel constructor.
     */
    public static final Creator<QuizzResultDto> CREATOR = new Creator<QuizzResultDto>() {
        @Override
        public QuizzResultDto createFromParcel(Parcel in) {
            return new QuizzResultDto(in);
        }

        @Override
        public QuizzResultDto[] newArray(int size) {
            return new QuizzResultDto[size];
        }
    };

    public static class Result {
        @SerializedName("perfect")
        public boolean perfect;

        @SerializedName("total")
        public int total;

        @SerializedName("correct")
        public int correct;
    }

    public static class Progress {
        @SerializedName("completed")
        public boolean completed;

        @SerializedName("total")
        public int total;

        @SerializedName("progress")
        public int progress;
    }

}
