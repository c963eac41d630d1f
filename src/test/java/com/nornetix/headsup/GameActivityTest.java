/*
 * Drives a real GameActivity under Robolectric through GameTestBase's helpers, tapping buttons and
 * reading views, toasts and dialogs. It then checks stacks, pot and button against
 * PokerSimulator's static state. Each game here starts at 200 per player, so the two stacks always
 * add up to 400.
 */
package com.nornetix.headsup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Hands played to their end at the table, against the computer's EvaluateTask.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest extends GameTestBase {

    private static double stack(Player player) {
        return player.getStackSize();
    }

    @Test
    public void foldGivesTheBlindsToTheComputer() {
        startGame();
        assertEquals("Deal", offered());
        tap(R.id.checkCallButton);
        assertEquals(2, PokerSimulator.player1.getHand().size());
        assertTrue(game.findViewById(R.id.foldButton).isShown());
        tap(R.id.foldButton);
        // Folding preflop loses the blind already posted, so the stack drops below 200, all of it
        // goes to the computer, and the pot is emptied.
        assertTrue(stack(PokerSimulator.player1) < 200);
        assertEquals(400 - stack(PokerSimulator.player1), stack(PokerSimulator.player2), 0);
        assertEquals(0, PokerSimulator.getPotSize(), 0);
        assertEquals("Deal", offered());
    }

    @Test
    public void showdownPaysTheBetterHandOrSplitsAndTheButtonMoves() {
        startGame();
        // Aces against seven-deuce on a board with no pair: player1 wins a $4 pot and ends at 202,
        // the computer at 198.
        deal("Ah-As", "7c-2d", "Kd-Qh-3c-8s-9d");
        checkDown();
        assertEquals(202, stack(PokerSimulator.player1), 0);
        assertEquals(198, stack(PokerSimulator.player2), 0);
        assertEquals("You win $4 with Pair", ShadowToast.getTextOfLatestToast());
        // The loser's hole cards are dimmed to 0.4 by showBestHand.
        assertEquals(0.4f, game.findViewById(R.id.cCard1ImageView).getAlpha(), 0);
        assertEquals("Deal", offered());

        Player button = PokerSimulator.getPlayerOnTheButton();
        // Both hands play the board's ace-high straight, a tie, so the stacks stay at 202 and 198.
        deal("2c-3d", "4s-5d", "Ah-Kh-Qd-Jc-Ts");
        // Dealing the next hand moves the button, and only the new holder's image is visible.
        assertNotSame(button, PokerSimulator.getPlayerOnTheButton());
        boolean player1Button = PokerSimulator.getPlayerOnTheButton() == PokerSimulator.player1;
        assertEquals(player1Button, game.button1ImageView.getVisibility() == View.VISIBLE);
        assertEquals(!player1Button, game.button2ImageView.getVisibility() == View.VISIBLE);
        checkDown();
        assertEquals(202, stack(PokerSimulator.player1), 0);
        assertEquals(198, stack(PokerSimulator.player2), 0);
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("android wins"));
    }

    @Test
    public void computerPicksOnlyActionsItsWeightsGive() {
        startGame();
        tap(R.id.checkCallButton);
        // Sixty draws with the same weights; a raise weight of zero must never show a raise.
        for (int i = 0; i < 60; i++) {
            // 20 fold and 30 call slots, none to raise
            Action.action(game, PokerSimulator.player2, 20, 30, 0, 1, 2);
            String shown = game.info2TextView.getText().toString();
            assertTrue(shown, shown.equals("Fold") || shown.equals("Call $1"));
        }
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void actionButtonsScrollIntoViewOnASmallScreen() {
        startGame();
        tap(R.id.checkCallButton);
        View fold = game.findViewById(R.id.foldButton);
        // On a 320 by 470 screen the fold row is scrolled into view, and then fold and all in must
        // both be fully visible.
        fold.requestRectangleOnScreen(new Rect(0, 0, fold.getWidth(), fold.getHeight()), true);
        for (int id : new int[] {R.id.foldButton, R.id.allinButton}) {
            Rect shown = new Rect();
            assertTrue(game.findViewById(id).getGlobalVisibleRect(shown));
            assertEquals(game.findViewById(id).getHeight(), shown.height());
        }
    }

    @Test
    public void raiseSizingButtonsSetTheAmountPaid() {
        startGame();
        tap(R.id.checkCallButton);
        double call = PokerSimulator.getCurrentCall();
        double min = PokerSimulator.getMinRaise();
        double paid = PokerSimulator.player1.getPaidValue();
        String word = call == 0 ? "Bet $" : "Raise $";
        assertEquals(word + Helpers.format(min), button(R.id.betRaiseButton).getText().toString());
        // Minus from the min raise stays at the min raise, and plus from all in stays at all in:
        // the two clamps of setAmount.
        tap(R.id.minusButton);
        assertEquals(word + Helpers.format(min), button(R.id.betRaiseButton).getText().toString());
        tap(R.id.allinButton);
        double allIn = PokerSimulator.player1.getStackSize() - call;
        assertEquals(word + Helpers.format(allIn), button(R.id.betRaiseButton).getText().toString());
        tap(R.id.plusButton);
        assertEquals(word + Helpers.format(allIn), button(R.id.betRaiseButton).getText().toString());
        tap(R.id.potButton);
        tap(R.id.plusButton);
        // Pot then plus adds one big blind, which is 2 in this setup.
        double amount = PokerSimulator.getPotSize() + 2;
        assertEquals(word + Helpers.format(amount), button(R.id.betRaiseButton).getText().toString());
        tap(R.id.betRaiseButton);
        // Raising pays the call plus the chosen amount on top of what was already paid.
        assertEquals(paid + call + amount, PokerSimulator.player1.getPaidValue(), 0);
    }

    @Test
    public void aPlayerWithNoChipsLeftEndsTheGame() {
        startGame();
        // Losing the 1 chip in the hand brings the computer to 0 and brings up the game over
        // dialog.
        PokerSimulator.player2.setStackSize(1);
        deal("Ah-As", "7c-2d", "Kd-Qh-3c-8s-9d");
        assertEquals(0, stack(PokerSimulator.player2), 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Restart gives both players 200 again and offers Deal.
        settle();
        assertEquals(200, stack(PokerSimulator.player1), 0);
        assertEquals(200, stack(PokerSimulator.player2), 0);
        assertEquals("Deal", offered());
    }

    @Test
    public void preflopTableGivesStartingHandStrength() {
        startGame();
        PokerSimulator.player1.hand = new Hand("Ah-As");
        // Read from the preflop table: pocket aces about 0.85, ace-king offsuit about 0.65.
        assertEquals(0.85, PokerSimulator.player1.getPreflopHandStrength(), 0.01);
        PokerSimulator.player1.hand = new Hand("Kd-Ah");
        assertEquals(0.65, PokerSimulator.player1.getPreflopHandStrength(), 0.01);
    }
}
