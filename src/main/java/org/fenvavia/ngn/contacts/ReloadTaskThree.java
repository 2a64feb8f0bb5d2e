package org.fenvavia.ngn.contacts;

/**
 * The Class ReloadTaskThree.
 */
class ReloadTaskThree implements Runnable {

    /** The reloader. */
    private final ContactReloader service;

    /**
     * Instantiates a new reload task.
     *
     * @param reloader the reloader
     */
    ReloadTaskThree(ContactReloader reloader) {
        this.service = reloader;
    }

    @Override
    public void run() {
        // Only delegates to reload(). The task keeps no state beyond the reloader.
        this.service.reload();
    }
}
