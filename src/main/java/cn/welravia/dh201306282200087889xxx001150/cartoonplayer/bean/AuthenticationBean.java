package cn.welravia.dh201306282200087889xxx001150.cartoonplayer.bean;

/** The business server's answer to an authentication request; -1 means nothing is bought. */
public class AuthenticationBean {
	/**
	 * Gson fills this from the key resultcode. A missing key leaves 0, which the helper counts as
	 * bought.
	 */
	public int resultcode;
}
