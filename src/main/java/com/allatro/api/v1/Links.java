/*
 * Holds seven link strings, each under the JSON key of the same name, and copies them to and from
 * a Parcel as seven strings in one fixed order. A Parcel carries no field names, so the
 * constructor and writeToParcel must list the fields identically; swapping two lines would
 * silently exchange two links.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Links implements Parcelable {

	Links(Parcel in) {
		// The read order is first, last, next, prev, self, related, about, matching writeToParcel.
		// A link that was null when written is read back as null.
		this.first		= in.readString();
		this.last		= in.readString();
		this.next		= in.readString();
		this.prev		= in.readString();
		this.self		= in.readString();
		this.related	= in.readString();
		this.about		= in.readString();
	}

	@Override
	public String toString() {
		// Prints every link in the parcel order, each wrapped in quotes. A missing link shows as
		// "null" because StringBuilder appends a null string that way.
		StringBuilder sb	= new StringBuilder();
		sb.append("Links: {\n  first=\"");
		sb.append(this.first); 
		sb.append("\",\n  last=\""); 
		sb.append(this.last); 
		sb.append("\",\n  next=\""); 
		sb.append(this.next); 
		sb.append("\",\n  prev=\""); 
		sb.append(this.prev); 
		sb.append("\",\n  self=\""); 
		sb.append(this.self); 
		sb.append("\",\n  related=\""); 
		sb.append(this.related); 
		sb.append("\",\n  about=\""); 
		sb.append(this.about); 
		sb.append("\"\n}");
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.first);
		dest.writeString(this.last);
		dest.writeString(this.next);
		dest.writeString(this.prev);
		dest.writeString(this.self);
		dest.writeString(this.related);
		dest.writeString(this.about);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Leaves every link null. Gson can create the object through this constructor and then fill
	 * the fields reflectively.
	 */
	public Links() {}
	
	/**
	 * Parcel finds this static field by the name CREATOR when rebuilding a Links.
	 */
	public static final Parcelable.Creator<Links> CREATOR = new Parcelable.Creator<Links>() {
		@Override
		public Links createFromParcel(Parcel in) {
			return new Links(in);
		}

		@Override
		public Links[] newArray(int size) {
			return new Links[size];
		}
	};

	@SerializedName("first")
	private String first;
	
	@SerializedName("last")
	private String last;
	
	@SerializedName("next")
	private String next;
	
	@SerializedName("prev")
	private String prev;
	
	@SerializedName("self")
	private String self;
	
	@SerializedName("related")
	private String related;
	
	@SerializedName("about")
	private String about;

}
