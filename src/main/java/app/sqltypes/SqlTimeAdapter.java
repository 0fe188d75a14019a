/*
 * Gson adapter that converts java.sql.Time to and from twelve-hour text in the pattern "hh:mm:ss
 * a", mapping JSON null to Java null in both directions. Its FACTORY returns it only for exactly
 * java.sql.Time.
 */
package app.sqltypes;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class SqlTimeAdapter extends TypeAdapter {

    static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {

        @Override
        public TypeAdapter create( Gson gson, TypeToken typeToken ) {

            return typeToken.getRawType() == Time.class ? new SqlTimeAdapter() : null;
        }
    };

    /**
     * Uses a twelve-hour clock with an AM/PM marker, so 13:05:09 is written as "01:05:09 PM". Only
     * the time of day survives a round trip, and the shared SimpleDateFormat is used only under
     * the adapter's lock.
     */
    private final DateFormat format = new SimpleDateFormat( "hh:mm:ss a" );

    private SqlTimeAdapter() {
    }

    @Override

    public void write( JsonWriter out, Object value )
            throws IOException {

        writeTime( out, (Time) value );

    }

    @Override

    public Time read( JsonReader in )
            throws IOException {

        if( in.peek() == JsonToken.NULL ) {

            in.nextNull();

            return null;

        }

        // Text that cannot be parsed is rethrown as JsonSyntaxException with the offending string
        // and the JSON path.
        String json = in.nextString();

        try {

            synchronized( this ) {

                Date parsedTime = format.parse( json );

                return new Time( parsedTime.getTime() );
            }

        }
        catch( ParseException e ) {

            throw new JsonSyntaxException(
                    "Failed parsing '" + json + "' as SQL Time; at path " + in.getPreviousPath(), e );

        }

    }

    public void writeTime( JsonWriter out, Time value )
            throws IOException {

        if( value == null ) {

            out.nullValue();

            return;

        }

        String timeString;

        synchronized( this ) {

            timeString = format.format( value );

        }

        out.value( timeString );

    }
}
