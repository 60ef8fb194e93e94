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
  private static final v a_5 = v.a("application/json; charset=UTF-8");
  private static final Charset b = Charset.forName("UTF-8");

  private final Gson c;
  private final TypeAdapter<T> d;

  b_2(Gson gson, TypeAdapter<T> adapter) {
    this.c = gson;
    this.d = adapter;
  }

    @Override
    public Object a(Object value) throws IOException {
        return b((T) value);
    }

    public ab b(T value) throws IOException {
    b.c_2 buffer = new b.c_2();
    // The writer must encode with the same UTF-8 charset that a_5 declares. Change the two
    // together.
    OutputStreamWriter writer = new OutputStreamWriter(buffer.d(), b);
    JsonWriter jsonWriter = c.newJsonWriter(writer);
    d.write(jsonWriter, value);
    // Closing flushes the OutputStreamWriter's pending bytes into the buffer. Reading the buffer
    // before this would lose the tail of the JSON.
    jsonWriter.close();
    return ab.a(a_5, buffer.p());
  }
}
