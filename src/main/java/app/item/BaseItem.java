/*
 * Base list row holding only the int type that tells row kinds apart.
 */
package app.item;

/**
 * A row of the list; type 1 is a folder row, type 2 a video row.
 */
public class BaseItem {
    public final int type;

    public BaseItem(int type) {
        super();
        this.type = type;
    }
}
