package com.fendenex.liuliucheguan.JieCat.fragment.Distinguish;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fendenex.liuliucheguan.JieCat.fragment.Distinguish.utils.Devcode;
import com.fendenex.liuliucheguan.JieCat.fragment.Distinguish.utils.EquipmentUtill;
import com.fendenex.liuliucheguan.Main.CGBaseActivity;
import com.fendenex.liuliucheguan.R;

import stubs.plate.PlateCamera;

/**
 * 车牌识别: the camera screen. A tap on 识别 reads the plate in front of the camera and answers
 * RESULT_OK with it under "carnum".
 */
public class CGDistinguishActivity extends CGBaseActivity {
    private PlateCamera plateCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cg_activity_distinguish);
        loadNavView();
        navTitle.setText("车牌识别");
        // The engine gets the device code and whether this phone is a PLK-TL01H.
        plateCamera = new PlateCamera(Devcode.DEVCODE, new EquipmentUtill().CheckPLKTL01H());
        TextView distinguishTv = (TextView) findViewById(R.id.distinguish_tv);
        distinguishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String carNum = plateCamera.recognize();
                if (TextUtils.isEmpty(carNum)) {
                    Toast.makeText(CGDistinguishActivity.this, "未识别到车牌，请对准车牌重试", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("carnum", carNum);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
}
