package com.allatro.api.v1.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Request object to create a ticket.
 */
public class TicketDetailsRequest extends TicketDetails implements Parcelable
{

	/**
	 * The request body; any object.
	 */
	@SerializedName("body") private Object body;

	/**
	 * The unique identifier for the user who will be acting on this object
	 */
	@SerializedName("acting_user") private String actingUser;

	/**
	 * The presentation name of the user who will be acting on this object
	 */
	@SerializedName("acting_user_full_name") private String actingUserFullName;

	/**
	 * Default constructor.
	 */
	public TicketDetailsRequest() {
	}
	
	/**
	 * Constructor for parcelables.
	 * @param in
	 *      The Parcel object to read the object state from.
	 */
	TicketDetailsRequest(Parcel in)
	{
		// The parent's fields come first in the Parcel, matching writeToParcel, where super is
		// called before these three.
		super(in);

		// body can be any object, so it must be a type Parcel.writeValue accepts or writing
		// throws. Null is allowed.
		this.body = in.readValue(getClass().getClassLoader());
		this.actingUser = in.readString();
		this.actingUserFullName = in.readString();
	}

	/**
	 * Accepts any object, and Gson serializes it by its runtime type.
	 */
	public void setBody(Object body) {
		this.body = body;
	}

    public void setActingUser(String field) { this.actingUser = field; }

    public void setActingUserFullName(String field) { this.actingUserFullName = field; }

	@Override
	public String toString()
	{
        return "TicketDetailsRequest: {\n" +
                "  body=\"" + this.body + "\",\n" +
                "  actingUser=\"" + this.actingUser + "\",\n" +
                "  actingUserFullName=\"" + this.actingUserFullName + "\",\n" +
                "  @parent = " + super.toString() + "\n" +
                "}";
    }

	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int arg1)
	{
		super.writeToParcel(out, arg1);
		
		out.writeValue(this.body);
		out.writeString(this.actingUser);
		out.writeString(this.actingUserFullName);
	}
	
	/**
	 * Needed so that a parcelled request comes back as TicketDetailsRequest rather than as the
	 * parent type.
	 */
	public static final Parcelable.Creator<TicketDetailsRequest> CREATOR = new Parcelable.Creator()
	{
		@Override
		public Object createFromParcel(Parcel in)
		{
			return fromParcel(in);
		}
		public TicketDetailsRequest fromParcel(Parcel in)
		{
			return new TicketDetailsRequest(in);
		}
		@Override
		public Object[] newArray(int count)
		{
			return newArrayOf(count);
		}
		public TicketDetailsRequest[] newArrayOf(int count)
		{
			return new TicketDetailsRequest[count];
		}
	};
}
