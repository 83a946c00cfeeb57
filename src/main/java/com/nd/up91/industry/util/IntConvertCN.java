/*
 * Converts an int to Chinese numerals by cutting it into four-digit sections from the low end.
 * sectionToZH turns each nonzero section into text, which gets its section unit and is inserted in
 * front of the result.
 */
package com.nd.up91.industry.util;

/**
 * 阿拉伯数字转中文数字, 如 1 -> 一, 10 -> 十, 21 -> 二十一, 105 -> 一百零五
 */
public class IntConvertCN {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};
    private static final String[] SECTION_UNITS = {"", "万", "亿"};

    public static String intToZH(int number) {
        if (number == 0) {
            return DIGITS[0];
        }
        if (number < 0) {
            return "负" + intToZH(-number);
        }
        StringBuilder result = new StringBuilder();
        int sectionIndex = 0;
        boolean needZero = false;
        while (number > 0) {
            int section = number % 10000;
            if (section != 0) {
                String text = sectionToZH(section) + SECTION_UNITS[sectionIndex];
                if (needZero) {
                    text = text + DIGITS[0];
                }
                result.insert(0, text);
            }
            // 低一节不足千位且高位还有数字时, 中间补 "零"
            needZero = section < 1000 && section > 0;
            // needZero carries over to the next section: for 10005, section 5 gives 五 and sets it,
            // then section 1 gives 一万 plus 零, so the result is 一万零五.
            number /= 10000;
            sectionIndex++;
        }
        String text = result.toString();
        // 10~19 读作 "十X" 而不是 "一十X"
        if (text.startsWith("一十")) {
            // Drops the leading 一, so 15 becomes 十五 and 100000 becomes 十万.
            text = text.substring(1);
        }
        return text;
    }

    /**
     * 0 < section < 10000
     */
    private static String sectionToZH(int section) {
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        for (int unit = 3; unit >= 0; unit--) {
            int pow = (int) Math.pow(10, unit);
            int digit = section / pow % 10;
            if (digit == 0) {
                // A zero is pending only after a higher digit was written, and it is emitted
                // before the next nonzero digit, so 1050 gives 一千零五十 and 1000 gives 一千.
                if (sb.length() > 0) {
                    zero = true;
                }
            } else {
                if (zero) {
                    sb.append(DIGITS[0]);
                    zero = false;
                }
                sb.append(DIGITS[digit]).append(UNITS[unit]);
            }
        }
        return sb.toString();
    }
}
