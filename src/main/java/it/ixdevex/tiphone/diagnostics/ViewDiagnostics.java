/*
 * Activity for the diagnostics screen. It shows an intro and a start button, then during a run
 * adds one DiagnosticPanel per test to a scrolling container. startNewRun clears the old panels,
 * records the run in the static running flag and the notification, and launches a DiagnosticsTask
 * on the thread pool with the configured tests. The task calls addTestPanel, showProgress and
 * onTestCompleted on the UI thread; the last two act on the newest panel. It finally calls
 * onDiagnosticsFinished, which shows only the exit button and clears running.
 */
package it.ixdevex.tiphone.diagnostics;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.diagnostics.tests.EncryptionTest;
import it.ixdevex.tiphone.diagnostics.tests.MicTest;
import it.ixdevex.tiphone.diagnostics.tests.ProvisioningTest;
import it.ixdevex.tiphone.diagnostics.tests.SpeakerTest;
import it.ixdevex.tiphone.diagnostics.tests.WifiBandTest;
import it.ixdevex.tiphone.diagnostics.tests.WifiStatusTest;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.managers.NotificationHelper;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.status.ApplicationConfiguration;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

import java.util.ArrayList;

public class ViewDiagnostics  extends AppCompatActivity {
	
	static final String logTag = ViewDiagnostics.class.getCanonicalName();
	private Context context = null;
	private TextView titleLabel;
    private TextView introLabel;
    private TextView messageLabel;
	private Button startButton;
    Button stopButton;
	private Button exitButton;
	private ArrayList<DiagnosticPanel> panels;
	/**
	 * Static so that isRunning works without an instance. updateNotification sets it and
	 * onDiagnosticsFinished clears it.
	 */
	private static boolean running = false;
    ScrollView scrollView;
    /**
     * Null when no run is active. onDiagnosticsFinished clears it, and onBackPressed cancels it if
     * it is set.
     */
    DiagnosticsTask diagnosticsTask;
	/**
	 * Set when an ABORTED result arrives. It selects the stopped-by-user message in
	 * onDiagnosticsFinished.
	 */
	boolean stoppedByUser = false;
	boolean testsStarted = false;
    private LinearLayout contentWrapper;
    /**
     * Receives the progress and completion updates; each addTestPanel call replaces it.
     */
    private DiagnosticPanel currentPanel;

	public ViewDiagnostics() {
		super();
		NgnLogger.logDebug(logTag, "ViewDiagnostics()");
	}

	/**
	 * Switches the screen to running mode, with only the stop button visible, before launching.
	 * THREAD_POOL_EXECUTOR lets the task start without waiting behind AsyncTask's default serial
	 * queue.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void startTask() {
		NgnLogger.logDebug(logTag, "diagnosticsLoopStart");
		
		titleLabel.setVisibility(View.VISIBLE);
        introLabel.setVisibility(View.GONE);
        messageLabel.setText(R.string.diagnostics_running);
        messageLabel.setVisibility(View.VISIBLE);
		
		startButton.setVisibility(View.GONE);
        stopButton.setVisibility(View.VISIBLE);
		exitButton.setVisibility(View.GONE);

		diagnosticsTask = new DiagnosticsTask(this);

		diagnosticsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, createWorkers());
	}

	/**
	 * Old panels must be removed from the container before the list is replaced. Otherwise their
	 * references would be lost and they would stay on screen.
	 */
	final void startNewRun() {
		OmnitureTracker.track("TdC:Autodiagnostica:Avvio diagnostica", "Autodiagnostica");
		removePanels();
        hideStartAndIntro();
		panels = new ArrayList<DiagnosticPanel>();
		// Marks the run as active before the task starts, so isRunning is true for the whole run.
		updateNotification(true);
		startTask();
	}

	private void hideStartAndIntro() {
        startButton.setVisibility(View.GONE);
        introLabel.setVisibility(View.GONE);
    }

	private void initViews() {
		setContentView(R.layout.view_diagnostics);

		// init labels
        titleLabel = (TextView) findViewById(R.id.lbl_diagnostics_title);
        introLabel = (TextView) findViewById(R.id.lbl_diagnostics_intro);
        messageLabel = (TextView) findViewById(R.id.lbl_diagnostics_message);

		// init buttons
		startButton = (Button) findViewById(R.id.btn_start);
        stopButton = (Button) findViewById(R.id.btn_stop);
		exitButton = (Button) findViewById(R.id.btn_exit);

		// scroll view
        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        // Wrapper
        contentWrapper = (LinearLayout) findViewById(R.id.content_wrapper);

        panels = new ArrayList<DiagnosticPanel>();
		
		// Hide unused header widgets
		((android.widget.TextView) findViewById(R.id.tab_header_text)).setVisibility(View.GONE);
		((android.widget.ImageView) findViewById(R.id.tab_header_arrow)).setVisibility(View.GONE);
	}

	/**
	 * Only detaches the views from the container; startNewRun replaces the list itself.
	 */
	private void removePanels() {
		for (int i = 0; i < panels.size(); i++) {
			contentWrapper.removeView(panels.get(i));
		}
	}

	public static boolean isRunning() {
		return running;
	}

	
	/**
	 * Five tests in a fixed order, with the encryption test added as sixth only when that check is
	 * enabled in the configuration. The task runs them in this order.
	 */
	private DiagnosticTest[] createWorkers() {
		ArrayList<DiagnosticTest> workers = new ArrayList<DiagnosticTest>();

        workers.add(new WifiStatusTest());
        workers.add(new ProvisioningTest());
        workers.add(new SpeakerTest());
        workers.add(new MicTest());
        workers.add(new WifiBandTest());

		if (ApplicationConfiguration.Preferences.isWifiEncryptionCheckEnabled()) {
            workers.add(new EncryptionTest());
		}

		return workers.toArray(new DiagnosticTest[workers.size()]);
	}


	/**
	 * cancel(true) interrupts the worker thread, so the sleep between tests ends the loop, and
	 * AsyncTask then calls onCancelled instead of onPostExecute.
	 */
	@Override
	public void onBackPressed() {
		NgnLogger.logDebug(logTag, "onBackPressed");
		if(diagnosticsTask != null) {
			diagnosticsTask.cancel(true);
		}
		super.onBackPressed();

		if (!running) {
			if(getIntent().getExtras() != null) {
				super.onBackPressed();
			}
			else {
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        context = this;
		
		// Locks the orientation to landscape or portrait according to the stored preference.
		if (AppPreferences.ScreenLandscape.getScreenLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		initViews();

        titleLabel.setVisibility(View.VISIBLE);
        introLabel.setVisibility(View.VISIBLE);
        messageLabel.setVisibility(View.GONE);

		// Initial state: only the start button is visible.
		startButton.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.GONE);
		exitButton.setVisibility(View.GONE);
		
		final Bundle extras = getIntent().getExtras();

        titleLabel.setText(R.string.diagnostics_complete);

		startButton.setOnClickListener(new StartClickListener(this));
        stopButton.setOnClickListener(new AbortClickListener(this));
		exitButton.setOnClickListener(new ExitClickListener(this));

        // Registers ScrollOnPreDrawListener for every pre-draw pass of the panel container.
        contentWrapper.getViewTreeObserver().addOnPreDrawListener(new ScrollOnPreDrawListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		NgnLogger.logDebug(logTag, "onPause");
		OmnitureTracker.stopActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		NgnLogger.logDebug(logTag, "onResume");
		OmnitureTracker.startActivity(this);
	}

	/**
	 * The task calls this both at a normal end and on cancellation. It shows only the exit button
	 * and clears the running state in both the field and the notification.
	 */
	public void onDiagnosticsFinished() {
		diagnosticsTask = null;
		
		titleLabel.setVisibility(View.VISIBLE);
        introLabel.setVisibility(View.GONE);
		if(!stoppedByUser)
			messageLabel.setText(R.string.diagnostics_finished);
		else
			messageLabel.setText(R.string.diagnostics_stopped_by_user);

		messageLabel.setVisibility(View.VISIBLE);
		
		startButton.setVisibility(View.GONE);
		stopButton.setVisibility(View.GONE);
		exitButton.setVisibility(View.VISIBLE);

		running = false;

		updateNotification(false);
		NgnLogger.logDebug(logTag, "diagnosticsTermination");

	}

	public void showProgress(DiagnosticTest worker) {
		NgnLogger.logDebug(logTag, "diagnosticsShowProgress: level = " + Integer.toString(worker.getLevel()));
		currentPanel.updateProgress(worker);
	}

	/**
	 * Also sets the static running flag. The ticker is green when the connection state is
	 * REGISTERED and red otherwise, with the in-progress text while a run is active.
	 */
	private void updateNotification(boolean running) {
		ViewDiagnostics.running = running;
		NotificationHelper notificationHelper = NotificationHelper.getInstance(a_2.d());
		ConnectionStateMachine.MachineState state = ConnectionStateMachine.getInstance().getState();
		if (state == ConnectionStateMachine.MachineState.REGISTERED) {
			notificationHelper.showTicker(R.drawable.notification_green, getString(running ? R.string.string_service_diag_in_progress : R.string.string_service_active));
		} else {
			notificationHelper.showTicker(R.drawable.notification_red, getString(running ? R.string.string_service_diag_in_progress : R.string.string_service_inactive));
		}
	}

	/**
	 * Called for each IDLE copy. The new panel becomes currentPanel, so later progress and
	 * completion updates go to the newest test.
	 */
	public void addTestPanel(DiagnosticTest worker) {
		NgnLogger.logDebug(logTag, "diagnosticsShowTestNew: worker = " + worker);

		testsStarted = true;
		DiagnosticPanel panel = new DiagnosticPanel(context, worker);
		panels.add(panel);
		contentWrapper.addView(panel);
		panel.updateProgress(worker);
		currentPanel = panel;
	}

	/**
	 * Besides completing the current panel, an ABORTED result records stoppedByUser and shows the
	 * stopped-by-user message.
	 */
	public void onTestCompleted(DiagnosticTest worker) {
		NgnLogger.logDebug(logTag, "diagnosticsShowTestCompleted: worker = " + worker);
		testsStarted = true;
		currentPanel.onTestCompleted(worker);
		if(worker.getState() == DiagnosticState.ABORTED) {
			stoppedByUser = true;
			messageLabel.setText(R.string.diagnostics_stopped_by_user);

			messageLabel.setVisibility(View.VISIBLE);
		}
	}
}
