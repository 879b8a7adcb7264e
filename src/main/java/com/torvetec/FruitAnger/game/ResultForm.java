/*
 * Works like RecordForm: a strictly higher Board.score replaces and saves "max_record" and creates
 * the looping "new record" sprite. Here the four numbers and the sprite sit lower on the screen,
 * and there is no players list. draw prints level + 1, the best score, the max combo and the
 * score. When the sprite exists, it is animated for the first 12 draws and static afterwards.
 */
package com.torvetec.FruitAnger.game;

import android.graphics.Canvas;

import com.torvetec.lib.TorvetecActivity;
import com.torvetec.lib.graphics.FontRegistry;
import com.torvetec.lib.graphics.InlineImage;
import com.torvetec.lib.form.Form;
import com.torvetec.lib.util.PreferenceStore;

public final class ResultForm extends Form
{
    public static InlineImage newRecordSprite = null;
    static int frameCount = 0;
    int bestScore = 0;
    
    public ResultForm() {
        super(null);
        PreferenceStore.load();
        // The cast unboxes the stored value, so "max_record" must already exist as an Integer, as
        // GameForm's constructor ensures.
        this.bestScore = (Integer)PreferenceStore.get("max_record");
        if (Board.score > this.bestScore) {
            this.bestScore = Board.score;
            PreferenceStore.put("max_record", this.bestScore);
            ResultForm.newRecordSprite = new InlineImage(FontRegistry.get("ui"), 23);
            // The sprite is placed at y 505, the same row as the score drawn below it.
            ResultForm.newRecordSprite.setPosition(325.0f * TorvetecActivity.instance.scaleX, 505.0f * TorvetecActivity.instance.scaleY);
            ResultForm.newRecordSprite.setLooping(true);
            PreferenceStore.save();
        }
    }
    
    @Override
    public final void draw(final Canvas canvas) {
        super.draw(canvas);
        Board.drawNumber(canvas, Board.level + 1, 203.0f * TorvetecActivity.instance.scaleX, 373.0f * TorvetecActivity.instance.scaleY, "bainumber");
        Board.drawNumber(canvas, this.bestScore, 271.0f * TorvetecActivity.instance.scaleX, 419.0f * TorvetecActivity.instance.scaleY, "bainumber");
        Board.drawNumber(canvas, Board.maxCombo, 316.0f * TorvetecActivity.instance.scaleX, 463.0f * TorvetecActivity.instance.scaleY, "bainumber");
        Board.drawNumber(canvas, Board.score, 205.0f * TorvetecActivity.instance.scaleX, 505.0f * TorvetecActivity.instance.scaleY, "bainumber");
        if (ResultForm.newRecordSprite != null) {
            // frameCount is static and is never reset here, so the 12-draw animation window is
            // shared by every ResultForm instance.
            if (++ResultForm.frameCount < 13) {
                ResultForm.newRecordSprite.drawAnimated(canvas);
            }
            else {
                ResultForm.newRecordSprite.drawStatic(canvas);
            }
        }
    }
}
