/*
 * Holds request identifiers for content lists. Seven constants are fixed identifier strings used
 * as they are. The other five share one URL template whose three %d slots take a series id, a page
 * number and a count, in that order.
 */
package com.norreren.datacenter;

public class Id {
    public static final String ID_GET_LIST_NHAPMON= "PLks3a-b5BLMugJWVIQy507gnxxQR2RekI";
    public static final String ID_GET_LIST_SOCAP1= "PLks3a-b5BLMuC2TB50CJuwMqDKzCz1z4G";
    public static final String ID_GET_LIST_SOCAP2= "PLks3a-b5BLMuaJAa3X04x3UlSQXQA5rGJ";
    public static final String ID_GET_LIST_TRUNGCAP= "PLks3a-b5BLMu4knduAFT7L9GFalQbHEVo";
    public static final String ID_GET_LIST_TRUYENHINH= "PLks3a-b5BLMtNeBPWUC0kVs3sBABRnZum";
    public static final String ID_GET_LIST_HOITHOAI="PLks3a-b5BLMtzHpSSOGYjSVtaUItvbBei";
    public static final String ID_GET_LIST_BAIHAT="PLks3a-b5BLMujFuxFT4M3fu5Tj3UoiDbX";
    /**
     * The same template is used in this field and the four below, so these constants differ only
     * in the series id supplied when the template is formatted.
     */
    public static final String ID_GET_LIST_LUYENNOI="http://api.tv.zing.vn/medias?seriesId=%d&page=%d&count=%d";
    public static final String ID_GET_LIST_LUYENTHI="http://api.tv.zing.vn/medias?seriesId=%d&page=%d&count=%d";
    public static final String ID_GET_LIST_LUYENGNGHE="http://api.tv.zing.vn/medias?seriesId=%d&page=%d&count=%d";
    public static final String ID_GET_LIST_PHIM="http://api.tv.zing.vn/medias?seriesId=%d&page=%d&count=%d";
    public static final String ID_GET_LIST_TVSHOW= "http://api.tv.zing.vn/medias?seriesId=%d&page=%d&count=%d";
}
