package currency;

import java.io.Serializable;

/**
 * The constructor is package-private, so only classes in this package can subclass it.
 * Not abstract: a stored character's coins are read back into this class.
 */
public class Currency implements Serializable {

	// fields
	private static final double innateCoinWeight = .02;

	private String abbreviation;

	private int amount = 0;

	// constructor
	Currency(int amount, String abbreviation) {
		// The amount is stored as given, negatives included.
		setAmount(amount);
		setAbbreviation(abbreviation);
	}

	// getters
	public int getAmount() {
		return this.amount;
	}

	// setters
	public void setAbbreviation(String abbreviation) {
		this.abbreviation = abbreviation;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

}
