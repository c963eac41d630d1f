/*
 * Runs the player's evaluateHandValue against the board and rank table on a background thread,
 * then passes the resulting strings, the player and the func label to PokerSimulator.onFinishTask
 * on the UI thread.
 */
package com.nornetix.headsup;

import android.os.AsyncTask;

public class EvaluateTask extends AsyncTask<Void, Void, String[]> {

    private Player player;
    private Hand board;
    private int[][] ranks;
    private String func;

    public EvaluateTask(Player player, Hand board, int[][] ranks, String func) {
        this.player = player;
        this.board = board;
        this.ranks = ranks;
        this.func = func;
    }
    @Override
    protected String[] doInBackground(Void... params) {
        String[] eva = player.evaluateHandValue(board, ranks, true);
        return eva;
    }

    //this is called on the UI thread

    @Override
    protected void onPostExecute(String[] res)
    {
        PokerSimulator.onFinishTask(res, player, func);
    }
}
