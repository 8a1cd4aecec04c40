/*
 * Encodes a raw bad-word row, decodes it into a fresh object and converts it, checking that
 * version, day and counts survive. The converted map is keyed by each BadWord's ordinal as a long,
 * so reordering the enum's constants changes the keys.
 */
package convert;

import static org.junit.Assert.assertEquals;

import com.bridenia.rpc.dependency.ByteArrayOutput;
import com.bridenia.rpc.dependency.ByteReader;
import com.google.common.collect.ImmutableMap;

import handi.BadWord;
import handi.BadWords;

import org.junit.Test;

public class BadWordsConverterTest {

    @Test
    public void toBadWordsCopiesAStoredRow() {
        client.BadWords raw = new client.BadWords(20240101);
        raw.addBadWord(BadWord.PORN, 2);
        raw.addBadWord(BadWord.FRAUD, 1);
        ByteArrayOutput out = new ByteArrayOutput();
        raw.encode(out);
        BadWords words = BadWordsConverter.toBadWords(new client.BadWords().decode(new ByteReader(out.toByteArray())));
        assertEquals(1, words.getVersion());
        assertEquals(20240101, words.getDay());
        assertEquals(ImmutableMap.of((long) BadWord.PORN.ordinal(), 2, (long) BadWord.FRAUD.ordinal(), 1), words.getBwCount());
    }
}
