package it.ixdevex.tiphone.ui.fragments;

/**
 * Same back step as BackPressRunnable, reached from a PinDialogHolder.
 */
class SecondBackPressRunnable implements Runnable{
    final PinDialogHolder pagerItem;

    SecondBackPressRunnable(PinDialogHolder pagerItem) {
        this.pagerItem = pagerItem;
    }

    @Override
    public void run() {
        pagerItem.host.fragment.getActivity().onBackPressed();
    }
}
