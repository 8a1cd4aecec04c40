/*
 * Describes where an event came from: its network, source type, platform, a target string with its
 * dictionary id, and a list of tag ids. Constructors trim the target and resolve its id through
 * the shared AppSecretDict. The four-argument form can also swap the target for the app id and
 * derive the platform from it. encode writes enum ordinals, the target's dictionary id and the
 * tags, and readFrom reads them back in that order, turning the id back into a target string.
 * encodeLegacy and readLegacy use an older layout that stores the target as a string and carries
 * no tags.
 */
package me.teldedor.db.history;

import com.google.common.base.Joiner;
import com.google.common.collect.Sets;
import com.bridenia.rpc.dependency.Decoder;
import com.bridenia.rpc.dependency.Encoder;
import com.bridenia.rpc.dependency.VarIntCodec;
import com.bridenia.rpc.dependency.ByteReader;
import com.bridenia.rpc.dependency.StringCodec;
import com.bridenia.rpc.dependency.ByteArrayOutput;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.teldedor.base.enums.AdSource;
import me.teldedor.base.enums.NetworkType;
import me.teldedor.base.enums.SourceType;
import me.teldedor.db.Taggable;
import me.teldedor.dict.AppSecretDict;

public class Context implements Encoder, Decoder<Context>, Serializable, Taggable {


    NetworkType network = NetworkType.NULL;

    SourceType sourceType = SourceType.NULL;

    String target = "";

    int targetId = 0;

    AdSource platform = AdSource.na;

    List<Long> tags = new ArrayList<>();

    /**
     * Every instance maps target strings to integer ids and back through this one singleton. Ids
     * written by encode only mean something when read against the same dictionary contents.
     */
    private AppSecretDict dictionary = AppSecretDict.getInstance();

    /**
     * App ids that replace the trimmed target in the four-argument constructor.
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
        // A null target stays the empty string, and that value is looked up like any other.
        this.targetId = dictionary.getIdBySecret(this.target);
    }

    public Context(String network, SourceType sourceType, String originTarget, String appId) {
        this.network = NetworkType.parseOrNull(network);
        this.sourceType = sourceType;
        if (originTarget != null) {
            this.target = originTarget.trim();
        }

        // For example, appId "toutiao" makes the target "toutiao" whatever originTarget was, while
        // any other appId keeps the trimmed originTarget. The id lookup runs after this step so
        // that it matches the final target.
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

    /**
     * Sets only the string and leaves targetId at its old value; encode looks the id up again from
     * target.
     */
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
     * Writes the network, source type and platform ordinals, then the target string, with no
     * target id and no tags. Because ordinals are stored, reordering enum constants changes what
     * stored bytes decode to.
     */
    public void encodeLegacy(ByteArrayOutput out) {
        VarIntCodec.writeVarLong(network.ordinal(), out);
        VarIntCodec.writeVarLong(sourceType.ordinal(), out);
        VarIntCodec.writeVarLong(platform.ordinal(), out);
        StringCodec.writeString(target, out);
    }

    /**
     * Reads the layout written by encodeLegacy, where the target is stored as a string.
     */
    public Context readLegacy(ByteReader input) {
        network = NetworkType.fromOrdinal((int) VarIntCodec.readVarLong(input));
        sourceType = SourceType.fromOrdinal((int) VarIntCodec.readVarLong(input));
        platform = AdSource.fromOrdinal((int) VarIntCodec.readVarLong(input));
        target = StringCodec.readString(input);
        // The legacy layout holds no id, so it is recomputed from the string. Tags keep whatever
        // list this instance already had.
        targetId = dictionary.getIdBySecret(target);
        return this;
    }

    /**
     * Reads the layout of encode: three ordinals, the target id, a tag count, then that many tag
     * ids. The target string is recovered from the id through the dictionary, and tags is replaced
     * by a fresh list.
     */
    public Context readFrom(ByteReader input) {
        network = NetworkType.fromOrdinal((int) VarIntCodec.readVarLong(input));
        sourceType = SourceType.fromOrdinal((int) VarIntCodec.readVarLong(input));
        platform = AdSource.fromOrdinal((int) VarIntCodec.readVarLong(input));
        targetId = (int) VarIntCodec.readVarLong(input);
        target = dictionary.getSecretById(targetId);

        long size = VarIntCodec.readVarLong(input);
        this.tags = new ArrayList<>();

        if (size > 0) {
            for (int i = 0; i < size ; i++) {
                long tagId = VarIntCodec.readVarLong(input);
                tags.add(tagId);
            }
        }

        return this;
    }

    @Override
    public String[] getTags() {
        // The order matches headers: network, platform, source type, target, then the tag ids
        // joined with commas, so tags [3, 7] give "3,7".
        return new String[] { network.name(), platform.name(), sourceType.name(), target, Joiner.on(",").join(tags) };
    }

    @Override
    public void encode(ByteArrayOutput out) {
        VarIntCodec.writeVarLong(network.ordinal(), out);
        VarIntCodec.writeVarLong(sourceType.ordinal(), out);
        VarIntCodec.writeVarLong(platform.ordinal(), out);
        // The id is looked up from the current target rather than taken from targetId, so a target
        // changed through setTarget still encodes a matching id.
        VarIntCodec.writeVarLong(dictionary.getIdBySecret(target), out);
        VarIntCodec.writeVarLong(tags.size(), out);
        tags.forEach(tagId -> VarIntCodec.writeVarLong(tagId, out));
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and the hash depend only on target. Two contexts with the same target but a
        // different network, platform or tags are equal and land in the same hash bucket.
        if (!(obj instanceof Context)) return false;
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
    public Context decode(ByteReader input) {
        return readFrom(input);
    }
}
