/*
 * Holds the OAuth token reply that OAuthApi returns, mapped from its JSON keys by Gson, and copies
 * it across Android parcels together with the nested TokenInfo. The parcel constructor must read
 * fields in exactly the order writeToParcel writes them.
 */
package com.allatro.api.v1.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TokenResponse implements Parcelable {
    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("token_type")
    private String tokenType;

    /**
     * Lifetime of the access token as sent by the server; stays 0 when the reply has no such key.
     */
    @SerializedName("expires_in")
    private int expiresIn;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("scope")
    private String scope;

    @SerializedName("uid")
    private int uid;

    @SerializedName("info")
    private TokenInfo info;

    public String getAccessToken() {
        return accessToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() { return refreshToken; }

    @Override
    public String toString() {
        return "TokenResponse: {\n" +
            "  accessToken=\""+accessToken+"\",\n" +
            "  tokenType=\""+tokenType+"\",\n" +
            "  expiresIn=\""+expiresIn+"\",\n" +
            "  refreshToken=\""+refreshToken+"\",\n" +
            "  scope=\""+scope+"\",\n" +
            "  uid=\""+uid+"\",\n" +
            "  info=\""+(info != null ? info.toString() : "null")+"\"\n" +
            "}";
    }

    @SuppressWarnings("PMD.UnnecessaryConstructor")
    public TokenResponse() {
        // Default constructor
    }

    /**
     * Mirrors writeToParcel, with strings and ints interleaved and the nested info last; a field
     * added to one method must go to the same place in the other.
     */
    TokenResponse(Parcel source) {
        accessToken = source.readString();
        tokenType = source.readString();
        expiresIn = source.readInt();
        refreshToken = source.readString();
        scope = source.readString();
        uid = source.readInt();
        // The class loader is needed to resolve TokenInfo by name; an info written as null reads
        // back as null.
        info = source.readParcelable(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(tokenType);
        dest.writeInt(expiresIn);
        dest.writeString(refreshToken);
        dest.writeString(scope);
        dest.writeInt(uid);
        // Writes the class name before the contents so that readParcelable can pick
        // TokenInfo.CREATOR.
        dest.writeParcelable(info, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TokenResponse> CREATOR = new Parcelable.Creator<TokenResponse>() {
        @Override
        public TokenResponse createFromParcel(Parcel parcel) {
            return parseFromParcel(parcel);
        }

        @Override
        public TokenResponse[] newArray(int size) {
            return createArray(size);
        }

        public TokenResponse parseFromParcel(Parcel source) {
            return new TokenResponse(source);
        }

        public TokenResponse[] createArray(int size) {
            return new TokenResponse[size];
        }

    };
}
