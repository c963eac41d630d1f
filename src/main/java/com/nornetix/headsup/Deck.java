/*
 * Keeps the 52 card indices as one permutation with a cursor: deal reads from next onward, shuffle
 * and remove only rearrange the undealt part, and reset rewinds the cursor without reshuffling.
 */
package com.nornetix.headsup;

/**
 * The 52 card indices in dealing order. Cards before next have been dealt since the last reset.
 */
public class Deck {

	private int[] cards = new int[Card.NUM_CARDS];
	private int next = 0;

	public Deck() {
		for (int i = 0; i < Card.NUM_CARDS; i++) {
			cards[i] = i;
		}
	}

	/**
	 * Shuffles only the cards not yet dealt, so a deal never repeats a card before reset.
	 */
	public void shuffle() {
		for (int i = Card.NUM_CARDS - 1; i > next; i--) {
			// j is drawn from next to i, so the dealt prefix never moves; with next at 10, only
			// positions 10 to 51 are mixed.
			int j = next + (int) (Math.random() * (i - next + 1));
			int t = cards[i];
			cards[i] = cards[j];
			cards[j] = t;
		}
	}

	/**
	 * Returns null once all 52 cards are dealt.
	 */
	public Card deal() {
		return next < Card.NUM_CARDS ? new Card(cards[next++]) : null;
	}

	/**
	 * Takes the cards of h out of those not yet dealt, as if they had been dealt.
	 */
	public void remove(Hand h) {
		for (int k = 1; k <= h.size(); k++) {
			for (int i = next; i < Card.NUM_CARDS; i++) {
				if (cards[i] == h.getCardIndex(k)) {
					cards[i] = cards[next];
					cards[next++] = h.getCardIndex(k);
					break;
				}
			}
		}
	}

	public void reset() {
		next = 0;
	}

}
