/*
 * Robolectric tests that drive GameActivity through its options menu (transcript, settings,
 * replay, abort), through preference switches and the hand evaluator screen, and through a game
 * saved on destroy and resumed from MainActivity's continue button. Each test starts a table with
 * the GameTestBase helpers, plays with taps, and checks both the views and the static
 * PokerSimulator fields directly. Settings are written to the default shared preferences before or
 * during play, and the saved game survives in that same store across activity instances within one
 * test.
 */
package com.nornetix.headsup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The table's menu, its settings, the evaluator and the saved game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameMenuTest extends GameTestBase {

    /**
     * Counts MediaPlayer instances created through the ShadowMediaPlayer create listener, so zero
     * means no sound player was ever created.
     */
    private int mediaPlayers;

    /**
     * The tests write settings into this store and look in it for the saved game under
     * GameActivity.STATE.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Pops the next recorded intent, so each call consumes one started activity and returns null
     * when none is left.
     */
    private Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the view's drawable was created from, so it can be compared with
     * R.drawable.back or with a face id looked up by name.
     */
    private int image(int id) {
        return shadowOf(((ImageView) game.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void transcriptShowsTheHandsPlayed() {
        startGame();
        // The first tap deals, since after the draw the button reads "Deal"; the fold then ends
        // hand 1 so the transcript has something to show.
        tap(R.id.checkCallButton);
        tap(R.id.foldButton);
        shadowOf(game).clickMenuItem(R.id.transcript);
        TranscriptActivity transcript = Robolectric.buildActivity(TranscriptActivity.class, started(game)).setup().get();
        String shown = text(transcript, R.id.contentTextView);
        assertTrue(shown.contains("Hand #1"));
        assertTrue(shown.contains("player: folds"));

        // The transcript's intent was already consumed above, so this call returns the one started
        // by the settings item.
        shadowOf(game).clickMenuItem(R.id.settings);
        assertEquals(Prefs.class.getName(), started(game).getComponent().getClassName());
    }

    @Test
    public void replayPlaysTheHandAgainWithItsCards() {
        startGame();
        deal("Ah-As", "7c-2d", "Kd-Qh-3c-8s-9d");
        checkUntilRound(PokerSimulator.DEALING_CARDS);
        // Checking until the round passes DEALING_CARDS must stop at the flop.
        assertEquals(PokerSimulator.FLOP, PokerSimulator.getRound());
        // the cards fixed for this hand are kept by the replay alone
        PokerSimulator.replayMode = false;
        // Replay is chosen on the flop of hand 1, so the same hole cards and board must come back.
        shadowOf(game).clickMenuItem(R.id.replay);
        settle();
        // A replay does not count as a new hand.
        assertEquals(1, PokerSimulator.hand_id);
        assertEquals(" Ah As", PokerSimulator.player1.getHand().toString());
        assertEquals(" 7c 2d", PokerSimulator.player2.getHand().toString());
        // The chips are conserved: 200 + 200 must equal both stacks plus the pot.
        assertEquals(400, PokerSimulator.player1.getStackSize() + PokerSimulator.player2.getStackSize() + PokerSimulator.getPotSize(), 0);
        // Splitting on the header and subtracting one counts its occurrences, so the replay must
        // not write a second "Hand #1" header into the transcript.
        assertEquals(1, PokerSimulator.getTranscript().split("Hand #1<").length - 1);
        checkUntilRound(PokerSimulator.DEALING_CARDS);
        // The flop comes from the kept replay board.
        assertEquals(" Kd Qh 3c", PokerSimulator.getBoard().toString());
    }

    /** Deals the rest of the deck, none of it one of the cards that a replay or Continue keeps. */
    private static void assertDeckDealsNoneOf(String kept) {
        Deck deck = PokerSimulator.getDeck();
        // Deals until the deck returns null; the kept string holds cards as " Ah As", so each card
        // is matched with a leading space.
        for (Card card = deck.deal(); card != null; card = deck.deal()) {
            assertFalse(card + " is kept in" + kept, kept.contains(" " + card));
        }
    }

    @Test
    public void replayLeavesTheKeptCardsOutOfTheDeck() {
        startGame();
        tap(R.id.checkCallButton);
        // Replaying before the flop keeps only the hole cards.
        shadowOf(game).clickMenuItem(R.id.replay);
        settle();
        assertDeckDealsNoneOf(PokerSimulator.player1.getHand().toString() + PokerSimulator.player2.getHand());

        shadowOf(game).clickMenuItem(R.id.replay);
        settle();
        checkUntilRound(PokerSimulator.DEALING_CARDS);
        assertEquals(PokerSimulator.FLOP, PokerSimulator.getRound());
        // Replaying on the flop must also keep the board in replay_board out of the deck.
        shadowOf(game).clickMenuItem(R.id.replay);
        settle();
        assertDeckDealsNoneOf(PokerSimulator.player1.getHand().toString() + PokerSimulator.player2.getHand()
            + PokerSimulator.replay_board);
    }

    @Test
    public void abortLeavesNothingToContinue() {
        startGame();
        // A pause is enough to write the saved game under STATE.
        controller.pause().resume();
        assertTrue(prefs().contains(GameActivity.STATE));
        shadowOf(game).clickMenuItem(R.id.abort);
        assertTrue(game.isFinishing());
        controller.pause().stop().destroy();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Continue stays disabled because abort removed the saved game, even though the pause
        // during teardown came after it.
        assertFalse(main.findViewById(R.id.continue_button).isEnabled());
    }

    @Test
    public void settingsTakeEffect() {
        // Sounds start off; the other switches name the player, hide the player's cards and show
        // the computer's, and deal the next hand without a tap.
        prefs().edit().putString("profile", "Alice").putBoolean("PREF_FACEUP", true).putBoolean("PREF_FACEDOWN", true)
            .putBoolean("PREF_AUTO_DEAL", true).putBoolean("PREF_SOUNDS", false).commit();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                mediaPlayers++;
            }
        });
        startGame();
        assertTrue(text(game, R.id.pStackTextView).startsWith("Alice $200"));
        tap(R.id.checkCallButton);
        // The player's own cards show the back image.
        assertEquals(R.drawable.back, image(R.id.pCard1ImageView));
        assertEquals(R.drawable.back, image(R.id.pCard2ImageView));
        Card card = PokerSimulator.player2.getHand().getCard(1);
        int face = game.getResources().getIdentifier(card.toFileString(), "drawable", game.getPackageName());
        // The computer's first card image must be the face of player2's card at getCard(1).
        assertEquals(face, image(R.id.cCard1ImageView));
        assertEquals(0, mediaPlayers);

        // Sounds are switched on mid-game, and the next action must pick up the change.
        prefs().edit().putBoolean("PREF_SOUNDS", true).commit();
        tap(R.id.foldButton);
        assertTrue(mediaPlayers > 0);
        // auto deal: the next hand is dealt without Deal
        assertEquals(2, PokerSimulator.hand_id);
        assertEquals(2, PokerSimulator.player1.getHand().size());
    }

    @Test
    public void peekingOpensTheEvaluatorWithItsFigures() {
        startGame();
        deal("Ah-Kh", "7c-2d", "Qh-Jh-Th-2s-3d");
        game.findViewById(R.id.pCardsLayout).performClick();
        // With peeking off, clicking the player's cards starts nothing.
        assertNull(started(game));

        prefs().edit().putBoolean("PREF_PEEKING", true).commit();
        checkUntilRound(PokerSimulator.DEALING_CARDS);
        game.findViewById(R.id.pCardsLayout).performClick();
        Intent intent = started(game);
        // Once peeking is on, the same click on the flop opens the evaluator.
        assertEquals(HandEvaluatorActivity.class.getName(), intent.getComponent().getClassName());
        HandEvaluatorActivity evaluator = Robolectric.buildActivity(HandEvaluatorActivity.class, intent).setup().get();
        // Runs the evaluator's posted steps before its text is read.
        settle();
        String shown = text(evaluator, R.id.contentTextView);
        // Ah-Kh on a Qh-Jh-Th flop is a royal flush, so strength is 100%.
        assertTrue(shown, shown.contains("Straight Flush"));
        assertTrue(shown, shown.contains("Strength:\n100.0%"));
        assertTrue(shown, shown.contains("Pot Odds:\nn/a"));
    }

    @Test
    public void gamePausedMidHandContinuesFromMain() {
        startGame();
        deal("Ah-As", "7c-2d", "Kd-Qh-3c-8s-9d");
        checkUntilRound(PokerSimulator.DEALING_CARDS);
        // A snapshot of both stacks, the pot and the two info lines, to compare after the game is
        // loaded.
        String table = text(game, R.id.pStackTextView) + text(game, R.id.cStackTextView) + text(game, R.id.potTextView)
            + "|" + text(game, R.id.info1TextView) + "|" + text(game, R.id.info2TextView);
        // Destroying the activity saves the game mid-hand.
        controller.pause().stop().destroy();

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.continue_button).performClick();
        Intent intent = started(main);
        // Continue sends no bankroll, so GameActivity loads the saved game instead of starting a
        // new one.
        assertFalse(intent.hasExtra("com.nornetix.headsup.bankroll"));
        startGame(intent);
        assertEquals(table, text(game, R.id.pStackTextView) + text(game, R.id.cStackTextView) + text(game, R.id.potTextView)
            + "|" + text(game, R.id.info1TextView) + "|" + text(game, R.id.info2TextView));
        assertEquals(PokerSimulator.FLOP, PokerSimulator.getRound());
        assertEquals(" Kd Qh 3c", PokerSimulator.getBoard().toString());
        // The player's action buttons are offered again after loading.
        assertNotEquals("", offered());
        assertDeckDealsNoneOf(PokerSimulator.player1.getHand().toString() + PokerSimulator.player2.getHand() + PokerSimulator.getBoard());
        // the loaded game deals the turn and river from a new deck: fix them as before
        PokerSimulator.replayMode = true;
        checkDown();
        // Both players put in $2 and checked down; Ah-As beats 7c-2d on this board, so the player
        // ends with 200 + 2.
        assertEquals(202, PokerSimulator.player1.getStackSize(), 0);
    }
}
