/*
 * Implements a pressable button. parseXml reads the shared attributes and keeps the onClick and
 * cmd attributes. When no size is given, it takes the size from the UI layer's image bounds, then
 * builds a sprite centred in the button's box. setPressed reaches refreshImage and the light
 * attribute reaches onLightChanged; both switch the sprite between imageId and activeImageId. draw
 * then paints the background picture, the sprite and the caption in that order.
 */
package com.torvetec.lib.form;

import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.torvetec.lib.graphics.InlineImage;
import com.torvetec.lib.ui.PageStack;

/**
 * 按钮控件
 * 最基本的事件激发控件，触发onClick事件。
 * 可以显示图片，响应并显示点按状态
 */
public final class Button2 extends Element {

	// 临时矩阵，用来放大按下的按钮
	private static Matrix scaleMatrix = new Matrix();

	String cmd = null;
	protected InlineImage sprite = null;

	private int counter = 0;

	public Button2(Element e) {
		parent = e;
	}

	@Override
	public final void refreshImage() {
		// Only an activeImageId above 0 replaces the image on press. With the default -1, a
		// pressed button keeps its normal image, and only the scaling in draw shows the press.
		if (pressed) {
			// 被按下了。替换图像
			if (activeImageId > 0 && sprite != null)
				sprite.setAction(activeImageId);
		} else {
			if (sprite != null)
				sprite.setAction(imageId);
		}
	}

	@Override
	public final void parseXml(XmlResourceParser xml) {
		// 读入基本属性
		readAttributes(xml);

		// 没有给出尺寸，就自动用图的尺寸
		if (width == 0 && imageId > 0)
			width = PageStack.uiLayer.getBounds(imageId).width();
		// Auto-sizing needs an id above 0, while the sprite below is built for any id of 0 or
		// more, so image 0 gets a sprite but no size from its bounds.
		if (height == 0 && imageId > 0)
			height = PageStack.uiLayer.getBounds(imageId).height();

		onClick = xml.getAttributeValue(null, "onClick");
		// An empty onClick becomes null, so fireClick does nothing for this button.
		if (onClick != null && onClick.length() == 0)
			onClick = null;
		cmd = xml.getAttributeValue(null, "cmd");

		if (imageId >= 0) {
			// The sprite is placed at the box centre: posX 100 and width 60 put it at x 130.
			sprite = new InlineImage(PageStack.uiLayer, imageId, posX + width / 2, posY + height / 2);
			sprite.setVisible(true);
		}

	}

	@Override
	public final void draw(Canvas canvas) {
		if (!valid)
			return;

		if (picPath != null)
			drawPicture(canvas);

		if (sprite != null) {
			if (pressed) {
				// 若被按下,背景稍微变大
				Matrix oldMatrix = canvas.getMatrix();
				scaleMatrix.reset();
				// The shared matrix is reset first so scales never build up across frames. Scaling
				// by 1.1 about the sprite's own centre grows it in place. setMatrix replaces the
				// canvas matrix rather than combining with it, so the saved matrix is put back
				// right after the sprite is drawn.
				scaleMatrix.postScale(1.1f, 1.1f, sprite.getX(), sprite.getY());
				canvas.setMatrix(scaleMatrix);

				sprite.draw(canvas);

				canvas.setMatrix(oldMatrix);
			} else {
				sprite.draw(canvas);
			}
		}

		if (caption != null) {

			caption.draw(canvas);
		}
	}

	@Override
	protected final void onImageChanged() {
		if (sprite != null)
			sprite.setAction(imageId);
	}

	// 状态改变
	@Override
	public final void onLightChanged() {
		// Uses the same image rule as refreshImage, keyed on the lit flag instead of pressed.
		if (lit) {
			if (activeImageId > 0 && sprite != null) {
				sprite.setAction(activeImageId);
			}
		} else {
			// 替换图像
			if (sprite != null) {
				sprite.setAction(imageId);
			}
		}
	}

}
