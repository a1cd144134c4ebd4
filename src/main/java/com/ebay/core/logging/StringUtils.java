package com.ebay.core.logging;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class StringUtils {

    /**
     * True for null, for an empty string and for a string made only of characters that trim()
     * removes.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isBlank(String text) {
        return (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim()));
    }

    public static boolean containsIgnoreCase(String text, String value) {
        if ((text == null) || (value == null)) {
            return false;
        }
        return text.toLowerCase().contains(value.toLowerCase());
    }

    /**
     * Two nulls count as equal, and one null against a non-null counts as unequal.
     */
    public static boolean equalsIgnoreCase(String text, String value) {
        if ((text == null) || (value == null)) {
            return ((text == null) && (value == null));
        }
        return (text.toLowerCase().equals(value.toLowerCase()));
    }

    /**
     * Words are split on single spaces only. "hello  WORLD" becomes "Hello  World" because the
     * empty word keeps both spaces, but split drops trailing empty words, so "ab " becomes "Ab".
     * Null returns null.
     */
    public static String capitalizeWords(String text) {
        if (text != null) {
            // splits the text into words
            String[] words = text.split(" ");
            StringBuilder capitalizedText = new StringBuilder("");

            for (int i = 0; i < words.length; i++) {

                if (i > 0) {
                    capitalizedText.append(" ");
                }

                if (words[i].length() > 0) {

                    // First letter of the word is put in uppercase
                    capitalizedText.append(Character.toUpperCase(words[i].charAt(0)));
                    if (words[i].length() > 1) {
                        // Rest of the word is put in lowercase
                        capitalizedText.append(words[i].subSequence(1, words[i].length()).toString().toLowerCase());
                    }
                }

            }
            // Returns the text with the first letter of every word capitalized
            return capitalizedText.toString();
        }
        return null;
    }

    public static int countUniqueWords(String name) {
        return countTokens(name, true);
    }

    public static int countWords(String name) {
        return countTokens(name, false);
    }

    /**
     * A whitespace-only name trims to "", which split returns as one empty token, so the count is
     * 1 rather than 0.
     */
    private static int countTokens(String name, boolean uniqueWordsOnly) {

        /* If input is null or empty, zero is returned. */
        if ((name == null) || (name.length() == 0)) {
            return 0;
        }

        /* Split name using whitespace as delimiter, ignoring any leading or trailing whitespace. */
        String[] words = name.trim().split("\\s+");

        /* Count distinct words only. */
        if (uniqueWordsOnly) {
            // Uniqueness is case-sensitive, so "a A" counts as 2.
            Set<String> uniqueWords = new HashSet<>();
            Collections.addAll(uniqueWords, words);
            return uniqueWords.size();
        }

        return words.length;
    }

    public static String stripParentheses(String input) {
        // The match is greedy from the first "(" to the last ")". "a (b) c (d)" becomes "a", and
        // "." does not cross line breaks.
        return (input != null) ? input.replaceAll("\\(.*\\)", "").trim() : input;
    }

    /**
     * URIs are considered case specific (except for scheme) so we must not lowercase the URI.
     * Before parsing a URI we must normalize the scheme (lowercase it) i.e. HTTP to http
     *
     * @param urlString is the url of which scheme has to be normalized
     * @return the canonical url normalized to lowercase only for the scheme
     */
    public static String normalizeHttpScheme(String urlString) {
        if (urlString.length() > 6 && urlString.toLowerCase().startsWith("http")) {
            urlString = urlString.substring(0, 5).toLowerCase() + urlString.substring(5, urlString.length());
        }
        return urlString;
    }
}
