package net.velnebex.passport.android.model.veldaVel;

/**
 * How a payment is authenticated. The server names each method by the enum's name.
 */
public enum AuthType {
	PIN,
	SMS,
	BIOMETRIC;

	/**
	 * The method whose name matches authMethod, ignoring case, or null when none does.
	 */
	public static AuthType getByAuthMethod(String authMethod) {
		for (AuthType type : values()) {
			if (type.name().equalsIgnoreCase(authMethod)) {
				return type;
			}
		}
		return null;
	}

	public String getAuthMethod() {
		return name();
	}
}
