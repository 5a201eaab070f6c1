// Stand-in for the Gotye live SDK's LiveContext (com.gotye.live.core.model), which no registry
// serves: the live room's current state, here its number of playing viewers.
package com.gotye.live.core.model;

public class LiveContext {
	private final int playUserCount;

	public LiveContext(int playUserCount) {
		this.playUserCount = playUserCount;
	}

	public int getPlayUserCount() {
		return playUserCount;
	}
}
