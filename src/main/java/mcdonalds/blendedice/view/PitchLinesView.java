/*
 * Draws a song's notes as white bars across eight faint horizontal lines, then paints each pitch
 * result over the bar it falls in as a rectangle whose colour and vertical place depend on the
 * result type. Everything is painted into an offscreen bitmap that is kept between draws, and
 * onDraw copies that bitmap to the screen. setSong resets the state, and progressSong appends one
 * result and asks for a redraw. The initialized flag decides whether a draw repaints the
 * background lines and note bars or only adds result rectangles on top of what the bitmap already
 * holds. onSizeChanged must run before the first onDraw because it creates the bitmap.
 */
package mcdonalds.blendedice.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import mcdonalds.blendedice.common.PitchNote;
import mcdonalds.blendedice.common.PitchResult;
import mcdonalds.blendedice.common.PitchResultType;
import mcdonalds.blendedice.common.Song;

public class PitchLinesView extends View { 
	

	/**
	 * Count of background lines; getNoteY places note line numbers 1 to 8 onto these lines.
	 */
	private static final int    NUM_LINES_OF_NOTES = 8;
    private Song 				mSong;
    private int                 mTopOffset = 20; 
    private int                 mBGNoteHeight = 16;
    private int                 mCorrectNoteHeight = 16;
    private int                 mIncorrectNoteHeight = 7;
    private float mRightMargin;
    private float mLeftMargin;
    private int                 mViewWidth;
    private int                 mViewHeight;
    private int                 mNoteLineHeight;
    private int                 mNoteLineOffset;
    private int                 mNotesAreaWidth;
    private int					mGapBetweenBGNoteAndIncorrectNote; 
    /**
     * While false, the next draw paints the background lines and white note bars into the bitmap.
     * progressSong sets it to true, and after that each draw only adds result rectangles.
     */
    private boolean             initialized = false;
    
    private Paint mBGNotePaint;
    private Paint mCorrectNotePaint;
    private Paint mInCorrectNotePaint;
    private Paint mUnknownResultPaint;
    private Paint mBitmapPaint;
    
    private Paint mNoteLinesPaint;
    
    /**
     * Kept between draws so earlier painting stays visible. onSizeChanged recreates it at the
     * view's size, and setSong erases it.
     */
    private Bitmap mPitchLineBitmap;
    private Canvas mPitchLineBitmapCanvas;
    
    /**
     * Results in arrival order; the drawing code treats them as ordered by getDurationSinceStart.
     */
    private List<PitchResult>    mPitchResults;

    /**
     * Used only to copy the bitmap onto the screen canvas in onDraw.
     */
    final Paint paint = new Paint();
    
    @SuppressWarnings("deprecation")
	public PitchLinesView(Context context, AttributeSet attrs) {
        super(context, attrs);
          
        mBGNotePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBGNotePaint.setColor(Color.parseColor("#ffffff"));
        
        mCorrectNotePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCorrectNotePaint.setColor(Color.parseColor("#bf0c0c")); 
        
        mInCorrectNotePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInCorrectNotePaint.setColor(Color.parseColor("#df8585")); 

        mUnknownResultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnknownResultPaint.setColor(Color.parseColor("#00ff00"));  

        mBitmapPaint = new Paint();
        
        mNoteLinesPaint = new Paint();
        mNoteLinesPaint.setARGB(40, 255, 255, 255);
        
        mPitchResults = new ArrayList<PitchResult>(); 
        
        // Sizes are given in dp and converted to pixels for the display density, which replaces
        // the field initializer values above.
        Resources r = this.getResources();
        mRightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        		10, r.getDisplayMetrics());
        mLeftMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        		49, r.getDisplayMetrics());
        mTopOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                15, r.getDisplayMetrics());
        mBGNoteHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                12, r.getDisplayMetrics());
        mCorrectNoteHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                12, r.getDisplayMetrics());
        mIncorrectNoteHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5, r.getDisplayMetrics());
        mNoteLineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                3, r.getDisplayMetrics());
        mNoteLineOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                12, r.getDisplayMetrics());
        mGapBetweenBGNoteAndIncorrectNote = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        		2, r.getDisplayMetrics());
    }
      
    /**
     * Setting initialized stops later draws from repainting the background. The redraw then paints
     * every stored result again, not just the new one.
     */
    public void progressSong(PitchResult r) {
        mPitchResults.add(r); 
        initialized = true; 
        invalidate();
    }
    
    /**
     * Resets initialized so the next draw repaints the background for the new song, and clears the
     * bitmap and earlier results.
     */
    public void setSong(Song s) {
    	mSong = s; 
    	initialized = false;
    	// A new list is assigned instead of clearing the old one, so a list handed out earlier by
    	// getPitchResults keeps its contents.
    	mPitchResults = new ArrayList<PitchResult>();
    	if (mPitchLineBitmap != null) {
    		mPitchLineBitmap.eraseColor(Color.TRANSPARENT);
    	}
    	invalidate();
    }

    private int getNoteY(PitchNote note) 
    {
        return mTopOffset + (note.getLineNumber() - 1) * mNoteLineOffset;  
    }

    /**
     * Correct and Unknown results fill the same band as the background bar, in red and green.
     * TooHigh draws a thinner pink strip just above the bar, and TooLow draws it just below, each
     * one gap away from the bar.
     */
    private void drawPitchResult(Canvas canvas, PitchResult result, int xStart, int xEnd, int y) {
        if (result.getType() == PitchResultType.CorrectPitch) { 
            int top = y - (int) (mBGNoteHeight / 2.0); 
            int bottom = y + (int) (mBGNoteHeight / 2.0); 
            canvas.drawRect(new Rect(xStart, top, xEnd, bottom), mCorrectNotePaint); 
        }
        else if (result.getType() == PitchResultType.TooHighPitch) {
            // At density 1 (bar 12, strip 5, gap 2), this gives top = y - 13 and bottom = y - 8,
            // so the strip ends 2px above the bar's top edge at y - 6.
            int top = y - mIncorrectNoteHeight - (int) (mBGNoteHeight / 2.0) - mGapBetweenBGNoteAndIncorrectNote;
            int bottom = y - (int) (mBGNoteHeight / 2.0) - mGapBetweenBGNoteAndIncorrectNote;
            canvas.drawRect(new Rect(xStart, top, xEnd, bottom), mInCorrectNotePaint);                   
        }
        else if (result.getType() == PitchResultType.TooLowPitch) {
            int top = (int) (mBGNoteHeight / 2.0) + y + mGapBetweenBGNoteAndIncorrectNote;
            int bottom = (int) (mBGNoteHeight / 2.0) + y + mIncorrectNoteHeight + mGapBetweenBGNoteAndIncorrectNote;
            canvas.drawRect(new Rect(xStart, top, xEnd, bottom), mInCorrectNotePaint); 
        }
        else if (result.getType() == PitchResultType.Unknown) {
            int top = y - (int) (mBGNoteHeight / 2.0); 
            int bottom = y + (int) (mBGNoteHeight / 2.0); 
            canvas.drawRect(new Rect(xStart, top, xEnd, bottom), mUnknownResultPaint); 
        }
    }  

    
	/**
	 * Returns the live list, so changes made through it show up at the next draw.
	 */
	public List<PitchResult> getPitchResults() {
		return mPitchResults;
	}

	
	/**
	 * Replaces the list without requesting a redraw; the new results appear at the next
	 * invalidate.
	 */
	public void setPitchResults(List<PitchResult> mPitchResults) {
		this.mPitchResults = mPitchResults;
	}

    /**
     * Paints the results that fall inside one note. The first result after the note's start covers
     * the span from the note's left edge up to that result's timestamp. Each later result is laid
     * end to end after it, and drawing stops at the note's right edge.
     */
    private void drawPitchResultsForNote(Canvas canvas, PitchNote note, int
    		noteXOffset, double curSongTimeBeforeCurNote) {
        int noteY = getNoteY(note);
        // Uses the same formula as drawNotes, the note's share of the song duration times the
        // notes-area width, so the result segments line up with the white bar.
        int noteWidth = (int) (mNotesAreaWidth * (note.getDuration()/mSong.getDuration()));

        // Find the first result recorded after this note started
        int i = 0;
        for (PitchResult r : mPitchResults) {
            if (r.getDurationSinceStart() > curSongTimeBeforeCurNote) {
                break;
            }
            i++;
        }
        // drawNotes only calls this method when the last result is later than the note start, so
        // the loop stops on an existing element and the index is valid.
        int pitchResultIndex = i;

        PitchResult firstPitchResult = mPitchResults.get(pitchResultIndex);

        // The first result covers the part of the note up to its timestamp
        double firstPitchResultOffsetDuration = firstPitchResult.getDurationSinceStart() - curSongTimeBeforeCurNote;
        int curXOffset = noteXOffset;
        // Converts the time from the note start to the first result into a width on the note's own
        // scale.
        if (firstPitchResultOffsetDuration > 0) {
            int firstPitchResultOffsetLength = (int) (noteWidth * (firstPitchResultOffsetDuration / note.getDuration()));
            drawPitchResult(canvas, firstPitchResult, noteXOffset, noteXOffset + firstPitchResultOffsetLength, noteY);
            curXOffset += firstPitchResultOffsetLength;
            pitchResultIndex++;
        }

        // Each later result gets a width from its own duration on the song-wide scale, rounded up
        // so a positive duration gives at least one pixel. Math.min clips the segment at the
        // note's right end.
        while (pitchResultIndex < mPitchResults.size()) {
            PitchResult r = mPitchResults.get(pitchResultIndex);
            if (curXOffset > noteXOffset + noteWidth) {
                break;
            }
            int maxXOffset = noteXOffset + noteWidth;
            int pitchResultWidth = (int) Math.ceil(mNotesAreaWidth * r.getDuration()/mSong.getDuration());  
            drawPitchResult(canvas, r, curXOffset, Math.min(maxXOffset, curXOffset + pitchResultWidth), noteY);
            curXOffset += pitchResultWidth;
            pitchResultIndex++;
        }
    }

    
    /**
     * Walks the notes in song order, moving an x position and a time cursor forward together. Bars
     * are painted only while uninitialized, but results are painted on every pass.
     */
    private void drawNotes(Canvas canvas) {
        int x_offset = (int) mLeftMargin;
        double curSongTimeBeforeCurNote = 0.0;
        for (PitchNote note : mSong.getNotes()) {
            int noteWidth = (int) (mNotesAreaWidth * (note.getDuration()/mSong.getDuration()));
            if (note.getType() == PitchNote.PitchNoteType.PLAYNOTE) {
                int noteY = getNoteY(note);
                int top = noteY - (int) (mBGNoteHeight / 2.0);
                int bottom = noteY + (int) (mBGNoteHeight / 2.0);
                if (!initialized)
                    canvas.drawRect(new Rect(x_offset, top, x_offset + noteWidth, bottom), mBGNotePaint);
                // Skips notes that start at or after the latest result, because no result has
                // reached them yet.
                if (mPitchResults.size() > 0 && note.getType() == PitchNote.PitchNoteType.PLAYNOTE &&
                    mPitchResults.get(mPitchResults.size() - 1).getDurationSinceStart() >
                    curSongTimeBeforeCurNote) {
                    drawPitchResultsForNote(canvas, note, x_offset, curSongTimeBeforeCurNote);
                }
            } else if (note.getType() == PitchNote.PitchNoteType.SPACE) {
            } else {
                assert false;
            }
            // SPACE notes also move x and time forward, so later notes keep their place in the
            // timeline.
            x_offset += noteWidth;
            curSongTimeBeforeCurNote += note.getDuration();
        }
    } 

	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
		super.onSizeChanged(xNew, yNew, xOld, yOld);
        mViewWidth = xNew;
        // The notes area leaves out the 49dp left margin and the 10dp right margin.
        mNotesAreaWidth = (int) (mViewWidth - mLeftMargin - mRightMargin);
        mViewHeight = yNew; 
        // A new bitmap starts empty, so initialized is reset to make the next draw repaint the
        // background and bars into it. drawNotes repaints all stored results anyway.
        mPitchLineBitmap = Bitmap.createBitmap(mViewWidth, mViewHeight, Bitmap.Config.ARGB_8888);
        mPitchLineBitmapCanvas = new Canvas(mPitchLineBitmap);
        initialized = false;
    }

    /**
     * Paints full-width bands, each mNoteLineHeight tall, centred at mTopOffset + i *
     * mNoteLineOffset, which matches getNoteY for line number i + 1.
     */
    private void drawBackgroundNoteLines(Canvas canvas) {
    	RectF rectF = new RectF();
		for (int i = 0; i < NUM_LINES_OF_NOTES; i++) {	
			int xStart = 0;
			int xEnd = this.getMeasuredWidth();
			int yStart = mTopOffset + (mNoteLineOffset * i) - (int) (mNoteLineHeight / 2.0);
			int yEnd = mTopOffset + (mNoteLineOffset * i) + (int) (mNoteLineHeight / 2.0);
			rectF.set(xStart, yStart, xEnd, yEnd);
			canvas.drawRect(rectF, mNoteLinesPaint);
		}
    }

    /**
     * Draws the note bars and results only after a song has been set; the background lines do not
     * depend on a song.
     */
    private void drawPitchLineBitMap() {
    	if (!this.initialized) {
    		drawBackgroundNoteLines(mPitchLineBitmapCanvas);
    	}
    	if (mSong != null) {
    	    drawNotes(mPitchLineBitmapCanvas);
    	}
    }

    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
		drawPitchLineBitMap();
        canvas.drawBitmap(mPitchLineBitmap, 0, 0, paint);
    }
}
