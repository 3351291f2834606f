/*
 * Captures Build.MODEL when constructed and compares it with "PLK-TL01H"; calling equals on the
 * literal tolerates a null model, and once the flag turns true it stays true for that instance.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.Distinguish.utils;

import android.os.Build;

/**
 * Description:检测设备型号
 */

public class EquipmentUtill {
    public String device_mode;
    public boolean isPLKTL01H;
    public EquipmentUtill(){
        device_mode = Build.MODEL;
        isPLKTL01H = false;
    }


    /**
     * 检测设备型号是否为 PLK-TL01H
     */
    public boolean CheckPLKTL01H(){
        if("PLK-TL01H".equals(device_mode)){
            isPLKTL01H = true;
        }
        return isPLKTL01H;
    }
}
