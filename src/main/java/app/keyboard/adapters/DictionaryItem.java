/*
 * Holds one dictionary's display name and whether it is already downloaded.
 */
package app.keyboard.adapters;

public class DictionaryItem {

    public String name;
    public boolean downloaded;

    public DictionaryItem(String name, boolean downloaded) {
        this.name = name;
        this.downloaded = downloaded;
    }
}
