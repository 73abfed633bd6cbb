/*
 * Tells whether the default locale's language is neither Chinese nor Japanese.
 */
package com.evvelor.ncio2.tools;

import java.util.Locale;

/**
 * 本地化函数
 */

public class LocaleUtils {

    /**
     * 检测系统语言是否为西方语言，西方语言使用英文字体，中文和日文等语言使用中文字体
     * @return 是西方国家语言返回 true，否则返回 false
     */
    public static boolean isWestLanguage() {
        // Only the language code is compared, so every Chinese or Japanese regional variant yields
        // false.
        return !Locale.getDefault().getLanguage()
                .equals(Locale.CHINESE.getLanguage()) && !Locale
                .getDefault().getLanguage()
                .equals(Locale.JAPANESE.getLanguage());
    }

}
