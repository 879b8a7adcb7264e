/*
 * Game-side ActionHandler that maps form names to game form classes inflated from a layout, runs
 * per-form setup in phases 0 and 1, and runs commands that elements send as text shaped
 * "code,param,...". Form ids select the behaviour: id 1 holds the sound toggle icon and the sound
 * and UI loading, id 3 the in-game form, and ids 4 to 6 the pages the restart command closes as
 * pause, shengli and gameover. handleCommand stores the sending element and form in static fields
 * before dispatching.
 */
package com.torvetec.lib.action;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.torvetec.FruitAnger.R;
import com.torvetec.FruitAnger.game.Board;
import com.torvetec.FruitAnger.game.GameForm;
import com.torvetec.FruitAnger.game.HelpForm;
import com.torvetec.FruitAnger.game.MenuForm;
import com.torvetec.FruitAnger.game.RankForm;
import com.torvetec.FruitAnger.game.RecordForm;
import com.torvetec.FruitAnger.game.ResultForm;
import com.torvetec.FruitAnger.game.ScoreForm;
import com.torvetec.lib.TorvetecActivity;
import com.torvetec.lib.sound.SoundManager;
import com.torvetec.lib.ui.PageStack;
import com.torvetec.lib.form.Element;
import com.torvetec.lib.form.Form;
import com.torvetec.lib.util.PreferenceStore;
import com.torvetec.lib.util.ResourceUtil;

public final class DefaultActionHandler implements ActionHandler {

	/**
	 * Effect resources loaded in form 1's phase 0; playEffect only plays ids loaded from this
	 * list, which includes the yx_click sound handleCommand plays.
	 */
	public static int[] soundIds = { R.raw.yx_add, R.raw.yx_boom,
			R.raw.yx_burn, R.raw.yx_chain, R.raw.yx_chain2, R.raw.yx_chain3,
			R.raw.yx_chain4, R.raw.yx_clear, R.raw.yx_click, R.raw.yx_dan,
			R.raw.yx_drop, R.raw.yx_hd, R.raw.yx_heart, R.raw.yx_pitch,
			R.raw.yx_sd, R.raw.yx_shake, R.raw.yx_top, R.raw.yx_unlock,
			R.raw.yx_unmove, R.raw.yx_yjzm };

	private static Element currentComponent;
	private static Form currentForm;

	@Override
	public final Element createFromXml(XmlResourceParser xmlParser) {
		String type = xmlParser.getAttributeValue(null, "class");
		if (type == null || type.length() <= 0) {
			return null;
		} else if (type.equals("Hero")) {
		}
		return null;
	}

	@Override
	public final Form createForm(String name, String layoutName) {
		if (name.compareTo("GameForm") == 0) {
			return (Form) Element.inflate(new GameForm(), layoutName);
		} else if (name.compareTo("HelpForm") == 0) {
			return (Form) Element.inflate(new HelpForm(), layoutName);
		} else if (name.compareTo("PauseForm") == 0) {
			return (Form) Element.inflate(new ScoreForm(), layoutName);
		} else if (name.compareTo("ShengliForm") == 0) {
			return (Form) Element.inflate(new ResultForm(), layoutName);
		} else if (name.compareTo("GameoverForm") == 0) {
			return (Form) Element.inflate(new RecordForm(), layoutName);
		} else if (name.compareTo("PaihangForm") == 0) {
			return (Form) Element.inflate(new RankForm(), layoutName);
		} else if (name.compareTo("JiaoxueForm") == 0) {
			return (Form) Element.inflate(new MenuForm(), layoutName);
		}
		return null;
	}

	@Override
	public final void onFormChanged(Form form) {
		switch (form.id) {
		case 1:
			handlePhase(form, (byte) 1);
			break;
		case 3:
			GameForm.state = 6;
			Board.setState((byte) 1);
			SoundManager.resume();
			break;
		default:
			break;
		}
	}

	@Override
	public final void handlePhase(Form form, byte phase) {
		switch (phase) {
		case 0:
			switch (form.id) {
			case 1:
				// Music is loaded and marked looping before setEnabled, which keeps the setting
				// SoundManager.init read from "on" and, when it is on, rebuilds and starts the
				// player from this source.
				SoundManager.load(R.raw.play, (byte) 2);
				SoundManager.playMusic();
				SoundManager.setEnabled(SoundManager.enabled);
				Board.loadFonts();
				PageStack.loadUiLayer();
				// Runs after setEnabled, so with sound on the pool exists and the effects load now;
				// with sound off they are kept pending until it is turned on.
				SoundManager.loadSounds(soundIds);
				Log.i("initialize", "run initialize before mode Main");
				break;
			case 3:
				Log.i("initialize", "run initialize before mode Gameform");
				break;
			case 4:
			case 5:
			case 6:
				SoundManager.pause();
				break;
			default:
				break;
			}
			break;
		case 1:
			switch (form.id) {
			case 1:
				// Image id 5 is used while sound is off and 4 while on, the same pair command 5
				// uses; the form must contain an element named "snd".
				if (!SoundManager.enabled) {
					currentComponent = form.findByName("snd");
					currentComponent.setImageId(5);
				} else {
					currentComponent = form.findByName("snd");
					currentComponent.setImageId(4);
					SoundManager.resume();
				}
				Log.i("initialize", "run initialize after mode Main");
				break;
			case 4:
			case 5:
			case 6:
				GameForm.state = 7;
				Log.i("initialize", "run initialize after mode pause f.id is"
						+ form.id);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void handleCommand(Form form, Element comp,
			String commandText) {
		currentComponent = comp;
		currentForm = form;

		// The leading number is the code and the rest the parameters, e.g. "4,GameForm,gameform"
		// gives code 4 and params ["GameForm", "gameform"]. With no comma, substring(0) keeps the
		// whole text, so "1" gives code 1 and params ["1"]. A code that is not a number in byte
		// range is printed and the command dropped.
		int commaPos = (byte) commandText.indexOf(',');
		byte cmd;
		String[] params;
		try {
			cmd = commaPos == -1 ? Byte.parseByte(commandText) : Byte
					.parseByte(commandText.substring(0, commaPos));
			params = commandText.substring(commaPos + 1).split(",");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (comp != null) {
			if (SoundManager.enabled)
				SoundManager.playEffect(R.raw.yx_click);
		}
		switch (cmd) {
		case 1:
			TorvetecActivity.gameView.sendMessage(1, 0);
			break;
		case 2:
			PageStack.createPage(null, params[0], true);
			break;
		case 3:
			PageStack.closePage(params[0]);
			break;
		case 4:
			// Expects a form name then a page name; the page name "pause" sends message 10 instead
			// of opening a page.
			if (params[1].equals("pause"))
				TorvetecActivity.gameView.sendMessage(10, 0);
			else
				PageStack.createPage(params[0], params[1], true);
			break;
		case 5:
			// The click above played before this toggle, so switching sound off clicks and
			// switching it on does not.
			if (SoundManager.enabled) {
				SoundManager.setEnabled(false);
			} else {
				SoundManager.setEnabled(true);
			}
			// Forms 1 and 3 use different image pairs for their "snd" element: 5/4 and 11/10.
			switch (currentForm.id) {
			case 1:
				if (!SoundManager.enabled) {
					currentComponent = currentForm.findByName("snd");
					currentComponent.setImageId(5);
				} else {
					currentComponent = currentForm.findByName("snd");
					currentComponent.setImageId(4);
				}
				break;
			case 3:
				if (!SoundManager.enabled) {
					currentComponent = currentForm.findByName("snd");
					currentComponent.setImageId(11);
				} else {
					currentComponent = currentForm.findByName("snd");
					currentComponent.setImageId(10);
				}
				break;
			default:
				break;
			}
			break;
		case 6:
			// Restarts play: resets the game and combo counter, sets board state 1, then closes
			// the page matching the sending form's id.
			GameForm.game.onAction(0);
			GameForm.game.reset();
			Board.maxCombo = 0;
			Board.setState((byte) 1);
			switch (currentForm.id) {
			case 4:
				PageStack.closePage("pause");
				break;
			case 5:
				PageStack.closePage("shengli");
				break;
			case 6:
				PageStack.closePage("gameover");
				break;
			default:
				break;
			}
			break;
		case 7:
			// Only "en" and "zh" open a page; any other language does nothing.
			if (TorvetecActivity.language.equals("en")) {
				ResourceUtil.openBrowser("http://studio.example/mobile/en/html/a.html");
			} else if (TorvetecActivity.language.equals("zh")) {
				ResourceUtil.openBrowser("http://studio.example/mobile/zh/html/a.html");
			}
			break;
		case 8:
			// Loads stored values first so the check sees earlier runs; only the presence of
			// "isFirst" matters. The first run opens the tutorial page, and save keeps the marker.
			PreferenceStore.load();
			if (!PreferenceStore.contains("isFirst")) {
				PreferenceStore.put("isFirst", false);
				PageStack.createPage("JiaoxueForm", "jiaoxue", true);
			} else {
				PageStack.createPage("GameForm", "gameform", true);
			}
			PreferenceStore.save();
			break;
		case 9:
			PageStack.closePage("pingjia");
			ResourceUtil.openBrowser("market://details?id=APP_PACKAGE_ID");
			break;
		default:
			break;
		}
	}
}
