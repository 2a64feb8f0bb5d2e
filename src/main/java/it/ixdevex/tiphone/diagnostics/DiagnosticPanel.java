/*
 * A card that shows one diagnostic test with a title, progress bar, status text, result icon and
 * an expandable details line. The constructor inflates the layout and shows the test's first
 * progress. After that, updateProgress feeds in running updates and onTestCompleted maps the
 * test's final DiagnosticState to a Status. Each setter acts only while the status is IN_PROGRESS,
 * so the first result sticks and later updates are ignored. applyStatus then sets which child
 * views are visible for the stored status.
 */
package it.ixdevex.tiphone.diagnostics;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.ixdevex.tiphone.R;
import org.fenvavia.ngn.utils.NgnLogger;

public class DiagnosticPanel extends FrameLayout {
	
	private static final String TAG = DiagnosticPanel.class.getCanonicalName();
	private Status status;
	private int progress;
	/**
	 * Read by DetailsToggleListener to choose between expanding and collapsing; only expandDetails
	 * and collapseDetails write it.
	 */
	boolean expanded;
	private Context context;
	private Panel views;
	
	@SuppressWarnings("WeakerAccess")
	public enum Status {
		IN_PROGRESS(0),
		OK(1),
		ERROR(2),
		WARNING(3),
		ABORT(4);

		private int code;
		
		Status(int value) {
			this.code = value;
		}
	}

	/**
	 * Holds the inflated child views so that bindViews looks each one up a single time.
	 */
	private class Panel {
		public TextView titleView;
		public ProgressBar progressBar;
		public TextView textView;
		public TextView detailsView;
		public ImageView iconView;
		public ImageView arrowView;
		public FrameLayout frameView;
	}


	/**
	 * bindViews must run before any view is touched, since every Panel field is null until then.
	 * The bar's maximum of 100 equals the progress value that each end-state setter stores.
	 */
	public DiagnosticPanel(Context context, DiagnosticTest worker) {
		super(context);
		status = Status.IN_PROGRESS;
		progress = 0;
		expanded = false;
		this.context = null;
		views = new Panel();
		this.context = context;

		bindViews(context);

		views.titleView.setText(worker.getTitleText());
		views.titleView.setVisibility(VISIBLE);

		views.progressBar.setMax(100);

		updateProgress(worker);
		
		// Only the arrow gets the toggle listener. It stays GONE until a WARNING or ERROR status
		// makes it visible.
		views.arrowView.setOnClickListener(new DetailsToggleListener(this));
		
	}

	/**
	 * Inflates dynamic_panel and attaches it to this panel, so the findViewById calls below search
	 * the new children.
	 */
	private void bindViews(Context context) {
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dynamic_panel, this, true);

		views.frameView = (FrameLayout) findViewById(R.id.panel);
		views.titleView = (TextView) findViewById(R.id.panel_title);
		views.progressBar = (ProgressBar) findViewById(R.id.panel_progressbar);
		views.textView = (TextView) findViewById(R.id.panel_text);
		views.detailsView = (TextView) findViewById(R.id.panel_details);
		views.iconView = (ImageView) findViewById(R.id.panel_icon);
		views.arrowView = (ImageView) findViewById(R.id.panel_arrow);
	}

	/**
	 * Draws the stored status. The details line is hidden in every case. Only WARNING and ERROR
	 * call collapseDetails, which resets expanded and shows the arrow with the expand-more icon.
	 * ABORT shows the same icon as ERROR but keeps the arrow hidden.
	 */
	private void applyStatus() {
		switch (status) {
			case IN_PROGRESS:
				views.titleView.setVisibility(VISIBLE);
				views.textView.setVisibility(VISIBLE);
				views.detailsView.setVisibility(GONE);
				views.iconView.setVisibility(GONE);

				views.progressBar.setVisibility(VISIBLE);
				views.progressBar.setProgress(progress);

				views.arrowView.setVisibility(GONE);
				break;
			case ABORT:
				views.titleView.setVisibility(VISIBLE);
				views.textView.setVisibility(VISIBLE);
				views.detailsView.setVisibility(GONE);

				views.iconView.setVisibility(VISIBLE);
				views.iconView.setBackgroundResource(R.drawable.check_ko);

				views.progressBar.setVisibility(GONE);

				views.arrowView.setVisibility(GONE);
				views.arrowView.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand_less));
				break;
			case WARNING:
				views.titleView.setVisibility(VISIBLE);
				views.textView.setVisibility(VISIBLE);
				views.detailsView.setVisibility(GONE);

				views.iconView.setVisibility(VISIBLE);
				views.iconView.setBackgroundResource(R.drawable.check_alert);

				views.progressBar.setVisibility(GONE);

				collapseDetails();
				break;
			case ERROR:
				views.titleView.setVisibility(VISIBLE);
				views.textView.setVisibility(VISIBLE);
				views.detailsView.setVisibility(GONE);

				views.iconView.setVisibility(VISIBLE);
				views.iconView.setBackgroundResource(R.drawable.check_ko);

				views.progressBar.setVisibility(GONE);

				collapseDetails();
				break;
			case OK:
				views.titleView.setVisibility(VISIBLE);
				views.textView.setVisibility(VISIBLE);
				views.detailsView.setVisibility(GONE);

				views.iconView.setVisibility(VISIBLE);
				views.iconView.setBackgroundResource(R.drawable.check_ok);

				views.progressBar.setVisibility(GONE);

				views.arrowView.setVisibility(GONE);
				break;
		}
		// Replaces the frame's layout params on every draw: full parent width, height that wraps
		// the content.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		views.frameView.setLayoutParams(params);
	}
	public void updateProgress(DiagnosticTest worker) {
		NgnLogger.logDebug(TAG, "updateLayoutTestRunningProgress: worker = " + worker);

		// The test's level becomes the bar position and its summary becomes the status text.
		updateInProgress(worker.getLevel(), worker.getSummaryText());
	}

	private void setOk(String successText) {
		// Ignored once the panel has left IN_PROGRESS. Every setter here has this same guard.
		if(status != Status.IN_PROGRESS) {
			return;
		}

		status = Status.OK;
		progress = 100;
		views.textView.setText(successText);
		applyStatus();
	}

	private void setWarning(String warningText, String warningDetails) {
		setStatus(Status.WARNING, warningText, warningDetails);
	}

	/**
	 * Runs from the arrow click. It shows the details text and switches the arrow to the
	 * expand-less icon.
	 */
	final void expandDetails() {
		NgnLogger.logDebug(TAG, "detailsExpand");
		
		expanded = true;
		views.detailsView.setVisibility(VISIBLE);
		views.arrowView.setVisibility(VISIBLE);
		views.arrowView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_expand_less));

	}

	/**
	 * IDLE and RUNNING match no case and leave the panel unchanged. The warning and error cases
	 * also pass the test's details text.
	 */
	public void onTestCompleted(DiagnosticTest worker) {
		NgnLogger.logDebug(TAG, "updateLayoutTestCompleted: worker = " + worker);

		switch(worker.getState()) {
			case ABORTED:
				setAborted(worker.getAbortText());
				break;
			case COMPLETED_WARNING:
				setWarning(worker.getWarningText(), worker.getWarningDetails());
				break;
			case COMPLETED_ERROR:
				setError(worker.getErrorText(), worker.getErrorDetails());
				break;
			case COMPLETED_OK:
				setOk(worker.getOkText());
				break;
		}
	}

	/**
	 * The guard turns late updates into no-ops. For example, a level of 40 that arrives after OK
	 * leaves the bar hidden and the text unchanged.
	 */
	private void updateInProgress(int progress, String stateText) {
		if(status != Status.IN_PROGRESS) {
			return;
		}

		status = Status.IN_PROGRESS;
		this.progress = progress;
		views.textView.setText(stateText);
		applyStatus();
	}

	private void setError(String errorText, String details) {
		setStatus(Status.ERROR, errorText, details);
	}

	/**
	 * Shared by the warning and error paths. It sets progress to 100, the short text and the
	 * details text; the details stay hidden until the user expands them.
	 */
	private void setStatus(Status errorStatus, String errorText, String details) {
		if(status != Status.IN_PROGRESS) {
			return;
		}

		status = errorStatus;
		progress = 100;
		views.textView.setText(errorText);
		views.detailsView.setText(details);
		applyStatus();
	}

	/**
	 * Unlike setStatus, this leaves the details text as it was.
	 */
	private void setAborted(String stateText) {
		if(status != Status.IN_PROGRESS) {
			return;
		}

		status = Status.ABORT;
		progress = 100;
		views.textView.setText(stateText);
		applyStatus();
	}

	/**
	 * applyStatus also calls this for WARNING and ERROR, so reaching either of those statuses
	 * resets expanded to false.
	 */
	final void collapseDetails() {
		NgnLogger.logDebug(TAG, "detailsCollapse");
		
		expanded = false;
		views.detailsView.setVisibility(GONE);
		views.arrowView.setVisibility(VISIBLE);
		views.arrowView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_expand_more));

	}

}
