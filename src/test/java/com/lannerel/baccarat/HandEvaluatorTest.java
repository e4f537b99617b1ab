/*
 * Checks HandEvaluator's bonus ranking on hands written as short text. Each case makes a fresh
 * evaluator, asks getBonusHandValue for the rank, then reads the bonusMultiplier field. The cases
 * cover the five-card ranks, the pair-of-tens cut-off, and six-card hands paid by a table of their
 * own.
 */
package com.lannerel.baccarat;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class HandEvaluatorTest {

    /** Cards written like "Th Ac 2s": number 2-9, T, J, Q, K or A, then suit h, c, s or d. */
    static ArrayList<Card> cards(String text) {
        ArrayList<Card> cards = new ArrayList<>();
        for (String c : text.split(" ")) {
            // A letter's position in each string is its number: "Th" gives rank 8 (TEN_RANK) and
            // suit 0 (hearts), and an unknown letter gives -1.
            cards.add(new Card("hcsd".indexOf(c.charAt(1)), "23456789TJQKA".indexOf(c.charAt(0))));
        }
        return cards;
    }

    static void assertPays(int value, int multiplier, String hand) {
        HandEvaluator evaluator = new HandEvaluator();
        assertEquals(hand, value, evaluator.getBonusHandValue(cards(hand)));
        // The multiplier is read from the same evaluator right after getBonusHandValue, so this
        // check depends on that call having set it.
        assertEquals(hand, multiplier, evaluator.bonusMultiplier);
    }

    @Test
    public void fiveCardHandsRankAndPay() {
        assertPays(HandEvaluator.PAI_GOW, 0, "Ah Kc Qs Jd 9h");
        assertPays(HandEvaluator.ONE_PAIR, 1, "Th Tc 2s 3d 4h");
        assertPays(HandEvaluator.TWO_PAIR, 2, "2h 2c 3s 3d 4h");
        assertPays(HandEvaluator.THREE_OF_KIND, 3, "7h 7c 7s 3d 4h");
        assertPays(HandEvaluator.WHEEL, 6, "Ah 2c 3s 4d 5h");
        assertPays(HandEvaluator.STRAIGHT, 6, "5h 6c 7s 8d 9h");
        assertPays(HandEvaluator.BROADWAY, 6, "Th Jc Qs Kd Ah");
        assertPays(HandEvaluator.FLUSH, 10, "2h 5h 7h 9h Kh");
        assertPays(HandEvaluator.FULL_HOUSE, 20, "2h 2c 2s 3d 3h");
        assertPays(HandEvaluator.FOUR_OF_KIND, 50, "9h 9c 9s 9d 3h");
        assertPays(HandEvaluator.WHEEL_STRAIGHT_FLUSH, 750, "Ac 2c 3c 4c 5c");
        assertPays(HandEvaluator.STRAIGHT_FLUSH, 750, "5s 6s 7s 8s 9s");
        assertPays(HandEvaluator.ROYAL_FLUSH, 1000, "Td Jd Qd Kd Ad");
        assertPays(HandEvaluator.FIVE_OF_KIND, 1500, "Qh Qh Qc Qs Qd");
    }

    @Test
    public void onlyAPairOfTensOrBetterPays() {
        // A pair of nines ranks as ONE_PAIR yet pays 0, while the aces below pay 1.
        assertPays(HandEvaluator.ONE_PAIR, 0, "9h 9c 2s 3d 4h");
        assertPays(HandEvaluator.ONE_PAIR, 1, "Ah Ac 2s 3d 4h");
    }

    @Test
    public void sixCardsPayTheirBestFiveByTheirOwnTable() {
        // With a sixth card the same ranks pay differently: aces pay 0, two pair 1 and a flush 5,
        // against 1, 2 and 10 with five cards.
        assertPays(HandEvaluator.ONE_PAIR, 0, "Ah Ac 2s 3d 4h 9c");
        assertPays(HandEvaluator.TWO_PAIR, 1, "2h 2c 3s 3d 4h 9c");
        assertPays(HandEvaluator.STRAIGHT, 4, "2h 3c 4s 5d 6h Kc");
        assertPays(HandEvaluator.FLUSH, 5, "Th Qh 2h 4h 3h 2s");
        assertPays(HandEvaluator.SIX_OF_KIND, 2000, "5h 5h 5c 5s 5d 5d");
    }
}
