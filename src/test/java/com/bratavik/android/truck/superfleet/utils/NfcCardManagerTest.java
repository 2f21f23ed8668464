/*
 * Drives NfcCardManager through three JSON requests in a fixed order (init, cardNum, fetchHistory)
 * and checks the entity each one returns. Every answer comes through the NfcResultCallback, which
 * appends the method name and the entity to two lists in step. The nth answer is therefore at
 * index n-1, and await waits for it by running main-looper tasks. setUp clears the card manager's
 * reader before each test, and tearDown releases NfcCardManager after it.
 */
package com.bratavik.android.truck.superfleet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bratavik.android.truck.superfleet.card.CardManager;
import com.bratavik.android.truck.superfleet.card.CardManagerProvider;
import com.bratavik.android.truck.superfleet.card.TransactionRecord;
import com.bratavik.android.truck.superfleet.entity.NfcCallbackEntity;
import com.prirera.reader.CardReaderDevice;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's card code (NfcCardManager, the card manager and the reader wrapper) reads the card of
 * the stand-in audio-jack reader: reader init, the card number and the consumption records.
 */
@RunWith(RobolectricTestRunner.class)
public class NfcCardManagerTest {

    /**
     * Filled only by the callback set in the test, in arrival order; await counts this list, and
     * callbacks holds the matching method names at the same indexes.
     */
    private final List<NfcCallbackEntity> results = new ArrayList<NfcCallbackEntity>();
    private final List<String> callbacks = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // The card manager is a process-wide singleton that the application initialises; it
        // outlives Robolectric's per-test application and receivers, so the reader wrapper made
        // for an earlier test's application is dropped here and made again for this one.
        Field reader = CardManager.class.getDeclaredField("reader");
        reader.setAccessible(true);
        reader.set(CardManagerProvider.getInstance(), null);
    }

    @After
    public void tearDown() {
        NfcCardManager.release();
    }

    @Test
    public void readsCardNumberAndRecords() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The device is plugged in before init, but the looper is idled only after it, so the
        // queued plug broadcast is handled once NfcCardManager has been initialised.
        CardReaderDevice.plugIn(context);
        NfcCardManager.init(context);
        shadowOf(Looper.getMainLooper()).idle(); // the plug broadcast reaches the reader
        NfcCardManager manager = new NfcCardManager();
        manager.setCallback(new NfcCardManager.NfcResultCallback() {
            @Override
            public void onResult(String method, NfcCallbackEntity callbackEntity) {
                callbacks.add(method);
                results.add(callbackEntity);
            }
        });

        // The callbackFunc text comes back as the method argument of onResult, which is why
        // callbacks.get(0) is "onInit", while the entity's own getMethod gives "init".
        manager.handleRequest("{\"method\":\"init\",\"callbackFunc\":\"onInit\"}");
        NfcCallbackEntity init = await(1);
        assertEquals("onInit", callbacks.get(0));
        assertEquals("init", init.getMethod());
        assertEquals(0, init.getCode());

        manager.handleRequest("{\"method\":\"cardNum\",\"callbackFunc\":\"onCard\"}");
        NfcCallbackEntity card = await(2);
        assertEquals(0, card.getCode());
        // The entity is serialised with Jackson 1 and searched as text, so the cardId is checked
        // in its JSON form, as a string property, without a typed getter.
        String json = new ObjectMapper().writeValueAsString(card);
        assertTrue(json, json.contains("\"cardId\":\"1801230000456789\""));

        // Although the request carries param 5, only 3 records come back, so the result holds just
        // the records the card answered and is not padded to the requested count.
        manager.handleRequest("{\"method\":\"fetchHistory\",\"callbackFunc\":\"onHistory\",\"param\":5}");
        NfcCallbackEntity history = await(3);
        assertEquals(0, history.getCode());
        @SuppressWarnings("unchecked")
        List<TransactionRecord> records = (List<TransactionRecord>) history.getData();
        assertNotNull(records);
        assertEquals(3, records.size()); // the card has 3 records; record 4 answers 6A83
        assertEquals("4500", records.get(0).getAmount());
        assertEquals("1250", records.get(1).getAmount());
        assertEquals("20000", records.get(2).getAmount());
        assertEquals(12, records.get(0).getCardTransId());
        assertEquals("20240512", records.get(0).getDate());
        assertEquals("093015", records.get(0).getTime());
        // Record indexes start at 1 and follow list order: the first record has index 1 and the
        // third has index 3.
        assertEquals(1, records.get(0).getRecordsIndex());
        assertEquals(3, records.get(2).getRecordsIndex());
    }

    /**
     * Polls every 20 ms for at most 20 s, idling the main looper each time so that posted
     * callbacks run. The exact-count assertion also fails if more answers arrived than expected.
     * The newest answer is returned, e.g. await(3) gives results.get(2).
     */
    private NfcCallbackEntity await(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (results.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(count, results.size());
        return results.get(count - 1);
    }
}
