/*
 * Checks JsonObjectWrapper's two kinds of read: opt reads fall back to a default ("" for strings,
 * the given int, or null for arrays and objects), while readInt throws JSONException for a missing
 * key.
 */
package com.fenneLin.json;

import org.json.JSONException;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class JsonObjectWrapperTest {

    @Test
    public void optionalReadsGiveDefaultsAndRequiredReadsThrow() throws Exception {
        JsonObjectWrapper o = new JsonObjectWrapper("{\"n\":2,\"s\":\"x\",\"a\":[\"p\"],\"o\":{\"k\":1}}");
        assertEquals("", o.optString("missing"));
        assertEquals(7, o.optInt("missing", 7));
        // Key "s" exists but holds a string, so optArray also returns null for a value of the
        // wrong type, not only for a missing key.
        assertNull(o.optArray("s"));
        assertNull(o.optObject("missing"));
        assertEquals("p", o.optArray("a").getString(0));
        assertEquals(1, o.optObject("o").getInt("k"));
        try {
            o.readInt("missing");
            // Reached only if readInt returned normally, which turns a missing throw into a test
            // failure.
            throw new AssertionError("readInt of a missing key must throw");
        } catch (JSONException expected) {
        }
    }
}
