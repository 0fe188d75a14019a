/*
 * Gson adapter that converts java.sql.Date to and from text in the pattern "MMM d, yyyy", mapping
 * JSON null to Java null in both directions. Its FACTORY hands out a new adapter only for exactly
 * java.sql.Date, so subclasses and other types fall through to other factories.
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
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

final class SqlDateAdapter extends TypeAdapter {

    static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {

        @Override
        public TypeAdapter create( Gson gson, TypeToken typeToken ) {

            return typeToken.getRawType() == Date.class ? new SqlDateAdapter() : null;

        }
    };

    /**
     * Month abbreviations follow the default locale, and SimpleDateFormat is not thread-safe, so
     * each use below is wrapped in synchronized(this).
     */
    private final DateFormat format = new SimpleDateFormat( "MMM d, yyyy" );

    private SqlDateAdapter() {
    }

    @Override

    public void write( JsonWriter out, Object value )
            throws IOException {

        writeDate( out, (Date) value );

    }

    @Override

    public Date read( JsonReader in )
            throws IOException {

        if( in.peek() == JsonToken.NULL ) {

            in.nextNull();

            return null;

        }

        // A string that does not match the pattern becomes a JsonSyntaxException carrying the text
        // and the JSON path, so callers see a Gson error rather than a ParseException.
        String json = in.nextString();

        try {

            java.util.Date utilDate;

            synchronized( this ) {

                utilDate = format.parse( json );

            }

            return new Date( utilDate.getTime() );

        }
        catch( ParseException e ) {

            throw new JsonSyntaxException( "Failed parsing '" + json + "' as SQL Date; at path " + in.getPreviousPath(), e );

        }

    }

    public void writeDate( JsonWriter out, Date value )
            throws IOException {

        if( value == null ) {

            out.nullValue();

            return;

        }

        String dateFormatAsString;

        synchronized( this ) {

            dateFormatAsString = format.format( value );
        }
        out.value( dateFormatAsString );

    }
}
