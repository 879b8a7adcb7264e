/*
 * Shows a single shared "loading" overlay and, on the next update, opens a page chosen by a stored
 * action code. getInstance builds the instance lazily, centres a looping sprite on the scaled
 * screen, and returns the same object on every later call. setAction stores the code and makes the
 * overlay visible. draw paints the sprite only while visible. update hides it again and opens the
 * "exit" page for code 9 or the PauseForm page for code 10.
 */
package com.torvetec.FruitAnger.game;

import android.graphics.Canvas;

import com.torvetec.FruitAnger.CONSTANT;
import com.torvetec.lib.TorvetecActivity;
import com.torvetec.lib.graphics.FontRegistry;
import com.torvetec.lib.graphics.InlineImage;
import com.torvetec.lib.ui.PageStack;
import com.torvetec.lib.util.Updatable;

public final class AdLoadingView implements Updatable
{
	private static AdLoadingView instance;
	private boolean visible;
	private int pendingAction = -1;
	private InlineImage loadingSprite;
	
	public static AdLoadingView getInstance() {
		if (AdLoadingView.instance == null) {
			AdLoadingView.instance = new AdLoadingView();
			AdLoadingView.instance.loadingSprite = new InlineImage(FontRegistry.get("ADVloading"), 0);
			if (AdLoadingView.instance.loadingSprite != null) {
				// The centre is the scaled size halved by a right shift after truncating to int: a
				// width of 480 with scaleX 1.5 gives (int)720 >> 1 = 360.
				final int centerX = ((int)(CONSTANT.CONF_SCREEN_WIDTH * TorvetecActivity.instance.scaleX) >> 1);
				final int centerY = ((int)(CONSTANT.CONF_SCREEN_HEIGHT * TorvetecActivity.instance.scaleY) >> 1);
				AdLoadingView.instance.loadingSprite.setPosition(centerX, centerY);
				AdLoadingView.instance.loadingSprite.setLooping(true);
			}
		}
		return AdLoadingView.instance;
	}
	
	public final void setAction(final int pendingAction) {
		this.pendingAction = pendingAction;
		this.visible = true;
	}
	
	public final void draw(final Canvas canvas) {
		if (this.visible) {
			this.loadingSprite.drawAnimated(canvas);
		}
	}
	
	@Override
	public final void update() {
		// Visibility is cleared before the page is opened, so the overlay is drawn only on frames
		// between setAction and the next update.
		this.visible = false;
		if (this.pendingAction == 9) {
			PageStack.createPage(null, "exit", true);
		}
		else if (this.pendingAction == 10) {
			PageStack.createPage("PauseForm", "pause", true);
		}
	}
}
