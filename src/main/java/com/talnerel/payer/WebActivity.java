/*
 * Hosts a WebFragment built from the launching Intent's extras and passes activity results and
 * back-key presses on to it.
 */
package com.talnerel.payer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.FragmentTransaction;

public class WebActivity extends AppCompatActivity {


    public WebFragment webFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // getExtras() is null when the Intent carries no extras, and that null is passed on to
        // newInstance.
        webFragment = WebFragment.newInstance(getIntent().getExtras());
        //将 Fragment 添加到容器中
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frame_layout, webFragment);
        fragmentTransaction.show(webFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results are handed to the fragment explicitly after the superclass call, so the fragment
        // sees every result this activity receives.
        webFragment.onActivityResult(requestCode,resultCode,intent);
    }

    /**
     *
     * 重写系统返回键键盘事件
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the fragment WebView's history and leaves the activity only
        // when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && webFragment.getWebView().canGoBack()) {
            webFragment.getWebView().goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
