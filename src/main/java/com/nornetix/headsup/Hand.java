/*
 * Holds up to seven cards as indices in an int array whose slot 0 is the count and whose slots 1
 * to count hold the cards. A hand is built empty, copied from another hand, or parsed from
 * dash-separated text such as "Ah-Kd", and toStateString writes that same format back. Cards are
 * added and removed only at the end.
 */
package com.nornetix.headsup;

import java.util.StringTokenizer;

public class Hand {

	public static final int MAX_CARDS = 7;
	/**
	 * Slot 0 is the card count and slots 1..MAX_CARDS hold card indices, so positions are 1-based.
	 */
	private int[] cards;

	public Hand() {
		cards = new int[MAX_CARDS + 1];
		cards[0] = 0;
	}

	public Hand(String cs) {
		cards = new int[MAX_CARDS + 1];
		cards[0] = 0;
		// Tokens that are not two characters long or do not name a card are skipped without error.
		StringTokenizer tokenizer = new StringTokenizer(cs, "-");
		while (tokenizer.hasMoreTokens()) {
			String s = tokenizer.nextToken();
			if (s.length() == 2) {
				Card c = new Card(s.charAt(0), s.charAt(1));
				if (c.getIndex() != Card.BAD_CARD) {
					addCard(c);
				}
			}
		}
	}

	public Hand(Hand h) {
		cards = new int[MAX_CARDS + 1];
		// Only the used slots are copied, so the new hand owns its own array.
		cards[0] = h.size();
		for (int i = 1; i <= cards[0]; i++) {
			cards[i] = h.cards[i];
		}
	}

	public int size() {
		return cards[0];
	}

	public void removeCard() {
		// Drops the last card; an empty hand is left as it is.
		if (cards[0] > 0) {
			cards[0]--;
		}
	}

	public void makeEmpty() {
		cards[0] = 0;
	}

	public boolean addCard(Card c) {
		boolean added = false;
		// A null card or a hand already holding seven cards leaves the hand unchanged and returns
		// false.
		if (c != null && cards[0] != MAX_CARDS) {
			cards[0]++;
			cards[cards[0]] = c.getIndex();
			added = true;
		}
		return added;
	}

	/**
	 * Stores the raw index without checking that it names a card.
	 */
	public boolean addCard(int i) {
		boolean added = false;
		if (cards[0] != MAX_CARDS) {
			cards[0]++;
			cards[cards[0]] = i;
			added = true;
		}
		return added;
	}

	public Card getCard(int pos) {
		// Returns a fresh Card object, or null for a position outside 1..count.
		return (pos >= 1 && pos <= cards[0]) ? new Card(cards[pos]) : null;
	}

	public void setCard(int pos, Card c) {
		if (cards[0] >= pos) {
			cards[pos] = c.getIndex();
		}
	}

	/**
	 * Returns the backing array itself, count slot included, so writes to it change this hand.
	 */
	public int[] getCardArray() {
		return cards;
	}

	/**
	 * Bubble sort that repeats until a full pass makes no swap, leaving indices in descending
	 * order. Because indices are suit-major, the 2s (39) comes ahead of the Ac (12).
	 */
	public void sort() {
		boolean flag = true;
		while (flag) {
			flag = false;
			for (int i = 1; i < cards[0]; i++) {
				if (cards[i] < cards[i+1]) {
					flag = true;
					int t = cards[i];
					cards[i] = cards[i+1];
					cards[i+1] = t;
				}
			}
		}
	}

	public String toString() {
		String s = new String();
		for (int i = 1; i <= cards[0]; i++) {
			s += (" " + getCard(i).toString());
		}
		return s;
	}

	/**
	 * Gives both orderings of a two-card hand with an "s" or "o" suffix, for example Ah Kh gives
	 * "AKs" and "KAs". Any other size gives two empty strings.
	 */
	public String[] toGroupString() {
		String s1 = new String();
		String s2 = new String();
		if (size() == 2) {
			Card card1 = getCard(1);
			char rank1 = Card.getRankChar(card1.getRank());
			int suit1 = card1.getSuit();
			Card card2 = getCard(2);
			char rank2 = Card.getRankChar(card2.getRank());
			int suit2 = card2.getSuit();
			String suffix;
			if (suit1 == suit2) {
				suffix = "s";
			} else {
				suffix = "o";
			}
			s1 = new StringBuilder().append(rank1).append(rank2).append(suffix).toString();
			s2 = new StringBuilder().append(rank2).append(rank1).append(suffix).toString();
		}
		return new String[] {s1, s2};
	}

	public int getCardIndex(int pos) {
		return cards[pos];
	}
	
	/**
	 * Writes cards joined by dashes, such as "Ah-Kd", the same format the String constructor
	 * parses.
	 */
	public String toStateString() {
		String s = new String();
		 for (int i = 1; i <= cards[0]; i++) {
			 s += (getCard(i).toString() + "-");
		 }
		 // strip the trailing separator
		 return s.isEmpty() ? s : s.substring(0, s.length()-1);
	}

}
