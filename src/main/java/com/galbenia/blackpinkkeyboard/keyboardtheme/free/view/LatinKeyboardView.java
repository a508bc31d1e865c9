/*
 * Keyboard view that paints every key itself after the platform's own drawing. For each key it
 * draws a theme background chosen by key code, then a label or bitmap, then small hint text, then
 * an icon for special keys. Drawables and IME options come from the SimpleIME passed to init, and
 * the font and colour are read there as well. init must be called before the first onDraw, because
 * onDraw dereferences the ime field.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import com.galbenia.blackpinkkeyboard.keyboardtheme.free.SimpleIME;

import java.util.List;

public class LatinKeyboardView extends KeyboardView {
    /**
     * Negative custom key codes keep these keys from colliding with character codes. Period, enter
     * and space use their ASCII values ('.', '\n', ' ').
     */
    public static final int CODE_SETTINGS = -12345;
    public static final int CODE_EMOJI = -123456;
    public static final int CODE_PERIOD = 46;
    public static final int CODE_ENTER = 10;
    public static final int CODE_SPACE = 32;
    /**
     * One Paint shared by every draw helper, so text size, alignment, typeface and colour carry
     * over from the previous helper call.
     */
    private Paint paint;
    private SimpleIME ime;
    private Keyboard keyboard;
    private AssetManager assets;
    private Typeface typeface;
    private int fontColor;
    private int imeOptions;
    private int popupTextSize;

    public LatinKeyboardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.paint = new Paint();
        this.popupTextSize = 28;
    }

    /**
     * The label size depends on the key. Mode-change shows "123" at 40 on the keyboard given to
     * init and "ABC" at 35 on other keyboards. Period shows ".," at 50. Labelled keys use their
     * label at 50. Unlabelled keys show their code as a character, uppercase at 40 when shifted
     * and at 50 otherwise.
     */
    private void drawKeyLabel(Canvas canvas, Keyboard.Key key) {
        int textSize = 40;
        String str;
        Rect rect = new Rect();
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setAntiAlias(true);
        this.paint.setTypeface(this.typeface);
        this.paint.setColor(this.fontColor);
        int code = key.codes[0];
        if (code != Keyboard.KEYCODE_MODE_CHANGE) {
            if (code != CODE_PERIOD) {
                if (key.label == null) {
                    char c = (char) key.codes[0];
                    if (getKeyboard().isShifted()) {
                        c = Character.toUpperCase(c);
                    } else {
                        textSize = 50;
                    }
                    str = String.valueOf(c);
                } else {
                    str = String.valueOf(key.label);
                    textSize = 50;
                }
            } else {
                str = ".,";
                textSize = 50;
            }
        } else if (this.keyboard == getKeyboard()) {
            str = "123";
        } else {
            str = "ABC";
            textSize = 35;
        }
        this.paint.setTextSize(textSize);
        if (key.icon == null) {
            code = key.codes[0];
            // Emoji, settings, delete and shift keys get icons, so no text is drawn for them.
            if (!(code == CODE_EMOJI || code == CODE_SETTINGS || code == Keyboard.KEYCODE_DELETE || code == Keyboard.KEYCODE_SHIFT)) {
                this.paint.getTextBounds(str, 0, str.length(), rect);
                // The text is centred horizontally on the key, with the baseline at the vertical
                // centre plus height/6; a key at y 0 with height 120 gets its baseline at 80.
                canvas.drawText(str, key.x + key.width / 2, key.y + key.height / 2 + key.height / 6, this.paint);
            }
        }
    }

    /**
     * Scales the bitmap so its longer side is 2/5 of the key's matching dimension and centres it
     * on the key. A 200×100 bitmap on a 100×120 key becomes 40×20 at offset (30, 50). Integer
     * division runs first, so a width of 99 gives 99/5*2 = 38, not 39.
     */
    private static void drawKeyBitmap(Canvas canvas, Keyboard.Key key, Bitmap bitmap, Paint paint) {
        int keyWidth = key.width;
        int keyHeight = key.height;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int scaledWidth;
        int scaledHeight;
        if (width > height) {
            double ratio = (double) width / height;
            scaledWidth = keyWidth / 5 * 2;
            scaledHeight = (int) (scaledWidth / ratio);
        } else {
            double ratio = (double) height / width;
            scaledHeight = keyHeight / 5 * 2;
            scaledWidth = (int) (scaledHeight / ratio);
        }
        // A new scaled bitmap is created on every call, so on every redraw of each such key.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
        int left = (keyWidth - scaledWidth) / 2;
        int top = (keyHeight - scaledHeight) / 2;
        canvas.drawBitmap(scaledBitmap, key.x + left, key.y + top, paint);
    }

    /**
     * Emoji and settings icons are squares half the key width, 50 px inside a 100 px key
     * at offset 25. Delete uses 3×2 units of height/6, so height 120 gives 60×40. Space is sized
     * from height only: 80×24 at height 120.
     */
    private static void drawKeyIcon(Canvas canvas, Keyboard.Key key, Drawable drawable) {
        int width = key.width;
        int height = key.height;
        int code = key.codes[0];
        if (code == CODE_EMOJI || code == CODE_SETTINGS) {
            int size = width / 4 * 2;
            int left = (width - size) / 2;
            int top = (height - size) / 2;
            drawable.setBounds(key.x + left, key.y + top, key.x + (left + size), key.y + (top + size));
        } else {
            int iconWidth;
            int iconHeight;
            int left;
            int top;
            if (code != Keyboard.KEYCODE_DELETE) {
                if (code != CODE_SPACE) {
                    left = width / 3;
                    top = height / 2;
                    iconWidth = width - left - left;
                    iconHeight = height - top - top;
                } else {
                    iconHeight = height / 10 * 2;
                    iconWidth = height / 6 * 4;
                    left = (width - iconWidth) / 2;
                    top = (height - iconHeight) / 2;
                }
            } else {
                int unit = height / 6;
                iconHeight = unit * 2;
                iconWidth = unit * 3;
                left = (width - iconWidth) / 2;
                top = (height - iconHeight) / 2;
            }
            drawable.setBounds(key.x + left, key.y + top, key.x + (left + iconWidth), key.y + (top + iconHeight));
        }
        // Copying the key's state lets a state-list drawable show its pressed or checked look.
        drawable.setState(key.getCurrentDrawableState());
        drawable.draw(canvas);
    }

    /**
     * Stretches the drawable over the whole key. It takes the key's pressed state unless the key's
     * first code is 0.
     */
    private static void drawKeyBackground(Drawable drawable, Canvas canvas, Keyboard.Key key) {
        int[] currentDrawableState = key.getCurrentDrawableState();
        if (key.codes[0] != 0) {
            drawable.setState(currentDrawableState);
        }
        drawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        drawable.draw(canvas);
    }

    /**
     * Skips settings, delete, enter, space, period, shift and mode-change keys. String.valueOf
     * turns a null popupCharacters into "null", so that string means there is nothing to draw.
     */
    private void drawPopupCharacter(Keyboard.Key key, Canvas canvas) {
        this.paint.setTextSize(this.popupTextSize);
        String popupText = String.valueOf(key.popupCharacters);
        int code = key.codes[0];
        if (code != CODE_SETTINGS && code != Keyboard.KEYCODE_DELETE && code != CODE_ENTER && code != CODE_SPACE && code != CODE_PERIOD) {
            switch (code) {
                case Keyboard.KEYCODE_MODE_CHANGE:
                case Keyboard.KEYCODE_SHIFT:
                    break;
                default:
                    if (!popupText.equalsIgnoreCase("null")) {
                        drawHintText(popupText, canvas, key, this.paint);
                        return;
                    }
                    return;
            }
        }
    }

    /**
     * Draws at 20 px left of the key's right edge and 30 px below its top. It uses the shared
     * paint's current alignment, colour and size, which the caller sets first.
     */
    private static void drawPopupText(String str, Canvas canvas, Keyboard.Key key, Paint paint) {
        canvas.drawText(str, key.x + key.width - 20, key.y + 30, paint);
    }

    /**
     * Same placement as drawPopupText, used for popup characters.
     */
    private static void drawHintText(String str, Canvas canvas, Keyboard.Key key, Paint paint) {
        canvas.drawText(str, key.x + key.width - 20, key.y + 30, paint);
    }

    /**
     * Caches the keyboard used for the "123"/"ABC" choice, plus the font and font colour from
     * settings. Those are read only here, so a change to either setting shows after init runs
     * again.
     */
    public final void init(SimpleIME simpleIME, Keyboard keyboard) {
        this.ime = simpleIME;
        this.keyboard = keyboard;
        this.assets = simpleIME.getAssets();
        this.typeface = Typeface.createFromAsset(this.assets, simpleIME.keyboardSettings.getFont());
        this.fontColor = simpleIME.keyboardSettings.getFontColor();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The platform drawing runs first and everything below paints over it.
        super.onDraw(canvas);
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        Drawable keyBackground = this.ime.keyboardHolder.themeDrawables.get("keybg");
        Drawable actionBackground = this.ime.keyboardHolder.themeDrawables.get("actionbg");
        Drawable spaceBackground = this.ime.keyboardHolder.themeDrawables.get("spacebg");
        for (Keyboard.Key key : keys) {
            int code = key.codes[0];
            // Delete, enter, shift and mode-change get the action background, space gets its own,
            // and every other key gets the plain key background.
            if (code == Keyboard.KEYCODE_DELETE || code == CODE_ENTER) {
                drawKeyBackground(actionBackground, canvas, key);
            } else if (code == CODE_SPACE) {
                drawKeyBackground(spaceBackground, canvas, key);
            } else {
                switch (code) {
                    case Keyboard.KEYCODE_MODE_CHANGE:
                    case Keyboard.KEYCODE_SHIFT:
                        drawKeyBackground(actionBackground, canvas, key);
                        break;
                    default:
                        drawKeyBackground(keyBackground, canvas, key);
                        break;
                }
            }
            if (key.codes[0] != CODE_ENTER) {
                drawKeyLabel(canvas, key);
            } else {
                // Because IME_FLAG_NO_ENTER_ACTION stays in the masked value, a field that sets
                // this flag matches no case and gets the default enter bitmap.
                switch (this.ime.imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
                    case EditorInfo.IME_ACTION_GO:
                        // This assignment changes the shared Key object, so the label and cleared
                        // icon remain on later draws even if the field's action changes.
                        key.icon = null;
                        key.label = "GO";
                        drawKeyLabel(canvas, key);
                        break;
                    case EditorInfo.IME_ACTION_SEARCH:
                        key.label = null;
                        // The theme drawables "search", "enter", "shift" and "shiftlock" must be
                        // BitmapDrawables, or these casts throw ClassCastException.
                        drawKeyBitmap(canvas, key, ((BitmapDrawable) this.ime.keyboardHolder.themeDrawables.get("search")).getBitmap(), this.paint);
                        break;
                    case EditorInfo.IME_ACTION_SEND:
                        key.icon = null;
                        key.label = "SEND";
                        drawKeyLabel(canvas, key);
                        break;
                    case EditorInfo.IME_ACTION_NEXT:
                        key.icon = null;
                        key.label = "NEXT";
                        drawKeyLabel(canvas, key);
                        break;
                    default:
                        key.label = null;
                        drawKeyBitmap(canvas, key, ((BitmapDrawable) this.ime.keyboardHolder.themeDrawables.get("enter")).getBitmap(), this.paint);
                        break;
                }
            }
            // With symbols on, the popup characters are drawn whatever the number setting is. With
            // both off, the top-row digit hints are drawn. With numbers on and symbols off, no
            // hint is drawn.
            if (this.ime.keyboardSettings.isSymbolsEnabled() && this.ime.keyboardSettings.isNumberEnabled()) {
                drawPopupCharacter(key, canvas);
            } else if (this.ime.keyboardSettings.isSymbolsEnabled()) {
                drawPopupCharacter(key, canvas);
            } else if (!this.ime.keyboardSettings.isNumberEnabled()) {
                // Digit hints on the top letter row (q..p -> 1..0)
                this.paint.setTextSize(this.popupTextSize);
                String hint;
                switch (key.codes[0]) {
                    case 101:
                        hint = "3";
                        break;
                    case 105:
                        hint = "8";
                        break;
                    case 119:
                        hint = "2";
                        break;
                    case 121:
                        hint = "6";
                        break;
                    case 111:
                        hint = "9";
                        break;
                    case 112:
                        hint = "0";
                        break;
                    case 113:
                        hint = "1";
                        break;
                    case 114:
                        hint = "4";
                        break;
                    case 116:
                        hint = "5";
                        break;
                    case 117:
                        hint = "7";
                        break;
                    default:
                        hint = null;
                        break;
                }
                if (hint != null) {
                    drawPopupText(hint, canvas, key, this.paint);
                }
            }
            // Icons are drawn last so they sit above the background and any label.
            switch (key.codes[0]) {
                case CODE_EMOJI:
                    drawKeyIcon(canvas, key, this.ime.keyboardHolder.themeDrawables.get("emoji"));
                    break;
                case CODE_SETTINGS:
                    drawKeyIcon(canvas, key, this.ime.keyboardHolder.themeDrawables.get("set"));
                    break;
                case Keyboard.KEYCODE_DELETE:
                    drawKeyIcon(canvas, key, this.ime.keyboardHolder.themeDrawables.get("del"));
                    break;
                case Keyboard.KEYCODE_SHIFT:
                    Drawable shiftDrawable;
                    // The shift key picks its bitmap by the keyboard's current shifted state, so
                    // it must be redrawn after each shift change.
                    if (getKeyboard().isShifted()) {
                        shiftDrawable = this.ime.keyboardHolder.themeDrawables.get("shiftlock");
                    } else {
                        shiftDrawable = this.ime.keyboardHolder.themeDrawables.get("shift");
                    }
                    drawKeyBitmap(canvas, key, ((BitmapDrawable) shiftDrawable).getBitmap(), this.paint);
                    break;
                case CODE_SPACE:
                    drawKeyIcon(canvas, key, this.ime.keyboardHolder.themeDrawables.get("space"));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected boolean onLongPress(Keyboard.Key key) {
        // A long press on the cancel key sends key code -100 to the listener instead of opening a
        // popup.
        if (key.codes[0] == Keyboard.KEYCODE_CANCEL) {
            getOnKeyboardActionListener().onKey(-100, null);
            return true;
        } else if (key.popupCharacters == null || key.popupCharacters.toString().length() != 1) {
            return super.onLongPress(key);
        } else {
            getOnKeyboardActionListener().onText(key.popupCharacters);
            return true;
        }
    }
}
