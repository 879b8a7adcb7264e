/*
 * Keeps a stack of Form pages whose top page receives touch events, plus a list of pages created
 * but not yet shown. createPage builds a form and marks it dirty when it is more than 60 pixels
 * narrower or shorter than the screen. It then either pushes the form or holds it in pending until
 * navigateTo names it. Pushing a form that is not dirty marks the page under it invalid, and
 * popping shows the page below again.
 */
package com.torvetec.lib.ui;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.torvetec.lib.TorvetecActivity;
import com.torvetec.lib.TorvetecConfig;
import com.torvetec.lib.graphics.FontInfo;
import com.torvetec.lib.graphics.FontRegistry;
import com.torvetec.lib.form.Element;
import com.torvetec.lib.form.Form;

import java.util.ArrayList;
import java.util.Vector;

public final class PageStack {
	private static Vector pages = new Vector(5);
	private static ArrayList pending = new ArrayList(3);
	private static Form rootPage;
	public static FontInfo uiLayer = null;

	public static void clearUi() {
		FontRegistry.clear();
	}

	/**
	 * Removes every page at index and above. If a page remains below, it is shown, and it is
	 * marked valid again only when the page at index was not dirty; popFrom(0) empties the stack
	 * and shows no page.
	 */
	private static void popFrom(int index) {
		if (index >= pages.size())
			return;

		int before = pages.size();

		// 页面出栈，把前一个页面激活显示
		if (index - 1 >= 0) {
			Form removedPage = (Form) pages.get(index);

			if (removedPage.dirty) {
				((Form) pages.get(index - 1)).show();
			} else {
				((Form) pages.get(index - 1)).show();
				((Form) pages.get(index - 1)).setValid(true);
			}
		}

		while (before > index) {
			pages.remove(--before);
		}
	}

	public static void drawPages(Canvas canvas) {
		synchronized (pages) {
			// 先找出第一个需要重绘的页面
			int start = pages.size() - 1;

			while (start >= 0) {
				if (!((Form) pages.get(start)).isValid())
					break;

				start--;
			}

			// Example: with three pages where only index 1 is invalid, the scan stops at 1 and
			// this step makes drawing cover index 2 alone; with no invalid page the scan ends at
			// -1 and drawing starts at 0.
			start++;
			start = start < 0 ? 0 : start;

			// 由后而前进行绘制
			for (int i = start; i < pages.size(); ++i) {
				((Form) pages.get(i)).draw(canvas);
			}
		}
	}

	/**
	 * Throws NoSuchElementException when no page has been pushed.
	 */
	public static void dispatchTouch(MotionEvent ev) {
		((Form) pages.lastElement()).onTouch(ev);
	}

	private static void pushPage(Form newForm) {
		int count = pages.size();

		if (count > 0) {
			Form top = (Form) pages.get(count - 1);

			// a page that covers the screen makes the page below invalid
			if (!newForm.dirty) {
				top.setValid(false);
			}
		}

		pages.add(newForm);
	}

	public static void navigateTo(String pageName) {
		int index = indexOfPage(pageName);

		if (index != -1) {
			popFrom(index + 1);
		} else {
			// Every pending form with this name is pushed, scanning backward, and removed from the
			// list; a name found in neither place changes nothing.
			for (int j = pending.size() - 1; j >= 0; --j) {
				Form child = (Form) pending.get(j);

				if (child.name.equals(pageName)) {
					pushPage(child);
					pending.remove(j);
				}
			}
		}
	}

	public static void createPage(String formClassName, String pageName, boolean immediatelyDisplay) {
		// 先在页面栈里面找，找到就从这个页面开始清栈
		int index = indexOfPage(pageName);

		if (index != -1) {
			if (immediatelyDisplay) {
				popFrom(index + 1);
			}
		}
		// 找不到就创建新的页面
		else {
			Form form;

			if (formClassName == null) {
				form = (Form) Element.load(pageName);
			} else {
				form = TorvetecActivity.actionHandler.createForm(formClassName, pageName);
			}

			// Example: on a 480-wide screen a 400-wide form gives 460 < 480, so it counts as dirty
			// and pushing it will not invalidate the page beneath.
			form.dirty = form.width + 60 < TorvetecConfig.CONF_SCREEN_WIDTH || form.height + 60 < TorvetecConfig.CONF_SCREEN_HEIGHT;

			if (immediatelyDisplay) {
				pushPage(form);
			} else {
				pending.add(form);
			}
		}
	}

	public static void loadUiLayer() {
		uiLayer = FontRegistry.get("ui", 0);
	}

	public static void closePage(String pageName) {
		synchronized (pages) {
			for (int j = pages.size() - 1; j >= 0; j--) {
				Form target = (Form) pages.get(j);

				if (target.name.equals(pageName)) {
					popFrom(j);

					break;
				}
			}
		}

		System.gc();
	}

	private static int indexOfPage(String name) {
		for (int j = pages.size() - 1; j >= 0; --j) {
			Form form = (Form) pages.get(j);

			if (form.name.equals(name)) {
				return j;
			}
		}

		return -1;
	}

	public static boolean canGoBack() {
		pages.lastElement();

		return false;
	}

	public static void showRootPage() {
		if (rootPage == null) {
			rootPage = new Form(null);

			rootPage.dirty = true;
		}

		pushPage(rootPage);
	}

	public static void popTopPage() {
		// The page below is shown, as popFrom does. An empty stack throws here.
		// 清理掉当前的画面
		popFrom(pages.size() - 1);
	}

}
