/*
 * Runs the app's leaves flow under Robolectric. It stores a user row whose uid comes from the uid
 * system property, stores an auth key, starts the home screen and taps Leaves. It then builds the
 * leaves screen from the intent that tap started, waits for loading to end and prints every
 * visible text.
 */
import static org.robolectric.Shadows.shadowOf;

import Database.SQLiteHandler;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wiwo.esayas.R;
import com.wiwo.esayas.UserHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (./start): plays the phone. It leaves the user where login would (user row, AUTH_KEY),
 * opens the launcher, taps Leaves, awaits the API and prints what the leaves screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteHandler db = new SQLiteHandler(app);
        db.getWritableDatabase().execSQL("INSERT INTO user (uid, user_type) VALUES (?, '3')", new Object[]{System.getProperty("uid")});
        db.close();
        // commit writes synchronously, so the key is in place before any activity reads it.
        app.getSharedPreferences("SHARE_KEY", 0).edit().putString("AUTH_KEY", "start").commit();
        UserHomeActivity home = Robolectric.setupActivity(UserHomeActivity.class);
        home.findViewById(R.id.leaves_entry).performClick();
        View screen = Robolectric.buildActivity(menu_items.leaves.class, shadowOf(home).getNextStartedActivity())
                .setup().get().findViewById(R.id.root);
        // Waits up to 200 rounds of 50 ms, about 10 s; idling the main looper runs the response
        // callbacks that were posted to it.
        for (int i = 0; i < 200 && screen.findViewById(R.id.loader).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println(texts(screen));
    }

    // The texts a person sees under a view, " | " between them and a line a list row
    private static String texts(View view) {
        String s = "";
        // INVISIBLE and GONE views are skipped together with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return s;
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " | ";
        }
        if (view instanceof ListView) {
            for (int i = 0; i < ((ListView) view).getCount(); i++) {
                // Rows are built fresh from the adapter, so every item counts, not only those laid
                // out on screen; for example, two rows give "\nA | B | \nC | D | ".
                s += "\n" + texts(((ListView) view).getAdapter().getView(i, null, (ListView) view));
            }
            return s;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            s += texts(((ViewGroup) view).getChildAt(i));
        }
        return s;
    }
}
