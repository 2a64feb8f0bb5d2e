/*
 * Dialog fragment showing a radio-style list of string options with ok and cancel buttons. The
 * Builder supplies the options, the preselected index, an item click listener and an
 * OnSingleChoiceListener. onCreateDialog inflates the body, builds the adapter in bindViews,
 * attaches the button handlers in removeDialog, and hands adapter, index and item listener to
 * AlertDialog. Options, confirmation listener and index are saved to the Bundle; the item listener
 * is not, so after recreation none is set.
 */
package it.ixdevex.tiphone.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import it.ixdevex.tiphone.R;
import org.fenvavia.ngn.utils.NgnLogger;

public class SingleChoiceDialog extends CustomDialogFragment {

  private static final String LOG_TAG = SingleChoiceDialog.class.getCanonicalName();

  private String[] options;
  private DialogInterface.OnClickListener clickListener;
  /**
   * Index preselected in the list. Item clicks never update it here, so the saved value is the
   * initial index, not the latest pick.
   */
  private int checkedItem;

  /**
   * Called by the ok button. It is restored from the Bundle, which is why it must be Parcelable.
   */
  OnSingleChoiceListener okListener2;
  ArrayAdapter<String> adapter;

  public SingleChoiceDialog() {
  }

  /**
   * Attaches the ok and cancel handlers. Must run after super.bindViews has bound those buttons.
   */
  private void removeDialog() {

    okButton.setOnClickListener(new OkClickListener(this));
    cancelButton.setOnClickListener(new CancelClickListener(this));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    NgnLogger.logDebug(LOG_TAG, "onCreate()");
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null) {

      NgnLogger.logDebug(LOG_TAG, "savedInstanceState = " + savedInstanceState.toString());

      options = savedInstanceState.getStringArray("options");
      okListener2 = savedInstanceState.getParcelable("okListener");
      checkedItem = savedInstanceState.getInt("check");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {

    super.onSaveInstanceState(outState);

    outState.putStringArray("options", options);
    outState.putParcelable("okListener", okListener2);
    outState.putInt("check", checkedItem);
  }

  @Override
  protected void bindViews() {

    super.bindViews();

    // A missing option array becomes an empty one, so the adapter always gets a non-null list.
    if (options == null) {
      options = new String[]{};
    }

    // Each option is drawn with radio_dialog_list_item as its row layout.
    adapter = new ArrayAdapter<>(getActivity(), R.layout.radio_dialog_list_item, options);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    dialogBody = View.inflate(getActivity(), R.layout.dialog_list_single_choice, null);

    // Order matters: bindViews binds the buttons that removeDialog uses next.
    bindViews();
    removeDialog();

    NgnLogger.logDebug(LOG_TAG, "All components were initialized successfully");

    AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.simple_alert_dialog)
        .setView(dialogBody)
        .setCustomTitle(titleView)
        .setSingleChoiceItems(adapter, checkedItem, clickListener)
        .setOnKeyListener(new SingleChoiceKeyListener(this))
        .create();

    dialog.setCanceledOnTouchOutside(!modal);
    dialog.setCancelable(!modal);
    // Hides the divider lines between rows. getListView is available only after create has run.
    dialog.getListView().setDividerHeight(0);

    return dialog;
  }

  @SuppressLint("ValidFragment")
  public SingleChoiceDialog(SingleChoiceDialog.Builder builder) {

    super(builder);

    // The options array is shared with the Builder's caller, not copied.
    this.options = builder.options;
    this.okListener2 = builder.okListener3;
    this.clickListener = builder.clickListener;
    this.checkedItem = builder.checkedItem;
  }

  public static class Builder extends CustomDialogFragment.Builder {

    private String[] options;
    private OnSingleChoiceListener okListener3;
    private DialogInterface.OnClickListener clickListener;
    private int checkedItem;

    /**
     * If never called, options stay null, and bindViews turns that into an empty list.
     */
    public Builder setOptions(String[] options) {

      this.options = options;

      return this;
    }

    @Override
    public SingleChoiceDialog build() {

      return new SingleChoiceDialog(this);
    }

    /**
     * Needed before ok is pressed, since OkClickListener calls this listener without a null check.
     */
    public Builder setOkListener(OnSingleChoiceListener okListener) {

      this.okListener3 = okListener;

      return this;
    }

    public Builder setClickListener(DialogInterface.OnClickListener clickListener) {

      this.clickListener = clickListener;

      return this;
    }

    /**
     * Defaults to 0, which preselects the first option. In AlertDialog's convention, -1 selects
     * none.
     */
    public Builder setCheckedItem(int checkedItem) {

      this.checkedItem = checkedItem;

      return this;
    }
  }
}
