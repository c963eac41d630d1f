package com.nornetix.headsup;

import android.os.Handler;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * One heads-up game lives in static fields, with players[0] as player1 and players[1] as player2.
 * game must be set by start, restart or load before any method that touches the UI.
 */
public class PokerSimulator {
	
	public static GameActivity game;
	public static EvaluateTask et;
	
	public static final int DEALING_CARDS = 1;
	public static final int FLOP = 2;
	public static final int TURN = 3;
	public static final int RIVER = 4;
	public static final int SHOWDOWN = 5;
	
    	public static double SB;
    	public static double BB;
    	public static int BANKROLL;
    	
    	public static int hand_id = 0;
    	private static double pot = 0.0;
    	private static int raises = 0;
    	private static double current_raise = 0.0;
    	private static double min_raise = 0.0;
    	public static Player player1 = new Player("HUMAN", "player");
    	public static Player player2 = new Player("COMPUTER", "android");
    	private static Player[] players = {player1, player2};
    	private static Deck deck = new Deck();	
    	static Hand board = new Hand();
    	static Hand replay_board= new Hand();
    	private static int round = 0;
    	
    	/**
    	 * A Handler built with no arguments uses the Looper of the thread that initialises this
    	 * class, and delayed steps run on that thread.
    	 */
    	static Handler handler = new Handler();
    	
	private static Player lastPlayer;
	private static double current_call = 0;
	static int [][] ranks;
	
	public static String transcript; // hand history
	
	private static Boolean testMode = false;
	public static Boolean replayMode = false;
	private static boolean showdown_started = false;
	
	public static String[] stateArray = new String[22];	
	private static boolean is_stopped = false;
	
	private static State handState;
	private static State state = new State();
	
	private static final int WAIT_BEFORE_SHOWDOWN = 1000;
	private static final int WAIT_BEFORE_SEEDING_THE_POT = 500;
	
	// indicates if the hand evaluation has been stopped
	public static boolean continueEvaluation = true;
	public static ArrayList<String[]> preflopValues = new ArrayList<String[]>();
	
	public static void main(String[] args) {
		
		start(null);		
	}
	
	/**
	 * Read the preflop raw text file into an ArrayList
	 * @param g
	 */
	public static void readTextFile(GameActivity g) {
		// Each line is split on underscores and appended to preflopValues. An IOException stops
		// reading and keeps the lines already added.
		InputStreamReader is = new InputStreamReader(g.getResources().openRawResource(R.raw.preflop));
		try (BufferedReader reader = new BufferedReader(is)) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] line_arr = line.split("_");
				preflopValues.add(line_arr);
			}
			}
		catch (IOException e) {e.printStackTrace();}
	}
	
	public static void reset() {
		
		testMode = false;
		replayMode = false;
		
		deck = new Deck();
		deck.shuffle();
		
		board = new Hand();
		
		round = 0;
		
		current_call = 0;
		
		raises = 0;
		current_raise = 0;
		setMinRaise(0);
		setPotSize(0);
		
		// reset players
		player1.reset();
		player2.reset();
		
		player1.resetHandValue();
		player2.resetHandValue();
		
		player1.setStackSize(BANKROLL);
		player2.setStackSize(BANKROLL);
		
		showdown_started = false;
		
		transcript = "";
		hand_id = 0;
		game.animStartOffset = WAIT_BEFORE_SEEDING_THE_POT;
		is_stopped = false;
		
		// get the player name from Prefs
		player1.setName(Prefs.getProfileName(game));
	}
	
	/**
	 * Starts the game.
	 * @param g - GameActivity
	 */
	public static void start(GameActivity g) {		
		game = g;
		readTextFile(game);
		reset();
		setDealer();
		saveState();
	}
	
	/**
	 * After game is restarted
	 * @param g
	 */
	public static void restart(GameActivity g) {		
		game = g;
		reset();
		setDealer();
		saveState();
	}
	
	/**
	 * Loads saved game state.
	 * @param g - GameActivity
	 * @param s - game state
	 * @param hs - hand state
	 * @param t - hand history
	 */
	public static void load(GameActivity g, String s, String hs, String t) {		
		game = g;
		readTextFile(game);
		// reset() runs first because it sets both stacks to BANKROLL, clears the board and sets
		// round 0; the saved fields then overwrite those values.
		reset();
		        
		transcript = t;
		state = new State(s);
		handState = new State(hs);
		
		SB = Double.parseDouble(state.SB);
		BB = Double.parseDouble(state.BB);
		BANKROLL = Integer.parseInt(state.BANKROLL);
		round = Integer.parseInt(state.ROUND);
		hand_id= Integer.parseInt(state.HAND_ID);
		// The hand state's history is cut back to before hand_id, so replaying this hand starts
		// from its beginning.
		handState.TRANSCRIPT = getTranscript(hand_id);
		
		player1.setStackSize(Double.parseDouble(state.P1STACK));
		player2.setStackSize(Double.parseDouble(state.P2STACK));
		setPotSize(Double.parseDouble(state.POT));
		player1.setPaidValue(Double.parseDouble(state.P1PAID));
		player2.setPaidValue(Double.parseDouble(state.P2PAID));	
			
		if (state.P1HAND != null)
			player1.hand = new Hand(state.P1HAND);
		if (state.P2HAND != null)
			player2.hand = new Hand(state.P2HAND);
		if (state.BOARD != null)
			board = new Hand(state.BOARD);
		// the deck deals none of the cards already on the table
		deck.remove(player1.getHand());
		deck.remove(player2.getHand());
		deck.remove(board);
		
		current_call = Double.parseDouble(state.CALL);
		current_raise = Double.parseDouble(state.RAISE);
		min_raise = Double.parseDouble(state.MINRAISE);		
		raises = Integer.parseInt(state.RAISES);
		showdown_started = Boolean.parseBoolean(state.SHOWDOWN);
		
		if (state.BUTTON != null) {
			if (state.BUTTON.equals(player1.getName())) {
				player1.set_on_the_button(true);
				player2.set_on_the_button(false);
				game.loadDealerButtonState(game.button1ImageView); 
			}
			else {
				player2.set_on_the_button(true);
				player1.set_on_the_button(false);
				game.loadDealerButtonState(game.button2ImageView);
			}
		}
		
		if (state.LASTPLAYER != null) {
			if (state.LASTPLAYER.equals(player1.getName())) 
				setLastPlayer(player1);
			else
				setLastPlayer(player2);
		}
		
		// post blinds in the beginning of the round
		// OR
		// show cards and setup the interface
		if (getRound() == 0) {			
			// Round 0 means no cards were dealt, so the hand restarts from the blinds.
			seeding_the_pot();		
		}
		else if (getRound() == DEALING_CARDS) {
			// show cards w/no animation - display face up cards for the human player
			game.dealCardsState(player1.getHand().getCard(1), player1.getHand().getCard(2), player2.getHand().getCard(1), player2.getHand().getCard(2),
					true, true, false, false);

			game.highlightNextPlayer();
			
			// display hand#
			game.handIDTextView.setText("Hand #"+hand_id);
			
			game.showAction(player1, state.P1ACTION);
			game.showAction(player2, state.P2ACTION);
			
			// A fold is recognised from the stored action text; after a fold only the Deal button
			// is shown.
			if ("Fold".equals(state.P1ACTION) || "Fold".equals(state.P2ACTION)) {
				game.enableDealButton(0);
			}
			else {
				// Resuming calls the same after_* step the animation would have called, so the
				// pending action is offered again.
				after_the_deal();
			}
		}
		else if (getRound() == FLOP) {
			// show cards w/no animation - display face up cards for the human player
			game.dealCardsState(player1.getHand().getCard(1), player1.getHand().getCard(2), player2.getHand().getCard(1), player2.getHand().getCard(2),
					true, true, false, false);
			
			game.loadBoardState(board);
			
			game.highlightNextPlayer();
			
			// display hand#
			game.handIDTextView.setText("Hand #"+hand_id);
			
			game.showAction(player1, state.P1ACTION);
			game.showAction(player2, state.P2ACTION);
			
			if ("Fold".equals(state.P1ACTION) || "Fold".equals(state.P2ACTION)) {
				game.enableDealButton(0);
			}
			else {
				after_the_flop();
			}
		}
		else if (getRound() == TURN) {
			game.dealCardsState(player1.getHand().getCard(1), player1.getHand().getCard(2), player2.getHand().getCard(1), player2.getHand().getCard(2),
					true, true, false, false);
			
			game.loadBoardState(board);
			
			game.highlightNextPlayer();
			
			// display hand#
			game.handIDTextView.setText("Hand #"+hand_id);
			
			game.showAction(player1, state.P1ACTION);
			game.showAction(player2, state.P2ACTION);
			
			if ("Fold".equals(state.P1ACTION) || "Fold".equals(state.P2ACTION)) {
				game.enableDealButton(0);
			}
			else {
				after_the_turn();
			}
		}
		else if (getRound() == RIVER) {
			game.dealCardsState(player1.getHand().getCard(1), player1.getHand().getCard(2), player2.getHand().getCard(1), player2.getHand().getCard(2),
					true, true, false, false);
			
			game.loadBoardState(board);
			
			game.highlightNextPlayer();
			
			// display hand#
			game.handIDTextView.setText("Hand #"+hand_id);
			
			game.showAction(player1, state.P1ACTION);
			game.showAction(player2, state.P2ACTION);
			
			if ("Fold".equals(state.P1ACTION) || "Fold".equals(state.P2ACTION)) {
				game.enableDealButton(0);
			}
			else {
				after_the_river();
			}
		}
		else {
			// showdown
			game.dealCardsState(player1.getHand().getCard(1), player1.getHand().getCard(2), player2.getHand().getCard(1), player2.getHand().getCard(2),
					true, true, true, true);
			
			// show partial board if some of the players are all in
			game.loadBoardState(board);
			// display hand#
			game.handIDTextView.setText("Hand #"+hand_id);
			// show dealDB or play again DB
			if (player2.getStackSize() == 0 || 
				player1.getStackSize() == 0) {
				// A zero stack means the match is over, so Restart is offered instead of Deal.
				game.enableRestartButton();
			}
			else game.enableDealButton(0);
		}
	}	
	
	/**
	 * Get the hand history up to the given hand
	 * @param id
	 * @return hand string
	 */
	private static String getTranscript(int id)
 	{
 		// Returns the history before hand id, cut at the marker written by seeding_the_pot.
 		// Backing up 4 characters drops the "<br>" that transcript() put before the marker.
 		// Example: a marker at 120 returns characters 0 to 115. For the first hand the marker is
 		// at 0 and the result is empty. An empty history returns null.
 		int index = transcript.indexOf("<!-hand"+id+"-->");
 		if (index -4 > 1)
 			index = index - 4;
 		// -4 because one hand starts with "<br>"
 		return ((transcript.length() != 0) ? transcript.substring(0, index) : null);
	}	
	
	/**
	 * Save game state
	 */
	static void saveState()
	{	
		// Every value is stored as text, and load parses these fields back with the same meaning.
		// A field added here needs a matching line in load.
		state.SB = Helpers.format(SB);
		state.BB = Helpers.format(BB);
		
		state.BANKROLL = Integer.toString(BANKROLL);
		state.ROUND = Integer.toString(getRound());
		state.HAND_ID = Integer.toString(hand_id);
		
		state.P1STACK = Helpers.format(player1.getStackSize());
		state.P2STACK = Helpers.format(player2.getStackSize());
		
		state.POT = Helpers.format(pot);
		
		state.P1PAID = Helpers.format(player1.getPaidValue());
		state.P2PAID = Helpers.format(player2.getPaidValue());
		
		// Hole cards are stored only while player1 holds exactly two; player2's cards follow the
		// same test.
		if (player1.getHand().size() == 2) {
			state.P1HAND = player1.getHand().toStateString();
			state.P2HAND = player2.getHand().toStateString(); 
		}
		else {
			state.P1HAND = null;
			state.P2HAND = null;
		}
		
		if (board.size() > 0) {
			state.BOARD = board.toStateString();
		}
		else state.BOARD = null;
		
		state.CALL = Helpers.format(current_call);
		state.RAISE = Helpers.format(current_raise);
		state.MINRAISE = Helpers.format(min_raise);
		
		state.RAISES = Integer.toString(raises);
		state.SHOWDOWN = Boolean.toString(showdown_started);
		
		if (getPlayerOnTheButton() != null) {
			state.BUTTON = getPlayerOnTheButton().getName();
		}
		else state.BUTTON = null;
		
		if (getLastPlayer() != null)
			state.LASTPLAYER = getLastPlayer().getName();
		else state.LASTPLAYER = null;
		
		// Action labels are read from the info views so load can show them again; empty text is
		// stored as null.
		String t1 = game.info1TextView.getText().toString();
 		String t2 = game.info2TextView.getText().toString();
		if (!t1.equals("")) {
			state.P1ACTION = game.info1TextView.getText().toString();
		}
		else state.P1ACTION = null;
		if (!t2.equals("")) {
			state.P2ACTION = game.info2TextView.getText().toString();
		}
		else state.P2ACTION = null;
		
	}
	
	public static String getStateString() {
		return state.toString();
	}
	
	public static String getHandStateString() {
		if (handState == null)
			handState = new State();
		return handState.toString();
	}
	
	/**
	 * Update the history with a new transcript string
	 * @param t - the string to append to hand history
	 */
	static void transcript(String t)
	{
		// first action starts with an empty string
		if (transcript.length() != 0) transcript += "<br>";
		// "<br>" goes only between entries; getTranscript relies on it being four characters.
		transcript += t;
	}
	
	/**
	 * Sets the button to either one of the players
	 * Determines the button by dealing 2 cards and looking at the highest rank
	 */
	public static void setDealer() {
		
		deck.shuffle();
		
		// the second player always has the button in test mode
		if (testMode) {
			player2.set_on_the_button(true);
			game.loadDealerButton(game.button2ImageView, 0);
		}
		else {
			// deal one card to player1
			Card card1 = deck.deal();
			// deal one card to player2
			Card card2 = deck.deal();
			// show the cards
			game.dealCardsAnimation(card1, card2);
			
			// The higher card rank takes the button.
			if (card1.getRank() > card2.getRank()) {
				player1.set_on_the_button(true);
				// animate button to player1
				game.loadDealerButton(game.button1ImageView, 0);
			}
			else if (card1.getRank() == card2.getRank()) {
				// On equal ranks the whole start sequence runs again: the preflop file is read,
				// state is reset and the deck reshuffled. The return stops this call from saving
				// state a second time.
				start(game); // if the ranks ar the same, try again!
				return;
			}
			else {
				player2.set_on_the_button(true);
				// animate button to player2
				game.loadDealerButton(game.button2ImageView, 0);
			}
		}
		// save game state
		saveState();
	}
	
	public static Hand getBoard() {
		return board;
	}
	
	public static double getSB() {
		return SB;
	}
	
	public static double getBB() {
		return BB;
	}
	
	/**
	 * Deals cards to the players
	 */	
	static void deal_cards()
	{				
		transcript("<strong><font color='#2c46c8'>*** HOLE CARDS ***</font></strong>");
		// get the deck ready, shuffle
		deck.reset();
		deck.shuffle();
		// deal the cards
		Card card1 = deck.deal();
		Card card2 = deck.deal();
		Card card3 = deck.deal();
		Card card4 = deck.deal();
		// for the test
		if (testMode) {
			card1 = new Card("8c");
			card2 = new Card("8s");
			card3 = new Card("6c");
			card4 = new Card("5d");
		}
		// in replay mode keep the hole cards of the replayed hand
		if (replayMode) {
			// Replay keeps the old hole cards only when both players still hold two. Otherwise the
			// freshly dealt cards are used.
			if (player1.getHand().size() == 2 && player2.getHand().size() == 2) {
				card1 = player1.getHand().getCard(1);
				card2 = player1.getHand().getCard(2);
				card3 = player2.getHand().getCard(1);
				card4 = player2.getHand().getCard(2);
				// the deck deals none of the cards that the replay keeps
				deck.remove(player1.getHand());
				deck.remove(player2.getHand());
			}
			deck.remove(replay_board);
		}
		// setup the initial values for the round
		resetRound();
		// reset the players hands before dealing
		player1.resetHand();
		player2.resetHand();
		// deal cards to player1
		player1.getHand().addCard(card1);
		player1.getHand().addCard(card2);
		// deal cards to player2
		player2.getHand().addCard(card3);
		player2.getHand().addCard(card4);
		
		// print the deal to transcript
		transcript("Dealt to "+player1.getName()+" ["+
						player1.getHand().toString()+" ]");	
		// display the image of the cards
		game.dealCardsAnimation(card1, card2, card3, card4, getPlayerOnTheButton());		
		// save state before the next round
		saveState();		
	}
	
	/**
	 * Called after the deal is finished
	 */
	public static void after_the_deal() {	
		player1.resetHandValue();
		player2.resetHandValue();
		action();
	}
	
	/**
	 * Creates the pot
	 */
	public static void seeding_the_pot() {
		// saveHandState runs before hand_id is incremented and before the blinds. The hand state
		// therefore holds the stacks and history from before this hand, which a replay restarts
		// from.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				// save hand state
				saveHandState();
											
				// increase hand id
				hand_id = hand_id + 1;
				
				// display hand#
				game.handIDTextView.setText("Hand #"+hand_id);
				// to have the hand id available in html hand history
				transcript("<!-hand"+ hand_id + "-->");
				transcript("<strong>NorneTix Hand #" + hand_id + "</strong>");
			
				// reset the deck and shuffle
				deck.reset();
				deck.shuffle();
				
				// print the button seat
				Player player = getPlayerOnTheButton();
				// player is the button holder, who posts the small blind below.
				if (player == player1)
					transcript("Seat #1 is the button");
				else
					transcript("Seat #2 is the button");
				
				transcript("Seat 1: "+player1.getName()+" ($"+Helpers.format(player1.getStackSize())+" in chips)");
				transcript("Seat 2: "+player2.getName()+" ($"+Helpers.format(player2.getStackSize())+" in chips)");
				
				// SB
				player.putBlind("SB");
				// BB
				getNextPlayer().putBlind("BB");
				
				// set the default value of the current raise
				setCurrentRaise(BB);
				
				// update players' info area
				game.updateStacksAndPot();
				// clear and reset the game table
				game.clearTable();
				// begin dealing cards
				deal_cards();
			}			
		}, WAIT_BEFORE_SEEDING_THE_POT);
	}
	
	static void saveHandState() {
		// transcript
		handState = new State();
		handState.TRANSCRIPT = getTranscript();

		// player stacks
		handState.P1STACK = Helpers.format(player1.getStackSize());
		handState.P2STACK = Helpers.format(player2.getStackSize());
				
		// hand id
		handState.HAND_ID = Integer.toString(hand_id);
	}
	
	static State getHandState() {
		return handState;
	}
	
	static State getState() {
		return state;
	}
	
	/**
	 * When all bets are exhausted shows the cards and determines the winner,
	 * awards the pot to the winner(s) and shows the notification
	 */
	private static void showdown() {
		// All settlement runs inside the Runnable, WAIT_BEFORE_SHOWDOWN ms later, so pot and
		// stacks stay unchanged until it runs.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {	
				// resetRound moves round past 4, so state saved after the showdown restores into
				// the showdown branch of load.
				startShowdown();
				resetRound();
		
				game.resetHighlight();
				// show the cards of the players who called/raised the last aggressive action
				transcript("<strong><font color='#2c46c8'>*** SHOW DOWN ***</font></strong>");
					
				Hand h1 = new Hand(board);
				Hand h2 = new Hand(board);
					
				h1.addCard(player1.getHand().getCard(1));
				h1.addCard(player1.getHand().getCard(2));
					
				h2.addCard(player2.getHand().getCard(1));
				h2.addCard(player2.getHand().getCard(2));
					
				// print the shows to transcript
				transcript(player1.getName()+" shows ["+player1.getHand().toString()+" ] (" + HandEvaluator.nameHand(h1) +")");
				transcript(player2.getName()+" shows ["+player2.getHand().toString()+" ] (" + HandEvaluator.nameHand(h2) +")");
										
				int rank1 = HandEvaluator.rankHand(h1);
				int rank2 = HandEvaluator.rankHand(h2);
					
				double winnings; // pot without the uncalled bet
				// diff is player1's paid value minus player2's, and whoever paid more gets the
				// excess back before the pot is awarded. Example: player1 paid 40, player2 paid
				// 100 and the pot is 140. diff is -60, so player2 gets 60 back and 80 is awarded.
				// Equal payments return 0.
				double diff = (player1.getPaidValue() - player2.getPaidValue()); 
						
				if (rank1 > rank2) { // Human Wins
				
					if (diff < 0) { // uncalled bet
						diff = diff * -1;
						winnings = pot - diff;
						player2.returnUncalledBet(diff);
						player1.collect(winnings);
					}
					else {
						winnings = pot - diff;
						player1.returnUncalledBet(diff);						
						player1.collect(winnings);						
					}
					// notify about Human winning
					game.showToast("You win $" + Helpers.format(winnings) + " with " + HandEvaluator.nameHand(h1), false);
					// display best possible hands
					game.showBestHand(h1, player2.getHand());
					// reduce pot to zero after collecting
					setPotSize(0);
				
					// Footnote: Uncalled bet have to be returned only at show down
					if (player2.getStackSize() == 0) {
						// The match ends here: state is saved and the return skips
						// enableDealButton and the final save.
						game.updateStacksAndPot();
						// save state before the next round
						saveState();
							
						transcript(player2.getName()+" finished the tournament in 2nd place");
						transcript(player1.getName()+" wins the tournament - congratulations!");
							
						game.showGameOverDialog("You won. Congratulations!", true);
						return;
					}

				}
				else if (rank1 < rank2) { // Opponent Wins
					
					if (diff < 0) { // uncalled bet 
						diff = diff * -1;
						winnings = pot - diff;
						player2.returnUncalledBet(diff);
						player2.collect(winnings);
						
					}
					else {
						winnings = pot - diff;
						player1.returnUncalledBet(diff);
						player2.collect(winnings);						
					}
					// notify about your opponent winning the pot
					game.showToast(player2.getName() + " wins $" + Helpers.format(winnings) + " with " + HandEvaluator.nameHand(h2), false);
					// display best possible hands
					game.showBestHand(h2, player1.getHand());
					// reduce pot to zero after collecting
					setPotSize(0);
						
					// Footnote: Uncalled bet have to be returned only at show down
					if (player1.getStackSize() == 0) {
						game.updateStacksAndPot();
						// save state before the next round
						saveState();	
							
						transcript(player1.getName()+" finished the tournament in 2nd place");
						transcript(player2.getName() + " wins the tournament");
							
						game.showGameOverDialog("You lost!", false);
						return;
					}
					
				} // Split a Pot
				else {
					// A tie splits what is left after the return into two equal halves.
					if (diff < 0) { // uncalled bet
						diff = diff * -1;
						winnings = pot - diff;
						player2.returnUncalledBet(diff);
						player1.collect(winnings/2);		
						player2.collect(winnings/2);
											
					}
					else {
						winnings = pot - diff;
						player1.returnUncalledBet(diff);							
						player1.collect(winnings/2);
						player2.collect(winnings/2);
					}					
					// notify about the split pot
					game.showToast("You win $" + Helpers.format(winnings/2) + " with " + HandEvaluator.nameHand(h1) + "\n\n"+
							player2.getName() + " wins $" + Helpers.format(winnings/2) + " with " + HandEvaluator.nameHand(h2), false);
					// reduce pot to zero after collecting
					setPotSize(0);				
				}
				// update table after the winnings have been distributed
				game.updateStacksAndPot();				
				// show Deal button
				game.enableDealButton();				
				// save state before the next round
				saveState();
			}			
		}, WAIT_BEFORE_SHOWDOWN);
	}
			
	/**
	 * Deals river
	 */
	private static void river()
	{	
		game.clearInfo();
		// set the last player to the player on the button								
		setLastPlayer(getPlayerOnTheButton());											
		// The button becomes lastPlayer, so getNextPlayer gives the first action on each street
		// after the deal to the player without the button.
		Card card = deck.deal();							
		resetRound();	// setup the initial values for the round
				
		if (testMode) { // insert the river here
			card = new Card("Kd");
		}
		if (replayMode) {
			// The river is taken from the replay board only when it holds all five cards; turn and
			// flop accept a partial board.
			if (replay_board.size() == 5) // five cards are on the replay board
				card = replay_board.getCard(5);
		}
				
		// notify about the event
		transcript("<strong><font color='#2c46c8'>*** RIVER ***</font></strong>"+" [" + board.toString() + " ] [ " + card.toString() + " ]");
				
		// add card to the board
		board.addCard(card);
				
		// display river when Human gets it
		game.loadCard(card, game.bCard5ImageView, 0, true, true);
		// save state before the next round
		saveState();
	}
	
	/**
	 * ranks is recomputed from the current board before action(), because each computer evaluation
	 * receives it.
	 */
	public static void after_the_river() {
		// interpret cards on the board
		ranks = HandEvaluator.getRanks(board);
		// reset hand values
		player1.resetHandValue();
		player2.resetHandValue();						
		// next action
		action();
	}
	
	/**
	 * Deals turn
	 */
	private static void turn()
	{	
		game.clearInfo();
		// set the last player to the player on the button								
		setLastPlayer(getPlayerOnTheButton());											
		Card card = deck.deal();							
		resetRound();	// setup the initial values for the round
				
		if (testMode) { // insert the turn here
			card = new Card("Kh");
		}
		if (replayMode) {
			if (replay_board.size() >= 4) // at least four cards are on the replay board
				card = replay_board.getCard(4);
		}
				
		// notify about the event
		transcript("<strong><font color='#2c46c8'>*** TURN ***</font></strong>"+" [" + board.toString() + " ] [ " + card.toString() + " ]");
				
		// add card to the board
		board.addCard(card);
				
		// display turn when Human gets it
		game.loadCard(card, game.bCard4ImageView, 0, true, true);
		// save state before the next round
		saveState();
	}
	
	public static void after_the_turn() {
		// interpret cards on the board
		ranks = HandEvaluator.getRanks(board);
		// reset hand values
		player1.resetHandValue();
		player2.resetHandValue();						
		// next action
		action();
	}
	
	/**
	 * Deals the flop
	 */
	private static void flop()
	{	
		game.clearInfo();
		// set the last player to the player on the button								
		setLastPlayer(getPlayerOnTheButton());											
		Card card1 = deck.deal();
		Card card2 = deck.deal();
		Card card3 = deck.deal();
							
		resetRound();	// setup the initial values for the round
							
		if (testMode) { // insert the flop here
			card1 = new Card("3s");
			card2 = new Card("8d");
			card3 = new Card("4s");
		}
				
		if (replayMode) {
			if (replay_board.size() >= 3) {// at least three cards are on the replay board
				card1 = replay_board.getCard(1);
				card2 = replay_board.getCard(2);
				card3 = replay_board.getCard(3);
			}
		}
				
		// The flop starts a new board instead of adding to the previous one.
		board = new Hand();
		board.addCard(card1);
		board.addCard(card2);
		board.addCard(card3);
				
		// print the flop to transcript
		transcript("<strong><font color='#2c46c8'>*** FLOP ***</font></strong>"+" [" + board.toString() + " ]");
				
		// save state before the next round
		saveState();
				
		// start animation and show the cards
		game.flopAnimation(card1, card2, card3);		
	}
	
	/**
	 * Called after the flop is finished
	 */
	public static void after_the_flop()
	{
		// interpret the cards on the board
		ranks = HandEvaluator.getRanks(board);
		// reset hand values
		player1.resetHandValue();
		player2.resetHandValue();
		
		action();
	}
	
	/**
	 * Shows cards of the players
	 */
	public static void startShowdown() {
		// The flag makes the cards show once per hand, although action and showdown both call
		// this; reset and resetHand clear it.
		if (showdown_started == false) {
			game.showCards(player1, player2);
			showdown_started = true;
		}
	}
	
	/**
	 * Determines the options of the next player or moves on to the next round
	 */
	public static void action()
	{		
		// paid_difference is the last player's paid value minus the next player's. Zero or less
		// means the next player has matched. If either player is all in, the board runs out toward
		// the showdown. If raises were counted on this street, the street closes. Otherwise the
		// next player may check or bet. A positive value means a bet is faced.
		Player player = getNextPlayer();
		// calculate the difference between the paid values of the two players 
		double paid_difference = (getLastPlayer().getPaidValue() - player.getPaidValue());
		// if the last player has an equal bet as the next player
		// or if the last player has fewer chips (and therefore, paid value)
		if (paid_difference <= 0) {
			// if either of them is all in
			// then just nextRound();
			if (getLastPlayerStack() == 0 || player.getStackSize() == 0) {
				// do a showdown
				startShowdown();
				nextRound();
			}
			else if (raises > 0)
				nextRound();
			else
				fcb(player);
		}
		else { // the next player has paid less, decide to CALL/FOLD/RAISE
			// the player has nothing to call
			if (player.getStackSize() == 0) {
				startShowdown();
				nextRound();
			}
			// the last player is all in
			else if (getLastPlayerStack() == 0) {
				// Only in round 0 does an all-in last player send the hand straight on. From round
				// 1 the next player still gets call or fold, unless the showdown has started.
				if(getRound() < DEALING_CARDS) {
					startShowdown();
					nextRound();
				}
				else {
					if (!showdown_started)
						fcr(player, paid_difference);
					else
						nextRound();
				}
			}
			else
				fcr(player, paid_difference);			
		}
	}
	
	/**
	 * Displays a progressbar when player = computer
	 */
	private static void showProgress() {
		game.info2TextView.setText("");
		game.progressBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides a progressbar when player = computer
	 */
	private static void hideProgress() {
		game.progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * Called to determine next move
	 * @param player
	 * @param paid_difference
	 */
	private static void fcr(Player player, double paid_difference) {
		
		String fold = game.getString(R.string.fold);
		String call = game.getString(R.string.call);
		String raise = game.getString(R.string.raise);
		
		// you don't have enough to call
		if (paid_difference >= player.getStackSize()) {		
			double to_call = player.getStackSize();		
			setCurrentCall(to_call);
			
			if (player.is_human()) {				
				game.enableActionButtons(fold, call + " $" + Helpers.format(to_call), "");
			}
			else {
				// show progress until onPostExectute is called
				showProgress();				
				et = new EvaluateTask(player, board, ranks, "fcr1");
				et.execute();
			}
		}
		else if (getLastPlayer().getStackSize() == 0) {		
			// you have enough to call
			// CALL & FOLD
			double to_call = paid_difference;		
			// An all-in opponent cannot answer a raise, so only fold and the full call are
			// offered.
			setCurrentCall(to_call);			
			
			if (player.is_human()) {
				game.enableActionButtons(fold, call + " $" + Helpers.format(to_call), "");
			}
			else {
				// show progress until onPostExectute is called
				showProgress();		
				
				et = new EvaluateTask(player, board, ranks, "fcr2");
				et.execute();
			}
		}
		else {
			// CALL & FOLD and RAISE if current_call isn't raised
			double to_raise;
			double to_call = paid_difference;
			
			// The raise offered is the current raise, capped by what remains after calling. Stack
			// 300, call 50 and current raise 100 give 100; stack 120 gives 70. The same amount
			// becomes the minimum raise.
			if (player.getStackSize() - paid_difference > getCurrentRaise()) 
				to_raise = getCurrentRaise();
			else
				to_raise = (player.getStackSize() - paid_difference);		
			setCurrentRaise(to_raise);
			setCurrentCall(to_call);
			setMinRaise(to_raise);
			
			if (player.is_human()) {			
				game.enableActionButtons(fold, call + " $" + Helpers.format(to_call), raise + " $" + Helpers.format(to_raise));
			}
			else {
				// show progress until onPostExectute is called
				showProgress();
				
				et = new EvaluateTask(player, board, ranks, "fcr3");
				et.execute();
			}
		}
	}
	
	/**
	 * Calculates the share of the call in the pot after calling
	 * @param to_call
	 * @return pot odds as a fraction
	 */
	public static double getPotOddsPercent(double to_call) {
		double pot_size = getPotSize();
		double total_pot_size = (to_call + pot_size);
		// Example: a call of 20 into a pot of 60 gives 20/80 = 0.25.
		double pot_odds = to_call / total_pot_size;
		return pot_odds;
	}
	
	public static String getPotOdds(double to_call) {
		double pot_size = getPotSize();
		// Example: a pot of 60 and a call of 20 give a ratio of 3.
		double pot_odds = pot_size / to_call;
		return Helpers.format1(pot_odds) + " to 1";
	}

	/**
	 * Called when choices: FOLD, CHECK, BET
	 * @param player
	 */	
	private static void fcb(Player player)
	{
		String fold = game.getString(R.string.fold);
		String check = game.getString(R.string.check);
		String bet = game.getString(R.string.bet);
		
		// reset the current_raise to the remaining stake 
		if (player.getStackSize() < current_raise) {
			setCurrentRaise(player.getStackSize());			
		}
		// With nothing to call, the call is 0, and the bet offered (already capped at the stack)
		// is also the minimum raise.
		setCurrentCall(0);
		setMinRaise(current_raise);

		if (player.is_human()) {
			game.enableActionButtons(fold, check, bet + " $" + Helpers.format(current_raise));
		}
		else {
			// show progress bar until onCancelled or onPostExecute is called
			showProgress();
			et = new EvaluateTask(player, board, ranks, "fcb");
			et.execute();
		}
	}
		
	/**
	 * Called to stop the evaluation 	
	 */
	public static void onGameStopped() {
		if (et != null) et.cancel(true);
	}
	
	public static Player getPlayerOnTheButton()
	{
		// Returns the first flagged player, or null when neither holds the button; saveState then
		// stores BUTTON as null.
		for (int i = 0; i < players.length; i++) {
			if (players[i].is_on_the_button()) {
				return players[i];
			}
		}
		return null;
	}
	
	static void setLastPlayer(Player player) {
		lastPlayer = player;
	}
	
	/**
	 * After the error toast, action() recomputes the options from the unchanged state.
	 */
	static void showError() {
		game.showToast("Error", true);
		PokerSimulator.action();
	}
	
	static void nextRound() {	
		game.resetHighlight();
		
		if (round == 0) // deal the hole cards
    		deal_cards();
    	else if (round == DEALING_CARDS)	 // for the flop
    		flop();
    	else if (round == FLOP) // for the turn
    		turn();
    	else if (round == TURN) // for the river
    		river();
    	else
    		showdown();        		
	}
	
	static void resetRound() {
		// round counts streets: deal_cards takes it to 1, flop to 2, turn to 3, river to 4 and
		// showdown to 5, matching DEALING_CARDS through SHOWDOWN. nextRound branches on the value
		// before this increment, and saved state records the value after it.
		round = round + 1;
		raises = 0;
	}
	
	static Player getNextPlayer()
	{	
		// Returns the player after lastPlayer, wrapping to the first, so with two players it
		// returns the other one. If lastPlayer is null or not in players, the index stays 0 and
		// player2 is returned.
		int lastPlayerIndex = 0;
		
		for (int i = 0; i < players.length; i++) {
			if (players[i] == lastPlayer) {
				lastPlayerIndex = i;
				break; // once found, then break
			}
		}
		if (lastPlayerIndex != players.length - 1)
			return players[lastPlayerIndex + 1];
		return players[0];
	}
	
	public static int getRound() {
		return round;
	}
	
	public static double getPotSize() {
		return pot;
	}
	
	public static double getCurrentRaise() {
		return current_raise;
	}
	
	public static void setCurrentRaise(double amount) {
		current_raise = amount;
	}

	public static void addToRaises() {
		raises = raises + 1;
	}
	
	public static void addToPot(double amount) {
		pot += amount; // update pot size
	}
	
	public static double getLastPlayerStack() {
		return lastPlayer.getStackSize();
	}	
	
	public static Player getLastPlayer() {
		return lastPlayer;
	}
	
	public static void setCurrentCall(double to_call) {
		current_call = to_call;
	}

	public static double getCurrentCall() {
		return current_call;
	}
	
	/**
	 * Clears the values for one hand but keeps stacks and hand_id. The default bet returns to BB.
	 */
	public static void resetHand() {
		round = 0;
		raises = 0;
		replayMode = false;
		
		setCurrentRaise(BB);

		board = new Hand();
		player1.reset();
		player2.reset();
		
		pot = 0;
		showdown_started = false;
	}
	
	public static void setPotSize(double size) {
		pot = size;
	}
	
	public static void setMinRaise(double to_raise) {
		min_raise = to_raise;
	}
		
	public static double getMinRaise() {
		return min_raise;
	}
	
	public static boolean getShowdownStarted() {
		return showdown_started;
	}
	
	public static String getTranscript() {
		return transcript;
	}
		
	public static boolean is_stopped() {
		return is_stopped;
	}
	
	public static void stop() {
		is_stopped = true;
	}
	
	public static Deck getDeck() {
		return deck;
	}
	
	/**
	 * Runs when a computer evaluation finishes. res[3] must parse as a double and is used as EHS.
	 * func is the tag given to EvaluateTask, and any tag other than fcr1, fcr2 or fcr3 is handled
	 * as fcb. Call and raise amounts are the values fcr or fcb stored before starting the task.
	 */
	public static void onFinishTask(String[] res, Player player, String func) {
    	// after the task finishes hide the progressbar
    	hideProgress();
    	// get the effective hand strength from the results
    	Double ehs = Double.parseDouble(res[3]);
    	// get the current_call to check FR1
    	Double to_call = getCurrentCall();
    	// to calculate how much had been already raised
    	Double to_raise = getCurrentRaise();
    	
    	if (func.equals("fcr1")) {
    		if (ehs < 0.5)
    			Action.foldAction(game, player);    		
    		else
    			Action.callAction(game, player, to_call);    			
    	}
    	else if (func.equals("fcr2")) {
    		// fold if EHS is below 50% and the stack left after calling is below 4 BB
    		// otherwise call
    		if (player.getStackSize() - to_call < (BB * 4) && ehs < 0.5)
    			Action.foldAction(game, player);
    		else
    			Action.callAction(game, player, to_call);  
    	}
    	else if (func.equals("fcr3")) {
    		// Raise sizing example: EHS 0.6, stack 1000, paid 100, call 50, pot 150, BB 20,
    		// current raise 20, aggression 50. Pot odds are 50/200 = 0.25 and ror is 2.4. st is
    		// 540, max_raise 490, to_raise_max 245, f 11 and rr 220. Since 220 is not below 70, rr
    		// stays, and ror 2.4 selects the tier that passes rr.
    		double max_raise, to_raise_max, st, podds, ror, rr;
    		int aggression, f;
    		
    		// Below round 2 no flop has been dealt, so the computer always calls here whatever its
    		// EHS.
    		if (getRound() >= FLOP) { // the minimum number of community cards is 3		        	
    			// get pot odds
    			podds = getPotOddsPercent(to_call);

    			// ratio of the hand strength to the pot odds
				ror = ehs / podds;
				// stacksize of this player without the paid value, weighted by EHS
    			st = (player.getStackSize() - player.getPaidValue());
    			st = ehs * st;
    			// max raise is a difference between a raise size and a call
    			max_raise = st - to_call;
    			// generate aggression
    			aggression = Helpers.randomInt(1, 100);
    			// recalculate the raise limit
    			to_raise_max = (aggression * max_raise) / 100;
    			// to calculate how big the raise should be
    			f = (int) ((to_raise_max - to_raise) / BB);
    			// new raise will be in BB sizes
    			rr = BB * f;
    			// if the new raise isn't more than the current bet, set it to the min raise
    			if (rr < to_raise + to_call) 
    				rr = to_raise;
    							
    			// fold if the stack left after calling is below 4 BB and EHS is below 50%
    			if (player.getStackSize() - to_call < (BB * 4) && ehs < 0.5) {    	    	    				
    				Action.foldAction(game, player);
    			}
    			else {
    				// the higher the ratio of EHS to pot odds, the more likely to raise
    				if (ror < 0.8) {
    					// The three tiers below ror 1.3 pass the current raise; only ror 1.3 and
    					// above pass the computed rr.
    					Action.action(game, player, 95, 0, 5, to_call, to_raise);
    				}
    				else if (ror >= 0.8 && ror < 1.0) {
    					Action.action(game, player, 80, 5, 15, to_call, to_raise);
    				}
    				else if (ror < 1.3 && ror >= 1.0) {
    					Action.action(game, player, 0, 60, 40, to_call, to_raise);
    				}            					
    				else if (ror >= 1.3 && ror < 3.0) {
    					Action.action(game, player, 0, 30, 70, to_call, rr);
    				}
    				else {
    					Action.action(game, player, 0, 10, 90, to_call, rr);
    				}
    			}
    		}
    		else { // no community cards were dealt yet
				Action.callAction(game, player, to_call);
    		}	    		   		
    	}
    	else { // FCB
    		if (ehs < 0.5)
    			Action.checkAction(game, player);
    		else { 
    			// Bet example with nothing to call: EHS 0.7, stack 500, current raise 20, BB 20,
    			// aggression 40. This gives max 350, to_raise_max 140, f 6 and rr 120. to_call is
    			// 0 here because fcb set it before starting the task.
    			double max_raise = ehs * (player.getStackSize());
    			int aggression = Helpers.randomInt(1, 100);
    			double to_raise_max = (aggression * max_raise) / 100; 
    			// The cast truncates toward zero, so part of a BB is dropped. A negative f gives a
    			// negative rr, which falls back to the current raise.
    			int f = (int) ((to_raise_max - to_raise) / BB);
    			// new raise will be in BB sizes
    			double rr = BB * f;
    			// if the new raise isn't more than the current bet, set it to the min raise
    			if (rr < to_raise + to_call) 
    				rr = to_raise;
        		Action.action(game, player, 0, 50, 50, 0.0, rr);  
    		}
    	}
	}	
}
