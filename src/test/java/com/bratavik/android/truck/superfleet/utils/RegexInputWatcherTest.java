/*
 * Appends "ab-1 2#c" to an EditText whose RegexInputWatcher strips characters matching the
 * pattern, leaving "ab12c" with the cursor after it at 5.
 */
package com.bratavik.android.truck.superfleet.utils;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegexInputWatcherTest {

    @Test
    public void typedCharactersOutsideTheRuleAreDropped() {
        EditText code = new EditText(RuntimeEnvironment.getApplication());
        code.addTextChangedListener(new RegexInputWatcher(code, "[^a-zA-Z0-9]"));
        code.append("ab-1 2#c");
        assertEquals("ab12c", code.getText().toString());
        assertEquals(5, code.getSelectionStart());
    }
}
