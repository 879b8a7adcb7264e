/*
 * A GameView for this game that, on command 1, saves results before passing the command on: the
 * best score goes in max_record and a new entry goes in the ranking table for the current mode.
 */
package com.torvetec.FruitAnger;

import android.content.Context;
import android.util.Log;

import com.torvetec.FruitAnger.game.Board;
import com.torvetec.FruitAnger.game.GameForm;
import com.torvetec.lib.GameView;
import com.torvetec.lib.util.PreferenceStore;

public final class FruitGame extends GameView {
	
	public FruitGame(Context context) {
		super(context);
		Log.i("CGame", "call CGame()");
	}
	

	@Override
	public final boolean handleCommand(int commandId, int commandType) {
		
		// 游戏存档
		switch (commandId) {
		
		case 1:
            PreferenceStore.load();
            // max_record is only raised when the key already exists and Board.score beats it; with
            // no stored key nothing is written.
            if(PreferenceStore.contains("max_record") && Board.score > (Integer) PreferenceStore.get("max_record"))
            	PreferenceStore.put("max_record",Board.score);							//存储高分
            
            //更新排行榜
            if(PreferenceStore.contains("Paihang") && Board.state != 5 && Board.state != 3){
            	// Skipped in Board states 3 and 5; the whole table is read, the row for Board.mode
            	// gets the level 1-based (level 0 is stored as 1), and the table is written back.
            	GameForm.ranking = (int[][][])PreferenceStore.get("Paihang");
            	
            	
                GameForm.insertScore(GameForm.ranking[Board.mode], Board.level + 1, Board.score);
                
                PreferenceStore.put("Paihang",GameForm.ranking);
            	
            }        
            break;
		
		}
		
		return super.handleCommand(commandId, commandType);
	}

}
