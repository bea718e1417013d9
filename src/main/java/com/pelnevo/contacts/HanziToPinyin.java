/*
 * Splits a string into typed tokens so callers can build full spellings or initials. A lazily
 * created singleton holds one ICU Transliterator, and get walks the input by code point. Each Han
 * character becomes its own token, while runs of other characters collect in a buffer that
 * addToken flushes whenever whitespace, a Han character, a change of run type or the end of input
 * is reached.
 */
package com.pelnevo.contacts;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * 汉字转拼音：把字符串拆成记号，汉字转成大写拼音，拉丁字符原样保留
 */
public class HanziToPinyin {

	private static HanziToPinyin sInstance;

	// 系统ICU的汉字转拉丁字母
	private final Transliterator mTransliterator;

	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}

		// 类型 LATIN / PINYIN / UNKNOWN
		public int type;
		// 原文
		public String source;
		// 拼音（PINYIN时为大写拼音，其他类型同原文）
		public String target;
	}

	private HanziToPinyin() {
		// The chain turns Han into Latin pinyin, strips the tone marks to plain ASCII and
		// uppercases the result, so a Han character's target is plain uppercase letters.
		mTransliterator = Transliterator
				.getInstance("Han-Latin; Latin-ASCII; Upper");
	}

	public static synchronized HanziToPinyin getInstance() {
		if (sInstance == null) {
			sInstance = new HanziToPinyin();
		}
		return sInstance;
	}

	/**
	 * 每个汉字一个PINYIN记号，连续的拉丁字符一个LATIN记号，其他连续字符一个UNKNOWN记号，空白作分隔
	 */
	public synchronized ArrayList<Token> get(final String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null || input.length() == 0) {
			return tokens;
		}
		StringBuilder sb = new StringBuilder();
		// The run type is kept across whitespace and Han characters, so it always describes
		// whatever is currently in the buffer.
		int tokenType = Token.LATIN;
		int i = 0;
		while (i < input.length()) {
			int cp = input.codePointAt(i);
			String ch = new String(Character.toChars(cp));
			i += Character.charCount(cp);
			if (Character.isWhitespace(cp)) {
				addToken(sb, tokens, tokenType);
			} else if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
				addToken(sb, tokens, tokenType);
				String pinyin = mTransliterator.transliterate(ch).trim();
				// If the transliterator leaves the character unchanged or returns nothing, no
				// pinyin exists, and the character is kept as an UNKNOWN token with its source as
				// target.
				if (pinyin.length() > 0 && !pinyin.equals(ch)) {
					tokens.add(new Token(Token.PINYIN, ch, pinyin));
				} else {
					tokens.add(new Token(Token.UNKNOWN, ch, ch));
				}
			} else {
				// Code points below 256 include digits, punctuation and Latin-1 letters, so "A1,"
				// forms a single LATIN run. Anything higher that is not Han starts or extends an
				// UNKNOWN run.
				int type = cp < 256 ? Token.LATIN : Token.UNKNOWN;
				if (type != tokenType && sb.length() > 0) {
					addToken(sb, tokens, tokenType);
				}
				tokenType = type;
				sb.append(ch);
			}
		}
		// Flushes the last run, which no separator followed.
		addToken(sb, tokens, tokenType);
		return tokens;
	}

	private void addToken(StringBuilder sb, ArrayList<Token> tokens, int tokenType) {
		if (sb.length() == 0) {
			return;
		}
		String str = sb.toString();
		tokens.add(new Token(tokenType, str, str));
		// Clears the buffer so the next run starts empty.
		sb.setLength(0);
	}
}
