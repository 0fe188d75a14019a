/*
 * Currency tagged "gp"; the no-argument constructor starts the amount at zero.
 */
package currency;

public class GoldPieces extends Currency {

	public GoldPieces() {
		super(0, "gp");
	}

	public GoldPieces(int amount) {
		super(amount, "gp");
	}

}
