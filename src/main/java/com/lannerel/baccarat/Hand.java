/*
 * Holds cards and scores them as the sum of getValue mod 10. Example: values 7 and 8 total 15,
 * which scores 5.
 */
package com.lannerel.baccarat;

import java.util.ArrayList;

public class Hand {

    public ArrayList<Card> cards = new ArrayList<Card>();
    
    public void addCard(Card card) {
        cards.add(card);
    }
    
    public int getHandValue() {
	if (cards == null)
		return 0;
	int rval = 0;
	for (int i = 0; i < cards.size(); i++) {
		rval += cards.get(i).getValue();
	}
	rval = rval % 10;
        return rval;
    }
    
    public int size() {
	if (cards == null)
		return 0;
	return cards.size();
    }
}
