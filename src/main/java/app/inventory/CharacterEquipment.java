/*
 * Holds a character's money as five Currency objects and up to thirty equipped items, each stored
 * in its own named slot field. Every field is read and written through a plain getter and setter,
 * and getAllSlots gathers the filled slots into a single list. The currency fields start with
 * fresh instances, while every slot starts empty (null) until its setter is called, and passing
 * null to a slot setter empties it again. Since the class is Serializable, every Currency and
 * EquipmentItem stored in it must itself be serializable for the whole object to serialize.
 */
package app.inventory;

import currency.Currency;
import currency.CopperPieces;
import currency.ElectrumPieces;
import currency.GoldPieces;
import currency.PlatinumPieces;
import currency.SilverPieces;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CharacterEquipment implements Serializable {

    /**
     * Each currency field starts as its own new instance, so a new object returns a non-null
     * Currency from every currency getter until a setter passes null.
     */
    private Currency copper = new CopperPieces();

    private Currency silver = new SilverPieces();

    private Currency electrum = new ElectrumPieces();

    private Currency gold = new GoldPieces();

    private Currency platinum = new PlatinumPieces();

    /**
     * Slot fields have no initializer and so start null, which getAllSlots treats as an empty
     * slot.
     */
    private EquipmentItem face_slot1;

    private EquipmentItem head_slot1;

    private EquipmentItem throat_slot1;

    private EquipmentItem shoulders_slot1;

    private EquipmentItem body_slot1;

    private EquipmentItem torso_slot1;

    private EquipmentItem hands_slot1;

    private EquipmentItem arms_slot1;

    private EquipmentItem waist_slot1;

    /**
     * The four ring slots are filled independently. Nothing stops the same item from being set in
     * more than one of them, and getAllSlots then lists it once for each slot that holds it.
     */
    private EquipmentItem rings_slot1;

    private EquipmentItem rings_slot2;

    private EquipmentItem rings_slot3;

    private EquipmentItem rings_slot4;

    private EquipmentItem feet_slot1;

    /**
     * Three weapon slots; getAllSlots lists them in order 1 to 3, right after the feet slot.
     */
    private EquipmentItem weapons_slot1;

    private EquipmentItem weapons_slot2;

    private EquipmentItem weapons_slot3;

    /**
     * Three bag slots, listed by getAllSlots directly after the weapons.
     */
    private EquipmentItem bag_slot1;

    private EquipmentItem bag_slot2;

    private EquipmentItem bag_slot3;

    /**
     * Four instrument slots. They are declared before the misc slots, but getAllSlots lists them
     * after the misc slots.
     */
    private EquipmentItem instrument_slot1;

    private EquipmentItem instrument_slot2;

    private EquipmentItem instrument_slot3;

    private EquipmentItem instrument_slot4;

    private EquipmentItem misc_slot1;

    private EquipmentItem misc_slot2;

    private EquipmentItem misc_slot3;

    private EquipmentItem misc_slot4;

    /**
     * Two ammunition slots; getAllSlots lists these last.
     */
    private EquipmentItem ammunition_slot1;

    private EquipmentItem ammunition_slot2;

    public EquipmentItem getRingsSlot3() {
        return rings_slot3;
    }

    public EquipmentItem getRingsSlot4() {
        return rings_slot4;
    }

    public EquipmentItem getShouldersSlot1() {
        return shoulders_slot1;
    }

    public Currency getSilver() {
        return silver;
    }

    public EquipmentItem getThroatSlot1() {
        return throat_slot1;
    }

    public EquipmentItem getTorsoSlot1() {
        return torso_slot1;
    }

    public EquipmentItem getWaistSlot1() {
        return waist_slot1;
    }

    public EquipmentItem getWeaponsSlot1() {
        return weapons_slot1;
    }

    public EquipmentItem getWeaponsSlot2() {
        return weapons_slot2;
    }

    public EquipmentItem getWeaponsSlot3() {
        return weapons_slot3;
    }

    /**
     * Slot setters store the given reference with no check, so null clears the slot and a later
     * getAllSlots leaves it out.
     */
    public void setAmmunitionSlot1(EquipmentItem ammunition_slot1) {
        this.ammunition_slot1 = ammunition_slot1;
    }

    public void setAmmunitionSlot2(EquipmentItem ammunition_slot2) {
        this.ammunition_slot2 = ammunition_slot2;
    }

    public void setArmsSlot1(EquipmentItem arms_slot1) {
        this.arms_slot1 = arms_slot1;
    }

    public void setBagSlot1(EquipmentItem bag_slot1) {
        this.bag_slot1 = bag_slot1;
    }

    public void setBagSlot2(EquipmentItem bag_slot2) {
        this.bag_slot2 = bag_slot2;
    }

    public void setBagSlot3(EquipmentItem bag_slot3) {
        this.bag_slot3 = bag_slot3;
    }

    public void setBodySlot1(EquipmentItem body_slot1) {
        this.body_slot1 = body_slot1;
    }

    /**
     * Replaces the default CopperPieces instance; null is accepted and then returned by getCopper.
     */
    public void setCopper(Currency copper) {
        this.copper = copper;
    }

    public void setElectrum(Currency electrum) {
        this.electrum = electrum;
    }

    public void setFaceSlot1(EquipmentItem face_slot1) {
        this.face_slot1 = face_slot1;
    }

    public void setFeetSlot1(EquipmentItem feet_slot1) {
        this.feet_slot1 = feet_slot1;
    }

    public void setGold(Currency gold) {
        this.gold = gold;
    }

    public void setHandsSlot1(EquipmentItem hands_slot1) {
        this.hands_slot1 = hands_slot1;
    }

    public void setHeadSlot1(EquipmentItem head_slot1) {
        this.head_slot1 = head_slot1;
    }

    public void setInstrumentSlot1(EquipmentItem instrument_slot1) {
        this.instrument_slot1 = instrument_slot1;
    }

    public void setInstrumentSlot2(EquipmentItem instrument_slot2) {
        this.instrument_slot2 = instrument_slot2;
    }

    /**
     * Builds a new list on each call by checking all thirty slots in a fixed order, from face down
     * to ammunition, and adding only the filled ones. If only head, rings 2 and weapons 1 are set,
     * the result is [head, rings2, weapons1], size 3. With no slot filled the result is an empty
     * list, never null. Adding to or removing from the returned list does not change any slot.
     */
    public List<EquipmentItem> getAllSlots() {
        List<EquipmentItem> slots = new ArrayList<>();
        // Slots are read through their getters, not the fields, so a subclass that overrides a
        // getter changes what is listed here.
        if (getFaceSlot1() != null) {
            slots.add(getFaceSlot1());
        }
        if (getHeadSlot1() != null) {
            slots.add(getHeadSlot1());
        }
        if (getThroatSlot1() != null) {
            slots.add(getThroatSlot1());
        }
        if (getShouldersSlot1() != null) {
            slots.add(getShouldersSlot1());
        }
        if (getBodySlot1() != null) {
            slots.add(getBodySlot1());
        }
        if (getTorsoSlot1() != null) {
            slots.add(getTorsoSlot1());
        }
        if (getHandsSlot1() != null) {
            slots.add(getHandsSlot1());
        }
        if (getArmsSlot1() != null) {
            slots.add(getArmsSlot1());
        }
        if (getWaistSlot1() != null) {
            slots.add(getWaistSlot1());
        }
        if (getRingsSlot1() != null) {
            slots.add(getRingsSlot1());
        }
        if (getRingsSlot2() != null) {
            slots.add(getRingsSlot2());
        }
        if (getRingsSlot3() != null) {
            slots.add(getRingsSlot3());
        }
        if (getRingsSlot4() != null) {
            slots.add(getRingsSlot4());
        }
        if (getFeetSlot1() != null) {
            slots.add(getFeetSlot1());
        }
        if (getWeaponsSlot1() != null) {
            slots.add(getWeaponsSlot1());
        }
        if (getWeaponsSlot2() != null) {
            slots.add(getWeaponsSlot2());
        }
        if (getWeaponsSlot3() != null) {
            slots.add(getWeaponsSlot3());
        }
        if (getBagSlot1() != null) {
            slots.add(getBagSlot1());
        }
        if (getBagSlot2() != null) {
            slots.add(getBagSlot2());
        }
        if (getBagSlot3() != null) {
            slots.add(getBagSlot3());
        }
        // The misc slots come before the instrument slots in this list, unlike their declaration
        // order.
        if (getMiscSlot1() != null) {
            slots.add(getMiscSlot1());
        }
        if (getMiscSlot2() != null) {
            slots.add(getMiscSlot2());
        }
        if (getMiscSlot3() != null) {
            slots.add(getMiscSlot3());
        }
        if (getMiscSlot4() != null) {
            slots.add(getMiscSlot4());
        }
        if (getInstrumentSlot1() != null) {
            slots.add(getInstrumentSlot1());
        }
        if (getInstrumentSlot2() != null) {
            slots.add(getInstrumentSlot2());
        }
        if (getInstrumentSlot3() != null) {
            slots.add(getInstrumentSlot3());
        }
        if (getInstrumentSlot4() != null) {
            slots.add(getInstrumentSlot4());
        }
        // The ammunition slots close the list, so with all thirty slots filled the last two
        // entries are ammunition 1 and 2.
        if (getAmmunitionSlot1() != null) {
            slots.add(getAmmunitionSlot1());
        }
        if (getAmmunitionSlot2() != null) {
            slots.add(getAmmunitionSlot2());
        }
        return slots;
    }

    public void setInstrumentSlot3(EquipmentItem instrument_slot3) {
        this.instrument_slot3 = instrument_slot3;
    }

    public EquipmentItem getAmmunitionSlot1() {
        return ammunition_slot1;
    }

    public void setInstrumentSlot4(EquipmentItem instrument_slot4) {
        this.instrument_slot4 = instrument_slot4;
    }

    public EquipmentItem getAmmunitionSlot2() {
        return ammunition_slot2;
    }

    public void setMiscSlot1(EquipmentItem misc_slot1) {
        this.misc_slot1 = misc_slot1;
    }

    public EquipmentItem getArmsSlot1() {
        return arms_slot1;
    }

    public void setMiscSlot2(EquipmentItem misc_slot2) {
        this.misc_slot2 = misc_slot2;
    }

    public EquipmentItem getBagSlot1() {
        return bag_slot1;
    }

    public void setMiscSlot3(EquipmentItem misc_slot3) {
        this.misc_slot3 = misc_slot3;
    }

    public EquipmentItem getBagSlot2() {
        return bag_slot2;
    }

    public void setMiscSlot4(EquipmentItem misc_slot4) {
        this.misc_slot4 = misc_slot4;
    }

    public EquipmentItem getBagSlot3() {
        return bag_slot3;
    }

    public void setPlatinum(Currency platinum) {
        this.platinum = platinum;
    }

    public EquipmentItem getBodySlot1() {
        return body_slot1;
    }

    public void setRingsSlot1(EquipmentItem rings_slot1) {
        this.rings_slot1 = rings_slot1;
    }

    /**
     * Returns the stored Currency instance itself, the same object later reads return, not a new
     * one.
     */
    public Currency getCopper() {
        return copper;
    }

    public void setRingsSlot2(EquipmentItem rings_slot2) {
        this.rings_slot2 = rings_slot2;
    }

    public Currency getElectrum() {
        return electrum;
    }

    public void setRingsSlot3(EquipmentItem rings_slot3) {
        this.rings_slot3 = rings_slot3;
    }

    public EquipmentItem getFaceSlot1() {
        return face_slot1;
    }

    public void setRingsSlot4(EquipmentItem rings_slot4) {
        this.rings_slot4 = rings_slot4;
    }

    public EquipmentItem getFeetSlot1() {
        return feet_slot1;
    }

    public void setShouldersSlot1(EquipmentItem shoulders_slot1) {
        this.shoulders_slot1 = shoulders_slot1;
    }

    public Currency getGold() {
        return gold;
    }

    public void setSilver(Currency silver) {
        this.silver = silver;
    }

    public EquipmentItem getHandsSlot1() {
        return hands_slot1;
    }

    public void setThroatSlot1(EquipmentItem throat_slot1) {
        this.throat_slot1 = throat_slot1;
    }

    public EquipmentItem getHeadSlot1() {
        return head_slot1;
    }

    public void setTorsoSlot1(EquipmentItem torso_slot1) {
        this.torso_slot1 = torso_slot1;
    }

    public EquipmentItem getInstrumentSlot1() {
        return instrument_slot1;
    }

    public void setWaistSlot1(EquipmentItem waist_slot1) {
        this.waist_slot1 = waist_slot1;
    }

    public EquipmentItem getInstrumentSlot2() {
        return instrument_slot2;
    }

    public void setWeaponsSlot1(EquipmentItem weapons_slot1) {
        this.weapons_slot1 = weapons_slot1;
    }

    public EquipmentItem getInstrumentSlot3() {
        return instrument_slot3;
    }

    public void setWeaponsSlot2(EquipmentItem weapons_slot2) {
        this.weapons_slot2 = weapons_slot2;
    }

    public EquipmentItem getInstrumentSlot4() {
        return instrument_slot4;
    }

    public void setWeaponsSlot3(EquipmentItem weapons_slot3) {
        this.weapons_slot3 = weapons_slot3;
    }

    public EquipmentItem getMiscSlot1() {
        return misc_slot1;
    }

    public EquipmentItem getMiscSlot2() {
        return misc_slot2;
    }

    public EquipmentItem getMiscSlot3() {
        return misc_slot3;
    }

    public EquipmentItem getMiscSlot4() {
        return misc_slot4;
    }

    public Currency getPlatinum() {
        return platinum;
    }

    public EquipmentItem getRingsSlot1() {
        return rings_slot1;
    }

    public EquipmentItem getRingsSlot2() {
        return rings_slot2;
    }
}
