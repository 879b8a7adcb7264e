/*
 * Pages through frames 0 to 3 of ui sprite 33, drawn at scaled (239, 402). Each touch-down moves
 * to the next frame and wraps back to 0. The constructor also stores "isFirst" as false in
 * preferences when the key is absent, then saves.
 */
package com.torvetec.FruitAnger.game;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.torvetec.lib.TorvetecActivity;
import com.torvetec.lib.graphics.FontRegistry;
import com.torvetec.lib.graphics.InlineImage;
import com.torvetec.lib.form.Form;
import com.torvetec.lib.util.PreferenceStore;

public final class HelpForm extends Form
{
    static InlineImage sprite = null;
    public static int page = 0;
    
    public HelpForm() {
        super(null);
        // page is static, so it is reset here so that each new HelpForm starts at frame 0 rather
        // than where a previous one stopped.
        HelpForm.page = 0;
        (HelpForm.sprite = new InlineImage(FontRegistry.get("ui"), 33)).setPosition(239.0f * TorvetecActivity.instance.scaleX, 402.0f * TorvetecActivity.instance.scaleY);
        HelpForm.sprite.setLooping(false);
        PreferenceStore.load();
        // The key is written only when it is missing, so an existing value is never overwritten.
        if (!PreferenceStore.contains("isFirst")) {
            PreferenceStore.put("isFirst", false);
        }
        PreferenceStore.save();
    }
    
    @Override
    public final void notifyState(byte state) {
    }
    
    @Override
    public final void draw(final Canvas canvas) {
        super.draw(canvas);
        HelpForm.sprite.drawFrame(canvas, HelpForm.page);
    }
    
    @Override
    public final void onTouch(final MotionEvent motionEvent) {
        // Each ACTION_DOWN turns the page, wrapping from 3 back to 0. Other actions leave the
        // page unchanged.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && ++HelpForm.page > 3) {
            HelpForm.page = 0;
        }
        super.onTouch(motionEvent);
    }
}
