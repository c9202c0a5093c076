/*
 * Orders BleInfo entries by absolute rssi, smallest first, so -40 sorts before -70.
 */
package com.garberia.fetalheart.util.entity;

import java.util.Comparator;

public class SortComparator implements Comparator<BleInfo> {

    @Override
    public int compare(BleInfo info1, BleInfo info2) {
        return Math.abs(info1.get_rssi()) - Math.abs(info2.get_rssi());
    }

}
