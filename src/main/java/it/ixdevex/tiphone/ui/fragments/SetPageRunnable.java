/*
 * Runnable that moves the services pager to the given page; ServiziFragment posts it so the switch
 * happens after the current message.
 */
package it.ixdevex.tiphone.ui.fragments;

class SetPageRunnable implements Runnable {
    final ServiziFragment owner;
    final int page;

    SetPageRunnable(ServiziFragment servizi, int page) {
        owner = servizi;
        this.page = page;
    }

    @Override
    public void run() {
        owner.viewPager.setCurrentItem(page);
    }
}
