/*
 * Asks a user who gave a low rating to send feedback by e-mail. newInstance stores every setting,
 * the rating and a Parcelable OnRatingListener in the fragment arguments, and every later step
 * reads them back from there, so they survive recreation. onCreateDialog builds an AlertDialog
 * from the inflated views and wires its two buttons to the feedback click listeners, which call
 * sendEmail or not and report the choice to the listener; onStart recolors the platform title
 * divider.
 */
package it.ixdevex.tiphone.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import it.ixdevex.tiphone.R;

import org.fenvavia.ngn.utils.NgnLogger;

public class SendEmailDialog extends androidx.fragment.app.DialogFragment {

    /**
     * Package-visible so the feedback click listeners log under the same tag.
     */
    static final String TAG = "SendEmailDialog";

    private View titleView;
    private View bodyView;
    private Button cancelButton;
    private Button okButton;

    /**
     * Read from the arguments in initViews, so it is null until onCreateDialog has run; the
     * feedback click listeners call it.
     */
    OnRatingListener ratingListener;

    /**
     * Replaces each ##rating## in the text with String.valueOf(rating), so 2.0f gives "2.0", then
     * starts an ACTION_SENDTO mailto: intent only if some activity can handle it, and otherwise
     * does nothing. emailText must be non-null, since the replace runs before the try block.
     */
    final void sendEmail() {
        String emailSubject = getArguments().getString("emailSubject");
        float getRating = getArguments().getFloat("get-rating");
        String emailBody = getArguments().getString("emailText").replace("##rating##", String.valueOf(getRating));
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));

            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getArguments().getString("email")});
            intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
            intent.putExtra(Intent.EXTRA_TEXT, emailBody);

            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            }
        } catch (Exception ex) {
            NgnLogger.logException(TAG,ex);
        }
    }

    /**
     * Button colors of -1 keep the layout's colors and icon 0 hides the icon view, while the other
     * colors are applied as given. Must run before onCreateDialog attaches the listeners, as it
     * assigns both buttons.
     */
    private void initViews() {
        titleView = View.inflate(getActivity(), R.layout.dialog_feedback_title, null);
        bodyView = View.inflate(getActivity(), R.layout.dialog_feedback_body, null);

        titleView.setBackgroundColor(getArguments().getInt("dialog-title-color"));
        bodyView.setBackgroundColor(getArguments().getInt("dialog-color"));

        if(getArguments().getInt("icon") == 0) {
            bodyView.findViewById(R.id.app_icon_dialog_play).setVisibility(View.GONE);
        } else {
            ((ImageView) bodyView.findViewById(R.id.app_icon_dialog_play)).setImageResource(getArguments().getInt("icon"));
            bodyView.findViewById(R.id.app_icon_dialog_play).setVisibility(View.VISIBLE);
        }

        ((TextView)titleView.findViewById(R.id.confirmDialogTitle)).setTextColor(getArguments().getInt("header-text-color"));
        ((TextView)bodyView.findViewById(R.id.mail_dialog_message)).setTextColor(getArguments().getInt("text-color"));

        cancelButton = bodyView.findViewById(R.id.buttonCancel);
        okButton = bodyView.findViewById(R.id.buttonYes);

        if(getArguments().getInt("button-text-color") != -1) {
            cancelButton.setTextColor(getArguments().getInt("button-text-color"));
            okButton.setTextColor(getArguments().getInt("button-text-color"));
        }

        if(getArguments().getInt("button-bg-color") != -1) {
            cancelButton.setBackgroundColor(getArguments().getInt("button-bg-color"));
            okButton.setBackgroundColor(getArguments().getInt("button-bg-color"));
        }

        ratingListener = getArguments().getParcelable("on-action-listener");
    }

    /**
     * Looks up the platform divider by name; if no such view is found, nothing is recolored.
     */
    @Override
    public void onStart() {
        super.onStart();
        int actionBarTitleId = getResources().getIdentifier("titleDivider", "id", "android");
        View carryoverDivider = getDialog().findViewById(actionBarTitleId);
        if (carryoverDivider != null) {
            carryoverDivider.setBackgroundColor(getArguments().getInt("color-title-divider"));
        }
    }

    /**
     * There is no setCancelable call, so unlike a modal CustomDialogFragment this dialog keeps the
     * default cancel behavior.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.initViews();
        NgnLogger.logDebug(TAG,"All components were initialized successfully");
        this.cancelButton.setOnClickListener(new FeedbackCancelClickListener(this));
        this.okButton.setOnClickListener(new FeedbackAgreeClickListener(this));

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.simple_alert_dialog)
                .setCustomTitle(this.titleView)
                .setView(bodyView);
        AlertDialog newFragment = builder.create();

        return  newFragment;
    }

    /**
     * The rating goes into the e-mail text and into both listener callbacks; the keys written here
     * must match those read by initViews, onStart, sendEmail and the click listeners.
     */
    public static SendEmailDialog newInstance(String emailAddress, String emailSubject, String emailText,
                                              int dialogTitleColor, int dialogColor, int headerTextColor,
                                              int textColor, int iconResourceId, int dialogTitleLineColor,
                                              int buttonTextColor, int buttonBackgroundColor,
                                              float getRating, OnRatingListener onRatingListener
    ) {
        SendEmailDialog emailDialog = new SendEmailDialog();
        Bundle data = new Bundle();
        data.putString("email", emailAddress);
        data.putString("emailSubject", emailSubject);
        data.putString("emailText", emailText);
        data.putInt("dialog-title-color", dialogTitleColor);
        data.putInt("dialog-color", dialogColor);
        data.putInt("header-text-color", headerTextColor);
        data.putInt("text-color", textColor);
        data.putInt("icon", iconResourceId);
        data.putInt("button-text-color", buttonTextColor);
        data.putInt("button-bg-color", buttonBackgroundColor);
        data.putInt("color-title-divider", dialogTitleLineColor);
        data.putFloat("get-rating", getRating);
        data.putParcelable("on-action-listener", onRatingListener);
        emailDialog.setArguments(data);
        return emailDialog;
    }
}
