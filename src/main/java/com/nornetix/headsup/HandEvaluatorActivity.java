/*
 * Shows an evaluation of player1's hand in its own screen. On create it starts a background task
 * that reads the board, rank table and player1 from PokerSimulator's static state, and
 * onFinishTask turns the three returned numbers into an HTML summary in the text view. Before the
 * flop the summary gives the hole cards and their value. Later it gives the hand's name and
 * strength, plus potential until the river. Pot odds are added when player1 faces a call. Closing
 * or pausing cancels the task and ends the screen.
 */
package com.nornetix.headsup;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

public class HandEvaluatorActivity extends Activity
    implements View.OnClickListener {

    /**
     * Inner task that takes precedence over the top-level EvaluateTask inside this activity and
     * reads PokerSimulator's static fields directly instead of taking arguments.
     */
    private class EvaluateTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected void onPostExecute(String[] res) {
            onFinishTask(res);
        }

        @Override
        protected String[] doInBackground(Void... params) {
            // The array holds strength, positive potential and negative potential as numeric
            // strings, in the order onFinishTask parses them.
            String[] eva = PokerSimulator.player1.evaluateHandValue(PokerSimulator.board, PokerSimulator.ranks, true);
            return eva;
        }
    }

    public static final String CONTENT = "";
    public static TextView contentTextView;
    public ScrollView scrollView;
    private View closeButton;
    private ProgressBar progressBar;
    private EvaluateTask et;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluator);
        HandEvaluatorActivity.contentTextView = (TextView)findViewById(R.id.contentTextView);
        scrollView = (ScrollView) this.findViewById(R.id.scrollView);
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(this);
        et = new EvaluateTask();
        et.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeButton:
                // cancel(false) lets a running evaluation finish, but AsyncTask then calls
                // onCancelled instead of onPostExecute, so the views are not filled.
                et.cancel(false);
                finish();
		break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing also ends the screen, so it is never resumed with an old result.
        et.cancel(false);
        finish();
    }

    public void onFinishTask(String[] res) {
        progressBar.setVisibility(View.GONE);
        // Copies the board and adds the two hole cards, so nameHand sees all known cards while the
        // shared board stays unchanged.
        Hand hand = new Hand(PokerSimulator.board);
        Hand player_hand = PokerSimulator.player1.getHand();
        hand.addCard(player_hand.getCard(1));
        hand.addCard(player_hand.getCard(2));
        Double strength = Double.parseDouble(res[0]);
        Double ppot = Double.parseDouble(res[1]);
        Double npot = Double.parseDouble(res[2]);
        String out;
        if (PokerSimulator.getRound() < PokerSimulator.FLOP){
                out = "<strong>Hand Value</strong>: [" + player_hand.toString()+ " ]<br>" +
                Helpers.percentFormat(strength)+"<br><strong>Pot Odds:</strong><br>";
        }else{
            out = "<strong>Hand</strong>: [" + PokerSimulator.player1.getHand().toString() + " ]<br>" +
                HandEvaluator.nameHand(hand)+ "<br><strong>Strength</strong>:<br>"+
            Helpers.percentFormat(strength)+"<br>";
            // Potential is shown only before the river, while cards remain to come.
            if (PokerSimulator.getRound() < PokerSimulator.RIVER){
                out += "<strong>Potential</strong>:<br>+"+Helpers.percentFormat(ppot)+", -"+Helpers.percentFormat(npot)+"<br>";
            }
            out += "<strong>Pot Odds</strong>:<br>";
        }
        // Pot odds apply only when there is something to call and the last actor was not player1,
        // which means the opponent made the bet.
        if (PokerSimulator.getCurrentCall() != 0 &&
                PokerSimulator.getLastPlayer() != PokerSimulator.player1){
            Double pot_odds_percent = PokerSimulator.getPotOddsPercent(PokerSimulator.getCurrentCall());
            String pot_odds = PokerSimulator.getPotOdds(PokerSimulator.getCurrentCall());
            out += Helpers.format(pot_odds_percent)+" (" + pot_odds + ")";
        }else{
            out += "n/a";
        }
        contentTextView.setText(Html.fromHtml(out));
    }
}
