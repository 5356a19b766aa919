/*
 * Wraps the "data" array of AssistantSuggestion objects that TicketService.suggestions returns.
 * The array is parceled as a Parcelable array and rebuilt element by element on read.
 */
package com.allatro.api.v1.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class SuggestionsList implements Parcelable {
    @SerializedName("data")
    private AssistantSuggestion[] data;

    public SuggestionsList() {
    }

    SuggestionsList(Parcel in) {
        // readParcelableArray returns a plain Parcelable[], so each element is cast into a newly
        // allocated AssistantSuggestion[]; if a null array was written, data stays null.
        Parcelable[] items = in.readParcelableArray(getClass().getClassLoader());
        if (items != null) {
            data = new AssistantSuggestion[items.length];
            for (int i = 0; i < items.length; i++) {
                data[i] = (AssistantSuggestion) items[i];
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // deepToString prints each suggestion's own toString rather than the array's identity.
        return "SuggestionsList: {\n  data=\"" + (data != null ? Arrays.deepToString(data) : "null") + "\"\n}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelableArray(data, flags);
    }

    public static final Parcelable.Creator<SuggestionsList> CREATOR = new Parcelable.Creator<SuggestionsList>() {
        public SuggestionsList createFromParcel(Parcel in) {
            return new SuggestionsList(in);
        }

        public SuggestionsList[] newArray(int size) {
            return new SuggestionsList[size];
        }
    };
}
