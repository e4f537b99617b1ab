package com.lannerel.baccarat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Ranks hands of exactly five cards. findBestHand searches every five-card subset of a larger hand
 * and leaves the result in bestHandValue and bestHand.
 */
public class HandEvaluator {
	public static int COMPARE_FIRST_HIGHER = 0;
	public static int COMPARE_SECOND_HIGHER = 1;
	public static int COMPARE_SAME = 2;
	
	/**
	 * Larger values are stronger hands, because findBestHand compares them with ">". A wheel ranks
	 * below other straights, and broadway ranks above them.
	 */
	public static int ONE_PAIR = 2;
	public static int TWO_PAIR = 3;
	public static int THREE_OF_KIND = 4;
	public static int WHEEL = 5;
	public static int STRAIGHT = 6;
	public static int BROADWAY = 7;
	public static int FLUSH = 8;
	public static int FULL_HOUSE = 9;
	public static int FOUR_OF_KIND = 10;
	public static int WHEEL_STRAIGHT_FLUSH = 11;
	public static int STRAIGHT_FLUSH = 12;
	public static int ROYAL_FLUSH = 13;
	public static int FIVE_OF_KIND = 14;
	public static int SIX_OF_KIND = 15;
	public static int PAI_GOW = 1;

	/**
	 * Starts below PAI_GOW, so the first five-card hand examined always replaces it.
	 */
	public int bestHandValue = 0;
	public ArrayList<Card> bestHand;
	public int bonusMultiplier = 0;

	public static String getHandValueString(int value) {
		if (value == SIX_OF_KIND) {
			return "Six of a Kind";
		} else if (value == FIVE_OF_KIND) {
			return "Five of a Kind";
		} else if (value == ROYAL_FLUSH) {
			return "Royal Flush";
		} else if (value == STRAIGHT_FLUSH || value == WHEEL_STRAIGHT_FLUSH) {
			return "Straight Flush";
		} else if (value == FOUR_OF_KIND) {
			return "Four of a Kind";
		} else if (value == FULL_HOUSE) {
			return "Full House";
		} else if (value == FLUSH) {
			return "Flush";
		} else if (value == STRAIGHT || value == WHEEL || value == BROADWAY) {
			return "Straight";
		} else if (value == THREE_OF_KIND) {
			return "Three of a Kind";
		} else if (value == TWO_PAIR) {
			return "Two Pair";
		} else if (value == ONE_PAIR) {
			return "10s or better";
		} else if (value == PAI_GOW) {
			return "High Card";
		} else {
			return "Unknown hand";
		}
	}

	/**
	 * Counts are indexed by rank, so each rank must be 0..12.
	 */
	public static int[] getFrequencies(ArrayList<Card> cards) {
		int nCards;

		nCards = 13;
        int[] frequencies = new int[nCards];
		Arrays.fill(frequencies, 0);

		for (Card card : cards) {
			frequencies[card.getRank()]++;
		}

		return frequencies;
	}

	/**
	 * Sorts the list in place and returns the same list. It assumes exactly five cards, since it
	 * inserts at index 4.
	 */
	public static ArrayList<Card> sortStraightOrFlush(ArrayList<Card> hand) {
		Collections.sort(hand, Collections.reverseOrder());

		// a wheel has the ace low, so move it to the end
		int value = getHighHandValue(hand);
		if (value == WHEEL || value == WHEEL_STRAIGHT_FLUSH) {
			// After the descending sort the ace comes first, so A,5,4,3,2 becomes 5,4,3,2,A.
			hand.add(4, hand.remove(0));
		}

		return hand;

	}

	public static int[] getFlushFrequencies(ArrayList<Card> cards) {
		int nCards;

		nCards = 13;
        int[] frequencies = new int[nCards];
		Arrays.fill(frequencies, 0);

		for (Card card : cards) {
			frequencies[card.getRank()]++;
		}

		return frequencies;
	}

	/**
	 * Every check assumes five cards: it reads frequencies[4] and sequence.get(4), and a flush
	 * needs all 5 suits equal. Suits must be 0..3. Stronger categories return first.
	 */
	public static int getHighHandValue(ArrayList<Card> cards) {
		// find pairs, three of kind, two pairs, full house, four of kind, five
		// of kind

		// get face frequencies
		int[] frequencies = getFrequencies(cards);

		// sort frequencies
		Arrays.sort(frequencies);

		// reverse them
		reverse(frequencies);

		// check for five of kind
		if (frequencies[0] == 5) {
			return FIVE_OF_KIND;
		}

		// check for flush

		// get suit frequencies
		int nSuits = 4;
        int[] suitFrequencies = new int[nSuits];
		Arrays.fill(suitFrequencies, 0);

		for (Card card : cards) {
			suitFrequencies[card.getSuit()]++;
		}

		// sort suit frequencies
		Arrays.sort(suitFrequencies);

		// reverse the frequencies - should really just look at largest
		reverse(suitFrequencies);

		boolean flush;
		if (suitFrequencies[0] == 5) {
			// flush!
			flush = true;
		} else {
			flush = false;
		}

		// check for straight
		boolean straight = false;
		boolean broadway = false;
		boolean wheel = false;

		// build an arraylist of face values for each card, in order
		ArrayList<Integer> sequence = new ArrayList<>();

		for (Card thisCard : cards) {
			sequence.add(thisCard.getRank());
		}

		Collections.sort(sequence, Collections.reverseOrder());

		// are there no pairs?
		if (frequencies[0] == 1 && frequencies[1] == 1 && frequencies[2] == 1 && frequencies[3] == 1 && frequencies[4] == 1) {
			// could be a straight, check range
			int high;
			int next;

			high = sequence.get(0);

			next = sequence.get(1);

			// With five distinct ranks, a spread of exactly 4 means consecutive ranks, e.g. 9 - 5
			// = 4.
			if (high - sequence.get(4) == 4) {
				// high straight
				straight = true;
				if (high == Card.ACE_RANK) {
					broadway = true;
				}
			} else if (high == Card.ACE_RANK && next == Card.FIVE_RANK) {
				// With no pairs, an ace followed by a five leaves the three ranks below five,
				// which makes the ace-low straight.
				wheel = true;
				straight = true;
			}
		}

		// check for straight flush
		if (flush && straight) {
			// Tested before four of a kind and full house to keep ranking order. A straight never
			// has a pair, so no hand can match both.
			if (broadway) {
				return ROYAL_FLUSH;
			} else if (wheel) {
				return WHEEL_STRAIGHT_FLUSH;
			} else {
				return STRAIGHT_FLUSH;
			}
		}

		// check for four of a kind
		if (frequencies[0] == 4) {
			return FOUR_OF_KIND;
		}

		// check for full house
		if (frequencies[0] == 3 && frequencies[1] == 2) {
			return FULL_HOUSE;
		}

		// flush
		if (flush) {
			return FLUSH;
		}

		// straight
		if (straight) {
			if (broadway) {
				return BROADWAY;
			}
			if (wheel) {
				return WHEEL;
			}
			return STRAIGHT;
		}

		// three of a kind
		if (frequencies[0] == 3) {
			return THREE_OF_KIND;
		}

		// a kind
		if (frequencies[0] == 2) {
			// two pair
			if (frequencies[1] == 2) {
				return TWO_PAIR;
			} else {
				// Any pair returns ONE_PAIR here. getBonusHandValue drops the payout for pairs
				// below tens.
				return ONE_PAIR;
			}
		}

		return PAI_GOW;

	}

	public HandEvaluator() {

	}

	// find the best 5 card hand among the given cards
	public void findBestHand(ArrayList<Card> cards) {
		// base case - are there exactly 5 cards?
		if (cards.size() < 5) {
			// Fewer than five cards gives PAI_GOW and leaves bestHand unchanged.
			bestHandValue = PAI_GOW;
			bonusMultiplier = 0;
			return;
		}
		if (cards.size() == 5) {
			int value;
			value = getHighHandValue(cards);
			// Strictly greater only, so on a tie the first hand found is kept.
			if (value > bestHandValue) {
				// this is the new best cards
				bestHandValue = value;
				bestHand = new ArrayList<>(cards);
				return;
			} else if (value < bestHandValue) {
				// this isn't as good as our best hand so far - just ignore it
				return;
			} else {
				// this is equal - keep the hand found first
				return;
			}
		}
		// we have too many cards - so try every set with one card left out
		ArrayList<Card> newCards;
		// Drops one card per branch until five remain. Seven cards make 7*6 = 42 five-card calls,
		// with repeats, which the tie rule ignores.
		for (int i = 0; i < cards.size(); i++) {
			// create an arraylist of every card except i
			newCards = new ArrayList<Card>();
			for (int j = 0; j < cards.size(); j++) {
				if (j != i) {
					newCards.add(cards.get(j));
				}
			}
			findBestHand(newCards);
		}

	}

	/**
	 * Needs bestHand set by an earlier findBestHand call on five or more cards. Matching uses
	 * isSame, and the result is sorted high first.
	 */
	public ArrayList<Card> getExtraCardsFromBestHand(ArrayList<Card> cards) {
		// check each of cards - if it isn't in bestHand, return it
		ArrayList<Card> extraCards = new ArrayList<>();

		// find cards that aren't in best hand
        for(Card card : cards){
			// search for it
			boolean found = false;
			for(Card searchCard : bestHand){
				// check it
				if (searchCard.isSame(card)) {
					// the cards match
					found = true;
					break;
				}
			}
			if (!found) {
				extraCards.add(card);
			}
		}

		// sort them
		Collections.sort(extraCards, Collections.reverseOrder());

		return extraCards;
	}

	/**
	 * Reverses in place. Used after an ascending sort so that index 0 holds the largest count.
	 */
	public static void reverse(int[] frequencies) {
		int i, j;
		int temp;

		i = 0;
		j = frequencies.length - 1;

		while (i < j) {
			temp = frequencies[i];
			frequencies[i] = frequencies[j];
			frequencies[j] = temp;
			i++;
			j--;
		}
	}

	// bonus multiplier table - based on hand value and number of cards in hand
	private int getBonusMultipier(int value, int size) {
		// Only five- and six-card hands pay, and any other size gives 0. Six cards pay nothing for
		// one pair and are the only size that pays six of a kind.
		if (size == 5) {
			if (value == ONE_PAIR) {
				return 1;
			} else if (value == TWO_PAIR) {
				return 2;
			} else if (value == THREE_OF_KIND) {
				return 3;
			} else if (value == STRAIGHT || value == WHEEL || value == BROADWAY) {
				return 6;
			} else if (value == FLUSH) {
				return 10;
			} else if (value == FULL_HOUSE) {
				return 20;
			} else if (value == FOUR_OF_KIND) {
				return 50;
			} else if (value == STRAIGHT_FLUSH || value == WHEEL_STRAIGHT_FLUSH) {
				return 750;
			} else if (value == ROYAL_FLUSH) {
				return 1000;
			} else if (value == FIVE_OF_KIND) {
				return 1500;
			}
		} else if (size == 6) {
			if (value == TWO_PAIR) {
				return 1;
			} else if (value == THREE_OF_KIND) {
				return 2;
			} else if (value == STRAIGHT || value == WHEEL || value == BROADWAY) {
				return 4;
			} else if (value == FLUSH) {
				return 5;
			} else if (value == FULL_HOUSE) {
				return 8;
			} else if (value == FOUR_OF_KIND) {
				return 15;
			} else if (value == STRAIGHT_FLUSH || value == WHEEL_STRAIGHT_FLUSH) {
				return 250;
			} else if (value == ROYAL_FLUSH) {
				return 300;
			} else if (value == FIVE_OF_KIND) {
				return 350;
			} else if (value == SIX_OF_KIND) {
				return 2000;
			}
			
		}
		return 0;
	}

	public int getBonusHandValue(ArrayList<Card> hand) { 
		findBestHand(hand);
		// Subsets never exceed five cards, so six of a kind is found by counting the whole hand.
		if(bestHandValue == FIVE_OF_KIND) {
			// check for six of a kind
			int frequencies[] = getFrequencies(hand);
			Arrays.sort(frequencies);
			reverse(frequencies);
			if(frequencies[0] == 6) {
				bestHandValue = SIX_OF_KIND;
			}
		}
		// Computed before the pair check below, which may set it back to 0.
		bonusMultiplier = getBonusMultipier(bestHandValue, hand.size());
		if(bestHandValue == ONE_PAIR && hand.size() == 5) {
			// only a pair of 10s or better pays
			int frequencies[] = getFrequencies(hand);
			// Any pair ranked below TEN_RANK zeroes the payout but keeps ONE_PAIR as the hand
			// value.
			for(int i = 0; i < frequencies.length; i++) {
				if(frequencies[i] == 2) {
					// found a pair!
					if(i < Card.TEN_RANK) {
						// less than a 10 - not valid
						bonusMultiplier = 0;
					}
				}
			}
		}
		
		return bestHandValue;
	}

	public int getBonusHandValue(Hand hand) {
		return getBonusHandValue(hand.cards);
	}

}
