/*
 * Unit tests for HandEvaluator. They check that rankHand orders the hand categories and kickers,
 * that nameHand and rankHand pick the best five of seven cards, that evaluate's four
 * underscore-separated figures keep a fixed relation with each other, and that the getRanks table
 * agrees with rankHand.
 */
package com.nornetix.headsup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HandEvaluatorTest {

	private static int rank(String cards) {
		// A higher result means a better hand, as the ordering tests require.
		return HandEvaluator.rankHand(new Hand(cards));
	}

	/**
	 * Evaluates with potential and checks the effective strength against the other fields.
	 */
	private static double[] evaluate(String hole, String board) {
		Hand b = new Hand(board);
		// Parses the underscore-separated output; only the first four fields are read.
		String[] f = HandEvaluator.evaluate(new Hand(hole), b, HandEvaluator.getRanks(b), true).split("_");
		double[] d = new double[4];
		for (int i = 0; i < 4; i++) {
			d[i] = Double.parseDouble(f[i]);
		}
		// Field 3 must equal d0*(1-d2)+(1-d0)*d1; for example, 0.8, 0.3 and 0.1 give 0.72 + 0.06 =
		// 0.78.
		assertEquals(d[0] * (1 - d[2]) + (1 - d[0]) * d[1], d[3], 1e-9);
		return d;
	}

	@Test
	public void categoriesRankInOrderWithNames() {
		// the wheel is the lowest straight, still above three of a kind
		String[] hands = { "Ah-Kd-9c-7s-3h", "2h-2d-9c-7s-3h", "2h-2d-3c-3s-Ah", "2h-2d-2c-7s-3h",
				"Ah-2d-3c-4s-5h", "9h-7h-5h-3h-2h", "2h-2d-2c-3s-3h", "2h-2d-2c-2s-3h", "Ah-2h-3h-4h-5h" };
		String[] names = { "High Card", "Pair", "Two Pair", "Three of a Kind", "Straight", "Flush",
				"Full House", "Four of a Kind", "Straight Flush" };
		for (int i = 0; i < hands.length; i++) {
			assertEquals(names[i], HandEvaluator.nameHand(new Hand(hands[i])));
			// Each category must rank strictly above the one before it; the first has nothing to
			// compare against.
			assertTrue(hands[i], i == 0 || rank(hands[i - 1]) < rank(hands[i]));
		}
	}

	@Test
	public void kickersDecideWithinCategory() {
		String[][] better = { { "Ah-Kd-9c-7s-3h", "As-Kc-9d-7h-2s" }, { "Kh-Kd-Ac-7s-4h", "Ks-Kc-Ad-7h-3c" },
				{ "Ah-Ad-Qc-Qs-2h", "As-Ac-Jd-Jh-Kc" }, { "Ah-Ad-Qc-Qs-3h", "As-Ac-Qd-Qh-2c" },
				{ "3h-3d-3c-2s-2h", "2h-2d-2c-As-Ah" }, { "Ah-Jh-9h-7h-4h", "As-Js-9s-7s-3s" },
				{ "2h-3d-4c-5s-6h", "Ah-2d-3c-4s-5h" } };
		for (String[] pair : better) {
			// The first hand wins on a kicker or a higher part, down to the 6-high straight
			// beating the wheel.
			assertTrue(pair[0], rank(pair[0]) > rank(pair[1]));
		}
	}

	@Test
	public void bestFiveOfSevenAndSplits() {
		// Out of seven cards, five hearts make a flush even though the straight needs the 5d and
		// 7c.
		assertEquals("Flush", HandEvaluator.nameHand(new Hand("9h-8h-7c-6h-5d-2h-Kh")));
		assertEquals("Straight Flush", HandEvaluator.nameHand(new Hand("5h-6h-7h-8h-9h-Ts-2c")));
		// A spare king or a third pair does not change a full house or two pair.
		assertEquals(rank("Ah-Ad-Ac-Kh-Kd"), rank("Ah-Ad-Ac-Kh-Kd-Kc-2s"));
		assertEquals(rank("Ah-Ad-Kh-Kd-Qc"), rank("Ah-Ad-Kh-Kd-Qh-Qd-2s"));
		// Cards left outside the best five do not affect the rank.
		assertEquals(rank("As-Ks-Qd-Jc-Tc-2h-3d"), rank("As-Ks-Qd-Jc-Tc-4h-5d"));
		assertEquals(rank("Ah-Ad-Kc-Qs-Js-2h-3c"), rank("Ah-Ad-Kc-Qs-Js-4d-5s"));
	}

	@Test
	public void evaluateStrengthAndPotential() {
		// The royal flush cannot lose, so field 0 is 1 and field 2 is 0.
		double[] nuts = evaluate("Ah-Kh", "Qh-Jh-Th");
		assertEquals(1.0, nuts[0], 0);
		assertEquals(0.0, nuts[2], 0);
		double[] draw = evaluate("9h-8h", "7h-6c-2h");
		assertTrue(draw[1] > 0 && draw[0] < 1);
		// On a complete board no cards are left to come, so both potential fields are 0.
		double[] river = evaluate("Qc-Jd", "Ah-Kd-7c-4s-2h");
		assertEquals(0.0, river[1], 0);
		assertEquals(0.0, river[2], 0);
	}

	@Test
	public void getRanksMatchesRankHand() {
		// The table is indexed by the indices of two more cards and holds the rank of the board
		// plus those two cards.
		int[][] ranks = HandEvaluator.getRanks(new Hand("Ah-Kd-7c"));
		int c2 = new Card("2c").getIndex();
		assertEquals(rank("Ah-Kd-7c-2c-5d"), ranks[c2][new Card("5d").getIndex()]);
		// A card that is already on the board gives 0.
		assertEquals(0, ranks[c2][new Card("Ah").getIndex()]);
	}

}
