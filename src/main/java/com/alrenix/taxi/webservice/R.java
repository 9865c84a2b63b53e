package com.alrenix.taxi.webservice;

public final class R {
	public static final class drawable {
		public static final int ic_launcher = 0x7f0200a0;
	}
	public static final class string {
		public static final int app_name = 0x7f060069;
		public static final int cannotAuthenticate = 0x7f06002e;
		public static final int closedAccount = 0x7f06002f;
		public static final int InvalidPosition = 0x7f06002b;
		public static final int InvalidStatusShouldBeCancelled = 0x7f06002c;
		public static final int accountNotFound = 0x7f06002d;
		public static final int invalidAccountPassword = 0x7f06004e;
		public static final int connectionLost = 0x7f06004a;
		public static final int deviceBanned = 0x7f06004b;
		public static final int errorParsingXML = 0x7f06004c;
		public static final int general_error = 0x7f06004d;
		public static final int mayBeBusyTooAccept = 0x7f06004f;
		public static final int multipleAccountsFound = 0x7f060050;
		public static final int noResultReturned = 0x7f060051;
		public static final int preferenceNotFound = 0x7f060052;
		public static final int problemWithAccount = 0x7f060053;
		public static final int problemWithBooking = 0x7f060054;
		public static final int problemWithRefreshingBookingData = 0x7f060055;
		public static final int problemWithTheAddressesInBooking = 0x7f060056;
		public static final int problemWithTheFromAddressesInBooking = 0x7f060057;
		public static final int profileSetupError = 0x7f060058;
		public static final int serverCouldNotBeFound = 0x7f060059;
		public static final int takeBookingOverThePhone = 0x7f06005a;
	}
}
