/*
 * Holds the selected adapter positions of the left and right side-menu lists. The click and scroll
 * listeners write left or right from the chosen row's tag.
 */
package com.skt.prod.vallemex.mobile.gnb;

import java.io.Serializable;

/**
 * GNB에서 사이드 메뉴 좌우측 셀텍터 포지션 초기화 객체
 *
 */
public class SelectedPosition implements Serializable {

    private static final long serialVersionUID = 7214820338839001245L;

    public int left, right;

    public static SelectedPosition newInstance(int left, int right) {
        SelectedPosition obj = new SelectedPosition();

        obj.left = left;
        obj.right = right;

        return obj;
    }

    /**
     * 좌우측 셀텍터 위치
     */
    public String toString() {
        return String.format("SelectedPosition [left=%s, right=%s]", left, right);
    }


}
