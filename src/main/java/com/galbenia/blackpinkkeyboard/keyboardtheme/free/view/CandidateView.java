/*
 * Draws a horizontally scrollable row of suggestion words for the SimpleIME and commits the word
 * the user taps. The constructor sets the background from a sampled pixel of the theme video's
 * frame at time 0, or of the asset image, or else from the settings colour. It then picks dark or
 * light text by that colour's brightness. setWords copies the list and calls draw(null), so word
 * offsets and contentWidth are known before any canvas exists; each real draw repeats that layout,
 * highlights the word under touchX and records it in pressedIndex. onTouchEvent hands scrolls to a
 * GestureDetector and, on a release without a scroll, passes pressedIndex to ime.commitSuggestion.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.galbenia.blackpinkkeyboard.keyboardtheme.free.R;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.SimpleIME;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class CandidateView extends View {
    private static final List<String> EMPTY_WORDS = new ArrayList<String>();

    private SimpleIME ime;
    private int verticalPadding;
    private Drawable selector;
    private List<String> words;
    /**
     * Start x and width of each word from the last layout pass, indexed by word position; draw
     * writes one entry per word, so lists given to setWords must hold at most 32 words.
     */
    private int[] wordWidths = new int[32];
    private int[] wordStarts = new int[32];
    private int contentWidth;
    private Paint paint;
    /**
     * Touch x in view coordinates, or -1 when cleared or after release; draw adds getScrollX() to
     * compare it with word positions in content coordinates.
     */
    private int touchX = -1;
    /**
     * Set by the gesture detector's onScroll and reset on ACTION_DOWN; while true, draw highlights
     * no word and ACTION_UP commits nothing.
     */
    private boolean scrolled;
    /**
     * Scroll position that draw steps toward; onScroll and setWords set it equal to the position
     * they scroll to.
     */
    private int targetScrollX;
    private Rect padding;
    /**
     * Index of the word under the touch, found during draw, with -1 meaning none; ACTION_MOVE and
     * ACTION_UP commit it.
     */
    private int pressedIndex;
    private GestureDetector gestureDetector;
    private int textColor;
    private int normalColor;
    private int highlightColor;
    private Context context;
    private boolean firstBold;

    public CandidateView(Context context, SimpleIME ime) {
        super(context);
        this.ime = ime;
        this.selector = context.getResources().getDrawable(android.R.drawable.list_selector_background);
        // Giving the selector the pressed and focused states up front makes it paint its pressed
        // look whenever draw draws it behind a word.
        this.selector.setState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused, android.R.attr.state_window_focused, android.R.attr.state_pressed});
        Resources resources = context.getResources();
        this.context = context;
        paint = new Paint();
        int c = 0;
        // The theme video takes precedence over the background image, which takes precedence over
        // the plain settings colour; c becomes the view's background and drives the text colour
        // below.
        String background = this.ime.keyboardSettings.getVideo();
        if (background.length() > 0) {
            // As with the image below, a video that can't be read or gives no frame leaves c at 0.
            // The retriever is released either way.
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                try {
                    mmr.setDataSource(this.context, Uri.parse(background));
                    Bitmap frameAtTime = mmr.getFrameAtTime(0);
                    // Only the top-left 10x10 block is cut out and its centre pixel (5,5) sampled,
                    // so the colour comes from near the frame's corner; a frame narrower or
                    // shorter than 10 pixels makes createBitmap throw into the catch below.
                    Bitmap bitmap = Bitmap.createBitmap(frameAtTime, 0, 0, 10, 10);
                    Log.e("Src bitmap", frameAtTime + "-----------" + bitmap);
                    int centerpixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                    int intRed = Color.red(centerpixel);
                    int intGreen = Color.green(centerpixel);
                    int intBlue = Color.blue(centerpixel);
                    // Color.rgb rebuilds the colour with full alpha, dropping any transparency in
                    // the sampled pixel.
                    c = Color.rgb(intRed, intGreen, intBlue);
                } finally {
                    mmr.release();
                }
            } catch (Exception e) {
                Log.e("error get color bg", "error");
                e.printStackTrace();
            }
        } else {
            // Removing the asset URL prefix leaves a path relative to the assets folder, which
            // AssetManager.open expects; a value without that prefix is used as it is.
            String imgOfInput = this.ime.keyboardSettings.getImageBackground().replace("file:///android_asset/", "");
            Log.e("img of input", imgOfInput);
            if (imgOfInput.length() > 0) {
                try {
                    InputStream istr = this.context.getAssets().open(imgOfInput);
                    Bitmap bitmap = BitmapFactory.decodeStream(istr);
                    istr.close();
                    // Same 10x10 corner sample as the video branch.
                    Bitmap bitmapYourSize = Bitmap.createBitmap(bitmap, 0, 0, 10, 10);
                    Log.e("Src bitmap", bitmap + "-----------" + bitmapYourSize);
                    int centerpixel = bitmapYourSize.getPixel(bitmapYourSize.getWidth() / 2, bitmapYourSize.getHeight() / 2);
                    int intRed = Color.red(centerpixel);
                    int intGreen = Color.green(centerpixel);
                    int intBlue = Color.blue(centerpixel);
                    c = Color.rgb(intRed, intGreen, intBlue);
                    Log.e("rgb get candidate", String.valueOf(c));
                } catch (Exception e) {
                    Log.e("error get color bg", "error");
                    e.printStackTrace();
                }
            } else {
                Log.e("setColor", "run");
                try {
                    // If reading the settings colour throws, the black2 colour from resources is
                    // used instead.
                    c = this.ime.keyboardSettings.getBackgroundColor();
                } catch (Exception e) {
                    c = context.getResources().getColor(R.color.black2);
                }
            }
        }

        setBackgroundColor(c);
        if (context != null) {
            // a is one minus the pixel's luma (weights 0.299, 0.587, 0.114) scaled to 0..1, so it
            // grows as the background darkens: white gives a = 0 and black2 text, black gives a =
            // 1 and white text.
            double a = 1 - (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)) / 255;
            textColor = a < 0.5 ? getResources().getColor(R.color.black2) : getResources().getColor(R.color.white);
            highlightColor = this.context.getResources().getColor(R.color.colorAccent);
            // normalColor equals textColor; draw uses it for unhighlighted words and for the
            // divider lines.
            normalColor = textColor;
            paint.setColor(textColor);
        }
        verticalPadding = resources.getDimensionPixelSize(R.dimen.candidate_vertical_padding);
        paint.setAntiAlias(true);
        paint.setTextSize(resources.getDimensionPixelSize(R.dimen.candidate_font_height));
        paint.setStrokeWidth(0);
        // A drag scrolls the row directly: distanceX is the finger's movement since the last
        // event, positive when moving left, so adding it to scrollX moves the content with the
        // finger.
        gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrolled = true;
                int sx = getScrollX();
                // The float distance is truncated when added to the int.
                sx += distanceX;
                // Scrolling stops at 0 on the left; a step past contentWidth on the right is
                // undone, e.g. width 300, contentWidth 500, scrollX 190 and distanceX 20 give 210
                // + 300 > 500, so the row stays at 190.
                if (sx < 0) {
                    sx = 0;
                }
                if (sx + getWidth() > contentWidth) {
                    sx -= distanceX;
                }
                // Keeping targetScrollX equal to the new position stops draw from animating the
                // row back.
                targetScrollX = sx;
                scrollTo(sx, getScrollY());
                invalidate();
                return true;
            }
        });
        setHorizontalFadingEdgeEnabled(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    public void clear() {
        // Points at the shared empty list, so draw lays out nothing until setWords supplies words,
        // and no touch or pressed word remains.
        words = EMPTY_WORDS;
        touchX = -1;
        pressedIndex = -1;
        invalidate();
    }

    public void setWords(List<String> words, boolean firstBold) {
        clear();
        // A null list keeps the empty list that clear set.
        if (words != null) {
            // Copying means later changes to the caller's list do not affect layout or the indexes
            // passed to commitSuggestion.
            this.words = new ArrayList<String>(words);
        }
        this.firstBold = firstBold;
        // Each new list starts at the left edge; scroll and target are both reset, so draw does
        // not animate.
        scrollTo(0, 0);
        targetScrollX = 0;
        // Compute the total width
        draw(null);
        invalidate();
        requestLayout();
    }

    @Override
    public int computeHorizontalScrollRange() {
        return contentWidth;
    }

    /**
     * draw doubles as the layout pass: with a null canvas it skips all painting but still fills
     * wordStarts, wordWidths, contentWidth and pressedIndex.
     */
    @Override
    public void draw(Canvas canvas) {
        if (canvas != null) {
            super.draw(canvas);
        }
        contentWidth = 0;
        // words is null only before the first clear or setWords; contentWidth then stays 0.
        if (words == null) return;
        // Background padding is read once and cached; draw uses only its top, as the upper end of
        // the selector and divider lines.
        if (padding == null) {
            padding = new Rect(0, 0, 0, 0);
            if (getBackground() != null) {
                getBackground().getPadding(padding);
            }
        }
        final int count = words.size();
        final int height = getHeight();
        final Rect bgPadding = padding;
        final Paint paint = this.paint;
        final int touchX = this.touchX;
        final int scrollX = getScrollX();
        final boolean scrolled = this.scrolled;
        final boolean firstBold = this.firstBold;
        // Baseline that centres the text vertically: (height - textSize) / 2 is the top of the
        // text box, and subtracting the negative ascent moves down to the baseline, e.g. height
        // 100, textSize 40 and ascent -37 give y = 30 + 37 = 67.
        final int y = (int) (((height - paint.getTextSize()) / 2) - paint.ascent());


        int x = 0;
        for (int i = 0; i < count; i++) {
            String suggestion = words.get(i);
            float textWidth = paint.measureText(suggestion);
            // Each cell is the text width plus 120 px, 60 on each side, which is why the text is
            // drawn at x + 60.
            final int wordWidth = (int) textWidth + 120;

            wordStarts[i] = x;
            wordWidths[i] = wordWidth;
            paint.setColor(textColor);
            // Hit test in content coordinates: touchX + scrollX must fall in [x, x + wordWidth);
            // with cells 200 and 150 wide, a touch at 250 with scrollX 0 selects index 1.
            if (touchX + scrollX >= x && touchX + scrollX < x + wordWidth && !scrolled) {
                if (canvas != null) {
                    canvas.translate(x, 0);
                    selector.setBounds(0, bgPadding.top, wordWidth, height);
                    selector.draw(canvas);
                    canvas.translate(-x, 0);
                }
                pressedIndex = i;
            }

            if (canvas != null) {
                // Index 1 is drawn bold in the accent colour, or index 0 when firstBold is set;
                // other indexes use normalColor, and index 0 keeps textColor, which the
                // constructor sets to the same value.
                if ((i == 1 && !firstBold) || (i == 0 && firstBold)) {
                    paint.setFakeBoldText(true);
                    paint.setColor(highlightColor);
                } else if (i != 0) {
                    paint.setColor(normalColor);
                }
                canvas.drawText(suggestion, x + 60, y, paint);
                paint.setColor(normalColor);
                // Vertical divider at the right edge of each cell, offset half a pixel, drawn in
                // normalColor after the reset above.
                canvas.drawLine(x + wordWidth + 0.5f, bgPadding.top, x + wordWidth + 0.5f, height, paint);
                // Bold is switched off after each word, so only the highlighted one is bold.
                paint.setFakeBoldText(false);
            }
            x += wordWidth;
        }
        // Total width of all cells, returned as the scroll range and used by onScroll to stop at
        // the right end.
        contentWidth = x;

        // Example: scrollX 0 and target 50 move through 20 and 40 to 50 over three draws, each
        // invalidate scheduling the next; requestLayout runs once the target is reached.
        if (targetScrollX != getScrollX()) {
            // Step the scroll position toward the target in 20px increments
            int deltaX = getScrollX();
            if (targetScrollX > deltaX) {
                deltaX += 20;
                if (deltaX >= targetScrollX) {
                    deltaX = targetScrollX;
                    requestLayout();
                }
            } else {
                deltaX -= 20;
                if (deltaX <= targetScrollX) {
                    deltaX = targetScrollX;
                    requestLayout();
                }
            }
            scrollTo(deltaX, getScrollY());
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize gives the parent's width under EXACTLY, but 50 px under UNSPECIFIED and
        // under AT_MOST unless the limit is smaller.
        int measuredWidth = resolveSize(50, widthMeasureSpec);

        // Height fits one line of text plus the selector's padding
        Rect padding = new Rect();
        selector.getPadding(padding);
        // For example, a 40 px font, 10 px vertical padding and selector padding of 4 top and 4
        // bottom give 58 px.
        final int desiredHeight = ((int) paint.getTextSize()) + verticalPadding
                + padding.top + padding.bottom;

        // Maximum possible width and desired height
        setMeasuredDimension(measuredWidth,
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Events the detector reports as handled, such as the moves of a scroll, stop here, so
        // touchX keeps its last value while the row scrolls.
        if (gestureDetector.onTouchEvent(me)) {
            return true;
        }

        int action = me.getAction();
        int x = (int) me.getX();
        int y = (int) me.getY();
        // touchX is updated before the switch, so the next draw finds the word under the finger.
        touchX = x;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch clears the scroll flag, so this gesture can select a word again.
                scrolled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // y at or above the top edge means the finger was dragged up out of the row; the
                // word found by the last draw is committed at once and pressedIndex cleared.
                if (y <= 0) {
                    // Dragged above the view: commit the pressed word
                    if (pressedIndex >= 0) {
                        ime.commitSuggestion(pressedIndex);
                        pressedIndex = -1;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.e("touch", "touch");
                // A press that turned into a scroll commits nothing; either way, the press state
                // is cleared and the row redrawn and remeasured.
                if (!scrolled) {
                    if (pressedIndex >= 0) {
                        ime.commitSuggestion(pressedIndex);
                    }
                }
                pressedIndex = -1;
                touchX = -1;
                invalidate();
                requestLayout();
                return true;
            // Other actions, such as ACTION_CANCEL, return without a redraw, though touchX was
            // already updated.
            default:
                return true;
        }

        invalidate();
        return true;
    }
}
