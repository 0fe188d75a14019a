package app.sqltypes;

import X0.s_2;

import java.sql.Date;
import java.sql.Timestamp;

public abstract class SqlTypeAdapters
{

    public static final boolean sqlAvailable;
    public static a1.d_2 dateType;
    public static a1.d_2 timestampType;

    public static s_2 dateFactory;
    public static s_2 timeFactory;
    public static s_2 timestampFactory;

    /**
     * The probe runs once at class initialization. When java.sql cannot be loaded every type and
     * factory field stays null, so callers must check sqlAvailable first.
     */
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

        sqlAvailable = sqlTypesSupported;

        if( sqlAvailable )
        {

            dateType = new a1.d_2( Date.class )
            {
            };

            timestampType = new a1.d_2( Timestamp.class )
            {
            };

            dateFactory = SqlDateAdapter.FACTORY;
            // Time has a factory but no type field here.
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
