/*
 * Loads a form from XML and handles its touches. parseXml reads attributes and tells the action
 * handler phase 0 before children and phase 1 after. It then reads parser events up to its own
 * closing MForm: nested MForm tags become sub-forms, MTable becomes a child, and other tags go
 * through parseChild. draw dims the screen, paints the background and then every child. onTouch
 * presses the first hit target on down, fires its onClick on up, and cancels the press if the
 * finger moves outside it.
 */
package com.torvetec.lib.form;

import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.torvetec.lib.TorvetecActivity;
import com.torvetec.lib.graphics.InlineImage;
import com.torvetec.lib.ui.PageStack;
import com.torvetec.lib.util.ResourceUtil;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 表单
 */
public class Form extends Container {

	protected InlineImage backgroundSprite;
	/**
	 * Built only when the pe, peDensity and peMax attributes are all present.
	 */
	ParticleSystem particles = null;

	/**
	 * 子表单
	 */
	Vector subForms = new Vector();

	/**
	 * 构造器
	 * 
	 * @param e
	 *            Element
	 */
	public Form(Element e) {
		parent = e;
	}

	/**
	 * 得到通知
	 * 
	 * @param stage
	 *            显示状态
	 */
	public void notifyState(byte stage) {

		TorvetecActivity.actionHandler.handlePhase(this, stage);

	}

	/**
	 * xml 解析
	 * 
	 * @param xml
	 *            xml标签
	 * @exception IOException
	 *                XmlPullParserException
	 */
	@Override
	public final void parseXml(XmlResourceParser xml) throws IOException, XmlPullParserException {
		// The starting depth lets the loop tell its own closing MForm from a nested form's.
		int depth = xml.getDepth(); // 等待MTag闭合.

		// 读入基本属性
		readAttributes(xml);

		notifyState((byte) 0);

		// 没有给出尺寸，就自动用图的尺寸; the layout is then redone with that size
		boolean unsized = (width == 0 || height == 0) && imageId >= 0;
		if (width == 0 && imageId >= 0)
			width = PageStack.uiLayer.getBounds(imageId).width();
		if (height == 0 && imageId >= 0)
			height = PageStack.uiLayer.getBounds(imageId).height();
		if (unsized)
			layout();

		// 解析 pe 属性
		String pe = xml.getAttributeValue(null, "pe");

		String peDensity = xml.getAttributeValue(null, "peDensity");

		String peMax = xml.getAttributeValue(null, "peMax");
		// All three attributes are required; a non-numeric value throws out of parseXml.
		if (pe != null && peDensity != null && peMax != null) {
			particles = new ParticleSystem(Integer.parseInt(pe), Integer.parseInt(peDensity), Integer.parseInt(peMax));
		}

		onClick = xml.getAttributeValue(null, "onClick");
		// An empty onClick becomes null so that an unmatched release fires nothing.
		if (onClick != null && onClick.length() <= 0)
			onClick = null;

		if (imageId >= 0) {
			// Shifting by one halves the size, placing the background at the box centre.
			backgroundSprite = new InlineImage(PageStack.uiLayer, imageId, posX + (width >> 1), posY + (height >> 1));
			backgroundSprite.setVisible(true);
		}

		while (true) {
			xml.next();
			String tag = xml.getName();
			// getText is null on tag events, so only text events can add a Label.
			parseText(xml);
			if (xml.getEventType() == XmlResourceParser.START_TAG) {
				if (tag.equals("MForm")) {
					Form subForm = new Form(this);
					// Added before parsing, so sub-forms keep document order.
					subForms.addElement(subForm);

					subForm.parseXml(xml);
				} else if (tag.equals("MTable")) {
					TableWidget table = new TableWidget(this);
					table.parseXml(xml);
					addChild(table);

				} else {
					parseChild(xml);
				}
			}

			// Both the name and the depth must match before this form stops reading.
			if (xml.getEventType() == XmlResourceParser.END_TAG && xml.getName().equals("MForm")
					&& depth == xml.getDepth())
				break;
		}

		notifyState((byte) 1);

	}

	/**
	 * 绘制表单及其子控件
	 * 
	 * @param canvas
	 *            画布
	 */
	@Override
	public void draw(Canvas canvas) {
		if (!isValid())
			return;

		// 半透明遮罩
		canvas.drawARGB(160, 0, 0, 0);

		if (imageId >= 0) {
			backgroundSprite.draw(canvas);
		} else if (picPath != null) {
			drawPicture(canvas);
		} else {
			// The default color 0 is fully transparent, so a form without image, picture or color
			// draws no box.
			Paint paint = new Paint();
			paint.setColor(color);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(posX, posY, posX + width, posY + height, paint);
		}

		// draw all children
		for (int i = 0; i < getChildCount(); i++) {
			getChild(i).draw(canvas);
		}
	}

	/**
	 * 监听 touch事件
	 * 
	 * @param event
	 *            触摸事件
	 */
	public void onTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
		// 按下某一点搜索有多少控件中选择
			Vector v = collectTargets(this, null);

			if (!v.isEmpty()) {
				// 判断实际选中的控件并记为pressedChild

				for (int i = 0; i < v.size(); i++) {
					Element e = (Element) v.elementAt(i);
					// Targets are in topmost-first order, so the first hit is the element on top.
					if (ResourceUtil.isPointInRect(x, y, e.posX, e.posY, e.posX + e.width, e.posY + e.height)) {
						pressedChild = e;
						e.setPressed(true);
						break;
					}
				}

			}

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// 放开时，认为控件被点击.
			Element e = pressedChild;
			// If nothing was pressed, the release counts as a click on the form itself.
			if (e == null) {
				// 如果没有元素被触碰，这里仍可认为是一次模拟的点击
				if (onClick != null)
					fireClick(this);
			} else {
				e.fireClick(this);

				e.setPressed(false);

				// Cleared so a later release cannot fire this element again.
				pressedChild = null;
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

			// 拖动，离开了原位就不触发了
			if (pressedChild != null) {
				float left = pressedChild.posX;
				float top = pressedChild.posY;
				float right = pressedChild.posX + pressedChild.width;
				float bottom = pressedChild.posY + pressedChild.height;

				if (ResourceUtil.isPointInRect(x, y, left, top, right, bottom)) {

				} else {
					// Moving out cancels the press; the following release then goes to the form's
					// own onClick.
					pressedChild.setPressed(false);
					pressedChild = null;
				}
			}

		}

	}

	/**
	 * 获取指定窗口(子窗口)
	 * 
	 * @param $name
	 *            窗口名称
	 * @return Form;
	 */
	public final Form findForm(String $name) {

		// 找subForm
		if (name.equals($name)) {
			// Only this form and its direct sub-forms are checked, not deeper levels.
			return this;
		}

		for (int i = 0; i < subForms.size(); i++) {
			Form subForm = (Form) subForms.elementAt(i);
			if (subForm.name.equals($name)) {
				return subForm;
			}
		}

		return null;
	}

	/**
	 * 展示界面
	 * 
	 */
	public final void show() {
		TorvetecActivity.actionHandler.onFormChanged(this);
	}

}
