package app.sqltypes;

import X0.m_2;
import X0.r_2;
import X0.s_2;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class SqlTimeAdapter extends r_2 {

    static final s_2 FACTORY = new s_2() {

        @Override
        public r_2 a( X0.d_2 gson, e1.a_2 typeToken ) {

            return typeToken.c() == Time.class ? new SqlTimeAdapter() : null;
        }
    };

    /**
     * Twelve-hour clock with AM/PM marker, e.g. "02:30:00 PM"; text in another form fails parsing.
     */
    private final DateFormat format = new SimpleDateFormat( "hh:mm:ss a" );

    private SqlTimeAdapter() {
    }

    @Override

    public void d( f1.c_2 out, Object value )
            throws IOException {

        writeTime( out, (Time) value );

    }

    @Override

    public Time b( f1.a_2 in )
            throws IOException {

        // A JSON null is consumed and read as null rather than parsed.
        if( in.U() == f1.b_2.NULL ) {

            in.Q();

            return null;

        }

        String json = in.S();

        try {

            // The shared SimpleDateFormat is not thread-safe, so parsing and conversion run under
            // the lock.
            synchronized( this ) {

                Date parsedTime = format.parse( json );

                return new Time( parsedTime.getTime() );
            }

        }
        catch( ParseException e ) {

            // A parse failure is rethrown with the input text and the reader path.
            throw new m_2(
                    "Failed parsing '" + json + "' as SQL Time; at path " + in.F(), e );

        }

    }

    public void writeTime( f1.c_2 out, Time value )
            throws IOException {

        if( value == null ) {

            out.J();

            return;

        }

        String timeString;

        synchronized( this ) {

            timeString = format.format( value );

        }

        out.X( timeString );

    }
}
