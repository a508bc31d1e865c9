/*
 * Plays a spell checker for tests. newSpellCheckerSession stores the caller's listener in the new
 * session's shadow. That session's getSentenceSuggestions compares each word with WORDS by edit
 * distance and posts the answers to the main looper, so they arrive only once that looper runs.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The host's spell checker, played for the tests (Robolectric has none): a session that
 * suggests the words of a small list within two edits of the word it is given, and answers
 * later on the main thread through onGetSentenceSuggestions, as the system does.
 */
@Implements(TextServicesManager.class)
public class ShadowSpellChecker {
    static final String[] WORDS = {"hello", "help", "hero", "world", "word", "keyboard"};

    @Implementation
    protected SpellCheckerSession newSpellCheckerSession(Bundle bundle, Locale locale,
            SpellCheckerSession.SpellCheckerSessionListener listener, boolean referToSpellCheckerLanguageSettings) {
        // The listener is stored on the session's shadow, so getSentenceSuggestions later calls
        // the listener passed here and no other.
        SpellCheckerSession session = Shadow.newInstanceOf(SpellCheckerSession.class);
        ((Session) Shadow.extract(session)).listener = listener;
        return session;
    }

    /**
     * Levenshtein edit distance by dynamic programming: d[i][j] is the cost of turning the first i
     * letters of a into the first j letters of b. For example, "helo" to "hello" costs 1 (one
     * insertion), and "hel" to "hero" costs 2.
     */
    static int distance(String a, String b) {
        int[][] d = new int[a.length() + 1][b.length() + 1];
        for (int i = 0; i <= a.length(); i++) {
            for (int j = 0; j <= b.length(); j++) {
                d[i][j] = i == 0 ? j : j == 0 ? i : Math.min(Math.min(d[i - 1][j], d[i][j - 1]) + 1,
                        d[i - 1][j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
            }
        }
        return d[a.length()][b.length()];
    }

    @Implements(SpellCheckerSession.class)
    public static class Session {
        SpellCheckerSession.SpellCheckerSessionListener listener;

        @Implementation
        protected void getSentenceSuggestions(TextInfo[] textInfos, int suggestionsLimit) {
            SentenceSuggestionsInfo[] results = new SentenceSuggestionsInfo[textInfos.length];
            for (int i = 0; i < textInfos.length; i++) {
                String word = textInfos[i].getText().toLowerCase(Locale.ROOT);
                List<String> near = new ArrayList<>();
                for (String candidate : WORDS) {
                    // Skips the exact word, keeps candidates within two edits in WORDS order, and
                    // stops adding once suggestionsLimit is reached. For example, "hel" with a
                    // limit of 3 gets "hello", "help" and "hero".
                    if (!candidate.equals(word) && distance(word, candidate) <= 2 && near.size() < suggestionsLimit) {
                        near.add(candidate);
                    }
                }
                // A word with no near candidate is reported as in the dictionary, even when it is
                // not in WORDS; any other word is flagged as a likely typo.
                SuggestionsInfo info = new SuggestionsInfo(near.isEmpty() ? SuggestionsInfo.RESULT_ATTR_IN_THE_DICTIONARY
                        : SuggestionsInfo.RESULT_ATTR_LOOKS_LIKE_TYPO, near.toArray(new String[0]));
                // One suggestion span from offset 0 across the whole lowercased word.
                results[i] = new SentenceSuggestionsInfo(new SuggestionsInfo[]{info}, new int[]{0}, new int[]{word.length()});
            }
            // results is complete before the post, and the listener receives it on a later pass of
            // the main looper, not during this call.
            new Handler(Looper.getMainLooper()).post(() -> listener.onGetSentenceSuggestions(results));
        }
    }
}
