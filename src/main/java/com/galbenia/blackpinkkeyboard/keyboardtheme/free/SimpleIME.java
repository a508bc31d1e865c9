/*
 * Runs the keyboard as an input method service. Typed letters build up in composingText, the
 * system spell checker is asked for corrections, and its reply fills the candidate strip; a chosen
 * entry is committed with a trailing space. Fields that ask for auto-complete can take the app's
 * own completions instead, and the fullscreen flag picks between the two sources. The framework
 * must call onCreate (buffer, preferences, spell checker session), then onInitializeInterface
 * (panel), then onCreateInputView (settings and theme) in that order. Any change to the private
 * preferences file re-reads the settings and re-themes the panel.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.os.Vibrator;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;
import android.widget.FrameLayout;

import com.galbenia.blackpinkkeyboard.keyboardtheme.free.theme.AppPreferences;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.view.CandidateView;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.view.KeyboardActionHandler;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.view.ThemedKeyboard;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.view.ThemedKeyboardPanel;

import java.util.ArrayList;
import java.util.List;

public class SimpleIME extends InputMethodService implements SharedPreferences.OnSharedPreferenceChangeListener, SpellCheckerSession.SpellCheckerSessionListener {

    /**
     * Appends each suggestion of one result in its given order, duplicates included. A result with
     * a count of zero adds nothing.
     */
    private static void addSuggestions(List<String> wordlist, SuggestionsInfo suggestions){
        int listSize = suggestions.getSuggestionsCount();
        for(int counter=0; counter<listSize; counter++) {
            wordlist.add(suggestions.getSuggestionAt(counter));
        }
    }

    /**
     * The last width read from getMaxWidth in onInitializeInterface. It starts at 0.
     */
    public int maxWidth;

    /**
     * Reset to false for every field in onStartInput. When true, updateSuggestions does nothing
     * and only onDisplayCompletions fills the strip.
     */
    public boolean fullscreen = false;
    public AppPreferences keyboardSettings;
    public ThemedKeyboardPanel keyboardHolder;

    public boolean autoShifted = false;
    public boolean vibrationEnabled;
    public boolean autoCapitalize = true;
    public boolean correctionEnabled;
    private SharedPreferences preferences;
    public SpellCheckerSession spellCheckerSession;
    /**
     * The list most recently passed to the strip, which commitSuggestion indexes into. It is null
     * until the first call and after the strip is cleared.
     */
    public List<String> suggestions;
    /**
     * The last array passed in by onDisplayCompletions while fullscreen was set. commitSuggestion
     * reads it by index.
     */
    public CompletionInfo[] completions;
    public int imeOptions;
    /**
     * The word typed but not yet committed. It is emptied on commit, when input finishes, and when
     * the cursor leaves the word.
     */
    public StringBuilder composingText;
    public InputMethodManager inputMethodManager;
    public CandidateView candidateView;
    public Vibrator vibrator;

    /**
     * Copies the three switches from AppPreferences and re-themes the panel with the changed key;
     * onCreateInputView passes an empty key. The strip is hidden again until a non-empty list
     * arrives.
     */
    private void reloadSettings(String key) {
        vibrationEnabled = keyboardSettings.isVibrationEnabled();
        autoCapitalize = keyboardSettings.isAutoCaseEnabled();
        correctionEnabled = keyboardSettings.isPredictionEnabled();
        keyboardHolder.initTheme(key);
        setCandidatesViewShown(false);
    }

    /**
     * A non-empty list shows the strip, but only if correction is on. A null or empty list leaves
     * the strip's visibility as it is, yet it is still stored and handed to the view, which is how
     * the strip gets cleared.
     */
    private void showSuggestions(List<String> words, boolean firstBold) {
        if(words != null && words.size() > 0) {
            setCandidatesViewShown(this.correctionEnabled);
            if (!isFullscreenMode()) {
                // Outside fullscreen mode the framework's area that holds the strip takes the
                // strip's visibility only when the extract view's state changes, so that state
                // (which shows nothing outside fullscreen mode) is changed and set again.
                setExtractViewShown(false);
                setExtractViewShown(true);
            }
        }

        this.suggestions = words;
        if (this.candidateView != null) {
            this.candidateView.setWords(words, firstBold);
        }
    }

    /**
     * The reply arrives later through onGetSentenceSuggestions. Until then an empty list is shown,
     * so stale words from the previous word do not stay visible. An empty buffer clears the strip
     * with null.
     */
    public final void updateSuggestions() {
        if(!fullscreen){
            if(this.composingText.length() > 0) {
                List<String> suggestions = new ArrayList<>();
                TextInfo textInfo = new TextInfo(this.composingText.toString());
                // Asks for at most 5 suggestions for the whole composing word. The session is
                // null where the device has no spell checker, and then the strip stays empty.
                if (this.spellCheckerSession != null) {
                    this.spellCheckerSession.getSentenceSuggestions(new TextInfo[]{textInfo}, 5);
                }
                this.showSuggestions(suggestions, true);
            } else {
                this.showSuggestions(null, false);
            }
        }
    }

    /**
     * In fullscreen mode an in-range index commits the app's completion. Otherwise an index out of
     * the suggestions' range, or correction turned off, commits the typed word unchanged followed
     * by a space.
     */
    public final void commitSuggestion(int index) {
        if(this.fullscreen && this.completions != null && index >= 0 && index < this.completions.length) {
            CompletionInfo info = this.completions[index];
            getCurrentInputConnection().commitCompletion(info);
            if(this.candidateView != null) {
                this.candidateView.clear();
            }
        } else {
            if(this.composingText.length() > 0) {
                // For example, with "teh" typed, suggestions ["the", "ten"] and index 0, the
                // buffer becomes "the", and "the" then " " are committed.
                if(this.correctionEnabled && this.suggestions != null && index >= 0 && index < this.suggestions.size()) {
                    this.composingText.replace(0, this.composingText.length(), this.suggestions.get(index));
                }

                InputConnection ic = getCurrentInputConnection();
                if(this.composingText.length() > 0) {
                    ic.commitText(this.composingText, 1);
                    ic.commitText(" ", 1);
                    // Emptying the buffer before updateSuggestions makes that call clear the strip
                    // rather than query the spell checker again.
                    this.composingText.setLength(0);
                    updateSuggestions();
                }
            }
        }
    }


    /**
     * Must run after onInitializeInterface, since it reads the panel's views.
     */
    public final void applyKeyboard(ThemedKeyboard themedKeyboard) {
        keyboardHolder.keyboardView.setKeyboard(themedKeyboard);
        // The emoji area spans the full width at the keyboard's height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, themedKeyboard.getHeight());
        keyboardHolder.emojiContainer.setLayoutParams(params);
        // The background gets the same parameters, so it matches the keyboard's height.
        keyboardHolder.applyBackground(params);
    }

    /**
     * Outside fullscreen, the app's content area stops at the top of the whole visible window,
     * strip included, instead of only above the keys.
     */
    @Override
    public void onComputeInsets(Insets outInsets) {
        super.onComputeInsets(outInsets);
        if (!isFullscreenMode()) {
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        keyboardSettings = new AppPreferences(this);
        // The listener is removed again in onDestroy.
        preferences = getSharedPreferences("pre_blackpink_keyboard", MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(this);

        this.composingText = new StringBuilder();
        this.inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        TextServicesManager textServicesManager = (TextServicesManager) getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE);
        // A null locale together with the final true makes the session follow the user's spell
        // checker language settings. Replies come back to this service as the listener. The call
        // returns null when the device has no spell checker.
        this.spellCheckerSession = textServicesManager.newSpellCheckerSession(null, null, this, true);

        this.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public View onCreateCandidatesView() {
        this.candidateView = new CandidateView(this, this);
        return this.candidateView;
    }

    @Override
    public View onCreateInputView() {
        // keyboardHolder is created in onInitializeInterface, which the framework runs before this
        // method. The panel's root holds the keys, so the root is what goes into the input frame.
        reloadSettings("");
        return keyboardHolder.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        if (this.spellCheckerSession != null) {
            this.spellCheckerSession.close();
        }
    }


    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
        if(this.fullscreen) {
            this.completions = completions;
            if(completions == null) {
                this.showSuggestions(null, false);
                return;
            }

            List<String> suggestions = new ArrayList<>();

            for (CompletionInfo completion : completions) {
                if (completion != null) {
                    suggestions.add(completion.getText().toString());
                }
            }

            this.showSuggestions(suggestions, true);
        }
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        composingText.setLength(0);
        keyboardHolder.keyListener.typedChars.setLength(0);
        updateSuggestions();

        keyboardHolder.currentKeyboard = keyboardHolder.selectedKeyboard;

        if (keyboardHolder.keyboardView != null) {
            keyboardHolder.keyboardView.closing();
        }

        setCandidatesViewShown(false);

        if(keyboardHolder.videoView != null){
            keyboardHolder.videoView.stopPlayback();
        }

    }

    @Override
    public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] results) {
        ArrayList<String> wordlist = new ArrayList<>();

        for(int i=0; i<results.length; ++i) {
            SentenceSuggestionsInfo ssi = results[i];

            for(int j=0; j<ssi.getSuggestionsCount(); ++j) {
                SuggestionsInfo info = ssi.getSuggestionsInfoAt(j);
                int start = ssi.getOffsetAt(j);
                int length = ssi.getLengthAt(j);
                addSuggestions(wordlist, info);
            }
        }

        this.showSuggestions(wordlist, true);
    }

    @Override
    public void onGetSuggestions(SuggestionsInfo[] results) {
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<results.length; ++i) {
            SuggestionsInfo result = results[i];
            int len = result.getSuggestionsCount();
            sb.append('\n');

            for (int j = 0; j < len; ++j) {
                sb.append("," + result.getSuggestionAt(j));
            }

            sb.append(" (" + len + ")");
        }

    }

    @Override
    public void onInitializeInterface() {
        super.onInitializeInterface();

        keyboardHolder = new ThemedKeyboardPanel(this, this);

        if (keyboardHolder.keyboardView != null) {
            int width = getMaxWidth();
            if(width == maxWidth) {
                return;
            }

            maxWidth = width;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        reloadSettings(key);
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        this.fullscreen = false;

        switch(attribute.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
                keyboardHolder.currentKeyboard = keyboardHolder.selectedKeyboard;
                break;
            case InputType.TYPE_CLASS_TEXT:
                keyboardHolder.currentKeyboard = keyboardHolder.selectedKeyboard;
                int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
                if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    setCandidatesViewShown(false);
                }

                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS || variation == InputType.TYPE_TEXT_VARIATION_URI ||
                        variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
                    setCandidatesViewShown(false);
                }

                if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                    setCandidatesViewShown(false);
                    // fullscreen is set only here, for auto-complete fields (every other field
                    // starts with it false), and decides whether completions or spell checker
                    // results are used. The framework applies the mode only later, in showWindow,
                    // so the mode this field will have is taken.
                    this.fullscreen = onEvaluateFullscreenMode();
                }
                break;
            case InputType.TYPE_CLASS_PHONE:
                break;
            default:
                keyboardHolder.currentKeyboard = keyboardHolder.selectedKeyboard;
                break;
        }

        this.imeOptions = attribute.imeOptions;

    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        // Both ends of the new selection must equal the end of the composing range. For example,
        // if the word spans 10 to 13 and the user taps at 5, the buffer is dropped, the strip is
        // cleared, and the text is left as typed.
        if(this.composingText.length() > 0 && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
            this.composingText.setLength(0);
            this.updateSuggestions();
            InputConnection ic = getCurrentInputConnection();
            if(ic != null) {
                ic.finishComposingText();
            }
        }
    }

    @Override
    public void onWindowShown() {
        super.onWindowShown();
        if(keyboardHolder.videoView != null)
            keyboardHolder.videoView.start();

        if (autoCapitalize) {
            if (getCurrentInputConnection() == null) {
                return;
            }
            // An empty text before the cursor means the field is at its start, so the keyboard
            // starts shifted.
            // A null text, from a connection that is no longer valid, is not taken as the start.
            CharSequence before = getCurrentInputConnection().getTextBeforeCursor(1, 0);
            if (before != null && before.length() == 0) {
                autoShifted = true;
                keyboardHolder.currentKeyboard.setShifted(true);
                // The static autoCaps flag is raised together with the shift, so that the key
                // handler knows this shift came from auto-capitalize.
                KeyboardActionHandler.autoCaps = true;
            }
        }

    }

}
