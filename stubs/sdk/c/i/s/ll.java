package c.i.s;

/**
 * Stand-in for the Limei ad SDK's ad listener (its obfuscated name; the SDK's player
 * LMActionHandler holds it too): the events of one ad view.
 */
public interface ll {
	void onAdReceived(iv adView);

	void onDismissScreen(iv adView);

	void onFailedToReceiveAd(iv adView, int errorCode);

	void onLeaveApplication(iv adView);

	void onPresentScreen(iv adView);
}
