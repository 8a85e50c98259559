/*
 * Shows the main screen and an options menu of two items, About (id 1) and Instructions (id 2);
 * selecting either starts the matching activity, and every id other than 1 goes to Instructions.
 */
package com.company.crypster;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout holds the encrypt, decrypt and algorithm fragments
        setContentView(R.layout.activity_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 1, Menu.NONE, "About");
        menu.add(Menu.NONE, 2, Menu.NONE, "Instructions");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A new menu item would also open Instructions unless this choice gains its own branch.
        startActivity(new Intent(this, item.getItemId() == 1 ? AboutActivity.class : InstructionsActivity.class));
        return true;
    }
}
