/*
 * Maps each font name to a fixed int identifier written in hexadecimal. The nine constants run
 * consecutively from 0x7F090007 to 0x7F09000F, and like any static final literal they are copied
 * into the classes compiled against them.
 */
package com.yandex.mobile.ads.mediation.digitalturbine;

public final class R$font {
    public static final int monetization_ads_internal_font_bold = 0x7F090007;
    public static final int monetization_ads_internal_font_light = 0x7F090008;
    public static final int monetization_ads_internal_font_medium = 0x7F090009;
    public static final int monetization_ads_internal_font_regular = 0x7F09000A;
    public static final int monetization_ads_internal_font_text_bold = 0x7F09000B;
    public static final int monetization_ads_internal_font_text_light = 0x7F09000C;
    public static final int monetization_ads_internal_font_text_medium = 0x7F09000D;
    public static final int monetization_ads_internal_font_text_regular = 0x7F09000E;
    public static final int monetization_ads_internal_font_text_regular_italic = 0x7F09000F;
}
