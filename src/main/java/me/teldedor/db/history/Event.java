/*
 * Represents one recorded action by a user: its time range, position, device, context, action, a
 * count and free-text extra. Constructors build the parts from ready objects or from raw strings,
 * then clear the device's browser whenever the context has a non-empty target. encode delegates to
 * each part's own encoder in a fixed order, then writes the action ordinal, count and extra.
 * readFrom builds fresh parts in that same order. headers and getTags are each joined from the
 * parts in matching order, so every tag lines up with its header.
 */
package me.teldedor.db.history;

import com.bridenia.rpc.dependency.Decoder;
import com.bridenia.rpc.dependency.Encoder;
import com.bridenia.rpc.dependency.VarIntCodec;
import com.bridenia.rpc.dependency.ByteReader;
import com.bridenia.rpc.dependency.StringCodec;
import com.bridenia.rpc.dependency.ByteArrayOutput;

import java.io.Serializable;

import me.teldedor.base.enums.Action;
import me.teldedor.base.enums.BrowserType;
import me.teldedor.base.enums.SourceType;
import me.teldedor.db.Taggable;
import me.teldedor.utils.StringArrays;
import me.teldedor.utils.Triple;

public class Event implements Encoder, Decoder<Event>, Serializable, Taggable {

    TimeRange time;

    Position position;

    Device device;

    Context context;

    Action action = Action.NULL;

    long count;

    String extra = "";

    private static final String[] extraHeaders = { "Extra Info", "Action", "Count" };

    /**
     * Built from the parts' headers in the same order in which getTags joins the parts' tags. Keep
     * the two in step when adding a part.
     */
    public static final String[] headers = StringArrays.concat(TimeRange.headers, Position.headers, Device.headers, Context.headers, extraHeaders);

    @Override
    public String[] getTags() {
        return StringArrays.concat(time.getTags(), position.getTags(), device.getTags(), context.getTags(), new String[] {
              extra, action.name(), String.valueOf(count)
        });
    }

    public Event(long start, long end, Position position, Device device, Context context, Action action, long count, String extra) {
        this.time = new TimeRange(start, end);
        this.position = position;
        this.device = device;
        this.context = context;
        this.action = action;
        this.count = count;
        this.extra = extra;
        // Must run after all fields are set, because it reads context and writes into device.
        clearBrowserIfTargeted();
    }

    /**
     * The triple holds device, position and context in that order and is unpacked into the main
     * constructor's position, device and context parameters. end is unboxed, so it must not be
     * null.
     */
    public Event(long start, Long end, Triple<Device,Position,Context> triple, Action action, long count) {
        this(start, end, triple.getValueB(), triple.getValueA(), triple.getValueC(), action, count, "");
    }

    /**
     * Changes the Device passed in, so a Device shared with other events loses its browser for all
     * of them. Requires a non-null context and device.
     */
    private void clearBrowserIfTargeted() {
        if (!context.target.isEmpty()) {
            device.browser = BrowserType.NULL;
        }
    }

    public Event(long start, long end, String ip, String lat, String lng, String source, String ua, SourceType sourceType, String target, Action action, long count, String extra) {
        // Builds each part from raw strings: the ip and coordinate strings into a Position, the
        // user agent into a Device, and the source, type and target into a Context.
        this(start, end, new Position(ip, lat, lng), new Device(ua), new Context(source, sourceType, target), action, count, extra);
    }

    public Event() {
    }

    public TimeRange getTime() {
        return time;
    }

    public Position getPosition() {
        return position;
    }

    public Device getDevice() {
        return device;
    }

    public Context getContext() {
        return context;
    }

    public Action getAction() {
        return action;
    }

    public long getCount() {
        return count;
    }

    public String getExtra() {
        return extra;
    }

    public void setTime(TimeRange time) {
        this.time = time;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public void encode(ByteArrayOutput out) {
        time.encode(out);
        position.encode(out);
        device.encode(out);
        context.encode(out);
        VarIntCodec.writeVarLong(action.ordinal(), out);
        VarIntCodec.writeVarLong(count, out);
        StringCodec.writeString(extra, out);
    }

    public Event readFrom(ByteReader input) {
        // Each part is decoded into a new object instead of reusing the current ones, and context
        // is read in its current layout rather than the legacy one.
        time = new TimeRange().readFrom(input);
        position = new Position().readFrom(input);
        device = new Device().readFrom(input);
        context = new Context().readFrom(input);
        action = Action.fromOrdinal((int) VarIntCodec.readVarLong(input));
        count = VarIntCodec.readVarLong(input);
        extra = StringCodec.readString(input);
        return this;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Event{");
        sb.append("time=").append(time);
        sb.append(", context='").append(context).append('\'');
        sb.append(", position=").append(position);
        sb.append(", device=").append(device);
        sb.append(", action=").append(action);
        sb.append(", count=").append(count);
        sb.append(", extra='").append(extra).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public Event decode(ByteReader input) {
        return readFrom(input);
    }


}
