/*
 * Pairs a partial word with the index in the letter array of its last letter.
 */
package my.photo.cool.emoji.fonts.theme.go.keyboard;

public class WordMatch {
    public String word;
    public int index;

    public WordMatch (String candidate, int p) {
        word = candidate;
        index = p;
    }
}
