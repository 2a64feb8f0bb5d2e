/*
 * Finishes the activity of the fragment held by the given SuicideTimerTask when run. Any
 * exception, including one from a fragment no longer attached, is logged under CallFragment's tag
 * rather than thrown.
 */
package it.ixdevex.tiphone.ui.fragments;

class FinishActivityRunnable implements Runnable {
    final SuicideTimerTask fragment;

    FinishActivityRunnable(final SuicideTimerTask suicideTimerTask) {
        this.fragment = suicideTimerTask;
    }

    @Override
    public void run() {
        try {
            this.fragment.fragment.getActivity().finish();
        } catch (Exception e) {
            org.fenvavia.ngn.utils.NgnLogger.logException(CallFragment.logTag, e);
        }
    }
}
