/*
 * Lets the user choose stakes and a bankroll, then starts GameActivity with them as intent extras.
 * The stakes spinner is filled once from a resource array. Each stakes selection then refills the
 * bankroll spinner with the bankroll array that matches it. The start button parses both selected
 * strings into numbers. Leaving the screen finishes it.
 */
package com.nornetix.headsup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

public class NewGameActivity extends Activity
    implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Each stakes entry is parsed in onClick as one leading character and the small blind, a
     * slash, then one more character and the big blind, for example "$1/$2".
     */
    private String[] stakes;
    /**
     * Twelve bankroll lists, one for each stakes position from 0 to 11, whose entries onClick
     * parses as one leading character followed by an integer.
     */
    private String[] bankroll1;
    private String[] bankroll2;
    private String[] bankroll3;
    private String[] bankroll4;
    private String[] bankroll5;
    private String[] bankroll6;
    private String[] bankroll7;
    private String[] bankroll8;
    private String[] bankroll9;
    private String[] bankroll10;
    private String[] bankroll11;
    private String[] bankroll12;

    private Spinner bankrollSpinner;
    private Spinner stakesSpinner;
    private Button startButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_game_select);
        // The arrays must be loaded before the stakes adapter below is built from them.
        setBankrolls();
        bankrollSpinner = (Spinner) findViewById(R.id.bankrollSpinner);
        stakesSpinner = (Spinner) findViewById(R.id.stakesSpinner);
        startButton = (Button) findViewById(R.id.startButton);
        startButton.setOnClickListener(this);

        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<String> stakesAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, stakes);
        // Specify the layout to use when the list of choices appears
        stakesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        stakesSpinner.setAdapter(stakesAdapter);
        // Android calls onItemSelected for the spinner's initial selection once it is laid out, so
        // the bankroll spinner is filled without any user action.
        stakesSpinner.setOnItemSelectedListener(this);
    }

    private void setBankrolls(){
        stakes = getResources().getStringArray(R.array.stakes);

        bankroll1 = getResources().getStringArray(R.array.bankroll1);
        bankroll2 = getResources().getStringArray(R.array.bankroll2);
        bankroll3 = getResources().getStringArray(R.array.bankroll3);
        bankroll4 = getResources().getStringArray(R.array.bankroll4);
        bankroll5 = getResources().getStringArray(R.array.bankroll5);
        bankroll6 = getResources().getStringArray(R.array.bankroll6);
        bankroll7 = getResources().getStringArray(R.array.bankroll7);
        bankroll8 = getResources().getStringArray(R.array.bankroll8);
        bankroll9 = getResources().getStringArray(R.array.bankroll9);
        bankroll10 = getResources().getStringArray(R.array.bankroll10);
        bankroll11 = getResources().getStringArray(R.array.bankroll11);
        bankroll12 = getResources().getStringArray(R.array.bankroll12);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause means that returning from the game never shows this screen again.
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
        String[] bankrolls = null;

        // Maps stakes position n to bankroll array n + 1, so position 0 offers bankroll1.
        switch (position) {
            case 0:
                bankrolls = bankroll1;
                break;
            case 1:
                bankrolls = bankroll2;
                break;
            case 2:
                bankrolls = bankroll3;
                break;
            case 3:
                bankrolls = bankroll4;
                break;
            case 4:
                bankrolls = bankroll5;
                break;
            case 5:
                bankrolls = bankroll6;
                break;
            case 6:
                bankrolls = bankroll7;
                break;
            case 7:
                bankrolls = bankroll8;
                break;
            case 8:
                bankrolls = bankroll9;
                break;
            case 9:
                bankrolls = bankroll10;
                break;
            case 10:
                bankrolls = bankroll11;
                break;
            case 11:
                bankrolls = bankroll12;
                break;
        }

        // A fresh adapter replaces the bankroll choices each time the stakes change.
        ArrayAdapter<String> bankrollAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, bankrolls);
        bankrollAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        bankrollSpinner.setAdapter(bankrollAdapter);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        // Reads the current text of both spinners, so a bankroll must already be listed, which the
        // first onItemSelected call ensures.
        String stakes = stakesSpinner.getSelectedItem().toString();
        Intent intent = new Intent(this, GameActivity.class);
        // Drops the first character and parses the rest as an int, for example "$500" gives 500.
        intent.putExtra("com.nornetix.headsup.bankroll", Integer.parseInt(bankrollSpinner.getSelectedItem().
           toString().substring(1)));
        // The small blind is the text between the first character and the slash, so "$1/$2" gives
        // 1.0.
        intent.putExtra("com.nornetix.headsup.sb", Double.parseDouble(stakes.substring(1, stakes.indexOf("/"))));
        // The big blind starts two characters after the slash, so "$1/$2" gives 2.0.
        intent.putExtra("com.nornetix.headsup.bb", Double.parseDouble(stakes.substring(stakes.indexOf("/") + 2)));
        // Starting the game pauses this screen, and onPause then finishes it.
        startActivity(intent);
    }
}
