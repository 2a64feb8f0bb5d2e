package it.ixdevex.tiphone.ui.fragments;

/**
 * Same back step as BackPressRunnable, reached from a PinRequestCallback.
 */
class SecondBackPressRunnable implements Runnable{
    final PinRequestCallback pagerItem;

    SecondBackPressRunnable(PinRequestCallback pagerItem) {
        this.pagerItem = pagerItem;
    }

    @Override
    public void run() {
        pagerItem.owner.fragment.getActivity().onBackPressed();
    }
}
