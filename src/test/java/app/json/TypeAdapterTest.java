/*
 * Checks the shared behaviour of the app's TypeAdapter through an anonymous subclass that
 * upper-cases strings. toJsonTree must produce exactly what write emits and wrap a write
 * IOException in a JsonIOException. nullSafe must return a wrapper that handles JSON null itself
 * on both read and write, while passing other values through to the adapter.
 */
package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.gson.JsonIOException;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.junit.Test;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

public class TypeAdapterTest {

    /** Writes a string upper-cased; "fail" makes the writer fail. */
    private final TypeAdapter upper = new TypeAdapter() {
        @Override public Object read(JsonReader in) throws IOException {
            return in.nextString().toUpperCase();
        }
        @Override public void write(JsonWriter out, Object value) throws IOException {
            // The "fail" value gives the test a way to make write throw, so it can check how
            // toJsonTree reports the failure.
            if ("fail".equals(value)) throw new IOException("cannot write");
            out.value(((String) value).toUpperCase());
        }
    };

    @Test
    public void treeHoldsWhatTheAdapterWrites() {
        // JsonPrimitive compares by value, so this checks that the tree holds the upper-cased
        // string.
        assertEquals(new JsonPrimitive("ABC"), upper.toJsonTree("abc"));
        try {
            upper.toJsonTree("fail");
            // Reached only if toJsonTree returned normally, meaning the IOException was lost.
            fail("write failure swallowed");
        } catch (JsonIOException e) {
            // The original IOException is kept as the cause, so its message survives the wrapping.
            assertEquals("cannot write", e.getCause().getMessage());
        }
    }

    @Test
    public void nullSafeAdapterPassesNullBothWays() throws IOException {
        TypeAdapter safe = upper.nullSafe();
        // A null followed by a string; beginArray places the reader on the first element.
        JsonReader reader = new JsonReader(new StringReader("[null,\"x\"]"));
        reader.beginArray();
        // The wrapper consumes the null itself, since upper's read would call nextString on a null
        // token.
        assertNull(safe.read(reader));
        assertEquals("X", safe.read(reader));

        StringWriter text = new StringWriter();
        JsonWriter writer = new JsonWriter(text);
        writer.beginArray();
        // Writing null must emit JSON null without reaching upper's write, which would cast the
        // value and call toUpperCase on it.
        safe.write(writer, null);
        safe.write(writer, "y");
        writer.endArray();
        // Shows the wrapper wrote null as-is and passed "y" through to upper's write.
        assertEquals("[null,\"Y\"]", text.toString());
    }
}
