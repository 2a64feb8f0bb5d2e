/*
 * Builds one voicemail entry from its id and a JSON object with Subject, Date and Flag. The id is
 * stripped to digits and becomes the number used to look up stored audio. The subject sets the
 * type and display text, then the date and read flag are parsed. The audio path is loaded lazily
 * from the database, and VoicemailSession.syncMessages may later set the path and duration of
 * vocal messages.
 */
package it.ixdevex.tiphone.model;

import android.text.TextUtils;

import it.ixdevex.database.TelecomDatabase;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.managers.AccountManager2;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class VoicemailMessage {
	private static final String TAG = VoicemailMessage.class.getCanonicalName();
	private String number;
	private String text; // subject
	
	private Date date;
	private String uid;
	private MessageStatus status;
	private MessageType type;
	private String audioPath;
	private int duration;

	public VoicemailMessage (String id, JSONObject data)
	{
		this.number = stripNonDigits(id);

		try 
		{
			audioPath = null;
			// -1 marks a duration not yet known; ECC messages get 0, and syncMessages sets vocal
			// ones from the database.
			duration = -1;
			parseJson(data);
		} 
		catch (JSONException  e)
		{
			// A missing or non-string key stops parsing at that field, so the fields after it stay
			// null; for example, a missing Date leaves both date and status null.
			NgnLogger.logException(TAG,  e);
		};
	}

	private void parseSubject(String subject) {
		// The type is set first because setAudioPath below reads it.
		this.type = parseType(subject);
		
		if(type == MessageType.ECC){
			setAudioPath(null);
			setDuration(0);
		} 
		// Any other subject keeps only its digits, so a subject ending in a caller number gives
		// that number, and a subject without digits gives an empty text.
		if(subject.contains("esterno")){
			text = a_2.d().getString(R.string.string_call_incoming_anonymous);
		} else {
			this.text = subject.replaceAll("\\D+","");
		}
	}
	
	private String fetchAudioPath() {
		// ECC messages have no audio, so the database is not queried for them.
		if(type == MessageType.ECC){
			return null;
		}
		audioPath =  TelecomDatabase.getInstance().getEmboxMessageAudioContent(AccountManager2.getInstance().getCli(), number);
		return audioPath;
	}
	
	public void setStatus(MessageStatus status) {
		this.status = status;
	}

	public Date getDate() {
		return date;
	}
	
	public int getDuration() {
		return duration;
	}
	
	public MessageStatus getStatus() {
		return status;
	}

	public MessageType getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public String getNumber() {
		return number;
	}

	public boolean hasAudio() {
		return !TextUtils.isEmpty(getAudioPath());
	}

	public String getUid() {
		return uid;
	}
	
	private String stripNonDigits(String source) {
		return source.replaceAll("\\D+","");
	}


	private MessageType parseType(String subject) {
		// Any subject without the word vocale counts as ECC.
		return subject.contains("vocale") ? MessageType.VOCAL : MessageType.ECC; 
	}
	
	private void setDate(String dateString) {

		date = parseDate(dateString);

	}
	
	private Date parseDate (String dateString)
	{
		// The pattern expects a leading space before the weekday; a value that does not parse is
		// logged and leaves date null.
		SimpleDateFormat sdf = new SimpleDateFormat(" EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
		Date date = null;
		
		try 
		{
			date = sdf.parse(dateString);
			System.out.println(date);
		} catch (ParseException e) 
		{
			NgnLogger.logException(TAG, e);
		}

		return date;
	}

	private void parseFlag(String flag) {
		// Only U means unseen; any other flag, null included, means seen.
		this.status = "U".equals(flag) ? MessageStatus.UNSEEN : MessageStatus.SEEN;
	}

	public void setType(MessageType type) {
		this.type = type;
	}
	public void setUid(String uid) {
		this.uid = uid; 
	}

	public String getAudioPath() {
		// While the path is null, each call repeats the database lookup.
		if(this.audioPath == null){
			this.audioPath = fetchAudioPath();
		}
		return audioPath;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setAudioPath(String audioFilePath) {
		// Has no effect on ECC messages, and needs type to be set, which parseSubject does during
		// construction.
		if(this.type.equals(MessageType.VOCAL)){
			this.audioPath = audioFilePath;
		}
	}

	private void parseJson(JSONObject json) throws JSONException {
		String subject = (String) json.get("Subject");
		parseSubject(subject);

		String date = (String) json.get("Date");
		setDate(date);

		String flag = (String) json.get("Flag");
		parseFlag(flag);
	}

}
