package hu.galneto.otpdirekt.functions.other.settings.accountsort;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An implementation of {@link ItemTouchHelper.Callback} that enables basic drag &amp; drop.
 * Drag events are automatically started by an item long-press.<br/><br/>
 *
 * Expects the <code>RecyclerView.Adapter</code> to react to {@link ItemTouch}
 * callbacks and the <code>RecyclerView.ViewHolder</code> to implement
 * {@link ItemTouchHelperViewHolder}.
 *
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /** Full opacity */
    public static final float ALPHA_FULL = 1.0f;

    /**
     * Listener for manipulations in the model
     */
    private final ItemTouch itemTouch;

    /**
     * Constructor, that has the model manipulation listener as param and will be used to call the appropriate methods of it
     * @param itemTouch reference to the listener of the model changes
     */
    public ItemTouchHelperCallback(ItemTouch itemTouch) {
        this.itemTouch = itemTouch;
    }

    /**
     * Not used in this case
     * @return False, because the swipe is not supported
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * Enable long pressing for event creation
     * @return True, because the long press is used
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    /**
     * Called when {@link androidx.recyclerview.widget.RecyclerView.ViewHolder} is swiped by the user.
     * <p>
     * If you are returning relative directions ({@link ItemTouchHelper#START} , {@link ItemTouchHelper#END}) from the
     * {@link #getMovementFlags(RecyclerView, RecyclerView.ViewHolder)} method, this method
     * will also use relative directions. Otherwise, it will use absolute directions.
     * <p>
     * If you don't support swiping, this method will never be called.
     * <p>
     * ItemTouchHelper will keep a reference to the View until it is detached from
     * RecyclerView.
     * As soon as it is detached, ItemTouchHelper will call
     * {@link Callback#clearView(RecyclerView, RecyclerView.ViewHolder)}.
     *
     * @param viewHolder The ViewHolder which has been swiped by the user.
     * @param direction The direction to which the ViewHolder is swiped. It is one of
     *                  {@link ItemTouchHelper#UP}, {@link ItemTouchHelper#DOWN},
     *                  {@link ItemTouchHelper#LEFT} or {@link ItemTouchHelper#RIGHT}. If your
     *                  {@link #getMovementFlags(RecyclerView, RecyclerView.ViewHolder)} method
     *                  returned relative flags instead of {@link ItemTouchHelper#LEFT} /
     *                  {@link ItemTouchHelper#RIGHT}; `direction` will be relative as well.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Reached only if getMovementFlags returns non-zero swipe flags. getAdapterPosition() can
        // be RecyclerView.NO_POSITION (-1) when the position cannot be determined.
        itemTouch.onItemDismiss(viewHolder.getAdapterPosition());
    }

    /**
     * Activate both the drag event and disable the swipe (which is not supported in this case)
     * @param recyclerView the recyclerview that affected
     * @param viewHolder the view that affected
     * @return the full list of active touching events that affected the recyclerview
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag directions follow isLongPressDragEnabled() and swipe directions follow
        // isItemViewSwipeEnabled(). Flipping either method also changes which gestures the helper
        // allows. As configured, swipe flags are 0, so onSwiped and the swipe branch of
        // onChildDraw are never reached.
        final int dragFlags =  isLongPressDragEnabled()? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        final int swipeFlags = isItemViewSwipeEnabled()? ItemTouchHelper.START | ItemTouchHelper.END : 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * Called when {@link androidx.recyclerview.widget.RecyclerView.ViewHolder} is dragged by the
     * user while it is selected.
     *
     * @param recyclerView The RecyclerView to which ItemTouchHelper is attached to.
     * @param source The ViewHolder which is being dragged by the user.
     * @param target The ViewHolder over which the currently active item is being
     *               dragged.
     * @return True if the {@code viewHolder} has been moved to the adapter position of
     * {@code target}.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Items of different view types are never swapped, so a drag stays among holders of its
        // own type. Returning false leaves the data untouched, and the helper keeps trying other
        // targets as the drag continues.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // Notify the adapter of the move
        itemTouch.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());

        // Returning true tells the helper that source now sits at target's position. onItemMove
        // must already have reordered the data and notified the adapter, or holders and data drift
        // apart.
        return true;
    }

    /**
     * Handle the changes of the item view draw on the screen
     * @param c canvas for drawing
     * @param recyclerView the recyclerView that affected
     * @param viewHolder the view that affected
     * @param dX the changes of the x coordinate
     * @param dY the changes of the y coordinate
     * @param actionState specific action type
     * @param isCurrentlyActive flag for showing is any touh event active
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Only a swipe gets custom drawing. Drag and idle keep the default translation from super.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    /**
     * Called when the ViewHolder picked up by the ItemTouchHelper changes.
     * Notifies the view holder that it has been selected for a drag.
     *
     * @param viewHolder The selected ViewHolder, if any.
     * @param actionState The new action state.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // In the idle state no holder is selected, so onItemSelected is sent only for an active
        // drag or swipe.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Only AccountSortListAdapter.ViewHolder is notified. Other holder types and null are
            // skipped by the instanceof check.
            if (viewHolder instanceof AccountSortListAdapter.ViewHolder) {
                // Let the view holder know that this item is being moved or dragged
                AccountSortListAdapter.ViewHolder itemViewHolder = (AccountSortListAdapter.ViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        // super runs for every state, including idle, so the helper's default selection handling
        // is kept.
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * Called by the ItemTouchHelper when the user interaction with an element is over and it also completed its animation.
     * @param recyclerView RecyclerView that is managed via ItemTouchHelper instance
     * @param viewHolder the view that affected
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super resets the default drag or swipe drawing first. The alpha changed in onChildDraw
        // is restored separately on the next line.
        super.clearView(recyclerView, viewHolder);

        viewHolder.itemView.setAlpha(ALPHA_FULL);

        // This is the counterpart of onItemSelected in onSelectedChanged. Each selected holder of
        // this type receives exactly one onItemClear when the interaction ends.
        if (viewHolder instanceof AccountSortListAdapter.ViewHolder) {
            // Tell the view holder it's time to restore the idle state
            AccountSortListAdapter.ViewHolder itemViewHolder = (AccountSortListAdapter.ViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }
}
