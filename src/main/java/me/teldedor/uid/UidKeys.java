package me.teldedor.uid;

import com.bridenia.rpc.dependency.Murmur3Hash;

/**
 * Row keys for a uid: its checksum and the shard, 0 to 59, its rows live in.
 */
public class UidKeys {

    public static int checksum(String uid) {
        return Murmur3Hash.hash(uid);
    }

    /**
     * floorMod keeps the shard in 0 to 59 for negative checksums too.
     */
    public static int bucket(String uid) {
        // A checksum of -7 gives shard 53, where % would give -7.
        return Math.floorMod(checksum(uid), 60);
    }
}
