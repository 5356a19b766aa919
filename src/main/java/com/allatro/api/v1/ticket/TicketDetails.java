/*
 * Carries the reservation and ticket fields shared by ticket requests and responses, read from
 * JSON by Gson under the keys in each @SerializedName and copied across Android Parcels. The
 * Parcel constructor reads ten values in the order writeToParcel writes them: nine strings, then
 * notify as a 1 or 0 int. TicketDetailsRequest and TicketDetailsResponse extend this class. When
 * reading, they call super(in) first; when writing, they call super.writeToParcel first; then they
 * append their own fields. This base sequence must therefore come first and keep its order on both
 * sides.
 */
package com.allatro.api.v1.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TicketDetails implements Parcelable
{
    /**
     * <p><b>Name:</b> type</p>
     * <p><b>Description:</b> The type of ticket.</p>
     */
    @SerializedName("type") private String type;

    /**
     * <p><b>Name:</b> source</p>
     * <p><b>Description:</b> The system the ticket was created from.</p>
     */
    @SerializedName("source") private String source;

    /**
     * <p><b>Name:</b> affiliate_id</p>
     * <p><b>Description:</b> The identifier of the affiliate.</p>
     */
    @SerializedName("affiliate_id") private String affiliateId;

    /**
     * <p><b>Name:</b> reservation_id</p>
     * <p><b>Description:</b> The identifier of the reservation.</p>
     */
    @SerializedName("reservation_id") private String reservationId;

    /**
     * <p><b>Name:</b> confirmation_num</p>
     * <p><b>Description:</b> The confirmation number of the reservation.</p>
     */
    @SerializedName("confirmation_num") private String confirmationNum;

    /**
     * <p><b>Name:</b> reservation_state</p>
     * <p><b>Description:</b> The current state of the reservation.</p>
     */
    @SerializedName("reservation_state") private String reservationState;

    /**
     * <p><b>Name:</b> room</p>
     * <p><b>Description:</b> The room number of the reservation.</p>
     */
    @SerializedName("room") private String room;

    /**
     * <p><b>Name:</b> floor</p>
     * <p><b>Description:</b> The floor number of the reservation.</p>
     */
    @SerializedName("floor") private String floor;

    /**
     * <p><b>Name:</b> guest_name</p>
     * <p><b>Description:</b> The name on the reservation.</p>
     */
    @SerializedName("guest_name") private String guestName;

    /**
     * <p><b>Name:</b> notify</p>
     * <p><b>Description:</b> Whether notifications are sent for this ticket.</p>
     */
    @SerializedName("notify") private boolean notify;

    /**
     * Default constructor.
     */
    public TicketDetails() {}

    /**
     * Constructor for parcelables.
     * @param in
     *      The Parcel object to read the object state from.
     */
    TicketDetails(Parcel in)
    {
        // Package-private, so only same-package code, such as CREATOR and the two subclass
        // constructors, builds instances from a Parcel. It consumes exactly ten values and leaves
        // the Parcel positioned at the subclass data.
        this.type = in.readString();
        this.source = in.readString();
        this.affiliateId = in.readString();
        this.reservationId = in.readString();
        this.confirmationNum = in.readString();
        this.reservationState = in.readString();
        this.room = in.readString();
        this.floor = in.readString();
        this.guestName = in.readString();
        // Any int other than 1 reads as false; writeToParcel only ever writes 1 or 0.
        this.notify = in.readInt() == 1;
    }

    /**
     * These accessors read and assign the fields directly with no checks. Setters accept null,
     * which writeString and readString carry through the Parcel as null.
     */
    public String getType() { return this.type; }

    public void setType(String type) {this.type = type;}

    public void setSource(String source) {this.source = source;}

    public String getAffiliateId() { return this.affiliateId; }

    public void setAffiliateId(String affiliateId) { this.affiliateId = affiliateId; }

    public String getReservationId() { return this.reservationId; }

    public void setReservationId(String reservationId) { this.reservationId = reservationId; }

    public void setConfirmationNum(String confirmationNum) { this.confirmationNum = confirmationNum; }

    public void setReservationState(String reservationState) { this.reservationState =reservationState; }

    public void setRoom(String room) { this.room = room; }

    public String getFloor() { return this.floor; }

    public void setFloor(String floor) {this.floor = floor; }

    public String getGuestName() { return this.guestName; }

    public void setGuestName(String guestName) { this.guestName = guestName; }

    public void setNotify(boolean notify) { this.notify = notify; }

    @Override
    public String toString()
    {
        // Built in three concatenated pieces. Each value is wrapped in quotes, so a null field
        // prints as the word null inside quotes.
        String returnString = "TicketDetails: {\n" +
                "  type=\"" + this.type + "\",\n" +
                "  source=\"" + this.source + "\",\n" +
                "  affiliateId=\"" + this.affiliateId + "\",\n";
        returnString +=
                "  reservationId=\"" + this.reservationId + "\",\n" +
                "  confirmationNum=\"" + this.confirmationNum + "\",\n" +
                "  reservationState=\"" + this.reservationState +  "\",\n";
        returnString +=
                "  room=\"" + this.room + "\",\n" +
                "  floor=\"" + this.floor + "\",\n" +
                "  guestName=\"" + this.guestName + "\",\n" +
                "  notify=\"" + this.notify + "\"\n" +
                "}";
        return returnString;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1)
    {
        // The order here is the contract the Parcel constructor reads back. Subclasses write their
        // own fields only after this method returns, so nothing may be appended here without
        // shifting every subclass read.
        out.writeString(this.type);
        out.writeString(this.source);
        out.writeString(this.affiliateId);
        out.writeString(this.reservationId);
        out.writeString(this.confirmationNum);
        out.writeString(this.reservationState);
        out.writeString(this.room);
        out.writeString(this.floor);
        out.writeString(this.guestName);
        // The flag is sent as an int, encoded as 1 for true and 0 for false.
        out.writeInt(this.notify ? 1 : 0);
    }

    /**
     * Rebuilds plain TicketDetails only. Each subclass declares its own CREATOR, which Android
     * finds on the concrete class of the object being read.
     */
    public static final Parcelable.Creator<TicketDetails> CREATOR = new Parcelable.Creator()
    {
        @Override
        public Object createFromParcel(Parcel in)
        {
            return fromParcel(in);
        }

        public TicketDetails fromParcel(Parcel in)
        {
            return new TicketDetails(in);
        }

        @Override
        public Object[] newArray(int count)
        {
            // Delegates so that the array handed back is a real TicketDetails[], not an Object[].
            return newArrayOf(count);
        }

        public TicketDetails[] newArrayOf(int count)
        {
            return new TicketDetails[count];
        }
    };
}
