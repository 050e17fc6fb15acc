/*
 * Tests the leaves list and the apply form against a local HTTP server. Each test starts the
 * server on a free port, points appconfig.api_url at it and stores the auth key k1. It then drives
 * the activities and checks both what they show and the exact requests the server logged. A test
 * sets the reply body and status before it triggers a request, and await pumps the main looper
 * until a condition holds.
 */
package menu_items;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import Database.SQLiteHandler;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import appcontrollers.appconfig;

import com.sun.net.httpserver.HttpServer;
import com.wiwo.esayas.R;
import com.wiwo.esayas.UserHomeActivity;

import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeavesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    // Each request: its Authorization-Key and sorted form fields
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * Replies are JSON written with single quotes; the default is an empty list.
     */
    private volatile String reply = "{'leaves':[]}";
    private volatile int status = 200;
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes());
            // For example, a list request from uid 7 is logged as "k1 [tag=leaves_teacher,
            // uid=7]".
            requests.add(exchange.getRequestHeaders().getFirst("Authorization-Key") + " " + new TreeSet<>(Arrays.asList(form.split("&"))));
            // length() counts chars, so the declared length matches the bytes written only while
            // replies stay single-byte text.
            exchange.sendResponseHeaders(status, reply.length());
            exchange.getResponseBody().write(reply.getBytes());
            exchange.close();
        });
        server.start();
        // api_url is static, so this rewrite reaches every activity the test creates.
        appconfig.api_url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        app.getSharedPreferences("SHARE_KEY", 0).edit().putString("AUTH_KEY", "k1").commit();
    }

    @After
    public void stop() {
        // A delay of 0 stops the server at once; the next test starts its own server and rewrites
        // the address.
        server.stop(0);
    }

    // Leaves the user row where login would, opens the list with these extras and awaits the answer
    private leaves open(String userType, String... extras) {
        SQLiteHandler db = new SQLiteHandler(app);
        db.getWritableDatabase().execSQL("INSERT INTO user (uid, user_type) VALUES ('7', ?)", new Object[]{userType});
        db.close();
        Intent intent = new Intent().putExtra("uid", "7");
        // extras must come in key, value pairs; for example, "teacher_id", "31" becomes one extra.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        leaves screen = Robolectric.buildActivity(leaves.class, intent).setup().get();
        // Loading is taken to be over once the loader is GONE.
        await(() -> screen.findViewById(R.id.loader).getVisibility() == View.GONE);
        return screen;
    }

    private static void await(BooleanSupplier done) {
        // Waits at most 200 rounds of 25 ms, about 5 s; each idle runs callbacks posted to the
        // main thread, and the final assert fails the test if the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(25_000_000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    // The intent the activity started last, which must open the given screen
    private static Intent started(Activity activity, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so successive calls give
        // successive started intents; if nothing was started, the next line fails.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String text(IntFunction<View> views, int id) {
        return ((TextView) views.apply(id)).getText().toString();
    }

    /**
     * Builds one leave in the reply format: status shows as S plus the value, the reason has
     * spaces around it, and remarks is a ready-made fragment that either starts with a comma or is
     * empty.
     */
    private static String leave(String value, String remarks) {
        return "{'leave_type':'Sick','startdate':'1 Dec','enddate':'2 Dec','is_half_day':'No','reason':' Flu ',"
                + "'status':'S" + value + "','status_value':'" + value + "'" + remarks + "}";
    }

    @Test
    public void listShowsEachLeaveWithItsStatusColourAndRemarks() {
        // Status values 1, 0, 2 and 3 are expected in the approved, pending, rejected and cancel
        // colours, in that order.
        reply = "{'leaves':[" + leave("1", ",'response':'Fine'") + "," + leave("0", "") + "," + leave("2", ",'response':'No'")
                + "," + leave("3", ",'response':'-','cancel_reason':'Moved'") + "]}";
        ListView list = open("3").findViewById(R.id.listview);
        // User type 3 sends the tag leaves_teacher together with the uid.
        assertEquals("k1 [tag=leaves_teacher, uid=7]", requests.get(0));
        int[] colours = {R.color.approved_color, R.color.pending_color, R.color.rejected_color, R.color.cancel_color};
        // The remarks column shows response, or cancel_reason when one is present, so value 3
        // shows Moved, not -.
        String[] shown = {"S1|Fine", "S0|", "S2|No", "S3|Moved"};
        for (int i = 0; i < 4; i++) {
            View row = list.getAdapter().getView(i, null, list);
            String texts = "";
            for (int id : new int[]{R.id.leave_type, R.id.leave_startdate, R.id.leave_enddate, R.id.is_halfday, R.id.reason, R.id.leave_status, R.id.remarks}) {
                texts += "|" + text(row::findViewById, id);
            }
            // The reason " Flu " is expected to be shown trimmed, as Flu.
            assertEquals("|Sick|1 Dec|2 Dec|No|Flu|" + shown[i], texts);
            assertEquals(app.getColor(colours[i]), ((TextView) row.findViewById(R.id.leave_status)).getCurrentTextColor());
            // Only the row without a response, index 1, hides random_layout.
            assertEquals(i == 1 ? View.GONE : View.VISIBLE, row.findViewById(R.id.random_layout).getVisibility());
        }
    }

    @Test
    public void emptyListShowsNoDataWarning() {
        // The default empty reply must give the no-data title and no Retry button.
        leaves screen = open("3");
        assertEquals(app.getString(R.string.no_data), text(screen::findViewById, R.id.warning_title));
        assertEquals(View.GONE, screen.findViewById(R.id.warning_retry).getVisibility());
    }

    @Test
    public void failedRequestShowsNoNetworkWarningAndRetrySendsAgain() {
        // Volley treats a 500 as an error, which the screen must report as no network.
        status = 500;
        leaves screen = open("3");
        assertEquals(app.getString(R.string.no_network_connection), text(screen::findViewById, R.id.warning_title));
        status = 200;
        reply = "{'leaves':[" + leave("0", "") + "]}";
        screen.findViewById(R.id.warning_retry).performClick();
        // The warning must be gone right after the click, before the new reply arrives.
        assertNull(screen.findViewById(R.id.warning_title));
        await(() -> ((ListView) screen.findViewById(R.id.listview)).getCount() == 1);
    }

    @Test
    public void composeOpensApplyWithUidAndClosesList() {
        leaves screen = open("3");
        screen.findViewById(R.id.fab_compose).performClick();
        // started also asserts that the target is leave_apply.
        assertEquals("7", started(screen, leave_apply.class).getStringExtra("uid"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void upAndBackGoHomeFromTeacherProfileAndCloseOtherwise() {
        // With teacher_id and INTENT_TEACHER_PROFILE set, the request must carry id=31 and no uid.
        leaves screen = open("2", "teacher_id", "31", "INTENT_TEACHER_PROFILE", "yes");
        assertEquals("k1 [id=31, tag=leaves_teacher]", requests.get(0));
        shadowOf(screen).clickMenuItem(android.R.id.home);
        screen.onBackPressed();
        // Up and Back each started one intent, read here in turn; both must carry exactly
        // FLAG_ACTIVITY_CLEAR_TOP and the modules tab id as a string.
        for (int i = 0; i < 2; i++) {
            Intent home = started(screen, UserHomeActivity.class);
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
            assertEquals(String.valueOf(R.id.tab_modules), home.getStringExtra("FRAGMENT"));
        }
        assertEquals(R.anim.in, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
        // Without those extras, Up must only finish and start nothing.
        leaves plain = Robolectric.buildActivity(leaves.class, new Intent().putExtra("uid", "7")).setup().get();
        shadowOf(plain).clickMenuItem(android.R.id.home);
        assertTrue(plain.isFinishing());
        assertNull(shadowOf(plain).getNextStartedActivity());
    }

    @Test
    public void sessionLanguageSetsScreenAndDefaultLocale() {
        // The language is committed before open, so the screen can read it when it is created.
        app.getSharedPreferences("session", 0).edit().putString("language", "fr").commit();
        leaves screen = open("3");
        assertEquals("fr", screen.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Locale.getDefault is process-wide, so this change outlasts the test.
        assertEquals("fr", Locale.getDefault().getLanguage());
    }

    // Fills the form for uid 7 with half day ticked, and submits
    private leave_apply apply(String reason) {
        leave_apply form = Robolectric.buildActivity(leave_apply.class, new Intent().putExtra("uid", "7")).setup().get();
        String[] texts = {"Sick", "1 Dec", "2 Dec", reason};
        int[] ids = {R.id.leave_type, R.id.leave_startdate, R.id.leave_enddate, R.id.reason};
        for (int i = 0; i < 4; i++) {
            ((TextView) form.findViewById(ids[i])).setText(texts[i]);
        }
        // One click toggles the unchecked box to ticked.
        form.findViewById(R.id.is_halfday).performClick();
        form.findViewById(R.id.submit).performClick();
        return form;
    }

    @Test
    public void applySendsTheLeaveAndReopensTheList() {
        leave_apply form = apply("Flu");
        await(form::isFinishing);
        // Values arrive form-encoded, hence 1+Dec, and the ticked box is sent as Yes.
        assertEquals("k1 [enddate=2+Dec, is_half_day=Yes, leave_type=Sick, reason=Flu, startdate=1+Dec, tag=leave_apply, uid=7]",
                requests.get(0));
        assertEquals("7", started(form, leaves.class).getStringExtra("uid"));
    }

    @Test
    public void applyRefusesAnEmptyField() {
        // A reason of one space must be refused once trimmed.
        leave_apply form = apply(" ");
        assertNotNull(((TextView) form.findViewById(R.id.reason)).getError());
        // There is nothing to poll for here, so a fixed 300 ms wait gives any stray request time
        // to reach the server.
        LockSupport.parkNanos(300_000_000);
        assertTrue(requests.isEmpty());
    }

    @Test
    public void applyWithServerDownTellsUserAndKeepsTheForm() {
        // With the server stopped, the post fails to connect and goes to the error listener.
        server.stop(0);
        leave_apply form = apply("Flu");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.no_network_connection), ShadowToast.getTextOfLatestToast());
        // The typed reason must survive, and the form must stay open.
        assertEquals("Flu", text(form::findViewById, R.id.reason));
        assertFalse(form.isFinishing());
    }
}
