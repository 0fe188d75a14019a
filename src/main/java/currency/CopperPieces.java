/*
 * Currency tagged "cp"; the no-argument constructor starts the amount at zero.
 */
package currency;

public class CopperPieces extends Currency {

	public CopperPieces() {
		super(0, "cp");
	}

	public CopperPieces(int amount) {
		super(amount, "cp");
	}

}
