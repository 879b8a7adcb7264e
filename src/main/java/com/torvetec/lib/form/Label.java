/*
 * Shows a caption, or an image when there is no text, or a filled box when neither exists.
 * parseXml reads attributes. If no text attribute made a caption, it reads the element's text.
 * Empty text with an image id gives a centred sprite; otherwise the text becomes the caption.
 * isSelectable returns false, so a label is never a touch target.
 */
package com.torvetec.lib.form;

import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.torvetec.lib.graphics.InlineImage;
import com.torvetec.lib.ui.PageStack;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 标签控件
 * 用来显示一段文字，没有文字时可以显示图片
 */
public final class Label extends Element {

	// 没有文字时显示的图片
	private InlineImage sprite = null;

	/**
	 * 构造器
	 * 
	 * @param e
	 *            控件标签
	 */
	public Label(Element e) {
		parent = e;
	}

	/**
	 * xml 解析
	 * 
	 * @param xml
	 *            xml标签
	 * @exception IOException
	 *                XmlPullParserException
	 * 
	 */
	@Override
	public final void parseXml(XmlResourceParser xml) throws IOException, XmlPullParserException {

		readAttributes(xml);

		if (caption == null) {
			// nextText returns the element's text and leaves the parser on the MLabel end tag, so
			// skipToEndTag below stops at once.
			String text = xml.nextText();

			// 没有文本的时候尝试使用image，换方式显示
			if ((text == null || text.length() == 0) && imageId >= 0) {
				sprite = new InlineImage(PageStack.uiLayer, imageId, posX + (width >> 1), posY + (height >> 1));
				sprite.setVisible(true);

			} else {
				// This is also reached for empty text with no image, which gives an empty caption.
				setCaption(text);
			}
		}
		skipToEndTag(xml, "MLabel");

	}

	/**
	 * 绘制 caption、图片或边框
	 * 
	 * @param canvas
	 *            画布
	 */
	@Override
	public final void draw(Canvas canvas) {
		if (!isValid())
			return;
		if (caption != null)
			caption.draw(canvas);
		else if (sprite != null) {
			sprite.draw(canvas);
		} else {
			Form form = getForm();
			Paint paint = new Paint();
			if (form.pressedChild == this) {

				// Drawn red while the owning form records this label as its pressed element.
				paint.setColor(Color.RED);
			} else {
				paint.setColor(color);
			}
			canvas.drawRect(posX, posY, posX + width, posY + height, paint);
		}
	}

	/**
	 * 是否可以选择 参数：是否可以选择（不可以选择）
	 * 
	 * @return boolean true
	 */
	@Override
	public final boolean isSelectable() {
		// Always false, so collectTargets never lists labels.
		return false;
	}
}
