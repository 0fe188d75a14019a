package app.sqltypes;

import X0.r_2;
import X0.s_2;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Reading and writing go through the delegate obtained for Date.class, so the text form is
 * whatever that delegate uses.
 */
class SqlTimestampAdapter extends r_2
{
    static final s_2 FACTORY = new s_2()
    {

        @Override
        public r_2 a( final X0.d_2 gson, e1.a_2 type )
        {

            if( type.c() == Timestamp.class )
            {

                final r_2 dateTypeAdapter = gson.n( Date.class );

                return new SqlTimestampAdapter( dateTypeAdapter );
            }

            return null;
        }
    };

    private final r_2 delegate;

    private SqlTimestampAdapter( r_2 delegate )
    {

        this.delegate = delegate;

    }

    @Override

    public void d( f1.c_2 out, Object value )
            throws IOException
    {

        writeTimestamp( out, (Timestamp) value );

    }

    @Override

    public Timestamp b( f1.a_2 in )
            throws IOException
    {

        Date date = (Date) delegate.b( in );

        // A null from the delegate stays null; precision below a millisecond is not recovered.
        return date != null ? new Timestamp( date.getTime() ) : null;

    }

    public void writeTimestamp( f1.c_2 out, Timestamp value )
            throws IOException
    {

        // The Timestamp is handed to the Date delegate unchanged.
        delegate.d( out, value );
    }
}
