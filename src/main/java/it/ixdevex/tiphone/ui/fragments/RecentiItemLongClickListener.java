/*
 * Long-press handler for the recents list. It stores the pressed entry in the fragment's
 * selectedContact, then derives a display name and a number from the entry's g() value. From these
 * it picks one of five cases: a bare number, a named contact, an anonymous caller, an unsubscribed
 * number, or a dial code starting with "*", "#" or "%23". Each case builds a list of option
 * labels, resets the fragment's pendingChoice to 0 and shows a choice dialog. On SDK 21 and later
 * this is a ChoiceDialogFragment targeted at the fragment. On older versions the fragment's
 * showChoiceDialog gets a listener that acts on pendingChoice by position in the option list.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager.ListType;
import it.ixdevex.tiphone.status.ApplicationConfiguration;
import it.ixdevex.tiphone.ui.dialogs.OnSingleChoiceListener;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.utils.PhoneNumbers;
import it.ixdevex.tiphone.dialogs.ChoiceDialogFragment;

class RecentiItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final RecentsFragment fragment;

    RecentiItemLongClickListener(RecentsFragment recentsFragment) {
        fragment = recentsFragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long j) {
        try {
            // The adapter item at position i is cast and kept on the fragment, because the confirm
            // listeners read selectedContact later instead of capturing it.
            fragment.selectedContact = (org.fenvavia.ngn.b.d_2) fragment.listView.getAdapter().getItem(i);
            if (fragment.selectedContact != null) {
                // Both strings come from the same g() value. The number first passes through
                // stripHiddenCallCode and then keeps only the SIP user part.
                final String displayName = org.fenvavia.ngn.utils.SipUris.displayName(fragment.selectedContact.g());
                final String phoneNumber = org.fenvavia.ngn.utils.SipUris.userPart(PhoneNumbers.stripHiddenCallCode(fragment.selectedContact.g()));
                // If the display name is null, no case matches and no dialog is shown.
                if (displayName != null) {
                    if (phoneNumber != null) {
                        // Equal strings select the branch whose first option adds the number to
                        // the address book. Different strings select the branch whose first option
                        // opens the contact's details.
                        if (displayName.compareTo(phoneNumber) == 0) {
                            OnSingleChoiceListener onSingleChoiceListener = new OnSingleChoiceListener() {

                                @Override
                                public void onChoiceConfirmed() {
                                    // pendingChoice is read when the user confirms, not when the
                                    // dialog is built. Because it was reset to 0 before showing, a
                                    // confirm with no other selection runs the first option.
                                    if (RecentiItemLongClickListener.this.fragment.pendingChoice == 0) {
                                        try {
                                            // INSERT_OR_EDIT with the contact item type opens the
                                            // contacts app with the number prefilled in the
                                            // "phone" extra. If no activity can handle it, the
                                            // exception is logged here rather than thrown to the
                                            // dialog.
                                            Intent intent = new Intent("android.intent.action.INSERT_OR_EDIT");
                                            intent.setType("vnd.android.cursor.item/contact");
                                            intent.putExtra("phone", String.valueOf(phoneNumber));
                                            RecentiItemLongClickListener.this.fragment.getActivity().startActivity(intent);
                                        } catch (Exception e) {
                                            org.fenvavia.ngn.utils.NgnLogger.logError(RecentsFragment.TAG, "Exception: " + e.toString());
                                        }
                                    } else if (RecentiItemLongClickListener.this.fragment.pendingChoice == 1) {
                                        RecentsFragment recentsFragment = RecentiItemLongClickListener.this.fragment;
                                        // Deletes the entry stored in selectedContact, which is
                                        // the row that was long-pressed unless another long press
                                        // has replaced it since.
                                        RecentsFragment.performDeleteContact(recentsFragment, recentsFragment.selectedContact);
                                    } else if (RecentiItemLongClickListener.this.fragment.pendingChoice == 2) {
                                        RecentsFragment.performAddToBlackList(RecentiItemLongClickListener.this.fragment, phoneNumber);
                                    } else if (RecentiItemLongClickListener.this.fragment.pendingChoice == 3) {
                                        RecentsFragment.performAddToWhiteList(RecentiItemLongClickListener.this.fragment, phoneNumber);
                                    }
                                }

                                // The Parcelable methods carry no state: describeContents is 0 and
                                // writeToParcel writes nothing, so a parceled copy of this
                                // listener has only its class.
                                @Override
                                public int describeContents() {
                                    return 0;
                                }

                                @Override
                                public void writeToParcel(Parcel parcel, int i) {
                                }
                            };
                            // pendingChoice is reset before the dialog appears, so a value left by
                            // an earlier dialog cannot pick an action here.
                            RecentsFragment recentsFragment = RecentiItemLongClickListener.this.fragment;
                            recentsFragment.pendingChoice = 0;
                            // The array has 4 slots while the blocking service is not expired, and
                            // 2 otherwise, so the list labels are added only when the service is
                            // active. Example: active service, number already whitelisted gives
                            // add to contacts, delete from recents, remove from whitelist, share
                            // as filter.
                            String[] options = !ApplicationConfiguration.Preferences.isCallersBlockingServiceExpired() ? new String[4] : new String[2];
                            options[0] = "Aggiungi a rubrica";
                            options[1] = "Elimina dai recenti";
                            if (!ApplicationConfiguration.Preferences.isCallersBlockingServiceExpired()) {
                                // The whitelist is checked before the blacklist, so a number
                                // present in both gets the whitelist labels.
                                if (CallersBlockingManager2.getInstance(org.fenvavia.ngn.a_2.d()).hasFilter(phoneNumber, ListType.WHITE_LIST)) {
                                    options[2] = RecentiItemLongClickListener.this.fragment.getString(R.string.rimuovi_da_whitelist);
                                    options[3] = RecentiItemLongClickListener.this.fragment.getString(R.string.condividi_come_filtro);
                                } else if (CallersBlockingManager2.getInstance(org.fenvavia.ngn.a_2.d()).hasFilter(phoneNumber, ListType.BLACK_LIST)) {
                                    options[2] = RecentiItemLongClickListener.this.fragment.getString(R.string.rimuovi_da_blacklist);
                                    options[3] = RecentiItemLongClickListener.this.fragment.getString(R.string.condividi_come_filtro);
                                } else {
                                    options[2] = RecentiItemLongClickListener.this.fragment.getString(R.string.aggiungi_a_blacklist);
                                    options[3] = RecentiItemLongClickListener.this.fragment.getString(R.string.aggiungi_a_whitelist);
                                }
                            }
                            // Only the pre-21 path receives the listener built above. On 21 and
                            // later the dialog is kept in callDialog, targeted at the fragment
                            // with request code 0, and shown through showOrQueue with an empty
                            // tag.
                            if (AppUtils.isSdkAtLeast21()) {
                                RecentiItemLongClickListener.this.fragment.callDialog = ChoiceDialogFragment.newInstance(phoneNumber.toString(), options, 0);
                                RecentiItemLongClickListener.this.fragment.callDialog.setTargetFragment(RecentiItemLongClickListener.this.fragment, 0);
                                RecentiItemLongClickListener.this.fragment.callDialog.showOrQueue(RecentiItemLongClickListener.this.fragment.getFragmentManager(), "", RecentiItemLongClickListener.this.fragment.getActivity());
                            } else {
                                RecentiItemLongClickListener.this.fragment.showChoiceDialog(phoneNumber.toString(), options, onSingleChoiceListener);
                            }
                        } else {
                            OnSingleChoiceListener onSingleChoiceListener2 = new OnSingleChoiceListener() {

                                @Override
                                public void onChoiceConfirmed() {
                                    if (RecentiItemLongClickListener.this.fragment.pendingChoice == 0) {
                                        // Looks up contacts whose display_name equals the entry's
                                        // display name. Using a selection argument keeps
                                        // characters such as quotes in the name from affecting the
                                        // query.
                                        Cursor cursor = RecentiItemLongClickListener.this.fragment.getActivity().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, "display_name= ?", new String[]{org.fenvavia.ngn.utils.SipUris.displayName(RecentiItemLongClickListener.this.fragment.selectedContact.g())}, null);
                                        // Only the first matching row is used. When no contact has
                                        // that name, nothing opens, but the cursor is still
                                        // closed.
                                        if (cursor.moveToFirst()) {
                                            String string = cursor.getString(cursor.getColumnIndex("lookup"));
                                            Intent intent = new Intent("android.intent.action.VIEW");
                                            Uri uri = ContactsContract.Contacts.CONTENT_LOOKUP_URI;
                                            // The contact's lookup key is appended to
                                            // CONTENT_LOOKUP_URI to build the URI the VIEW intent
                                            // opens.
                                            intent.setData(Uri.parse(String.valueOf(uri) + "/" + string));
                                            RecentiItemLongClickListener.this.fragment.startActivity(intent);
                                        }
                                        cursor.close();
                                    } else if (RecentiItemLongClickListener.this.fragment.pendingChoice == 1) {
                                        RecentsFragment recentsFragment = RecentiItemLongClickListener.this.fragment;
                                        RecentsFragment.performDeleteContact(recentsFragment, recentsFragment.selectedContact);
                                    } else if (RecentiItemLongClickListener.this.fragment.pendingChoice == 2) {
                                        RecentsFragment.performAddToBlackList(RecentiItemLongClickListener.this.fragment, phoneNumber);
                                    } else if (RecentiItemLongClickListener.this.fragment.pendingChoice == 3) {
                                        RecentsFragment.performAddToWhiteList(RecentiItemLongClickListener.this.fragment, phoneNumber);
                                    }
                                }

                                @Override
                                public int describeContents() {
                                    return 0;
                                }

                                @Override
                                public void writeToParcel(Parcel parcel, int i) {
                                }
                            };
                            RecentsFragment recentsFragment2 = RecentiItemLongClickListener.this.fragment;
                            recentsFragment2.pendingChoice = 0;
                            // Same sizing as in the bare-number case: 4 labels with an active
                            // blocking service, otherwise only details and delete.
                            String[] options = !ApplicationConfiguration.Preferences.isCallersBlockingServiceExpired() ? new String[4] : new String[2];
                            options[0] = "Dettagli contatto";
                            options[1] = "Elimina dai recenti";
                            if (!ApplicationConfiguration.Preferences.isCallersBlockingServiceExpired()) {
                                if (CallersBlockingManager2.getInstance(org.fenvavia.ngn.a_2.d()).hasFilter(phoneNumber, ListType.WHITE_LIST)) {
                                    options[2] = RecentiItemLongClickListener.this.fragment.getString(R.string.rimuovi_da_whitelist);
                                    options[3] = RecentiItemLongClickListener.this.fragment.getString(R.string.condividi_come_filtro);
                                } else if (CallersBlockingManager2.getInstance(org.fenvavia.ngn.a_2.d()).hasFilter(phoneNumber, ListType.BLACK_LIST)) {
                                    options[2] = RecentiItemLongClickListener.this.fragment.getString(R.string.rimuovi_da_blacklist);
                                    options[3] = RecentiItemLongClickListener.this.fragment.getString(R.string.condividi_come_filtro);
                                } else {
                                    options[2] = RecentiItemLongClickListener.this.fragment.getString(R.string.aggiungi_a_blacklist);
                                    options[3] = RecentiItemLongClickListener.this.fragment.getString(R.string.aggiungi_a_whitelist);
                                }
                            }
                            if (AppUtils.isSdkAtLeast21()) {
                                // This branch titles the dialog with the display name rather than
                                // the number, and keeps it in whiteListDialog.
                                RecentiItemLongClickListener.this.fragment.whiteListDialog = ChoiceDialogFragment.newInstance(displayName, options, 0);
                                RecentiItemLongClickListener.this.fragment.whiteListDialog.setTargetFragment(RecentiItemLongClickListener.this.fragment, 0);
                                RecentiItemLongClickListener.this.fragment.whiteListDialog.showOrQueue(RecentiItemLongClickListener.this.fragment.getFragmentManager(), "", RecentiItemLongClickListener.this.fragment.getActivity());
                            } else {
                                RecentiItemLongClickListener.this.fragment.showChoiceDialog(displayName, options, onSingleChoiceListener2);
                            }
                        }
                    } else if (PhoneNumbers.isAnonymous(displayName)) {
                        OnSingleChoiceListener onSingleChoiceListener3 = new OnSingleChoiceListener() {

                            @Override
                            public void onChoiceConfirmed() {
                                if (RecentiItemLongClickListener.this.fragment.pendingChoice == 0) {
                                    RecentsFragment recentsFragment = RecentiItemLongClickListener.this.fragment;
                                    RecentsFragment.performDeleteContact(recentsFragment, recentsFragment.selectedContact);
                                } else if (RecentiItemLongClickListener.this.fragment.pendingChoice == 1) {
                                    // The localized anonymous-call label itself is passed as the
                                    // value to add to the list, because no number exists.
                                    RecentsFragment.performAddToBlackList(RecentiItemLongClickListener.this.fragment, org.fenvavia.ngn.a_2.f().getString(R.string.string_call_incoming_anonymous));
                                } else if (RecentiItemLongClickListener.this.fragment.pendingChoice == 2) {
                                    RecentsFragment.performAddToWhiteList(RecentiItemLongClickListener.this.fragment, org.fenvavia.ngn.a_2.f().getString(R.string.string_call_incoming_anonymous));
                                }
                            }

                            @Override
                            public int describeContents() {
                                return 0;
                            }

                            @Override
                            public void writeToParcel(Parcel parcel, int i) {
                            }
                        };
                        RecentsFragment recentsFragment3 = RecentiItemLongClickListener.this.fragment;
                        recentsFragment3.pendingChoice = 0;
                        String[] options;
                        if (!ApplicationConfiguration.Preferences.isCallersBlockingServiceExpired()) {
                            // Here hasListFilters checks whether the list holds any filter at all,
                            // not whether it holds this caller.
                            if (CallersBlockingManager2.getInstance(org.fenvavia.ngn.a_2.d()).hasListFilters(ListType.WHITE_LIST)) {
                                // A non-empty whitelist gives a 2-item list of delete plus remove
                                // from whitelist. Only if it is empty does the blacklist get
                                // checked, and an empty blacklist gives 3 items.
                                options = new String[2];
                                options[1] = RecentiItemLongClickListener.this.fragment.getString(R.string.rimuovi_da_whitelist);
                            } else if (CallersBlockingManager2.getInstance(org.fenvavia.ngn.a_2.d()).hasListFilters(ListType.BLACK_LIST)) {
                                options = new String[2];
                                options[1] = RecentiItemLongClickListener.this.fragment.getString(R.string.rimuovi_da_blacklist);
                            } else {
                                options = new String[3];
                                options[1] = RecentiItemLongClickListener.this.fragment.getString(R.string.aggiungi_a_blacklist);
                                options[2] = RecentiItemLongClickListener.this.fragment.getString(R.string.aggiungi_a_whitelist);
                            }
                        } else {
                            // With an expired blocking service, only the delete option remains.
                            options = new String[1];
                        }
                        // Slot 0 is filled last for every array size, so delete is always the
                        // first option.
                        options[0] = "Elimina dai recenti";
                        if (AppUtils.isSdkAtLeast21()) {
                            RecentiItemLongClickListener.this.fragment.anonymousDialog = ChoiceDialogFragment.newInstance(org.fenvavia.ngn.a_2.f().getString(R.string.string_call_incoming_anonymous), options, 0);
                            RecentiItemLongClickListener.this.fragment.anonymousDialog.setTargetFragment(RecentiItemLongClickListener.this.fragment, 0);
                            RecentiItemLongClickListener.this.fragment.anonymousDialog.showOrQueue(RecentiItemLongClickListener.this.fragment.getFragmentManager(), "", RecentiItemLongClickListener.this.fragment.getActivity());
                        } else {
                            RecentiItemLongClickListener.this.fragment.showChoiceDialog(org.fenvavia.ngn.a_2.f().getString(R.string.string_call_incoming_anonymous), options, onSingleChoiceListener3);
                        }
                    } else if (PhoneNumbers.isUnsubscribed(RecentiItemLongClickListener.this.fragment.selectedContact.g())) {
                        OnSingleChoiceListener onSingleChoiceListener4 = new OnSingleChoiceListener() {

                            @Override
                            public void onChoiceConfirmed() {
                                if (RecentiItemLongClickListener.this.fragment.pendingChoice == 0) {
                                    RecentsFragment recentsFragment = RecentiItemLongClickListener.this.fragment;
                                    RecentsFragment.performDeleteContact(recentsFragment, recentsFragment.selectedContact);
                                }
                            }

                            @Override
                            public int describeContents() {
                                return 0;
                            }

                            @Override
                            public void writeToParcel(Parcel parcel, int i) {
                            }
                        };
                        RecentsFragment recentsFragment4 = RecentiItemLongClickListener.this.fragment;
                        recentsFragment4.pendingChoice = 0;
                        String[] options = {"Elimina dai recenti"};
                        if (AppUtils.isSdkAtLeast21()) {
                            RecentiItemLongClickListener.this.fragment.unavailableDialog = ChoiceDialogFragment.newInstance(org.fenvavia.ngn.a_2.f().getString(R.string.numero_non_disponibile), options, 0);
                            RecentiItemLongClickListener.this.fragment.unavailableDialog.setTargetFragment(RecentiItemLongClickListener.this.fragment, 0);
                            RecentiItemLongClickListener.this.fragment.unavailableDialog.showOrQueue(RecentiItemLongClickListener.this.fragment.getFragmentManager(), "", RecentiItemLongClickListener.this.fragment.getActivity());
                        } else {
                            RecentiItemLongClickListener.this.fragment.showChoiceDialog(org.fenvavia.ngn.a_2.f().getString(R.string.numero_non_disponibile), options, onSingleChoiceListener4);
                        }
                    } else if (phoneNumber == null && displayName.length() > 1 && (displayName.startsWith("%23") || displayName.startsWith("*") || displayName.startsWith("#"))) {
                        // Each "%23" in the name is turned back into "#" before resolveSipUser.
                        // The result is both the dialog title and the value the list actions
                        // receive.
                        final String dialCode = PhoneNumbers.resolveSipUser(displayName.replace("%23", "#"));
                        OnSingleChoiceListener onSingleChoiceListener5 = new OnSingleChoiceListener() {

                            @Override
                            public void onChoiceConfirmed() {
                                if (RecentiItemLongClickListener.this.fragment.pendingChoice == 0) {
                                    RecentsFragment recentsFragment = RecentiItemLongClickListener.this.fragment;
                                    RecentsFragment.performDeleteContact(recentsFragment, recentsFragment.selectedContact);
                                } else if (RecentiItemLongClickListener.this.fragment.pendingChoice == 1) {
                                    // The list actions in this case get dialCode, because
                                    // phoneNumber is null here.
                                    RecentsFragment.performAddToBlackList(RecentiItemLongClickListener.this.fragment, dialCode);
                                } else if (RecentiItemLongClickListener.this.fragment.pendingChoice == 2) {
                                    RecentsFragment.performAddToWhiteList(RecentiItemLongClickListener.this.fragment, dialCode);
                                }
                            }

                            @Override
                            public int describeContents() {
                                return 0;
                            }

                            @Override
                            public void writeToParcel(Parcel parcel, int i) {
                            }
                        };
                        RecentsFragment recentsFragment5 = RecentiItemLongClickListener.this.fragment;
                        recentsFragment5.pendingChoice = 0;
                        // The array has 3 slots with an active blocking service and 1 otherwise,
                        // and delete always goes in slot 0.
                        String[] options = !ApplicationConfiguration.Preferences.isCallersBlockingServiceExpired() ? new String[3] : new String[1];
                        options[0] = "Elimina dai recenti";
                        if (!ApplicationConfiguration.Preferences.isCallersBlockingServiceExpired()) {
                            if (CallersBlockingManager2.getInstance(org.fenvavia.ngn.a_2.d()).hasFilter(phoneNumber, ListType.WHITE_LIST)) {
                                options[1] = RecentiItemLongClickListener.this.fragment.getString(R.string.rimuovi_da_whitelist);
                                options[2] = RecentiItemLongClickListener.this.fragment.getString(R.string.condividi_come_filtro);
                            } else if (CallersBlockingManager2.getInstance(org.fenvavia.ngn.a_2.d()).hasFilter(phoneNumber, ListType.BLACK_LIST)) {
                                options[1] = RecentiItemLongClickListener.this.fragment.getString(R.string.rimuovi_da_blacklist);
                                options[2] = RecentiItemLongClickListener.this.fragment.getString(R.string.condividi_come_filtro);
                            } else {
                                options[1] = RecentiItemLongClickListener.this.fragment.getString(R.string.aggiungi_a_blacklist);
                                options[2] = RecentiItemLongClickListener.this.fragment.getString(R.string.aggiungi_a_whitelist);
                            }
                        }
                        if (AppUtils.isSdkAtLeast21()) {
                            RecentiItemLongClickListener.this.fragment.blackListDialog = ChoiceDialogFragment.newInstance(dialCode, options, 0);
                            RecentiItemLongClickListener.this.fragment.blackListDialog.setTargetFragment(RecentiItemLongClickListener.this.fragment, 0);
                            RecentiItemLongClickListener.this.fragment.blackListDialog.showOrQueue(RecentiItemLongClickListener.this.fragment.getFragmentManager(), "", RecentiItemLongClickListener.this.fragment.getActivity());
                        } else {
                            RecentiItemLongClickListener.this.fragment.showChoiceDialog(dialCode, options, onSingleChoiceListener5);
                        }
                    }
                }
            }
        } catch (Exception e) {
            org.fenvavia.ngn.utils.NgnLogger.logError(RecentsFragment.TAG, "Exception: " + e.toString());
        }
        // Returning true marks the long press as consumed in every case, even when no dialog was
        // shown.
        return true;
    }
}
