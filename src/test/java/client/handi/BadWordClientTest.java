/*
 * Writes one encoded bad-word row straight into the Cassandra store, then reads it back through
 * BadWordClient, both blocking and by callback. The checks show that the day range decides which
 * rows come back. The save must come before the reads.
 */
package client.handi;

import com.bridenia.rpc.dependency.ByteArrayOutput;

import handi.BadWord;
import handi.BadWords;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import me.teldedor.uid.UidKeys;

import org.junit.Test;

import store.CassandraStore;

import static org.junit.Assert.assertEquals;

/**
 * Needs the server that run.sh starts, with the schema applied.
 */
public class BadWordClientTest {

    @Test
    public void storedBadWordsComeBack() throws Exception {
        String uid = "badwords-" + System.nanoTime();
        CassandraStore store = new CassandraStore("se66en");
        store.connect(System.getProperty("contactPoints66"));
        client.BadWords words = new client.BadWords(20170109);
        // The entry's key comes back as the constant's ordinal: values()[2], added with count 3,
        // is read below as key 2L mapped to 3.
        words.addBadWord(BadWord.values()[2], 3);
        ByteArrayOutput out = new ByteArrayOutput();
        words.encode(out);
        store.save(UidKeys.bucket(uid), UidKeys.checksum(uid), 20170109, out.toByteArray());

        List<BadWords> stored = BadWordClient.getInstance().get(uid, 20170101, 20170131);
        assertEquals(1, stored.size());
        assertEquals(20170109, stored.get(0).getDay());
        assertEquals(3, (int) stored.get(0).getBwCount().get(2L));

        CompletableFuture<List<BadWords>> async = new CompletableFuture<>();
        BadWordClient.getInstance().asyncGet(uid, 20170101, 20170131, async::complete);
        assertEquals(1, async.get(10, TimeUnit.SECONDS).size());
        // A range that starts the day after the stored row finds nothing, so the earlier reads
        // matched on the day and not on the uid alone.
        assertEquals(0, BadWordClient.getInstance().get(uid, 20170110, 20170131).size());
    }
}
