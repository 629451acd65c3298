package c.i.s;

import c.i.s.u.LMActionHandler;

/**
 * Stand-in for the Limei ad SDK's helper of its player (an outside ad service, not rebuilt): each
 * LMActionHandler makes one for itself; the project calls nothing on it.
 */
public class ActionHelper {
	public ActionHelper(LMActionHandler handler) {
	}
}
