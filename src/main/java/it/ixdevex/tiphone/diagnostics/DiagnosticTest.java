/*
 * Base class for one diagnostic check. It holds the check's type, state, progress level and the
 * user-facing text for each outcome. start marks the test RUNNING and hands off to createNextStep;
 * DiagnosticsTask treats the test that call returns as the finished result. Subclasses fill the
 * texts from string resources with setLabels or setLabelsWithDetails, and report outcomes through
 * updateState and its variants. clone builds a ClonedDiagnosticTest holding copied field values,
 * and that copy is what gets published to the UI thread.
 */
package it.ixdevex.tiphone.diagnostics;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

public abstract class DiagnosticTest {

    private static final String TAG = DiagnosticTest.class.getCanonicalName();
    private DiagnosticType type;
    private DiagnosticState state;
    /**
     * Progress value for DiagnosticPanel's bar, whose maximum is 100. It is protected so that
     * subclasses set it directly.
     */
    protected int level;
    private String titleText;
    private String summaryText;
    private String abortText;
    private String warningText;
    private String errorText;
    private String okText;
    private String warningDetails;
    private String errorDetails;
    private boolean hasExtra;
    private String extraText;

    /**
     * Leaves type and state null. updateState calls name() on both, so it needs them set, as the
     * typed constructor does.
     */
    public DiagnosticTest() {
        type = null;
        state = null;
        level = 0;
        titleText = null;
        summaryText = null;
        abortText = null;
        warningText = null;
        errorText = null;
        okText = null;
        warningDetails = null;
        errorDetails = null;
        hasExtra = false;
        extraText = null;
    }

    protected String getString(int i) {
        return a_2.d().getString(i);
    }

    /**
     * Whatever createNextStep returns becomes DiagnosticsTask's current test and is cloned right
     * away, so it must not be null and must carry the final state.
     */
    public DiagnosticTest start() {
        state = DiagnosticState.RUNNING;
        return createNextStep();
    }

    protected abstract DiagnosticTest createNextStep();

    public String getErrorDetails() {
        return errorDetails;
    }

    public String getWarningDetails() {
        return warningDetails;
    }

    protected String getExtraText() {
        return extraText;
    }

    public int getLevel() {
        return level;
    }

    public DiagnosticState getState() {
        return state;
    }

    public String getAbortText() {
        return abortText;
    }

    public String getErrorText() {
        return errorText;
    }

    public String getOkText() {
        return okText;
    }

    public String getSummaryText() {
        return summaryText;
    }

    public String getWarningText() {
        return warningText;
    }

    public String getTitleText() {
        return titleText;
    }

    protected boolean hasExtraText() {
        return hasExtra;
    }

    /**
     * Prints only type and state, e.g. {Type:WIFI_BAND, Status:RUNNING, }, keeping the trailing
     * separator.
     */
    @Override
    public String toString() {
        String out = "";
        out += "Type:";
        out += type == null ? "null" : type.name();
        out += ", ";
        out += "Status:";
        out += state == null ? "null" : state.name();
        out += ", ";
        return "{" + out + "}";
    }

    /**
     * Resource ids in order: title, summary, abort, warning, error, ok. Both details fields get a
     * fixed literal instead of a resource.
     */
    protected void setLabels(int i, int i2, int i3, int i4, int i5, int i6) {
        this.titleText = getString(i);
        this.summaryText = getString(i2);
        this.abortText = getString(i3);
        this.warningText = getString(i4);
        this.errorText = getString(i5);
        this.okText = getString(i6);
        this.warningDetails = "Anomalia software";
        this.errorDetails = "Anomalia software";
    }

    /**
     * Copies each field into a new ClonedDiagnosticTest instead of calling Object.clone. Strings
     * and enums are immutable, so the copy does not change when the running test later updates its
     * own fields.
     */
    @Override
    @SuppressWarnings("CloneDoesntCallSuperClone")
    public DiagnosticTest clone() {
        DiagnosticTest t = new ClonedDiagnosticTest(this);
        t.titleText = titleText;
        t.summaryText = summaryText;
        t.abortText = abortText;
        t.warningText = warningText;
        t.errorText = errorText;
        t.okText = okText;
        t.warningDetails = warningDetails;
        t.errorDetails = errorDetails;
        t.type = type;
        t.state = state;
        t.level = level;
        t.hasExtra = hasExtra;
        t.extraText = extraText;
        return t;
    }

    /**
     * Changes the state, then overwrites the warning text and details, even when the new values
     * are null.
     */
    protected void setStateAndDetails(DiagnosticState st, String warningText, String warningDetails) {
        updateState(st);
        this.warningText = warningText;
        this.warningDetails = warningDetails;
    }

    /**
     * Same order as setLabels, plus ids for the warning details and the error details.
     */
    protected void setLabelsWithDetails(int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        this.titleText = getString(i);
        this.summaryText = getString(i2);
        this.abortText = getString(i3);
        this.warningText = getString(i4);
        this.errorText = getString(i5);
        this.okText = getString(i6);
        this.warningDetails = getString(i7);
        this.errorDetails = getString(i8);
    }

    /**
     * The only constructor that starts a test at IDLE. DiagnosticsTask relies on that state to add
     * a panel when the first copy is published.
     */
    public DiagnosticTest(DiagnosticType type) {
        this.type = null;
        state = null;
        level = 0;
        titleText = null;
        summaryText = null;
        abortText = null;
        warningText = null;
        errorText = null;
        okText = null;
        warningDetails = null;
        errorDetails = null;
        hasExtra = false;
        extraText = null;
        this.type = type;
        state = DiagnosticState.IDLE;
        this.level = 0;
    }

    /**
     * The log line calls name() on the type, the old state and the new state, so all three must be
     * non-null.
     */
    protected void updateState(DiagnosticState state) {
        NgnLogger.logDebug(TAG, "Updated status (" + this.type.name() + "):" + this.state.name() + "->" + state.name());
        this.state = state;
    }

    /**
     * A null argument keeps the existing details rather than clearing them.
     */
    protected void updateStateWithMessages(DiagnosticState state, String warningDetails, String errorDetails) {
        updateState(state);
        if (warningDetails != null) {
            this.warningDetails = warningDetails;
        }
        if (errorDetails != null) {
            this.errorDetails = errorDetails;
        }
    }

    /**
     * DiagnosticsTask sends this text in its report for warnings and errors.
     */
    protected void markExtra(String extraText) {
        hasExtra = true;
        this.extraText = extraText;
    }

    protected abstract void cancel();
}
