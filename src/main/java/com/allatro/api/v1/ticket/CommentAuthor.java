/*
 * Names the author of a comment by full name and id, filled by Gson and editable through setters,
 * and passed between Android components as a Parcelable holding two strings, fullName then userId.
 */
package com.allatro.api.v1.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CommentAuthor implements Parcelable {

    @SerializedName("full_name")
    private String fullName;

    /**
     * The JSON key is "id" though the field and its accessors use userId; toString prints it under
     * id to match the JSON.
     */
    @SerializedName("id")
    private String userId;

    public CommentAuthor() {
    }

    CommentAuthor(Parcel in) {
        // Both fields are strings, so swapping these two reads would not fail but would silently
        // exchange name and id.
        this.fullName = in.readString();
        this.userId = in.readString();
    }

    public String getFullName() {
        return this.fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "CommentAuthor: {\n" +
                 "  fullName=\"" + fullName + "\",\n" +
                 "  id=\"" + userId + "\"\n" +
               "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fullName);
        dest.writeString(this.userId);
    }

    public static final Parcelable.Creator<CommentAuthor> CREATOR = new Parcelable.Creator<CommentAuthor>() {

        @Override
        public CommentAuthor createFromParcel(Parcel source) {
            return new CommentAuthor(source);
        }

        @Override
        public CommentAuthor[] newArray(int size) {
            return new CommentAuthor[size];
        }
    };
}
