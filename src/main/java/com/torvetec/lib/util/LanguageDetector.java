package com.torvetec.lib.util;

import com.torvetec.FruitAnger.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public final class LanguageDetector {
	private static String supportedLanguages;
	public static String detectLanguage() {
		// The language list is read once and cached; a read failure falls back to "en".
		if (supportedLanguages == null) {
			InputStream is = ResourceUtil
					.openStream(R.raw.langs,
							(byte) 2);
			try {
				byte[] data = new byte[is.available()];
				is.read(data);
				is.close();
				supportedLanguages = (new String(data)).toLowerCase();
			} catch (IOException e) {
				e.printStackTrace();
				supportedLanguages = "en";
			}
		}
		// Tries the country code first, then the language code, then "en". Matching is a substring
		// test on the whole list text; an empty code matches nothing.
		String langCode = Locale.getDefault().getCountry()
				.toLowerCase();
		if (langCode.length() == 0 || !supportedLanguages.contains(langCode)) {
			langCode = Locale.getDefault().getLanguage()
					.toLowerCase();
			if (langCode.length() == 0 || !supportedLanguages.contains(langCode))
				langCode = "en";
		}
		return langCode;
	}
}
