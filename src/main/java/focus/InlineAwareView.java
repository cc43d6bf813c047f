/*
 * Neither callback carries arguments, so an implementer tracks the shown state itself.
 */
package focus;

/**
 * A card view that is told when the inline info of its content shows and hides under it.
 */
public interface InlineAwareView {
    void onInlineShown();

    void onInlineHidden();
}
