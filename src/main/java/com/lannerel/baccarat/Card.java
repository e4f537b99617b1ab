/*
 * Holds a suit and a rank as plain ints and turns the rank into baccarat points. Comparison goes
 * by rank alone, while isSame also checks the suit.
 */
package com.lannerel.baccarat;

/**
 * One playing card. Suits are 0..3 and ranks 0..12, from TWO_RANK up to ACE_RANK.
 */
public class Card implements Comparable<Card> {
    public static final int HEARTS_SUIT = 0;
    public static final int CLUBS_SUIT = 1;
    public static final int SPADES_SUIT = 2;
    public static final int DIAMONDS_SUIT = 3;

    public static final int TWO_RANK = 0;
    public static final int THREE_RANK = 1;
    public static final int FOUR_RANK = 2;
    public static final int FIVE_RANK = 3;
    public static final int SIX_RANK = 4;
    public static final int SEVEN_RANK = 5;
    public static final int EIGHT_RANK = 6;
    public static final int NINE_RANK = 7;
    public static final int TEN_RANK = 8;
    public static final int JACK_RANK = 9;
    public static final int QUEEN_RANK = 10;
    public static final int KING_RANK = 11;
    public static final int ACE_RANK = 12;

    private int suit;
    private int rank;

    public Card(int suit, int rank) {
        this.suit = suit;
        this.rank = rank;
    }

    public int getSuit() {
        return suit;
    }

    public int getRank() {
        return rank;
    }

    /**
     * Baccarat points: an ace counts 1, two to nine their face value, tens and pictures 0.
     */
    public int getValue() {
        // The ace test comes first because ACE_RANK is above TEN_RANK and would otherwise score 0.
        if (rank == ACE_RANK) {
            return 1;
        } else if (rank >= TEN_RANK) {
            return 0;
        }
        // Ranks start at 0 for a two, so adding 2 gives the face value: NINE_RANK, which is 7,
        // returns 9.
        return rank + 2;
    }

    public boolean isSame(Card card) {
        return card.getSuit() == suit && card.getRank() == rank;
    }

    public int compareTo(Card card) {
        // Suit is ignored, so two cards of one rank compare as 0 even when isSame is false. For
        // example, KING_RANK 11 minus TWO_RANK 0 gives 11.
        return rank - card.getRank();
    }
}
