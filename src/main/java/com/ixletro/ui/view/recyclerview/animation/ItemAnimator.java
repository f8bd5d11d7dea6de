/*
 * Queued adds start as transparent views pushed downward, and they only move once RecyclerView
 * calls runPendingAnimations after animateAdd. Each add is held in pendingAdds, then in
 * runningAdds until finishAdd reports it finished. endAnimation, endAnimations and isRunning cover
 * both lists as well as the superclass's own work, so every add is reported finished exactly once.
 */
package com.ixletro.ui.view.recyclerview.animation;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * DefaultItemAnimator whose added items fade in while rising by a third of their height, one
 * after another within a page: an item's start delay grows with its place in its page of
 * pageSize items. Removals, moves and changes are DefaultItemAnimator's.
 */
public class ItemAnimator extends DefaultItemAnimator {

    /**
     * Milliseconds between the starts of neighbouring items. With pageSize 10, the item at
     * position 13 gets 13 % 10 = 3, so it waits 90 ms.
     */
    private static final long ITEM_DELAY = 30L;

    /**
     * Must not be zero, because the start delay takes the position modulo this value.
     */
    private final int pageSize;
    /**
     * Holders queued by animateAdd that have not started yet.
     */
    private final List<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    /**
     * Holders whose animation has started; an entry stays here until finishAdd removes it.
     */
    private final List<RecyclerView.ViewHolder> runningAdds = new ArrayList<>();

    public ItemAnimator(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // Finishes any earlier pending or running add of this holder first, so the holder never
        // sits in either list twice.
        endAnimation(holder);
        View view = holder.itemView;
        AnimationHelper.resetView(view);
        view.setAlpha(0f);
        // The view starts a third of its height lower, for example 30 px for a 90 px row; an item
        // not yet laid out has height 0 and does not rise.
        view.setTranslationY(view.getHeight() / 3f);
        pendingAdds.add(holder);
        // Returning true tells RecyclerView that work is queued and runPendingAnimations must be
        // called.
        return true;
    }

    @Override
    public void runPendingAnimations() {
        // The superclass runs first, so removals, moves and changes are scheduled before the
        // delayed adds start.
        super.runPendingAnimations();
        for (RecyclerView.ViewHolder holder : pendingAdds) {
            animateAddImpl(holder);
        }
        pendingAdds.clear();
    }

    private void animateAddImpl(final RecyclerView.ViewHolder holder) {
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        runningAdds.add(holder);
        // The delay restarts at zero on each page, so items rise one after another within a page.
        animation.alpha(1f).translationY(0f).setDuration(getAddDuration())
                .setStartDelay((holder.getLayoutPosition() % pageSize) * ITEM_DELAY)
                .setListener(new ViewPropertyAnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(View view) {
                        dispatchAddStarting(holder);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // Dropped so that later animations on the same view do not call this
                        // holder's callbacks.
                        animation.setListener(null);
                        finishAdd(holder);
                    }
                }).start();
    }

    private void finishAdd(RecyclerView.ViewHolder holder) {
        // remove returns false for a holder that was already finished, so the cancel path and
        // onAnimationEnd cannot dispatch twice.
        if (runningAdds.remove(holder)) {
            AnimationHelper.resetView(holder.itemView);
            dispatchAddFinished(holder);
            // The all-finished signal is sent only when no add, removal, move or change is left.
            if (!isRunning()) {
                dispatchAnimationsFinished();
            }
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        // An add that never started is reset and reported finished, so RecyclerView does not wait
        // for it.
        if (pendingAdds.remove(holder)) {
            AnimationHelper.resetView(holder.itemView);
            dispatchAddFinished(holder);
        }
        if (runningAdds.contains(holder)) {
            ViewCompat.animate(holder.itemView).cancel();
            // A cancelled animation normally ends through onAnimationEnd; this covers one that
            // had not started.
            finishAdd(holder);
        }
        // The superclass ends its own removal, move and change animations for this holder.
        super.endAnimation(holder);
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : pendingAdds) {
            AnimationHelper.resetView(holder.itemView);
            dispatchAddFinished(holder);
        }
        pendingAdds.clear();
        // Iterates over a copy, because finishAdd removes entries from runningAdds during the
        // loop.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(runningAdds)) {
            ViewCompat.animate(holder.itemView).cancel();
            finishAdd(holder);
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return !pendingAdds.isEmpty() || !runningAdds.isEmpty() || super.isRunning();
    }
}
