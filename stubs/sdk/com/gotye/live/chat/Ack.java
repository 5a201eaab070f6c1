// Stand-in for the Gotye live SDK's Ack (com.gotye.live.chat), which no registry serves:
// the answer to an asynchronous chat call, delivered on the main thread.
package com.gotye.live.chat;

public interface Ack<T> {
	void ack(T result);
}
