/*
 * Scores hands as packed ints from rank, which every entry point goes through. rankHand and
 * nameHand score one Hand. getRanks scores every opponent pair on a board once, and evaluate
 * compares our hand against that table, optionally trying each next card to see how often the lead
 * changes. Cards move between the methods as count-prefixed int arrays built by cards, and used
 * turns them into a 64-bit set of card indices to skip.
 */
package com.nornetix.headsup;

/**
 * Ranks poker hands of 5 to 7 cards. A value holds the category in bits 20 and up (0 = high card
 * .. 8 = straight flush) and below it up to five 4-bit ranks, most significant first, so a higher
 * value is a better hand and equal values split the pot.
 */
public class HandEvaluator {

	private static final String[] NAMES = { "High Card", "Pair", "Two Pair", "Three of a Kind",
			"Straight", "Flush", "Full House", "Four of a Kind", "Straight Flush" };

	public static int rankHand(Hand h) {
		return rank(h.getCardArray());
	}

	public static String nameHand(Hand h) {
		// The shift keeps only the category, e.g. a pair value of 1 << 20 | ranks gives NAMES[1].
		return NAMES[rankHand(h) >> 20];
	}

	/**
	 * ranks[i][j], i < j, is the value of the board plus cards i and j. Pairs with a board card
	 * stay 0.
	 */
	public static int[][] getRanks(Hand board) {
		int[][] ranks = new int[Card.NUM_CARDS][Card.NUM_CARDS];
		int[] c = cards(board, null);
		long used = used(c);
		int n = c[0];
		// The count is set once to board plus two; the two slots past the board are overwritten in
		// the loops.
		c[0] = n + 2;
		for (int i = 0; i < Card.NUM_CARDS; i++) {
			if ((used & (1L << i)) != 0) continue;
			c[n + 1] = i;
			for (int j = i + 1; j < Card.NUM_CARDS; j++) {
				if ((used & (1L << j)) != 0) continue;
				c[n + 2] = j;
				ranks[i][j] = rank(c);
			}
		}
		return ranks;
	}

	/**
	 * Returns "strength_ppot_npot_ehs" for hole against every opponent pair i < j, whose values
	 * come from ranks. ppot is the share of the cases behind or tied now that are ahead after the
	 * next board card, npot the share of the cases ahead or tied now that are behind after it.
	 */
	public static String evaluate(Hand hole, Hand board, int[][] ranks, boolean potential) {
		int[] c = cards(board, hole);
		long used = used(c);
		int n = board.size();
		int ours = rank(c);
		// hp[now][later] counts (pair, next card) cases: 0 ahead, 1 tied, 2 behind
		int[] total = new int[3];
		int[][] hp = new int[3][3];
		// With five board cards there is no next card, so ppot and npot stay 0.
		boolean pot = potential && n < 5;
		int[] next = new int[Card.NUM_CARDS];
		if (pot) {
			c[0] = n + 3;
			for (int k = 0; k < Card.NUM_CARDS; k++) {
				if ((used & (1L << k)) == 0) {
					c[n + 3] = k;
					// next[k] is our value with card k added, computed once here rather than for
					// every opponent pair.
					next[k] = rank(c);
				}
			}
		}
		for (int i = 0; i < Card.NUM_CARDS; i++) {
			if ((used & (1L << i)) != 0) continue;
			c[n + 1] = i;
			for (int j = i + 1; j < Card.NUM_CARDS; j++) {
				if ((used & (1L << j)) != 0) continue;
				c[n + 2] = j;
				int now = state(ours, ranks[i][j]);
				total[now]++;
				if (!pot) continue;
				for (int k = 0; k < Card.NUM_CARDS; k++) {
					// k must avoid the opponent's two cards as well as the board and hole.
					if (k == i || k == j || (used & (1L << k)) != 0) continue;
					c[n + 3] = k;
					hp[now][state(next[k], rank(c))]++;
				}
			}
		}
		double all = total[0] + total[1] + total[2];
		// Ties count half: 600 ahead, 100 tied and 300 behind give (600 + 50) / 1000 = 0.65.
		double hs = all == 0 ? 0 : (total[0] + total[1] / 2.0) / all;
		double ppot = share(hp[2][0] + hp[1][0], hp[2], hp[1]);
		double npot = share(hp[0][2] + hp[1][2], hp[0], hp[1]);
		// With hs 0.65, npot 0.2 and ppot 0.1: 0.65 * 0.8 + 0.35 * 0.1 = 0.555.
		double ehs = hs * (1 - npot) + (1 - hs) * ppot;
		return hs + "_" + ppot + "_" + npot + "_" + ehs;
	}

	private static double share(int part, int[] a, int[] b) {
		int all = a[0] + a[1] + a[2] + b[0] + b[1] + b[2];
		return all == 0 ? 0 : (double) part / all;
	}

	private static int state(int ours, int theirs) {
		return ours > theirs ? 0 : (ours == theirs ? 1 : 2);
	}

	/**
	 * Copies board then hole into a Hand-style array, count at 0, sized for 7 cards.
	 */
	private static int[] cards(Hand board, Hand hole) {
		int[] c = new int[8];
		for (int i = 1; i <= board.size(); i++) {
			c[++c[0]] = board.getCardIndex(i);
		}
		for (int i = 1; hole != null && i <= hole.size(); i++) {
			c[++c[0]] = hole.getCardIndex(i);
		}
		return c;
	}

	private static long used(int[] c) {
		long used = 0;
		for (int i = 1; i <= c[0]; i++) {
			used |= 1L << c[i];
		}
		return used;
	}

	/**
	 * Ranks the cards c[1..c[0]]. mK has a bit for each rank held at least K times, and suits
	 * keeps one 16-bit rank mask per suit. With at most 7 cards a flush cannot come with a full
	 * house or four of a kind, so it is returned first.
	 */
	private static int rank(int[] c) {
		int m1 = 0, m2 = 0, m3 = 0, m4 = 0;
		long suits = 0;
		for (int i = 1; i <= c[0]; i++) {
			int r = c[i] % Card.NUM_RANKS;
			int b = 1 << r;
			// The suit is index / NUM_RANKS and the rank is index % NUM_RANKS, so each suit fills
			// its own 16-bit field of suits.
			suits |= 1L << (c[i] / Card.NUM_RANKS * 16 + r);
			if ((m1 & b) == 0) m1 |= b;
			else if ((m2 & b) == 0) m2 |= b;
			else if ((m3 & b) == 0) m3 |= b;
			else m4 |= b;
		}
		for (int s = 0; s < Card.NUM_SUITS; s++) {
			int f = (int) (suits >>> (s * 16)) & 0x1FFF;
			if (Integer.bitCount(f) >= 5) {
				int st = straight(f);
				return st >= 0 ? 8 << 20 | st : 5 << 20 | top(0, f, 5);
			}
		}
		if (m4 != 0) {
			int q = high(m4);
			return 7 << 20 | top(q, m1 & ~(1 << q), 1);
		}
		int t = m3 == 0 ? -1 : high(m3);
		// The pair of a full house may be a second set of trips, since m2 holds every rank seen at
		// least twice.
		if (t >= 0 && (m2 & ~(1 << t)) != 0) {
			return 6 << 20 | t << 4 | high(m2 & ~(1 << t));
		}
		int st = straight(m1);
		if (st >= 0) return 4 << 20 | st;
		if (t >= 0) return 3 << 20 | top(t, m1 & ~(1 << t), 2);
		if (m2 == 0) return top(0, m1, 5);
		int p = high(m2);
		int p2 = m2 & ~(1 << p);
		if (p2 == 0) return 1 << 20 | top(p, m1 & ~(1 << p), 3);
		p2 = high(p2);
		// The kicker is taken from all the ranks left, so a third pair can supply it.
		return 2 << 20 | top(p << 4 | p2, m1 & ~(1 << p) & ~(1 << p2), 1);
	}

	/**
	 * Appends the k highest ranks of mask to v, 4 bits each (0 once mask runs out).
	 */
	private static int top(int v, int mask, int k) {
		for (; k > 0; k--) {
			// top(0, ranks {12, 9, 5}, 5) packs 12, 9, 5, 0, 0 as 0xC9500.
			int b = mask == 0 ? 0 : high(mask);
			v = v << 4 | b;
			mask &= ~(1 << b);
		}
		return v;
	}

	private static int high(int mask) {
		// Index of the highest set bit; every caller here passes a non-zero mask, since 0 would
		// give -1.
		return 31 - Integer.numberOfLeadingZeros(mask);
	}

	/**
	 * Returns the highest straight in a rank mask, 0 for the wheel up to 9 for ace-high, or -1.
	 * Bit 0 of m is the ace played low.
	 */
	private static int straight(int mask) {
		// Wheel: ranks 0 to 3 shift to bits 1 to 4 and the ace to bit 0, so bit 0 survives the AND
		// and 0 is returned.
		int m = mask << 1 | (mask >> Card.ACE & 1);
		m &= m >> 1 & m >> 2 & m >> 3 & m >> 4;
		return m == 0 ? -1 : high(m);
	}

}
