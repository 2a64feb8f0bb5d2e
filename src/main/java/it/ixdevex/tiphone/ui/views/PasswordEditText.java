/*
 * EditText that shows its password only while it is pressed: a touch-down switches to a visible
 * input type, and a release restores the type declared in the layout. It registers itself as its
 * own touch, focus and text listener. While it has focus it shows a trailing hide_button drawable.
 * Each text change is logged and passed on to an optional GUIUpdater.
 */
package it.ixdevex.tiphone.ui.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import it.ixdevex.tiphone.R;
import org.fenvavia.ngn.utils.NgnLogger;

public class PasswordEditText extends EditText implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {
	private final static String TAG = PasswordEditText.class.getCanonicalName();
	private GUIUpdater guiUpdater = null;;
	int normalInputType;
	public PasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads the layout's raw android:inputType as a hex string with a two-character prefix:
		// "0x81" is parsed as 0x81 = TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD. The layout
		// must set this attribute, or getAttributeValue yields null and construction fails.
		normalInputType = Integer.parseInt(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "inputType").substring(2), 16);
		registerListeners();
		NgnLogger.logDebug(TAG, String.format("PasswordEditText(Context=%s, Attributes=%s)",context.toString(),attrs.toString()));
	}
	
	private void registerListeners(){
		this.addTextChangedListener(this);
		this.setOnFocusChangeListener(this);
		this.setOnTouchListener(this);
	}
	
  //implement OnTouchListener
	public boolean onTouch(View v, MotionEvent event) {
		NgnLogger.logDebug(TAG, String.format("PasswordEditText.onTouch(View=%s, MotionEvent=%s)",v.getClass().getName(),event.toString()));
		// Pressing shows the password, releasing hides it again
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			((EditText)v).setInputType(normalInputType);
			((EditText)v).setSelection(((EditText)v).getText().length());
			// Returning false leaves the event unconsumed, so the EditText's own touch handling
			// (cursor, keyboard) still runs.
			return false;
		}
		
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Only the two password types are recognized; for any other declared type a press only
			// moves the cursor to the end.
			if ((InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD) == normalInputType) {
				((EditText)v).setInputType(InputType.TYPE_CLASS_NUMBER);
			} else if ((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) == normalInputType) {
				((EditText)v).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			((EditText)v).setSelection(((EditText)v).getText().length());
			return false;
		}
		return false;
	}

	//implements OnFocusChangeListener
	public void onFocusChange(View v, boolean hasFocus) {
		NgnLogger.logDebug(TAG, String.format("PasswordEditText.onFocusChange(View=%s, hasFocus=%b)",v.getClass().getName(),hasFocus));
		// Passing all zeros on blur also removes any other compound drawables set on the view.
		if (hasFocus) {
			((EditText)v).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hide_button, 0);
		} else {
			((EditText)v).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}


	//implements TextWatcher
	public void afterTextChanged(Editable s) {
		NgnLogger.logDebug(TAG, String.format("PasswordEditText.afterTextChanged(length=%d)",s.length()));
	}

	//implements TextWatcher
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		NgnLogger.logDebug(TAG, String.format("PasswordEditText.beforeTextChanged(length=%d, start=%d, count=%d, after=%d)",s.length(),start,count,after));
	}
	
	//implements TextWatcher
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		NgnLogger.logDebug(TAG, String.format("PasswordEditText.onTextChanged(length=%d, start=%d, before=%d, count=%d)",s.length(),start,before,count));
		// guiUpdater stays null until setGuiUpdater is called, so changes made before then are
		// only logged.
		if (null != this.guiUpdater) {
			this.guiUpdater.onTextChanged2();
		}
	}

	/**
	 * Callback invoked from onTextChanged after each edit, once it has been set.
	 */
	public interface GUIUpdater {
		public void onTextChanged2();
	}

	public void setGuiUpdater(GUIUpdater guiUpdater) {
		this.guiUpdater = guiUpdater;
	}

}
