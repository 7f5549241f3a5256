/*
 * Holds the selected tab and row offset of an item picker. The offset setter accepts only values
 * from 0 to the number of full nine-item rows.
 */
package me.taldavan.bank.players.info;

import me.taldavan.bank.items.Items;
import me.taldavan.core.players.CorePlayers;
import me.taldavan.core.players.info.CorePlayersInfo;

public class TabItemInfo extends CorePlayersInfo{
	
	public TabItemInfo(CorePlayers pl){
		super(pl);
	}
	
	public void			load(){}
	
	public void			save(){}
	
	protected int tab_item_picker_down = 0;
	protected int tab_item_picker_tab;
	
	public int getTabItemPickerDown(){
		return tab_item_picker_down;
	}
	public int getTabItemPickerTab(){
		return tab_item_picker_tab;
	}
	public void setTabItemPickerTab(int i){
		tab_item_picker_tab = i;
	}

	public void setTabItemPickerDown(int i){
		// Example: 20 items give floor(20/9) = 2, so only 0, 1 or 2 is accepted, and other values
		// are ignored.
		int max = (int)Math.floor(Items.getInstance().getItems().size()/9D);
		if(i < 0) return;
		if(i > max) return;
		tab_item_picker_down = i;
	}
}
