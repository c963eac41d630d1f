package com.nornetix.headsup;

public class Action {

	/**
	 * The state is saved before the turn goes back to the simulator.
	 */
	public static void callAction(GameActivity game, Player player, double toCall) {
		Music.play(game, R.raw.call2);
		PokerSimulator.setLastPlayer(player);
		player.call(toCall);
		game.showAction(player, "Call $" + Helpers.format(toCall));
		game.highlightNextPlayer();
		game.disableActionButtons();
		game.updateStacksAndPot();
		PokerSimulator.saveState();
		PokerSimulator.action();
	}

	/**
	 * A fold ends the hand, so no next player is highlighted and no simulator action follows.
	 */
	public static void foldAction(GameActivity game, Player player) {
		Music.play(game, R.raw.fold2);
		PokerSimulator.setLastPlayer(player);
		player.fold();
		game.showAction(player, "Fold");
		game.enableDealButton();
		game.updateStacksAndPot();
		PokerSimulator.saveState();
	}

	public static void checkAction(GameActivity game, Player player) {
		Music.play(game, R.raw.check2);
		PokerSimulator.setLastPlayer(player);
		player.check();
		game.showAction(player, "Check");
		game.highlightNextPlayer();
		game.disableActionButtons();
		game.updateStacksAndPot();
		PokerSimulator.saveState();
		// Rounds 0 and 1 end on any check. From round 2 on, a check ends the round only when the
		// button player makes it.
		if (PokerSimulator.getRound() < PokerSimulator.FLOP) {
			PokerSimulator.nextRound();
		} else {
			if (!player.is_on_the_button()) {
				// the other player still has to act
				PokerSimulator.action();
			} else {
				// button checks behind - next round
				PokerSimulator.nextRound();
			}
		}
	}

	public static void raiseAction(GameActivity game, Player player, double toCall, double toRaise) {
		PokerSimulator.setLastPlayer(player);
		player.raise(toCall, toRaise);
		// A zero toCall marks an opening bet rather than a raise.
		if (toCall == 0) {
			Music.play(game, R.raw.bet2);
			game.showAction(player, "Bet $" + Helpers.format(toRaise));
		} else {
			Music.play(game, R.raw.raise2);
			game.showAction(player, "Raise $" + Helpers.format(toRaise));
		}
		game.highlightNextPlayer();
		game.disableActionButtons();
		game.updateStacksAndPot();
		PokerSimulator.saveState();
		PokerSimulator.action();
	}

	public static void dealAction(GameActivity game, Player player) {
		// deal button was clicked
		if (player.getHand().size() > 1) {
			// start the next hand
			game.startNextHand();
		} else {
			// start the game
			game.startGame();
		}
		game.disableActionButtons();
	}

	public static void restartAction(GameActivity game) {
		game.resetGame();
		PokerSimulator.restart(game);
		game.updateStacksAndPot();
	}

	/**
	 * Picks fold, call or raise by weight, one slot a count. With fold=10, call=60 and raise=30,
	 * the 100 slots hold 10 "f", 60 "c" and 30 "r", are shuffled, and then one is drawn at
	 * random. The counts weigh against their total, which must be above 0.
	 */
	public static void action(GameActivity game, Player player, int fold, int call, int raise, double min_call, double to_raise) {
		String[] actions = new String[fold + call + raise];
		if (fold != 0) {
			for (int i = 0; i < fold; i++) {
				actions[i] = "f";
			}
		}
		if (call != 0) {
			for (int i = fold; i < call + fold; i++) {
				actions[i] = "c";
			}
		}
		if (raise != 0) {
			for (int i = call + fold; i < raise + call + fold; i++) {
				actions[i] = "r";
			}
		}
		Helpers.shuffle(actions);
		String picked = actions[Helpers.randomInt(0, actions.length - 1)];
		if (picked.equals("f")) {
			foldAction(game, player);
		} else if (picked.equals("c")) {
			if (min_call == 0) {
				checkAction(game, player);
			} else {
				callAction(game, player, min_call);
			}
		} else {
			// min_call goes in as the call and to_raise as the amount, so when there
			// is nothing to call this shows as a bet.
			raiseAction(game, player, min_call, to_raise);
		}
	}

}
