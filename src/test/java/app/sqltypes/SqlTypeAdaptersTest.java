/*
 * Registers SqlTypeAdapters' factories for java.sql Date, Time and Timestamp with Gson. Each type
 * must get its own adapter class, values must survive a JSON round trip, and null must be written
 * as "null" and read back as null. Text that cannot be parsed must raise a JsonSyntaxException
 * naming the text, the SQL type and the JSON path. dateType and timestampType must each build a
 * factory for a given pattern that yields their own SQL class.
 */
package app.sqltypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import org.junit.Test;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class SqlTypeAdaptersTest {

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(SqlTypeAdapters.dateFactory)
            .registerTypeAdapterFactory(SqlTypeAdapters.timeFactory)
            .registerTypeAdapterFactory(SqlTypeAdapters.timestampFactory)
            .create();

    @Test
    public void dateTimeAndTimestampRoundTrip() {
        // The flag must be true here, because the JVM running these tests has the java.sql
        // classes.
        assertTrue(SqlTypeAdapters.sqlAvailable);
        // getAdapter must return the registered adapter class itself, not a wrapper.
        assertSame(SqlDateAdapter.class, gson.getAdapter(Date.class).getClass());
        assertSame(SqlTimeAdapter.class, gson.getAdapter(Time.class).getClass());
        assertSame(SqlTimestampAdapter.class, gson.getAdapter(Timestamp.class).getClass());

        // A day at local midnight, so the value holds nothing finer than a day.
        Date date = new Date(new GregorianCalendar(2020, Calendar.JANUARY, 5).getTimeInMillis());
        assertEquals(date, gson.fromJson(gson.toJson(date), Date.class));

        // Built on the day the epoch starts, with whole seconds, so the value holds only a time of
        // day.
        Time time = new Time(new GregorianCalendar(1970, Calendar.JANUARY, 1, 14, 30, 15).getTimeInMillis());
        assertEquals(time, gson.fromJson(gson.toJson(time), Time.class));

        Timestamp timestamp = new Timestamp(new GregorianCalendar(2021, Calendar.MARCH, 9, 8, 7, 6).getTimeInMillis());
        assertEquals(timestamp, gson.fromJson(gson.toJson(timestamp), Timestamp.class));

        // A null value is written as "null" and read back as null by both factories.
        assertEquals("null", gson.toJson(null, Date.class));
        assertNull(gson.fromJson("null", Time.class));
    }

    @Test
    public void unparseableValueNamesTextAndPath() {
        try {
            // The Holder field gives the error path $.when; the message quotes the text, names the
            // SQL type and ends with the path.
            gson.fromJson("{\"when\":\"yesterday\"}", Holder.class);
            fail("bad date accepted");
        } catch (JsonSyntaxException e) {
            assertEquals("Failed parsing 'yesterday' as SQL Date; at path $.when", e.getMessage());
        }
        try {
            // For a string at the top level, the path is just "$".
            gson.fromJson("\"25:99\"", Time.class);
            fail("bad time accepted");
        } catch (JsonSyntaxException e) {
            assertEquals("Failed parsing '25:99' as SQL Time; at path $", e.getMessage());
        }
    }

    @Test
    public void dateTypesBuildTheirSqlClass() {
        // Both factories share one date-only pattern; the timestamp is then read as midnight of
        // that day.
        Gson patterned = new GsonBuilder()
                .registerTypeAdapterFactory(SqlTypeAdapters.dateType.createAdapterFactory("yyyy-MM-dd"))
                .registerTypeAdapterFactory(SqlTypeAdapters.timestampType.createAdapterFactory("yyyy-MM-dd"))
                .create();
        assertEquals(Date.valueOf("2020-01-05"), patterned.fromJson("\"2020-01-05\"", Date.class));
        assertEquals(Timestamp.valueOf("2020-01-05 00:00:00"), patterned.fromJson("\"2020-01-05\"", Timestamp.class));
    }

    /**
     * Wraps a Date in a field so that a parse error reports a path below the root.
     */
    static class Holder {
        Date when;
    }
}
