/*
 * Converts an ad value to T by wrapping the Reader from its a() in a JsonReader from the Gson
 * instance, reading it with the type adapter, and closing the reader in finally even when reading
 * throws.
 */
package c.a.a;

import a.ad;

import c.e;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

// Reads a JSON body into a value.
final class c_2<T> implements e<ad, T> {
  private final Gson gson;
  private final TypeAdapter<T> adapter;

  c_2(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override
  public T a(ad value) throws IOException {
    JsonReader jsonReader = gson.newJsonReader(value.a());
    try {
      return adapter.read(jsonReader);
    } finally {
      jsonReader.close();
    }
  }
}
