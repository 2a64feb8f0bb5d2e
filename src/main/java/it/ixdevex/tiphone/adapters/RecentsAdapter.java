/*
 * Feeds a list view with call-history entries from the engine's observable event list, optionally
 * preceded by a banner row at position 0. The constructor loads entries through PhoneNumberFilter
 * and registers as an observer, and each history change schedules a ListRefreshTask one second
 * later on the main thread. setRecentsType reloads the entries through a StatusFilter and, for
 * blocked calls, also fetches the blocking details that getView reads. getView picks the
 * blocked-call layout or the general recents layout by the current type, then fills name, number,
 * time, duration, colour and icon from the entry's status.
 */
package it.ixdevex.tiphone.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.DateHelper;
import it.ixdevex.tiphone.utils.PhoneNumberFilter;
import it.ixdevex.tiphone.utils.PhoneNumbers;
import it.ixdevex.tiphone.utils.StatusFilter;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.BlockedCall;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;
import it.ixdevex.tiphone.peers.callerblocking.filters.BlackListFilter;
import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;
import it.ixdevex.tiphone.ui.fragments.RecentsFragment;
import it.ixdevex.tiphone.ui.fragments.RecentsFragment.RecentiTipo;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.b.d_2;
import org.fenvavia.ngn.utils.SipUris;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class RecentsAdapter extends BaseAdapter implements Observer {
	static final String TAG = RecentsAdapter.class.getCanonicalName();

	/**
	 * Entries shown below the optional banner; loadItems empties this list and then replaces the
	 * reference, so a holder of the old list sees it empty.
	 */
	List<d_2> items;
	private final LayoutInflater inflater;
	/**
	 * Only the TUTTE type can start with the banner on; every position-based method shifts by one
	 * while it is true.
	 */
	private boolean bannerVisible = false;
	private final Handler handler = new Handler(Looper.getMainLooper());
	RecentsFragment blockedFragment;
	RecentsFragment missedFragment;
	RecentiTipo recentsType;
	RecentsFragment allFragment;
	/**
	 * Keyed by the entry's a() value and filled only when loadItems runs for Blocked status, which
	 * setRecentsType does for BLOCCATE, so the blocked layout has a map to read.
	 */
	HashMap<String, BlockedCall> blockedMap;

	public RecentsAdapter(Context context, RecentiTipo recentsType, RecentsFragment fragment, boolean activateBanner) {
		// Cache the LayoutInflate to avoid asking for a new one each time.
		inflater = LayoutInflater.from(context);
		// Initial content before any setRecentsType call: every event accepted by
		// PhoneNumberFilter, whatever its status.
		items = TiEngine.getInstance().getHistoryService().getObservableEvents().filter(new PhoneNumberFilter());

		// This registration lets update() schedule refreshes; RecentsFragment.onDestroy undoes it.
		TiEngine.getInstance().getHistoryService().getObservableEvents().addObserver(this);

		// The constructor only stores the fragment in the slot for its type; the recentsType field
		// stays unset until setRecentsType is called.
		switch (recentsType) {
			case BLOCCATE:
				blockedFragment = fragment;
				break;
			case PERSE:
				missedFragment = fragment;
				break;
			case TUTTE:
				allFragment = fragment;
				bannerVisible = activateBanner;
				break;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Detaches from the event list when the adapter is collected; deleteObserver on an
		// observer that is no longer registered has no effect.
		TiEngine.getInstance().getHistoryService().getObservableEvents().deleteObserver(this);
		super.finalize();
	}

	public long getItemId(int position) {
		return position;
	}

	public int getCount() {
		// With the banner on, 12 entries yield 13 rows: the banner plus the entries.
		int baseSize = items.size();
		if(isBannerVisible()) {
			return baseSize+1;
		} else {
			return baseSize;
		}
	}

	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Type 1 marks the banner row so its view is never handed back for an entry row, and type 0
	 * marks all entry rows; getViewTypeCount must stay at 2 to match.
	 */
	public int getItemViewType(int position) {
		int itemViewType = 0;

		if(isBannerVisible()) {
			if(position == 0) {
				itemViewType = 1;
			}
		}

		return itemViewType;
	}

	/**
	 * Positions map to items shifted by one while the banner shows, so position 3 reads
	 * items.get(2); the banner row has no item and returns null.
	 */
	public Object getItem(int position) {
		if(isBannerVisible()) {
			if (position == 0) {
				return null;
			} else {
				return items.get(position-1);
			}
		} else {
			return items.get(position);
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi;
		String number = "";

		if(isBannerVisible()) {
			if (position == 0) {
				//banner visible
				vi = inflater.inflate(R.layout.layout_banner_chi_e, null);
				return vi;
			}
		}

		d_2 history = (d_2) getItem(position);

		if(history == null) {
			return null;
		}

		// A recycled view is reused as is; a new one is inflated only for audio or audio-video
		// entries, from the blocked layout when the type is BLOCCATE and otherwise from the
		// general layout.
		if (convertView == null) {
			switch(history.f()) {
				case Audio:
				case AudioVideo:
					if(recentsType == RecentiTipo.BLOCCATE)
						convertView = inflater.inflate(R.layout.frag_recents_blocked_item, null);
					else
						convertView = inflater.inflate(R.layout.frag_recents_item, null);
					break;

				default:
					// Any other media type yields no view.
					org.fenvavia.ngn.utils.NgnLogger.logError(TAG, "Invalid media type");
					return null;
			}
		}

		vi = convertView;

		if (history != null) {
			switch (history.f()) {
				case Audio:
				case AudioVideo:
					String PeerDatetimeDur;
					String PeerNumber;
					// For hidden calls the first ten characters of g() are dropped, and the rest
					// is re-prefixed with "sip:" before being passed to SipUris.displayName and SipUris.userPart.
					if(PhoneNumbers.isHiddenCall(history.g())) {
						PeerNumber = SipUris.displayName("sip:" + history.g().substring(10));
						number = SipUris.userPart("sip:" + history.g().substring(10));
					} else if(PhoneNumbers.isUnsubscribed(history.g())) {
						number = "";
						PeerNumber = a_2.d().getString(R.string.numero_non_disponibile);
					} else {
						PeerNumber = SipUris.displayName(history.g());
						number = SipUris.userPart(history.g());
					}

					// The relative time text is built from p(), which Date takes as milliseconds.
					PeerDatetimeDur = DateHelper.getRelativeTime(new Date(history.p()));

					if(recentsType == RecentiTipo.BLOCCATE) {
						TextView categoryView = (TextView) vi.findViewById(R.id.tv_category);
						TextView blockedByView = (TextView) vi.findViewById(R.id.tv_blocked_by);
						TextView nameNumberView = (TextView) vi.findViewById(R.id.tv_number);
						TextView dateView = (TextView) vi.findViewById(R.id.tv_date);

						// Only blocked-status entries fill the blocked layout; for other statuses
						// the fresh or recycled view is left as it is.
						switch (history.q()) {
							case Blocked:
								dateView.setText(PeerDatetimeDur);
								if (PeerNumber != null) {
									if (number != null) {
										// When SipUris.displayName and SipUris.userPart return the same string, the number
										// itself is shown.
										if (PeerNumber.compareTo(number) == 0) {
											nameNumberView.setText(number);
										} else {
											nameNumberView.setText(PeerNumber);
										}
									} else {
										// Without a user part, the display name is shown after
										// 'anonymous' is mapped to a localized label and the
										// URL-encoded %23 is turned back into '#'.
										if (PeerNumber.compareTo("anonymous") == 0)
											PeerNumber = a_2.d().getString(R.string.string_call_incoming_anonymous);
										PeerNumber = PeerNumber.replaceAll("%23", "#");

										nameNumberView.setText(PeerNumber);

										// A name of two or more characters that starts with '#' or
										// '*' goes through resolveSipUser, and a non-null result
										// replaces the shown text.
										if (PeerNumber.length() > 1) {
											char firstChar = PeerNumber.charAt(0);
											if (firstChar == '#' || firstChar == '*') {
												String resolvedNumber = PhoneNumbers.resolveSipUser(PeerNumber);
												if (resolvedNumber != null) {
													nameNumberView.setText(resolvedNumber);
												}
											}
										}
									}
								}
								// Blocking details are looked up in blockedMap by the entry's a();
								// without a match, the blocked-by and category views keep whatever
								// text they already had.
								BlockedCall bc = blockedMap.get(history.a());
								if(bc != null) {
									blockedByView.setText(a_2.d().getString(R.string.bloccato_da, bc.getName()));

									// Calls stopped by the white list show a fixed explanation
									// instead of a category.
									if(bc.getListType() == CallBlockingManager.ListType.WHITE_LIST) {
										categoryView.setText(a_2.d().getResources().getString(R.string.bloccato_da_whitelist));
									} else {
										categoryView.setText(bc.getCategory());
									}
								}

								break;
						}
					} else {
						ImageView typeView = (ImageView) vi.findViewById(R.id.recents_call_icon);
						TextView nameView = (TextView) vi.findViewById(R.id.recents_name);
						TextView numberView = (TextView) vi.findViewById(R.id.recents_number);
						TextView datetimedurView = (TextView) vi.findViewById(R.id.recents_datetimedur);

						if (PeerNumber != null) {
							if (number != null) {
								// When the display name is just the number, the number becomes the
								// title and the subtitle says the caller is not in the contacts.
								if (PeerNumber.compareTo(number) == 0) {
									PeerNumber = a_2.d().getString(R.string.non_in_rubrica);
									nameView.setText(number);
									numberView.setText(PeerNumber);
								} else {
									nameView.setText(PeerNumber);
									numberView.setText(number);
								}
								// For blocked entries the subtitle is replaced by the black-list
								// category when the filter found for the number is a
								// BlackListFilter.
								if (history.q().equals(d_2.StatusType.Blocked)) {
									CallersBlockingManager2 cbm = CallersBlockingManager2.getInstance(a_2.d());
									Filter call = cbm.getFilter(number, false);
									if (call instanceof BlackListFilter) {
										numberView.setText(((BlackListFilter) call).getCategory());
									}
								}
							} else {
								if (PeerNumber.compareTo("anonymous") == 0)
									PeerNumber = a_2.d().getString(R.string.string_call_incoming_anonymous);
								PeerNumber = PeerNumber.replaceAll("%23", "#");
								nameView.setText(PeerNumber);
								numberView.setText(PeerNumber);

								if (PeerNumber.length() > 1) {
									char firstChar = PeerNumber.charAt(0);
									if (firstChar == '#' || firstChar == '*') {
										String resolvedNumber = PhoneNumbers.resolveSipUser(PeerNumber);
										if (resolvedNumber != null) {
											nameView.setText(resolvedNumber);
										}
									}
								}
							}
						}

						// Only outgoing and incoming calls show a duration, which is d() minus p()
						// in whole seconds: p()=1000000 and d()=1125000 give 125 s, so sec=5,
						// min=2 and the text ends in 02':05".
						if (history.q().equals(d_2.StatusType.Outgoing) || history.q().equals(d_2.StatusType.Incoming)) {
							long StartDate = history.p() / 1000;
							long Duration = (int) ((history.d() / 1000) - StartDate);

							int sec = (int) (Duration % 60);
							int min = (int) ((Duration - sec) / 60);
							datetimedurView.setText(PeerDatetimeDur + " - " + (String.format("%02d':%02d\"", min, sec)));

						} else {
							datetimedurView.setText(PeerDatetimeDur);
						}

						// Missed and blocked entries are drawn in red and the others in gray;
						// failed calls reuse the outgoing icon.
						switch (history.q()) {
							case Outgoing:
								nameView.setTextColor(a_2.d().getResources().getColor(R.color.gray_telecom));
								numberView.setTextColor(a_2.d().getResources().getColor(R.color.gray_telecom));

								typeView.setImageResource(
										R.drawable.ico_chiamate_uscita);
								break;

							case Incoming:
								nameView.setTextColor(a_2.d().getResources().getColor(R.color.gray_telecom));
								numberView.setTextColor(a_2.d().getResources().getColor(R.color.gray_telecom));

								typeView.setImageResource(
										R.drawable.ico_chiamate_arrivo);
								break;

							case Missed:
								nameView.setTextColor(a_2.d().getResources().getColor(R.color.red_telecom));
								numberView.setTextColor(a_2.d().getResources().getColor(R.color.red_telecom));

								typeView.setImageResource(
										R.drawable.ico_chiamate_perse);
								break;

							case Failed:
								nameView.setTextColor(a_2.d().getResources().getColor(R.color.gray_telecom));
								numberView.setTextColor(a_2.d().getResources().getColor(R.color.gray_telecom));

								typeView.setImageResource(
										R.drawable.ico_chiamate_uscita);
								break;

							case Blocked:
								nameView.setTextColor(a_2.d().getResources().getColor(R.color.red_telecom));
								numberView.setTextColor(a_2.d().getResources().getColor(R.color.red_telecom));

								typeView.setImageResource(
										R.drawable.ico_chiamate_bloccate);
								break;


							default:
								break;

						}
					}
					break;
			}
		}
		return vi;
	}

	/**
	 * Each change notification posts its own refresh to the main-looper handler one second later
	 * instead of refreshing here, so the list is rebuilt on the main thread.
	 */
	public void update(Observable arg0, Object data) {
		org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "Recents adapter update");
		handler.postDelayed(new ListRefreshTask(this), 1000);
	}

	public boolean isBannerVisible() {
		return bannerVisible;
	}

	/**
	 * Stores the type that getView consults, then reloads: BLOCCATE keeps Blocked entries, PERSE
	 * keeps Missed entries, and TUTTE passes null to StatusFilter.
	 */
	public void setRecentsType(RecentiTipo recentsType) {
		this.recentsType = recentsType;

		switch(recentsType) {
			case BLOCCATE:
				loadItems(d_2.StatusType.Blocked);

				break;

			case PERSE:
				loadItems(d_2.StatusType.Missed);

				break;

			case TUTTE:
				loadItems(null);
		}
	}

	void loadItems(d_2.StatusType statusType) {
		// The current list is emptied before the reference is swapped. No notifyDataSetChanged is
		// issued here, so the caller must refresh the list.
		items.clear();

		items = TiEngine.getInstance().getHistoryService().getObservableEvents().filter(new StatusFilter(statusType));

		// Only the blocked view needs blockedMap, which is fetched for the account's getTgu() and
		// getCli() values.
		if(statusType == d_2.StatusType.Blocked) {
			CallersBlockingManager2 manager = CallersBlockingManager2.getInstance(a_2.d());

			blockedMap = manager.getBlockedCalls(AccountManager2.getInstance().getTgu(), AccountManager2.getInstance().getCli());
		}
	}

	/**
	 * This changes both the row count and the position offsets, so the list is notified at once.
	 */
	public void setBannerVisible(boolean bannerVisible) {
		this.bannerVisible = bannerVisible;

		notifyDataSetChanged();
	}
}
