/*
 * Receives a loaded promo banner and shows it as a dialog on the MainActivity reached through the
 * RegisteredCheckRunnable that created this listener; any failure is recorded on the activity
 * instead of being thrown.
 */
package it.ixdevex.tiphone.ui.activities;

import it.ixdevex.tiphone.dialogs.PromoDialogFragment;
import it.ixdevex.tiphone.model.BannerLoader;
import it.ixdevex.tiphone.ui.views.SegreteriaBanner;
import org.fenvavia.ngn.utils.NgnLogger;

class BannerListener implements BannerLoader.ShowBannerListener {

    final RegisteredCheckRunnable host;

    BannerListener(RegisteredCheckRunnable registeredCheckRunnable) {
        host = registeredCheckRunnable;
    }

    @Override
    public void onBannerReady(SegreteriaBanner banner) {
        try {
            PromoDialogFragment promoDialogFragment;

            NgnLogger.logInfo(MainActivity.TAG, "Show banner type = " + banner.type);
            promoDialogFragment = PromoDialogFragment.newInstance(banner);
            // The dialog gets the fixed tag "banner-dialog" along with the host activity's
            // fragment manager and the activity itself.
            promoDialogFragment.showOrQueue(
                    host.activity.fragmentManager, "banner-dialog", host.activity);
        } catch (Exception e) {
            // Any exception from building or showing the dialog sets bannerFailed on the activity,
            // and the exception is only logged. This includes a null banner reaching banner.type.
            host.activity.bannerFailed = true;
            NgnLogger.logInfo(MainActivity.TAG, "Cannot show banner. Exception: " + e
                    .getLocalizedMessage());
        }
    }
}
