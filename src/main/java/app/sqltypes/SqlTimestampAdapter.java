/*
 * Gson adapter for java.sql.Timestamp that passes both directions to the adapter the Gson instance
 * has for java.util.Date, so that Gson's date format applies. Reading converts the resulting Date
 * to a Timestamp with the same millisecond time, and a null result stays null.
 */
package app.sqltypes;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

class SqlTimestampAdapter extends TypeAdapter
{
    static final TypeAdapterFactory FACTORY = new TypeAdapterFactory()
    {

        @Override
        public TypeAdapter create( final Gson gson, TypeToken type )
        {

            if( type.getRawType() == Timestamp.class )
            {

                // Fetched from the same Gson, so registering a custom java.util.Date adapter also
                // changes how timestamps are written and read.
                final TypeAdapter dateTypeAdapter = gson.getAdapter( Date.class );

                return new SqlTimestampAdapter( dateTypeAdapter );
            }

            return null;
        }
    };

    private final TypeAdapter delegate;

    private SqlTimestampAdapter( TypeAdapter delegate )
    {

        this.delegate = delegate;

    }

    @Override

    public void write( JsonWriter out, Object value )
            throws IOException
    {

        writeTimestamp( out, (Timestamp) value );

    }

    @Override

    public Timestamp read( JsonReader in )
            throws IOException
    {

        Date date = (Date) delegate.read( in );

        return date != null ? new Timestamp( date.getTime() ) : null;

    }

    public void writeTimestamp( JsonWriter out, Timestamp value )
            throws IOException
    {

        // Timestamp extends java.util.Date, so the delegate accepts it directly.
        delegate.write( out, value );
    }
}
