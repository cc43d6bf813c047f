/*
 * Guide tiles toggle their selection marks through this hide and show pair.
 */
package tiles;

/**
 * A guide tile that shows or hides its selection marks.
 */
public interface TileVisibility {
    void hideSelection();

    void showSelection();
}
