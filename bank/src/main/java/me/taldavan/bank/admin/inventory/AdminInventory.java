/*
 * Marker interface with no members that the admin menu classes implement.
 */
package me.taldavan.bank.admin.inventory;

public interface AdminInventory{

}
