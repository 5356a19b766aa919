/*
 * Holds a service string with a float confidence, filled by Gson from the "service" and
 * "confidence" keys and parcelled string first, float second.
 */
package com.allatro.api.v1.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AssistantSuggestion implements Parcelable {

    @SerializedName("service")
    private String service;

    /**
     * Stays 0.0 when the JSON has no confidence key, because the default constructor sets nothing.
     */
    @SerializedName("confidence")
    private float confidence;

    public AssistantSuggestion() {
    }

    AssistantSuggestion(Parcel in) {
        this.service = in.readString();
        this.confidence = in.readFloat();
    }

    @Override
    public String toString() {
        return "AssistantSuggestion: {\n" +
                 "  service=\"" + service + "\",\n" +
                 "  confidence=\"" + confidence + "\"\n" +
               "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.service);
        // writeFloat must pair with the readFloat in the Parcel constructor; writing any other
        // width would shift or corrupt the read.
        dest.writeFloat(this.confidence);
    }

    public static final Parcelable.Creator<AssistantSuggestion> CREATOR = new Parcelable.Creator<AssistantSuggestion>() {

        @Override
        public AssistantSuggestion createFromParcel(Parcel source) {
            return new AssistantSuggestion(source);
        }

        @Override
        public AssistantSuggestion[] newArray(int size) {
            return new AssistantSuggestion[size];
        }
    };
}
