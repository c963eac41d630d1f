/*
 * Represents one playing card as a single index from 0 to 51, computed as suit * 13 + rank, with
 * ranks running from two (0) to ace (12) and suits from clubs (0) to spades (3). Constructors take
 * a rank and suit, a raw index, or two characters of text, and input they cannot place is stored
 * as BAD_CARD (-1). Rank and suit are recovered by modulo and division, and the char helpers turn
 * them back into text for display or for image file names.
 */
package com.nornetix.headsup;

public class Card {

	public static final int NUM_CARDS = 52;
	public static final int NUM_RANKS = 13;
	public static final int NUM_SUITS = 4;
	public static final int BAD_CARD = -1;
	// ranks (0-12)
	public static final int TWO = 0;
	public static final int THREE = 1;
	public static final int FOUR = 2;
	public static final int FIVE = 3;
	public static final int SIX = 4;
	public static final int SEVEN = 5;
	public static final int EIGHT = 6;
	public static final int NINE = 7;
	public static final int TEN = 8;
	public static final int JACK = 9;
	public static final int QUEEN = 10;
	public static final int KING = 11;
	public static final int ACE = 12;
	// suits (0-3)
	public static final int CLUBS = 0;
	public static final int DIAMONDS = 1;
	public static final int HEARTS = 2;
	public static final int SPADES = 3;
	// instance
	public int id;
	/**
	 * Holds suit * NUM_RANKS + rank, or BAD_CARD when the input could not be placed.
	 */
	private int gIndex;

	public Card() {
		gIndex = BAD_CARD;
	}

	public Card(int rank, int suit) {
		// Rank and suit are combined without any range check.
		gIndex = toIndex(rank, suit);
	}

	public Card(int index) {
		// An index outside 0..51, such as 52, is stored as BAD_CARD rather than kept.
		if (index >= 0 && index < NUM_CARDS) {
			gIndex = index;
		} else {
			gIndex = BAD_CARD;
		}
	}

	public Card(String s) {
		// Only two-character text is parsed, for example "Ah" becomes 2 * 13 + 12 = 38.
		if (s.length() == 2) {
			gIndex = chars2index(s.charAt(0), s.charAt(1));
		}
	}

	public Card(char rank, char suit) {
		gIndex = chars2index(rank, suit);
	}

	/**
	 * Rank letters and suit letters are accepted in either case, so "kd" and "KD" give the same
	 * card, and any other character leaves its part at BAD_CARD.
	 */
	private int chars2index(char rank, char suit) {
		int i = BAD_CARD;
		int r = BAD_CARD;
		switch (rank) {
		case '2':
			r = 0;
			break;
		case '3':
			r = 1;
			break;
		case '4':
			r = 2;
			break;
		case '5':
			r = 3;
			break;
		case '6':
			r = 4;
			break;
		case '7':
			r = 5;
			break;
		case '8':
			r = 6;
			break;
		case '9':
			r = 7;
			break;
		case 't':
			r = 8;
			break;
		case 'j':
			r = 9;
			break;
		case 'q':
			r = 10;
			break;
		case 'k':
			r = 11;
			break;
		case 'a':
			r = 12;
			break;
		case 'T':
			r = 8;
			break;
		case 'J':
			r = 9;
			break;
		case 'Q':
			r = 10;
			break;
		case 'K':
			r = 11;
			break;
		case 'A':
			r = 12;
			break;
		}
		int s = BAD_CARD;
		switch (suit) {
		case 's':
			s = 3;
			break;
		case 'h':
			s = 2;
			break;
		case 'd':
			s = 1;
			break;
		case 'c':
			s = 0;
			break;
		case 'S':
			s = 3;
			break;
		case 'H':
			s = 2;
			break;
		case 'D':
			s = 1;
			break;
		case 'C':
			s = 0;
			break;
		}
		// Both parts must be known before an index is built, for example 'K' and 'd' give 1 * 13 +
		// 11 = 24; otherwise the result stays BAD_CARD.
		if (s != BAD_CARD && r != BAD_CARD) {
			i = Card.toIndex(r, s);
		}
		return i;
	}

	public int getIndex() {
		return gIndex;
	}

	public void setIndex(int index) {
		gIndex = index;
	}

	/**
	 * For example, the queen of spades is 3 * 13 + 10 = 49.
	 */
	public static int toIndex(int rank, int suit) {
		return (suit * NUM_RANKS) + rank;
	}

	public void setCard(int rank, int suit) {
		gIndex = toIndex(rank, suit);
	}

	public int getRank() {
		// Index 49 gives 49 % 13 = 10, the queen.
		return gIndex % NUM_RANKS;
	}

	public static int getRank(int i) {
		return i % NUM_RANKS;
	}

	public int getSuit() {
		// Index 49 gives 49 / 13 = 3, spades.
		return gIndex / NUM_RANKS;
	}

	public final static int getSuit(int i) {
		return i / NUM_RANKS;
	}

	/**
	 * Writes an upper-case rank and a lower-case suit, such as "Qs" for index 49, which
	 * chars2index reads back to the same card.
	 */
	public String toString() {
		String s = new String();
		s += getRankChar(getRank());
		switch (getSuit()) {
		case 0:
			s += 'c';
			break;
		case 1:
			s += 'd';
			break;
		case 2:
			s += 'h';
			break;
		case 3:
			s += 's';
			break;
		}
		return s;
	}

	/**
	 * Uses lower-case rank letters with a "card" prefix, so index 49 becomes "cardqs".
	 */
	public String toFileString() {
		String s = new String();
		s += getFileRankChar(getRank());
		switch (getSuit()) {
		case 0:
			s += 'c';
			break;
		case 1:
			s += 'd';
			break;
		case 2:
			s += 'h';
			break;
		case 3:
			s += 's';
			break;
		}
		return "card" + s;
	}

	public static char getFileRankChar(int r) {
		char s;
		switch (r) {
		case 8:
			s = 't';
			break;
		case 9:
			s = 'j';
			break;
		case 10:
			s = 'q';
			break;
		case 11:
			s = 'k';
			break;
		case 12:
			s = 'a';
			break;
		default:
			// Ranks 0 to 7 become the digits '2' to '9' through forDigit(r + 2, 36), so rank 0
			// gives '2'.
			s = Character.forDigit(r + 2, 36);
			break;
		}
		return s;
	}

	public static char getRankChar(int r) {
		char s;
		switch (r) {
		case 8:
			s = 'T';
			break;
		case 9:
			s = 'J';
			break;
		case 10:
			s = 'Q';
			break;
		case 11:
			s = 'K';
			break;
		case 12:
			s = 'A';
			break;
		default:
			s = Character.forDigit(r + 2, 36);
			break;
		}
		return s;
	}

	public static char getSuitChar(int suit) {
		// Any suit outside 0..3 returns the '\000' character.
		char s = '\000';
		switch (suit) {
		case 3:
			s = 's';
			break;
		case 2:
			s = 'h';
			break;
		case 1:
			s = 'd';
			break;
		case 0:
			s = 'c';
		}
		return s;
	}

}
