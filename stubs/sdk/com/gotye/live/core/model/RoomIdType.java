// Stand-in for the Gotye live SDK's RoomIdType (com.gotye.live.core.model), which no registry
// serves: the kind of room id the app gives the room session.
package com.gotye.live.core.model;

public enum RoomIdType {
	GOTYE
}
