/*
 * Collects one user's events, keyed and sorted by time range, under an integer uid and a
 * two-character prefix. add keeps at most 500 records unless withoutLimit was called, while addAll
 * and readFrom bypass that cap. encode writes version, uid, prefix, a record count offset by
 * 100000, then each record as its time range key followed by the event. readFrom reads the same
 * layout and merges the records into the current map.
 */
package me.teldedor.db.history;

import com.google.common.collect.Lists;
import com.bridenia.rpc.dependency.Decoder;
import com.bridenia.rpc.dependency.Encoder;
import com.bridenia.rpc.dependency.VarIntCodec;
import com.bridenia.rpc.dependency.ByteReader;
import com.bridenia.rpc.dependency.StringCodec;
import com.bridenia.rpc.dependency.ByteArrayOutput;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import me.teldedor.uid.UidKeys;
import me.teldedor.utils.StringArrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserHistory implements Encoder, Decoder<UserHistory>, Serializable {

    private static final Logger log = LoggerFactory.getLogger(UserHistory.class);

    protected int version = 1;

    protected int uid;

    protected String prefix = "";

    /**
     * A ConcurrentSkipListMap ordered by TimeRange's compareTo, so toRows and toString iterate
     * from the earliest start. setRecords may install a map with a different order.
     */
    private Map<TimeRange, Event> records = new ConcurrentSkipListMap<>();

    private boolean unlimited = false;

    public UserHistory() {
    }

    public UserHistory withoutLimit() {
        this.unlimited = true;
        return this;
    }

    public UserHistory(int uid) {
        this.uid = uid;
    }

    public UserHistory(String uid) {
        // The string uid is reduced to an int by UidKeys.checksum.
        this.uid = UidKeys.checksum(uid);
    }

    public void setPrefixFromUid(String uidString) {
        // The uid must be longer than two characters. For "ab" or null, the code only logs a
        // warning and leaves prefix as it was.
        if (uidString == null || uidString.length() <= 2) {
            log.warn("invalid uid : {}", uidString);
        }else {
            this.prefix = uidString.substring(0, 2);
        }
    }

    public List<String[]> toRows(String uid) {
        List<String[]> rows = Lists.newArrayList();
        records.forEach((time, event) -> {
            // Each row is the given uid followed by the event's tags.
            rows.add(StringArrays.concat(new String[] {uid}, event.getTags()));
        });
        return rows;
    }

    public void add(TimeRange time, Event event) {
        // Once 500 records exist, the event is dropped, even when its range would only replace an
        // existing key.
        if (records.size() < 500 || unlimited) {
            records.put(time, event);
        }
    }

    public void add(Event event) {
        if (records.size() < 500 || unlimited) {
            records.put(event.time, event);
        }
    }

    public void addAll(Map<TimeRange, Event> another) {
        records.putAll(another);
    }

    public void clear() {
        this.records.clear();
    }

    public Map<TimeRange, Event> getRecords() {
        return records;
    }

    public void setRecords(Map<TimeRange, Event> records) {
        this.records = records;
    }

    public int getUid() {
        return uid;
    }

    public UserHistory readFrom(ByteReader input) {
        version = (int) VarIntCodec.readVarLong(input);
        uid = (int) VarIntCodec.readVarLong(input);
        prefix = StringCodec.readString(input);
        // The stored count carries a 100000 offset, so 100003 means three records.
        long size = VarIntCodec.readVarLong(input) - 100000;
        for (long i = 0; i < size; i++) {
            TimeRange time = new TimeRange().readFrom(input);
            // Each record's key range is read first, then the event, which carries its own copy of
            // the range.
            records.put(time, new Event().readFrom(input));
        }
        return this;
    }

    @Override
    public void encode(ByteArrayOutput out) {
        VarIntCodec.writeVarLong(version, out);
        VarIntCodec.writeVarLong(uid, out);
        StringCodec.writeString(prefix, out);
        if (this.records == null || this.records.size() == 0) {
            // An empty or null map is written as the offset alone, which decodes as zero records.
            VarIntCodec.writeVarLong(100000L, out);
            return;
        }

        VarIntCodec.writeVarLong(100000 + this.records.size(), out);

        records.forEach((k, v) -> {
            k.encode(out);
            v.encode(out);
        });
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sb.append("uid : ").append(uid);
        sb.append(" prefix : ").append(prefix).append("\n");
        records.forEach((time, event) -> {
            TimeRange t = event.time;
            sb.append("time[").append(format.format(new Date(t.start))).append("--").append(format.format(new Date(t.end))).append("]");
            sb.append(event);
            sb.append("\n");
        });

        return sb.toString();
    }

    @Override
    public UserHistory decode(ByteReader input) {
        return readFrom(input);
    }
}
