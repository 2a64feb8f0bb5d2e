/*
 * Phone-number field that remembers saved numbers and shows up to five prefix matches in a
 * drop-down popup below itself. Saved numbers live in a HintStore that every instance shares
 * through a static field, and history holds a sorted snapshot of it. On each edit,
 * RememberTextWatcher clears matches and calls filterHistory, then calls updatePopup after a
 * delay. updatePopup builds the adapter on first use and shows, resizes or dismisses the popup.
 * Row taps go through selectItem and delete taps through DeleteClickListener; both read this
 * view's package fields directly.
 */
package it.ixdevex.tiphone.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.telephony.PhoneNumberUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.AppUtils;

import java.util.ArrayList;

public class RememberEditText extends AppCompatEditText {
	PopupWindow popupWindow;
	RememberListAdapter adapter;
	ListView listView;
	int popupHeight;
	ArrayList<String> matches = new ArrayList<String>();
	/**
	 * Static, so the first instance's context creates the store and all later instances share the
	 * same store and preferences file.
	 */
	static HintStore hintCache;
	protected ArrayList<String> history;

	/**
	 * Set by selectItem just before setText so that the resulting text change does not filter
	 * again; the watcher clears it after handling that change.
	 */
	boolean itemSelected = false;

	public RememberEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCache(context);
		addWatcher();
		history = hintCache.getSortedHints();
	}

	private void addWatcher() {
		this.addTextChangedListener(new RememberTextWatcher(this));
	}

	private void showPopup() {
		int count = adapter.getCount();
		if (count > 5) {
			count = 5;
		}
		// Each row is remember_item_height tall, plus 1px for each divider between rows: 5 rows of
		// 48px give 5*48+4 = 244px.
		popupHeight = count * getResources().getDimensionPixelSize(R.dimen.remember_item_height) + (count - 1);
		if (this.popupWindow == null) {
			this.listView = new ListView(getContext());
			listView.setCacheColorHint(getResources().getColor(R.color.grayDivider));
			listView.setScrollingCacheEnabled(false);
			listView.setFadingEdgeLength(0);
			listView.setDivider(new ColorDrawable(Color.GRAY));
			listView.setDividerHeight(1);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(getWidth(),popupHeight);
			listView.setLayoutParams(layoutParams);
			popupWindow = new SafePopupWindow(listView, getWidth(), android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			listView.setAdapter(adapter);

			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			adapter.notifyDataSetChanged();
			popupWindow.setAnimationStyle(R.style.RememberEditTextPopupWindowAnim);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			// On API 21 and later the window gets its shadow from elevation; older versions use a
			// framed dialog background instead.
			if(AppUtils.isSdkAtLeast21()) {
				popupWindow.setElevation(30);
			}
			else {
				popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.dialog_holo_light_frame));
			}
			popupWindow.showAsDropDown(RememberEditText.this);
		} else {
			// The window is already showing, so only the rows and the height are refreshed.
			adapter.notifyDataSetChanged();
			popupWindow.setHeight(popupHeight);
			popupWindow.update();
		}
	}
	
	public void saveCurrentNumber() {
		String number = getText().toString();
		// Only non-empty strings that PhoneNumberUtils accepts as global numbers are saved, and
		// history is refreshed so the new number can match right away.
		if (number.length() > 0 && PhoneNumberUtils.isGlobalPhoneNumber(number)) {
			hintCache.addHint(number);
			history = hintCache.getSortedHints();
		}
	}

	public void updatePopup() {
		// The adapter is created lazily on the first refresh, so it stays null until the text has
		// changed at least once.
		if (this.adapter == null) {
			this.adapter = new RememberListAdapter();
		} else {
			this.adapter.notifyDataSetChanged();
		}

		if (this.matches == null || this.matches.size() == 0) {
			dismissPopup();
		} else {
			showPopup();
		}
	}

	public void dismissPopup() {
		// Setting the window to null after dismissing makes showPopup rebuild both the list and
		// the window next time.
		if (this.popupWindow != null && this.popupWindow.isShowing()) {
			this.popupWindow.dismiss();
			this.popupWindow = null;
		}
	}

	private static void initCache(Context context) {
		if (hintCache == null) {
			hintCache = new HintStore(context, RememberEditText.class.getSimpleName());
		}
	}

	/**
	 * Appends the history entries that start with part (case-sensitive, in sorted order) to
	 * matches; callers must clear matches first or the results accumulate.
	 */
	void filterHistory(String part) {
		for (String s : history) {
			if (s.startsWith(part)) {
				matches.add(s);
			}
		}
	}

	boolean selectItem(int position) {
		dismissPopup();
		// An out-of-range position only dismisses the popup and returns false, leaving the text
		// unchanged.
		if (position >= 0 && this.matches.size() > position) {
			this.itemSelected = true;
			this.setText(this.matches.get(position));
			this.setSelection(this.getText().length());
			return true;
		}
		return false;
	}


	class RememberListAdapter extends BaseAdapter {
		// Enclosing editor, used by the row click listeners
		final RememberEditText outer = RememberEditText.this;
		LayoutInflater inflater;

		public RememberListAdapter() {
			this.inflater = LayoutInflater.from(getContext());
		}


		@Override
		public int getCount() {
			if (RememberEditText.this.matches != null){
				// Caps the visible rows at five even when more numbers match.
				return (RememberEditText.this.matches.size() <= 5) ? RememberEditText.this.matches.size() : 5;
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return RememberEditText.this.matches != null ? RememberEditText.this.matches.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.item_remember_cache_list, null);
				holder = new Holder();
				holder.wrapper = convertView.findViewById(R.id.popupWrapper);
				holder.text = (TextView) convertView.findViewById(android.R.id.text1);
				holder.deleteButton = (ImageView) convertView.findViewById(R.id.popupDelete);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			String number = (String) getItem(position);
			if (holder != null && number != null) {
				// Views are recycled, so the ids and both click listeners are rebound on every
				// call with the current position and number.
				convertView.setId(position);
				holder.setViewIds(position);
				holder.text.setText(number);

				convertView.setOnClickListener(new HistoryItemClickListener(this, position));
				holder.deleteButton.setOnClickListener(new DeleteClickListener(this, number, position));
			}
			return convertView;
		}

		class Holder {
			View wrapper;
			TextView text;
			ImageView deleteButton;
			void setViewIds(int position){
				text.setId(position);
				deleteButton.setId(position);
				wrapper.setId(position);
			}
		}
	}

	/**
	 * Replaces the typed number with its normalized form (PhoneNumbers.normalizeNumber), e.g.
	 * "333 1234567" becomes "+393331234567".
	 */
	public void normalizeNumber() {
		setText(it.ixdevex.tiphone.utils.PhoneNumbers.normalizeNumber(getText().toString()));
	}
}
