package c.i.s;

/**
 * Stand-in for the Limei ad SDK's score listener (its obfuscated name). type is 1 for a query and
 * 2 for a reduce.
 */
public interface aul {
	void onReceiveScore(int type, int score);

	void onReceiveScoreFailed(int type, int code);
}
