package com.allatro.api.v1.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.threeten.bp.Instant;

import java.util.Arrays;

/**
 * Ticket as returned by the API: the shared TicketDetails fields plus status, body parts, links
 * and any _error.
 */
public class TicketDetailsResponse extends TicketDetails implements Parcelable
{
    /**
     * The list of parameters that describe the ticket.
     *
     * <p><b>Name:</b> body</p>
     * <p><b>Description:</b> A list of parameters that describe the ticket.</p>
     */
    @SerializedName("body") private TicketDetailsPart[] parts;

    /**
     * The ticket status.
     *
     * <p><b>Name:</b> status</p>
     * <p><b>Description:</b> The ticket status.</p>
     */
    @SerializedName("status") private TicketStatus status;

    /**
     * The ticket identifier.
     *
     * <p><b>Name:</b> _id (alternate: id)</p>
     * <p><b>Description:</b> The unique identifier.</p>
     */
    @SerializedName(value="_id", alternate="id") private String id;

    /**
     * The ticket severity.
     *
     * <p><b>Name:</b> severity</p>
     * <p><b>Description:</b> The ticket severity.</p>
     */
    @SerializedName("severity") private String severity;

    /**
     * The ticket label.
     *
     * <p><b>Name:</b> label</p>
     * <p><b>Description:</b> The ticket label.</p>
     */
    @SerializedName("label") private String label;

    /**
     * The optional date and time that specifies when the ticket will be delivered.
     *
     * <p><b>Name:</b> delivery</p>
     * <p><b>Description:</b> The optional date and time that specifies when the ticket will be delivered.</p>
     */
    @SerializedName("delivery") private Instant delivery;

    /**
     * If true, this ticket should be delivered immediately.
     *
     * <p><b>Name:</b> is_immediate</p>
     * <p><b>Description:</b> If true, this ticket should be delivered immediately.</p>
     */
    @SerializedName("is_immediate") private boolean immediate;


    /**
     * The action links available for this ticket.
     *
     * <p><b>Name:</b> _links</p>
     * <p><b>Description:</b> The action links available for this ticket.</p>
     */
    @SerializedName("_links") private LinkData links;

    /**
     * The user that the ticket is assigned to.
     *
     * <p><b>Name:</b> assigned</p>
     * <p><b>Description:</b> The user that the ticket is assigned to.</p>
     */
    @SerializedName("assigned") private String assigned;

    /**
     * The ticket channel.
     *
     * <p><b>Name:</b> channel</p>
     * <p><b>Description:</b> The ticket channel.</p>
     */
    @SerializedName("channel") private String channel;

    /**
     * The ticket rating.
     *
     * <p><b>Name:</b> rating</p>
     * <p><b>Description:</b> The ticket rating.</p>
     */
    @SerializedName("rating") private int rating;

    /**
     * The ticket timestamp.
     *
     * <p><b>Name:</b> timestamp</p>
     * <p><b>Description:</b> The ticket timestamp.</p>
     */
    @SerializedName("timestamp") private long timestamp;

    /**
     * The ticket point-of-sale order identifier.
     *
     * <p><b>Name:</b> pos_order_id</p>
     * <p><b>Description:</b> The ticket point-of-sale order identifier.</p>
     */
    @SerializedName("pos_order_id") private String posOrderId;

    /**
     * An external identifier of the ticket.
     *
     * <p><b>Name:</b>external_id</p>
     * <p><b>Description:</b>An external identifier of the ticket.</p>
     */
    @SerializedName("external_id") private String externalId;

    /**
     * The ticket provider type.
     *
     * <p><b>Name:</b> provider_type</p>
     * <p><b>Description:</b> The ticket provider type.</p>
     */
    @SerializedName("provider_type") private String providerType;

    /**
     * The API error.
     *
     * <p><b>Name:</b> _error</p>
     * <p><b>Description:</b> The API error if one occurred.</p>
     */
    @SerializedName("_error") private ApiError error;

    /**
     * Default constructor.
     */
    public TicketDetailsResponse() {}

    /**
     * Constructor for parcelables.
     * @param in
     *      The Parcel object to read the object state from.
     */
    TicketDetailsResponse(Parcel in)
    {
        // Parent fields are read first, mirroring writeToParcel, which calls super before writing
        // these.
        super(in);

        // Copied into a typed array because Parcelable[] cannot be cast to TicketDetailsPart[].
        // Null stays null.
        Parcelable[] partsParcels = in.readParcelableArray(getClass().getClassLoader());
        if (partsParcels != null)
        {
            this.parts = new TicketDetailsPart[partsParcels.length];
            for (int i = 0; i < partsParcels.length; i++)
            {
                this.parts[i] = (TicketDetailsPart) partsParcels[i];
            }
        }
        // Status is stored as its ordinal, with -1 for null; for example, CLOSED is 3 and RESOLVED
        // is 5. Reordering TicketStatus changes what a parcel written before the change decodes
        // to, and an out-of-range value throws ArrayIndexOutOfBoundsException.
        int v = in.readInt();
        this.status = v == -1 ? null : TicketStatus.values()[v];
        this.id = in.readString();
        this.severity = in.readString();
        this.label = in.readString();
        // readValue restores null as null. The cast relies on writeValue having stored the same
        // type.
        this.delivery = (Instant) in.readValue(getClass().getClassLoader());
        this.immediate = in.readInt() == 1;
        // links and error are nullable, and readParcelable returns null where writeParcelable was
        // given null.
        this.links = (LinkData) in.readParcelable(getClass().getClassLoader());
        this.assigned = in.readString();
        this.channel = in.readString();
        this.rating = in.readInt();
        // timestamp is a long and must stay readLong/writeLong. Reading it as an int would shift
        // every later field.
        this.timestamp = in.readLong();
        this.posOrderId = in.readString();
        this.externalId = in.readString();
        this.providerType = in.readString();
        this.error = (ApiError) in.readParcelable(getClass().getClassLoader());
    }

    public TicketDetailsPart[] getParts() { return this.parts; }
    public TicketStatus getStatus() { return this.status; }
    /**
     * id is filled from either _id or id in the JSON. If both are present, Gson keeps the one that
     * appears last.
     */
    public String getId() { return this.id; }
    /**
     * Null unless the JSON contained _error.
     */
    public ApiError getError() { return this.error; }

    @Override
    public String toString()
    {
        // Ends with the parent's fields under @parent.
        return "TicketDetailsResponse: {\n" +
                "  body=\"" + (this.parts != null ? Arrays.deepToString(this.parts) : "null") + "\",\n" +
                "  status=\"" + this.status + "\",\n" +
                "  id=\"" + this.id + "\",\n" +
                "  severity=\"" + this.severity + "\",\n" +
                "  label=\"" + this.label + "\",\n" +
                "  delivery=\"" + this.delivery + "\",\n" +
                "  isImmediate=\"" + this.immediate + "\",\n" +
                "  links=\"" + (this.links != null ? this.links.toString() : "null") + "\",\n" +
                "  assigned=\"" + this.assigned + "\",\n" +
                "  channel=\"" + this.channel + "\",\n" +
                "  rating=\"" + this.rating + "\",\n" +
                "  timestamp=\"" + this.timestamp + "\",\n" +
                "  posOrderId=\"" + this.posOrderId + "\",\n" +
                "  externalId=\"" + this.externalId + "\",\n" +
                "  providerType=\"" + this.providerType + "\",\n" +
                "  error=\"" + (this.error != null ? this.error.toString() : "null") + "\",\n" +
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
        // Parent fields go first, and the constructor reads in this same order.
        super.writeToParcel(out, arg1);

        out.writeParcelableArray(this.parts, arg1);
        // ordinal() ties the parcel to TicketStatus declaration order, and -1 marks null.
        out.writeInt(this.status != null ? this.status.ordinal() : -1);
        out.writeString(this.id);
        out.writeString(this.severity);
        out.writeString(this.label);
        out.writeValue(this.delivery);
        out.writeInt(this.immediate ? 1 : 0);
        out.writeParcelable(this.links, arg1);
        out.writeString(this.assigned);
        out.writeString(this.channel);
        out.writeInt(this.rating);
        out.writeLong(this.timestamp);
        out.writeString(this.posOrderId);
        out.writeString(this.externalId);
        out.writeString(this.providerType);
        out.writeParcelable(this.error, arg1);
    }

    /**
     * Needed so parcels rebuild as TicketDetailsResponse, including the items of
     * TicketDetailsListResponse.
     */
    public static final Parcelable.Creator<TicketDetailsResponse> CREATOR = new Parcelable.Creator()
    {
        @Override
        public Object createFromParcel(Parcel in)
        {
            return fromParcel(in);
        }

        public TicketDetailsResponse fromParcel(Parcel in)
        {
            return new TicketDetailsResponse(in);
        }

        @Override
        public Object[] newArray(int count)
        {
            return newArrayOf(count);
        }

        public TicketDetailsResponse[] newArrayOf(int count)
        {
            return new TicketDetailsResponse[count];
        }
    };
}
