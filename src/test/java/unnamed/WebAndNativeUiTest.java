/*
 * Robolectric tests for the JavaScript bridge, which answers actions by evaluating
 * window.jsCallback on a WebView, and for several native pieces: a switch view, the download page,
 * push statistics, H5 storage rows and a map marker. The bridge is built once per test instance
 * with a context whose isAvailable and getContext read the fields available and page at each call,
 * so a test can change them between calls.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.autonavi.minimap.ajx3.context.AjxContext;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.mode.MessageStat;
import com.valdevia.ajx3.upgrade.NativeDownLoadPage;
import com.valdevia.ajx3.views.Ajx3Switch;
import com.valdevia.app.MainActivity;
import com.valdevia.database.core.StorageDao;
import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import de.greenrobot.dao.internal.DaoConfig;

@RunWith(RobolectricTestRunner.class)
public class WebAndNativeUiTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private boolean available = true;
    private Context page = app;
    private final WebView webView = new WebView(app);
    private final JavaScriptMethods bridge = new JavaScriptMethods(webView, new JsActionContext() {
        @Override
        public boolean isAvailable() {
            return available;
        }

        @Override
        public Context getContext() {
            return page;
        }
    });

    /**
     * Sends the action with callback id "cb-<action>", then idles the main looper so that the
     * posted evaluation runs. The JSON argument is cut out of the call text: for
     * window.jsCallback("cb-nearbyStore",{…}) it drops the prefix and the last character. The
     * method returns null when nothing was evaluated or the last script was not this action's
     * callback.
     */
    private JSONObject call(String action, String params) throws Exception {
        bridge.send(action, "cb-" + action, params);
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "window.jsCallback(\"cb-" + action + "\",";
        if (js == null || !js.startsWith(prefix)) {
            return null;
        }
        return new JSONObject(js.substring(prefix.length(), js.length() - 1));
    }

    @Test
    public void jsActionsAnswerThroughThePageCallback() throws Exception {
        // The answer echoes the action under "_action" next to the key "featrueList", spelled as
        // here.
        assertEquals("{\"_action\":\"nearbyStore\",\"featrueList\":{\"nearbyStore\":1}}", call("nearbyStore", "{}").toString());
        JSONObject area = call("getSafeArea", "");
        // Only the top inset is expected to be set; it equals DisplayUtil's value and is above
        // zero, while left, right and bottom sum to 0.
        assertEquals(DisplayUtil.getSafeAreaInset(app), area.getInt("top"));
        assertTrue(area.getInt("top") > 0);
        assertEquals(0, area.getInt("left") + area.getInt("right") + area.getInt("bottom"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches the bridge's context to a real activity so openUrl can start an activity from
        // it.
        page = activity;
        // Now an intent that no activity resolves fails to start, so openUrl is expected to report
        // success 0.
        shadowOf(app).checkActivities(true);
        assertEquals(0, call("openUrl", "{\"url\":\"https://example.com/a\"}").getInt("success"));
        IntentFilter browsable = new IntentFilter(Intent.ACTION_VIEW);
        browsable.addCategory(Intent.CATEGORY_BROWSABLE);
        browsable.addCategory(Intent.CATEGORY_DEFAULT);
        browsable.addDataScheme("https");
        // With a browsable https filter on MainActivity the URL resolves, so success becomes 1 and
        // the started intent carries the URL.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(
                new android.content.ComponentName(app, MainActivity.class), browsable);
        assertEquals(1, call("openUrl", "{\"url\":\"https://example.com/a\"}").getInt("success"));
        assertEquals("https://example.com/a", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void anUnavailablePageGetsNoAnswer() throws Exception {
        // While the page is unavailable the bridge is expected to evaluate no callback, so call
        // returns null for each action.
        available = false;
        assertNull(call("getSafeArea", ""));
        assertNull(call("openUrl", "{\"url\":\"https://example.com\"}"));
    }

    @Test
    public void theSwitchWritesUserChangesBackAndSendsTheEvent() {
        AjxContext ajx = new AjxContext();
        Ajx3Switch view = new Ajx3Switch(app, ajx);
        // Setting "switch" to "listen" enables events. A user toggle then writes on=true back and
        // sends one "switch" event with the values [2, "on", "true"].
        view.updateAttribute("switch", "listen");
        view.toggle();
        assertEquals(true, view.getProperty().attributes.get("on"));
        assertEquals(1, ajx.events.size());
        assertEquals("switch", ajx.events.get(0).name);
        assertEquals(Arrays.asList(2, "on", "true"), ajx.events.get(0).parcel.values);

        // Values set by the page change the checked state without an event: false and "yes"
        // uncheck, "TRUE" checks regardless of case, and the event count stays 1.
        view.updateAttribute("on", false);
        assertFalse(view.isChecked());
        view.updateAttribute("on", "TRUE");
        assertTrue(view.isChecked());
        view.updateAttribute("on", "yes");
        assertFalse(view.isChecked());
        assertEquals(1, ajx.events.size());
    }

    @Test
    public void theDownloadPageOpensOverTheMainScreenWithItsArguments() {
        // The call made while no main view exists must add nothing, since after both calls the
        // content holds exactly one child.
        ServiceLocator.getService(ComponentManager.class).dispatchMainViewDestroy();
        Object info = new Object();
        NativeDownloadLoaderKt.loadDownloadPage(1, info);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NativeDownloadLoaderKt.loadDownloadPage(1, info);
        ViewGroup content = main.findViewById(android.R.id.content);
        View shown = content.getChildAt(content.getChildCount() - 1);
        // The page object sits in the shown view's tag and keeps the arguments: the load flag 1
        // and the very same info object.
        NativeDownLoadPage page = (NativeDownLoadPage) shown.getTag();
        assertEquals(1, page.onlyLoadNoDown);
        assertSame(info, page.callBackInfo);
        assertEquals(1, content.getChildCount());
        assertEquals("Loading the downloaded data", ((TextView) shown).getText().toString());
    }

    @Test
    public void pushStatsGoToThePushServiceWhenItIsThere() {
        // Without the push service package installed the report returns false. The click broadcast
        // checked below sits at index 0, so this failed call sent nothing.
        assertFalse(PushStatReporter.reportMessageStat(app, "click", null));
        PackageInfo push = new PackageInfo();
        push.packageName = MessageStatSender.PUSH_SERVICE_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(push);
        assertTrue(PushStatReporter.reportMessageStat(app, "click", null));
        assertTrue(PushStatReporter.reportMessageStat(app, "show", new DataMessage(4098, "g1", "t1", "stat", "data")));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The extra holds a list of MessageStat. A report without a message carries the app's
        // package and the event, with no global id.
        MessageStat plain = ((List<MessageStat>) sent.get(0).getSerializableExtra(MessageStatSender.EXTRA_STATISTICS)).get(0);
        assertEquals(app.getPackageName(), plain.packageName);
        assertEquals("click", plain.event);
        assertNull(plain.globalId);
        MessageStat full = ((List<MessageStat>) sent.get(1).getSerializableExtra(MessageStatSender.EXTRA_STATISTICS)).get(0);
        // The second broadcast targets the push service and copies type, global id and task id
        // from the DataMessage, then the event and both extras.
        assertEquals(MessageStatSender.PUSH_SERVICE_PACKAGE, sent.get(1).getPackage());
        assertEquals(Arrays.asList(4098, "g1", "t1", "show", "stat", "data"),
                Arrays.asList(full.type, full.globalId, full.taskId, full.event, full.statisticsExtra, full.dataExtra));
    }

    @Test
    public void h5StorageRowsAreStoredAndLoaded() {
        // A null path gives an in-memory database.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        StorageDao.createTable(db, false);
        StorageDao dao = new StorageDao(new DaoConfig(db, StorageDao.class));
        H5WebStorageEntity entity = new H5WebStorageEntity();
        entity.namespace = "page";
        entity.key = "token";
        dao.insert(entity);
        H5WebStorageEntity loaded = dao.loadAll().get(0);
        assertEquals("page", loaded.namespace);
        assertEquals("token", loaded.key);
        // A value that was never set is stored as SQL NULL, not an empty string, and the raw query
        // checks the column itself.
        assertNull(loaded.value);
        try (Cursor cursor = db.rawQuery("SELECT VALUE FROM H5_WEB_STORAGE WHERE KEY = ?", new String[]{"token"})) {
            assertTrue(cursor.moveToFirst());
            assertTrue(cursor.isNull(0));
        }
    }

    @Test
    public void aMarkerHoldsItsPosition() {
        MarkerData marker = new MarkerData();
        marker.setPosition(new LatLng(30.25, 120.5));
        // A delta of 0 demands exact equality, which holds because 120.5 is exact in binary.
        assertEquals(120.5, marker.getPosition().longitude, 0);
    }
}
