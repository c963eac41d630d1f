/*
 * Runs the table screen for a heads-up game whose rules and state live in PokerSimulator's static
 * fields, which this activity both reads and writes. Taps go to Action. The public show, enable
 * and animation methods redraw the table and post their steps on one Handler with fixed delays.
 * Once cards are shown, those steps call after_the_deal, after_the_flop, after_the_turn or
 * after_the_river so the hand goes on. The game is saved to the default SharedPreferences on pause
 * and read back when the table opens without new-game extras. The menu aborts, replays the hand,
 * shows the transcript or opens settings.
 */
package com.nornetix.headsup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The table. It shows the game that PokerSimulator, Action and Player run, and hands the player's
 * taps and the ends of its card animations back to them.
 */
public class GameActivity extends Activity implements View.OnClickListener {

    // keys of the saved game in the default SharedPreferences
    static final String STATE = "state";
    /**
     * MainActivity checks STATE to offer Continue; all three keys are written together on pause
     * and removed together on abort.
     */
    static final String HAND_STATE = "hand_state";
    static final String TRANSCRIPT = "transcript";

    /**
     * Gap in ms between cards; a four-card deal ends 4 * 300 = 1200 ms after animStartOffset.
     */
    private static final int CARD_DELAY = 300;
    /**
     * Extra wait before an automatic deal, added to the offset given to enableDealButton.
     */
    private static final int AUTO_DEAL_DELAY = 2000;

    /**
     * Read only by the four-card dealCardsAnimation, which adds it to each card's delay and to the
     * step that follows them.
     */
    public int animStartOffset;
    public ImageView button1ImageView;
    public ImageView button2ImageView;
    public ImageView bCard4ImageView;
    public ImageView bCard5ImageView;
    public TextView handIDTextView;
    public TextView info1TextView;
    public TextView info2TextView;
    public ProgressBar progressBar;

    private TextView pStackTextView;
    private TextView cStackTextView;
    private TextView potTextView;
    // player1's two hole cards, then player2's
    private ImageView[] holeViews;
    private ImageView[] boardViews;
    private View subactionLayout;
    private View actionLayout;
    private Button foldButton;
    private Button checkCallButton;
    private Button betRaiseButton;
    // the bet or raise that betRaiseButton offers
    private double amount;
    /**
     * One Handler carries every delayed table step; replay clears it, so steps of a replaced hand
     * never run.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);
        handIDTextView = (TextView) findViewById(R.id.handIDTextView);
        info1TextView = (TextView) findViewById(R.id.info1TextView);
        info2TextView = (TextView) findViewById(R.id.info2TextView);
        pStackTextView = (TextView) findViewById(R.id.pStackTextView);
        cStackTextView = (TextView) findViewById(R.id.cStackTextView);
        potTextView = (TextView) findViewById(R.id.potTextView);
        button1ImageView = (ImageView) findViewById(R.id.button1ImageView);
        button2ImageView = (ImageView) findViewById(R.id.button2ImageView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        holeViews = new ImageView[] {(ImageView) findViewById(R.id.pCard1ImageView), (ImageView) findViewById(R.id.pCard2ImageView),
                (ImageView) findViewById(R.id.cCard1ImageView), (ImageView) findViewById(R.id.cCard2ImageView)};
        bCard4ImageView = (ImageView) findViewById(R.id.bCard4ImageView);
        bCard5ImageView = (ImageView) findViewById(R.id.bCard5ImageView);
        boardViews = new ImageView[] {(ImageView) findViewById(R.id.bCard1ImageView), (ImageView) findViewById(R.id.bCard2ImageView),
                (ImageView) findViewById(R.id.bCard3ImageView), bCard4ImageView, bCard5ImageView};
        subactionLayout = findViewById(R.id.subactionLayout);
        actionLayout = findViewById(R.id.actionLayout);
        foldButton = (Button) findViewById(R.id.foldButton);
        checkCallButton = (Button) findViewById(R.id.checkCallButton);
        betRaiseButton = (Button) findViewById(R.id.betRaiseButton);
        int[] clickable = {R.id.foldButton, R.id.checkCallButton, R.id.betRaiseButton, R.id.plusButton, R.id.minusButton,
                R.id.halfPotButton, R.id.potButton, R.id.allinButton, R.id.pCardsLayout};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }

        // A new game comes with NewGameActivity's extras; Continue, and a table made anew after a
        // rotation, load the game saved on pause.
        Intent intent = getIntent();
        // Only a first launch that carries the bankroll extra starts a new game; a missing sb or
        // bb extra falls back to 0.
        if (intent.hasExtra("com.nornetix.headsup.bankroll") && savedInstanceState == null) {
            PokerSimulator.BANKROLL = intent.getIntExtra("com.nornetix.headsup.bankroll", 0);
            PokerSimulator.SB = intent.getDoubleExtra("com.nornetix.headsup.sb", 0);
            PokerSimulator.BB = intent.getDoubleExtra("com.nornetix.headsup.bb", 0);
            PokerSimulator.start(this);
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // A missing transcript loads as an empty string, while missing state strings load as
            // null.
            PokerSimulator.load(this, prefs.getString(STATE, null), prefs.getString(HAND_STATE, null), prefs.getString(TRANSCRIPT, ""));
        }
        // Stacks and pot are drawn once the game is in place, whichever branch ran.
        updateStacksAndPot();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A stopped game is not saved, so whatever was stored earlier is left as it was; apply
        // writes in the background.
        if (!PokerSimulator.is_stopped()) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(STATE, PokerSimulator.getStateString())
                .putString(HAND_STATE, PokerSimulator.getHandStateString())
                .putString(TRANSCRIPT, PokerSimulator.getTranscript())
                .apply();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After stop, steps posted through later see is_stopped and do nothing.
        PokerSimulator.stop();
        PokerSimulator.onGameStopped();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.abort:
                PokerSimulator.stop();
                PokerSimulator.onGameStopped();
                // Removing the saved keys here also turns MainActivity's Continue off on its next
                // resume.
                PreferenceManager.getDefaultSharedPreferences(this).edit().remove(STATE).remove(HAND_STATE).remove(TRANSCRIPT).apply();
                finish();
                return true;
            case R.id.replay:
                replay();
                return true;
            case R.id.transcript:
                // The transcript as it stands now goes to TranscriptActivity as an extra.
                startActivity(new Intent(this, TranscriptActivity.class).putExtra(TranscriptActivity.CONTENT, PokerSimulator.getTranscript()));
                return true;
            case R.id.settings:
                startActivity(new Intent(this, Prefs.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Plays the current hand again from its start: the stacks, hand id and history from before it,
     * the same button and hole cards, and the board dealt so far.
     */
    private void replay() {
        if (PokerSimulator.hand_id == 0) {
            return;
        }
        // drop the steps still pending for the hand being replaced
        PokerSimulator.onGameStopped();
        // Both handlers are cleared, so no animation or simulator step of the old hand fires into
        // the replay.
        PokerSimulator.handler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        // Button, hands and board are read before resetHand, which clears the button flags (see
        // startNextHand).
        State handState = PokerSimulator.getHandState();
        Player button = PokerSimulator.getPlayerOnTheButton();
        Hand hand1 = PokerSimulator.player1.getHand();
        Hand hand2 = PokerSimulator.player2.getHand();
        Hand board = PokerSimulator.getBoard();
        PokerSimulator.resetHand();
        // Stacks, hand id and transcript are parsed back from the saved hand state strings, so
        // they are the values from before this hand.
        PokerSimulator.player1.setStackSize(Double.parseDouble(handState.P1STACK));
        PokerSimulator.player2.setStackSize(Double.parseDouble(handState.P2STACK));
        PokerSimulator.hand_id = Integer.parseInt(handState.HAND_ID);
        PokerSimulator.transcript = handState.TRANSCRIPT;
        button.set_on_the_button(true);
        PokerSimulator.player1.hand = hand1;
        PokerSimulator.player2.hand = hand2;
        // The board dealt so far goes to PokerSimulator as replay_board with replayMode on; the
        // hole cards are put straight onto the players.
        PokerSimulator.replay_board = board;
        PokerSimulator.replayMode = true;
        // resetGame clears the view and hides the dealer button, so the button is shown again
        // right after at the saved holder's spot.
        resetGame();
        loadDealerButtonState(button == PokerSimulator.player1 ? button1ImageView : button2ImageView);
        // The hand restarts through the same entry point that startGame uses.
        PokerSimulator.seeding_the_pot();
    }

    @Override
    public void onClick(View v) {
        Player player1 = PokerSimulator.player1;
        switch (v.getId()) {
            case R.id.foldButton:
                Action.foldAction(this, player1);
                break;
            case R.id.checkCallButton:
                // the same button offers Deal and Restart between hands
                String label = checkCallButton.getText().toString();
                // The label decides: Deal and Restart are checked first, and otherwise a current
                // call of 0 means Check and anything else pays the call.
                if (label.equals(getString(R.string.deal))) {
                    Action.dealAction(this, player1);
                } else if (label.equals(getString(R.string.restart))) {
                    Action.restartAction(this);
                } else if (PokerSimulator.getCurrentCall() == 0) {
                    Action.checkAction(this, player1);
                } else {
                    Action.callAction(this, player1, PokerSimulator.getCurrentCall());
                }
                break;
            case R.id.betRaiseButton:
                Action.raiseAction(this, player1, PokerSimulator.getCurrentCall(), amount);
                break;
            case R.id.plusButton:
                // Steps by one big blind, clamped by setAmount: minus from the min raise stays at
                // the min raise.
                setAmount(amount + PokerSimulator.getBB());
                break;
            case R.id.minusButton:
                setAmount(amount - PokerSimulator.getBB());
                break;
            case R.id.halfPotButton:
                // Half the pot, e.g. a pot of 4 gives 2, is still raised to the min raise if that
                // is larger.
                setAmount(PokerSimulator.getPotSize() / 2);
                break;
            case R.id.potButton:
                setAmount(PokerSimulator.getPotSize());
                break;
            case R.id.allinButton:
                // All in asks for the whole stack; setAmount cuts it down to the stack minus the
                // call.
                setAmount(player1.getStackSize());
                break;
            case R.id.pCardsLayout:
                if (Prefs.isPeekingAllowed(this)) {
                    startActivity(new Intent(this, HandEvaluatorActivity.class));
                }
                break;
        }
    }

    /**
     * Keeps the amount between the min raise and what the stack holds after the call, and shows it
     * on betRaiseButton.
     */
    private void setAmount(double value) {
        // Example: stack 50, call 10, min raise 2. A value of 100 gives min(100, 40) = 40, then
        // max(2, 40) = 40, and a value of 1 gives 2. The min raise is applied last, so it wins
        // when the stack after the call is smaller.
        double max = PokerSimulator.player1.getStackSize() - PokerSimulator.getCurrentCall();
        amount = Helpers.round(Math.max(PokerSimulator.getMinRaise(), Math.min(value, max)), 2);
        // The word follows the call: Bet with nothing to call, else Raise.
        String label = getString(PokerSimulator.getCurrentCall() == 0 ? R.string.bet : R.string.raise);
        betRaiseButton.setText(label + " $" + Helpers.format(amount));
    }

    /**
     * Runs step after delay ms, unless the game has stopped by then.
     */
    private void later(int delay, final Runnable step) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check runs when the step fires, not when it is posted, so a stop in between
                // cancels it.
                if (!PokerSimulator.is_stopped()) {
                    step.run();
                }
            }
        }, delay);
    }

    /**
     * Any player other than player1 is written to info2TextView.
     */
    public void showAction(Player player, String text) {
        (player == PokerSimulator.player1 ? info1TextView : info2TextView).setText(text);
    }

    public void clearInfo() {
        info1TextView.setText("");
        info2TextView.setText("");
    }

    public void updateStacksAndPot() {
        Player player1 = PokerSimulator.player1;
        Player player2 = PokerSimulator.player2;
        pStackTextView.setText(player1.getName() + " $" + Helpers.format(player1.getStackSize()));
        cStackTextView.setText(player2.getName() + " $" + Helpers.format(player2.getStackSize()));
        potTextView.setText(getString(R.string.pot) + " $" + Helpers.format(PokerSimulator.getPotSize()));
    }

    public void highlightNextPlayer() {
        resetHighlight();
        // Both highlights are cleared first, so only the player to act is shown in orange.
        TextView next = PokerSimulator.getNextPlayer() == PokerSimulator.player1 ? pStackTextView : cStackTextView;
        next.setBackgroundColor(getResources().getColor(R.color.orange));
    }

    public void resetHighlight() {
        pStackTextView.setBackgroundColor(Color.TRANSPARENT);
        cStackTextView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * flag marks a short notice, such as an error.
     */
    public void showToast(String text, boolean flag) {
        Toast.makeText(this, text, flag ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    /**
     * No hole or board card is shown, and none is dimmed.
     */
    public void clearTable() {
        for (ImageView view : holeViews) {
            view.setVisibility(View.INVISIBLE);
            // Alpha goes back to full here because showBestHand dims the loser's cards to 0.4.
            view.setAlpha(1f);
        }
        for (ImageView view : boardViews) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void showCard(Card card, ImageView view, boolean faceUp) {
        // Face-up images are looked up by the name from toFileString among the drawables; face
        // down always shows the back image.
        int image = faceUp ? getResources().getIdentifier(card.toFileString(), "drawable", getPackageName()) : R.drawable.back;
        view.setImageResource(image);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * The draw for the button: c1 at the player, c2 at the computer.
     */
    public void dealCardsAnimation(Card c1, Card c2) {
        loadCard(c1, holeViews[0], 0, true, false);
        loadCard(c2, holeViews[2], CARD_DELAY, true, false);
        // Deal is offered 600 ms in, once both draw cards are shown.
        enableDealButton(2 * CARD_DELAY);
    }

    /**
     * Deals c1 and c2 to the player and c3 and c4 to the computer, one at a time and starting
     * left of the button, then lets PokerSimulator go on.
     */
    public void dealCardsAnimation(Card c1, Card c2, Card c3, Card c4, Player buttonPlayer) {
        // Two separate settings apply: the player's cards are up unless face-down is set, and the
        // computer's only if face-up is set.
        boolean up1 = !Prefs.isFaceDown(this);
        boolean up2 = Prefs.isFaceUp(this);
        // first is 1 when player1 has the button, which moves the player's cards one slot later.
        // With the button on player1: c3 at +0, c1 at +300, c4 at +600, c2 at +900, and
        // after_the_deal at +1200.
        int first = buttonPlayer == PokerSimulator.player1 ? 1 : 0;
        loadCard(c1, holeViews[0], animStartOffset + first * CARD_DELAY, up1, false);
        loadCard(c3, holeViews[2], animStartOffset + (1 - first) * CARD_DELAY, up2, false);
        loadCard(c2, holeViews[1], animStartOffset + (2 + first) * CARD_DELAY, up1, false);
        loadCard(c4, holeViews[3], animStartOffset + (3 - first) * CARD_DELAY, up2, false);
        // Posted after the last card's slot, so the simulator goes on only once the hole cards are
        // shown.
        later(animStartOffset + 4 * CARD_DELAY, new Runnable() {
            @Override
            public void run() {
                PokerSimulator.after_the_deal();
            }
        });
    }

    public void flopAnimation(Card c1, Card c2, Card c3) {
        loadCard(c1, boardViews[0], 0, true, false);
        loadCard(c2, boardViews[1], CARD_DELAY, true, false);
        loadCard(c3, boardViews[2], 2 * CARD_DELAY, true, false);
        // The step runs one slot after the third card, which shows at 600 ms.
        later(3 * CARD_DELAY, new Runnable() {
            @Override
            public void run() {
                PokerSimulator.after_the_flop();
            }
        });
    }

    /**
     * Shows one card after offset ms; the last card of the turn or the river then lets
     * PokerSimulator go on.
     */
    public void loadCard(final Card card, final ImageView view, int offset, final boolean faceUp, final boolean last) {
        later(offset, new Runnable() {
            @Override
            public void run() {
                showCard(card, view, faceUp);
                if (!last) {
                    return;
                }
                // The round is read when the card shows; any round other than TURN is taken as the
                // river.
                if (PokerSimulator.getRound() == PokerSimulator.TURN) {
                    PokerSimulator.after_the_turn();
                } else {
                    PokerSimulator.after_the_river();
                }
            }
        });
    }

    /**
     * Draws all four hole cards at once, with no delay, each face up or down as given.
     */
    public void dealCardsState(Card c1, Card c2, Card c3, Card c4, boolean up1, boolean up2, boolean up3, boolean up4) {
        showCard(c1, holeViews[0], up1);
        showCard(c2, holeViews[1], up2);
        showCard(c3, holeViews[2], up3);
        showCard(c4, holeViews[3], up4);
    }

    public void loadBoardState(Hand board) {
        for (int i = 1; i <= board.size(); i++) {
            // Board card i goes to view i - 1, so the board holds at most five cards.
            showCard(board.getCard(i), boardViews[i - 1], true);
        }
    }

    public void showCards(Player p1, Player p2) {
        dealCardsState(p1.getHand().getCard(1), p1.getHand().getCard(2), p2.getHand().getCard(1), p2.getHand().getCard(2),
                true, true, true, true);
    }

    /**
     * Dims the loser's hole cards, so that the winner's hand stands out.
     */
    public void showBestHand(Hand winnerCards, Hand loserHoleCards) {
        // The loser is matched by identity with player2's Hand object; any other Hand dims
        // player1's two cards.
        int first = loserHoleCards == PokerSimulator.player2.getHand() ? 2 : 0;
        holeViews[first].setAlpha(0.4f);
        holeViews[first + 1].setAlpha(0.4f);
    }

    /**
     * Goes through later, so the move is skipped if the game stops first.
     */
    public void loadDealerButton(final ImageView view, int offset) {
        later(offset, new Runnable() {
            @Override
            public void run() {
                loadDealerButtonState(view);
            }
        });
    }

    /**
     * Shows the dealer button at view's spot only; null hides it.
     */
    public void loadDealerButtonState(ImageView view) {
        button1ImageView.setVisibility(view == button1ImageView ? View.VISIBLE : View.INVISIBLE);
        button2ImageView.setVisibility(view == button2ImageView ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * An empty label hides its button. With a bet or raise offered, the sizing buttons show too and
     * the amount starts at the min raise.
     */
    public void enableActionButtons(String fold, String checkCall, String betRaise) {
        foldButton.setText(fold);
        // GONE rather than INVISIBLE, so a hidden button takes no room.
        foldButton.setVisibility(fold.isEmpty() ? View.GONE : View.VISIBLE);
        checkCallButton.setText(checkCall);
        checkCallButton.setVisibility(checkCall.isEmpty() ? View.GONE : View.VISIBLE);
        betRaiseButton.setVisibility(betRaise.isEmpty() ? View.GONE : View.VISIBLE);
        subactionLayout.setVisibility(betRaise.isEmpty() ? View.GONE : View.VISIBLE);
        actionLayout.setVisibility(View.VISIBLE);
        if (!betRaise.isEmpty()) {
            // Each time a bet or raise is offered, the amount goes back to the min raise and any
            // earlier choice is dropped.
            setAmount(PokerSimulator.getMinRaise());
        }
    }

    public void disableActionButtons() {
        // Both rows are hidden; enableActionButtons shows them again.
        actionLayout.setVisibility(View.GONE);
        subactionLayout.setVisibility(View.GONE);
    }

    public void enableDealButton() {
        enableDealButton(0);
    }

    /**
     * Offers Deal after offset ms. With auto deal on, a hand that has ended is followed by the next
     * one, a little later, without the button.
     */
    public void enableDealButton(int offset) {
        // auto is fixed when this is called, not when the step runs. It needs player1 to hold more
        // than one card; otherwise Deal is offered even with auto deal on. With auto on, an offset
        // of 600 becomes 2600 ms.
        final boolean auto = Prefs.isAutoDeal(this) && PokerSimulator.player1.getHand().size() > 1;
        later(auto ? offset + AUTO_DEAL_DELAY : offset, new Runnable() {
            @Override
            public void run() {
                if (auto) {
                    Action.dealAction(GameActivity.this, PokerSimulator.player1);
                } else {
                    enableActionButtons("", getString(R.string.deal), "");
                }
            }
        });
    }

    public void enableRestartButton() {
        enableActionButtons("", getString(R.string.restart), "");
    }

    public void startGame() {
        PokerSimulator.seeding_the_pot();
    }

    /**
     * PokerSimulator.resetHand clears both button flags, so the one who did not have the button
     * gets it.
     */
    public void startNextHand() {
        boolean player1HadButton = PokerSimulator.getPlayerOnTheButton() == PokerSimulator.player1;
        PokerSimulator.resetHand();
        Player button = player1HadButton ? PokerSimulator.player2 : PokerSimulator.player1;
        button.set_on_the_button(true);
        // The button image follows the new holder before the table is cleared and the next hand
        // starts.
        loadDealerButtonState(player1HadButton ? button2ImageView : button1ImageView);
        clearTable();
        clearInfo();
        startGame();
    }

    public void showGameOverDialog(String message, boolean won) {
        new AlertDialog.Builder(this)
            .setTitle(R.string.game_over)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.restart, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Action.restartAction(GameActivity.this);
                }
            })
            .setNegativeButton(R.string.new_game_label, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(GameActivity.this, NewGameActivity.class));
                    // Finishing the table runs onDestroy, which stops the game.
                    finish();
                }
            })
            .show();
    }

    /**
     * Only the view is reset; the stack and pot labels keep their text.
     */
    public void resetGame() {
        clearTable();
        clearInfo();
        disableActionButtons();
        loadDealerButtonState(null);
    }
}
