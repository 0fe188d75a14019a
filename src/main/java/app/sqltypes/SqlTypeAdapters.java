/*
 * Exposes SQL date, time and timestamp support for Gson through static fields set once in a static
 * initializer. The two DateType values convert a parsed java.util.Date into a java.sql.Date or
 * Timestamp with the same milliseconds. The three factories come from the adapter classes in this
 * package. In the unsupported branch all five fields stay null, so callers must check sqlAvailable
 * first.
 */
package app.sqltypes;

import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.DefaultDateTypeAdapter.DateType;

import java.sql.Date;
import java.sql.Timestamp;

public abstract class SqlTypeAdapters
{

    public static final boolean sqlAvailable;
    public static DateType dateType;
    public static DateType timestampType;

    public static TypeAdapterFactory dateFactory;
    public static TypeAdapterFactory timeFactory;
    public static TypeAdapterFactory timestampFactory;

    static
    {
        boolean sqlTypesSupported;

        // The SQL adapters are only set up when the java.sql classes can be loaded
        try
        {

            Class.forName( "java.sql.Date" );

            sqlTypesSupported = true;

        }
        catch( ClassNotFoundException classNotFound )
        {

            sqlTypesSupported = false;
        }

        // The result is copied through a local because a final static field can be assigned only
        // once, and both the try and the catch need to set a value.
        sqlAvailable = sqlTypesSupported;

        if( sqlAvailable )
        {

            dateType = new DateType( Date.class )
            {
                @Override
                protected Date deserialize( java.util.Date date )
                {
                    return new Date( date.getTime() );
                }
            };

            timestampType = new DateType( Timestamp.class )
            {
                @Override
                protected Timestamp deserialize( java.util.Date date )
                {
                    return new Timestamp( date.getTime() );
                }
            };

            dateFactory = SqlDateAdapter.FACTORY;
            timeFactory = SqlTimeAdapter.FACTORY;

            timestampFactory = SqlTimestampAdapter.FACTORY;

        }
        else
        {

            dateType = null;
            timestampType = null;

            dateFactory = null;
            timeFactory = null;

            timestampFactory = null;

        }
    }
}
