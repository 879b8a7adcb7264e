/*
 * Shows the stored ranking table for the current Board.mode. The constructor loads it from the
 * "Paihang" preference, or keeps a zeroed 3 by 5 by 2 table when the key is absent. draw reads the
 * table on every frame.
 */
package com.torvetec.FruitAnger.game;

import android.graphics.Canvas;

import com.torvetec.lib.TorvetecActivity;
import com.torvetec.lib.form.Form;
import com.torvetec.lib.util.PreferenceStore;

public final class RankForm extends Form
{
    /**
     * Indexed [mode][rank][{level, score}], the same layout GameForm stores.
     */
    int[][][] ranking;
    
    public RankForm() {
        super(null);
        this.ranking = new int[3][5][2];
        PreferenceStore.load();
        // When the key is missing, the zero table is used only for display and is not written back
        // to preferences.
        if (!PreferenceStore.contains("Paihang")) {
            for (int i = 0; i < this.ranking.length; ++i) {
                for (int j = 0; j < this.ranking[i].length; ++j) {
                    for (int k = 0; k < this.ranking[i][j].length; ++k) {
                        this.ranking[i][j][k] = 0;
                    }
                }
            }
            return;
        }
        // The stored value must be an int[][][] whose row count matches the fresh table, because
        // draw takes its row count from this array.
        this.ranking = (int[][][])PreferenceStore.get("Paihang");
    }
    
    @Override
    public final void draw(final Canvas canvas) {
        super.draw(canvas);
        // Five rows 50 scaled units apart from y 328, each showing 1-based rank, level and score.
        // Board.mode must be 0..2.
        for (int i = 0; i < this.ranking[0].length; ++i) {
            Board.drawNumber(canvas, i + 1, 88.0f * TorvetecActivity.instance.scaleX, (328 + 50 * i) * TorvetecActivity.instance.scaleY, "bainumber");
            Board.drawNumber(canvas, this.ranking[Board.mode][i][0], 226.0f * TorvetecActivity.instance.scaleX, (328 + 50 * i) * TorvetecActivity.instance.scaleY, "bainumber");
            Board.drawNumberRight(canvas, this.ranking[Board.mode][i][1], 393.0f * TorvetecActivity.instance.scaleX, (328 + 50 * i) * TorvetecActivity.instance.scaleY, "bainumber");
        }
    }
}
