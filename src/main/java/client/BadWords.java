/*
 * Keeps per-day running counts keyed by a long id and converts them to and from bytes with
 * variable-length integers. encode writes version, day, then the map as a size followed by
 * key/value pairs, and decode reads the same fields back in that exact order. addBadWord and
 * incrMap add to the counts in memory between those steps.
 */
package client;

import com.google.common.collect.Maps;
import com.bridenia.rpc.dependency.ByteArrayOutput;
import com.bridenia.rpc.dependency.ByteReader;
import com.bridenia.rpc.dependency.Decoder;
import com.bridenia.rpc.dependency.Encoder;
import com.bridenia.rpc.dependency.VarIntCodec;

import handi.BadWord;

import java.io.Serializable;
import java.util.Map;

public class BadWords implements Decoder<BadWords>, Encoder<BadWords>, Serializable {
    /**
     * Starts at 1 for new objects and is replaced by whatever decode reads.
     */
    private int version = 1;
    protected int day;
    /**
     * Keys come from an enum ordinal or a caller's int widened to long; values are summed counts.
     */
    private Map<Long, Integer> bwCount = Maps.newHashMap();

    public BadWords() {
    }

    public BadWords(int day) {
        this.day = day;
    }

    @Override
    public BadWords decode(ByteReader buffer) {
        // Values travel as var longs and are narrowed back to int, so the read order must mirror
        // encode exactly.
        this.version = (int) VarIntCodec.readVarLong(buffer);
        this.day = (int) VarIntCodec.readVarLong(buffer);
        // Replaces the map outright, so counts added before decode are dropped rather than merged.
        this.bwCount = decodeMapLong(buffer);
        return this;
    }

    @Override
    public void encode(ByteArrayOutput buffer) {
        VarIntCodec.writeVarLong(this.version, buffer);
        VarIntCodec.writeVarLong(this.day, buffer);
        encodeMapLong(this.bwCount, buffer);
    }

    private void encodeMapLong(Map<Long, Integer> map, ByteArrayOutput buffer){
        // The size prefix tells decodeMapLong how many pairs to read; pairs follow HashMap
        // iteration order, which decoding does not depend on.
        VarIntCodec.writeVarLong(map.size(), buffer);
        map.forEach((k,v) -> {
            VarIntCodec.writeVarLong(k, buffer);
            VarIntCodec.writeVarLong(v, buffer);
        });
    }

    public void addBadWord(BadWord badWord, long i){
        // Ordinals follow enum declaration order, so reordering the constants changes which key
        // stored counts belong to.
        incrMap(badWord.ordinal(), (int) i);
    }
    public void addBadWord(int i, long j){
        incrMap(i, (int)j);
    }

    private void incrMap(long key, int i){
        // A missing key starts from 0: key 3 holding 5 plus an increment of 2 becomes 7.
        int now = bwCount.getOrDefault(key,0);
        bwCount.put(key,now + i);
    }


    private Map<Long, Integer> decodeMapLong(ByteReader buffer){
        int len = (int) VarIntCodec.readVarLong(buffer);
        Map<Long, Integer>  map = Maps.newHashMap();
        // An encoded size of 0 gives an empty map without reading further.
        if(len == 0) return map;
        for (int i = 0; i < len; i++) {
            long k = VarIntCodec.readVarLong(buffer);
            int v = (int) VarIntCodec.readVarLong(buffer);
            map.put(k,v);
        }
        return map;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("BadWords{");
        builder.append("\n\tversion=").append(version);
        builder.append(",\n\t day=").append(day);
        builder.append(",\n\t bwCount=").append(bwCount);
        builder.append('}');
        return builder.toString();
    }


    //===========getter and setter===============
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public Map<Long, Integer> getBwCount() {
        // Returns the live map, so callers' changes alter this object's counts.
        return bwCount;
    }

    public void setBwCount(Map<Long, Integer> bwCount) {
        this.bwCount = bwCount;
    }
}
