// Stand-in for the Bukkit server: what a click or drag in an open view does, as the game does it.
package org.bukkit.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

final class Clicks{
	private Clicks(){
	}
	
	private static int max(ItemStack item){
		return Math.min(item.getMaxStackSize(), 64);
	}
	
	private static ItemStack copy(ItemStack item, int amount){
		ItemStack c = item.clone();
		c.setAmount(amount);
		return c;
	}
	
	private static boolean isAnvilResult(InventoryView view, int raw){
		return view.getType() == InventoryType.ANVIL && raw == 2;
	}
	
	static SlotType slotType(InventoryView view, int raw){
		if(raw < view.getTopInventory().getSize()){
			return isAnvilResult(view, raw) || (view.getType() == InventoryType.CRAFTING && raw == 0) ? SlotType.RESULT : view.getType() == InventoryType.CRAFTING ? SlotType.CRAFTING : SlotType.CONTAINER;
		}
		int slot = view.convertSlot(raw);
		return slot < 9 ? SlotType.QUICKBAR : slot >= 36 && slot < 40 ? SlotType.ARMOR : SlotType.CONTAINER;
	}
	
	static InventoryAction action(StubPlayer p, InventoryView view, int raw, ClickType click, int key){
		ItemStack current = view.getItem(raw);
		ItemStack cursor = p.getItemOnCursor().getType().isAir() ? null : p.getItemOnCursor();
		switch(click){
			case LEFT:
			case RIGHT:
				if(cursor == null){
					return current == null ? InventoryAction.NOTHING : click == ClickType.LEFT ? InventoryAction.PICKUP_ALL : InventoryAction.PICKUP_HALF;
				}
				if(isAnvilResult(view, raw)){
					return InventoryAction.NOTHING;
				}
				if(current == null){
					return click == ClickType.LEFT ? InventoryAction.PLACE_ALL : InventoryAction.PLACE_ONE;
				}
				if(!current.isSimilar(cursor)){
					return InventoryAction.SWAP_WITH_CURSOR;
				}
				if(current.getAmount() >= max(current)){
					return InventoryAction.NOTHING;
				}
				if(click == ClickType.RIGHT){
					return InventoryAction.PLACE_ONE;
				}
				return current.getAmount() + cursor.getAmount() <= max(current) ? InventoryAction.PLACE_ALL : InventoryAction.PLACE_SOME;
			case SHIFT_LEFT:
			case SHIFT_RIGHT:
				return current == null ? InventoryAction.NOTHING : InventoryAction.MOVE_TO_OTHER_INVENTORY;
			case MIDDLE:
				return p.getGameMode() == GameMode.CREATIVE && current != null && cursor == null ? InventoryAction.CLONE_STACK : InventoryAction.NOTHING;
			case NUMBER_KEY:
				ItemStack hotbar = p.getInventory().getItem(key);
				if(current == null && hotbar == null){
					return InventoryAction.NOTHING;
				}
				return view.getInventory(raw) == view.getTopInventory() && current != null && hotbar != null ? InventoryAction.HOTBAR_MOVE_AND_READD : InventoryAction.HOTBAR_SWAP;
			// Double-click, drop, off-hand swap and the other click types do nothing here, while
			// the game collects to the cursor, drops the item or swaps it.
			default:
				return InventoryAction.NOTHING;
		}
	}
	
	/** Fires the click event for raw slot raw of the open view and, unless cancelled, does what the game does. */
	static void click(StubPlayer p, int raw, ClickType click, int key){
		InventoryView view = p.getOpenInventory();
		InventoryAction action = action(p, view, raw, click, key);
		// The five-argument constructor leaves getHotbarButton() at -1, even for number-key
		// clicks; a real server passes the key to the event.
		InventoryClickEvent event = new InventoryClickEvent(view, slotType(view, raw), raw, click, action);
		p.getServer().getPluginManager().callEvent(event);
		if(event.isCancelled() || p.getOpenInventory() != view){
			return;
		}
		ItemStack current = view.getItem(raw);
		ItemStack cursor = p.getItemOnCursor().getType().isAir() ? null : p.getItemOnCursor();
		switch(action){
			case PICKUP_ALL:
				p.setItemOnCursor(current);
				view.setItem(raw, null);
				// Taking the anvil result clears only slot 0 here, while the game also uses up the
				// second input and takes the level cost; a crafting result likewise uses up no
				// ingredients here.
				if(isAnvilResult(view, raw)){
					view.getTopInventory().clear(0);
				}
				break;
			case PICKUP_HALF:
				int take = (current.getAmount() + 1) / 2;
				p.setItemOnCursor(copy(current, take));
				view.setItem(raw, current.getAmount() - take > 0 ? copy(current, current.getAmount() - take) : null);
				break;
			case PLACE_ALL:
				view.setItem(raw, copy(cursor, cursor.getAmount() + (current == null ? 0 : current.getAmount())));
				p.setItemOnCursor(null);
				break;
			case PLACE_SOME:
				int room = max(current) - current.getAmount();
				view.setItem(raw, copy(current, max(current)));
				p.setItemOnCursor(copy(cursor, cursor.getAmount() - room));
				break;
			case PLACE_ONE:
				view.setItem(raw, copy(cursor, current == null ? 1 : current.getAmount() + 1));
				p.setItemOnCursor(cursor.getAmount() > 1 ? copy(cursor, cursor.getAmount() - 1) : null);
				break;
			case SWAP_WITH_CURSOR:
				view.setItem(raw, cursor);
				p.setItemOnCursor(current);
				break;
			case MOVE_TO_OTHER_INVENTORY:
				ItemStack rest = move(view, raw, current.clone());
				view.setItem(raw, rest);
				break;
			case HOTBAR_SWAP:
				ItemStack hotbar = p.getInventory().getItem(key);
				p.getInventory().setItem(key, current);
				view.setItem(raw, hotbar);
				break;
			case HOTBAR_MOVE_AND_READD:
				ItemStack old = p.getInventory().getItem(key).clone();
				p.getInventory().setItem(key, current);
				view.setItem(raw, null);
				for(ItemStack left : p.getInventory().addItem(old).values()){
					view.setItem(raw, left);
				}
				break;
			case CLONE_STACK:
				p.setItemOnCursor(copy(current, max(current)));
				break;
			default:
				break;
		}
	}
	
	/** Shift-click: into the player inventory (hotbar from 8 down, then main from 35 down) or into the top; like stacks first. */
	private static ItemStack move(InventoryView view, int raw, ItemStack item){
		Inventory top = view.getTopInventory();
		Inventory bottom = view.getBottomInventory();
		List<int[]> targets = new ArrayList<>();
		// Shift-click never equips armour here; in the player's own view the game moves armour
		// into an empty armour slot first.
		if(view.getType() == InventoryType.CRAFTING){
			int slot = view.convertSlot(raw);
			for(int i = slot < 9 ? 9 : 0; i < (slot < 9 ? 36 : 9); i++){
				targets.add(new int[]{1, i});
			}
		}else if(raw < top.getSize()){
			for(int i = 8; i >= 0; i--){
				targets.add(new int[]{1, i});
			}
			for(int i = 35; i >= 9; i--){
				targets.add(new int[]{1, i});
			}
		}else{
			for(int i = 0; i < top.getSize(); i++){
				if(!isAnvilResult(view, i)){
					targets.add(new int[]{0, i});
				}
			}
		}
		for(int pass = 0; pass < 2 && item.getAmount() > 0; pass++){
			for(int[] t : targets){
				Inventory inv = t[0] == 0 ? top : bottom;
				ItemStack there = inv.getItem(t[1]);
				if(pass == 0 && there != null && there.isSimilar(item) && there.getAmount() < max(there)){
					int move = Math.min(item.getAmount(), max(there) - there.getAmount());
					inv.setItem(t[1], copy(there, there.getAmount() + move));
					item.setAmount(item.getAmount() - move);
				}else if(pass == 1 && there == null){
					inv.setItem(t[1], copy(item, Math.min(item.getAmount(), max(item))));
					item.setAmount(item.getAmount() - Math.min(item.getAmount(), max(item)));
				}
				if(item.getAmount() <= 0){
					break;
				}
			}
		}
		return item.getAmount() > 0 ? item : null;
	}
	
	/** Spreads the cursor evenly over those raw slots (InventoryDragEvent), as a left drag does. */
	static void drag(StubPlayer p, List<Integer> raws){
		InventoryView view = p.getOpenInventory();
		ItemStack cursor = p.getItemOnCursor().getType().isAir() ? null : p.getItemOnCursor();
		if(cursor == null){
			return;
		}
		List<Integer> slots = new ArrayList<>();
		for(int raw : raws){
			ItemStack there = view.getItem(raw);
			if(!isAnvilResult(view, raw) && (there == null || (there.isSimilar(cursor) && there.getAmount() < max(there)))){
				slots.add(raw);
			}
		}
		if(slots.isEmpty()){
			return;
		}
		int each = Math.max(1, cursor.getAmount() / slots.size());
		int left = cursor.getAmount();
		Map<Integer, ItemStack> newItems = new LinkedHashMap<>();
		for(int raw : slots){
			if(left <= 0){
				break;
			}
			ItemStack there = view.getItem(raw);
			int has = there == null ? 0 : there.getAmount();
			int add = Math.min(Math.min(each, left), max(cursor) - has);
			newItems.put(raw, copy(cursor, has + add));
			left -= add;
		}
		ItemStack oldCursor = cursor.clone();
		InventoryDragEvent event = new InventoryDragEvent(view, left > 0 ? copy(cursor, left) : null, oldCursor, false, newItems);
		p.getServer().getPluginManager().callEvent(event);
		if(event.isCancelled() || p.getOpenInventory() != view){
			return;
		}
		for(Map.Entry<Integer, ItemStack> e : newItems.entrySet()){
			view.setItem(e.getKey(), e.getValue());
		}
		p.setItemOnCursor(event.getCursor());
	}
}
