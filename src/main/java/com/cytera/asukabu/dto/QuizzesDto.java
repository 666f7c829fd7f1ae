/*
 * Gson target that wraps chapter and section numbers around a Quizzes block with its items and an
 * AttrDto. Each Quizz is Parcelable on its own, so a single question with its four choice texts,
 * answer and explanation can move between Android components without the outer objects. The parcel
 * constructor and writeToParcel define one format that must stay in step.
 */
package com.cytera.asukabu.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuizzesDto {

    @SerializedName("chapter_number")
    public int chapterNumber;

    @SerializedName("section_number")
    public int sectionNumber;

    @SerializedName("quizzes")
    public Quizzes quizzes;

    public static class Quizzes {

        @SerializedName("items")
        public List<Quizz> items;

        @SerializedName("attr")
        public AttrDto attr;

        public static class Quizz implements Parcelable {

            @SerializedName("quiz_number")
            public int quizNumber;

            @SerializedName("title")
            public String title;

            @SerializedName("question_text")
            public String question;

            @SerializedName("choice1_text")
            public String choice1;

            @SerializedName("choice2_text")
            public String choice2;

            @SerializedName("choice3_text")
            public String choice3;

            @SerializedName("choice4_text")
            public String choice4;

            @SerializedName("correct_answer")
            public int correctAnwser;

            @SerializedName("explanation_text")
            public String explanation;

            /**
             * Empty constructor for Gson and for manual construction, separate from the parcel
             * path.
             */
            public Quizz() {

            }

            /**
             * Reads in writeToParcel's order: quizNumber, then the title, question and four choice
             * strings, then correctAnwser, then explanation. The two ints sit in the first and
             * eighth positions, so moving any field shifts every later read.
             */
            public Quizz(Parcel parcel) {
                quizNumber = parcel.readInt();
                title = parcel.readString();
                question = parcel.readString();
                choice1 = parcel.readString();
                choice2 = parcel.readString();
                choice3 = parcel.readString();
                choice4 = parcel.readString();
                correctAnwser = parcel.readInt();
                explanation = parcel.readString();
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                parcel.writeInt(quizNumber);
                parcel.writeString(title);
                parcel.writeString(question);
                parcel.writeString(choice1);
                parcel.writeString(choice2);
                parcel.writeString(choice3);
                parcel.writeString(choice4);
                parcel.writeInt(correctAnwser);
                parcel.writeString(explanation);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Android uses this to unmarshal Quizz objects and arrays; newArray only allocates,
             * leaving every slot null.
             */
            public static final Creator<Quizz> CREATOR = new Creator<Quizz>() {
                @Override
                public Quizz createFromParcel(Parcel in) {
                    return new Quizz(in);
                }

                @Override
                public Quizz[] newArray(int size) {
                    return new Quizz[size];
                }
            };
        }
    }
}
