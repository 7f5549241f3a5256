// Stand-in for the Bukkit server: an inventory that stores what is put in it.
package org.bukkit.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class StubInventory implements Inventory{
	protected final ItemStack[] items;
	private final InventoryType type;
	private final String title;
	private final InventoryHolder holder;
	private final List<HumanEntity> viewers = new ArrayList<>();
	
	public StubInventory(InventoryHolder holder, InventoryType type, int size, String title){
		this.holder = holder;
		this.type = type;
		this.items = new ItemStack[size];
		this.title = title;
	}
	
	public String getTitle(){
		return title;
	}
	
	/** Slots that addItem, first and contains look at (all but armour and off hand for a player). */
	protected int storageSize(){
		return items.length;
	}
	
	private static boolean empty(ItemStack item){
		return item == null || item.getType() == Material.AIR || item.getAmount() <= 0;
	}
	
	@Override
	public int getSize(){ return items.length; }
	@Override
	public int getMaxStackSize(){ return 64; }
	@Override
	public InventoryType getType(){ return type; }
	@Override
	public List<HumanEntity> getViewers(){ return viewers; }
	
	/** The stored stack itself (changing it changes the inventory, as on a server), or null when empty. */
	@Override
	public ItemStack getItem(int index){
		return empty(items[index]) ? null : items[index];
	}
	
	@Override
	public void setItem(int index, ItemStack item){
		items[index] = empty(item) ? null : item.clone();
	}
	
	@Override
	public ItemStack[] getContents(){
		ItemStack[] result = new ItemStack[items.length];
		for(int i = 0; i < items.length; i++){
			result[i] = getItem(i);
		}
		return result;
	}
	
	@Override
	public void setContents(ItemStack[] contents){
		if(contents.length > items.length){
			throw new IllegalArgumentException("Invalid inventory size; expected " + items.length + " or less");
		}
		for(int i = 0; i < items.length; i++){
			setItem(i, i < contents.length ? contents[i] : null);
		}
	}
	
	private int firstPartial(ItemStack item){
		for(int i = 0; i < storageSize(); i++){
			ItemStack c = getItem(i);
			if(c != null && c.getAmount() < Math.min(c.getMaxStackSize(), getMaxStackSize()) && c.isSimilar(item)){
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public HashMap<Integer, ItemStack> addItem(ItemStack... add){
		HashMap<Integer, ItemStack> leftover = new HashMap<>();
		for(int i = 0; i < add.length; i++){
			ItemStack item = add[i].clone();
			int max = Math.min(item.getMaxStackSize(), getMaxStackSize());
			while(item.getAmount() > 0){
				int partial = firstPartial(item);
				if(partial != -1){
					ItemStack p = getItem(partial);
					int move = Math.min(item.getAmount(), max - p.getAmount());
					p.setAmount(p.getAmount() + move);
					item.setAmount(item.getAmount() - move);
					continue;
				}
				int free = firstEmpty();
				if(free == -1){
					leftover.put(i, item);
					break;
				}
				ItemStack put = item.clone();
				put.setAmount(Math.min(item.getAmount(), max));
				setItem(free, put);
				item.setAmount(item.getAmount() - put.getAmount());
			}
		}
		return leftover;
	}
	
	@Override
	public boolean contains(Material material){
		return first(material) != -1;
	}
	
	@Override
	public boolean contains(ItemStack item){
		return first(item) != -1;
	}
	
	@Override
	public boolean contains(Material material, int amount){
		int total = 0;
		for(int i = 0; i < storageSize(); i++){
			ItemStack c = getItem(i);
			total += c != null && c.getType() == material ? c.getAmount() : 0;
		}
		return total >= amount;
	}
	
	@Override
	public int first(Material material){
		for(int i = 0; i < storageSize(); i++){
			ItemStack c = getItem(i);
			if(c != null && c.getType() == material){
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public int first(ItemStack item){
		for(int i = 0; i < storageSize(); i++){
			if(item != null && item.equals(getItem(i))){
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public int firstEmpty(){
		for(int i = 0; i < storageSize(); i++){
			if(getItem(i) == null){
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public boolean isEmpty(){
		for(int i = 0; i < items.length; i++){
			if(getItem(i) != null){
				return false;
			}
		}
		return true;
	}
	
	@Override
	public void remove(Material material){
		for(int i = 0; i < storageSize(); i++){
			if(getItem(i) != null && getItem(i).getType() == material){
				clear(i);
			}
		}
	}
	
	@Override
	public void remove(ItemStack item){
		for(int i = 0; i < storageSize(); i++){
			if(getItem(i) != null && getItem(i).equals(item)){
				clear(i);
			}
		}
	}
	
	@Override
	public void clear(int index){
		items[index] = null;
	}
	
	@Override
	public void clear(){
		Arrays.fill(items, null);
	}
	
	/**
	 * ListIterator.set here writes only to a snapshot of the contents and leaves the slots
	 * unchanged, whereas the Bukkit iterator sets the slot. Changing a stack it returns still
	 * changes the inventory, because getContents hands out the stored stacks.
	 */
	@Override
	public ListIterator<ItemStack> iterator(){
		return Arrays.asList(getContents()).listIterator();
	}
}
