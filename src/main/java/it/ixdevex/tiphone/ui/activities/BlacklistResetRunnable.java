/*
 * Run for a BlacklistLoadTask: reaches the activity through the task, shows its list again and
 * resets its menu to MenuStates.NONE.
 */
package it.ixdevex.tiphone.ui.activities;

class BlacklistResetRunnable implements Runnable {
    final BlacklistLoadTask owner;

    BlacklistResetRunnable(final BlacklistLoadTask loadTask) {
        this.owner = loadTask;
    }

    @Override
    public void run() {
        this.owner.activity.showList();
        this.owner.activity.updateMenu(BlacklistActivity.MenuStates.NONE);
    }
}
