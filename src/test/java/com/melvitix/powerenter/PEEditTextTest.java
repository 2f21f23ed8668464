/*
 * Hosts a PEEditText in a bare Activity and initialises it with the keyboard config built by
 * PersonalPasswordValidator. The test opens the keyboard activity from the Intent the field
 * starts, then types by touching the keyboard's GLSurfaceView at the points ShadowPEJNILib gives
 * for each key. After five digits, six digits and a delete, it checks the field's length, masked
 * text, checkValidity codes and validator result. It also checks that encrypt's output differs
 * from the typed PIN, is repeatable for the same input and changes with the input. setUp builds
 * the config before initWithActivity, and tearDown releases the field.
 */
package com.melvitix.powerenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.ui.password.PasswordValidator;
import com.bratavik.android.truck.superfleet.ui.password.PersonalPasswordValidator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A PIN typed on the secure keyboard (PEKbdActivity over the stand-in native library) reaches the
 * PEEditText's length and validity checks as the payment screen's validator uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class PEEditTextTest {

    private Activity host;
    private PEEditText field;
    private PasswordValidator validator;
    private KeyboardConfig config;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        field = new PEEditText(host);
        host.setContentView(field);
        validator = new PersonalPasswordValidator(host);
        // The same config object is passed to the field and later read by type() for editTextName,
        // so key positions are looked up under the name the field was set up with.
        config = validator.buildInputConfig();
        field.initWithActivity(config, host);
        field.clearText();
    }

    @After
    public void tearDown() {
        field.release();
    }

    @Test
    public void shortPinIsRefusedAndFullPinAccepted() {
        assertEquals(-1, field.checkValidity()); // nothing typed yet

        ActivityController<PEKbdActivity> keyboard = openKeyboard();
        PEKbdActivity kbd = keyboard.get();
        assertTrue("the keyboard window is secure",
                (kbd.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        // Five digits show as five asterisks and are one short for the personal rule: validate
        // fails, checkValidity gives -2 (against -1 when empty) and the personal length message is
        // set.
        type(kbd, "1", "3", "5", "7", "9");
        assertEquals(5, field.getLength());
        assertEquals("*****", field.getText().toString());
        assertFalse(validator.validate(field));
        assertEquals(-2, field.checkValidity());
        assertEquals(host.getString(R.string.msg_invalid_password_length_personal), validator.getErrorMessage());

        // The sixth digit brings the length to 6, at which point the validator accepts the field.
        type(kbd, "0");
        assertEquals(6, field.getLength());
        assertEquals("******", field.getText().toString());
        assertTrue(validator.validate(field));
        assertEquals(1, field.getContentType());

        // The key and factor are set before encrypt. The keys typed, 1 3 5 7 9 0, spell "135790",
        // so the cipher text must not contain it. The same timestamp must give the same output,
        // and a timestamp one second later must give a different one.
        field.setPublicKey("public-key");
        field.setPEEncryptFactor("factor");
        String cipher = field.encrypt("20240512093015");
        assertNotNull(cipher);
        assertFalse(cipher.contains("135790"));
        assertEquals(cipher, field.encrypt("20240512093015"));
        assertFalse(cipher.equals(field.encrypt("20240512093016")));

        // DEL removes one digit, taking the length back to 5 and the field back to invalid.
        type(kbd, "DEL");
        assertEquals(5, field.getLength());
        assertFalse(validator.validate(field));
    }

    /**
     * Under Robolectric, openKeyboard only records the started Intent. The test checks its target
     * and builds PEKbdActivity itself from that Intent, so the extras reach the keyboard. It then
     * idles the looper so that posted setup work runs.
     */
    private ActivityController<PEKbdActivity> openKeyboard() {
        field.openKeyboard();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PEKbdActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<PEKbdActivity> controller = Robolectric.buildActivity(PEKbdActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Each key is a DOWN and then an UP 50 ms later at the same point. The looper is idled after
     * every key so the field is up to date before the next key or assertion.
     */
    private void type(PEKbdActivity kbd, String... keys) {
        GLSurfaceView surface = findSurface(kbd.getWindow().getDecorView());
        assertNotNull(surface);
        for (String key : keys) {
            float[] at = ShadowPEJNILib.keyPosition(config.editTextName, key);
            long now = SystemClock.uptimeMillis();
            surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
            surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Depth-first search of the view tree that returns the first GLSurfaceView in child order, or
     * null if there is none; type() asserts on that null.
     */
    private static GLSurfaceView findSurface(View view) {
        if (view instanceof GLSurfaceView) {
            return (GLSurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GLSurfaceView found = findSurface(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
