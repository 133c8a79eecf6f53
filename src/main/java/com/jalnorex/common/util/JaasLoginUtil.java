package com.jalnorex.common.util;

import com.jalnorex.common.logging.LogHelper;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.log4j.Logger;

/**
 * Helpers that authenticate a user name and password through a named JAAS login configuration, and
 * that end the resulting session.
 */
public class JaasLoginUtil {
	private static final Logger _logger = LogHelper.getLogger(JaasLoginUtil.class);
	
	/**
	 * Login using a (user,passwd) pair and the "other" login configuration.
	 * 
	 * @param user the user name
	 * @param passwd the user password
	 * 
	 * @return the JAAS LoginContext
	 * @throws LoginException on error.
	 */
	public static LoginContext login(String user, String passwd) throws LoginException {
		// Uses the login configuration entry named "other".
		return login(user, passwd, "other");
	}
	
	/**
	 * Login using a (user,passwd) pair.
	 * 
	 * @param user the user name
	 * @param passwd the user password
	 * @param loginDeviceName the name of the login configuration to use
	 * 
	 * @return the JAAS LoginContext
	 * @throws LoginException on error.
	 */
	public static LoginContext login(String user, String passwd, String loginDeviceName) throws LoginException {
		// passwd must not be null. Calling toCharArray on null throws NullPointerException before
		// any login is attempted.
		CallbackHandler callbackHandler = new SimpleCallbackHandler(user, passwd.toCharArray());		
		LoginContext loginContext = new LoginContext(loginDeviceName, callbackHandler);
		// Throws LoginException when authentication fails, so the context is returned only after a
		// successful login.
		loginContext.login();
		return loginContext;
	}

	/**
	 * Log out from a JAAS LoginContext.
	 * 
	 * @param loginContext the JAAS context.
	 */
	public static void logout(LoginContext loginContext) {
		// A null context is ignored. Logout failures are logged as warnings and not rethrown.
		try {
			if (loginContext != null) {
				loginContext.logout();
			}
		} catch (Exception e) {
			_logger.warn("while logging out", e);
		}
	}
	
	/**
	 * JAAS CallbackHandler implementation.
	 */
	public static class SimpleCallbackHandler implements CallbackHandler {
		private String	_username;
		private char[]	_password;

		/**
		 * Both constructors reject a null user name or password with IllegalArgumentException.
		 */
		public SimpleCallbackHandler(String username, String password) {
			if (username == null || password == null) {
				throw new IllegalArgumentException(
						"username == null || password == null");
			}
			_username = username;
			_password = password.toCharArray();
		}

		public SimpleCallbackHandler(String username, char[] password) {
			if (username == null || password == null) {
				throw new IllegalArgumentException(
						"username == null || password == null");
			}
			_username = username;
			// The caller's array is stored as given, so later changes to it are visible to handle.
			_password = password;
		}

		/** Implementation of CallbackHandler */
		public void handle(Callback[] callbacks) throws IOException,
				UnsupportedCallbackException {
			// Fills name and password callbacks from the stored values. Any other callback type
			// aborts the batch with UnsupportedCallbackException, after the earlier entries have
			// already been filled.
			for (int i = 0; i < callbacks.length; i++) {
				if (callbacks[i] instanceof NameCallback) {
					NameCallback nc = (NameCallback) callbacks[i];
					nc.setName(_username);
				} else if (callbacks[i] instanceof PasswordCallback) {
					PasswordCallback pc = (PasswordCallback) callbacks[i];
					pc.setPassword(_password);
				} else {
					throw new UnsupportedCallbackException(callbacks[i],
							"Unrecognized Callback");
				}
			}
		}
	}
	
}
