/*
 * Base class for Robolectric tests that play GameActivity like a user would: it starts a table
 * with the same extras NewGameActivity sends, taps views and advances the paused main looper so
 * that delayed table steps run. The overridden AsyncTask executor makes the computer's evaluation
 * run inline. deal() fixes cards through PokerSimulator's replay fields, and checkUntilRound()
 * checks or calls through the betting rounds. startGame must be called first, because every other
 * helper reads the game field it sets.
 */
package com.nornetix.headsup;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import java.time.Duration;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Drives a table the way a player does: it starts GameActivity as NewGameActivity does, taps its
 * buttons and lets the table's delayed steps and the computer's EvaluateTask run.
 */
public abstract class GameTestBase {

    /**
     * Both are set by startGame and read by subclasses, which pause, stop and destroy through the
     * controller.
     */
    ActivityController<GameActivity> controller;
    GameActivity game;

    @Before
    public void runEvaluationsAtOnce() {
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    /** Starts a $1/$2 game with $200 each, then the draw for the button. */
    void startGame() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
            .putExtra("com.nornetix.headsup.bankroll", 200)
            .putExtra("com.nornetix.headsup.sb", 1.0)
            .putExtra("com.nornetix.headsup.bb", 2.0);
        startGame(intent);
    }

    void startGame(Intent intent) {
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        game = controller.get();
        settle();
    }

    /** Lets every step that is due within the next minute run. */
    static void settle() {
        // Advances the paused main looper clock by 60 seconds, running every post that falls due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
    }

    Button button(int id) {
        return (Button) game.findViewById(id);
    }

    /** The label of the player's checkCallButton while the action buttons show, else "". */
    String offered() {
        // Both the layout and the button must be shown, so this returns "" between steps when no
        // action is offered.
        boolean shown = game.findViewById(R.id.actionLayout).isShown() && button(R.id.checkCallButton).isShown();
        return shown ? button(R.id.checkCallButton).getText().toString() : "";
    }

    void tap(int id) {
        game.findViewById(id).performClick();
        settle();
    }

    /** Taps Deal, with the hand's cards fixed the way a replay fixes them. */
    void deal(String hole1, String hole2, String board) {
        // The click is not settled yet, so the cards and replayMode are set before the deal it
        // posts actually runs.
        game.findViewById(R.id.checkCallButton).performClick();
        PokerSimulator.player1.hand = new Hand(hole1);
        PokerSimulator.player2.hand = new Hand(hole2);
        PokerSimulator.replay_board = new Hand(board);
        PokerSimulator.replayMode = true;
        settle();
    }

    /** Checks or calls what is offered until the round is past the given one or the hand ends. */
    void checkUntilRound(int round) {
        // The 20-tap cap ends the loop if the round never passes the target; rounds compare as
        // ordered ints.
        for (int i = 0; i < 20 && PokerSimulator.getRound() <= round; i++) {
            String label = offered();
            // Stops when nothing is offered or the hand is over, shown by Deal or Restart.
            if (label.isEmpty() || label.equals("Deal") || label.equals("Restart")) {
                return;
            }
            tap(R.id.checkCallButton);
        }
    }

    void checkDown() {
        checkUntilRound(PokerSimulator.RIVER);
    }
}
