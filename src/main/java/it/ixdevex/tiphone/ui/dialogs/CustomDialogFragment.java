/*
 * Shows a titled message dialog with an ok button and an optional cancel button, configured
 * through the nested Builder, and keeps pending dialogs in a static queue shared by all instances
 * so they appear one after another. show(manager, tag, activity) queues an entry unless one with
 * the same title and body text is already queued, and shows it at once when it is the sole entry;
 * onDismiss drops the entry and shows the next one. onCreateDialog picks the body layout and
 * bindViews fills it from the fields, which are copied to and from the saved-state Bundle so a
 * recreated fragment looks the same.
 */
package it.ixdevex.tiphone.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import it.ixdevex.tiphone.R;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

import java.util.LinkedList;

public class CustomDialogFragment extends androidx.fragment.app.DialogFragment {
    private static final String TAG = CustomDialogFragment.class.getCanonicalName();

    protected String titleText;
    protected String bodyText;
    protected String okText;
    /**
     * An empty cancelText selects the single-button alert layout and leaves cancelButton unset,
     * and any other text selects the ok/cancel layout; it must not be null, as onCreateDialog and
     * bindViews call isEmpty() on it.
     */
    protected String cancelText;

    /**
     * For these four button colors, -1 (the same int as opaque white 0xFFFFFFFF) means keep the
     * layout's own color, so bindViews skips them.
     */
    protected int okButtonBackgroundColor;
    protected int okButtonTextColor;
    protected int cancelButtonBackgroundColor;
    protected int cancelButtonTextColor;

    /**
     * Set from the builder, falling back to closeListener; after recreation onCreate resets both
     * to closeListener because listeners are not saved in the Bundle.
     */
    protected View.OnClickListener okListener;
    protected View.OnClickListener cancelListener;

    /**
     * Title and body colors are always applied by bindViews, with no -1 check.
     */
    protected int titleBackgroundColor;
    protected int titleTextColor;
    protected int bodyBackgroundColor;
    protected int bodyTextColor;

    /**
     * 0 hides the body's icon view; any other value is set as its image resource.
     */
    protected int appIconResId;
    /**
     * Painted on the platform title divider in onStart; the Builder constructor falls back to
     * titleBackgroundColor when the builder leaves it at -1.
     */
    protected int lineDividerColor;

    protected int iconCloseColor;
    protected int iconShareColor;

    /**
     * The Builder has no setter for showShareButton, so Builder-built dialogs keep its default
     * false.
     */
    protected boolean showCloseButton;
    protected boolean showShareButton;
    /**
     * When true, onCreateDialog makes the dialog non-cancelable and BackKeyListener consumes the
     * Back release, so it closes through its buttons or dismiss().
     */
    protected boolean modal;

    /**
     * Assigned in bindViews each time the dialog is created; cancelButton stays null when
     * cancelText is empty.
     */
    protected Button closeButton;
    protected Button shareButton;

    protected Button okButton;
    protected Button cancelButton;

    protected View titleView;
    protected View dialogBody;

    /**
     * Field initializers run before any constructor body, so the Builder constructor and onCreate
     * can already fall back to closeListener.
     */
    protected View.OnClickListener closeListener = new CloseClickListener(this);
    protected View.OnClickListener shareListener = new ShareClickListener2(this);

    /**
     * Activity passed to the show call that last started or replaced the queue; a later show from
     * a different activity, with entries queued, clears the older entries.
     */
    private static Activity currentActivity;

    public CustomDialogFragment() {
    }

    /**
     * Field initializers read the ok string and the default colors from the context returned by
     * a_2.d(), so that context must be ready when a Builder is created. Only title, body, the
     * button texts and listeners, modal and the close button have setters; the other fields keep
     * these defaults.
     */
    public static class Builder {
        /** The context for your dialog.  This is so the dialog can get resources */
        protected Context context = a_2.d();
        /** Text to show as the title of your dialog */
        protected String title = "";
        /** Text to show in the body of your dialog */
        protected String body = "";
        /** Text to show for the positive button */
        protected String okText = context.getString(android.R.string.ok);
        /** Text to show for the negative button */
        protected String cancelText = "";
        /** Background color for the ok button */
        protected int okButtonBackgroundColor = -1;
        /** Text color for the ok button */
        protected int okButtonTextColor = -1;
        /** Background color for the cancel button */
        protected int cancelButtonBackgroundColor = -1;
        /** Text color for the cancel button */
        protected int cancelButtonTextColor = -1;

        protected int lineDividerColor = -1;

        /** Background color for the title text */
        protected int titleBackgroundColor = context.getResources().getColor(it.ixdevex.tiphone.R.color.screen_background);
        /** Text color for the title text */
        protected int titleTextColor = context.getResources().getColor(it.ixdevex.tiphone.R.color.gray_telecom);
        /** Background color for the body text */
        protected int bodyBackgroundColor = context.getResources().getColor(it.ixdevex.tiphone.R.color.screen_background);
        /** Text color for the body text */
        protected int bodyTextColor = context.getResources().getColor(it.ixdevex.tiphone.R.color.gray_telecom);

        /** Boolean to show a close button */
        protected boolean showCloseButton = false;
        protected boolean showShareButton = false;
        /** Icon to show in the dialog */
        protected int appIconResId = 0;
        /** Icon color for the close button */
        protected int iconCloseColor = context.getResources().getColor(it.ixdevex.tiphone.R.color.primaryColor);
        /** Icon color for the share button */
        protected int iconShareColor = context.getResources().getColor(it.ixdevex.tiphone.R.color.primaryColor);

        /**
         * Defaults to modal, so a plain Builder dialog is not closed by Back or an outside touch.
         */
        protected boolean modal = true;

        /** Define a OnClickListener for the positive button */
        protected View.OnClickListener okListener = null;
        /** Define a OnClickListener for the negative button */
        protected View.OnClickListener cancelListener = null;

        public Builder() {
            super();
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Non-empty text switches onCreateDialog to the two-button layout; a null listener becomes
         * closeListener in the fragment constructor.
         */
        public Builder setCancelButton(String text, View.OnClickListener listener) {
            this.cancelText = text;
            this.cancelListener = listener;
            return this;
        }

        public Builder setOkButton(String text, View.OnClickListener listener) {
            this.okText = text;
            this.okListener = listener;
            return this;
        }

        public Builder setModal(boolean modal) {
            this.modal = modal;
            return this;
        }

        public Builder setShowCloseButton(boolean show) {
            this.showCloseButton = show;
            return this;
        }

        public CustomDialogFragment build() {
            return new CustomDialogFragment(this);
        }
    }

    /**
     * Adds the entry only if no queued dialog has the same title and body text, and returns true
     * only then. For example, two fragments titled "Error" with body "Timeout" count as the same
     * even with different buttons, so the second is not queued. The lock is reentrant, so show can
     * call this while already holding it.
     */
    private boolean addToQueue(final ShowDialogListItem dialog) {
        boolean result = false;
        synchronized (dialogQueue) {
            boolean alreadyExists = false;
            for(int i=0; !alreadyExists && i<dialogQueue.size(); i++) {
                final CustomDialogFragment item = dialogQueue.get(i).getDialog();
                if(this.isSameAs(item)) {
                    alreadyExists = true;
                }
            }
            if(!alreadyExists) {
                result = dialogQueue.add(dialog);
            }
        }

        return result;
    }

    /**
     * Both the multiply and the add color are the given color, so each channel becomes src*c/255 +
     * c, clamped to 255; with c = 128 a black channel becomes 128 and a white one 255.
     */
    private void applyIconColors(int colorClose, int colorShare) {
        Drawable close = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        close.setColorFilter(new LightingColorFilter(colorClose, colorClose));

        Drawable share = getResources().getDrawable(android.R.drawable.ic_menu_share);
        share.setColorFilter(new LightingColorFilter(colorShare, colorShare));
    }

    /**
     * Removes the first entry whose title and body text equal this fragment's, which need not be
     * this same instance; the loop stops at that match because removal shifts the later indices.
     */
    private void removeDialog() {
        synchronized (dialogQueue) {
            boolean found = false;
            for(int i=0; !found && i<dialogQueue.size(); i++) {
                final CustomDialogFragment item = dialogQueue.get(i).getDialog();
                if(this.isSameAs(item)) {
                    NgnLogger.logDebug(TAG, "Dialog removed: " + dialogQueue.get(i).getTag());
                    dialogQueue.remove(i);
                    found = true;
                }
            }
        }
    }

    /**
     * Shows the head entry but leaves it queued, so the head is the dialog on screen until its
     * onDismiss removes it. If showing throws IllegalStateException, as a fragment commit does
     * after the manager's state is saved, the head is dropped and the next entry is tried, until
     * one shows or the queue is empty.
     */
    private void showNextDialog() {
        synchronized (dialogQueue) {
            boolean tryAgain=true;
            while (!dialogQueue.isEmpty() && tryAgain) {
                ShowDialogListItem dialog = dialogQueue.getFirst();
                int pos = 0;
                NgnLogger.logDebug(TAG,"Showing dialog at position [ " + pos + " ]");
                try {
                    dialog.getDialog().showDialog(dialog.getFragmentManager(), dialog.getTag());
                    tryAgain = false;
                }
                catch (IllegalStateException e) {
                    NgnLogger.logWarning(TAG, "Caught an exception while showing a Dialog: " + e.getMessage());
                    dialogQueue.remove(pos);
                }
            }
        }
    }
    /**
     * Holds what showNextDialog needs to show a queued dialog later: the fragment, its manager and
     * its tag.
     */
    private static class ShowDialogListItem {
        private CustomDialogFragment dialog;
        private androidx.fragment.app.FragmentManager fragmentManager;
        private String tag;
        public ShowDialogListItem(final CustomDialogFragment dialog, final androidx.fragment.app.FragmentManager manager, final String tag) {
            this.dialog = dialog;
            this.fragmentManager = manager;
            this.tag = tag;
        }

        public CustomDialogFragment getDialog() {
            return dialog;
        }

        public androidx.fragment.app.FragmentManager getFragmentManager() {
            return fragmentManager;
        }

        public String getTag() {
            return tag;
        }
    }

    /**
     * Shared by all instances and used as the lock for every queue access; entries keep their
     * arrival order.
     */
    private static LinkedList<ShowDialogListItem> dialogQueue = new LinkedList<>();

    @Override
    public void onDestroy() {
        NgnLogger.logDebug(CustomDialogFragment.TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Same by-name divider lookup as in SendEmailDialog, with an extra null check on getDialog().
        int actionBarTitleId = getResources().getIdentifier("titleDivider", "id", "android");
        if (getDialog() != null) {
            View carryoverDivider = getDialog().findViewById(actionBarTitleId);
            if (carryoverDivider != null) {
                carryoverDivider.setBackgroundColor(this.lineDividerColor);
            }
        }
    }

    /**
     * A saved Bundle means the framework recreated the fragment through the no-arg constructor, so
     * every setting is read back under the keys written by onSaveInstanceState. Listeners cannot
     * be stored there, so both buttons fall back to closeListener and custom actions do not
     * survive recreation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NgnLogger.logDebug(CustomDialogFragment.TAG,"onCreate()");
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            NgnLogger.logDebug(CustomDialogFragment.TAG,"savedInstanceState = " + savedInstanceState.toString());
            this.titleText = savedInstanceState.getString("titleText");
            this.bodyText = savedInstanceState.getString("bodyText");
            this.okText = savedInstanceState.getString("okText");
            this.cancelText = savedInstanceState.getString("cancelText");

            this.okButtonBackgroundColor = savedInstanceState.getInt("okButtonBackgroundColor");
            this.okButtonTextColor = savedInstanceState.getInt("okButtonTextColor");
            this.cancelButtonBackgroundColor = savedInstanceState.getInt("cancelButtonBackgroundColor");
            this.cancelButtonTextColor = savedInstanceState.getInt("cancelButtonTextColor");

            this.titleBackgroundColor = savedInstanceState.getInt("titleBackgroundColor");
            this.titleTextColor = savedInstanceState.getInt("titleTextColor");
            this.bodyBackgroundColor = savedInstanceState.getInt("bodyBackgroundColor");
            this.bodyTextColor = savedInstanceState.getInt("bodyTextColor");

            this.appIconResId = savedInstanceState.getInt("appIconResId");
            this.lineDividerColor = savedInstanceState.getInt("lineDividerColor");

            this.iconCloseColor = savedInstanceState.getInt("iconCloseColor");
            this.iconShareColor = savedInstanceState.getInt("iconShareColor");

            this.showCloseButton = savedInstanceState.getBoolean("showCloseButton");
            this.showShareButton = savedInstanceState.getBoolean("showShareButton");
            this.modal = savedInstanceState.getBoolean("isModal");
            this.showing = savedInstanceState.getBoolean("isShowing");

            this.okListener = closeListener;
            this.cancelListener = closeListener;
        }
    }

    /**
     * Keys must match those read in onCreate; modal and showing are stored as "isModal" and
     * "isShowing".
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("titleText", this.titleText);
        outState.putString("bodyText", this.bodyText);
        outState.putString("okText", this.okText);
        outState.putString("cancelText", this.cancelText);

        outState.putInt("okButtonBackgroundColor", this.okButtonBackgroundColor);
        outState.putInt("okButtonTextColor", this.okButtonTextColor);
        outState.putInt("cancelButtonBackgroundColor", this.cancelButtonBackgroundColor);
        outState.putInt("cancelButtonTextColor", this.cancelButtonTextColor);

        outState.putInt("titleBackgroundColor", this.titleBackgroundColor);
        outState.putInt("titleTextColor", this.titleTextColor);
        outState.putInt("bodyBackgroundColor", this.bodyBackgroundColor);
        outState.putInt("bodyTextColor", this.bodyTextColor);

        outState.putInt("appIconResId", this.appIconResId);
        outState.putInt("lineDividerColor", this.lineDividerColor);

        outState.putInt("iconCloseColor", this.iconCloseColor);
        outState.putInt("iconShareColor", this.iconShareColor);

        outState.putBoolean("showCloseButton", this.showCloseButton);
        outState.putBoolean("showShareButton", this.showShareButton);
        outState.putBoolean("isModal", this.modal);
        outState.putBoolean("isShowing", this.showing);
    }

    /**
     * Any exception from either branch is logged and not rethrown, so the click listeners calling
     * this never see one.
     */
    @Override
    public void dismiss() {
        try {
            // If getDialog() is not showing, this fragment may still be waiting in the queue, so only its
            // entry is removed.
            if(getDialog() != null && getDialog().isShowing()) {
                super.dismiss();
            } else {
                this.removeDialog();
            }
        } catch (Exception ex) {
            NgnLogger.logException(TAG,ex);
        }
    }

    /**
     * Requires dialogBody to be inflated first, which onCreateDialog does; titleView is inflated
     * fresh here. The cancel button is looked up only for a non-empty cancelText, matching the
     * layout chosen in onCreateDialog.
     */
    protected void bindViews() {
        titleView = View.inflate(getActivity(), R.layout.dialog_title, null);

        //Ok button
        this.okButton = dialogBody.findViewById(R.id.dialog_button_ok);
        if(this.okButtonBackgroundColor != -1) {
            this.okButton.setBackgroundColor(this.okButtonBackgroundColor);
        }
        if(this.okButtonTextColor != -1) {
            this.okButton.setTextColor(this.okButtonTextColor);
        }
        this.okButton.setText(this.okText);
        if (this.okListener != null) {
            this.okButton.setOnClickListener(this.okListener);
        }

        if (!cancelText.isEmpty()) {
            //Cancel button
            this.cancelButton = dialogBody.findViewById(R.id.dialog_button_cancel);

            if(this.cancelButtonTextColor != -1) {
                this.cancelButton.setTextColor(this.cancelButtonTextColor);
            }
            if(this.cancelButtonBackgroundColor != -1) {
                this.cancelButton.setBackgroundColor(this.cancelButtonBackgroundColor);
            }
            this.cancelButton.setText(this.cancelText);
            if (this.cancelListener != null) {
                this.cancelButton.setOnClickListener(this.cancelListener);
            }
        }

        //Title
        if (titleView != null) {
            closeButton = titleView.findViewById(R.id.buttonClose);
            // If the close or share button cannot be set up, the dialog is closed via dismiss() instead
            // of staying without them.
            try {
                closeButton.setVisibility(this.showCloseButton ? View.VISIBLE : View.GONE);
                closeButton.setOnClickListener(closeListener);
            } catch (Exception ex) {
                NgnLogger.logError(TAG,"Error closing dialog " + ex);
                this.dismiss();
            }
            shareButton = titleView.findViewById(R.id.buttonShare);
            try {
                shareButton.setVisibility(this.showShareButton ? View.VISIBLE : View.GONE);
                shareButton.setOnClickListener(shareListener);
            } catch (Exception ex) {
                NgnLogger.logError(TAG,"Error showing share button " + ex);
                this.dismiss();
            }
            titleView.setBackgroundColor(this.titleBackgroundColor);
            TextView titleTextView = titleView.findViewById(R.id.dialog_title);
            titleTextView.setTextColor(this.titleTextColor);
            titleTextView.setText(this.titleText);
        }

        //Body
        dialogBody.setBackgroundColor(this.bodyBackgroundColor);
        TextView textView = dialogBody.findViewById(R.id.dialog_message);
        if (textView != null) {
            textView.setTextColor(this.bodyTextColor);
            textView.setText(this.bodyText);
        }

        // Only touched when the chosen layout has the icon view; appIconResId 0 hides it.
        if (dialogBody.findViewById(R.id.app_icon_dialog) != null) {
            if(this.appIconResId == 0) {
                dialogBody.findViewById(R.id.app_icon_dialog).setVisibility(View.GONE);
            } else {
                ((ImageView) dialogBody.findViewById(R.id.app_icon_dialog)).setImageResource(this.appIconResId);
                dialogBody.findViewById(R.id.app_icon_dialog).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Set true only after super.show returns in showDialog, and false in onDismiss; it is saved
     * with the other settings and is what isShowing2 reports, unlike getDialog().isShowing() used
     * by dismiss.
     */
    protected boolean showing = false;

    public boolean isShowing2() {
        return this.showing;
    }

    /**
     * dialogBody must be inflated before bindViews, which reads it. With modal = true both cancel
     * flags become false, so Back and outside touches do not close the dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (!this.cancelText.isEmpty()) {
            dialogBody = View.inflate(getActivity(), R.layout.dialog_ok_cancel_body, null);
        }
        else {
            dialogBody = View.inflate(getActivity(), R.layout.dialog_alert_body, null);
        }

        this.bindViews();
        this.applyIconColors(this.iconCloseColor, this.iconShareColor);
        NgnLogger.logDebug(TAG,"All components were initialized successfully");
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.simple_alert_dialog)
                .setView(dialogBody)
                .setCustomTitle(titleView)
                .setOnKeyListener(new BackKeyListener(this));
        final AlertDialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(!modal);
        dialog.setCancelable(!modal);
        return dialog;
    }

    /**
     * Removes this entry before showNextDialog so the head is the next dialog; in the reverse
     * order, showNextDialog would show this dismissed dialog again.
     */
    @Override
    public void onDismiss(final DialogInterface dialog) {
        NgnLogger.logDebug(CustomDialogFragment.TAG, "onDismiss()");
        this.removeDialog();
        this.showing = false;
        super.onDismiss(dialog);
        this.showNextDialog();
    }

    /**
     * closeListener is already set by its field initializer, so null builder listeners fall back
     * to it. Example: a Builder left at lineDividerColor -1 gives lineDividerColor =
     * titleBackgroundColor, the screen_background color by default.
     */
    @SuppressLint("ValidFragment")
    public CustomDialogFragment(Builder builder) {
        super();
        this.titleText = builder.title;
        this.bodyText = builder.body;

        this.okText = builder.okText;
        this.cancelText = builder.cancelText;

        this.okButtonBackgroundColor = builder.okButtonBackgroundColor;
        this.okButtonTextColor = builder.okButtonTextColor;
        this.cancelButtonBackgroundColor = builder.cancelButtonBackgroundColor;
        this.cancelButtonTextColor = builder.cancelButtonTextColor;

        if (builder.okListener == null) {
            this.okListener = closeListener;
        } else {
            this.okListener = builder.okListener;
        }
        if (builder.cancelListener == null) {
            this.cancelListener = closeListener;
        } else {
            this.cancelListener = builder.cancelListener;
        }

        this.titleBackgroundColor = builder.titleBackgroundColor;
        this.titleTextColor = builder.titleTextColor;
        this.bodyBackgroundColor = builder.bodyBackgroundColor;
        this.bodyTextColor = builder.bodyTextColor;

        this.appIconResId = builder.appIconResId;
        if(builder.lineDividerColor == -1) {
            this.lineDividerColor = this.titleBackgroundColor;
        } else {
            this.lineDividerColor = builder.lineDividerColor;
        }

        this.iconCloseColor = builder.iconCloseColor;
        this.iconShareColor = builder.iconShareColor;

        this.showCloseButton = builder.showCloseButton;
        this.showShareButton = builder.showShareButton;

        this.modal = builder.modal;
        this.showing = false;

    }

    /**
     * DialogFragment.show commits a fragment transaction and can throw IllegalStateException,
     * which showNextDialog handles; showing is set only when it returns normally.
     */
    private void showDialog(final androidx.fragment.app.FragmentManager manager, final String tag) {
        NgnLogger.logDebug(CustomDialogFragment.TAG, "Showing dialog " + tag);
        super.show(manager, tag);
        this.showing = true;
    }

    /**
     * compareTo returning 0 means equal text; titleText and bodyText must be non-null in both
     * fragments, or compareTo throws NullPointerException.
     */
    private boolean isSameAs(final CustomDialogFragment other) {
        boolean result;
        result = (this.titleText.compareTo(other.titleText) == 0)
                && (this.bodyText.compareTo(other.bodyText) == 0);
        return result;
    }

    /**
     * Into an empty queue the entry is added, the activity recorded and the dialog shown at once;
     * from the same activity with dialogs already queued, it waits its turn, and a duplicate is
     * ignored. From a different activity every entry but the last is removed and this dialog is
     * shown directly. For instance, with A showing from X, show(B) from X leaves B second in line,
     * while show(B) from Y drops A's entry and shows B. Exceptions are logged, not rethrown.
     */
    public void show(final androidx.fragment.app.FragmentManager manager, final String tag, final Activity activity) {
        try {
            synchronized (dialogQueue) {
                final boolean added = this.addToQueue(new ShowDialogListItem(this, manager, tag));

                NgnLogger.logDebug(CustomDialogFragment.TAG, "Showing dialog immediatelly");
                if (dialogQueue.size() == 1 && added) {
                    currentActivity = activity;
                    this.showNextDialog();
                } else if (dialogQueue.size() > 1 && !activity.equals(currentActivity)) {
                    // Remove all other entries
                    dialogQueue.subList(0, dialogQueue.size() - 1).clear();
                    currentActivity = activity;
                    // We have switched activity, so show dialog again
                    this.showDialog(manager, tag);
                }
            }
        } catch (Exception ex) {
            NgnLogger.logException(TAG,ex);
        }
    }

    protected Intent createShareIntent(final String packageName) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        try {
            shareIntent.putExtra(Intent.EXTRA_TEXT, "market://details?id=" + packageName);
        } catch (android.content.ActivityNotFoundException anfe) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + packageName);
        }
        shareIntent.setType("text/plain");

        return shareIntent;
    }

}
