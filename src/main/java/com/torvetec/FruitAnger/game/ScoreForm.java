/*
 * Shows level + 1, the stored best score and the max combo. The best score is read from
 * "max_record" once at construction. Nothing is written back to preferences.
 */
package com.torvetec.FruitAnger.game;

import android.graphics.Canvas;

import com.torvetec.lib.TorvetecActivity;
import com.torvetec.lib.form.Form;
import com.torvetec.lib.util.PreferenceStore;

public final class ScoreForm extends Form
{
    int maxRecord;
    
    public ScoreForm() {
        super(null);
        this.maxRecord = 0;
        PreferenceStore.load();
        // Because the value is read only here, a record saved later by RecordForm or ResultForm
        // appears only in a newly built ScoreForm.
        this.maxRecord = (Integer)PreferenceStore.get("max_record");
    }
    
    @Override
    public final void draw(final Canvas canvas) {
        super.draw(canvas);
        Board.drawNumber(canvas, Board.level + 1, 201.0f * TorvetecActivity.instance.scaleX, 338.0f * TorvetecActivity.instance.scaleY, "bainumber");
        Board.drawNumber(canvas, this.maxRecord, 268.0f * TorvetecActivity.instance.scaleX, 389.0f * TorvetecActivity.instance.scaleY, "bainumber");
        Board.drawNumber(canvas, Board.maxCombo, 320.0f * TorvetecActivity.instance.scaleX, 438.0f * TorvetecActivity.instance.scaleY, "bainumber");
    }
}
