/*
 * Caches voicemail credentials and audio for the current account and stores them in the database,
 * keyed by CLI. A single lazily created instance serves the app. Nearly every method first reloads
 * the CLI, with the Italian prefix, and its TGU, so calls follow account changes. The PIN is kept
 * in memory and written with its value only when marked persistent, while the password is reread
 * from the database each time. syncMessages reconciles stored audio rows with a mailbox's vocal
 * messages and copies stored paths and durations onto them.
 */
package it.ixdevex.tiphone.model;

import android.text.TextUtils;

import it.ixdevex.database.TelecomDatabase;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.utils.PhoneNumbers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VoicemailSession 
{
	private static VoicemailSession instance;
	
	private static String TAG = VoicemailSession.class.getCanonicalName();
	private String pin;
	private String cli;
	private String tgu;
	private String password;
	private String pinPersistent;
	
	private VoicemailSession ()
	{
		pinPersistent = "";
	}
	
	/**
	 * Created on the first call, with no locking.
	 */
	public static VoicemailSession getInstance ()
	{
		if (instance == null)
		{
			instance = new VoicemailSession();
		}

		return instance;
	}
	
	private void loadIdentifiers ()
	{
		// Both identifiers are reread on every call and go into each database row written below.
		cli = PhoneNumbers.withItalianPrefix(AccountManager2.getInstance().getCli());
		tgu = TelecomDatabase.getInstance().getTGUFromCLI(cli);
	}
	
	public boolean isPinPersistent ()
	{
		{
			loadIdentifiers();

			// Reread from the database on each call; only T counts as persistent.
			pinPersistent = TelecomDatabase.getInstance().getEmboxIsPinPersistent(cli);
		}
		return pinPersistent.equals("T");
	}
	
	public String getPin ()
	{
		loadIdentifiers();
		
		// A cached non-empty PIN is returned without a database read; a missing stored PIN becomes
		// an empty string.
		if (TextUtils.isEmpty(pin))
		{
			pin = TelecomDatabase.getInstance().getEmboxPin(cli);
			
			if (TextUtils.isEmpty(pin))
			{
				pin = "";
			}
		}
		
		return pin;
	}

	public String getPassword ()
	{
		loadIdentifiers();
	
		// Unlike the PIN, the password is always reread, replacing the in-memory copy.
		password = TelecomDatabase.getInstance().getEmboxPwd(cli);
	
		if (TextUtils.isEmpty(password))
		{
			password = "";
		}
		
		return password;
	}

	public boolean hasPin ()
	{
		loadIdentifiers();
		
		if (!TextUtils.isEmpty(pin))
		{
			return true;
		}
		else
		{
			// A PIN found in the database is cached, so later getPin calls skip the lookup.
			pin = TelecomDatabase.getInstance().getEmboxPin(cli);
			return !TextUtils.isEmpty(pin);
		}
	}

	public boolean hasPassword ()
	{
		loadIdentifiers();
		
		password = TelecomDatabase.getInstance().getEmboxPwd(cli);
		return !TextUtils.isEmpty(password);
	}
	
	/**
	 * Clears the in-memory values and the stored rows for this CLI; cli and tgu are reloaded by
	 * the next call that needs them.
	 */
	public boolean deleteCredentials ()
	{
		loadIdentifiers();
		
		boolean result;
		password = null;
		pin = null;
		pinPersistent = null;
		
		result = TelecomDatabase.getInstance().removeEmboxData(cli);
		
		cli = null;
		tgu = null;

		return result;
	}
	
	/**
	 * Blanks the in-memory values only; stored data is untouched, so the next getPin rereads the
	 * PIN.
	 */
	public void clearAll ()
	{
		pin = "";
		cli = "";
		tgu = "";
		password = "";
		pinPersistent = "";
	}
	
	public void clearPin ()
	{
		pin = "";
	}
	
	public boolean savePin (String pin, boolean persistent)
	{
		boolean result;

		loadIdentifiers();
		
		// The PIN stays in memory either way; only a persistent save writes its value, while a
		// non-persistent save writes a null PIN with flag F.
		pinPersistent = persistent ? "T" : "F";
		this.pin = pin;
		
		if (persistent)
		{
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("CLI", cli);
			data.put("TGU", tgu);
			data.put("EMBOX_FIELD_PIN", this.pin);
			data.put("EMBOX_FIELD_IS_PIN_PERSISTENT", "T");
			
			result = TelecomDatabase.getInstance().insertEmboxData(data);
		}
		else
		{
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("CLI", cli);
			data.put("TGU", tgu);
			data.put("EMBOX_FIELD_PIN", null);
			data.put("EMBOX_FIELD_IS_PIN_PERSISTENT", "F");
			
			result = TelecomDatabase.getInstance().insertEmboxData(data);
		}
		
		return result;

	}

	/**
	 * Turning persistence off also clears the in-memory PIN; turning it on needs a PIN already in
	 * memory and returns false otherwise.
	 */
	public boolean updatePinPersistence (boolean active)
	{
		boolean result;
		
		if (!active)
		{
			result = savePin("", false);
		}
		else
		{
			result = !TextUtils.isEmpty(pin) ? savePin(pin, true) : false;
		}
		
		return result;
	}

	public boolean savePassword (String password)
	{
		loadIdentifiers();
		
		this.password = password;
		
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("CLI", cli);
		data.put("TGU", tgu);
		data.put("EMBOX_FIELD_PWD", this.password);
		
		return TelecomDatabase.getInstance().insertEmboxData(data);
	}
	
	
	/**
	 * Stores one message's audio and duration under its id; syncMessages reads them back.
	 */
	public boolean saveAudioMessage (String messageId, String audioContent, String audioDuration)
	{
		loadIdentifiers();

		HashMap<String, String> data = new HashMap<String, String>();
		data.put("CLI", cli);
		data.put("TGU", tgu);
		data.put("EMBOX_MESSAGES_FIELD_MESSAGE_ID", messageId);
		data.put("EMBOX_MESSAGES_FIELD_AUDIO_CONTENT", audioContent);
		data.put("EMBOX_MESSAGES_FIELD_AUDIO_DURATION", audioDuration);
		
		return TelecomDatabase.getInstance().insertEmboxMessage(data);
	}
	
	public boolean syncMessages (VoicemailBox mailbox)
	{
		boolean result = true;
		
		loadIdentifiers();
		ArrayList<String> databaseIds = TelecomDatabase.getInstance().getEmboxMessageListIds(cli);
		
		// With no stored rows, nothing is removed or attached, and the result stays true.
		if (databaseIds.size() > 0)
		{
			ArrayList<String> messagesIds = new ArrayList<String>();
			List<VoicemailMessage> messages = mailbox.getMessages();
			String id;
			
			for (VoicemailMessage message : messages)
			{
				id = message.getNumber();
				if (message.getType() == MessageType.VOCAL)
				{
					messagesIds.add(id);
				}
			}
			
			for (Iterator<String> i = databaseIds.iterator(); i.hasNext(); )
			{
				id = i.next();
				if (!messagesIds.contains(id))
				{
					// After the first failed delete, the remaining deletes are skipped and the
					// result stays false.
					result = result == true ? TelecomDatabase.getInstance().removeEmboxMessageById(id) : false;
				}
			}
			
			// Stored audio is attached only when every removal succeeded.
			if (result)
			{
				for (VoicemailMessage message : messages)
				{
					if (message.getType() == MessageType.VOCAL)
					{
						id = message.getNumber();
						ArrayList<String> params= TelecomDatabase.getInstance().getEmboxMessageAudioAndDuration(cli, id);
						if (params.size() > 0)
						{
							message.setAudioPath(params.get(0));
							// params holds the path at index 0 and the duration at index 1; the
							// duration must be a decimal integer, e.g. "42" gives 42.
							message.setDuration(Integer.parseInt(params.get(1)));
						}
					}
				}
			}
		}
		
		return result;
	}
}
