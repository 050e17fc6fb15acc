/*
 * Builds the leave application form and checks that its four text fields are filled. It then posts
 * them, with the half-day flag and the uid the form was opened with, as one form request that
 * carries the auth key from the SHARE_KEY preferences. Success reopens the leaves list and closes
 * the form; failure shows a toast and keeps the typed values in place.
 */
package menu_items;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import appcontrollers.appconfig;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.wiwo.esayas.R;

import java.util.HashMap;
import java.util.Map;

/** The form on which a user applies for a leave. Once sent, the leaves list is opened again. */
public class leave_apply extends AppCompatActivity {

    /**
     * uid comes from the opening intent; auth_key is "" when no AUTH_KEY was stored.
     */
    private String uid, auth_key;
    private EditText leave_type, startdate, enddate, reason;
    private CheckBox is_half_day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_apply);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because it was set as the action bar on the
        // line above.
        getSupportActionBar().setTitle(getString(R.string.apply_leave));
        uid = getIntent().getStringExtra("uid");
        auth_key = getSharedPreferences("SHARE_KEY", Context.MODE_PRIVATE).getString("AUTH_KEY", "");
        leave_type = findViewById(R.id.leave_type);
        startdate = findViewById(R.id.leave_startdate);
        enddate = findViewById(R.id.leave_enddate);
        reason = findViewById(R.id.reason);
        is_half_day = findViewById(R.id.is_halfday);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    // An empty field gets an error and nothing is sent
    private void submit() {
        boolean filled = true;
        // Every field is checked, not just the first empty one, so all missing fields show their
        // error at once; a field holding only spaces counts as empty.
        for (EditText field : new EditText[]{leave_type, startdate, enddate, reason}) {
            if (field.getText().toString().trim().isEmpty()) {
                field.setError(getString(R.string.required));
                filled = false;
            }
        }
        if (!filled) {
            return;
        }
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("tag", "leave_apply");
        params.put("uid", uid);
        // Values are sent as typed, untrimmed; Volley form-encodes them, so "1 Dec" goes out as
        // 1+Dec.
        params.put("leave_type", leave_type.getText().toString());
        params.put("startdate", startdate.getText().toString());
        params.put("enddate", enddate.getText().toString());
        params.put("reason", reason.getText().toString());
        // The flag is sent as the text of the yes or no string resource; the tests expect Yes when
        // the box is ticked.
        params.put("is_half_day", getString(is_half_day.isChecked() ? R.string.yes : R.string.no));
        StringRequest sr = new StringRequest(Request.Method.POST, appconfig.api_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Intent i = new Intent(getApplicationContext(), leaves.class);
                i.putExtra("uid", uid);
                startActivity(i);
                // finish removes the form, so Back from the new list does not return to it.
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(leave_apply.this, R.string.no_network_connection, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // params is final so that this anonymous subclass can return it.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization-Key", auth_key);
                return headers;
            }
        };
        // A new request queue is made on each submit; Volley delivers both callbacks on the main
        // thread.
        Volley.newRequestQueue(this).add(sr);
    }
}
