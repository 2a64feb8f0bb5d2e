/*
 * HashMap whose containsKey also succeeds when an exact lookup fails but a stored key matches
 * under PhoneNumberUtils.compare; keys must be Strings.
 */
package it.ixdevex.tiphone.data;

import android.telephony.PhoneNumberUtils;

import java.util.HashMap;
import java.util.Map;

public class PhoneNumberMap<K, V> extends HashMap<K, V> {
	
	private boolean matchesPhoneNumber(Object key) {
		for(Map.Entry<K, V> entry : entrySet()) {
			if(PhoneNumberUtils.compare((String)key, (String)entry.getKey()))
				return true;
		}
		return false;
	}
	
	@Override
	public boolean containsKey(Object key) {
		return super.containsKey(key) || matchesPhoneNumber(key);
	}

}
