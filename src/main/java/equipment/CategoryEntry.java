/*
 * Pairs an equipment slot type with a name and slot count copied from it at construction; the
 * setters let name and slots later differ from the slot's own values.
 */
package equipment;

import java.io.Serializable;

public class CategoryEntry implements Serializable {

	// fields
	private EquipmentSlot categoryType;
	private String name;
	private int slots;

	// constructors
	public CategoryEntry(EquipmentSlot type) {
		// A null type throws NullPointerException at the getName call.
		setCategoryType(type);
		setName(type.getName());
		setSlots(type.getSlots());
	}

	// getters
	public EquipmentSlot getCategoryType() {
		return this.categoryType;
	}

	public String getName() {
		return this.name;
	}

	public int getSlots() {
		return this.slots;
	}

	// setters
	public void setCategoryType(EquipmentSlot categoryType) {
		this.categoryType = categoryType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSlots(int slots) {
		this.slots = slots;
	}
}
