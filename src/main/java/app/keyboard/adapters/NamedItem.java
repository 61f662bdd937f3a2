/*
 * Holds a single public name string and no other state.
 */
package app.keyboard.adapters;

public class NamedItem {


    public String name;
}
