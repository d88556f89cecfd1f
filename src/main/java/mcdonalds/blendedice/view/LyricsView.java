/*
 * Shows two centered lyric lines, the current one large and the next one small, and paints a
 * growing highlight over the current line as playback advances. Callers set a Song, then keep
 * calling setCurSongDuration with the song position and the time elapsed since the last call. Each
 * call invalidates the view, and onDraw picks the line whose accumulated end time covers the
 * position. A line change redraws both lines into an offscreen bitmap; otherwise a highlight step
 * is appended there in proportion to elapsed time over the current note's duration. onSizeChanged
 * must run before drawing, since it creates that bitmap and the highlight strip.
 */
package mcdonalds.blendedice.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import mcdonalds.blendedice.R;
import mcdonalds.blendedice.common.PitchNote;
import mcdonalds.blendedice.common.Song;

public class LyricsView extends View {

	/**
	 * Song position, compared against the Song's accumulated line end times in the same units.
	 */
	private double mCurSongDuration;
	/**
	 * Time elapsed since the previous update; drawLyricBitMap consumes it and resets it to zero.
	 */
	private double mCurPassedDuration;
	private Song mSong;
	private int mViewWidth;
	private int mViewHeight;
	private Bitmap mSingedBox;
	private int mFirstLineMarginTop;
	private int mSecondLineMarginTop;
	private Paint mFirstLineTextPaint;
	private Paint mTextPaint;
	private int mFirstLineTextSize;
	private int mSecondLineTextSize;
	private Paint mSingedTextPaint;
	/**
	 * SRC_ATOP draws the highlight only where the offscreen bitmap already has text pixels, so
	 * only the letters change color.
	 */
	private Xfermode mXferMode;
	private Shader mBG;
	private Bitmap mSingBoxBitMap;
	private Bitmap mLyricBitMap;
	private Canvas mLyricBitMapCanvas;
	private Bitmap mDst;
	private Context mContext;
	private int selectSongIndex;

	public double getCurSongDuration() {
		return mCurSongDuration;
	}

	public LyricsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Typeface tf = Typeface.createFromAsset(context.getAssets(),
				"DINCond-Bold.otf");
		Resources r = this.getResources();
		// Sizes are 40 dp for the current line and 20 dp for the next, converted to pixels, e.g.
		// 80 px and 40 px at density 2.
		mFirstLineTextSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 40, r.getDisplayMetrics());
		mSecondLineTextSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());
		mSingedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mSingedTextPaint.setColor(Color.parseColor("#ffffff"));
		mFirstLineTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    mFirstLineTextPaint.setTextSize(mFirstLineTextSize);
	    mFirstLineTextPaint.setTypeface(tf);
	    mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    mTextPaint.setTextSize(mSecondLineTextSize);
	    mTextPaint.setTypeface(tf);
	    mXferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
	      
	    int []colors = { Color.WHITE, Color.LTGRAY, Color.LTGRAY, Color.WHITE};

	    Bitmap bm2 = Bitmap.createBitmap(colors, 2, 2,
	                                     Bitmap.Config.RGB_565);
	    mBG = new BitmapShader(bm2, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
	    Matrix lm = new Matrix();
	    // scale each checker cell up 6x
	    lm.setScale(6, 6);
	    mBG.setLocalMatrix(lm);
	    mContext = context;

	}
	
	public void setSong(Song song) {
		mSong = song;
		// Line numbers start at 1, so 0 never matches and the next draw redraws the text and
		// restarts the highlight.
		prevTextLineNumber = 0;
		// Index 0 and 1 choose the two color sets; any other index keeps the previous colors.
		if (mSong.getSelectedSongIndex() == 0) {
			mFirstLineTextPaint.setColor(mContext.getResources().getColor(
					R.color.cholocate_lyric_text));
			mTextPaint.setColor(mContext.getResources().getColor(
					R.color.cholocate_lyric_text));
			mSingedTextPaint.setColor(mContext.getResources().getColor(
					R.color.cholocate_lyric_sing_text));
		} else if (mSong.getSelectedSongIndex() == 1) {
			mFirstLineTextPaint.setColor(mContext.getResources().getColor(
					R.color.peach_lyric_text));
			mTextPaint.setColor(mContext.getResources().getColor(
					R.color.peach_lyric_text));
			mSingedTextPaint.setColor(mContext.getResources().getColor(
					R.color.peach_lyric_sing_text));
		}
		invalidate();
	}

	/**
	 * The first value is the absolute position; the second is the increment used to grow the
	 * highlight on the next draw.
	 */
	public void setCurSongDuration(double curSongDuration, double curPassedDuration) {
		mCurSongDuration = curSongDuration;
		mCurPassedDuration = curPassedDuration;
		invalidate();
	}

	/**
	 * The fill uses the highlight paint's color at call time, so it reflects the colors set before
	 * the last size change.
	 */
	private Bitmap makeSingedBox(int w, int h) {
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		int c_left = 0;
		int c_right = w;
		int c_top = 0;
		int c_bottom = h;
		c.drawRect(c_left, c_top, c_right, c_bottom, mSingedTextPaint);
		return bm;
	}

	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
		super.onSizeChanged(xNew, yNew, xOld, yOld);

		mViewWidth = xNew;
		mViewHeight = yNew;
		mFirstLineMarginTop = (int) (mViewHeight * 0.1);
		mSecondLineMarginTop = (int) (mViewHeight * 0.1);

		// The offscreen bitmap is exactly tall enough for both lines and their margins: a 500 px
		// tall view gives 50 px margins, so with 80 and 40 px text it is 50+80+50+40 = 220 px.
		mLyricBitMap = Bitmap.createBitmap(mViewWidth, (int) (mFirstLineMarginTop + mFirstLineTextPaint.getTextSize() + mSecondLineMarginTop + mTextPaint.getTextSize()), Bitmap.Config.ARGB_8888);
		mLyricBitMapCanvas = new Canvas(mLyricBitMap);
		Log.i("LyricsView", String.format("XXX LyricBitmap height is %d, width is %d", mLyricBitMap.getHeight(), mLyricBitMap.getWidth()) );
		// The highlight strip is a tenth of the view wide; a wider incremental highlight
		// stretches it.
		mSingBoxBitMap = makeSingedBox((int) (mViewWidth * 0.1),
				mViewHeight);
	}

	private Rect noteTextBounds = new Rect();
	private Rect spaceBounds = new Rect();
	final Paint paint = new Paint();
	int prevXOffset = 0;
	int prevTextLineNumber = 0;
	
	private int findCurrentTextLineNumber() {
		int curTextLineNumber = 1;
		for (int j = 1; j < mSong.getDurationsTextLineNumber().size(); j++) {
			double accumDuration = (Double) mSong.getDurationsTextLineNumber().get(j);
			if (mCurSongDuration <= accumDuration)
				break;
			else
				curTextLineNumber++;
		}
		return curTextLineNumber;
	}
	
	/**
	 * Adds each note's text bounds width plus an underscore's width as the gap, from the line's
	 * first note to the first note of another line or the song's end. It matches how drawTextLine
	 * advances x, so centering and drawing agree.
	 */
	private int getDrawTextWidths(int textLineNumber, boolean isFirstLine) {
		Paint textPaint;
		if (isFirstLine) 
			textPaint = mFirstLineTextPaint;
		else
			textPaint = mTextPaint;
		
		textPaint.getTextBounds("_", 0, 1, spaceBounds);
		int index = (Integer) mSong.getFirstWordIndexTextLineNumber().get(textLineNumber - 1);
		PitchNote note = (PitchNote) mSong.getNotes().get(index);
		int widths = 0;
		while (note.getTextLineNumber() == textLineNumber)  { 
			// Space notes count too, as drawing also moves on past them.
			textPaint.getTextBounds(note.getText(), 0, note.getText().length(), noteTextBounds);
			widths += (noteTextBounds.width() + spaceBounds.width());
			
			if (index >= mSong.getNotes().size()-1)
				break;
			
			index++;
			note = (PitchNote) mSong.getNotes().get(index);
		}
		return widths;
	}
	
	/**
	 * Centers the line: a 600 px view with 400 px of text starts at x = 100.
	 */
	private int getStartXOffset(int textLineNumber, boolean isFirstLine) {
		int widths = getDrawTextWidths(textLineNumber, isFirstLine);
		int start_x_offset = (int) (mViewWidth / 2.0 - widths / 2.0);
		return start_x_offset;
	}

	/**
	 * True for the song's final note or when the next note belongs to another line.
	 */
	private boolean getIsLastNoteInTextLine(int noteIndex, int currentTextLineNumber) {
		if (noteIndex == mSong.getNotes().size() - 1)
			return true;
		PitchNote tmpNote = (PitchNote) mSong.getNotes().get(noteIndex + 1);
		if (tmpNote.getTextLineNumber() == currentTextLineNumber)
			return false;
		else
			return true;
	}
	
	/**
	 * y is the text baseline, which is why callers pass text sizes and margins as y.
	 */
	private void drawTextLine(Canvas c, int textLineNumber, int y, boolean isFirstLine) {
		Paint textPaint;
		if (isFirstLine) 
			textPaint = mFirstLineTextPaint;
		else
			textPaint = mTextPaint;
		
		textPaint.getTextBounds("_", 0, 1, spaceBounds);
		int index = (Integer) mSong.getFirstWordIndexTextLineNumber().get(textLineNumber - 1);
		int startXOffset = getStartXOffset(textLineNumber, isFirstLine);
		int x_offset = startXOffset;
		PitchNote note = (PitchNote) mSong.getNotes().get(index);
		while (note.getTextLineNumber() == textLineNumber)  { // all text in this text line is the same color
			c.drawText(note.getText(), x_offset, y, textPaint);
			textPaint.getTextBounds(note.getText(), 0, note.getText().length(), noteTextBounds);
			x_offset += (noteTextBounds.width() + spaceBounds.width());
			
			if (index >= mSong.getNotes().size()-1)
				break;
			
			index++;
			note = (PitchNote) mSong.getNotes().get(index);
		}
	}
	
	private static class SingBoxDrawMetaData {
		public SingBoxDrawMetaData(double texlineDuration, int textlineWidth) {
			this.textLineDuration = texlineDuration;
			this.textLineWidth = textlineWidth;
		}
		double textLineDuration;
		int    textLineWidth;
	}
	
	private SingBoxDrawMetaData getSingBoxDrawMetaData(int textLineNumber) {
		Paint textPaint = mFirstLineTextPaint;
		textPaint.getTextBounds("_", 0, 1, spaceBounds);
		int index = (Integer) mSong.getFirstWordIndexTextLineNumber().get(textLineNumber - 1);
		int startXOffset = getStartXOffset(textLineNumber, true);
		PitchNote note = (PitchNote) mSong.getNotes().get(index);
		int textlineWidth = 0;
		double textlineDuration = 0.0;
		while (note.getTextLineNumber() == textLineNumber)  { 
			textPaint.getTextBounds(note.getText(), 0, note.getText().length(), noteTextBounds);
			textlineWidth += (noteTextBounds.width() + spaceBounds.width());
			textlineDuration += note.getDuration();
			if (index >= mSong.getNotes().size()-1)
				break;
			index++;
			note = (PitchNote) mSong.getNotes().get(index);
		}

		return new SingBoxDrawMetaData(textlineDuration, textlineWidth);
	}

	/**
	 * Measured with the large paint because the highlight only covers the current line.
	 */
	private int getNoteTextDrawingWidth(PitchNote note) {
		Paint textPaint = mFirstLineTextPaint;
		textPaint.getTextBounds("_", 0, 1, spaceBounds);
		textPaint.getTextBounds(note.getText(), 0, note.getText().length(), noteTextBounds);
		return (noteTextBounds.width() + spaceBounds.width());
	}
	
	/**
	 * Time left in the current note; it goes negative when elapsed time crosses the note's end,
	 * and the overshoot is carried into the next note.
	 */
	double curNoteDuration;
	/**
	 * Index of the note being highlighted, reset to the line's first note on each line change.
	 */
	int curNoteIndex;
	/**
	 * Each call widens the highlight from prevXOffset by the note's drawing width times elapsed
	 * over note duration: a 50 px note of duration 0.5 with 0.1 elapsed adds 10 px, or 13 px if it
	 * is the line's last note.
	 */
	private void incrementalDrawSingBox(int curTextLineNumber) {
		PitchNote curNote = (PitchNote) mSong.getNotes().get(curNoteIndex);
		boolean isLastNote = getIsLastNoteInTextLine(curNoteIndex, curTextLineNumber);
		
		// the last note of a text line gets a wider box
		double lastNoteFactor = isLastNote ? 1.3 : 1.0;
		int widthToDraw = (int) (getNoteTextDrawingWidth(curNote) * lastNoteFactor * mCurPassedDuration / curNote.getDuration());
		if (widthToDraw <= 0)
			return;
		// The mode is set only for this draw and cleared after it, so the later drawing of the
		// line text with this paint is not affected.
		mFirstLineTextPaint.setXfermode(mXferMode);
		int singBoxHeight = (int) mFirstLineTextPaint.getTextSize() + mSecondLineMarginTop;
		// The crop is clamped to the strip's width, because createBitmap rejects regions outside
		// the source; its height is the first line's text size plus one margin.
		Bitmap subSingBoxBitMap = Bitmap.createBitmap(mSingBoxBitMap, 0, 0, Math.min(widthToDraw, mSingBoxBitMap.getWidth()),  singBoxHeight);
		mLyricBitMapCanvas.drawBitmap(subSingBoxBitMap, null, new Rect(prevXOffset, 0, prevXOffset + widthToDraw, singBoxHeight), mFirstLineTextPaint);
		mFirstLineTextPaint.setXfermode(null);
		// The next step starts where this one ended; a line change resets this to the line's start
		// x.
		prevXOffset += widthToDraw;
	}
	
	/**
	 * Highlight steps stay in the offscreen bitmap across frames and build up until the next line
	 * change erases it.
	 */
	private void drawLyricBitMap() {
		int curTextLineNumber = findCurrentTextLineNumber();
		if (prevTextLineNumber != curTextLineNumber) {
			mLyricBitMap.eraseColor(Color.TRANSPARENT);
			drawTextLine(mLyricBitMapCanvas, curTextLineNumber, (int) mFirstLineTextPaint.getTextSize(), true);
			// The next line exists only when the current number is below the line count, since
			// lines run from 1 to that count.
			if (mSong.getNumTextLines() > curTextLineNumber)
				drawTextLine(mLyricBitMapCanvas, curTextLineNumber + 1, (int) (mFirstLineTextPaint.getTextSize() + mSecondLineMarginTop + mTextPaint.getTextSize()), false);
			prevTextLineNumber = curTextLineNumber;
			prevXOffset = getStartXOffset(curTextLineNumber, true);
			// set the first note of the text line as the current note
			curNoteIndex = (Integer) mSong.getFirstWordIndexTextLineNumber().get(curTextLineNumber - 1);
			curNoteDuration = ((PitchNote) mSong.getNotes().get(curNoteIndex)).getDuration();
		}
		
		if (mCurPassedDuration > 0) {
			// The step is measured against the note that was current before this update, even if
			// the elapsed time runs past its end.
			incrementalDrawSingBox(curTextLineNumber);
			curNoteDuration -= mCurPassedDuration;
			// Moves on at most one note per update: 0.05 left with 0.1 elapsed gives -0.05, so a
			// next note of 0.4 starts with 0.35. Any remaining negative balance moves on at the
			// next update, and at the song's last note the index stays.
			if (curNoteDuration < 0 && curNoteIndex < mSong.getNotes().size() - 1) { // note ends
				curNoteIndex = curNoteIndex + 1;
				double leftOverDuration = curNoteDuration;
				curNoteDuration = ((PitchNote) mSong.getNotes().get(curNoteIndex)).getDuration() + leftOverDuration;
			}
			mCurPassedDuration = 0;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each draw consumes the pending passed duration, so extra redraws without new timing add
		// no highlight.
		super.onDraw(canvas);		
		drawLyricBitMap();	
		// The bitmap is copied at the view's origin with no scaling, so it lines up with the view
		// width it was created for.
		canvas.drawBitmap(mLyricBitMap, 0, 0, paint);
	}
	
	
}
