// Stand-in for the Gotye live SDK's VideoQuality (com.gotye.live.player), which no registry
// serves: one quality a live stream offers (the app only receives the list).
package com.gotye.live.player;

public class VideoQuality {
}
