/*
 * Decides from app resources and stored preferences which booking and sharing features appear, and
 * applies those decisions to views. The mandatory_fields array drives both the simplified-view
 * check and the destination check. Business-booker mode from TaxiSharedPreferences hides account
 * payment, FAQ and the sharing options. The enable methods only ever make a view visible, so a
 * view keeps its earlier visibility when a condition fails. enableShareMenu reads the share
 * buttons' visibility, so it has to run after enableFacebook, enableTwitter and enableShareByMail.
 */
package com.alrenix.taxi.core.configuration;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.core.socialmedia.FacebookHelper;
import com.alrenix.taxi.preferences.BookingMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;

import java.util.Arrays;
import java.util.List;

public class AppConfigurationManager {

	/**
	 * GONE rather than INVISIBLE, so the item takes no layout space when simplified booking is
	 * unavailable.
	 */
	public static void configureSimplifyMenuItem(Context context, View view) {
		int visibility = shouldDisplaySimplifiedView(context) ? View.VISIBLE : View.GONE;
		view.setVisibility(visibility);
	}

	public static void configureBookingSwitch(Context context, View bookingSwitchFrameRl) {

		int visibility = shouldDisplaySimplifiedView(context) ? View.VISIBLE : View.GONE;

		bookingSwitchFrameRl.setVisibility(visibility);
	}

	/**
	 * Uses the same check that shows the simplify item and the booking switch, so the default mode
	 * always matches what the user can toggle.
	 */
	public static BookingMode getDefaultBookingMode(Context context) {

		return shouldDisplaySimplifiedView(context) ? BookingMode.SIMPLIFIED : BookingMode.DETAILED;
	}

	public static void configureDestinationMandatorySwitch(Context context, View view) {

		view.setVisibility(isDestinationMandatory(context.getResources()) ? View.GONE : View.VISIBLE);
	}

	/**
	 * True when the resource flag is on and either business-booker mode is off or the stored
	 * vehicle-preferences setting is on; for example flag on, business booker on and setting off
	 * gives false.
	 */
	public static boolean isVehiclePreferencesAvailable(Resources res, TaxiSharedPreferences taxiSharedPreferences) {

		return res.getBoolean(R.bool.vehicle_preferences_available)
				&& (taxiSharedPreferences.getApplicationMode()
						.isBusinessBookerEnabled() == false
						|| (taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled() && taxiSharedPreferences.getVehiclePreferencesEnabled()));
	}

	/**
	 * Unlike isVehiclePreferencesAvailable, this reads only the resource flag and ignores
	 * business-booker mode.
	 */
	public static void configureVehiclePreferencesView(Context context, View view) {

		view.setVisibility(context.getResources().getBoolean(R.bool.vehicle_preferences_available) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Compares each entry with SearchField.TO ignoring case; the loop keeps scanning after a
	 * match, and an empty array yields false.
	 */
	public static boolean isDestinationMandatory(Resources res) {

		String[] arrayOfFields = res.getStringArray(R.array.mandatory_fields);
		boolean mandatory = false;

		for (String fieldName : arrayOfFields) {
			if (fieldName.equalsIgnoreCase(SearchField.TO.toString()))
				mandatory = true;
		}

		return mandatory;
	}

	/**
	 * True only when simplified_available is set and mandatory_fields holds exactly one entry
	 * equal to FROM ignoring case: ["from"] gives true, ["FROM", "TO"] gives false, and an empty
	 * array gives false without reaching get(0).
	 */
	private static boolean shouldDisplaySimplifiedView(Context context) {

		List<String> mandatoryFields = Arrays.asList(context.getResources().getStringArray(R.array.mandatory_fields));
		return context.getResources().getBoolean(R.bool.simplified_available) && mandatoryFields.size() == 1
				&& mandatoryFields.get(0).equalsIgnoreCase(SearchField.FROM.name());
	}

	/**
	 * Business-booker mode returns false before any resource is read. Otherwise the account label
	 * must appear, ignoring case, among possible_payments. Preferences come from a fresh
	 * TaxiSharedPreferences instance, not a parameter.
	 */
	public static boolean isAccountEnabled(Context context) {

		if (new TaxiSharedPreferences().getApplicationMode().isBusinessBookerEnabled())
			return false;

		String[] arrayOfPayments = context.getResources().getStringArray(R.array.possible_payments);
		String account = context.getResources().getString(R.string.account);

		for (String paymentName : arrayOfPayments) {
			if (paymentName.equalsIgnoreCase(account))
				return true;
		}
		return false;
	}

	public static boolean isBusinessBookerAvailable(Context context) {

		return context.getResources().getBoolean(R.bool.business_booker_available);
	}

	public static int getIdleTimeout(Context context) {

		return context.getResources().getInteger(R.integer.idle_timeout);
	}

	public static void enableFaq(Context context, View view, TaxiSharedPreferences taxiSharedPreferences) {

		String FAQAddress = context.getString(R.string.FAQ_address);
		if (!taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled() && !TextUtils.isEmpty(FAQAddress))
			view.setVisibility(View.VISIBLE);
	}

	public static void enableFacebook(View view, TaxiSharedPreferences taxiSharedPreferences) {

		if (!taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled() && FacebookHelper.isFbEnabled())
			view.setVisibility(View.VISIBLE);
	}

	public static void enableTwitter(Context context, View view, TaxiSharedPreferences taxiSharedPreferences) {

		String twitterAppKey = context.getString(R.string.twitter_key);
		if (!taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled() && !TextUtils.isEmpty(twitterAppKey))
			view.setVisibility(View.VISIBLE);
	}

	public static void enableShareByMail(Context context, View view, TaxiSharedPreferences taxiSharedPreferences) {

		if (!taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled()
				&& context.getResources().getBoolean(R.bool.share_by_mail)) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public static void enableContactMail(View view, TaxiSharedPreferences taxiSharedPreferences) {

		if (!taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled())
			view.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the menu and its label when at least one of the three buttons is visible; it never
	 * hides them when none are.
	 */
	public static void enableShareMenu(View shareMenu, View shareLabel, View shareFacebookBtn, View shareTwitterBtn,
			View shareEmailBtn) {

		if (shareFacebookBtn.getVisibility() == View.VISIBLE || shareTwitterBtn.getVisibility() == View.VISIBLE
				|| shareEmailBtn.getVisibility() == View.VISIBLE) {
			shareMenu.setVisibility(View.VISIBLE);
			shareLabel.setVisibility(View.VISIBLE);
		}
	}

}
