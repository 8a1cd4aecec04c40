/*
 * Exercises two singleton dictionaries: the app secret map in both directions with its fallbacks,
 * and the phone model dictionary's normalizing and its parsing of user-agent fragments.
 */
package me.teldedor.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DictTest {

    @Test
    public void appSecretDictMapsBothWays() {
        AppSecretDict dict = AppSecretDict.getInstance();
        assertEquals(1, dict.getIdBySecret("toutiao"));
        assertEquals("toutiao", dict.getSecretById(1));
        // Unknown secrets map to id 0 and unknown ids map to an empty string, rather than failing.
        assertEquals(0, dict.getIdBySecret("no.such.app"));
        assertEquals("", dict.getSecretById(999));
    }

    @Test
    public void modelDictNormalizesAndParses() {
        ModelDict dict = ModelDict.getInstance();
        assertEquals("Huawei", dict.normalizeModel(" HUAWEI "));
        // Known names are trimmed and returned in canonical case, while unknown ones are only
        // lowercased.
        assertEquals("nokia", dict.normalizeModel("Nokia"));

        assertEquals("Xiaomi", dict.parseModel(" MI 5 Build/MRA58K) "));
        assertEquals("Samsung", dict.parseModel("SM-G9200)"));
        assertEquals("Huawei", dict.parseModel("HUAWEIP9"));
        // A bare model code with no brand name still resolves to its maker.
        assertEquals("Oppo", dict.parseModel("A31"));
        // Unrecognized models and blank input give null, not an empty string.
        assertNull(dict.parseModel("Nokia 6 Build/N1"));
        assertNull(dict.parseModel(" "));
    }
}
