package me.teldedor.db.history;

import com.google.common.base.Joiner;
import com.google.common.collect.Sets;
import com.bridenia.rpc.dependency.Decodable;
import com.bridenia.rpc.dependency.Encodable;
import com.bridenia.rpc.dependency.LongCodec;
import com.bridenia.rpc.dependency.ReadBuffer;
import com.bridenia.rpc.dependency.StringCodec;
import com.bridenia.rpc.dependency.WriteBuffer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.teldedor.base.enums.AdSource;
import me.teldedor.base.enums.NetworkType;
import me.teldedor.base.enums.SourceType;
import me.teldedor.db.Taggable;
import me.teldedor.dict.AppSecretDict;

/**
 * Where an event came from: network, source type, platform, target app and tag ids. Equality and
 * hashing use only target.
 */
public class Context implements Encodable, Decodable<Context>, Serializable, Taggable {


    NetworkType network = NetworkType.NULL;

    SourceType sourceType = SourceType.NULL;

    String target = "";

    int targetId = 0;

    AdSource platform = AdSource.na;

    List<Long> tags = new ArrayList<>();

    /**
     * Maps between target strings and their integer ids; encode stores only the id.
     */
    private AppSecretDict dictionary = AppSecretDict.getInstance();

    /**
     * For these app ids the app id replaces the original target.
     */
    static final Set<String> SPECIAL_TARGETS = Sets.newHashSet("tencent_brand", "toutiao");

    public static final String[] headers = { "Network", "Platform", "Media Type", "Media Name", "Tags" };

    public Context() {
    }

    public Context(String network, SourceType type, String target) {
        this.network = NetworkType.parseOrNull(network);
        this.sourceType = type;
        if (target != null) {
            this.target = target.trim();
        }
        // Runs after trimming, so the id is looked up for the trimmed target, or for "" when
        // target is null.
        this.targetId = dictionary.getIdBySecret(this.target);
    }

    public Context(String network, SourceType sourceType, String originTarget, String appId) {
        this.network = NetworkType.parseOrNull(network);
        this.sourceType = sourceType;
        if (originTarget != null) {
            this.target = originTarget.trim();
        }

        if (SPECIAL_TARGETS.contains(appId)) {
            this.target = appId;
        }
        this.targetId = dictionary.getIdBySecret(this.target);

        setPlatformByName(appId);
    }

    public void setNetwork(NetworkType network) {
        this.network = network;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public AdSource getPlatform() {
        return platform;
    }

    public void setPlatform(AdSource platform) {
        this.platform = platform;
    }

    public List<Long> getTagIds() {
        return tags;
    }

    public void setTags(List<Long> tags) {
        this.tags = tags;
    }

    public void setPlatformByName(String name) {
        this.platform = AdSource.parseOrNull(name);
    }

    public NetworkType getNetwork() {
        return network;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public String getTarget() {
        return target;
    }

    public int getTargetId() {
        return targetId;
    }

    /**
     * Older layout that stores the target string and leaves out targetId and tags; it is read by
     * readLegacy, not by readFrom.
     */
    public void encodeLegacy(WriteBuffer out) {
        LongCodec.write(network.ordinal(), out);
        LongCodec.write(sourceType.ordinal(), out);
        LongCodec.write(platform.ordinal(), out);
        StringCodec.write(target, out);
    }

    /**
     * Reads the layout written by encodeLegacy, where the target is stored as a string.
     */
    public Context readLegacy(ReadBuffer input) {
        network = NetworkType.fromOrdinal((int) LongCodec.read(input));
        sourceType = SourceType.fromOrdinal((int) LongCodec.read(input));
        platform = AdSource.fromOrdinal((int) LongCodec.read(input));
        target = StringCodec.read(input);
        targetId = dictionary.getIdBySecret(target);
        return this;
    }

    public Context readFrom(ReadBuffer input) {
        network = NetworkType.fromOrdinal((int) LongCodec.read(input));
        sourceType = SourceType.fromOrdinal((int) LongCodec.read(input));
        platform = AdSource.fromOrdinal((int) LongCodec.read(input));
        // The target is rebuilt from its id, so a target the dictionary does not know about cannot
        // be recovered from the new layout.
        targetId = (int) LongCodec.read(input);
        target = dictionary.getSecretById(targetId);

        // A zero or negative count leaves tags empty.
        long size = LongCodec.read(input);
        this.tags = new ArrayList<>();

        if (size > 0) {
            for (int i = 0; i < size ; i++) {
                long tagId = LongCodec.read(input);
                tags.add(tagId);
            }
        }

        return this;
    }

    @Override
    public String[] getTags() {
        return new String[] { network.name(), platform.name(), sourceType.name(), target, Joiner.on(",").join(tags) };
    }

    @Override
    public void encode(WriteBuffer out) {
        LongCodec.write(network.ordinal(), out);
        LongCodec.write(sourceType.ordinal(), out);
        LongCodec.write(platform.ordinal(), out);
        // The id is looked up again at encode time instead of using targetId, so it follows
        // whatever target currently holds.
        LongCodec.write(dictionary.getIdBySecret(target), out);
        LongCodec.write(tags.size(), out);
        tags.forEach(tagId -> LongCodec.write(tagId, out));
    }

    @Override
    public boolean equals(Object obj) {
        // Casts without a type check, so comparing to another type throws ClassCastException, and
        // to null throws NullPointerException.
        Context context = (Context) obj;
        return this.target.equals(context.target);
    }

    @Override
    public int hashCode() {
        return this.target.hashCode();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Context{");
        sb.append("platform=").append(platform);
        sb.append(", network=").append(network);
        sb.append(", sourceType=").append(sourceType);
        sb.append(", tags=").append(tags);
        sb.append(", target='").append(target).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public Object decode(ReadBuffer input) {
        return readFrom(input);
    }
}
