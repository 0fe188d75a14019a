/*
 * Abstract Gson-style adapter for plain Object values: subclasses implement read and write, and
 * the two final helpers build on them. toJsonTree runs write into an in-memory tree writer and
 * returns the built element; nullSafe wraps this adapter so JSON null never reaches it.
 */
package app.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

public abstract class TypeAdapter {
	public abstract Object read(JsonReader in) throws IOException;
	public abstract void write(JsonWriter out, Object value) throws IOException;
	public final JsonElement toJsonTree(Object value) {
	    try {
	      JsonTreeWriter jsonWriter = new JsonTreeWriter();
	      write(jsonWriter, value);
	      return jsonWriter.get();
	    } catch (IOException e) {
	      // The tree writer's IOException is rethrown unchecked, so callers need no throws clause.
	      throw new JsonIOException(e);
	    }
	  }
	 public final TypeAdapter nullSafe() {
		    return new TypeAdapter() {
		      @Override public Object read(JsonReader reader) throws IOException {
		        if (reader.peek() == JsonToken.NULL) {
		          // Consuming the null token advances the reader before null is returned.
		          reader.nextNull();
		          return null;
		        }
		        return TypeAdapter.this.read(reader);
		      }
		      @Override public void write(JsonWriter writer, Object value) throws IOException {
		        if (value == null) {
		          writer.nullValue();
		        } else {
		          TypeAdapter.this.write(writer, value);
		        }
		      }
		    };
		  }
}
