/*
 * Builds the friend-picking list for sharing. onCreate merges the account helper's known friends
 * with the device's email and phone rows into one adapter. The user tags entries by tapping list
 * rows, a details dialog or the recent-users strip. Every add or remove keeps taggedUsers in step
 * with the horizontal tag strip, the count label and the list's selected highlighting, and each
 * tag clears the search box that filters the adapter. Because addTaggedFriend refreshes the
 * adapter, onCreate must set it before onCreateView replays saved tags, which the fragment
 * lifecycle order provides.
 */
package com.talnorio.screens.sharing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.talnorio.account.TalnorioAccountHelper;
import com.talnorio.application.TalnorioApplication;
import com.talnorio.talnorio.R;
import com.talnorio.screens.sharing.pojos.Contact;
import com.talnorio.screens.sharing.pojos.TalnorioContactFriend;
import com.talnorio.screens.sharing.pojos.TalnorioFbFriend;
import com.talnorio.screens.sharing.pojos.TalnorioFriend;
import com.talnorio.screens.sharing.pojos.TalnorioGplusFriend;
import com.talnorio.screens.sharing.pojos.MailContact;
import com.talnorio.screens.sharing.pojos.MergedContact;
import com.talnorio.screens.sharing.pojos.PhoneContact;
import com.talnorio.server.ServerUtils;
import com.talnorio.util.ContactProfileImageLoaderAsyncTask;
import com.talnorio.util.TalnorioProfileImageLoaderAsyncTask;
import com.talnorio.util.ProfileImageLoaderAsyncTask;
import com.talnorio.views.RecentUserView;
import com.talnorio.views.TaggedUserView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.RejectedExecutionException;

public class FriendsListFragment extends ListFragment implements View.OnClickListener {
	static final String TAG = "talnorio_friends_list_fragment";
	private HorizontalScrollView taggedScrollView;
	private LinearLayout taggedContainer;
	private TextView taggedCount;
	private LinearLayout recentSectionContainer;
	private HorizontalScrollView recentContactsScrollView;
	private LinearLayout recentContactsContainer;
	private EditText filterText;
	/**
	 * Set in onAttach; the interface declares no methods, so this only requires the host activity
	 * to implement it.
	 */
	private FriendsListFragmentListener listener;

	/**
	 * Tags in the order they were added; addTaggedFriend's contains check keeps duplicates out,
	 * and this list is what onSaveInstanceState stores and getTaggedUsers hands out.
	 */
	private LinkedList<Contact> taggedUsers;
	/**
	 * Created with the fragment on the thread that constructs it, and used only to delay the
	 * scroll to the newest tag.
	 */
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sharing_talnorio_tagging, container, false);
		taggedScrollView = (HorizontalScrollView) view.findViewById(R.id.tags_contacts_scrollview);
		taggedContainer = (LinearLayout) view.findViewById(R.id.tags_contacts_container);
		taggedCount = (TextView) view.findViewById(R.id.tags_count);
		recentSectionContainer = (LinearLayout) view.findViewById(R.id.sharing_recent_section_container);
		recentContactsScrollView = (HorizontalScrollView) view.findViewById(R.id.sharing_recent_scrollview);
		recentContactsContainer = (LinearLayout) view.findViewById(R.id.sharing_recent_container);
		filterText = (EditText) view.findViewById(R.id.tag_search);
		// Registered before the restore loop below, so the setText("") inside each replayed
		// addTaggedFriend call also re-runs the adapter filter.
		filterText.addTextChangedListener(filterTextWatcher);

		// A fresh list on every view creation; saved tags are replayed through addTaggedFriend
		// rather than assigned, so the strip views and the count label are rebuilt as well.
		taggedUsers = new LinkedList<Contact>();

		if (savedInstanceState != null) {
			@SuppressWarnings("unchecked")
			LinkedList<Contact> contacts = (LinkedList<Contact>) savedInstanceState.getSerializable("taggedUsers");
			for (Contact contact : contacts) {
				addTaggedFriend(contact);

			}
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the watcher so text events no longer reach the adapter once the fragment is
		// destroyed.
		filterText.removeTextChangedListener(filterTextWatcher);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement the interface; otherwise the failed cast is
			// rethrown with the host's name in the message.
			listener = (FriendsListFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement FriendsListFragmentListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keyed by the contacts-provider data row _ID, so a device row can be recognised below as
		// an already known friend.
		Map<Long, TalnorioContactFriend> talnorioContactsFriends = TalnorioAccountHelper.getInstance()
				.getTalnorioContactsFriends();
		Log.d(TAG, "contacts friends: #" + talnorioContactsFriends.size());
		Set<TalnorioGplusFriend> talnorioGplusFriends = TalnorioAccountHelper.getInstance().getTalnorioGplusFriends();
		Log.d(TAG, "gplus friends: #" + talnorioGplusFriends.size());
		Set<TalnorioFbFriend> talnorioFbFriends = TalnorioAccountHelper.getInstance().getTalnorioFbFriends();
		Log.d(TAG, "fb friends: #" + talnorioFbFriends.size());
		Set<TalnorioFriend> talnorioFriends = TalnorioAccountHelper.getInstance().getTalnorioFriends();
		Log.d(TAG, "talnorio friends: #" + talnorioFriends.size());

		// Values from all three friend sets; a device row whose display name equals one of them is
		// dropped, so that friend is not listed twice.
		final Set<String> friendsEmails = new HashSet<String>();
		for (TalnorioGplusFriend talnorioGplusFriend : talnorioGplusFriends) {
			friendsEmails.add(talnorioGplusFriend.getValue());
		}

		for (TalnorioFbFriend talnorioFbFriend : talnorioFbFriends) {
			friendsEmails.add(talnorioFbFriend.getValue());
		}

		for (TalnorioFriend talnorioFriend : talnorioFriends) {
			friendsEmails.add(talnorioFriend.getValue());
		}

		ContentResolver cr = getActivity().getContentResolver();
		String[] PROJECTION = new String[] { Data.CONTACT_ID, Data.DISPLAY_NAME, Data._ID, Data.DATA1, Data.MIMETYPE };
		// Names without an '@' sort before address-like names, then by name, then by data value
		// ignoring case; the grouping below depends on rows with equal names being adjacent.
		final String SORT_ORDER = "CASE WHEN display_name NOT LIKE '%@%' THEN 1 ELSE 2 END, display_name, data1 COLLATE NOCASE";
		final String WHERE = Data.MIMETYPE + "=? OR " + Data.MIMETYPE + "=?";
		// Only email and phone data rows are fetched, so one contact with two addresses and a
		// phone number yields three rows.
		Cursor cur = cr.query(Data.CONTENT_URI, PROJECTION, WHERE, new String[] { Email.CONTENT_ITEM_TYPE,
				Phone.CONTENT_ITEM_TYPE }, SORT_ORDER);
		Set<TalnorioFriend> talnorioContacts = new HashSet<TalnorioFriend>();
		@SuppressWarnings("unchecked")
		List<MergedContact> contacts = new LinkedList();
		MergedContact lastContact = null;
		while (cur.moveToNext()) {
			Long contactId = cur.getLong(cur.getColumnIndexOrThrow(Data.CONTACT_ID));
			Long dataId = cur.getLong(cur.getColumnIndexOrThrow(Data._ID));
			String name = cur.getString(cur.getColumnIndexOrThrow(Data.DISPLAY_NAME));

			// Rows already known as account friends go to the friend set and never reach the merge
			// step.
			if (talnorioContactsFriends.containsKey(dataId)) {
				talnorioContacts.add(talnorioContactsFriends.get(dataId));
				continue;
			}

			if (friendsEmails.contains(name)) {
				continue;
			}

			// A new group starts whenever the name changes, and the previous group is flushed;
			// e.g. rows Ann/email, Ann/phone, Bob/phone become two MergedContacts, Ann with two
			// entries and Bob with one.
			if (lastContact == null || !lastContact.getValue().equals(name)) {
				if (lastContact != null) {
					contacts.add(lastContact);
				}
				lastContact = new MergedContact(contactId, name);
			}
			String data = cur.getString(cur.getColumnIndexOrThrow(Data.DATA1));
			if (cur.getString(cur.getColumnIndexOrThrow(Data.MIMETYPE)).equals(Email.CONTENT_ITEM_TYPE)) {
				lastContact.addContact(new MailContact(dataId, data, name));
			} else {
				lastContact.addContact(new PhoneContact(dataId, data, name));
			}
		}

		// The loop never flushes the last group, so it is added here; with no rows lastContact
		// stays null and nothing is added.
		if (lastContact != null) {
			contacts.add(lastContact);
		}

		cur.close();
		// Being a set, a friend from several sources collapses into one entry only as far as the
		// friend classes' equals and hashCode allow.
		talnorioContacts.addAll(talnorioGplusFriends);
		talnorioContacts.addAll(talnorioFbFriends);
		talnorioContacts.addAll(talnorioFriends);
		LinkedList<TalnorioFriend> talnorioUsers = new LinkedList<TalnorioFriend>(talnorioContacts);
		Collections.sort(talnorioUsers);

		Log.d(TAG, "talnorio users: #" + talnorioUsers.size());
		Log.d(TAG, "contacts: #" + contacts.size());
		ServerUtils.createAppEventAsync("talnorio_friends_loaded", "" + talnorioUsers.size());

		// Account friends come first, then the merged device contacts, each block keeping its own
		// order.
		ArrayList<Contact> listContacts = new ArrayList<Contact>(talnorioUsers.size() + contacts.size());
		listContacts.addAll(talnorioUsers);
		listContacts.addAll(contacts);
		setListAdapter(new ContactsAdapter(getActivity(), listContacts));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored as a Serializable so that onCreateView can rebuild the tags after recreation.
		outState.putSerializable("taggedUsers", taggedUsers);
	}

	/**
	 * Returns the field itself, so callers see later tag changes.
	 */
	public LinkedList<Contact> getTaggedUsers() {
		return taggedUsers;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Rows are MergedContact groups or TalnorioFriend items; any other row type, such as a
		// title stub, is ignored.
		Object object = getListAdapter().getItem(position);
		if (object instanceof MergedContact) {
			final MergedContact contact = (MergedContact) object;
			// A single entry is tagged directly. With several, the map keys are offered in a
			// dialog and the chosen index maps back through the same array; e.g. picking index 1
			// of two keys tags the contact under the second key.
			if (contact.getContacts().size() == 1) {
				addTaggedFriend(contact.getContacts().get(contact.getContacts().keySet().iterator().next()));
			} else {
				final String[] strings = new String[contact.getContacts().size()];
				contact.getContacts().keySet().toArray(strings);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("Select contact details");
				builder.setItems(strings, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						addTaggedFriend(contact.getContacts().get(strings[which]));
					}
				});
				builder.show();
			}
		} else if (object instanceof TalnorioFriend) {
			addTaggedFriend((TalnorioFriend) object);
		}

	}

	/**
	 * Created with the fragment, so it exists before onCreateView registers it; each change
	 * re-filters the adapter with the full current text.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			((ContactsAdapter) getListAdapter()).getFilter().filter(s);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Sorts contacts by their count in base, highest first; base must hold every contact compared,
	 * since a missing one fails when the null count is unboxed.
	 */
	private class ValueComparator implements Comparator<Contact> {

		Map<Contact, Integer> base;

		public ValueComparator(Map<Contact, Integer> base) {
			this.base = base;
		}

		// Note: this comparator imposes orderings that are inconsistent with
		// equals.
		@Override
		public int compare(Contact a, Contact b) {
			if (base.get(a) >= base.get(b)) {
				return -1;
			} else {
				return 1;
			} // returning 0 would merge keys
		}
	}

	/**
	 * Appends a contact only once, while repeats still clear the search box. Each new tag adds a
	 * strip view with a 10-pixel right margin, updates the count and refreshes the list's
	 * highlighting.
	 */
	private void addTaggedFriend(Contact contact) {
		if (!taggedUsers.contains(contact)) {
			taggedUsers.add(contact);

			TaggedUserView fuv = new TaggedUserView(getActivity(), contact);
			fuv.setOnClickListener(this);
			taggedCount.setText("" + taggedUsers.size());
			taggedContainer.addView(fuv);
			// The layout params exist only after addView, so the margin is set afterwards; the
			// cast holds because the container is a LinearLayout.
			LayoutParams layoutParams = (LayoutParams) fuv.getLayoutParams();
			layoutParams.setMargins(0, 0, 10, 0);
			fuv.setLayoutParams(layoutParams);
			// Delayed by 100 ms so the strip has laid out the new child before it scrolls to its
			// right end.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					taggedScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
				}
			}, 100);
			((ContactsAdapter) getListAdapter()).notifyDataSetChanged();
		}

		// Runs for duplicates too, resetting the filter so the full list shows again.
		filterText.setText("");
	}

	@Override
	public void onClick(View v) {
		// Only tag-strip views use this listener; tapping one untags its contact, removes the view
		// and lets the list drop the highlight.
		if (v instanceof TaggedUserView) {
			TaggedUserView user = (TaggedUserView) v;
			Contact contact = user.getContact();
			taggedUsers.remove(contact);
			taggedCount.setText("" + taggedUsers.size());
			taggedContainer.removeView(v);
			((ContactsAdapter) getListAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * Shows up to five contacts with the highest counts as tappable views; an empty map hides the
	 * whole section. Tapping one removes it from the strip and tags it. E.g. counts A=7, B=3, C=9
	 * show C, A, B.
	 */
	public void setRecentUsers(Map<Contact, Integer> recentUsers) {
		if (recentUsers.size() == 0) {
			recentSectionContainer.setVisibility(View.GONE);
			return;
		}
		ValueComparator bvc = new ValueComparator(recentUsers);
		TreeMap<Contact, Integer> sorted_map = new TreeMap<Contact, Integer>(bvc);
		sorted_map.putAll(recentUsers);
		// The loop stops at the sixth entry, capping the strip at five views.
		int max = 5, current = 0;
		for (Entry<Contact, Integer> user : sorted_map.entrySet()) {
			if (current != max) {
				current++;

				Log.d(TAG, user.getKey().getValue() + " : #" + user.getValue());

				RecentUserView fuv = new RecentUserView(getActivity(), user.getKey());
				fuv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RecentUserView recentContact = (RecentUserView) v;
						recentContactsContainer.removeView(v);
						addTaggedFriend(recentContact.getContact());
					}
				});
				recentContactsContainer.addView(fuv);
				LayoutParams layoutParams = (LayoutParams) fuv.getLayoutParams();
				layoutParams.setMargins(0, 0, 10, 0);
				fuv.setLayoutParams(layoutParams);
			} else {
				break;
			}
		}
	}

	public interface FriendsListFragmentListener {

	}

	/**
	 * A list row that renders as a section title; the title is kept apart from the empty value
	 * passed to the base class.
	 */
	class StubTitleContact extends Contact {
		private static final long serialVersionUID = 1L;
		private String title;

		public StubTitleContact(String title) {
			super("");
			this.title = title;
		}

		public CharSequence getTitle() {
			return title;
		}

		@Override
		public String toString() {
			// Returns the current search text instead of the title, so the adapter's text filter
			// compares the typed text with itself.
			return filterText.getText().toString();
		}
	}

	/**
	 * Renders both row kinds from one ArrayList; contact rows use sharing_contact_item, with the
	 * default text binding into contact_name.
	 */
	public class ContactsAdapter extends ArrayAdapter<Contact> {

		public ContactsAdapter(Context context, ArrayList<Contact> contacts) {
			super(context, R.layout.sharing_contact_item, R.id.contact_name, contacts);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Contact contact = getItem(position);
			if (contact instanceof StubTitleContact) {
				// A title row inflates its own layout only when no recycled view is given;
				// getItemViewType keeps recycled title views away from contact rows.
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.sharing_title_item, parent, false);
				}
				TextView text = (TextView) convertView.findViewById(R.id.title_text);
				text.setText(((StubTitleContact) contact).getTitle());
			} else if (contact instanceof Contact) {
				// The superclass writes the contact's toString into contact_name.
				convertView = super.getView(position, convertView, parent);
				if (contact instanceof MergedContact) {
					MergedContact mergedContact = (MergedContact) contact;
					for (Contact hashableContact : mergedContact.getContacts().values()) {
						convertView.findViewById(R.id.contact_name).setSelected(
								taggedUsers.contains(hashableContact));
					}
				} else {
					// A row is shown selected while its contact is tagged.
					convertView.findViewById(R.id.contact_name).setSelected(taggedUsers.contains(contact));
				}
				final ImageView thumbnailImage = (ImageView) convertView.findViewById(R.id.contact_icon);
				ProfileImageLoaderAsyncTask<? extends Contact> currentTask = (ProfileImageLoaderAsyncTask<? extends Contact>) thumbnailImage
						.getTag();
				if (currentTask != null) {
					// A recycled row may still carry the loader started for its previous item;
					// under AsyncTask rules a cancelled task runs onCancelled instead of
					// onPostExecute.
					currentTask.cancel(false);
				}
				final ImageView talnorioIcon = (ImageView) convertView.findViewById(R.id.contact_talnorio_icon);
				if (contact instanceof TalnorioFriend) {
					talnorioIcon.setVisibility(View.VISIBLE);
				} else {
					talnorioIcon.setVisibility(View.GONE);
				}
				final ImageView emailIcon = (ImageView) convertView.findViewById(R.id.contact_email_icon);
				if ((contact instanceof MailContact)
						|| (contact instanceof MergedContact && ((MergedContact) contact).hasEmail())) {
					emailIcon.setVisibility(View.VISIBLE);
				} else {
					emailIcon.setVisibility(View.GONE);
				}
				final ImageView phoneIcon = (ImageView) convertView.findViewById(R.id.contact_phone_icon);
				if ((contact instanceof PhoneContact)
						|| (contact instanceof MergedContact && ((MergedContact) contact).hasPhone())) {
					phoneIcon.setVisibility(View.VISIBLE);
				} else {
					phoneIcon.setVisibility(View.GONE);
				}

				// A cache hit is shown at once; a miss starts a loader chosen by the contact's
				// type and stores it in the view's tag so it can be cancelled later.
				Bitmap cachedResult = TalnorioApplication.getThumbnailCache().get(contact);
				if (cachedResult != null) {
					thumbnailImage.setImageBitmap(cachedResult);
				} else {
					try {
						if (contact instanceof TalnorioFriend) {
							TalnorioProfileImageLoaderAsyncTask task = new TalnorioProfileImageLoaderAsyncTask(
									thumbnailImage);
							thumbnailImage.setTag(task);
							task.execute((TalnorioFriend) contact);
						} else {
							ContactProfileImageLoaderAsyncTask task = new ContactProfileImageLoaderAsyncTask(
									getActivity(), thumbnailImage);
							thumbnailImage.setTag(task);
							// Every non-friend contact row built in onCreate is a MergedContact,
							// and this cast relies on that.
							task.execute((MergedContact) contact);
						}
					} catch (RejectedExecutionException e) {
						// Ignore
					}
				}
			}
			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			// Two layouts are recycled separately: type 1 for title rows and the superclass's type
			// for contact rows.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			Contact contact = getItem(position);
			if (contact instanceof StubTitleContact) {
				return 1;
			} else {
				return super.getItemViewType(position);
			}
		}

	}
}
