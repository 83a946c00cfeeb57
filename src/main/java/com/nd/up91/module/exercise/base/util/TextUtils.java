/*
 * Cleans question text. It strips p and br tags or turns p tags into br tags, sorts a string's
 * characters, and maps some full-width marks to half-width. toDBC runs customHandleTags first.
 */
package com.nd.up91.module.exercise.base.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Function: 文本格式化操作类
 *
 */
public class TextUtils {

    private TextUtils(){}

    /** [br/]代表的是换行标记,即作为行与行的分割标签 */
    private static final String TAG_BR = "<br/>";
    /** [br/]标签的长度 */
    private static final int LEN_TAG_BR = TAG_BR.length();

    /**
     * 去掉p标签<p/>
     * 去掉br换行标签
     *
     * @param str 需要修剪标签的文本
     * */
    public static String trimFold(String str) {
        // The p pattern also matches opening tags with attributes, such as <p class="x">; both br
        // spellings are removed.
        String labs[] = {"<p[^>]*>", "</p>", "<br/>", "<br />"};
        for (String lab : labs) {
            str = str.replaceAll(lab, "");
        }
        return str;
    }

    /**
     * 将文本中的P标签转变为<BR>换行标签<br>
     * 去掉开始或这结束的<BR>标记
     *
     * @param str 需要转换标签的文本
     * */
    public static String customHandleTags(String str){
        String[] labs = new String[]{"<p[^>]*>","</p>"};
        for(String lab : labs){
            str = str.replaceAll(lab, TAG_BR);
        }

        // Only one leading and one trailing <br/> are cut: "<p>a</p><p>b</p>" becomes
        // "<br/>a<br/><br/>b<br/>" and then "a<br/><br/>b".
        if(str.startsWith(TAG_BR)) {
            str = str.substring(LEN_TAG_BR);
        }
        if(str.endsWith(TAG_BR)) {
            str = str.substring(0,str.length() - LEN_TAG_BR);
        }
        return str;
    }

    /**
     * 排序字符串
     *
     * @param s 待排序的字符串
     * @return 排序后的字符串
     * TODO 这个方法应该放到其它地方去
     * */
    public static String sortString(String s){
        char[] c=s.toCharArray();char chr;int len=c.length;
        // Bubble sort by char code, ascending: "DBA" gives "ABD"; an empty or one-char string
        // comes back unchanged.
        for(int i=len;--i>0;){
            for(int j = 0;j<i;++j){
                if(c[j]>c[j+1]){
                    chr=c[j];
                    c[j]=c[j+1];
                    c[j+1]=chr;
                }
            }
        }
        return new String(c);
    }

    /**
     * 对于选项存在括号的题目 [A],[B],[C],[D]采用特殊语法显示为半角!<br>
     * 特殊情况说明:【】→[] 。 『』→""
     *
     * @param input 需要转换为半角的文本
     * @return Function 文本中特殊括号类型的进行特殊的替换
     * */
    public static String toDBC(String input){
        if(input == null)return "";
        String out = customHandleTags(input);
        out = out.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!").replaceAll("：",":");
        String reg = "[『』]";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(out);
        // 『 and 』 are deleted rather than replaced, then surrounding whitespace is trimmed.
        out = matcher.replaceAll("").trim();

        return out;

    }
}
