/*
 * Runs MessageDetailSaver and MessageDetailLoader against the local database the way the message
 * screens do, but synchronously. run() registers a completion listener, starts the loader, waits
 * for the flag the listener sets, then stops the loader and returns the delivered data. save()
 * feeds the saver one message with id 5 and type 3, and the test saves that id twice with
 * different titles before loading type 3. It expects a single row that holds the second title and
 * the check code taken from "cc".
 */
package com.bratavik.android.truck.superfleet.loader;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.database.MessageDetailTable;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/** The message saver and loader over the local database, run as the message screens run them. */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailLoadersTest {

    private final Context context = FleetServerRule.context();

    @SuppressWarnings("unchecked")
    private static <D> D run(BaseLoader<D> loader) throws Exception {
        // Single-element arrays let the anonymous listener write results back, since it can only
        // capture final locals.
        final Object[] result = new Object[1];
        final boolean[] done = new boolean[1];
        loader.registerListener(0, new Loader.OnLoadCompleteListener<D>() {
            @Override
            public void onLoadComplete(Loader<D> l, D data) {
                result[0] = data;
                done[0] = true;
            }
        });
        loader.startLoading();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
        // Stops the loader once its one result has been captured.
        loader.stopLoading();
        return (D) result[0];
    }

    private int save(String title) throws Exception {
        Bundle bundle = new Bundle();
        // One message in the list: id 5, type 3, with "cc" carried into each stored row as its
        // check code.
        bundle.putString(MessageDetailSaver.SAVE_DATA_KEY, "{\"data\":{\"cc\":\"c1\",\"list\":[{\"id\":5,\"type\":3,"
                + "\"typename\":\"System\",\"title\":\"" + title + "\",\"createtime\":100}]}}");
        return run(new MessageDetailSaver(context, bundle));
    }

    @Test
    public void savedMessagesAreListedAndARefreshUpdatesTheStoredRow() throws Exception {
        // Clears the helper OpenHelperManager holds, so the database is opened afresh for this
        // test.
        OpenHelperManager.setHelper(null);
        PreferenceUtils.setUserId(context, "u1");
        // Both saves use the same id 5, so each reports 1 and the second overwrites the first row
        // rather than adding a second one.
        assertEquals(1, save("first"));
        assertEquals(1, save("changed"));

        Bundle bundle = new Bundle();
        bundle.putInt(MessageDetailLoader.MESSAGE_TYPE_KEY, 3);
        bundle.putLong(MessageDetailLoader.MESSAGE_LIMIT_KEY, 20);
        // Loads type 3 with a limit of 20; only the single row for id 5 comes back.
        List<MessageDetailTable> rows = run(new MessageDetailLoader(context, bundle));
        assertEquals(1, rows.size());
        assertEquals("changed", rows.get(0).getTitle());
        assertEquals("c1", rows.get(0).getCheckCode());
    }
}
