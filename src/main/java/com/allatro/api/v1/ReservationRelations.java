package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Relationships of a reservation.<br/><br/>
 *
 * <b>Returns:</b>
 *   <ul>
 *     <li>{@link Relation} affiliate</li>
 *     <li>{@link Relation} owner</li>
 *     <li>{@link RelationList} users</li>
 *     <li>{@link RelationList} locations</li>
 *     <li>{@link RelationList} invitations</li>
 *     <li>{@link RelationList} keys</li>
 *   </ul>
 */
public class ReservationRelations implements Parcelable {
  /**
   * Returns: {@link Relation} affiliate
   */
  @SerializedName("affiliate")
  private Relation affiliate;

  /**
   * Returns: {@link Relation} owner
   */
  @SerializedName("owner")
  private Relation owner;

  /**
   * Returns: {@link RelationList} users
   */
  @SerializedName("users")
  private RelationList users;

  /**
   * Returns: {@link RelationList} locations
   */
  @SerializedName("locations")
  private RelationList locations;

  /**
   * Returns: {@link RelationList} invitations
   */
  @SerializedName("invitations")
  private RelationList invitations;

  /**
   * Returns: {@link RelationList} keys
   */
  @SerializedName("keys")
  private RelationList keys;

  /**
   * No args constructor for use in serialization
   */
  public ReservationRelations() {
  }

  /**
   * Gets the {@link Relation} affiliate
   *
   * @return affiliate The affiliate
   */
  public Relation getAffiliate() {
    return affiliate;
  }

  /**
   * Gets the {@link RelationList} locations
   *
   * @return locations The locations
   */
  public RelationList getLocations() {
    return locations;
  }

  /**
   * Gets the {@link RelationList} keys
   *
   * @return keys The keys
   */
  public RelationList getKeys() {
    return keys;
  }

  /**
   * A null relation prints as "null". The last entry has no trailing comma because no parent
   * section follows.
   */
  @Override
  public String toString() {
    return new StringBuilder("ReservationRelations: {\n")
        .append("  affiliate=\"").append((affiliate != null ? affiliate.toString() : "null")).append("\",\n")
        .append("  owner=\"").append((owner != null ? owner.toString() : "null")).append("\",\n")
        .append("  users=\"").append((users != null ? users.toString() : "null")).append("\",\n")
        .append("  locations=\"").append((locations != null ? locations.toString() : "null")).append("\",\n")
        .append("  invitations=\"").append((invitations != null ? invitations.toString() : "null")).append("\",\n")
        .append("  keys=\"").append((keys != null ? keys.toString() : "null")).append("\"\n}")
        .toString();
  }

  /**
   * This class has no parent, so the stream starts directly with six relations in this order:
   * affiliate, owner, users, locations, invitations, keys. The constructor reads them in the same
   * order.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Each entry carries its class name, so a Relation, a RelationList or null is restored as
    // written.
    dest.writeParcelable(affiliate, flags);
    dest.writeParcelable(owner, flags);
    dest.writeParcelable(users, flags);
    dest.writeParcelable(locations, flags);
    dest.writeParcelable(invitations, flags);
    dest.writeParcelable(keys, flags);
  }

  public static final Parcelable.Creator<ReservationRelations> CREATOR = new Parcelable.Creator<ReservationRelations>() {
    @Override
    public ReservationRelations createFromParcel(Parcel parcel) {
      return readFromParcel(parcel);
    }

    @Override
    public ReservationRelations[] newArray(int size) {
      return newArrayOf(size);
    }

    public ReservationRelations readFromParcel(Parcel parcel) {
      return new ReservationRelations(parcel);
    }

    public ReservationRelations[] newArrayOf(int size) {
      return new ReservationRelations[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Reads the six slots in write order. Swapping two reads of the same type, such as users and
   * locations or affiliate and owner, would not fail but would silently exchange their values.
   */
  ReservationRelations(Parcel parcel) {
    affiliate = parcel.readParcelable(getClass().getClassLoader());
    owner = parcel.readParcelable(getClass().getClassLoader());
    users = parcel.readParcelable(getClass().getClassLoader());
    locations = parcel.readParcelable(getClass().getClassLoader());
    invitations = parcel.readParcelable(getClass().getClassLoader());
    keys = parcel.readParcelable(getClass().getClassLoader());
  }
}
