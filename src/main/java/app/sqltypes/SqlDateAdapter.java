package app.sqltypes;

import X0.m_2;
import X0.r_2;
import X0.s_2;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Reads and writes java.sql.Date as text like "Jan 5, 2020"; month names follow the default
 * locale.
 */
final class SqlDateAdapter extends r_2 {

    static final s_2 FACTORY = new s_2() {

        @Override
        public r_2 a( X0.d_2 gson, e1.a_2 typeToken ) {

            // Only exactly java.sql.Date gets this adapter; any other type gets null.
            return typeToken.c() == Date.class ? new SqlDateAdapter() : null;

        }
    };

    private final DateFormat format = new SimpleDateFormat( "MMM d, yyyy" );

    private SqlDateAdapter() {
    }

    @Override

    public void d( f1.c_2 out, Object value )
            throws IOException {

        writeDate( out, (Date) value );

    }

    @Override

    public Date b( f1.a_2 in )
            throws IOException {

        if( in.U() == f1.b_2.NULL ) {

            in.Q();

            return null;

        }

        String json = in.S();

        try {

            java.util.Date utilDate;

            // SimpleDateFormat keeps state while parsing, so the shared instance is used only
            // under this lock.
            synchronized( this ) {

                utilDate = format.parse( json );

            }

            // Only the millisecond value of the parsed date is kept.
            return new Date( utilDate.getTime() );

        }
        catch( ParseException e ) {

            throw new m_2( "Failed parsing '" + json + "' as SQL Date; at path " + in.F(), e );

        }

    }

    public void writeDate( f1.c_2 out, Date value )
            throws IOException {

        if( value == null ) {

            out.J();

            return;

        }

        String dateFormatAsString;

        synchronized( this ) {

            dateFormatAsString = format.format( value );
        }
        out.X( dateFormatAsString );

    }
}
