// Stand-in for leanback's ItemAlignmentFacet: where within an item view a grid aligns it.
package androidx.leanback.widget;

public final class ItemAlignmentFacet {
    public static final float ITEM_ALIGN_OFFSET_PERCENT_DISABLED = -1;

    public static class ItemAlignmentDef {
        int viewId = android.view.View.NO_ID;
        int offset;
        float offsetPercent = 50f;

        public final void setItemAlignmentOffset(int offset) {
            this.offset = offset;
        }

        public final int getItemAlignmentOffset() {
            return offset;
        }

        public final void setItemAlignmentOffsetPercent(float percent) {
            offsetPercent = percent;
        }

        public final float getItemAlignmentOffsetPercent() {
            return offsetPercent;
        }

        public final void setItemAlignmentViewId(int viewId) {
            this.viewId = viewId;
        }

        public final int getItemAlignmentViewId() {
            return viewId;
        }
    }

    private ItemAlignmentDef[] alignmentDefs = new ItemAlignmentDef[]{new ItemAlignmentDef()};

    public void setAlignmentDefs(ItemAlignmentDef[] defs) {
        if (defs == null || defs.length < 1) {
            throw new IllegalArgumentException();
        }
        alignmentDefs = defs;
    }

    public ItemAlignmentDef[] getAlignmentDefs() {
        return alignmentDefs;
    }
}
