/*
 * Draws a card table: a green background, dealer cards in a row along the top and player cards
 * along the bottom, a chip image to the right of each row, and each hand's value once it holds two
 * or more cards. onDraw scales the canvas by the display density, so all layout is worked out in
 * scaled units by dividing the view's pixel width and height by that density. getCardBounds is the
 * one layout routine; card drawing, chip placement and text placement all use it, and it rewrites
 * CARD_WIDTH and CARD_HEIGHT each time it is called. Card images come from lookupCardId, which
 * picks one of two drawable sets according to cardDisplayPref.
 */
package com.lannerel.baccarat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

public class TableView extends View {
	// The hands and their card locations are tracked in this class.
	protected Hand dealerHand;
	protected Hand playerHand;
	protected Hand unusedHand;
	protected boolean showDealerHand= false;
	protected boolean canMovePlayerCards = false;
	protected Paint cardPaint = new Paint(); 
	protected Paint tablePaint = new Paint();
	protected Paint outlinePaint = new Paint(); 
	protected Paint resultTextPaint = new Paint();
	protected Paint resultBackgroundPaint = new Paint();
	/**
	 * Half of the drawn card width and height, in scaled units. getCardBounds recomputes both from
	 * the view width on every call, so these starting values only hold until the first layout.
	 */
	protected int CARD_WIDTH = 18;
	protected int CARD_HEIGHT = 25;
	/**
	 * Hand selectors passed to getCardBounds; DEALER picks the top row, and any other value falls
	 * through to the bottom row.
	 */
	protected int PLAYER = 0;
	protected int DEALER = 1;
    private Button dealerWayButton;
    private float[] outerR = { 6,6,6,6,6,6,6,6 };
	private int cardDisplayPref = 0;
	private boolean isDealing = false;
	private int movingId = -1;
	private int currentX = -1;
	private int currentY = -1;
	private int dragX = 0;
	private int dragY = 0;

	/**
	 * Paints are set up before setHands, because setHands calls invalidate and a draw could then
	 * use them. Any hand may be null, since onDraw and the text methods check for null before
	 * using it.
	 */
	public TableView(Context context, Hand player, Hand dealer, Hand spares) {
		super(context);
		initializePaints();
		setHands(player, dealer, spares);
	}

	/**
	 * Stores the hand references and calls invalidate, so the next draw shows whatever the hands
	 * hold at that time.
	 */
	protected void setHands( Hand player, Hand dealer, Hand unused ){
		this.playerHand = player;
		this.dealerHand = dealer;
		this.unusedHand = unused;
		invalidate();
	}
	
	/**
	 * A value of 1 selects the simple card images and any other value selects the default set. No
	 * invalidate is called here, so the change first shows on the next redraw.
	 */
	protected void setCardDisplayPref( int pref ){
		cardDisplayPref = pref;
	}

	private void initializePaints(){
		
		resultTextPaint.setColor( Color.WHITE );
		// The size is in scaled units because onDraw scales the canvas first; at density 2.0 the
		// text comes out 24 pixels tall.
		resultTextPaint.setTextSize( 12 );
		resultTextPaint.setTypeface( Typeface.SANS_SERIF );
		resultTextPaint.setAntiAlias(true);

		resultBackgroundPaint.setARGB(150, 0, 0, 0); // 150 is the alpha value.
		resultBackgroundPaint.setStyle( Paint.Style.FILL );
		
		cardPaint.setColor( Color.BLUE ); 
		cardPaint.setAntiAlias(true);
		
		tablePaint.setColor( Color.rgb(0, 102, 0) ); 

		outlinePaint.setAntiAlias(true);
		outlinePaint.setARGB(255, 128, 128, 128);
		outlinePaint.setStrokeWidth(1);
		outlinePaint.setStyle( Paint.Style.STROKE );
	}


	// Abstracts the bounds and location of dealer and player cards into this method.
	protected Rect getCardBounds( int cardIndex, int hand, float scale){

		// Worked example: a 480-pixel-wide view at density 1.5 is 320 units wide, so CARD_WIDTH =
		// 320 / 10 = 32 and CARD_HEIGHT = (int)(44.8) = 44. Both use integer truncation.
		CARD_WIDTH = ((int) ((float) getWidth() / scale)) / 10;
		CARD_HEIGHT = (int) (CARD_WIDTH*1.4f);

		// x is the card's centre. With CARD_WIDTH 32, card 0 is centred at 69 and spans 37 to 101.
		// Each later card moves right by CARD_WIDTH + 9 = 41, less than the 64-unit card width, so
		// neighbouring cards overlap by 23 units.
		int x = CARD_WIDTH*2 + 5 + (cardIndex * (CARD_WIDTH+9));
		// For the player row on an 800-pixel-tall view at density 1.5 (533 units), y = 533 - 44 -
		// 5 = 484, so the card spans 440 to 528 and leaves a 5-unit bottom margin. The dealer row
		// is centred at 47, which gives a top edge of 3.
		int y = ((int) ((float) getHeight() / scale)) - CARD_HEIGHT - 5;
		if( hand == DEALER ){
			y = CARD_HEIGHT + 3;
		}

		// The rectangle is 2*CARD_WIDTH by 2*CARD_HEIGHT, centred on (x, y).
		return new Rect( x-CARD_WIDTH, y-CARD_HEIGHT, x+CARD_WIDTH, y+CARD_HEIGHT );
	}


	protected Rect getPlayerCardBounds( int cardIndex, float scale){
		return getCardBounds( cardIndex, PLAYER, scale );
	}

	// Dealer cards are drawn along the top of the table.
	protected Rect getDealerCardBounds( int cardIndex, float scale ){
		return getCardBounds( cardIndex, DEALER, scale );
	}

	// Returns the rect shifted up and left by the given offsets
	protected Rect adjustRect( Rect rect, int deltaX, int deltaY ){
		return new Rect( rect.left-deltaX, rect.top-deltaY, rect.right-deltaX, rect.bottom-deltaY );
	}

	/**
	 * Grows the rectangle by deltaX on all four sides, so deltaY is not used here; a negative
	 * value shrinks it. A new Rect is returned and the input is left unchanged.
	 */
	protected Rect expandRect( Rect rect, int deltaX ){
		return new Rect( rect.left-deltaX, rect.top-deltaX, rect.right+deltaX, rect.bottom+deltaX );
	}

	/**
	 * Returns the display density, for example 1.5. onDraw and the drawing helpers call this many
	 * times per frame, and each call queries the window manager again.
	 */
	protected float getScale(){
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics.density;
	}

	@Override
	protected void onDraw(Canvas canvas) {  
		
        // Scaling first means the rectangle needs the view size divided by the density to cover
        // the whole view in the scaled coordinates.
        canvas.scale(getScale(), getScale());
        canvas.drawRect(0, 0, getWidth()/getScale(), getHeight()/getScale(), tablePaint);
		// The text and chips are drawn before the cards, so any card that overlaps them is painted
		// on top.
		drawTableTextDealer( canvas );
		drawTableTextPlayer( canvas );
		
		// Draw the card hands
		if( dealerHand != null ){
			drawDealerCards( canvas );
		}
		if( playerHand != null ){
			drawPlayerCards( canvas );
		}
	}

	private void drawTableTextPlayer( Canvas canvas ){
		Resources r = this.getResources();
		if( playerHand == null || playerHand.cards == null ) return;
		// Card slot 2 is used as an anchor, so the chip sits right of the third card position
		// however many cards the hand holds. With the numbers above, right = 183 and dim = 88, so
		// cX = 271. cY is 220 + 264 = 484, the row's vertical centre, with each half truncated
		// separately.
		Rect cardBounds = getCardBounds( 2, PLAYER, getScale() );
		int dim = cardBounds.bottom - cardBounds.top;
		int cX = cardBounds.right + dim;
		int cY = (cardBounds.top / 2) + (cardBounds.bottom / 2);

		// The chip image is sized to match the height of the cards.
		Drawable chip = r.getDrawable( R.drawable.player );
		// The chip is a dim-by-dim square centred on (cX, cY), so it matches the full card height.
		chip.setBounds(new Rect( cX-(dim/2), cY-(dim/2), cX+(dim/2), cY+(dim/2)));
		chip.draw( canvas );
		
		// With fewer than two cards no value is drawn, though the chip still is.
		if( playerHand.cards.size() >= 2 ){
			// Draw the player hand value above the cards.
			float displayW = (float) getWidth() / getScale();
			String message = r.getString( R.string.player_hand_value ) + " " + playerHand.getHandValue(); 
			// width is half the measured text width, so text_x centres the message on the view,
			// shifted 1 unit right.
			int width = (int) resultTextPaint.measureText( message, 0, message.length() ) / 2;
			float text_x = displayW / 2 - width + 1;
			// The baseline is 6 units above the card tops, so the text sits just above the player
			// row.
			canvas.drawText( message, text_x, cardBounds.top-6, resultTextPaint );	
		}	
	}
	
	private void drawTableTextDealer( Canvas canvas ){
		Resources r = this.getResources();
		if( dealerHand == null || dealerHand.cards == null ) return;
		// Same layout as the player version: the chip is anchored on card slot 2, but of the top
		// row.
		Rect cardBounds = getCardBounds( 2, DEALER, getScale() );
		int dim = cardBounds.bottom - cardBounds.top;
		int cX = cardBounds.right + dim;
		int cY = (cardBounds.top / 2) + (cardBounds.bottom / 2);
		Drawable chip = r.getDrawable( R.drawable.dealer );
		chip.setBounds(new Rect( cX-(dim/2), cY-(dim/2), cX+(dim/2), cY+(dim/2)));
		chip.draw( canvas );
	
		if( dealerHand.cards.size() >= 2 ){
			// Draw the dealer hand value below the cards.
			float displayW = (float) getWidth() / getScale();
			String message = r.getString( R.string.dealer_hand_value ) + " " + dealerHand.getHandValue(); 
			int width = (int) resultTextPaint.measureText( message, 0, message.length() ) / 2;
			float text_x = displayW / 2 - width + 1;
			// The baseline is 14 units below the dealer cards' bottom edge. This leaves room for a
			// 12-unit text size so the text clears the cards.
			canvas.drawText( message, text_x, cardBounds.bottom+14, resultTextPaint );
		}
	}
	
	/**
	 * Matches the suit first, then the rank, against the Card constants and returns the
	 * simple-style drawable. An unmatched suit or rank falls through to -1, and the draw methods
	 * skip any card whose id is -1.
	 */
	private int lookupCardIdSimple( Card card ){
		if( card.getSuit() == Card.HEARTS_SUIT ){
			if( card.getRank() == Card.ACE_RANK ) 
				return R.drawable.simple_ah;
			else if( card.getRank() == Card.KING_RANK ) 
				return R.drawable.simple_kh;
			else if( card.getRank() == Card.QUEEN_RANK ) 
				return R.drawable.simple_qh;
			else if( card.getRank() == Card.JACK_RANK  )
				return R.drawable.simple_jh;
			else if( card.getRank() == Card.TEN_RANK ) 
				return R.drawable.simple_tenh;
			else if( card.getRank() == Card.NINE_RANK ) 
				return R.drawable.simple_nineh;
			else if( card.getRank() == Card.EIGHT_RANK ) 
				return R.drawable.simple_eighth;
			else if( card.getRank() == Card.SEVEN_RANK ) 
				return R.drawable.simple_sevenh;
			else if( card.getRank() == Card.SIX_RANK  )
				return R.drawable.simple_sixh;
			else if( card.getRank() == Card.FIVE_RANK ) 
				return R.drawable.simple_fiveh;
			else if( card.getRank() == Card.FOUR_RANK ) 
				return R.drawable.simple_fourh;
			else if( card.getRank() == Card.THREE_RANK ) 
				return R.drawable.simple_threeh;
			else if( card.getRank() == Card.TWO_RANK ) 
				return R.drawable.simple_twoh;
		}else if( card.getSuit() == Card.CLUBS_SUIT ){
			if( card.getRank() == Card.ACE_RANK ) 
				return R.drawable.simple_ac;
			else if( card.getRank() == Card.KING_RANK ) 
				return R.drawable.simple_kc;
			else if( card.getRank() == Card.QUEEN_RANK ) 
				return R.drawable.simple_qc;
			else if( card.getRank() == Card.JACK_RANK  )
				return R.drawable.simple_jc;
			else if( card.getRank() == Card.TEN_RANK ) 
				return R.drawable.simple_tenc;
			else if( card.getRank() == Card.NINE_RANK ) 
				return R.drawable.simple_ninec;
			else if( card.getRank() == Card.EIGHT_RANK ) 
				return R.drawable.simple_eightc;
			else if( card.getRank() == Card.SEVEN_RANK ) 
				return R.drawable.simple_sevenc;
			else if( card.getRank() == Card.SIX_RANK  )
				return R.drawable.simple_sixc;
			else if( card.getRank() == Card.FIVE_RANK ) 
				return R.drawable.simple_fivec;
			else if( card.getRank() == Card.FOUR_RANK ) 
				return R.drawable.simple_fourc;
			else if( card.getRank() == Card.THREE_RANK ) 
				return R.drawable.simple_threec;
			else if( card.getRank() == Card.TWO_RANK ) 
				return R.drawable.simple_twoc;
		}else if( card.getSuit() == Card.SPADES_SUIT ){
			if( card.getRank() == Card.ACE_RANK ) 
				return R.drawable.simple_as;
			else if( card.getRank() == Card.KING_RANK ) 
				return R.drawable.simple_ks;
			else if( card.getRank() == Card.QUEEN_RANK ) 
				return R.drawable.simple_qs;
			else if( card.getRank() == Card.JACK_RANK  )
				return R.drawable.simple_js;
			else if( card.getRank() == Card.TEN_RANK ) 
				return R.drawable.simple_tens;
			else if( card.getRank() == Card.NINE_RANK ) 
				return R.drawable.simple_nines;
			else if( card.getRank() == Card.EIGHT_RANK ) 
				return R.drawable.simple_eights;
			else if( card.getRank() == Card.SEVEN_RANK ) 
				return R.drawable.simple_sevens;
			else if( card.getRank() == Card.SIX_RANK  )
				return R.drawable.simple_sixs;
			else if( card.getRank() == Card.FIVE_RANK ) 
				return R.drawable.simple_fives;
			else if( card.getRank() == Card.FOUR_RANK ) 
				return R.drawable.simple_fours;
			else if( card.getRank() == Card.THREE_RANK ) 
				return R.drawable.simple_threes;
			else if( card.getRank() == Card.TWO_RANK ) 
				return R.drawable.simple_twos;
		}else if( card.getSuit() == Card.DIAMONDS_SUIT ){
			if( card.getRank() == Card.ACE_RANK ) 
				return R.drawable.simple_ad;
			else if( card.getRank() == Card.KING_RANK ) 
				return R.drawable.simple_kd;
			else if( card.getRank() == Card.QUEEN_RANK ) 
				return R.drawable.simple_qd;
			else if( card.getRank() == Card.JACK_RANK  )
				return R.drawable.simple_jd;
			else if( card.getRank() == Card.TEN_RANK ) 
				return R.drawable.simple_tend;
			else if( card.getRank() == Card.NINE_RANK ) 
				return R.drawable.simple_nined;
			else if( card.getRank() == Card.EIGHT_RANK ) 
				return R.drawable.simple_eightd;
			else if( card.getRank() == Card.SEVEN_RANK ) 
				return R.drawable.simple_sevend;
			else if( card.getRank() == Card.SIX_RANK  )
				return R.drawable.simple_sixd;
			else if( card.getRank() == Card.FIVE_RANK ) 
				return R.drawable.simple_fived;
			else if( card.getRank() == Card.FOUR_RANK ) 
				return R.drawable.simple_fourd;
			else if( card.getRank() == Card.THREE_RANK ) 
				return R.drawable.simple_threed;
			else if( card.getRank() == Card.TWO_RANK ) 
				return R.drawable.simple_twod;
		}
		return -1;
	}

	/**
	 * A pref of 1 hands off to the simple set; any other value uses the default images below,
	 * which follow the same suit-then-rank matching and the same -1 result.
	 */
	private int lookupCardId( Card card ){

		if( cardDisplayPref == 1 ){
			return lookupCardIdSimple( card );
		}

		if( card.getSuit() == Card.HEARTS_SUIT ){
			if( card.getRank() == Card.ACE_RANK ) 
				return R.drawable.ah;
			else if( card.getRank() == Card.KING_RANK ) 
				return R.drawable.kh;
			else if( card.getRank() == Card.QUEEN_RANK ) 
				return R.drawable.qh;
			else if( card.getRank() == Card.JACK_RANK  )
				return R.drawable.jh;
			else if( card.getRank() == Card.TEN_RANK ) 
				return R.drawable.tenh;
			else if( card.getRank() == Card.NINE_RANK ) 
				return R.drawable.nineh;
			else if( card.getRank() == Card.EIGHT_RANK ) 
				return R.drawable.eighth;
			else if( card.getRank() == Card.SEVEN_RANK ) 
				return R.drawable.sevenh;
			else if( card.getRank() == Card.SIX_RANK  )
				return R.drawable.sixh;
			else if( card.getRank() == Card.FIVE_RANK ) 
				return R.drawable.fiveh;
			else if( card.getRank() == Card.FOUR_RANK ) 
				return R.drawable.fourh;
			else if( card.getRank() == Card.THREE_RANK ) 
				return R.drawable.threeh;
			else if( card.getRank() == Card.TWO_RANK ) 
				return R.drawable.twoh;
		}else if( card.getSuit() == Card.CLUBS_SUIT ){
			if( card.getRank() == Card.ACE_RANK ) 
				return R.drawable.ac;
			else if( card.getRank() == Card.KING_RANK ) 
				return R.drawable.kc;
			else if( card.getRank() == Card.QUEEN_RANK ) 
				return R.drawable.qc;
			else if( card.getRank() == Card.JACK_RANK  )
				return R.drawable.jc;
			else if( card.getRank() == Card.TEN_RANK ) 
				return R.drawable.tenc;
			else if( card.getRank() == Card.NINE_RANK ) 
				return R.drawable.ninec;
			else if( card.getRank() == Card.EIGHT_RANK ) 
				return R.drawable.eightc;
			else if( card.getRank() == Card.SEVEN_RANK ) 
				return R.drawable.sevenc;
			else if( card.getRank() == Card.SIX_RANK  )
				return R.drawable.sixc;
			else if( card.getRank() == Card.FIVE_RANK ) 
				return R.drawable.fivec;
			else if( card.getRank() == Card.FOUR_RANK ) 
				return R.drawable.fourc;
			else if( card.getRank() == Card.THREE_RANK ) 
				return R.drawable.threec;
			else if( card.getRank() == Card.TWO_RANK ) 
				return R.drawable.twoc;
		}else if( card.getSuit() == Card.SPADES_SUIT ){
			if( card.getRank() == Card.ACE_RANK ) 
				return R.drawable.as;
			else if( card.getRank() == Card.KING_RANK ) 
				return R.drawable.ks;
			else if( card.getRank() == Card.QUEEN_RANK ) 
				return R.drawable.qs;
			else if( card.getRank() == Card.JACK_RANK  )
				return R.drawable.js;
			else if( card.getRank() == Card.TEN_RANK ) 
				return R.drawable.tens;
			else if( card.getRank() == Card.NINE_RANK ) 
				return R.drawable.nines;
			else if( card.getRank() == Card.EIGHT_RANK ) 
				return R.drawable.eights;
			else if( card.getRank() == Card.SEVEN_RANK ) 
				return R.drawable.sevens;
			else if( card.getRank() == Card.SIX_RANK  )
				return R.drawable.sixs;
			else if( card.getRank() == Card.FIVE_RANK ) 
				return R.drawable.fives;
			else if( card.getRank() == Card.FOUR_RANK ) 
				return R.drawable.fours;
			else if( card.getRank() == Card.THREE_RANK ) 
				return R.drawable.threes;
			else if( card.getRank() == Card.TWO_RANK ) 
				return R.drawable.twos;
		}else if( card.getSuit() == Card.DIAMONDS_SUIT ){
			if( card.getRank() == Card.ACE_RANK ) 
				return R.drawable.ad;
			else if( card.getRank() == Card.KING_RANK ) 
				return R.drawable.kd;
			else if( card.getRank() == Card.QUEEN_RANK ) 
				return R.drawable.qd;
			else if( card.getRank() == Card.JACK_RANK  )
				return R.drawable.jd;
			else if( card.getRank() == Card.TEN_RANK ) 
				return R.drawable.tend;
			else if( card.getRank() == Card.NINE_RANK ) 
				return R.drawable.nined;
			else if( card.getRank() == Card.EIGHT_RANK ) 
				return R.drawable.eightd;
			else if( card.getRank() == Card.SEVEN_RANK ) 
				return R.drawable.sevend;
			else if( card.getRank() == Card.SIX_RANK  )
				return R.drawable.sixd;
			else if( card.getRank() == Card.FIVE_RANK ) 
				return R.drawable.fived;
			else if( card.getRank() == Card.FOUR_RANK ) 
				return R.drawable.fourd;
			else if( card.getRank() == Card.THREE_RANK ) 
				return R.drawable.threed;
			else if( card.getRank() == Card.TWO_RANK ) 
				return R.drawable.twod;
		}
		return -1;
	}

	private void drawDealerCard( int cardIndex, Canvas canvas ){
		// A null entry in the hand is skipped. Its slot keeps its position, so the later cards do
		// not shift left.
		Card card = dealerHand.cards.get( cardIndex );
		if( card == null ) return;

		// Bounds are recomputed for each card, which also refreshes CARD_WIDTH and CARD_HEIGHT
		// from the current view size.
		Rect square = getDealerCardBounds( cardIndex, getScale() );
		Resources res = this.getContext().getResources();
		int cardId = lookupCardId(card);
		// -1 means no image matched, so nothing is drawn for this card.
		if( cardId != -1 ){
			Drawable faceCard = res.getDrawable( cardId );
			faceCard.setBounds(square);
			faceCard.draw(canvas);
		}
	} 

	private void drawPlayerCard( int cardIndex, Canvas canvas ){
		Card card = playerHand.cards.get( cardIndex );
		if( card == null ) return;

		Rect square = getPlayerCardBounds( cardIndex, getScale() );
		Resources res = this.getContext().getResources();
		int cardId = lookupCardId(card);
		if( cardId != -1 ){
			Drawable faceCard = res.getDrawable( cardId );
			faceCard.setBounds(square);
			faceCard.draw(canvas);
		}

	}

	private void drawDealerCards( Canvas canvas ){

		// Cards are drawn in index order, so each card covers the overlapping edge of the card
		// before it.
		for( int i=0; i < dealerHand.cards.size();i++){
			drawDealerCard(i, canvas);
		}

	}

	private void drawPlayerCards( Canvas canvas ){

		// Same order as the dealer loop: a higher index is drawn later and so ends up on top.
		for( int i=0; i < playerHand.cards.size();i++){
			drawPlayerCard(i, canvas);
		}

	}

	/**
	 * Returning true consumes every touch event without acting on it. Because the event is claimed
	 * here, it is not passed on to parent views.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
