/*
 * Uses the same frame pager as HelpForm but draws at scaled y 379 and keeps no preferences.
 * Wrapping past the last frame leaves this page and opens the game form.
 */
package com.torvetec.FruitAnger.game;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.torvetec.lib.TorvetecActivity;
import com.torvetec.lib.graphics.FontRegistry;
import com.torvetec.lib.graphics.InlineImage;
import com.torvetec.lib.ui.PageStack;
import com.torvetec.lib.form.Form;

/**
 * Tutorial page: steps through frames 0..3 of one sprite on each press, then opens the game.
 */
public final class MenuForm extends Form
{
    static InlineImage sprite = null;
    public static int page = 0;
    
    public MenuForm() {
        super(null);
        MenuForm.page = 0;
        (MenuForm.sprite = new InlineImage(FontRegistry.get("ui"), 33)).setPosition(239.0f * TorvetecActivity.instance.scaleX, 379.0f * TorvetecActivity.instance.scaleY);
        MenuForm.sprite.setLooping(false);
    }
    
    @Override
    public final void notifyState(byte state) {
    }
    
    @Override
    public final void draw(final Canvas canvas) {
        super.draw(canvas);
        MenuForm.sprite.drawFrame(canvas, MenuForm.page);
    }
    
    @Override
    public final void onTouch(final MotionEvent motionEvent) {
        // The fourth press makes page 4, which resets it to 0 and opens GameForm under the name
        // "gameform". That is the name GameForm.notifyState looks up to find its sound button.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && ++MenuForm.page > 3) {
            MenuForm.page = 0;
            PageStack.createPage("GameForm", "gameform", true);
        }
        super.onTouch(motionEvent);
    }
}
