/*
 * Holds one user's call-blocking settings and decides, for each incoming SIP session, whether the
 * call is blocked. The settings are the OIP status, the active list, the anonymous and
 * voice-announcement flags, personal black and white list filters keyed by normalized number,
 * prefix lists and shared filters. State comes in through the constructor and setters, or through
 * fromJson and parseFilters, and goes back out through toJson and toFiltersJson under the same
 * JSON keys. checkIncomingCall reads the active list and looks up a filter with findFilter (exact
 * numbers first, then prefixes), falling back to findCallCenterFilter. It then builds a
 * BlockedCall and sends statistics and the outcome to the analytics tracker before returning it.
 */
package it.ixdevex.tiphone.peers.callerblocking;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.filters.BlackListFilter;
import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;
import it.ixdevex.tiphone.peers.callerblocking.filters.WhiteListFilter;
import it.ixdevex.tiphone.status.ApplicationConfiguration;
import it.ixdevex.tiphone.utils.DateHelper;
import it.ixdevex.tiphone.utils.PhoneNumbers;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.sip.b_2;
import org.fenvavia.ngn.utils.NgnLogger;
import org.fenvavia.tinyWRAP.SipUri;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallBlockingManager
{

	private static final String LOG_TAG = CallBlockingManager.class
			.getCanonicalName();

	public enum OIPStatus
	{
		UNKNOWN, SUBSCRIBED, UNSUBSCRIBED
	};

	public enum ListType
	{
		NONE, BLACK_LIST, WHITE_LIST
	};

	/**
	 * Starting values set by applyDefaults; both dates are the epoch (Date(0)), so they sit before
	 * any real timestamp.
	 */
	public static class Defaults
	{
		public static final OIPStatus OIP_STATUS = OIPStatus.UNKNOWN;
		public static final Date OIP_STATUS_DATE = new Date(0);
		public static final ListType ACTIVE_LIST = ListType.BLACK_LIST;
		public static final Date ACTIVE_LIST_DATE = new Date(0);
	}

	// base
	private OIPStatus oipStatus;
	/**
	 * Timestamps paired with oipStatus and activeList: toJson writes each value only together with
	 * its date, and fromJson reads them only as a pair.
	 */
	private Date oipStatusDate;
	private ListType activeList;
	private Date activeListDate;
	private boolean anonymousCallerBlocking;
	private boolean voiceAnnouncement;
	/**
	 * Read from the SendMeYourFilters key; toJson writes SendMeYourFilters=true only while this is
	 * set.
	 */
	private boolean sendFiltersRequested;

	/**
	 * Personal filters keyed by PhoneNumbers.normalizeNumber of each filter's number, so a second
	 * filter with the same normalized number replaces the first. The keys
	 * PhoneNumbers.ANONYMOUS_NAME and call_center_prefix_filter hold special entries that the
	 * no-argument getters hide.
	 */
	private HashMap<String, BlackListFilter> blackListFilters;
	private HashMap<String, WhiteListFilter> whiteListFilters;
	/**
	 * Prefix entries kept sorted by their setters; findFilterByPrefix drops the last character of
	 * each entry to match, then uses the whole entry as the key into the filter map.
	 */
	private ArrayList<String> blackListPrefixes;
	private ArrayList<String> whiteListPrefixes;

	// shared
	private ArrayList<BlackListFilter> sharedBlackListFilters;
	/**
	 * Filters shared with others, kept apart from the personal maps; they are only serialized
	 * under Sharing, and checkIncomingCall does not consult them.
	 */
	private ArrayList<WhiteListFilter> sharedWhiteListFilters;

	/**
	 * Starts from the Defaults values, with anonymous blocking and voice announcement on, and
	 * every collection empty rather than null.
	 */
	public CallBlockingManager()
	{
		applyDefaults();
		blackListFilters = new HashMap<String, BlackListFilter>();
		whiteListFilters = new HashMap<String, WhiteListFilter>();
		blackListPrefixes = new ArrayList<String>();
		whiteListPrefixes = new ArrayList<String>();
		sharedBlackListFilters = new ArrayList<BlackListFilter>();
		sharedWhiteListFilters = new ArrayList<WhiteListFilter>();
	}

	public CallBlockingManager(final OIPStatus oipStatus, final Date statusDate,
			final ListType activeList, final Date listDate,
			final boolean anonymousCallerBlocking,
			final boolean voiceAnnouncement,
			final ArrayList<BlackListFilter> blackList,
			final ArrayList<WhiteListFilter> whiteList)
	{
		// this() must run first so the maps exist before addFilters fills them.
		this(); // Creo tutti gli oggetti necessari
		// riempio oggetti base
		this.oipStatus = oipStatus;
		this.oipStatusDate = statusDate;
		this.activeList = activeList;
		this.activeListDate = listDate;
		this.anonymousCallerBlocking = anonymousCallerBlocking;
		this.voiceAnnouncement = voiceAnnouncement;
		// The argument lists are not kept; their filters are copied into the maps under their
		// normalized numbers.
		addFilters(blackList);
		addFilters(whiteList);

	}

	/**
	 * Routes each filter by its runtime type, not by the list it came in, and skips other Filter
	 * subtypes. Example: a BlackListFilter with number N is stored in blackListFilters under
	 * normalizeNumber(N).
	 */
	private void addFilters(final ArrayList<? extends Filter> filters)
	{
		final Iterator<? extends Filter> iteratore = filters.iterator();
		while (iteratore.hasNext())
		{
			final Object tmpFiltro = iteratore.next();
			if (tmpFiltro instanceof BlackListFilter)
				blackListFilters.put(PhoneNumbers
						.normalizeNumber(((BlackListFilter) tmpFiltro)
								.getNumber()), ((BlackListFilter) tmpFiltro));
			else if (tmpFiltro instanceof WhiteListFilter)
				whiteListFilters.put(PhoneNumbers
						.normalizeNumber(((WhiteListFilter) tmpFiltro)
								.getNumber()), ((WhiteListFilter) tmpFiltro));
		}

	}

	// Inizializzo l'oggetto con dei valori di default
	private void applyDefaults()
	{
		setOipStatus(Defaults.OIP_STATUS);
		setOipStatusDate(Defaults.OIP_STATUS_DATE);
		setActiveList(Defaults.ACTIVE_LIST);
		setActiveListDate(Defaults.ACTIVE_LIST_DATE);
		setSendFiltersRequested(false);
		this.setAnonymousCallerBlocking(true);
		this.setVoiceAnnouncement(true);
	}

	/**
	 * Personal black list filters, without the anonymous and call-center entries, whose action
	 * equals the given one.
	 */
	public ArrayList<BlackListFilter> getBlackListFiltersByAction(
			final Filter.FilterAction action)
	{
		return getBlackListFilters(false, action);
	}

	public ListType getActiveList()
	{
		return activeList;
	}

	/**
	 * Restituisce i filtri della blacklist esclusi il numero anonymous e il
	 * filtro dei call center (call_center_prefix_filter)
	 */
	public ArrayList<BlackListFilter> getBlackListFilters()
	{
		return this.getBlackListFilters(false, null);
	}

	public boolean isAnonymousCallerBlocking()
	{
		return anonymousCallerBlocking;
	}

	public boolean isVoiceAnnouncement()
	{
		return voiceAnnouncement;
	}

	public Date getActiveListDate()
	{
		return activeListDate;
	}

	public Date getOipStatusDate()
	{
		return oipStatusDate;
	}

	public boolean isSendFiltersRequested()
	{
		return sendFiltersRequested;
	}

	public ArrayList<BlackListFilter> getSharedBlackListFilters()
	{
		return sharedBlackListFilters;
	}

	public ArrayList<WhiteListFilter> getSharedWhiteListFilters()
	{
		return sharedWhiteListFilters;
	}

	/**
	 * Uguale a "getBlackListFilters()" ma invece restituisce la whitelist
	 */
	public ArrayList<WhiteListFilter> getWhiteListFilters()
	{
		return this.getWhiteListFilters(false);
	}

	/**
	 * Each status pair is written only when both the value and its timestamp are non-null. Filters
	 * is added only when toFiltersJson produced a BlackList or WhiteList section. fromJson reads
	 * the same keys back.
	 */
	public JSONObject toJson() throws JSONException
	{
		final JSONObject result = new JSONObject();

		final JSONObject filters = toFiltersJson();

		if (this.oipStatus != null && this.oipStatusDate != null)
		{
			result.put("OipStatus",  this.oipStatus);
			result.put("OipStatusTs",  DateHelper.formatUtc(oipStatusDate));
		}

		if (this.activeList != null && this.activeListDate != null)
		{
			result.put("ActiveList",  this.activeList);
			result.put("ActiveListTs",  DateHelper.formatUtc(activeListDate));
		}

		if ( sendFiltersRequested )
		{
			result.put( "SendMeYourFilters", true );
		}

		if ( filters.has( "BlackList" ) || filters.has( "WhiteList" ) )
		{
			result.put( "Filters", filters );
		}

		return result;
	}

	/**
	 * Counts the same way getBlackListFilters() and getWhiteListFilters() return filters, so the
	 * anonymous and call-center entries are left out; NONE gives 0.
	 */
	private int countFilters( ListType listType )
	{
		int result = 0;

		switch( listType )
		{
			case BLACK_LIST:
				result = getBlackListFilters( false, null ).size();
				break;
			case WHITE_LIST:
				// se chiedo di contare la bianca, lui sottrae i 2
				result = getWhiteListFilters( false ).size();
				break;
			default:
				break;
		}

		return result;
	}

	/**
	 * Serializes each filter with its own toJson, in list order; elements of any other type are
	 * dropped.
	 */
	private JSONArray filtersToJson( ArrayList< ? extends Filter > filterList ) throws JSONException
	{
		JSONArray jsonArray = new JSONArray();
		for ( Object filter : filterList )
		{
			if ( filter instanceof BlackListFilter )
			{
				jsonArray.put( ( ( BlackListFilter )filter ).toJson() );
			} else if ( filter instanceof WhiteListFilter )
			{
				jsonArray.put( ( ( WhiteListFilter )filter ).toJson() );
			}
		}
		return jsonArray;
	}

	/**
	 * Sorts in place, so the caller's list itself is reordered.
	 */
	private void sortNumbers( ArrayList< String > numberList )
	{
		Collections.sort( numberList, new LongestFirstComparator(this) );
	}

	/**
	 * Come "getBlackListFilters( asList_white, null )"
	 * 
	 * @param asList_white
	 *            true se i filtri vanno presi in maniera generale
	 */
	public ArrayList<BlackListFilter> getBlackListFilters(
			final boolean asList_white)
	{
		return this.getBlackListFilters(asList_white, null);
	}

	/**
	 * @param asList_white
	 *            true se i filtri vanno presi in maniera generale
	 * @param action
	 *            null,BLOCK_FOR_EVERYONE,BLOCK_FOR_ME,BLOCK_NONE
	 */
	public ArrayList<BlackListFilter> getBlackListFilters(
			final boolean asList_white,
			final Filter.FilterAction action)
	{
		// Works on a shallow copy, so removing the special keys never touches the stored map.
		final HashMap<String, BlackListFilter> tmpFiltri = (HashMap<String, BlackListFilter>) blackListFilters
				.clone();
		if (!asList_white)
		{
			tmpFiltri.remove(PhoneNumbers.ANONYMOUS_NAME);
			tmpFiltri.remove("call_center_prefix_filter");
		}

		ArrayList<BlackListFilter> toReturn;
		// A null action means every remaining filter is returned regardless of action.
		if (action != null)
		{
			toReturn = new ArrayList<BlackListFilter>();
			final Iterator<BlackListFilter> iteratore = tmpFiltri.values()
					.iterator();
			while (iteratore.hasNext())
			{
				final BlackListFilter tmpFiltro = iteratore.next();
				if (tmpFiltro.getAction() == action)
					toReturn.add(tmpFiltro);
			}
		} else
			toReturn = new ArrayList<BlackListFilter>(tmpFiltri.values());
		return toReturn;
	}

	public void setAnonymousCallerBlocking(final boolean anonymousCallerBlocking)
	{
		this.anonymousCallerBlocking = anonymousCallerBlocking;
	}

	public void setSharedBlackListFilters(
			final ArrayList<BlackListFilter> list_black)
	{
		sharedBlackListFilters = list_black;
	}

	public void setSharedWhiteListFilters(
			final ArrayList<WhiteListFilter> list_white)
	{
		sharedWhiteListFilters = list_white;
	}

	/**
	 * Clears first, so afterwards the map holds only the given filters.
	 */
	public void setWhiteListFilters(final ArrayList<WhiteListFilter> filters)
	{
		whiteListFilters.clear();
		addFilters(filters);
	}

	/**
	 * Stores the caller's list after sorting it, without copying, so later changes to that list
	 * change prefix matching.
	 */
	public void setWhiteListPrefixes(final ArrayList<String> prefixes)
	{
		sortNumbers(prefixes);
		whiteListPrefixes = prefixes;
	}

	public void setVoiceAnnouncement(final boolean voiceAnnouncement)
	{
		this.voiceAnnouncement = voiceAnnouncement;
	}

	public void setSendFiltersRequested(final boolean sendFiltersRequested)
	{
		this.sendFiltersRequested = sendFiltersRequested;
	}

	/**
	 * Uguale a "getWhiteListFilters()".
	 * Con asList_white false esclude il numero anonymous e il filtro dei call
	 * center (call_center_prefix_filter)
	 * 
	 * @param asList_white
	 *            true se i filtri vanno presi in maniera generale
	 */
	public ArrayList<WhiteListFilter> getWhiteListFilters(
			final boolean asList_white)
	{
		ArrayList<WhiteListFilter> toReturn;
		if (!asList_white)
		{
			// Removal happens on a copy, leaving the stored special entries in place.
			final HashMap<String, WhiteListFilter> tmpFiltri = (HashMap<String, WhiteListFilter>) whiteListFilters
					.clone(); // Copio
															// quelli
															// base
			tmpFiltri.remove(PhoneNumbers.ANONYMOUS_NAME);
			tmpFiltri.remove("call_center_prefix_filter");
			toReturn = new ArrayList<WhiteListFilter>(tmpFiltri.values());
		} else
			// Se no li aggiungo
			toReturn = new ArrayList<WhiteListFilter>(whiteListFilters.values());

		return toReturn;
	}

	public OIPStatus getOipStatus()
	{
		return oipStatus;
	}

	public void setOipStatusDate(final Date date_oipStatus)
	{
		oipStatusDate = date_oipStatus;
	}

	public void setOipStatus(final OIPStatus oipStatus)
	{
		this.oipStatus = oipStatus;
	}

	public void setBlackListPrefixes(final ArrayList<String> prefixes)
	{
		sortNumbers(prefixes);
		blackListPrefixes = prefixes;
	}

	public void setActiveList(final ListType listType)
	{
		activeList = listType;
	}

	/**
	 * Cerco il filtro in base al prefisso passato come parametro.
	 */
	private Filter findFilterByPrefix(String phoneNumber, ListType listType)
	{
		// Walks the sorted entries and returns on the first one whose text, minus its last
		// character, starts phoneNumber. Example: entry "0612*" matches "06123456" and returns
		// whatever the map holds under "0612*", which is null if no filter has that key.
		Filter toReturn = null;
		
		if( listType == ListType.BLACK_LIST )
		{
			for( String numberSet : blackListPrefixes )
			{
				// Primo controllo solo sulla blacklist 
				if( phoneNumber.startsWith( numberSet.substring(0, numberSet.length() - 1 ) ) )
				{
					NgnLogger.logInfo( LOG_TAG, "getBlockedCallInfo: numberSet match ="+numberSet );
					return blackListFilters.get(numberSet);
				}
			}		
		} else
		if( listType == ListType.WHITE_LIST )
		{
			// Dopo se sono in white list controllo se rientro tra i numeri della white list
			for( String numberSet : whiteListPrefixes )
				if( phoneNumber.startsWith( numberSet.substring(0, numberSet.length() - 1 ) ) )
				{
					NgnLogger.logInfo( LOG_TAG, "getBlockedCallInfo: numberSet match ="+numberSet );
					return whiteListFilters.get(numberSet);
				}
		}

		// Null for NONE, or when no prefix matches.
		return toReturn;
	}

	public void setActiveListDate(final Date now)
	{
		activeListDate = now;
	}

	public void setBlackListFilters(final ArrayList<BlackListFilter> filters)
	{
		blackListFilters.clear();
		addFilters(filters);
	}

	/**
	 * Excluded numbers and a NONE active list leave the BlockedCall as constructed. In black list
	 * mode a matching BlackListFilter supplies the action and category. In white list mode an
	 * unmatched caller is blocked for everyone, and a black list match blocks only when its action
	 * is BLOCK_FOR_ME.
	 */
	public BlockedCall checkIncomingCall(b_2 session )
	{
		// The caller number is the user part of the remote party SIP URI.
		String incomingNumber = ( new SipUri( session.getRemotePartyUri() ) ).getUserName();

		BlockedCall blockedCall = new BlockedCall();

		ListType activeList = getActiveList( );

		// Statistics are sent for every call, before the exclusion check.
		logBlockingStats( activeList );

		if( activeList != ListType.NONE )
		{

			if(!isExcludedNumber(incomingNumber))
			{

				// Exact matches in either map win over prefix matches; the call-center filter is
				// tried only when nothing matched.
				Filter filter = findFilter( PhoneNumbers.normalizeNumber( incomingNumber ), true );

				if ( filter == null )
				{
					filter = findCallCenterFilter( incomingNumber );
				}

				// A matched WhiteListFilter has no effect in black list mode.
				if ( activeList == ListType.BLACK_LIST )
				{
					// Cerca nella black list
					if ( filter != null )
					{
						if ( filter instanceof BlackListFilter )
						{
							BlackListFilter blackListFilter = ( BlackListFilter )filter;
							blockedCall.setAction( blackListFilter.getAction() );
							blockedCall.setCategory( blackListFilter.getCategory() );
							blockedCall.setListType( ListType.BLACK_LIST );
						}
					}
				} else if ( activeList == ListType.WHITE_LIST )
				{
					// Cerca nella black list
					if ( filter != null )
					{
						// E' in blacklist?
						if ( filter instanceof BlackListFilter )
						{
							// Only BLOCK_FOR_ME is honored in white list mode; a black list filter
							// with any other action, like any white list match, lets the call
							// through.
							BlackListFilter blackListFilter = ( BlackListFilter )filter;
							// Applica l'azione della black list solo se è un "Blocca solo per me" (iettatori personali)
							if ( blackListFilter.getAction() == Filter.FilterAction.BLOCK_FOR_ME )
							{
								blockedCall.setAction( Filter.FilterAction.BLOCK_FOR_ME );
								blockedCall.setCategory( blackListFilter.getCategory() );
								blockedCall.setListType( ListType.BLACK_LIST );
							}
						}
					} else
					{
						// Blocca le chiamate non protette (non presenti nella white list)
						blockedCall.setAction( Filter.FilterAction.BLOCK_FOR_EVERYONE );
						// Marked WHITE_LIST so the outcome shows the block came from the caller
						// not being listed.
						blockedCall.setListType( ListType.WHITE_LIST );
					}
				}
			}
		}

		// Call id and number are filled in only when the call is blocked.
		if ( blockedCall.getAction() != Filter.FilterAction.BLOCK_NONE )
		{
			blockedCall.setCallId( session.getCallId() );
			blockedCall.setNumber( incomingNumber );
		}

		logCallOutcome( incomingNumber, activeList, blockedCall );

		return blockedCall;
	}

	/**
	 * Checks the raw, unnormalized number against the configured exclusion list.
	 */
	private boolean isExcludedNumber(String phoneNumber)
	{
		String[] callBlockingExcludedNumbers = ApplicationConfiguration.Preferences.getCallBlockingExcludedNumbers();

		boolean isExcluded = PhoneNumbers.isNumberInList(phoneNumber, callBlockingExcludedNumbers);
		
		if(isExcluded)
			NgnLogger.logInfo(LOG_TAG, "Il numero "+phoneNumber+" e' nella lista delle esclusioni ("+ Arrays.toString(callBlockingExcludedNumbers)+")");
			
		return isExcluded;
	}

	/**
	 * Builds one WhiteListFilter per array element; an element that is not an object makes
	 * getJSONObject throw JSONException.
	 */
	private ArrayList<WhiteListFilter> parseWhiteListFilters( JSONArray jsonFilters ) throws JSONException
	{
		ArrayList<WhiteListFilter> filters = new ArrayList< WhiteListFilter >();
		for ( int i = 0; i < jsonFilters.length(); ++ i )
		{
			filters.add( new WhiteListFilter( jsonFilters.getJSONObject( i ) ) );
		}
		return filters;
	}

	/**
	 * Applies only the keys present and leaves all other state unchanged. OipStatus and ActiveList
	 * must be exact enum constant names, or valueOf throws IllegalArgumentException. Timestamp
	 * parsing can throw ParseException.
	 */
	public void fromJson(final JSONObject json) throws ParseException, JSONException
	{
		if ( json.has( "OipStatus" ) && json.has( "OipStatusTs") )
		{
			this.oipStatus = OIPStatus.valueOf( json.getString( "OipStatus" ) );
			this.oipStatusDate = DateHelper.parseUtc( json.getString( "OipStatusTs" ) );
		}

		if ( json.has( "ActiveList" ) && json.has( "ActiveListTs" ) )
		{
			this.activeList = ListType.valueOf( json.getString( "ActiveList" ) );
			this.activeListDate = DateHelper.parseUtc( json.getString( "ActiveListTs" ) );
		}

		if ( json.has( "SendMeYourFilters" ) )
		{
			sendFiltersRequested = json.getBoolean( "SendMeYourFilters" );
		}

		parseFilters( json );
	}

	/**
	 * Unblocked calls are tracked only in white list mode. Blocked calls are tracked with list
	 * type, caller visibility, category, block scope and voice-announcement state.
	 */
	private void logCallOutcome(String incomingNumber, ListType activeList, BlockedCall blockedCall)
	{
		String om_callerType;
		if(PhoneNumbers.isAnonymous(incomingNumber))
		{ om_callerType = "Chiamante: anonimo"; }
		else
		{ om_callerType = "Chiamante: visibile"; }

		String om_category = blockedCall.getCategory();

		String om_announceVoiceStatus;

		if(isVoiceAnnouncement())
		{ om_announceVoiceStatus = "Annuncio vocale ON"; }
		else
		{ om_announceVoiceStatus = "Annuncio vocale OFF"; }

		switch ( blockedCall.getAction() )
		{
			case BLOCK_NONE:
				if(activeList == ListType.WHITE_LIST)
				{
					OmnitureTracker.track( "TdC:Stop Disturbatori:Chiamata inoltrata in ingresso (Whitelist)",
							"Stop Disturbatori",
							om_callerType );
				}
				break;
			case BLOCK_FOR_EVERYONE:
				if(activeList == ListType.BLACK_LIST)
				{
					OmnitureTracker.track( "TdC:Stop Disturbatori:Chiamata bloccata in ingresso (Blacklist)",
							"Stop Disturbatori",
							om_callerType,
							om_category,
							null,
							"Bloccata per tutti",
							om_announceVoiceStatus);
				}else if(activeList == ListType.WHITE_LIST)
				{
					OmnitureTracker.track( "TdC:Stop Disturbatori:Chiamata bloccata in ingresso (Whitelist)",
							"Stop Disturbatori",
							om_callerType,
							om_category,
							null,
							"Bloccata per tutti",
							om_announceVoiceStatus);
				}
				break;
			case BLOCK_FOR_ME:
				if(activeList == ListType.BLACK_LIST)
				{
					OmnitureTracker.track( "TdC:Stop Disturbatori:Chiamata bloccata in ingresso (Blacklist)",
							"Stop Disturbatori",
							om_callerType,
							om_category,
							null,
							"Bloccata solo per me",
							om_announceVoiceStatus);
				}else if(activeList == ListType.WHITE_LIST)
				{
					OmnitureTracker.track( "TdC:Stop Disturbatori:Chiamata bloccata in ingresso (Whitelist)",
							"Stop Disturbatori",
							om_callerType,
							om_category,
							null,
							"Bloccata solo per me",
							om_announceVoiceStatus);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Lookup order is exact black list, exact white list, then, if checkPrefixes is set, black
	 * list prefixes and white list prefixes. The first hit wins, so a number present in both maps
	 * resolves to its BlackListFilter.
	 */
	public Filter findFilter( String phoneNumber, boolean checkPrefixes  )
	{
		String matchingNumber = PhoneNumbers.normalizeNumber( phoneNumber );
		Filter filter = blackListFilters.get( matchingNumber );

		if ( filter == null )
		{
			filter = whiteListFilters.get( matchingNumber );
			if ( filter == null && checkPrefixes )
			{
				// Controllo per prefissi
				filter = findFilterByPrefix( matchingNumber, ListType.BLACK_LIST );
				if ( filter == null )
				{
					filter = findFilterByPrefix( matchingNumber, ListType.WHITE_LIST );
				}
			}
		}

		return filter;
	}

	/**
	 * Returns the special call_center_prefix_filter entry only when that entry exists and the
	 * number starts with one of the configured call-center prefixes; otherwise returns null.
	 */
	public Filter findCallCenterFilter( String phoneNumber )
	{
		Filter filter = findFilter( "call_center_prefix_filter", false );
		String matchingNumber = PhoneNumbers.normalizeNumber( phoneNumber );

		if ( filter != null )
		{
			// Controllo se il numero inizia con un prefisso di call center
			for ( String prefix : ApplicationConfiguration.Preferences.getCallCenterPrefixNumbers() )
			{
				// Tolgo l'asterisco finale (se c'è)
				if ( prefix.endsWith( "*" ) )
				{
					prefix = prefix.substring( 0, prefix.length() - 1 );
				}

				// Example: configured "0612*" becomes "0612", then "+390612", so the normalized
				// caller number must start with "+390612".
				if ( ! prefix.startsWith( "+39") )
				{
					prefix = "+39" + prefix;
				}

				if ( matchingNumber.startsWith( prefix ) )
				{
					return filter;
				}
			}
		}

		return null;
	}

	/**
	 * Exact lookup on the normalized number, with no prefix matching; NONE always returns false.
	 */
	public boolean isListed( String phoneNumber, ListType listType )
	{
		boolean result = false;

		switch( listType )
		{
			case BLACK_LIST:
				result = blackListFilters.get( PhoneNumbers.normalizeNumber( phoneNumber )) != null;
				break;
			case WHITE_LIST:
				result = whiteListFilters.get( PhoneNumbers.normalizeNumber( phoneNumber )) != null;
				break;
			default:
				break;
		}
		return result;
	}

	private ArrayList<BlackListFilter> parseBlackListFilters(JSONArray jsonFilters ) throws JSONException
	{
		ArrayList<BlackListFilter> filters = new ArrayList< BlackListFilter >();
		for ( int i = 0; i < jsonFilters.length(); ++ i )
		{
			filters.add( new BlackListFilter( jsonFilters.getJSONObject( i ) ) );
		}
		return filters;
	}

	/**
	 * Personal filters go under Active, including the anonymous and call-center entries, and
	 * shared filters go under Sharing inside the same BlackList or WhiteList object. An empty
	 * collection produces no key.
	 */
	public JSONObject toFiltersJson() throws JSONException
	{
		JSONObject filtersJson = new JSONObject();

		if ( blackListFilters != null && ! blackListFilters.isEmpty() )
		{
			JSONObject blackListJson = new JSONObject();
			blackListJson.put( "Active", filtersToJson( getBlackListFilters( true ) ) );
			filtersJson.put( "BlackList", blackListJson );
		}

		if ( whiteListFilters != null && ! whiteListFilters.isEmpty() )
		{
			JSONObject whiteListJson = new JSONObject();
			whiteListJson.put( "Active", filtersToJson( getWhiteListFilters( true ) ) );
			filtersJson.put( "WhiteList", whiteListJson );
		}

		if ( sharedBlackListFilters != null && ! sharedBlackListFilters.isEmpty() )
		{
			// Reuses the object already created for Active, so both arrays end up under one
			// BlackList key.
			JSONObject blackListJson = filtersJson.has( "BlackList" ) ? filtersJson.getJSONObject( "BlackList" ) : new JSONObject();
			blackListJson.put( "Sharing", filtersToJson( sharedBlackListFilters ) );
			filtersJson.put( "BlackList", blackListJson );
		}

		if ( sharedWhiteListFilters != null && ! sharedWhiteListFilters.isEmpty() )
		{
			JSONObject whiteListJson = filtersJson.has( "WhiteList" ) ? filtersJson.getJSONObject( "WhiteList" ) : new JSONObject();
			whiteListJson.put( "Sharing", filtersToJson( sharedWhiteListFilters ) );
			filtersJson.put( "WhiteList", whiteListJson );
		}

		return filtersJson;
	}

	/**
	 * Each Active array replaces the whole personal map, and each Sharing array replaces the
	 * shared list. Sections or arrays missing from the JSON leave the current values as they are.
	 */
	public void parseFilters( JSONObject json ) throws JSONException
	{
		if ( json.has( "Filters" ) )
		{
			JSONObject filters = json.getJSONObject( "Filters" );
			if ( filters.has( "BlackList" ) )
			{
				JSONObject blackList = filters.getJSONObject( "BlackList" );
				if ( blackList.has( "Active" ) )
				{
					setBlackListFilters( parseBlackListFilters( blackList.getJSONArray( "Active" ) ) );
				}
				if ( blackList.has( "Sharing" ) )
				{
					setSharedBlackListFilters( parseBlackListFilters( blackList.getJSONArray( "Sharing" ) ) );
				}
			}

			if ( filters.has( "WhiteList" ) )
			{
				JSONObject whiteList = filters.getJSONObject( "WhiteList" );
				if ( whiteList.has( "Active" ) )
				{
					setWhiteListFilters( parseWhiteListFilters( whiteList.getJSONArray( "Active" ) ) );
				}
				if ( whiteList.has( "Sharing" ) )
				{
					setSharedWhiteListFilters( parseWhiteListFilters( whiteList.getJSONArray( "Sharing" ) ) );
				}
			}

		}
	}

	/**
	 * Mostra sotto forma di Stat di Omniture le informazioni statiche del momento sullo Stop Disturbatori.
	 * @param activeList
	 */
	private void logBlockingStats( ListType activeList )
	{
		// funzione per tracciare i dati su omniture
		String om_activeList;
		String om_listFiltersCount;
		// Reported as the peer count from CallersBlockingManager2 plus one.
		String om_sharedContacts = String.valueOf( CallersBlockingManager2.getInstance(a_2.d()).getPeers().size() + 1 );
		String om_anonymousBlocking = "";
		String om_callCenterBlocking = "";

		switch( activeList )
		{
			case BLACK_LIST:
				om_activeList = "Blacklist";
				// The count leaves out the anonymous and call-center entries.
				om_listFiltersCount = "" + countFilters( ListType.BLACK_LIST );

				if( isListed( PhoneNumbers.ANONYMOUS_NAME, activeList ) )
				{ om_anonymousBlocking = "Blocco numeri privati ON"; }
				else
				{ om_anonymousBlocking = "Blocco numeri privati OFF"; }

				if( isListed( "call_center_prefix_filter", activeList ) )
				{ om_callCenterBlocking = "Blocco call center noti ON"; }
				else
				{ om_callCenterBlocking = "Blocco call center noti OFF"; }

				break;
			case WHITE_LIST:
				om_activeList = "Whitelist";
				// se chiedo di contare la bianca, lui sottrae i 2
				om_listFiltersCount = "" + countFilters( ListType.WHITE_LIST );

				// In white list mode a listed anonymous entry lets private numbers through, so the
				// reported state is the reverse of the black list case.
				if( isListed( PhoneNumbers.ANONYMOUS_NAME, activeList ) )
				{ om_anonymousBlocking = "Blocco numeri privati OFF"; }
				else 
				{ om_anonymousBlocking = "Blocco numeri privati ON"; }

				// In white list mode this slot reports whether any personal BLOCK_FOR_ME filter
				// exists, not call-center blocking.
				if( getBlackListFilters( false, Filter.FilterAction.BLOCK_FOR_ME ).size() > 0 )
				{ om_callCenterBlocking = "Blocco numeri per me (whitelist) ON"; }
				else
				{ om_callCenterBlocking = "Blocco numeri per me (whitelist) OFF"; }

				break;
			default:
				om_activeList = "Off";
				om_listFiltersCount = "0";
				om_anonymousBlocking = "NA";
				om_callCenterBlocking = "NA";
		}

		OmnitureTracker.track("TdC:Stop Disturbatori:Gestione chiamata in ingresso", "Stop Disturbatori",
				om_activeList,
				om_listFiltersCount,
				om_anonymousBlocking,
				om_callCenterBlocking,
				om_sharedContacts
		);
	}

}
