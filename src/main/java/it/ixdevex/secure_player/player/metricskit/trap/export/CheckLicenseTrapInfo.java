/*
 * Carries the outcome of three request steps: check license, manifest download and
 * personalization. Each step has start and stop timestamps, a url and flags, and the object also
 * holds the HTTP code it inherits from HttpResult. It has no logic: every field is written and
 * read on its own through plain setters and getters, so nothing ties stop times to start times or
 * flags to urls. Fields left unset keep Java defaults, which are 0 for numbers, null for urls and
 * false for flags, while the inherited httpCode starts at the network-error sentinel.
 */
package it.ixdevex.secure_player.player.metricskit.trap.export;

public class CheckLicenseTrapInfo extends HttpResult {
    /**
     * Start and stop pairs are stored raw, and a pair that was never set reads as 0 for both,
     * which cannot be told apart from a real zero time.
     */
    private long checkLicenseStartTimestamp;
    private long checkLicenseStopTimestamp;
    private String checkLicenseUrl;
    /**
     * Kept apart from the inherited httpCode, so the manifest download result and the overall HTTP
     * result can differ within the same object.
     */
    private int downloadManifestResultCode;
    private long downloadManifestStartTimestamp;
    private long downloadManifestStopTimestamp;
    private String downloadManifestUrl;
    /**
     * Stored as a bare int; this class declares no constants that give its allowed values.
     */
    private int message;
    private long personalizationStartTimestamp;
    private long personalizationStopTimestamp;
    private String personalizationUrl;
    /**
     * Required flags and valid flags are independent booleans, and nothing stops a step from being
     * marked valid while not required.
     */
    private boolean isPersonalizationRequired;
    private boolean isPersonalizationValid;
    private boolean isDownloadManifestValid;
    private boolean isCheckLicenseRequired;
    private boolean isCheckLicenseValid;

    public long getCheckLicenseStartTimestamp() {
        return this.checkLicenseStartTimestamp;
    }

    public long getCheckLicenseStopTimestamp() {
        return this.checkLicenseStopTimestamp;
    }

    public String getCheckLicenseUrl() {
        return this.checkLicenseUrl;
    }

    public int getDownloadManifestResultCode() {
        return this.downloadManifestResultCode;
    }

    public long getDownloadManifestStartTimestamp() {
        return this.downloadManifestStartTimestamp;
    }

    public long getDownloadManifestStopTimestamp() {
        return this.downloadManifestStopTimestamp;
    }

    public String getDownloadManifestUrl() {
        return this.downloadManifestUrl;
    }

    public int getMessage() {
        return this.message;
    }

    public long getPersonalizationStartTimestamp() {
        return this.personalizationStartTimestamp;
    }

    public long getPersonalizationStopTimestamp() {
        return this.personalizationStopTimestamp;
    }

    public String getPersonalizationUrl() {
        return this.personalizationUrl;
    }

    public boolean isCheckLicenseRequired() {
        return this.isCheckLicenseRequired;
    }

    public boolean isCheckLicenseValid() {
        return this.isCheckLicenseValid;
    }

    public boolean isDownloadManifestValid() {
        return this.isDownloadManifestValid;
    }

    public boolean isPersonalizationRequired() {
        return this.isPersonalizationRequired;
    }

    public boolean isPersonalizationValid() {
        return this.isPersonalizationValid;
    }

    public void setCheckLicenseRequired(boolean isCheckLicenseRequired) {
        this.isCheckLicenseRequired = isCheckLicenseRequired;
    }

    /**
     * Setters overwrite without checks, so calling one twice keeps only the last value.
     */
    public void setCheckLicenseStartTimestamp(long checkLicenseStartTimestamp) {
        this.checkLicenseStartTimestamp = checkLicenseStartTimestamp;
    }

    public void setCheckLicenseStopTimestamp(long checkLicenseStopTimestamp) {
        this.checkLicenseStopTimestamp = checkLicenseStopTimestamp;
    }

    public void setCheckLicenseUrl(String checkLicenseUrl) {
        this.checkLicenseUrl = checkLicenseUrl;
    }

    public void setCheckLicenseValid(boolean isCheckLicenseValid) {
        this.isCheckLicenseValid = isCheckLicenseValid;
    }

    /**
     * Accepts any int, including the negative sentinels declared in HttpResult, with no range
     * check.
     */
    public void setDownloadManifestResultCode(int downloadManifestResultCode) {
        this.downloadManifestResultCode = downloadManifestResultCode;
    }

    public void setDownloadManifestStartTimestamp(long downloadManifestStartTimestamp) {
        this.downloadManifestStartTimestamp = downloadManifestStartTimestamp;
    }

    public void setDownloadManifestStopTimestamp(long downloadManifestStopTimestamp) {
        this.downloadManifestStopTimestamp = downloadManifestStopTimestamp;
    }

    public void setDownloadManifestUrl(String downloadManifestUrl) {
        this.downloadManifestUrl = downloadManifestUrl;
    }

    public void setDownloadManifestValid(boolean isDownloadManifestValid) {
        this.isDownloadManifestValid = isDownloadManifestValid;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public void setPersonalizationRequired(boolean isPersonalizationRequired) {
        this.isPersonalizationRequired = isPersonalizationRequired;
    }

    public void setPersonalizationStartTimestamp(long personalizationStartTimestamp) {
        this.personalizationStartTimestamp = personalizationStartTimestamp;
    }

    public void setPersonalizationStopTimestamp(long personalizationStopTimestamp) {
        this.personalizationStopTimestamp = personalizationStopTimestamp;
    }

    public void setPersonalizationUrl(String personalizationUrl) {
        this.personalizationUrl = personalizationUrl;
    }

    public void setPersonalizationValid(boolean isPersonalizationValid) {
        this.isPersonalizationValid = isPersonalizationValid;
    }
}
