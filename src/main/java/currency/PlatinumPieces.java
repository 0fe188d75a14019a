/*
 * Currency tagged "pp"; the no-argument constructor starts the amount at zero.
 */
package currency;

public class PlatinumPieces extends Currency {

	public PlatinumPieces() {
		super(0, "pp");
	}

	public PlatinumPieces(int amount) {
		super(amount, "pp");
	}

}
