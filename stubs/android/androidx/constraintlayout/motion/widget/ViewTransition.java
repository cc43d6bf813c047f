// Stand-in for androidx.constraintlayout.motion.widget.ViewTransition (androidx constraintlayout,
// not served as a jar): the project keeps only the tag ids a transition sets on and clears from
// the views it runs on (-1 when none); no layout of the project runs transitions.
package androidx.constraintlayout.motion.widget;

/**
 * Holds only tag ids; unlike androidx, it runs no transition.
 */
public class ViewTransition {
    public int mSetsTag = -1;
    public int mClearsTag = -1;
}
