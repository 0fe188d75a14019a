/*
 * Lists equipment slot categories, each with a display name, a slot count and an enabled flag
 * fixed at declaration. countEnabled walks every constant and counts the enabled ones; with these
 * declarations only HORSE and VEHICLE are disabled, so it returns 16 of 18.
 */
package equipment;

public enum EquipmentSlot {

	/**
	 * Display names need not match the constant: WEAPONS shows as "Weapon".
	 */
	FACE("Face", 1, true), HEAD("Head", 1, true), THROAT("Throat", 1, true), SHOULDERS("Shoulders", 1, true), BODY(
			"Body", 1, true), TORSO("Torso", 1, true), HANDS("Hands", 1, true), ARMS("Arms", 1, true), WAIST("Waist", 1,
					true), RINGS("Rings", 4, true), FEET("Feet", 1, true), WEAPONS("Weapon", 3, true), AMMUNITION(
							"Ammunition", 2, true), INSTRUMENT("Instrument", 4, true), MISC("Misc", 4,
									true), BAG("Bag", 3, true), HORSE("Horse", 1,
											false), VEHICLE("Vehicle", 1, false);

	// fields
	private String name;
	private int slots;
	private boolean enabled;

	// constructor
	private EquipmentSlot(String name, int slots, boolean enabled) {
		this.name = name;
		this.slots = slots;
		this.enabled = enabled;
	}

	// methods
	public static int countEnabled() {
		EquipmentSlot[] list = EquipmentSlot.values();
		int count = 0;

		for (EquipmentSlot item : list) {
			if (item.isEnabled())
				count++;
		}

		return count;
	}

	// getters
	public String getName() {
		return this.name;
	}

	public int getSlots() {
		return this.slots;
	}

	public boolean isEnabled() {
		return this.enabled;
	}
}
