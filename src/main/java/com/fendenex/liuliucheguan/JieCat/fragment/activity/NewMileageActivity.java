/*
 * Lets the user type the latest mileage and returns it to the caller. It reuses layout
 * cg_activity_changename and its field nichname, which is restricted to digits. The right nav
 * button checks the text and finishes with result code 350, passing the value under NEWMILEAGE.
 * The delete_chahao icon clears the field.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fendenex.liuliucheguan.Main.CGBaseActivity;
import com.fendenex.liuliucheguan.R;

/**
 * 最新里程设置
 */
public class NewMileageActivity extends CGBaseActivity {
	/**
	 * NewBillingActivity ignores the result code and reads only the returned intent.
	 */
	private final int NEWMILERESULT = 350;
	public static final String NEWMILEAGE = "newmileage";
	private EditText newMileageEt;
	private ImageView delete_chahao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cg_activity_changename);
		loadNavView();
		init();
	}

	private void init() {
		initView();
		initListener();
	}

	private void initView() {
		navTitle.setText(R.string.newmileage);
		navRightTV.setText(R.string.save);
		newMileageEt = (EditText) findViewById(R.id.nichname);
		newMileageEt.setHint("请输入最新里程");
		// TYPE_CLASS_NUMBER brings up a numeric keyboard and limits input to digits.
		newMileageEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		delete_chahao = (ImageView) findViewById(R.id.delete_chahao);
	}

	private void initListener() {
		navRightTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResultData();
			}
		});

		delete_chahao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newMileageEt.setText("");
			}
		});
	}

	private void setResultData() {
		// The text is trimmed first, so input that is only whitespace counts as empty and keeps
		// the screen open with a toast.
		String newmileageStr = newMileageEt.getText().toString().trim();
		if (TextUtils.isEmpty(newmileageStr)) {
			Toast.makeText(this, "最新里程不能为空", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			intent.putExtra(NEWMILEAGE, newmileageStr);
			setResult(NEWMILERESULT, intent);
			finish();
		}
	}
}
