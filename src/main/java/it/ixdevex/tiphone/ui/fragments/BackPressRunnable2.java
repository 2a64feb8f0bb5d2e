package it.ixdevex.tiphone.ui.fragments;

/**
 * Calls onBackPressed on the object returned by the holder fragment's getActivity().
 */
class BackPressRunnable2 implements Runnable {
    final SegreteriaResultCallback holder;

    BackPressRunnable2(SegreteriaResultCallback segreteriaResultHolder) {
        this.holder = segreteriaResultHolder;
    }

    @Override
    public void run() {
        holder.fragment.getActivity().onBackPressed();
    }
}
