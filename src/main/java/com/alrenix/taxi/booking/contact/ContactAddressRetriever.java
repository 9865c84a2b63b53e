package com.alrenix.taxi.booking.contact;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.alrenix.taxi.booking.dialog.enums.SearchField;

import java.util.NoSuchElementException;

/**
 * Retrieves the addresses using contact application(user selected).
 * 
 */
public class ContactAddressRetriever {

	/**
	 * We need to retrieve the address from "data1"
	 */
	private static final String[] PROJECTION = { "data1" };

	// to start the next activity
	private final Fragment fragment;

	private final ContactAddressRequestPipeline contactAddressRequestPipeline;

	public ContactAddressRetriever(Fragment fragment, ContactAddressRequestPipeline contactAddressRequestPipeline) {
		this.fragment = fragment;
		this.contactAddressRequestPipeline = contactAddressRequestPipeline;
	}

	/**
	 * Should be called when the user wants to select a location from the list of contacts.
	 * This is a simple intent action which requires the result from the activity.
	 * 
	 * @param searchField
	 *            - used to know which search field should retrieve the same information.
	 */
	public void queryContactApplication(SearchField searchField) {
		Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI);
		// The search field is encoded in the request code, which lets processResult tell which
		// field the picked contact belongs to.
		fragment.startActivityForResult(contactPickerIntent, searchField.toRequestCode());
	}

	/**
	 * Processes the result returned by the contact application.
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @return the boolean of processing the result, true if finished and this object did process it and
	 *         false if there was an issue or this object did not expect a request code.
	 */
	public boolean processResult(int requestCode, int resultCode, Intent data) {
		// Returns false for request codes that are not search fields and for cancelled picks, so
		// the caller can route them elsewhere.
		boolean processedResult = false;
		// the result has been obtained successfully from the contact application, process the data
		if (SearchField.contains(requestCode) && resultCode == Activity.RESULT_OK) {
			// The request code maps back to the same field that started the pick.
			SearchField searchField = SearchField.fromRequestCode(requestCode);
			// the id is really the location name we need to obtain
			String locationName = obtainLocationNameFromUri(data.getData());

			// perform the first step of retrieving the address.
			contactAddressRequestPipeline.obtainAddress(locationName, searchField);

			processedResult = true;
		}
		return processedResult;
	}

	/**
	 * Helper method to query the contact application for a location name
	 * 
	 * @param uri
	 * @return the location name selected by user
	 */
	private String obtainLocationNameFromUri(Uri uri) {
		Cursor cursor = null;
		if (uri != null) {
			// The query reads only the data1 column of the picked postal row, which the rest of
			// this class uses as the location name.
			cursor = fragment.getActivity().getContentResolver().query(uri, PROJECTION, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						// Only the first row is read; a picked URI refers to a single data row.
						return cursor.getString(cursor.getColumnIndex("data1"));
					}
				} finally {
					// The cursor is closed on every path, including the early return above.
					cursor.close();
				}
			}
		}

		// if this part is reached then there was an issue with the
		// cursor and it is not legal to assume we got the information.
		throw new NoSuchElementException("Cursor was null or had zero length while retrieving contact info(for uri: " + uri
				+ " )");
	}
}
