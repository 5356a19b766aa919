/*
 * Singleton GsonConfig that teaches a GsonBuilder to read and write CharacterReference through
 * CharacterReferenceAdapter.
 */
package com.allatro.api.v1.cacao;

import com.google.gson.GsonBuilder;
import com.allatro.api.client.GsonConfig;

public class TypeAdapterRegistrar implements GsonConfig {
  private static TypeAdapterRegistrar INSTANCE = new TypeAdapterRegistrar();

  private TypeAdapterRegistrar() {

  }

  public static GsonConfig getInstance() {
    return INSTANCE;
  }

  @Override
  public void configure(GsonBuilder gson) {
    // nullSafe handles JSON null in both directions without calling the adapter.
    gson.registerTypeAdapter(
        CharacterReference.class,
        new CharacterReferenceAdapter().nullSafe()
    );
  }
}
