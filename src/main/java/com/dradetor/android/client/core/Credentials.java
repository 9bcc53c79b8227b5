package com.dradetor.android.client.core;

/**
 * Mutable login/password pair passed to push callbacks; both fields can be reassigned.
 */
public class Credentials
{
	public String login;
	public String password;

	public Credentials(String login, String password)
	{
		this.login = login;
		this.password = password;
	}
}
