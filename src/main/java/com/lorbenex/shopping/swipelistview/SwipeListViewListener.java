package com.lorbenex.shopping.swipelistview;

/**
 * All fifteen callbacks are abstract, so every implementation must supply each one, even as an
 * empty body. Most receive the item position; onDismiss gets an array instead.
 */
public interface SwipeListViewListener {

	/**
	 * Called when open animation finishes
	 * @param position	Position of the item
	 * @param toRight	If should be opened toward the right
	 */
	void onOpened(int position, boolean toRight);

	/**
	 * Called when close animation finishes
	 * @param position	Position of the item
	 * @param fromRight	If open from right
	 */
	void onClosed(int position, boolean fromRight);

	/**
	 * Called when the list changes
	 */
	void onListChanged();

	/**
	 * Called while user is moving the list
	 * @param position	Position of the item
	 * @param x			Current amount of offset on x
	 */
	void onMove(int position, float x);

	/**
	 * Called when the user starts to swipe
	 * @param position	Position of the item
	 */
	void onStartOpen(int position, int action, boolean right);

	/**
	 * Called when the user starts to swipe to close
	 * @param position	Position of the item
	 */
	void onStartClose(int position, boolean right);

	/**
	 * Called when user clicks on the front view
	 * @param position 	Position of the item
	 */
	void onClickFrontView(int position);

	/**
	 * Called when user clicks on the back view
	 * @param position 	Position of the item
	 */
	void onClickBackView(int position);

	/**
	 * Called when user dismisses items
	 * @param reverseSortedPositions All dismissed positions, in reversed order
	 */
	void onDismiss(int[] reverseSortedPositions);

	/**
	 * Called when ChoiceMode is set to MODE_MULTIPLE, MODE_MULTIPLE_MODAL or
	 * MODE_SINGLE 
	 * @param position	Position of the item
	 * @param selected	If item is selected or not
	 */
	void onChoiceChanged(int position, boolean selected);

	/**
	 * Called when ChoiceMode is set to MODE_MULTIPLE_MODAL 
	 */
	void onChoiceStarted();

	/**
	 * Called when ChoiceMode is set to MODE_MULTIPLE_MODAL 
	 */
	void onChoiceEnded();

	/**
	 * Called when ChoiceMode is set to MODE_MULTIPLE_MODAL, user is selecting and 
	 * swipeActionLeft|Right is set to SwipeListView#SWIPE_ACTION_CHOICE 
	 * @param position 			Position of the item
	 */
	int onChangeSwipeMode(int position);

	/**
	 * This and onLastListItem take no arguments and return nothing, so an implementation learns
	 * only that the event happened, not which item caused it.
	 */
	void onFirstListItem();

	void onLastListItem();

}
