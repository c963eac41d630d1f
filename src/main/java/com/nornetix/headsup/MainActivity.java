/*
 * Shows the start menu and routes to the game screens. Continue opens GameActivity with no extras,
 * so it loads the game saved in the default SharedPreferences; New goes through NewGameActivity.
 */
package com.nornetix.headsup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

/**
 * The start menu: continue the saved game, start a new one, or exit.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    private View continueButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        continueButton = findViewById(R.id.continue_button);
        continueButton.setOnClickListener(this);
        findViewById(R.id.new_button).setOnClickListener(this);
        findViewById(R.id.exit_button).setOnClickListener(this);
    }

    /**
     * Continue is offered only while a game is saved.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back after an abort, which removes STATE, turns
        // Continue off.
        continueButton.setEnabled(PreferenceManager.getDefaultSharedPreferences(this).contains(GameActivity.STATE));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continue_button:
                startActivity(new Intent(this, GameActivity.class));
                break;
            case R.id.new_button:
                startActivity(new Intent(this, NewGameActivity.class));
                break;
            case R.id.exit_button:
                // Exit closes only this menu screen.
                finish();
                break;
        }
    }
}
