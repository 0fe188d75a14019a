/*
 * Currency tagged "sp"; the no-argument constructor starts the amount at zero.
 */
package currency;

public class SilverPieces extends Currency {

	public SilverPieces() {
		super(0, "sp");
	}

	public SilverPieces(int amount) {
		super(amount, "sp");
	}

}
