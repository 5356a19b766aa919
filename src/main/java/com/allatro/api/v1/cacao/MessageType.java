/*
 * Gson maps message_type strings to these constants through SerializedName, e.g. "service-request"
 * to SERVICEREQUEST.
 */
package com.allatro.api.v1.cacao;

import com.google.gson.annotations.SerializedName;

public enum MessageType {
  @SerializedName("offer")
  OFFER,
  @SerializedName("service-request")
  SERVICEREQUEST
}
