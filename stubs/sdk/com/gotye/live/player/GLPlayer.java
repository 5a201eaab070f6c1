// Stand-in for the Gotye live SDK's GLPlayer (com.gotye.live.player), which no registry serves:
// the player type that GLRoomPlayer.Listener callbacks name.
package com.gotye.live.player;

public abstract class GLPlayer {
}
