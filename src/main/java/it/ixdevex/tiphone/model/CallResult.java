/*
 * Pairs an ErrorCode with a message, as passed to VoiceMailListener.onError; both fields are
 * mutable, and BannerCallback looks only at the code.
 */
package it.ixdevex.tiphone.model;

public class CallResult 
{
	private static final String TAG = CallResult.class.getCanonicalName();
	private ErrorCode code;
	private String message;
	
	public CallResult(ErrorCode code, String message) {
		super();
		this.code = code;
		this.message = message;
	}
	
	public ErrorCode getCode() {
		return code;
	}
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setCode(ErrorCode code) {
		this.code = code;
	}
}
