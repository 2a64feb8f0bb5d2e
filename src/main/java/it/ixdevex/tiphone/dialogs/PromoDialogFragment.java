/*
 * Shows an untitled promo dialog with no visible window frame, built from one SegreteriaBanner
 * passed as a parcelable argument. onCreateDialog calls setupPromoView to inflate the layout and
 * load the banner image, then records the host as MainActivity. The close icon and the promo image
 * get listeners that read banner, doNotShowCheckBox and mainActivity back from this fragment.
 */
package it.ixdevex.tiphone.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.ui.views.SegreteriaBanner;

public class PromoDialogFragment extends QueuedDialogFragment {

    SegreteriaBanner banner;
    CheckBox doNotShowCheckBox;
    private ImageView closeButton;
    private ImageButton promoButton;
    private View promoView;
    /**
     * Filled in onCreateDialog after setupPromoView; the listeners read it only on click, once the
     * dialog exists.
     */
    public MainActivity mainActivity;

    private void setupPromoView() {

        // Requires the "banner" argument from newInstance; banner.text is then used as a file path
        // for the image.
        banner   = getArguments().getParcelable("banner");
        promoView = View.inflate(getActivity(), R.layout.dialog_promo_layout, null);
        closeButton = (ImageView) promoView.findViewById(R.id.iv_close);
        doNotShowCheckBox = (CheckBox) promoView.findViewById(R.id.rb_do_not_show);
        promoButton = (ImageButton) promoView.findViewById(R.id.ib_promo);

        // createFromPath returns null when the file cannot be decoded, which leaves the button
        // without an image.
        Drawable promoDrawable = Drawable.createFromPath(banner.text);
        promoButton.setImageDrawable(promoDrawable);

        closeButton.setOnClickListener(new PromoCloseListener(this));
        promoButton.setOnClickListener(new PromoBannerListener(this));
    }

    @Override
    public Dialog onCreateDialog(final Bundle paramBundle) {

        setupPromoView();
        final Dialog dialog = new Dialog(getActivity());
        // The host activity must be a MainActivity, or this cast throws ClassCastException.
        mainActivity = (MainActivity) getActivity();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(promoView);
        // A transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    public static PromoDialogFragment newInstance(SegreteriaBanner banner) {
        final PromoDialogFragment frag = new PromoDialogFragment();
        final Bundle args = new Bundle();
        args.putParcelable("banner", banner);
        frag.setArguments(args);
        return frag;
    }
}
