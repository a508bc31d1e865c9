/*
 * Turns key codes and swipes from a KeyboardView into edits on SimpleIME's current InputConnection
 * and into keyboard switches. It works on state held by SimpleIME. composingText collects the word
 * being typed when correction is enabled and is committed before space, comma, period and onText
 * input. autoShifted and the static autoCaps track the shift that auto-capitalization turns on
 * after ". " or at the start of an empty field and turns off after one character. handleDelete
 * removes the last recorded emoji as a whole when it sits right before the cursor; otherwise it
 * trims the composing word or deletes one character.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free.view;

import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.galbenia.blackpinkkeyboard.keyboardtheme.free.SettingActivity;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.SimpleIME;

public final class KeyboardActionHandler implements KeyboardView.OnKeyboardActionListener {
    private SimpleIME ime;
    /**
     * Raw characters typed while autoCapitalize is on, before any upper-casing; only the last two
     * are read, to spot ". ".
     */
    public StringBuilder typedChars = new StringBuilder();
    /**
     * Static, so shared by every handler; true while the shift was set automatically, telling
     * onKey to drop it after the next character instead of leaving it on like a manual shift.
     */
    public static boolean autoCaps = false;

    public KeyboardActionHandler(SimpleIME ime) {
        this.ime = ime;
    }

    /**
     * A down and up pair forms one full key press, so the editor handles the key as if it were
     * typed on hardware.
     */
    private void sendKeyPress(int keyCode) {
        ime.getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        ime.getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private void hideKeyboard() {
        ime.requestHideSelf(0);
        // closing() lets the KeyboardView dismiss its popups along with the hidden window.
        ime.keyboardHolder.keyboardView.closing();
    }

    /**
     * Vibrates for 50 ms only when ime.vibrationEnabled is set.
     */
    public final void vibrate(){
        if (ime.vibrationEnabled) {
            ime.vibrator.vibrate(50);
        }
    }

    public void handleDelete(InputConnection ic) {
        // n is read before the emoji check; if an emoji is removed, the method returns without
        // touching the composing text.
        int n = this.ime.composingText.length();
        // check emoji
        CharSequence before = this.ime.getCurrentInputConnection().getTextBeforeCursor(1, 0);
        // The emoji check runs only when a character precedes the cursor.
        if (before != null && before.length() > 0) {
            String text = ic.getExtractedText(new ExtractedTextRequest(), 0).text.toString();
            // Only the most recently recorded emoji is considered: it must appear somewhere in the
            // field and match the text right before the cursor; then its full length is deleted
            // and it is popped, so an emoji of two UTF-16 units goes in one press.
            if (this.ime.keyboardHolder.emojiList.size() > 0 && text.lastIndexOf(this.ime.keyboardHolder.emojiList.get(this.ime.keyboardHolder.emojiList.size() - 1)) != -1) {
                String beforeEmoji = ic.getTextBeforeCursor(this.ime.keyboardHolder.emojiList.get(this.ime.keyboardHolder.emojiList.size() - 1).length(), 0).toString();
                String emojiTn = this.ime.keyboardHolder.emojiList.get(this.ime.keyboardHolder.emojiList.size() - 1);
                if (beforeEmoji.equals(emojiTn)) {
                    ic.deleteSurroundingText(this.ime.keyboardHolder.emojiList.get(this.ime.keyboardHolder.emojiList.size() - 1).length(), 0);
                    this.ime.keyboardHolder.emojiList.remove(this.ime.keyboardHolder.emojiList.size()-1);
                    return;
                }
            }
        }
        // With a word being composed, the last letter is dropped and the composing region
        // rewritten, e.g. "cat" becomes "ca", and suggestions are refreshed for it.
        if (n > 0) {
            this.ime.composingText.delete(n - 1, n);
            this.ime.getCurrentInputConnection().setComposingText(this.ime.composingText, 1);
            this.ime.updateSuggestions();
        } else {
            // With no selection, one character before the cursor is deleted and errors from the
            // editor are ignored; a selection is replaced by empty text, which removes it.
            if (ic.getSelectedText(0) == null) {
                try {
                    ic.deleteSurroundingText(1, 0);
                } catch (Exception e) {

                }
            } else {
                ic.commitText("", 1);
            }
        }

        // If the delete left the cursor at the very start of the field, the shift is turned on as
        // an automatic one, so the next letter is capitalized and the shift then released.
        if (this.ime.autoCapitalize) {
            Log.e("run case", "run---" + this.ime.getCurrentInputConnection());
            before = this.ime.getCurrentInputConnection().getTextBeforeCursor(1, 0);
            if (before != null && before.length() == 0) {
                this.ime.autoShifted = true;
                this.ime.keyboardHolder.currentKeyboard.setShifted(true);
                autoCaps = true;
            }
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Vibration happens before the key is handled, for every key code.
        vibrate();
        InputConnection ic = this.ime.getCurrentInputConnection();

        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                handleDelete(ic);
                break;
            case Keyboard.KEYCODE_SHIFT:

                Keyboard current = this.ime.keyboardHolder.keyboardView.getKeyboard();// get keyboardview && set key on action for it !
                // On the letters keyboard, shift toggles autoShifted and redraws the keys; on the
                // symbols keyboard it switches to the shifted symbols, and from the shifted
                // symbols back, setting each keyboard's shift state.
                if (current == this.ime.keyboardHolder.selectedKeyboard) {
                    this.ime.autoShifted = !this.ime.autoShifted;
                    current.setShifted(this.ime.autoShifted);
                    this.ime.keyboardHolder.keyboardView.invalidateAllKeys();
                    Log.e("iscap", "" + this.ime.autoShifted);
                } else if (current == this.ime.keyboardHolder.symbolsKeyboard) {
                    this.ime.keyboardHolder.symbolsKeyboard.setShifted(true);
                    this.ime.applyKeyboard(this.ime.keyboardHolder.symbolsShiftKeyboard);
                    this.ime.keyboardHolder.symbolsShiftKeyboard.setShifted(true);
                } else {
                    this.ime.keyboardHolder.symbolsShiftKeyboard.setShifted(false);
                    this.ime.applyKeyboard(this.ime.keyboardHolder.symbolsKeyboard);
                    this.ime.keyboardHolder.symbolsKeyboard.setShifted(false);
                }
                break;
            // Enter goes out as a key event rather than committed text, so the editor applies its
            // own Enter action.
            case LatinKeyboardView.CODE_ENTER:
                if (primaryCode == LatinKeyboardView.CODE_ENTER) {
                    sendKeyPress(KeyEvent.KEYCODE_ENTER);
                } else if (primaryCode >= '0' && primaryCode <= '9') {
                    sendKeyPress(KeyEvent.KEYCODE_0 + primaryCode - '0');
                } else {
                    this.ime.getCurrentInputConnection().commitText(String.valueOf((char) primaryCode), 1);
                }
                break;
            // Mode change toggles between the selected letters keyboard and the symbols keyboard,
            // which always opens unshifted.
            case Keyboard.KEYCODE_MODE_CHANGE:
                if (this.ime.keyboardHolder.keyboardView != null) {
                    Keyboard keyboard = this.ime.keyboardHolder.keyboardView.getKeyboard();
                    if (keyboard == this.ime.keyboardHolder.symbolsKeyboard || keyboard == this.ime.keyboardHolder.symbolsShiftKeyboard) {
                        this.ime.applyKeyboard(this.ime.keyboardHolder.selectedKeyboard);
                    } else {
                        this.ime.applyKeyboard(this.ime.keyboardHolder.symbolsKeyboard);
                        this.ime.keyboardHolder.symbolsKeyboard.setShifted(false);
                    }
                }
                break;
            case Keyboard.KEYCODE_CANCEL:
                hideKeyboard();
                break;
            case LatinKeyboardView.CODE_SETTINGS:
                Intent intent = new Intent(ime, SettingActivity.class);
                // Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK; CLEAR_TASK
                // also clears any task the activity already has.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ime.startActivity(intent);
                break;
            // The emoji key, like swipeUp, hides the key grid and shows the emoji container in its
            // place.
            case LatinKeyboardView.CODE_EMOJI:
                ime.keyboardHolder.keyboardView.setVisibility(View.GONE);
                ime.keyboardHolder.emojiContainer.setVisibility(View.VISIBLE);
                break;
            default:
                // Any other code is taken as a character, upper-cased while the shift is on.
                char code = (char) primaryCode;
                if (ime.autoShifted) {
                    code = Character.toUpperCase(code);
                }
                // With correction on, codes 32, 44 and 46 (space, comma, period) commit the
                // composing word, then the mark, and empty the buffer; any other character grows
                // the composing word, and suggestions are refreshed after each.
                if (ime.correctionEnabled) {
                    switch (primaryCode) {
                        case 32:
                            ime.getCurrentInputConnection().commitText(ime.composingText, 1);
                            ime.getCurrentInputConnection().commitText(" ", 1);
                            ime.composingText.setLength(0);
                            break;
                        case 44:
                            ime.getCurrentInputConnection().commitText(ime.composingText, 1);
                            ime.getCurrentInputConnection().commitText(",", 1);
                            ime.composingText.setLength(0);
                            break;
                        case 46:
                            ime.getCurrentInputConnection().commitText(ime.composingText, 1);
                            ime.getCurrentInputConnection().commitText(".", 1);
                            ime.composingText.setLength(0);
                            break;
                        default:
                            ime.composingText.append(code);
                            ime.getCurrentInputConnection().setComposingText(ime.composingText, 1);

                    }
                    ime.updateSuggestions();
                } else {
                    // Without correction, each character is committed straight away.
                    ic.commitText(String.valueOf(code), 1);
                }
                Log.e("comit", "success");
                // Example: after "Hi." and a space, typedChars ends in ". " and is longer than 2,
                // so the shift turns on automatically; the next letter comes out upper-case, and
                // because autoCaps is set, the else part then turns the shift off. The length
                // check means ". " as the first two characters typed does not trigger it.
                if (ime.autoCapitalize) {
                    typedChars.append((char) primaryCode);
                    if (!ime.autoShifted && !autoCaps) {
                        if (typedChars.length() > 2) {
                            String lastEle = String.valueOf(typedChars.charAt(typedChars.length() - 1));
                            String preEle = String.valueOf(typedChars.charAt(typedChars.length() - 2));
                            if (preEle.equals(".") && lastEle.equals(" ")) {
                                ime.autoShifted = true;
                                autoCaps = true;
                                ime.keyboardHolder.currentKeyboard.setShifted(ime.autoShifted);
                                ime.keyboardHolder.keyboardView.invalidateAllKeys();
                                Log.e("iscap", "" + ime.autoShifted);
                            }
                        }
                    } else {
                        if (ime.autoCapitalize && autoCaps) {
                            ime.autoShifted = false;
                            autoCaps = false;
                            ime.keyboardHolder.currentKeyboard.setShifted(ime.autoShifted);
                            ime.keyboardHolder.keyboardView.invalidateAllKeys();
                            Log.e("iscap2", "" + ime.autoShifted);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Press and release need no handling; keys act in onKey.
     */
    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    /**
     * Pending composing text is committed first, and the buffer emptied, so the inserted text
     * lands after it and the next letter starts a new word.
     */
    @Override
    public void onText(CharSequence text) {
        if (ime.correctionEnabled) {
            ime.getCurrentInputConnection().commitText(ime.composingText, 1);
            ime.composingText.setLength(0);
        }
        ime.getCurrentInputConnection().commitText(String.valueOf(text), 1);
    }

    /**
     * A left swipe deletes like the delete key, emoji check included, but without vibrating.
     */
    @Override
    public void swipeLeft() {
        handleDelete(this.ime.getCurrentInputConnection());
    }

    /**
     * A right swipe commits suggestion 0, but only in fullscreen or with correction on.
     */
    @Override
    public void swipeRight() {
        if (this.ime.fullscreen || this.ime.correctionEnabled) {
            this.ime.commitSuggestion(0);
        }
    }

    /**
     * A downward swipe hides the keyboard, as the cancel key does.
     */
    @Override
    public void swipeDown() {
        hideKeyboard();
    }

    @Override
    public void swipeUp() {
        ime.keyboardHolder.keyboardView.setVisibility(View.GONE);
        ime.keyboardHolder.emojiContainer.setVisibility(View.VISIBLE);
    }
}
