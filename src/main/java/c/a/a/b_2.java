package c.a.a;

import a.ab;
import a.v;

import c.e;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

// Writes a value as a UTF-8 JSON body.
final class b_2<T> implements e {
  private static final v MEDIA_TYPE = v.a("application/json; charset=UTF-8");
  private static final Charset UTF_8 = Charset.forName("UTF-8");

  private final Gson gson;
  private final TypeAdapter<T> adapter;

  b_2(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

    @Override
    public Object a(Object value) throws IOException {
        return toBody((T) value);
    }

    public ab toBody(T value) throws IOException {
    b.c_2 buffer = new b.c_2();
    // The writer must encode with the same UTF-8 charset that MEDIA_TYPE declares. Change the two
    // together.
    OutputStreamWriter writer = new OutputStreamWriter(buffer.d(), UTF_8);
    JsonWriter jsonWriter = gson.newJsonWriter(writer);
    adapter.write(jsonWriter, value);
    // Closing flushes the OutputStreamWriter's pending bytes into the buffer. Reading the buffer
    // before this would lose the tail of the JSON.
    jsonWriter.close();
    return ab.a(MEDIA_TYPE, buffer.p());
  }
}
