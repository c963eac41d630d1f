/*
 * Robolectric test of the start flow. MainActivity's new button opens NewGameActivity, whose
 * spinners set the stakes and bankroll. Its start button passes those values as extras to
 * GameActivity, which shows the bankroll and offers Deal. Exit finishes MainActivity.
 */
package com.nornetix.headsup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the menu, and a new game chosen from it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void menuOpensNewGameWhoseStartOpensTheTable() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // With no saved game, continue is disabled.
        assertFalse(main.findViewById(R.id.continue_button).isEnabled());
        assertTrue(main.findViewById(R.id.new_button).isEnabled());
        main.findViewById(R.id.new_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewGameActivity.class.getName(), intent.getComponent().getClassName());

        NewGameActivity newGame = Robolectric.buildActivity(NewGameActivity.class, intent).setup().get();
        Spinner stakes = (Spinner) newGame.findViewById(R.id.stakesSpinner);
        Spinner bankroll = (Spinner) newGame.findViewById(R.id.bankrollSpinner);
        stakes.setSelection(4);
        // Lets the stakes selection's posted work run, which moves the bankroll spinner to $500.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("$5/$10", stakes.getSelectedItem());
        assertEquals("$500", bankroll.getSelectedItem());
        // Bankroll item 2 must be sent as 2000.
        bankroll.setSelection(2);
        newGame.findViewById(R.id.startButton).performClick();
        Intent game = shadowOf(newGame).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(2000, game.getIntExtra("com.nornetix.headsup.bankroll", 0));
        // Blinds travel as doubles, taken from the $5/$10 stakes.
        assertEquals(5.0, game.getDoubleExtra("com.nornetix.headsup.sb", 0), 0);
        assertEquals(10.0, game.getDoubleExtra("com.nornetix.headsup.bb", 0), 0);

        GameActivity table = Robolectric.buildActivity(GameActivity.class, game).setup().get();
        // One second is enough for the draw to finish and the Deal label to show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("player $2000", ((TextView) table.findViewById(R.id.pStackTextView)).getText().toString());
        assertEquals("Deal", ((Button) table.findViewById(R.id.checkCallButton)).getText().toString());

        main.findViewById(R.id.exit_button).performClick();
        assertTrue(main.isFinishing());
    }
}
