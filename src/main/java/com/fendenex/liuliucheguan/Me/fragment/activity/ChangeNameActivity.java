/*
 * Lets the user edit a nickname. The nav bar's right text saves the trimmed, non-empty name to the
 * shared cache under "nickname", returns it to the caller as an extra and finishes. The image
 * button clears the field. loadNavView must run before init, because init writes to the nav views.
 */
package com.fendenex.liuliucheguan.Me.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fendenex.liuliucheguan.Main.CGBaseActivity;
import com.fendenex.liuliucheguan.R;
import com.fendenex.liuliucheguan.Utils.SharedCacheUtils;

public class ChangeNameActivity extends CGBaseActivity {
    public static final String NICKNAME = "nickname";
    /**
     * A custom result code rather than RESULT_OK, so a caller has to compare against 123 to read
     * the nickname.
     */
    private final int RESULT = 123;
    private EditText nicknameEt;
    private ImageView delete_chahao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cg_activity_changename);
        loadNavView();
        init();
    }

    private void init() {
        navTitle.setText(R.string.changename);
        navRightTV.setText(R.string.save);
        nicknameEt = (EditText)findViewById(R.id.nichname);
        delete_chahao = (ImageView) findViewById(R.id.delete_chahao);
        navRightTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed before the check, so input made only of spaces counts as empty and shows
                // the toast instead of saving.
                String nickName = nicknameEt.getText().toString().trim();
                if (TextUtils.isEmpty(nickName)){
                    Toast.makeText(ChangeNameActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The name is both cached and returned, so the caller can read it from the result
                // intent or from the cache.
                SharedCacheUtils.putString(ChangeNameActivity.this, NICKNAME, nickName);
                Intent intent = new Intent();
                intent.putExtra(NICKNAME, nickName);
                setResult(RESULT, intent);
                finish();
            }
        });
        delete_chahao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nicknameEt.setText("");
            }
        });
    }
}
