/*
 * Sorts song entries by title in pinyin order and gives the initial letter of a string. sortSongs
 * sorts the caller's list in place. Its comparator builds a key for each title by replacing every
 * Chinese character with its first toneless lowercase pinyin reading and keeping all other
 * characters, then compares the keys ignoring case. getFirstLetter applies the same per-character
 * rule to the first character only and uppercases the result. The two methods share no state; each
 * builds its own pinyin format.
 */
package com.evtenor.sdk.utils;

import com.evtenor.sdk.entity.music.MusicZigbeeData;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {

    /**
     * 按标题排序：汉字先转成不带声调的小写拼音，其他字符保持原样，再忽略大小写比较
     *
     * @param list
     */
    public static void sortSongs(List<MusicZigbeeData> list) {
        // Keys are rebuilt on every comparison, so a list of n songs converts titles about n log n
        // times. A null title makes toCharArray throw, which aborts the sort.
        Collections.sort(list, new Comparator<MusicZigbeeData>() {
            private Collator collator = Collator.getInstance(java.util.Locale.CHINA);
            private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

            {
                format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
                format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            }

            @Override
            public int compare(MusicZigbeeData s1, MusicZigbeeData s2) {
                String pinyin1 = convertToPinyin(s1.getTitle());
                String pinyin2 = convertToPinyin(s2.getTitle());
                // Example: the titles "李白" and "Apple" become the keys "libai" and "Apple".
                // Ignoring case, "apple" sorts before "libai". Digits and punctuation keep their
                // raw char order.
                return pinyin1.compareToIgnoreCase(pinyin2);
            }

            private String convertToPinyin(String str) {
                StringBuilder pinyinBuilder = new StringBuilder();
                for (char c : str.toCharArray()) {
                    // Only characters from U+4E00 to U+9FA5 are converted. Anything else,
                    // including Latin letters, digits and ideographs outside that range, goes into
                    // the key unchanged.
                    if (Character.toString(c).matches("[\\u4E00-\\u9FA5]+")) {
                        try {
                            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
                            if (pinyins != null && pinyins.length > 0) {
                                // A character with several readings contributes only the first
                                // one, so a polyphonic character always sorts by the same reading.
                                pinyinBuilder.append(pinyins[0]);
                            }
                        } catch (Exception e) {
                            // On failure the character adds nothing to the key, and the comparison
                            // carries on.
                            e.printStackTrace();
                        }
                    } else {
                        pinyinBuilder.append(c);
                    }
                }
                return pinyinBuilder.toString();
            }
        });
    }

    /**
     * Returns the uppercased first pinyin letter of the first character, or that character itself
     * uppercased, so "abc" gives "A". Empty input, or a lookup that returns nothing or fails,
     * gives "".
     */
    public static String getFirstLetter(String str) {
        StringBuilder firstLetterBuilder = new StringBuilder();
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        char[] chars = str.toCharArray();
        if (chars.length > 0) {
            char c = chars[0];
            if (Character.toString(c).matches("[\\u4E00-\\u9FA5]+")) {
                try {
                    String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
                    if (pinyins != null && pinyins.length > 0) {
                        firstLetterBuilder.append(pinyins[0].charAt(0));
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                firstLetterBuilder.append(c);
            }
        }

        return firstLetterBuilder.toString().toUpperCase();
    }
}
