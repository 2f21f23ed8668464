/*
 * Tests the traffic-violation screens against canned replies. setUp logs in, marks the start
 * screen as run and queues the server's list of cities without violation queries, which openEdit
 * waits to see requested. openSummary builds the summary from a two-truck reply. openEdit builds
 * the edit form in stages: it runs the area-import service between create and start, then waits
 * for the form's content, the city-list request and the truck's plate. The brand, area, plate-type
 * and truck-type pickers are built from the intents the form starts, and their result intents are
 * fed back with receiveResult, so the form's handling of each choice is checked. Requests are
 * counted by their recorded lines, matched on the method name and a space.
 */
package com.bratavik.android.truck.superfleet.ui.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestHost;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.service.LoadAreaFileService;
import com.bratavik.android.truck.superfleet.ui.CommonListViewActivity;
import com.bratavik.android.truck.superfleet.utils.JumpRouter;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Traffic violations and truck registration data: the fleet's violation summary, a
 * truck's violation detail, and the registration form with its brand, city, plate-type and
 * truck-type/length pickers.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficViolationTest {

    /**
     * t1 has vioStatus 10 and violationCnt 2; t2 has vioStatus 30 and no count, and the tests
     * expect t2's row to show label_fix.
     */
    private static final String SUMMARY = "{\"result\":["
            + "{\"truckid\":\"t1\",\"carnum\":\"B12345\",\"vioStatus\":10,\"violationCnt\":2},"
            + "{\"truckid\":\"t2\",\"carnum\":\"B99999\",\"vioStatus\":30}]}";

    /**
     * Truck t2 with area code 440300 and plate type "01"; brand, type and model are blank, and one
     * test swaps in a brand so the form can be saved.
     */
    private static final String TRUCK_T2 = "{\"truckid\":\"t2\",\"carnum\":\"B99999\",\"aliasname\":\"Blue\","
            + "\"queryAreaCode\":\"440300\",\"brand\":\"\",\"type\":\"\",\"model\":\"\",\"carnoType\":\"01\",\"carnoTypeName\":\"Large truck\"}";

    @Rule
    public FleetServerRule server = new FleetServerRule();

    @Before
    public void setUp() throws Exception {
        TestSession.login(server);
        // The start screen ran today, so no screen sends the user back to it.
        PreferenceUtils.setSplashStartTime(FleetServerRule.context(), System.currentTimeMillis());
        // Queued for every test, because each edit form requests this list while it loads.
        server.reply("truck.truck.carViolationBlackCity", "{\"result\":[{\"areaCode\":\"110100\"}]}");
    }

    @Test
    public void summaryListsTrucksAndTheUnsolvedCountOpensTheDetail() throws Exception {
        TrafficViolationSummaryActivity summary = openSummary();
        // Rows are found by plate, not by position.
        View row = row(summary, "B12345");
        // violationCnt 2 is shown as the unsolved count.
        assertEquals("2", text(row, R.id.unsolved_num));
        assertEquals(View.VISIBLE, row(summary, "B99999").findViewById(R.id.label_fix).getVisibility());

        // Queued before the tap, because the tap first asks for the truck's product type.
        server.reply("truck.truck.getProductTypeByTruck", "[{\"truckId\":\"t1\",\"projectType\":2}]");
        row.findViewById(R.id.un_solved_container).performClick();
        // The detail starts only after the product-type reply, so the test waits for it.
        ShadowActivity.IntentForResult detailIntent = awaitStartedForResult(summary);
        assertEquals(TrafficViolationSummaryActivity.REQUEST_CODE, detailIntent.requestCode);
        assertTrue(server.request("truck.truck.getProductTypeByTruck").contains("t1"));

        server.reply("truck.truck.detailRealViolation", "{\"truckid\":\"t1\",\"aliasname\":\"Red\",\"violationCnt\":2,"
                + "\"totalMark\":6,\"totalFine\":15000,\"recordList\":[{\"address\":\"G4 km 12\","
                + "\"ruleDesc\":\"Speeding\",\"mark\":6,\"fine\":15000,\"violationDate\":1500000000000}]}");
        // The detail is built from the exact intent the summary started.
        final TrafficTruckDetailActivity detail = Robolectric.buildActivity(TrafficTruckDetailActivity.class,
                detailIntent.intent).setup().get();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Red".equals(text(detail, R.id.label_alias));
            }
        });
        assertEquals("B12345", text(detail, R.id.label_truck_num));
        // totalFine 15000 is shown as "150.00", with two decimals.
        assertEquals("150.00", text(detail, R.id.num_fine));
        assertEquals("6", text(detail, R.id.num_mark));
        ListView list = (ListView) detail.findViewById(R.id.traffic_violation_detail_list);
        // The first data row, past the list's headers.
        View item = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Speeding", text(item, R.id.label_desc));
        assertEquals("G4 km 12", text(item, R.id.label_adress));
    }

    @Test
    public void aTruckOfProductTypeOneAsksForTheDownloadInstead() throws Exception {
        TrafficViolationSummaryActivity summary = openSummary();
        // Product type 1 leads to the message dialog below instead of the detail.
        server.reply("truck.truck.getProductTypeByTruck", "[{\"truckId\":\"t1\",\"projectType\":1}]");
        row(summary, "B12345").findViewById(R.id.un_solved_container).performClick();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return summary.getSupportFragmentManager().findFragmentByTag("SimpleMessageDialog") != null;
            }
        });
        // Nothing was started, only the dialog shown.
        assertNull(shadowOf(summary).getNextStartedActivity());
    }

    @Test
    public void editTruckDataFromTheSummarySavesItAndReloadsTheSummary() throws Exception {
        TrafficViolationSummaryActivity summary = openSummary();
        ListView list = (ListView) summary.getListView().getRefreshableView();
        // One past the headers is the second truck, B99999.
        int position = list.getHeaderViewsCount() + 1;
        list.performItemClick(row(summary, "B99999"), position, position);
        ShadowActivity.IntentForResult editIntent = shadowOf(summary).getNextStartedActivityForResult();
        // The edit screen is started for a result with the truck id.
        assertEquals("t2", editIntent.intent.getStringExtra(TrafficTruckEditActivity.EXTRA_TRUCK_ID));

        final TrafficTruckEditActivity edit = openEdit(editIntent.intent, TRUCK_T2);
        // Area code 440300 is shown as a city name, not as the code, and that city isn't on the
        // blacklist, so the alert stays hidden.
        assertEquals("深圳市", text(edit, R.id.item_city_choose));
        assertEquals(View.GONE, edit.findViewById(R.id.city_support_alert).getVisibility());
        // The brand comes back from the brand search.
        click(edit, R.id.item_brand_choose);
        Intent brandSearch = shadowOf(edit).getNextStartedActivity();
        assertEquals(TrafficBrandSearchActivity.class.getName(), brandSearch.getComponent().getClassName());
        // Feeds the brand search's result back as if the search had returned this brand.
        shadowOf(edit).receiveResult(brandSearch, Activity.RESULT_OK, new Intent().putExtra("brand_item",
                "{\"brand\":\"Dongfeng\",\"type\":\"Tianlong\",\"model\":\"DFL4251\",\"id\":\"77\"}"));
        ((EditText) edit.findViewById(R.id.item_vehicle_edit)).setText("lgaxxx12345678901");
        ((EditText) edit.findViewById(R.id.item_engine_edit)).setText("ab1234");
        // The VIN typed in lower case is shown in upper case.
        assertEquals("LGAXXX12345678901", text(edit, R.id.item_vehicle_edit));
        // Save is enabled once brand, VIN and engine number are filled in.
        assertTrue(edit.findViewById(R.id.truck_info_save).isEnabled());

        server.reply("truck.truck.updateTruckInfo122", "{\"result\":true}");
        click(edit, R.id.truck_info_save);
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        String sent = server.request("truck.truck.updateTruckInfo122");
        // The save sends the upper-cased numbers, the brand id 77 as typeid, and the truck's area
        // code.
        assertTrue(sent, sent.contains("vehicleno=LGAXXX12345678901") && sent.contains("engineno=AB1234")
                && sent.contains("typeid=77") && sent.contains("queryAreaCode=440300"));
        assertEquals(edit.getString(R.string.save_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        int before = count("truck.truck.listViolation122");
        // Hands the edit result to the summary, which asks for the list again.
        shadowOf(summary).receiveResult(editIntent.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // At least one more list request must follow.
        awaitCount("truck.truck.listViolation122", before + 1);
    }

    @Test
    public void aCaptchaTheServerAsksForIsSentWithTheNextSave() throws Exception {
        // A brand is set so that save can be pressed.
        final TrafficTruckEditActivity edit = openEdit(editIntent(), TRUCK_T2.replace("\"brand\":\"\"", "\"brand\":\"Dongfeng\""));
        ((EditText) edit.findViewById(R.id.item_vehicle_edit)).setText("LGAXXX12345678901");
        ((EditText) edit.findViewById(R.id.item_engine_edit)).setText("AB1234");
        // The case with a when-condition answers saves that carry authCode x7k2; the case without
        // one answers the rest with result false and a captcha image.
        server.cases("truck.truck.updateTruckInfo122", "[{\"when\":{\"authCode\":\"x7k2\"},"
                + "\"reply\":{\"code\":0,\"data\":{\"result\":true}}},{\"reply\":{\"code\":0,\"data\":{\"result\":false,"
                + "\"authImg\":\"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==\"}}}]");
        // The first save carries no code, so it gets the captcha reply.
        click(edit, R.id.truck_info_save);
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                // Waits for a showing dialog that holds the code field.
                return latest != null && latest.isShowing() && latest.findViewById(R.id.input_verify_code) != null;
            }
        });
        Dialog captcha = ShadowDialog.getLatestDialog();
        // Confirm stays disabled while the code is empty.
        assertFalse(captcha.findViewById(R.id.verify_code_confirm).isEnabled());
        ((EditText) captcha.findViewById(R.id.input_verify_code)).setText("x7k2");
        // Confirm sends the save again with the typed code.
        captcha.findViewById(R.id.verify_code_confirm).performClick();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        // Exactly two saves: the first without the code, the second with it.
        assertEquals(2, count("truck.truck.updateTruckInfo122"));
        // The save without a code came first, and the resent one is the last request recorded.
        assertFalse(server.request("truck.truck.updateTruckInfo122").contains("authCode="));
        assertTrue(server.requests().get(server.requests().size() - 1).contains("authCode=x7k2"));
    }

    @Test
    public void requiredFieldsAndNumberFormatsAreChecked() throws Exception {
        TrafficTruckEditActivity edit = openEdit(editIntent(), TRUCK_T2);
        EditText vin = (EditText) edit.findViewById(R.id.item_vehicle_edit);
        // A VIN of 16 characters shows its error; 17 clears it.
        vin.setText("LGAXXX1234567890");
        assertTrue(edit.findViewById(R.id.vehicle_num_wrong).isShown());
        vin.setText("LGAXXX12345678901");
        assertFalse(edit.findViewById(R.id.vehicle_num_wrong).isShown());
        ((EditText) edit.findViewById(R.id.item_engine_edit)).setText("AB12-3");
        // The hyphen in "AB12-3" makes the engine number invalid.
        assertTrue(edit.findViewById(R.id.engine_num_wrong).isShown());
        ((EditText) edit.findViewById(R.id.item_engine_edit)).setText("AB1234");
        // The brand is still empty: a required field.
        assertFalse(edit.findViewById(R.id.truck_info_save).isEnabled());
    }

    @Test
    public void areaPickerReturnsTheCityAndACityTheServerListsIsFlagged() throws Exception {
        TrafficTruckEditActivity edit = openEdit(editIntent(), TRUCK_T2);
        click(edit, R.id.item_city_choose);
        Intent pick = shadowOf(edit).getNextStartedActivity();
        // The picker gets the form's current area code.
        assertEquals("440300", pick.getStringExtra(TrafficAreaPickerActivity.AREA_CODE_EXTRA));
        TrafficAreaPickerActivity picker = Robolectric.buildActivity(TrafficAreaPickerActivity.class, pick).setup().get();
        // Confirming without a change returns the same city and code.
        click(picker, R.id.btn_confirm);
        assertEquals("深圳市", shadowOf(picker).getResultIntent().getStringExtra(TrafficAreaPickerActivity.CHOSEN_CITY_EXTRA));
        assertEquals("440300", shadowOf(picker).getResultIntent().getStringExtra(TrafficAreaPickerActivity.AREA_CODE_EXTRA));

        // Beijing (110100) is on the server's list of cities without violation queries.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("area_code", "110100")
                .putExtra("chosen_city", "北京市"));
        // The result is read under the extra keys area_code and chosen_city.
        assertEquals("北京市", text(edit, R.id.item_city_choose));
        // The alert shows because 110100 is on the list queued in setUp.
        assertTrue(edit.findViewById(R.id.city_support_alert).isShown());
    }

    @Test
    public void brandSearchFindsTheModelByItsSixCharacterCode() throws Exception {
        // Built without an intent, since the search needs none.
        final TrafficBrandSearchActivity search = Robolectric.buildActivity(TrafficBrandSearchActivity.class).setup().get();
        EditText code = (EditText) search.findViewById(R.id.search_edit);
        // The hyphen makes the code invalid and keeps the search button off; six letters and
        // digits enable it.
        code.setText("abc1-3");
        assertTrue(search.findViewById(R.id.content_error).isShown());
        assertFalse(search.findViewById(R.id.search_btn).isEnabled());
        code.setText("abc123");
        assertTrue(search.findViewById(R.id.search_btn).isEnabled());

        server.reply("truck.truck.searchBrand", "{\"result\":[{\"brand\":\"Dongfeng\",\"type\":\"Tianlong\","
                + "\"model\":\"DFL4251\",\"id\":\"77\"}]}");
        click(search, R.id.search_btn);
        final ListView results = (ListView) search.findViewById(R.id.result_list);
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The result list has a footer, so footers are taken off before the single result
                // is counted.
                return results.getAdapter().getCount() - results.getFooterViewsCount() == 1;
            }
        });
        // The code is sent in upper case.
        assertTrue(server.request("truck.truck.searchBrand").contains("model=ABC123"));
        // Tapping a result opens a confirmation dialog fragment; idle lets it be shown before its
        // button is looked up.
        results.performItemClick(null, 0, 0);
        FleetServerRule.idle();
        View confirm = ((android.support.v4.app.DialogFragment) search.getSupportFragmentManager()
                .findFragmentByTag("TrafficBrandConfirmDialog")).getDialog().findViewById(R.id.btn_positive);
        confirm.performClick();
        // Confirming returns the chosen brand as JSON under brand_item.
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertTrue(shadowOf(search).getResultIntent().getStringExtra("brand_item").contains("DFL4251"));
    }

    @Test
    public void aBrandTheSearchDoesNotKnowIsEnteredByHand() throws Exception {
        TrafficBrandSearchActivity search = Robolectric.buildActivity(TrafficBrandSearchActivity.class).setup().get();
        // The manual-entry link starts the hand-entry form for a result.
        click(search, R.id.manual_search_text);
        ShadowActivity.IntentForResult manual = shadowOf(search).getNextStartedActivityForResult();
        TrafficBrandEditActivity edit = Robolectric.buildActivity(TrafficBrandEditActivity.class, manual.intent).setup().get();
        ((EditText) edit.findViewById(R.id.edt_truck_type)).setText("Tractor");
        ((EditText) edit.findViewById(R.id.edt_brand)).setText("Sinotruk");
        // Save stays off until the model is filled in as well.
        assertFalse(edit.findViewById(R.id.btn_save).isEnabled());
        ((EditText) edit.findViewById(R.id.edt_model)).setText("HOWO T7");
        click(edit, R.id.btn_save);
        // Passing the hand-entry result to the search makes the search finish with that brand.
        shadowOf(search).receiveResult(manual.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(search.isFinishing());
        assertTrue(shadowOf(search).getResultIntent().getStringExtra("brand_item").contains("HOWO T7"));
    }

    @Test
    public void plateTypePickerReturnsTheChosenType() throws Exception {
        TrafficTruckEditActivity edit = openEdit(editIntent(), TRUCK_T2);
        // Two plate types are listed; the first, "01", matches the truck's current type.
        server.reply("truck.truck.carnoTypeList", "[{\"carnoType\":\"01\",\"name\":\"Large truck\",\"description\":\"Yellow\"},"
                + "{\"carnoType\":\"02\",\"name\":\"Small car\",\"description\":\"Blue\"}]");
        click(edit, R.id.item_license_plate_type_choose);
        Intent pick = shadowOf(edit).getNextStartedActivity();
        final TruckLicensePlateTypeChooseActivity chooser = Robolectric.buildActivity(
                TruckLicensePlateTypeChooseActivity.class, pick).setup().get();
        final ListView list = (ListView) chooser.findViewById(R.id.choose_flapper);
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        // The first type starts out checked.
        assertEquals(0, list.getCheckedItemPosition());
        list.performItemClick(null, 1, 1);
        // Picking the second row returns its code "02".
        assertEquals("02", shadowOf(chooser).getResultIntent().getStringExtra("extra_type"));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        // The form shows the name of the chosen type, not its code.
        assertEquals("Small car", text(edit, R.id.item_license_plate_type_choose));
    }

    @Test
    public void truckTypeAndLengthPickersFillTheFormOpenedFromAWebPage() throws Exception {
        TrafficViolationSummaryActivity host = openSummary();
        // The intent is built the way a web page asks for the truck form, with callback id cb1.
        Intent intent = JumpRouter.createIntent(host, "truck", "truck_edit", "{\"data\":{\"truckid\":\"t2\"}}", "cb1");
        TrafficTruckEditActivity edit = openEdit(intent, "{\"truckid\":\"t2\",\"carnum\":\"B99999\",\"brand\":\"\",\"type\":\"\",\"model\":\"\",\"carnoType\":\"01\","
                + "\"carnoTypeName\":\"Large truck\"}");
        // On this path the form shows the truck-type item.
        assertTrue(edit.findViewById(R.id.item_truck_type).isShown());
        // Two carriage types and one length; the type picker lists the carriage types.
        server.reply("truck.truck.truckConfig", "{\"carriageType\":[{\"key\":\"5\",\"value\":\"Box\"},"
                + "{\"key\":\"6\",\"value\":\"Flatbed\"}],\"length\":[{\"key\":\"9.6\",\"value\":\"9.6 m\"}]}");
        click(edit, R.id.item_truck_type);
        Intent pick = shadowOf(edit).getNextStartedActivity();
        final CommonListViewActivity types = Robolectric.buildActivity(CommonListViewActivity.class, pick).setup().get();
        final ListView list = (ListView) types.findViewById(R.id.common_list_view);
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        list.performItemClick(null, 1, 1);
        // Picking the second row returns its key "6".
        assertEquals("6", shadowOf(types).getResultIntent().getStringExtra(CommonListViewActivity.EXTRA_KEY_ID));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        assertEquals("Flatbed", text(edit, R.id.item_truck_type));
        // After the pick, save is enabled.
        assertTrue(edit.findViewById(R.id.truck_info_save).isEnabled());

        // Going back gives the web caller its callback id and a backType of 1.
        edit.onBackPressed();
        assertEquals("cb1", shadowOf(edit).getResultIntent().getStringExtra(TrafficTruckEditActivity.EXTRA_TRUCK_EDIT_CALLBACK));
        assertEquals("{\"backType\":1}", shadowOf(edit).getResultIntent().getStringExtra(TrafficTruckEditActivity.EXTRA_TRUCK_EDIT_ITEM));
    }

    // ---- helpers

    private TrafficViolationSummaryActivity openSummary() throws Exception {
        // Queued before the summary is built, since building it loads the list.
        server.reply("truck.truck.listViolation122", SUMMARY);
        final TrafficViolationSummaryActivity summary = Robolectric.buildActivity(TrafficViolationSummaryActivity.class)
                .setup().get();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) summary.getListView().getRefreshableView();
                // Exactly two data rows, one for each truck in SUMMARY.
                return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
            }
        });
        return summary;
    }

    /** The edit screen as the summary opens it for truck t2. */
    private static Intent editIntent() {
        // Lets a test open the form directly, without going through the summary.
        return new Intent(FleetServerRule.context(), TrafficTruckEditActivity.class)
                .putExtra(TrafficTruckEditActivity.EXTRA_FROM_WHICH, TrafficTruckEditActivity.FROM_TRAFFIC_QUERY)
                .putExtra(TrafficTruckEditActivity.EXTRA_TRUCK_ID, "t2");
    }

    /** Opens the edit screen, runs the area import its start asked for, and waits for the truck and the city list. */
    private TrafficTruckEditActivity openEdit(Intent intent, String truck) throws Exception {
        server.reply("truck.truck.getTruckInfo", truck);
        ActivityController<TrafficTruckEditActivity> controller
                = Robolectric.buildActivity(TrafficTruckEditActivity.class, intent).create();
        final TrafficTruckEditActivity edit = controller.get();
        // Runs the LoadAreaFileService start that create requested.
        TestHost.startNextService(LoadAreaFileService.class);
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The form should start only once the area data has been marked ready.
                return PreferenceUtils.isAreaDataReady(edit);
            }
        });
        // The rest of the lifecycle runs now that the area data is in place.
        controller.start().postCreate(null).resume().visible();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Loaded means content visible, the city list asked for and the truck's plate
                // shown.
                return edit.findViewById(R.id.content_view).getVisibility() == View.VISIBLE
                        && server.request("truck.truck.carViolationBlackCity") != null
                        && "B99999".equals(text(edit, R.id.label_truck_num));
            }
        });
        FleetServerRule.idle();
        return edit;
    }

    private View row(TrafficViolationSummaryActivity summary, String carNum) {
        ListView list = (ListView) summary.getListView().getRefreshableView();
        // Every adapter position is scanned; header views have no plate label, so text gives null
        // and they never match.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            if (carNum.equals(text(view, R.id.label_truck_num))) {
                return view;
            }
        }
        // Fails the test if no row shows the plate.
        throw new AssertionError("no row " + carNum);
    }

    /** A tap; the screens' Butter Knife listeners take the next tap only once the main looper has run. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        FleetServerRule.idle();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        View view = parent.findViewById(id);
        // Gives null for a missing view instead of failing, which row() relies on.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private ShadowActivity.IntentForResult awaitStartedForResult(final Activity activity) throws Exception {
        // A one-element array lets the polling callback hand out the intent it found.
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Robolectric removes the intent it returns, so the one found here must be kept.
                started[0] = shadowOf(activity).getNextStartedActivityForResult();
                return started[0] != null;
            }
        });
        return started[0];
    }

    private int count(String method) throws Exception {
        int n = 0;
        for (String line : server.requests()) {
            // The trailing space stops longer method names with the same start from counting.
            if (line.startsWith(method + " ")) {
                n++;
            }
        }
        return n;
    }

    private void awaitCount(final String method, final int n) throws Exception {
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // At least n, so extra requests don't make the wait fail.
                return count(method) >= n;
            }
        });
    }
}
