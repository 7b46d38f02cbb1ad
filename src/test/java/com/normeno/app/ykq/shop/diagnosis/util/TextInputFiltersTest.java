/*
 * Checks InputFilterBuilder: a pattern filter accepts input that matches and empties a chunk that
 * does not, and maxLength refuses zero with a fixed message.
 */
package com.normeno.app.ykq.shop.diagnosis.util;

import android.text.InputFilter;
import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TextInputFiltersTest {

    @Test
    public void patternDropsChunksThatDoNotMatchAndLengthRuleRejectsZero() throws Exception {
        InputFilter[] filters = new TextInputFilters.InputFilterBuilder().pattern("[0-9]*").build();
        SpannedString dest = new SpannedString("");
        // By the InputFilter contract, null means the source is accepted unchanged; "123" matches
        // [0-9]*.
        assertNull(filters[0].filter("123", 0, 3, dest, 0, 0));
        // "12a" does not match the pattern as a whole, so the filter returns an empty string and
        // nothing is inserted.
        assertEquals("", filters[0].filter("12a", 0, 3, dest, 0, 0));
        try {
            new TextInputFilters.InputFilterBuilder().maxLength(0);
            // Reached only if maxLength(0) did not throw; AssertionError is an Error, not an
            // Exception, so the catch below does not swallow it.
            throw new AssertionError("a zero length must be refused");
        } catch (Exception expected) {
            assertEquals("length must bigger than zero", expected.getMessage());
        }
    }
}
