/*
 * Request kinds that Parser.parse switches on; GET_PLAYLIST goes to the playlist reader and every
 * other kind goes to the video reader.
 */
package com.norreren.datacenter;

public enum Method {
    GET_PLAYLIST, GET_LIST_OF_VIDEO,GET_LIST_OF_VIDEO_MORE, GET_LIST_NHAPMON,
    GET_LIST_SOCAP1,GET_LIST_SOCAP2,GET_LIST_TRUNGCAP,GET_LIST_TRUYENHINH,GET_LIST_HOITHOAI,
    GET_LIST_BAIHAT, GET_LIST_HOATHINH, GET_LIST_TVSHOW;
}
