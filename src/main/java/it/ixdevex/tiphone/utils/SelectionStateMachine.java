/*
 * Tracks a multi-selection and decides which action set to show. Each selected item adds a share
 * flag and an add flag to two parallel lists, and every add or remove reports the count plus an
 * animation for the state change. With exactly one item, the state follows that item's flags:
 * share true and add true gives SHARE_DELETE, share true and add false gives ADD_SHARE_DELETE,
 * share false and add true gives DELETE, and share false and add false gives ADD_DELETE. Two or
 * more items give DELETE, and zero gives FILTER. State changes only while a listener is set;
 * without one, only the lists are updated.
 */
package it.ixdevex.tiphone.utils;

import java.util.ArrayList;

public class SelectionStateMachine {
	
	public interface IntValueStoreListener {
        void onCountChanged(int count);
        void onAnimation(AnimationValues animation);
	}
	
	public enum StateValues {
		FILTER, // default view
		DELETE,
		SHARE_DELETE,
		ADD_DELETE,
		ADD_SHARE_DELETE
	}

	public enum AnimationValues {
		DELETE_TO_FILTER,

		ADD_SHARE_DELETE_TO_FILTER,
		
		ADD_DELETE_TO_FILTER,
		
		SHARE_DELETE_TO_FILTER,

		
		FILTER_TO_DELETE,
		
		FILTER_TO_SHARE_DELETE,
		
		FILTER_TO_ADD_DELETE,
		
		FILTER_TO_ADD_SHARE_DELETE,
		
		
		DELETE_TO_SHARE_DELETE,
		
		DELETE_TO_ADD_DELETE,
		
		DELETE_TO_ADD_SHARE_DELETE,
		
		
		ADD_SHARE_DELETE_TO_DELETE,
		
		ADD_DELETE_TO_DELETE,
		
		SHARE_DELETE_TO_DELETE,
	}

	private IntValueStoreListener listener;
	private StateValues state = StateValues.FILTER;

	public void setListener(IntValueStoreListener listener) {
		this.listener = listener;
	}

	/**
	 * The size of shareFlags is the selection count reported to the listener.
	 */
	private ArrayList<Boolean> shareFlags =  new ArrayList<Boolean>();
	private ArrayList<Boolean> addFlags =  new ArrayList<Boolean>();
	
	public void removeItem(boolean share, boolean add){
		// The boolean is boxed, so this calls remove(Object) and deletes the first equal value
		// rather than an index. Removing a value that is not present changes nothing.
		shareFlags.remove(share);
		addFlags.remove(add);

		if(listener!=null){
			listener.onCountChanged(shareFlags.size());
			switch (state) {
			case DELETE:
				// Dropping from two items to one re-derives the state from the remaining flags.
				// The case with share false and add true stays DELETE, so no animation is sent.
				if(shareFlags.size() == 0){
					listener.onAnimation(AnimationValues.DELETE_TO_FILTER);
					state = StateValues.FILTER;
				}else if(shareFlags.size() == 1){
					if(shareFlags.get(0)){
						if(addFlags.size()>0 && addFlags.get(0)){
							listener.onAnimation(AnimationValues.DELETE_TO_SHARE_DELETE);
							state = StateValues.SHARE_DELETE;
						}else{
							listener.onAnimation(AnimationValues.DELETE_TO_ADD_SHARE_DELETE);
							state = StateValues.ADD_SHARE_DELETE;
						}
					}else {
						if(addFlags.size()>0 && !addFlags.get(0)){
							listener.onAnimation(AnimationValues.DELETE_TO_ADD_DELETE);
							state = StateValues.ADD_DELETE;
						}
					}
				}
				break;
			// The single-item states hold exactly one item, so any removal empties the selection
			// and returns to FILTER.
			case SHARE_DELETE:
				listener.onAnimation(AnimationValues.SHARE_DELETE_TO_FILTER);
				state = StateValues.FILTER;
				break;
			case ADD_DELETE:
				listener.onAnimation(AnimationValues.ADD_DELETE_TO_FILTER);
				state = StateValues.FILTER;
				break;
			case ADD_SHARE_DELETE:
				listener.onAnimation(AnimationValues.ADD_SHARE_DELETE_TO_FILTER);
				state = StateValues.FILTER;
				break;
			case FILTER:
				break;
			}

		}
	}

	public void addItem(boolean share, boolean add){
		shareFlags.add(share);
		addFlags.add(add);

		if(listener!=null){
			listener.onCountChanged(shareFlags.size());
			switch (state) {
			case FILTER:
				// In FILTER the lists are empty before the add, so index 0 is the item just added.
				if(shareFlags.size()>0 && shareFlags.get(0)){
					if(addFlags.size()>0 && addFlags.get(0)){
						listener.onAnimation(AnimationValues.FILTER_TO_SHARE_DELETE);
						state = StateValues.SHARE_DELETE;
					}else{
						listener.onAnimation(AnimationValues.FILTER_TO_ADD_SHARE_DELETE);
						state = StateValues.ADD_SHARE_DELETE;
					}
				}else if(addFlags.size()>0 && addFlags.get(0)){
					listener.onAnimation(AnimationValues.FILTER_TO_DELETE);
					state = StateValues.DELETE;
				}else{
					listener.onAnimation(AnimationValues.FILTER_TO_ADD_DELETE);
					state = StateValues.ADD_DELETE;
				}
				break;
			// A second item always collapses the single-item states into DELETE.
			case SHARE_DELETE:
				listener.onAnimation(AnimationValues.SHARE_DELETE_TO_DELETE);
				state = StateValues.DELETE;
				break;
			case ADD_DELETE:
				listener.onAnimation(AnimationValues.ADD_DELETE_TO_DELETE);
				state = StateValues.DELETE;
				break;
			case ADD_SHARE_DELETE:
				listener.onAnimation(AnimationValues.ADD_SHARE_DELETE_TO_DELETE);
				state = StateValues.DELETE;
				break;
			case DELETE:
				break;
			}
		}
	}

	/**
	 * Animates back from the current state, then replaces both lists and forces FILTER, even when
	 * no listener is set.
	 */
	public void reset(){
		if(listener!=null){
			switch (state) {
			case SHARE_DELETE:
				listener.onAnimation(AnimationValues.SHARE_DELETE_TO_FILTER);
				break;
			case ADD_DELETE:
				listener.onAnimation(AnimationValues.ADD_DELETE_TO_FILTER);
				break;
			case ADD_SHARE_DELETE:
				listener.onAnimation(AnimationValues.ADD_SHARE_DELETE_TO_FILTER);
				break;
			case DELETE:
				listener.onAnimation(AnimationValues.DELETE_TO_FILTER);
				break;
			case FILTER:
				break;
			}
		}
		this.shareFlags = new ArrayList<Boolean>();
		this.addFlags = new ArrayList<Boolean>();
		this.state = StateValues.FILTER;
	}

}
