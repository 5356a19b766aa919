/*
 * Converts CharacterReference to and from a JSON string for Gson; TypeAdapterRegistrar installs it
 * wrapped in nullSafe, so neither method sees a JSON null.
 */
package com.allatro.api.v1.cacao;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class CharacterReferenceAdapter extends TypeAdapter {
  @Override
  public void write(JsonWriter out, Object value) throws IOException {
    writeCharacterReference(out, (CharacterReference) value);
  }

  @Override
  public Object read(JsonReader in) throws IOException {
    return readCharacterReference(in);
  }

  public void writeCharacterReference(JsonWriter out, CharacterReference value) throws IOException {
    out.value(value.toString());
  }

  /**
   * A JSON number such as 65 also reads as the string "65", which CharacterReference rejects as
   * too short, giving code point -1.
   */
  public CharacterReference readCharacterReference(JsonReader in) throws IOException {
    String entityString = in.nextString();
    return new CharacterReference(entityString);
  }
}
