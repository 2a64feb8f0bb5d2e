/*
 * Dialog fragment with a body holding one checkbox, set up through a Builder with label text, text
 * color and a Boolean ValueHolder. The Builder constructor copies those values. onCreateDialog
 * inflates the body, and bindViews then pushes the values into the CheckBox and attaches a
 * CheckboxCheckedListener that writes changes back to the holder. Text, color and checked state
 * are written to the saved-instance Bundle and read back in onCreate, which replaces the holder
 * with a new one after recreation.
 */
package it.ixdevex.tiphone.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.data.ValueHolder;
import org.fenvavia.ngn.utils.NgnLogger;

public class CheckboxDialog extends CustomDialogFragment {

  private static final String LOG_TAG = CheckboxDialog.class.getCanonicalName();

  private CheckBox checkBox;
  private String checkBoxText;
  private int checkBoxTextColor;

  /**
   * Shared with the caller when passed to Builder.setChecked. After state restoration it is a new
   * holder, so the caller's original object stops receiving updates.
   */
  ValueHolder<Boolean> checked;

  /**
   * Used when the framework recreates the fragment. Fields keep their defaults until onCreate
   * reads the saved Bundle.
   */
  public CheckboxDialog() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    NgnLogger.logDebug(LOG_TAG, "onCreate()");
    super.onCreate(savedInstanceState);

    // Runs only on recreation. On a first creation the values copied from the Builder are kept.
    if (savedInstanceState != null) {

      NgnLogger.logDebug(LOG_TAG, "savedInstanceState = " + savedInstanceState.toString());
      checkBoxText = savedInstanceState.getString("checkboxText");
      checkBoxTextColor = savedInstanceState.getInt("checkboxTextColor");
      checked = new ValueHolder<>(savedInstanceState.getBoolean("checkboxChecked"));
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {

    super.onSaveInstanceState(outState);

    outState.putString("checkboxText", checkBoxText);
    outState.putInt("checkboxTextColor", checkBoxTextColor);
    // checked and its value must be non-null here, since getValue() is unboxed into a boolean.
    outState.putBoolean("checkboxChecked", checked.getValue());
  }

  @Override
  protected void bindViews() {

    super.bindViews();

    // dialogBody must already be inflated, which onCreateDialog does just before calling
    // bindViews.
    checkBox = (CheckBox) dialogBody.findViewById(R.id.dialog_checkbox);

    // The initial state is set before the listener is attached, so this setChecked does not write
    // back into the holder.
    checkBox.setChecked(checked.getValue());
    checkBox.setOnCheckedChangeListener(new CheckboxCheckedListener(this));
    checkBox.setText(checkBoxText);
    checkBox.setTextColor(checkBoxTextColor);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    dialogBody = View.inflate(getActivity(), R.layout.dialog_ok_cancel_check_body, null);

    bindViews();

    NgnLogger.logDebug(LOG_TAG, "All components were initialized successfully");

    AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.simple_alert_dialog)
        .setView(dialogBody)
        .setCustomTitle(titleView)
        .setOnKeyListener(new CheckboxDialogKeyListener(this))
        .create();

    // When modal, both touches outside the dialog and back-key cancellation are refused.
    dialog.setCanceledOnTouchOutside(!modal);
    dialog.setCancelable(!modal);

    return dialog;
  }

  /**
   * Returns whether the box is ticked. It works only after bindViews has run; before that checkBox
   * is null.
   */
  public boolean removeDialog() {
    return checkBox.isChecked();
  }

  /**
   * The holder reference is taken as is, not copied, so caller and dialog share it.
   */
  @SuppressLint("ValidFragment")
  public CheckboxDialog(Builder builder) {

    super(builder);

    this.checkBoxText = builder.checkboxText;
    this.checkBoxTextColor = builder.checkboxTextColor;
    this.checked = builder.checked;
  }

  public static class Builder extends CustomDialogFragment.Builder {

    private String checkboxText;
    private int checkboxTextColor;
    private ValueHolder<Boolean> checked;

    /**
     * Defaults are an empty label, the gray_telecom color resolved through the inherited context,
     * and an unchecked holder.
     */
    public Builder() {

      super();

      checkboxText = "";
      checkboxTextColor = context.getResources().getColor(R.color.gray_telecom);
      checked = new ValueHolder<>(false);
    }

    public Builder setCheckboxText(String checkboxText) {

      this.checkboxText = checkboxText;

      return this;
    }

    /**
     * Passing the caller's own holder lets it read the final state after the dialog closes.
     */
    public Builder setChecked(ValueHolder<Boolean> checked) {

      this.checked = checked;

      return this;
    }

    @Override
    public CheckboxDialog build() {

      return new CheckboxDialog(this);
    }
  }
}
