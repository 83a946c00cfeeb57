package com.nd.component.swipeList;

/**
 * Callback contract for swipe, dismiss, choice and click events on list items.
 */
public interface SwipeListViewListener {

    /**
     * Called when opened item
     *
     * @param position       Item position
     * @param toRight        Whether the swipe is to the right
     */
    void onOpened(int position, boolean toRight);

    /**
     * Called when closed item
     */
    void onClosed(int position, boolean fromRight);

    /**
     * Called when items are dismissed
     *
     * @param reverseSortedPositions Positions to dismiss
     */
    void onDismiss(int[] reverseSortedPositions);

    /**
     * Called when the list changed
     */
    void onListChanged();

    /**
     * Called when user is moving the item
     *
     * @param position Current position
     * @param x        Current x translation
     */
    void onMove(int position, float x);

    /**
     * Called when the user starts a swipe
     *
     * @param position The position of the view in the list
     */
    int onChangeSwipeMode(int position);

    /**
     * Called when reach the end of the list
     */
    void onLastListItem();

    /**
     * Called when reach the start of the list
     */
    void onFirstListItem();

    /**
     * Called when the user selects or deselects an item
     *
     * @param position      current position
     * @param selected
     */
    void onChoiceChanged(int position, boolean selected);

    /**
     * Called when the user is in choice mode
     */
    void onChoiceStarted();

    /**
     * Called when the user ends choice mode
     */
    void onChoiceEnded();

    /**
     * Called when the item starts opening
     *
     * @param position       The position opening
     */
    void onStartOpen(int position, int action, boolean right);

    /**
     * Called when the item starts closing
     *
     * @param position       The position closing
     */
    void onStartClose(int position, boolean right);

    /**
     * Called when the user clicks on a front view
     *
     * @param position       The position clicked
     */
    void onClickFrontView(int position);

    /**
     * Called when the user clicks on a back view
     *
     * @param position       The position clicked
     */
    void onClickBackView(int position);
}
