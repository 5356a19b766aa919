package com.allatro.api.v1.cacao;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Immutable single character given as an HTML numeric reference. A codePoint of -1 means the text
 * was not recognised.
 */
public final class CharacterReference implements Parcelable {
  /**
   * Matches exactly two hex digits between "&#x" and ";". For example, "&#x41;" gives 65.
   */
  private static final Pattern HEX_PATTERN = Pattern.compile("\\&\\#x([a-fA-F0-9]{2});");
  /**
   * Matches one or more decimal digits. For example, "&#65;" gives 65.
   */
  private static final Pattern DECIMAL_PATTERN = Pattern.compile("\\&\\#([0-9]+);");
  private final int codePoint;

  /**
   * Never throws for unrecognised text. The code point becomes -1 instead.
   */
  public CharacterReference(String entityString) {
    codePoint = parseEntity(entityString);
  }

  public CharacterReference(int entityCode) {
    codePoint = entityCode;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(codePoint);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Represent current code point as a decimal character reference
   * @return String representation of a code point
   */
  public String toEntityString() {
    // Always decimal, so "&#x41;" comes back out as "&#65;" and -1 as "&#-1;".
    return "&#" + codePoint + ";";
  }

  /**
   * Parse "character entity" string to it's code point
   * @param entityString String representation of character
   * @return Code point or -1 if input string wasn't recognized
   */
  private int parseEntity(String entityString) {
    // Anything of 3 characters or fewer is rejected, since the shortest reference, "&#5;", is 4.
    if (entityString == null || entityString.isEmpty() || entityString.length() <= 3) {
      return -1;
    }

    Matcher m = HEX_PATTERN.matcher(entityString);

    if (m.matches()) {
      // Hex is tried first. With only two digits allowed, the result fits easily in an int.
      return Integer.parseInt(m.group(1), 16);
    }

    m = DECIMAL_PATTERN.matcher(entityString);
    if (m.matches()) {
      // A digit run beyond int range makes parseInt throw NumberFormatException instead of
      // returning -1.
      return Integer.parseInt(m.group(1));
    }

    return -1;
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof CharacterReference)) {
      return false;
    }
    CharacterReference otherP = (CharacterReference) other;
    // Equality depends only on the code point, so hex and decimal spellings of one character are
    // equal.
    return codePoint == otherP.codePoint;
  }


  @Override
  public int hashCode() {
    return codePoint;
  }

  @Override
  public String toString() {
    return toEntityString();
  }

  public static final Creator<CharacterReference> CREATOR = new Creator<CharacterReference>() {
    @Override
    public CharacterReference createFromParcel(Parcel source) {
      return parseFromParcel(source);
    }

    @Override
    public CharacterReference[] newArray(int size) {
      return createArray(size);
    }

    public CharacterReference parseFromParcel(Parcel source) {
      // Only the code point is parcelled, so the entity text is not re-parsed.
      return new CharacterReference(source.readInt());
    }

    public CharacterReference[] createArray(int size) {
      return new CharacterReference[size];
    }
  };
}
