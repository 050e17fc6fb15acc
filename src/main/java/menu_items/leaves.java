/*
 * Shows the current user's leave records in a list, in the language stored in the session.
 * attachBaseContext applies that locale before onCreate runs. onCreate reads the auth key from
 * shared preferences, the user type from the local database and the target ids from the intent
 * extras, then sends one POST through a per-activity Volley queue. parse_data turns the JSON reply
 * into leaves_model rows that leaves_adapter draws. Failures show a Warning whose retry callback
 * removes it and sends the request again. Up and back either open the modules tab of
 * UserHomeActivity or simply close the screen, depending on an intent extra.
 */
package menu_items;

import Database.SQLiteHandler;
import Database.SessionManager;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import appcontrollers.appconfig;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.clans.fab.FloatingActionButton;
import com.wiwo.esayas.R;
import com.wiwo.esayas.UserHomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import support.FontTypeface;
import support.Warning;

public class leaves extends AppCompatActivity implements Warning.callback {

    /**
     * Logged-in user's id from the local database; requests and the compose button send the
     * intent-supplied uid instead.
     */
    private String uId;

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so every getString and layout inflation in this
        // activity already sees the session language.
        super.attachBaseContext(updateBaseContextLocale(base));
    }

    // Applies the language stored in the session to this activity's resources
    private Context updateBaseContextLocale(Context context) {
        SessionManager sessionManager = new SessionManager(context);
        String language = sessionManager.get_language();
        Locale locale = new Locale(language);
        // Locale.setDefault changes the JVM-wide default, so date and number formatting elsewhere
        // in the process follow the session language too.
        Locale.setDefault(locale);

        // API 24+ returns a new configuration context; older versions change the shared Resources
        // in place and hand back the same context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResourcesLocale(context, locale);
        } else {
            return updateResourcesLocaleLegacy(context, locale);
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        // updateConfiguration mutates the Resources object the given context already uses, which
        // is why the unchanged context can be returned.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    private FloatingActionButton createFloatButton;
    ProgressBar progressBar;
    TextView no_data;

    leaves_adapter adapter;
    /**
     * parse_data only appends to this list and never clears it, so each successful reply adds its
     * rows after any earlier ones.
     */
    List<leaves_model> models = new ArrayList<>();
    /**
     * Taken from the intent extras; it is the uid sent to the server for user type "3" and passed
     * on to leave_apply.
     */
    String uid;
    ListView listView;
    private String auth_key, user_type;
    private String remarks = "";
    private String module;
    private String teacher_id;
    private String INTENT_TEACHER_PROFILE;

    private RequestQueue queue;
    private Warning warning;
    private LinearLayout root;
    private FontTypeface typeface;
    private Typeface headerTypeface;
    private Typeface subheaderTypeface;
    private Typeface descriptionTypeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leaves);

        root = findViewById(R.id.root);
        warning = new Warning(this, root, this);
        typeface = new FontTypeface(this);
        headerTypeface = typeface.getHeaderTypeface();
        subheaderTypeface = typeface.getSubheaderTypeface();
        descriptionTypeface = typeface.getDescriptionTypeface();
        // An auth key that was never stored comes back as an empty string and is still sent as the
        // header value.
        SharedPreferences pref = getSharedPreferences("SHARE_KEY", Context.MODE_PRIVATE);
        auth_key = pref.getString("AUTH_KEY", "");
        SQLiteHandler db = new SQLiteHandler(getApplicationContext());
        HashMap<String, String> user = db.getUserDetails();
        uId = user.get("uid");
        // getParams calls equals on user_type, so the database row must supply a user_type before
        // any request is built.
        user_type = user.get("user_type");
        db.close();
        progressBar = findViewById(R.id.loader);
        no_data =  findViewById(R.id.no_data);
        no_data.setTypeface(subheaderTypeface);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.leaves));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // getExtras() must not be null, so this screen has to be started with extras; a missing
        // key only yields a null field.
        uid=getIntent().getExtras().getString("uid");
        teacher_id = getIntent().getExtras().getString("teacher_id");
        module = getIntent().getExtras().getString("module");
        INTENT_TEACHER_PROFILE = getIntent().getExtras().getString("INTENT_TEACHER_PROFILE");
        createFloatButton = findViewById(R.id.fab_compose);
        createFloatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), leave_apply.class);
                i.putExtra("uid", uid);
                startActivity(i);
                // finish removes this list from the back stack once the apply form is opened.
                finish();
            }
        });
        listView=findViewById(R.id.listview);
        // Created per activity and stopped in onDestroy.
        queue = Volley.newRequestQueue(this);
        connect_server();
    }

    /**
     * Posts tag "leaves_teacher" with the auth key in a header, on the screen's request queue.
     */
    private void connect_server() {
        // Volley delivers both listeners on the main thread, which is why they can touch the views
        // directly; each listener hides the loader first.
        StringRequest sr=new StringRequest(Request.Method.POST, appconfig.api_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                parse_data(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // Network failures and unparseable replies share this warning and its third
                // argument, while an empty result uses 1 instead.
                warning.show(getString(R.string.no_network_connection), getString(R.string.no_network_description), 2);
            }
        }){
            @Override
            protected HashMap<String, String> getParams() {
                // Sent as form fields; the server tells the two kinds of caller apart by whether
                // "uid" or "id" is present.
                HashMap<String ,String> params=new HashMap<String, String>();
                // User type "3" is queried by uid, everyone else by teacher id
                if (user_type.equals("3")) {
                    params.put("uid", uid);
                } else {
                    params.put("id", teacher_id);
                }
                params.put("tag","leaves_teacher");
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String,String> headers=new HashMap<String, String>();
                headers.put("Authorization-Key", auth_key);
                return headers;
            }
        };
        queue.add(sr);
    }
    /**
     * Expects a JSON object holding a "leaves" array. Malformed JSON or a missing array shows the
     * no-network warning with Retry.
     */
    void parse_data(String response){
        Log.e("leaves",response);
        try {
            JSONObject obj=new JSONObject(response);
            JSONArray array=obj.getJSONArray("leaves");
            Log.e("size",array.length()+"");
            // An empty array shows the no-data warning and the loop below does nothing, so
            // whatever the list already held stays on screen.
            if(array.length()==0){
                warning.show(getResources().getString(R.string.no_data), getString(R.string.no_data_description), 1);
            }
            // For an array of two objects, two models are appended and the list view ends up
            // showing both through the last adapter built.
            for(int i=0;i<array.length();i++){
                JSONObject o=array.getJSONObject(i);
                leaves_model model=new leaves_model();
                // A cancel reason takes precedence over the response as remarks
                if (o.has("response")) {
                    model.setRemarks(o.getString("response"));
                }
                if (o.has("cancel_reason")) {
                    model.setRemarks(o.getString("cancel_reason"));
                }
                if (o.has("leave_type")) {
                    model.setLeave_type(o.getString("leave_type"));
                }
                if (o.has("is_half_day")) {
                    model.setIs_half_day(o.getString("is_half_day"));
                }
                if (o.has("status")) {
                    model.setStatus(o.getString("status"));
                }
                if (o.has("reason")) {
                    model.setReason(o.getString("reason"));
                }
                if (o.has("startdate")) {
                    model.setStartdate(o.getString("startdate"));
                }
                if (o.has("enddate")) {
                    model.setEnddate(o.getString("enddate"));
                }
                if (o.has("status_value")) {
                    // status_value becomes status_id, which the adapter compares with equals, so
                    // every record needs this key for its row to draw.
                    model.setStatus_id(o.getString("status_value"));
                }
                models.add(model);
                // A new adapter over the same shared list is set on each iteration, so the list
                // view always reflects every model added so far.
                adapter=new leaves_adapter(this, models);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
        catch (JSONException e){
            e.printStackTrace();
            warning.show(getString(R.string.no_network_connection), getString(R.string.no_network_description), 2);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same branching as onBackPressed: the INTENT_TEACHER_PROFILE extra, when present, sends
        // the user to the modules tab with CLEAR_TOP.
        if (INTENT_TEACHER_PROFILE != null) {
            Intent go_modules_fragment = new Intent(leaves.this, UserHomeActivity.class);
            go_modules_fragment.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            go_modules_fragment.putExtra("help", "help");
            // The fragment to open is passed as the string form of the tab's resource id.
            go_modules_fragment.putExtra("FRAGMENT", String.valueOf(R.id.tab_modules));
            startActivity(go_modules_fragment);
            overridePendingTransition(R.anim.in, R.anim.out);
        } else {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        if (INTENT_TEACHER_PROFILE != null) {
            Intent go_modules_fragment = new Intent(leaves.this, UserHomeActivity.class);
            go_modules_fragment.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            go_modules_fragment.putExtra("help", "help");
            go_modules_fragment.putExtra("FRAGMENT", String.valueOf(R.id.tab_modules));
            startActivity(go_modules_fragment);
            overridePendingTransition(R.anim.in, R.anim.out);
        } else {
            finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the dispatcher threads that Volley.newRequestQueue started for this screen.
        queue.stop();
        super.onDestroy();
    }

    @Override
    public void retry() {
        warning.remove();
        connect_server();
    }
}
