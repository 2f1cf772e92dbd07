package net.velnebex.passport.android.model.veldaVel;

/**
 * How a payment is settled. The server names each method by the enum's name.
 */
public enum PaymentMethod {
	PREPAID,
	CREDIT;

	/**
	 * The method whose name matches paymentMethod, ignoring case, or null when none does.
	 */
	public static PaymentMethod getByPaymentMethod(String paymentMethod) {
		for (PaymentMethod method : values()) {
			if (method.name().equalsIgnoreCase(paymentMethod)) {
				return method;
			}
		}
		return null;
	}

	public String getPaymentMethod() {
		return name();
	}
}
