/*
 * Currency tagged "ep"; the no-argument constructor starts the amount at zero.
 */
package currency;

public class ElectrumPieces extends Currency {

	public ElectrumPieces() {
		super(0, "ep");
	}

	public ElectrumPieces(int amount) {
		super(amount, "ep");
	}

}
