/*
 * Gson maps the lowercase JSON ticket states to these constants; parcels store their ordinal, so
 * reordering them changes decoded values.
 */
package com.allatro.api.v1.cacao;

import com.google.gson.annotations.SerializedName;

public enum TicketStatus {
  @SerializedName("new")
  NEW,
  @SerializedName("acknowledged")
  ACKNOWLEDGED,
  @SerializedName("assigned")
  ASSIGNED,
  @SerializedName("closed")
  CLOSED,
  @SerializedName("canceled")
  CANCELED,
  @SerializedName("resolved")
  RESOLVED
}
