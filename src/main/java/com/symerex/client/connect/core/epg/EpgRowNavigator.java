/*
 * Channel adapter for the guide whose per-row layout manager steers D-pad focus between programs
 * and keeps the focused program inside the time window. onInterceptFocusSearch records the key
 * direction and picks the next view: on vertical moves, the program in the neighbouring row that
 * covers the focus time anchor; on horizontal moves, it handles the row edges. onRequestChildFocus
 * then posts alignToProgram. That method scrolls the guide by time so the program sits inside the
 * window with a margin, updates the focused program and channel, and sets the anchor used by the
 * next vertical move.
 */
package com.symerex.client.connect.core.epg;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.content.GuideOverlay;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.connect.core.util.DeviceType;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.util.TimeUtils;

/**
 * Channel adapter of the epg with focus navigation handling.
 */
public final class EpgRowNavigator extends EpgChannelAdapter {

    /**
     * Direction of the last focus search
     */
    public int lastFocusDirection;

    /**
     * The hosting content view
     */
    public final EpgContentView contentView;

    public EpgRowNavigator(EpgContentView root) {
        super(root.timeWindow, root);
        this.contentView = root;
    }

    /**
     * Layout manager of a program row that keeps the focused program
     * inside the current time window.
     */
    public final class ProgramRowLayoutManager
            extends LinearLayoutManager {

        /**
         * One-shot flag consumed by onLayoutCompleted; once it is cleared, later layout passes do
         * no scrolling.
         */
        public boolean needsScrollUpdate;
        /**
         * Row view inside the content view; its adapter position and containing holder identify
         * this row's channel.
         */
        public final View focusedView;
        public final RowRecyclerView rowView;

        public ProgramRowLayoutManager(RecyclerView view, View cachedView, RowRecyclerView rowView) {
            super(view.getContext(), HORIZONTAL, false);
            this.focusedView = cachedView;
            this.rowView = rowView;
        }

        /**
         * Times are in seconds and are compared against the window from currentTime to currentTime
         * + windowDuration. Scrolling happens only on left and right moves, and only when the
         * program, padded by 900 seconds on each side, is not fully inside the window. The first
         * matching case among centring, end margin, start margin and the fallback decides the
         * scroll.
         */
        public static void alignToProgram(ProgramRowLayoutManager layoutManager, EpgProgramAdapter.ProgramViewHolder selectedView, int direction) {
            ProgramWrapper selected = selectedView.item;
            final ProgramRowLayoutManager layout = layoutManager;
            EpgRowNavigator programAdapter = layout.getOuter();
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                EpgContentView rootView = programAdapter.contentView;
                EpgSettings windowParams = rootView.timeWindow;
                final long startTime = windowParams.currentTime;
                final long endTime = windowParams.windowDuration + startTime;
                ProgramData program = selected.program;
                long offsetEnd1 = program.end_time + 900L;
                long offsetStart1 = program.start_time - 900L;
                boolean handled = false;
                if (offsetEnd1 > endTime || offsetStart1 < startTime) {
                    long windowLength = endTime - startTime;
                    // Example: a window of 1000..8200 (length 7200) and a program starting at 2000
                    // lasting 9000 give midpoint 6500 against window centre 4600, so the guide
                    // scrolls by 1900.
                    if (program.duration > windowLength && startTime < program.start_time) {
                        // Program is longer than the window: center on its middle
                        long midPoint = program.start_time + (program.duration / 2);
                        handled = true;
                        ((EpgFragment) rootView.presenter).scrollByTime(midPoint - ((endTime + startTime) / 2));
                    }
                    // The program ends inside the window but its padded end does not; e.g. end
                    // 8000 with window end 8200 scrolls by 8900 - 8200 = 700.
                    if (!handled && (program.end_time <= endTime && offsetEnd1 >= endTime)) {
                        // Keep a margin after the program end
                        ((EpgFragment) rootView.presenter).scrollByTime(offsetEnd1 - endTime);
                        handled = true;
                    }
                    // Only with edge offset enabled: a program starting within 900 seconds after
                    // the window start scrolls back, e.g. start 1500 with window start 1000
                    // scrolls by -400.
                    if (!handled && AppManager.sessionHelper.getUiConfig().isEdgeOffsetEnabled()
                            && selected.program.start_time >= startTime && selected.program.start_time - 900L <= startTime) {
                        // Keep a margin before the program start
                        ((EpgFragment) rootView.presenter).scrollByTime(selected.program.start_time - 900L - startTime);
                        handled = true;
                    }
                    if (!handled) {
                        boolean startsBefore = program.start_time < startTime;
                        boolean endsAfter = program.end_time > endTime;
                        // startOk is true only for a program that overhangs the window on both
                        // sides, and such a program causes no scroll.
                        boolean startOk = startsBefore && endsAfter;

                        if (!startOk && endsAfter) {
                            // If the program plus its margin fits in the window, its end is shown
                            // with the margin; otherwise its start is aligned with the window
                            // start.
                            if ((program.duration + 900L) <= windowLength) {
                                ((EpgFragment) rootView.presenter).scrollByTime((program.end_time + 900L) - endTime);
                            } else {
                                ((EpgFragment) rootView.presenter).scrollByTime(program.start_time - startTime);
                            }
                        } else if (!startOk && startsBefore) {
                            ((EpgFragment) rootView.presenter).scrollByTime(program.start_time - startTime
                                    - (!AppManager.sessionHelper.getUiConfig().isEdgeOffsetEnabled() ? 0L : 900L));
                        }
                    }
                }
                // With title adjustment on focus, each visible channel row's program row gets
                // setRowsEnabled(false) after a horizontal move.
                if (programAdapter.contentView.timeWindow.adjustTitleOnFocus) {
                    for (int idx = 0; idx < programAdapter.contentView.getChildCount(); idx++) {
                        View rowView = programAdapter.contentView.getChildAt(idx);
                        EpgChannelAdapter.ChannelRowHolder rowHolder = (EpgChannelAdapter.ChannelRowHolder) programAdapter.contentView.getChildViewHolder(rowView);
                        if (rowHolder != null) {
                            rowHolder.programRow.setRowsEnabled(false);
                        }
                    }
                }
            }
            EpgFragment.EpgEventListener listener = ((EpgFragment) programAdapter.contentView.presenter).listener;
            // Focus bookkeeping is skipped only while a listener exists and reports not ready;
            // with no listener it always runs.
            if (listener == null || listener.isReady()) {
                EpgChannelAdapter.ChannelRowHolder rowView = (EpgChannelAdapter.ChannelRowHolder) programAdapter.contentView.findContainingViewHolder(layout.focusedView);

                if (rowView != null) {
                    // The assignment inside the argument stores the row's channel id before
                    // passing it, so setFocusedProgram and onProgramSelected see the same id.
                    programAdapter.contentView.setFocusedProgram(selected,
                            programAdapter.contentView.focusedChannelId = rowView.channelItem.channelId);
                    programAdapter.contentView.focusController.onProgramSelected(selectedView.itemView, selected,
                            programAdapter.contentView.focusedChannelId);
                    if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                        ProgramData program = selected.program;
                        long startTime = program.start_time;

                        // This anchor is the time onInterceptFocusSearch looks for in the next row
                        // on up and down moves.
                        programAdapter.contentView.focusTimeAnchor = startTime;

                        EpgSettings windowParams = programAdapter.contentView.timeWindow;
                        final long windowStart = windowParams.currentTime;
                        final long windowEnd = windowParams.windowDuration + windowStart;

                        // A program that began before the window anchors at the middle of its
                        // visible part: window 1000..8200 and a program ending at 3000 give (3000
                        // + 1000) / 2 = 2000.
                        if (startTime < windowStart) {
                            long endTime = program.end_time;

                            programAdapter.contentView.focusTimeAnchor =
                                    (Math.min(windowEnd, endTime) + windowStart) / 2;
                        }
                    }
                }
            }
        }

        /**
         * Picks the next focused view for directional key events.
         */
        @Override
        public final View onInterceptFocusSearch(View view, int direction) {
            // The direction saved here is read later by onRequestChildFocus and passed to
            // alignToProgram.
            EpgRowNavigator programAdapter = getOuter();
            programAdapter.lastFocusDirection = direction;
            EpgContentView contentView = programAdapter.contentView;
            int itemPosition = contentView.getChildAdapterPosition(focusedView);
            EpgChannelAdapter.ChannelRowHolder rowHolder = (EpgChannelAdapter.ChannelRowHolder) contentView.findViewHolderForAdapterPosition(itemPosition);
            View nextView = null;
            EpgProgramAdapter.ProgramViewHolder currentHolder = null;
            if (rowHolder != null) {
                currentHolder = (EpgProgramAdapter.ProgramViewHolder) rowHolder.programRow.findContainingViewHolder(view);
            }
            // When the view is not a program in this row, null is returned and RecyclerView
            // continues its default focus search.
            if (currentHolder != null) {
                long timeMs = TimeUtils.getCurrentTimeMillis();
                // A search less than 100 ms after the previous intercepted one is too quick; only
                // the left-edge action checks this, but the timestamp is updated every time.
                boolean invalidMove = (timeMs - contentView.lastUpdateTime) < 100L;
                contentView.lastUpdateTime = timeMs;

                if (direction != View.FOCUS_LEFT && direction != View.FOCUS_RIGHT) {
                    GuideOverlay inlineContainer = rowHolder.inlineContainer;
                    // A down move while the inline overlay is visible goes to the overlay branch
                    // below instead of the next row.
                    if (direction != View.FOCUS_DOWN || !inlineContainer.isVisible()) {
                        int nextItemPosition;
                        if (direction == View.FOCUS_DOWN) {
                            // Down is capped at the item count and up at 0, so at the top row the
                            // position does not change and no scroll is requested.
                            nextItemPosition = Math.min(contentView.channelAdapter.getItemCount(), itemPosition + 1);
                        } else {
                            nextItemPosition = Math.max(0, itemPosition - 1);
                        }
                        if (itemPosition != nextItemPosition) {
                            contentView.scrollByDirection(contentView.getChildLayoutPosition(focusedView), direction);
                        }
                        EpgChannelAdapter.ChannelRowHolder nextRowHolder = (EpgChannelAdapter.ChannelRowHolder) contentView.findViewHolderForAdapterPosition(nextItemPosition);
                        if (nextRowHolder != null) {
                            RowRecyclerView nextRow = nextRowHolder.programRow;
                            if (nextRow.getChildCount() > 0) {
                                for (int idx = 0; idx < nextRow.getChildCount(); idx++) {
                                    EpgProgramAdapter.ProgramViewHolder programHolder = (EpgProgramAdapter.ProgramViewHolder) nextRow.findContainingViewHolder(nextRow.getChildAt(idx));
                                    long timeAnchor = contentView.focusTimeAnchor;
                                    // The next row's program is the one whose start-to-end range
                                    // contains the later of the anchor and the current user time;
                                    // if none matches, null is returned.
                                    long timeBegin = Math.max(timeAnchor, TimeUtils.getUserTime());
                                    if (programHolder != null) {
                                        ProgramData program = programHolder.item.program;
                                        if (program.start_time <= timeBegin && timeBegin < program.end_time) {
                                            return programHolder.itemView;
                                        }
                                    }
                                }
                                return nextView;
                            }
                        }
                        return nextView;
                    }
                    // If the overlay can't be dismissed, focus stays on the current program
                    // through the assignment after this block.
                    if (inlineContainer.canDismiss()) {
                        return inlineContainer.getView();
                    }
                } else {
                    final int programIndex = currentHolder.getAdapterPosition();
                    // A left move on the first program leaves the row: it focuses the channel info
                    // layout when favourites mode is supported, otherwise it chooses the channel.
                    // Both paths hide the guide, and none of this runs for a too-quick move.
                    if (direction == View.FOCUS_LEFT && programIndex == 0) {
                        if (!invalidMove) {
                            if (ContentUtils.isFavoritesModeSupported()) {
                                rowHolder.infoLayout.requestFocus();
                            } else {
                                EpgFragment presenter = (EpgFragment) contentView.presenter;
                                EpgChannel channelItem = rowHolder.channelItem;
                                // On devices other than Fire TV, focus is disabled and the
                                // fragment view's descendants are hidden from accessibility before
                                // the channel is chosen.
                                if (AppManager.getDeviceType() != DeviceType.FIRE_TV) {
                                    presenter.disableFocusIfNeeded();
                                    View presenterView = presenter.getView();
                                    if (presenterView != null) {
                                        presenterView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                                    }
                                }
                                EpgFragment.EpgEventListener listener = presenter.listener;
                                if (listener != null) {
                                    listener.onChannelChosen(channelItem);
                                }
                            }
                            contentView.focusController.hideGuide(false);
                        }
                    } else if (direction != View.FOCUS_RIGHT || programIndex != rowHolder.programRow.getAdapter().getItemCount() - 1) {
                        return nextView;
                    }
                }
                nextView = currentHolder.itemView;
            }
            return nextView;
        }

        @Override
        public final void onLayoutCompleted(RecyclerView.State state) {
            super.onLayoutCompleted(state);
            // The flag is cleared before scrolling, so this runs once per request.
            if (!needsScrollUpdate) {
                return;
            }
            needsScrollUpdate = false;
            rowView.scrollToTime(getOuter().contentView.timeWindow.currentTime);
            getOuter().contentView.focusRowProgram(rowView);
            rowView.setRowsEnabled(false);
        }

        @Override
        public final boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View from, View focused) {
            // Returning true tells RecyclerView the request is handled, so it does not scroll the
            // child into view itself; during a smooth scroll or layout, nothing else happens.
            if (isSmoothScrolling() || parent.isComputingLayout()) {
                return true;
            }
            if (focused != null) {
                // from is the row's direct child that holds the newly focused view, so its holder
                // is the program gaining focus.
                EpgProgramAdapter.ProgramViewHolder holder = (EpgProgramAdapter.ProgramViewHolder) parent.getChildViewHolder(from);
                final EpgRowNavigator programAdapter = getOuter();
                final int directionKey = programAdapter.lastFocusDirection;
                // The direction is captured now, and alignment is posted to the main handler so it
                // runs after the focus change has finished.
                programAdapter.mainHandler.post(() ->
                        ProgramRowLayoutManager.alignToProgram(ProgramRowLayoutManager.this, holder, directionKey));
            }
            return true;
        }

        private EpgRowNavigator getOuter() {
            return EpgRowNavigator.this;
        }
    }
}
