// Stand-in for the Gotye live SDK's AuthToken (com.gotye.live.core.model), which no registry
// serves: the outcome of a room auth, carrying the role granted.
package com.gotye.live.core.model;

public class AuthToken {
	private final Role role;

	public AuthToken(Role role) {
		this.role = role;
	}

	public Role getRole() {
		return role;
	}
}
