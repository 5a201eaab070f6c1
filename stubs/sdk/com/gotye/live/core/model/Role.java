// Stand-in for the Gotye live SDK's Role (com.gotye.live.core.model), which no registry serves:
// the role a room auth grants (the app plays the stream only for a non-host).
package com.gotye.live.core.model;

public enum Role {
	HOST,
	VIEWER
}
