/*
 * Shows the home layout and, when the Leaves entry is tapped, opens the leaves list with the
 * stored user's uid.
 */
package com.wiwo.esayas;

import Database.SQLiteHandler;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import menu_items.leaves;

/** The app's home. Its modules tab holds the Leaves entry, which lists the logged-in user's leaves. */
public class UserHomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_home);
        findViewById(R.id.leaves_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The uid is read from SQLite on each tap rather than once, so it reflects the row
                // present at that moment; with no stored user the extra is null.
                SQLiteHandler db = new SQLiteHandler(getApplicationContext());
                Intent i = new Intent(UserHomeActivity.this, leaves.class);
                i.putExtra("uid", db.getUserDetails().get("uid"));
                // The helper is closed before the next screen starts, since nothing more is read
                // from it.
                db.close();
                startActivity(i);
            }
        });
    }
}
