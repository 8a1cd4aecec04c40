/*
 * Holds an event's start and end in epoch milliseconds plus their difference. encode stores the
 * start as an offset from a fixed base followed by the duration, which keeps the variable-length
 * numbers small, and readFrom adds the base back. Ranges sort by start, then by end, and
 * UserHistory relies on this order for its sorted map.
 */
package me.teldedor.db.history;

import com.bridenia.rpc.dependency.Decoder;
import com.bridenia.rpc.dependency.Encoder;
import com.bridenia.rpc.dependency.VarIntCodec;
import com.bridenia.rpc.dependency.ByteReader;
import com.bridenia.rpc.dependency.ByteArrayOutput;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.teldedor.base.enums.DayType;
import me.teldedor.db.Taggable;
import me.teldedor.utils.DateStrings;

public class TimeRange implements Encoder, Decoder<TimeRange>, Serializable, Comparable, Taggable {

    /**
     * 2017-01-01 00:00 at UTC+8 in epoch millis; start times are encoded relative to it
     */
    static final long base = 1483200000000L;

    long start;

    long end;

    /**
     * end - start
     */
    long diff;

    public static final String[] headers = { "Start Time", "End Time", "Day Type" };

    @Override
    public String[] getTags() {
        return new String[] {
                DateStrings.formatDateTimeSecondDash(start), DateStrings.formatDateTimeSecondDash(end), DayType.fromTimestamp(start).name()
        };
    }

    /**
     * diff is kept in step with start and end by this constructor and both setters. Code that
     * assigns the fields directly must update it too, because encode writes diff as stored.
     */
    public TimeRange(long start, long end) {
        this.start = start;
        this.end = end;
        this.diff = end - start;
    }

    public TimeRange() {
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    /**
     * Recomputes diff from the current end.
     */
    public void setStart(long start) {
        this.start = start;
        this.diff = end - start;
    }

    public void setEnd(long end) {
        this.end = end;
        this.diff = end - start;
    }

    /**
     * Returns a new instance and leaves the receiver unchanged, so callers must use the result.
     * For example, stored values 5000 and 3000 give a start of base + 5000 and an end of base +
     * 8000.
     */
    public TimeRange readFrom(ByteReader input) {
        long startDiff = VarIntCodec.readVarLong(input);
        long duration = VarIntCodec.readVarLong(input);
        return new TimeRange(base + startDiff, base + startDiff + duration);
    }

    @Override
    public void encode(ByteArrayOutput out) {
        // Mirrors readFrom: a range that starts 5000 ms after base and lasts 3000 ms writes 5000,
        // then 3000.
        VarIntCodec.writeVarLong(start - base, out);
        VarIntCodec.writeVarLong(diff, out);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Time{");
        sb.append("diff=").append(diff);
        sb.append(", start=").append(formatter.get().format(new Date(start)));
        sb.append(", end=").append(formatter.get().format(new Date(end)));
        sb.append('}');
        return sb.toString();
    }

    /**
     * Two ranges with the same start and end compare equal, so in a sorted map the later one
     * replaces the earlier.
     */
    public int compareByRange(TimeRange other) {
        int c = Long.compare(this.start, other.start);
        if (c == 0) {
            return Long.compare(this.end, other.end);
        }
        return c;
    }

    @Override
    public int compareTo(Object o) {
        // Casts without a check, so comparing with anything other than a TimeRange throws
        // ClassCastException.
        return compareByRange((TimeRange) o);
    }

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own.
     */
    static final ThreadLocal<DateFormat> formatter = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS"));

    @Override
    public TimeRange decode(ByteReader input) {
        return readFrom(input);
    }
}
