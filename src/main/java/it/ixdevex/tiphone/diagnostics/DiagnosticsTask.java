/*
 * Runs the diagnostic tests one after another on a background thread and passes copies of them to
 * ViewDiagnostics. For each test it publishes a copy before start, which adds a panel, and another
 * after start returns, which completes that panel. A COMPLETED_ERROR result stops the loop. Extra
 * texts from warnings are collected, and when the run ends or is cancelled the owner is told and
 * the outcome goes to OmnitureTracker. The cancelled flag is checked only before each test, so
 * cancelling takes effect between tests.
 */
package it.ixdevex.tiphone.diagnostics;

import android.os.AsyncTask;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.AccountManagerService;
import it.ixdevex.tiphone.wifi.WifiConnectionInfo;
import org.fenvavia.ngn.utils.NgnLogger;

import java.util.LinkedList;
import java.util.List;

public class DiagnosticsTask extends AsyncTask<DiagnosticTest, DiagnosticTest, Void> {
    private static final String TAG = DiagnosticsTask.class.getCanonicalName();
    private ViewDiagnostics owner;
    private DiagnosticTest currentTest = null;
    private AccountManagerService.AccountInfo accountInfo = null;
    private WifiConnectionInfo accountLogger = null;
    private List<String> warnings = new LinkedList<>();
    /**
     * Checked at the top of each loop pass. cancel sets it, and so does an interrupted sleep.
     */
    private boolean cancelled = false;

    public DiagnosticsTask(ViewDiagnostics owner) {
        this.owner = owner;
    }

    /**
     * The array order is the run order.
     */
    @Override
    protected Void doInBackground(DiagnosticTest... workers) {
        for (DiagnosticTest worker : workers) {
            if(!cancelled) {
                currentTest = worker;

                NgnLogger.logDebug(TAG, "doInBackground: starting worker = " + currentTest.toString());
                // Cloning gives the UI thread a copy whose fields do not change while this thread
                // keeps working on the test.
                publishProgress(new DiagnosticTest[]{this.currentTest.clone()});

                // Blocks until the test finishes. The returned test replaces currentTest, and its
                // state decides what happens next.
                this.currentTest = this.currentTest.start();

                NgnLogger.logDebug(TAG, "doInBackground: completed worker = " + this.currentTest);
                publishProgress(new DiagnosticTest[]{this.currentTest.clone()});

                // An error ends the run at once, skipping the remaining tests and the pause.
                if(this.currentTest.getState() == DiagnosticState.COMPLETED_ERROR) {
                    break;
                }

                // Only warnings that have extra text add an entry to the report list.
                if(this.currentTest.getState() == DiagnosticState.COMPLETED_WARNING) {

                    if (this.currentTest.hasExtraText()) {
                        warnings.add(this.currentTest.getExtraText());
                    }
                }

                try {
                    // One-second pause between tests. An interruption is logged and stops the
                    // remaining tests.
                    Thread.sleep(1000 /* milliseconds */);
                } catch (InterruptedException e) {
                    NgnLogger.logException(TAG, e);
                    cancelled = true;
                }
            }
            else {
                break;
            }
        }
        return null;
    }

    /**
     * Routes each copy by its state: IDLE adds a panel, RUNNING updates the current one, and any
     * other state completes it.
     */
    @Override
    protected void onProgressUpdate(DiagnosticTest[] workers) {
        DiagnosticTest worker = workers[0];
        if (worker.getState() == DiagnosticState.IDLE) {
            this.owner.addTestPanel(worker);
        } else if (worker.getState() == DiagnosticState.RUNNING) {
            this.owner.showProgress(worker);
        } else {
            this.owner.onTestCompleted(worker);
        }
    }

    /**
     * Runs on the UI thread after AsyncTask.cancel. It passes the live test rather than a copy, so
     * the panel and reportResult both see whatever state cancel left it in.
     */
    @Override
    protected void onCancelled() {
        owner.onDiagnosticsFinished();
        currentTest.cancel();
        owner.onTestCompleted(currentTest);
        reportResult();
    }

    /**
     * Captures the account and Wi-Fi info on the UI thread before the tests run; sendReport reads
     * them later.
     */
    @Override
    protected void onPreExecute() {
        this.accountInfo = AccountManager2.getInstance().getCurrentAccountInfo();
        this.accountLogger = new WifiConnectionInfo();
    }

    /**
     * Sends one NOK event for an abort or an error; an error uses the test's extra text if
     * present, otherwise a fixed code. In any other case it sends one OK event per collected
     * warning, or a single OK with no warning. For example, two warnings give two OK events.
     */
    private void reportResult() {
        if(currentTest.getState() == DiagnosticState.ABORTED) {
            sendReport(false, "Interruzione da utente");
        }
        else if(currentTest.getState() == DiagnosticState.COMPLETED_ERROR) {
            sendReport(false, ((currentTest.hasExtraText())? currentTest.getExtraText() : "SW-ERROR-KO-COMPLETED"));
        }
        else {
            if(warnings.size() > 0) {
                for (String warning : warnings) {
                    sendReport(true, warning);
                }
            } else {
                sendReport(true, null);
            }
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        owner.onDiagnosticsFinished();
        reportResult();
    }

    /**
     * Uses NA for the identity and the connectivity type when no account info was captured.
     */
    private void sendReport(boolean ok, String warning) {
        String status = ok ? "OK" : "NOK";
        String impi = accountInfo != null ? accountInfo.tgu : "NA";
        OmnitureTracker.track("TdC:Autodiagnostica:Diagnostica " + status, "Autodiagnostica", warning, accountInfo != null ? accountInfo.getConnectivityType() : "NA", this.accountLogger.getWifiName(), impi);
    }

    /**
     * Only sets the flag and cancels the current test. It does not call AsyncTask.cancel, so the
     * run still ends through onPostExecute.
     */
    public void cancel() {
        cancelled = true;
        currentTest.cancel();
    }
}
