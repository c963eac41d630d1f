/*
 * Checks that Deck never deals a card twice, even across a reset and a shuffle of only the undealt
 * part.
 */
package com.nornetix.headsup;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class DeckTest {

	private static void deal(Deck deck, boolean[] seen, int n) {
		for (int i = 0; i < n; i++) {
			int c = deck.deal().getIndex();
			assertFalse("repeated " + c, seen[c]);
			seen[c] = true;
		}
	}

	@Test
	public void dealsNoRepeatsAfterResetAndShufflePartWay() {
		Deck deck = new Deck();
		deck.shuffle();
		deal(deck, new boolean[52], 52);
		deck.reset();
		boolean[] seen = new boolean[52];
		deal(deck, seen, 10);
		// Shuffles the 42 cards still undealt after the first 10.
		deck.shuffle();
		deal(deck, seen, 42);
	}

}
