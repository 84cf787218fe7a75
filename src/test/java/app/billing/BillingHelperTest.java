/*
 * Tests two pieces of the billing helper under Robolectric: how store response codes become the
 * manager's codes, and how actions requested during a connection are held until it completes.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient.BillingResponseCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {
    final List<String> ran = new ArrayList<>();

    Runnable record(final String name) {
        return new Runnable() { public void run() { ran.add(name); } };
    }

    @Test
    public void responseCodesMapToTheManagersCodes() {
        BillingHelper helper = new BillingHelper(Robolectric.buildActivity(Activity.class).get(), "key", null);
        // Each pair is a store response code and the manager code it must map to; several
        // unavailable cases share 2, and the last pair checks that 6 maps to 0.
        int[][] pairs = {
            {BillingResponseCode.OK, 0}, {BillingResponseCode.USER_CANCELED, 1},
            {BillingResponseCode.FEATURE_NOT_SUPPORTED, 2}, {BillingResponseCode.BILLING_UNAVAILABLE, 2},
            {BillingResponseCode.SERVICE_UNAVAILABLE, 2}, {BillingResponseCode.SERVICE_DISCONNECTED, 4},
            {BillingResponseCode.ITEM_UNAVAILABLE, 3}, {BillingResponseCode.ITEM_ALREADY_OWNED, 9},
            {BillingResponseCode.ITEM_NOT_OWNED, 7}, {6, 0},
        };
        for (int[] pair : pairs) {
            assertEquals("code " + pair[0], pair[1], helper.mapResponseCode(pair[0]));
        }
    }

    @Test
    public void actionsAskedForWhileConnectingRunOnceConnected() {
        BillingHelper helper = new BillingHelper(Robolectric.buildActivity(Activity.class).get(), "key", null);
        helper.connect(record("first"), record("first failed"), helper.activity);
        // A second request while the first connection is in flight is queued, so nothing has run
        // yet.
        helper.runWhenReady(record("second"), record("second failed"), null);
        assertEquals(new ArrayList<String>(), ran);

        // Draining the main looper finishes the connection, and both queued success actions run in
        // request order.
        shadowOf(Looper.getMainLooper()).idle();
        // Once connected, a request runs at once, with no further drain.
        helper.runWhenReady(record("third"), null, null);

        assertEquals(Arrays.asList("first", "second", "third"), ran);
    }
}
