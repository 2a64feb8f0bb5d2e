package it.ixdevex.secure_player.metrics_core.export;

public class User {

	private final String name;
	private final String token;

	public User(String name, String token) {
		this.name = name;
		this.token = token;
	}

	public String getName() {
		return name;
	}

	public String getToken() {
		return token;
	}
}
