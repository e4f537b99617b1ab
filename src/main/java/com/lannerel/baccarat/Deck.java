/*
 * A shuffled pile of Card objects built from initCount sets of 4 × 13 cards. draw takes from the
 * front, remove discards the first card matching by isSame, add appends without shuffling, and
 * reshuffle shuffles what remains.
 */
package com.lannerel.baccarat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class Deck {

    private ArrayList<Card> cards = new ArrayList<Card>();

    public Deck() {
        this(1);
    }

    /**
     * Example: initCount 2 gives 104 cards. initCount 0 gives an empty deck.
     */
    public Deck(int initCount) {
        int i, j, k;
        for (k = 0; k < initCount; k++) {
            for (i = 0; i < 4; i++) {
                for (j = 0; j < 13; j++) {
                    cards.add(new Card(i, j));
                }
            }
        }
        Collections.shuffle(cards);
    }
    
    /**
     * Throws IndexOutOfBoundsException when the deck is empty.
     */
    public Card draw() {
        return cards.remove(0);
    }
    
    public void remove(Card card) {
    	Iterator<Card> iter = cards.iterator();
	Card c;
	while (iter.hasNext()) {
		c = iter.next();
		if (card.isSame(c)) {
			// The break is needed: after the list changes, another iter.next() would throw
			// ConcurrentModificationException.
			cards.remove(c);
			break;
		}
	}
    }
    
    public int getTotalCards() {
        return cards.size();
    }
    
    public void add(Card card) {
    	cards.add(card);
    }

    public void reshuffle() {
        Collections.shuffle(cards);
    }
}
