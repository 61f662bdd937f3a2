/*
 * Guesses a word from a letter sequence that begins with the word's first letter and ends with its
 * last. suggest seeds two-letter starts that some dictionary word begins with and ends in the
 * final letter. expandCandidates then grows them one later letter at a time while some dictionary
 * word still has that prefix. result and candidates are fields shared across calls; when no seed
 * is found, result keeps its previous value, initially words[0].
 */
package my.photo.cool.emoji.fonts.theme.go.keyboard;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Word suggestion engine
 */
public class WordPredictor {
    private ArrayList<String> dictionary;
    char[] letters;
    String prefix;
    String suffix;

    int position;
    public String[] words;
    ArrayList<String> candidates = new ArrayList<>();
    public String result = "";

    public WordPredictor (String[] words) {
        this.words = words;
        this.result = words[0];
    }

    /**
     * True when some dictionary word starts with the given letters and ends with the sequence's
     * last letter.
     */
    private boolean matchesSuffix(char[] letters) {
        int i = 0, length = letters.length;
        String str = "";

        for (; i < length; i++) {
            str += letters[i];
        }

        boolean match = false;

        for (String s : dictionary) {
            if (s.startsWith(str) && s.endsWith(suffix)) {
                match = true;
            } else {
                match = false;
            }
            if (match) break;
        }
        return match;
    }

    private boolean hasPrefix(char[] letters, boolean strictMatch) {
        int i = 0, length = letters.length;
        String str = "";

        boolean match = false;

        for (; i < length; i++) {
            str += letters[i];
        }

        for (String s : dictionary) {
            match = s.startsWith(str);
            if (match) break;
        }

        return match;
    }

    private void expandCandidates(ArrayList<WordMatch> possibilities) {
        ArrayList<WordMatch> furtherCandates = new ArrayList<>();

        for (WordMatch w : possibilities) {

            // A partial that already uses the last letter is complete.
            if (w.index + 1 == letters.length) {
                // No further possibilities
                candidates.add(w.word);
                continue;
            }

            for (int i = w.index + 1; i < letters.length; i ++) {
                char[] word = (w.word + letters[i]).toCharArray();

                if (hasPrefix(word, false)) {
                    furtherCandates.add(new WordMatch(w.word + letters[i], i));
                }
            }
        }

        if (furtherCandates.size() >= 1) {
            // There are further candates
            expandCandidates(furtherCandates);
        } else if (candidates.size() > 0) {
            // When complete words exist, the most recently added one wins. With dictionary {cat,
            // cart} and letters c,x,a,r,t, seed ca grows to car and cat, then car grows to cart.
            // That makes the candidates cat then cart, so the result is cart.
            result = candidates.get(candidates.size ()-1);
        } else {
            // If nothing reached the last letter, the first partial of this round becomes the
            // result and all of them become candidates.
            result = possibilities.get(0).word;
            for (WordMatch w : possibilities) {
                candidates.add(w.word);
            }
        }
    }

    public String suggest(ArrayList<String> dic, int size, char[] lets) {
        letters = lets;
        dictionary = dic;
        // letters must be non-empty, or indexing throws.
        prefix = "" + letters[0];
        suffix = "" + letters[letters.length -1];

        ArrayList<WordMatch> cands = new ArrayList<>();

        for (position = 1; position < letters.length; position++) { // start after the first
            char[] word = (prefix + letters[position]).toCharArray();
            // Skips a seed already listed, as when the same letter repeats in the sequence.
            if (matchesSuffix(word) && cands.stream().noneMatch(c -> c.word.equals(prefix + letters[position]))) {
                String candidate = (prefix + letters[position]);
                cands.add(new WordMatch(candidate, position));
            }
        }

        candidates.clear();
        if (cands.size() > 0) expandCandidates(cands);
        return result;
    }

    public ArrayList<String> getCandidates() {
        if (candidates != null) {
            // Deduplicates in place through a HashSet, so the returned list's order is
            // unspecified.
            Set<String> uniqueElements = new HashSet<>(); // Takes only unique elements

            uniqueElements.addAll(candidates);
            candidates.clear();
            candidates.addAll(uniqueElements);

            return candidates;
        } else {
            return candidates;
        }
    }
}
