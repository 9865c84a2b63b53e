package com.alrenix.taxi.webservice.ws;

/**
 * Set of credentials needed to call a Login on the taxi booking webservice.
 */
public class Credentials {
	/**
	 * Plain holder; values are stored as given, with no checks.
	 */
	private String authUser;
	private String authPassword;
	private String authPartner;

	public Credentials(final String authUser, final String authPass, final String authPartner) {
		this.authUser = authUser;
		this.authPassword = authPass;
		this.authPartner = authPartner;
	}

	public String getAuthUser() {
		return authUser;
	}

	public String getAuthPassword() {
		return authPassword;
	}

	public String getAuthPartner() {
		return authPartner;
	}
}
