/*
 * Shows the end-of-game summary and updates the stored best score. The constructor compares
 * Board.score with "max_record". Only a strictly higher score rewrites and saves that value and
 * creates the looping "new record" sprite. draw prints level + 1, the best score, the max combo
 * and the current score. When the sprite exists, it is animated for the first 12 draws and static
 * after that. The constructor also fills the static players list with five placeholder rows.
 */
package com.torvetec.FruitAnger.game;

import android.graphics.Canvas;

import com.torvetec.lib.TorvetecActivity;
import com.torvetec.lib.graphics.FontRegistry;
import com.torvetec.lib.graphics.InlineImage;
import com.torvetec.lib.form.Form;
import com.torvetec.lib.util.PreferenceStore;

import java.util.ArrayList;

public final class RecordForm extends Form
{
    public static InlineImage newRecordSprite = null;
    /**
     * frameCount is static and only increases, so the 12-frame animation window is counted across
     * all draws of this class.
     */
    static int frameCount = 0;
    int bestScore = 0;
    public static ArrayList players;
    
    public RecordForm() {
        super(null);
        PreferenceStore.load();
        this.bestScore = (Integer)PreferenceStore.get("max_record");
        // The comparison is strict, so a score equal to the record neither saves nor shows the
        // sprite.
        if (Board.score > this.bestScore) {
            this.bestScore = Board.score;
            PreferenceStore.put("max_record", this.bestScore);
            RecordForm.newRecordSprite = new InlineImage(FontRegistry.get("ui"), 23);
            RecordForm.newRecordSprite.setPosition(325.0f * TorvetecActivity.instance.scaleX, 482.0f * TorvetecActivity.instance.scaleY);
            RecordForm.newRecordSprite.setLooping(true);
            // Saving happens only in this branch, so preferences are written only when a new
            // record is set.
            PreferenceStore.save();
        }
        RecordForm.players = new ArrayList();
        for (int i = 0; i < 5; ++i) {
            // Each row is {"player" + i, "0"}, which gives five entries, player0 to player4.
            RecordForm.players.add(new String[] { "player" + i, "0" });
        }
    }
    
    @Override
    public final void draw(final Canvas canvas) {
        super.draw(canvas);
        Board.drawNumber(canvas, Board.level + 1, 203.0f * TorvetecActivity.instance.scaleX, 346.0f * TorvetecActivity.instance.scaleY, "bainumber");
        Board.drawNumber(canvas, this.bestScore, 271.0f * TorvetecActivity.instance.scaleX, 395.0f * TorvetecActivity.instance.scaleY, "bainumber");
        Board.drawNumber(canvas, Board.maxCombo, 316.0f * TorvetecActivity.instance.scaleX, 439.0f * TorvetecActivity.instance.scaleY, "bainumber");
        Board.drawNumber(canvas, Board.score, 205.0f * TorvetecActivity.instance.scaleX, 482.0f * TorvetecActivity.instance.scaleY, "bainumber");
        if (RecordForm.newRecordSprite != null) {
            // The pre-increment means draws 1 to 12 play the animation and draw 13 onward shows
            // the static image.
            if (++RecordForm.frameCount < 13) {
                RecordForm.newRecordSprite.drawAnimated(canvas);
            }
            else {
                RecordForm.newRecordSprite.drawStatic(canvas);
            }
        }
    }
}
