/*
 * Pairs an int id with a float value. toString() prints both, e.g. [_hId : 0 ,_hValue : 0.0  ]
 * when nothing is set.
 */
package com.garberia.fetalheart.util.entity;

public class HeartInfoDTO {
    private int _hId;
    private float _hValue;

    public int get_hId() {
        return _hId;
    }

    public void set_hId(int _hId) {
        this._hId = _hId;
    }

    public float get_hValue() {
        return _hValue;
    }

    public void set_hValue(float _hValue) {
        this._hValue = _hValue;
    }

    @Override
    public String toString() {
        return "[_hId : " + _hId + " ,_hValue : " + _hValue + "  ]";
    }

}
