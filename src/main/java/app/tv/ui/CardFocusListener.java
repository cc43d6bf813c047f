/*
 * Drives the grow and shrink of a recently watched card as focus moves. Gaining focus starts a
 * resize toward the presenter's focused card size and, for channel content, rebinds the card's
 * metadata. Losing focus starts a resize back to the normal size and posts a CardPostAction that
 * applies the normal sizes directly if that resize never began. The presenter's size fields are
 * read at each change, so onCreateViewHolder must already have set them.
 */
package app.tv.ui;

import android.view.View;
import android.view.animation.Animation;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.presenters.DraweeCardView;

public final class CardFocusListener implements View.OnFocusChangeListener {
    public final RecentlyWatchedPresenter presenter;
    public final Animation.AnimationListener animationListener;
    public final RecentlyWatchedPresenter.CardViewHolder viewHolder;
    public final DraweeCardView card;
    public final ContentData content;

    public CardFocusListener(RecentlyWatchedPresenter presenter, Animation.AnimationListener animationListener, RecentlyWatchedPresenter.CardViewHolder viewHolder, DraweeCardView card, ContentData content) {
        this.presenter = presenter;
        this.animationListener = animationListener;
        this.viewHolder = viewHolder;
        this.card = card;
        this.content = content;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        DraweeCardView card = this.card;
        RecentlyWatchedPresenter presenter = this.presenter;
        DraweeCardView cardView = (DraweeCardView) view;
        // Clearing first stops a resize still running from the previous focus change, so the new
        // resize does not compete with the old one.
        cardView.clearAnimation();
        Animation.AnimationListener animationListener = this.animationListener;
        if (hasFocus) {
            Animation animation = new CardResizeAnimation(cardView, presenter.focusedCardWidth, presenter.focusedCardHeight);
            animation.setAnimationListener(animationListener);
            cardView.getMainImageView().startAnimation(animation);
            RecentlyWatchedPresenter.CardViewHolder viewHolder = this.viewHolder;
            // Holder and card are null-checked here; with the presenter's own wiring the card is
            // the same view whose focus changed.
            if (viewHolder != null && card != null) {
                ContentData content = this.content;
                if (content != null && content.type == ContentData.Type.CHANNEL) {
                    // For channels this re-runs bindMetadata, which starts a fresh EPG programs
                    // subscription from the current time.
                    presenter.bindMetadata(viewHolder, card, content);
                }
            }
        } else {
            Animation animation2 = new CardResizeAnimation(cardView, presenter.cardWidth, presenter.cardHeight);
            animation2.setAnimationListener(animationListener);
            cardView.getMainImageView().startAnimation(animation2);
            // The post runs after the current message, once the shrink has had a chance to be
            // drawn and report hasStarted.
            cardView.post(new CardPostAction(presenter, animation2, card, cardView, 2));
        }
    }

    /**
     * Runs after the frame that started the shrink (kind 2, the only one): when the animation did
     * not start (the card was not drawn), the card takes its unfocused sizes at once and hides its
     * focused info, as the animation's end would have done.
     */
    static final class CardPostAction implements Runnable {
        private final RecentlyWatchedPresenter presenter;
        private final Animation animation;
        private final DraweeCardView cardView;

        CardPostAction(RecentlyWatchedPresenter presenter, Animation animation, DraweeCardView card, DraweeCardView cardView, int kind) {
            this.presenter = presenter;
            this.animation = animation;
            this.cardView = cardView;
        }

        @Override
        public void run() {
            // It also does nothing if focus came back before the post ran, so a refocused card is
            // not shrunk.
            if (animation.hasStarted() || cardView.hasFocus()) {
                return;
            }
            cardView.setIdentifierSize(presenter.identifierWidth, presenter.identifierHeight);
            cardView.setImageSize(presenter.cardWidth, presenter.cardHeight);
            cardView.hideFocusedInfo();
        }
    }
}
