package com.talnerel.payer;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WebFragment_ViewBinding implements Unbinder {

    public WebFragment fragment;

    public WebFragment_ViewBinding(WebFragment homeFragment, View item) {
        this.fragment = homeFragment;
        fragment.toolbar = Utils.findRequiredViewAsType(item, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        fragment.webView = Utils.findRequiredViewAsType(item, R.id.web_view, "field 'webView'", WebView.class);
        fragment.progressBar = Utils.findRequiredViewAsType(item, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        fragment.tv_menu = Utils.findRequiredViewAsType(item, R.id.tv_close, "field 'tv_menu'", TextView.class);
        fragment.tvLeft = Utils.findRequiredViewAsType(item, R.id.tv_left, "field 'tvLeft'", TextView.class);
        fragment.tvTitle = Utils.findRequiredViewAsType(item, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        WebFragment homeFragment = fragment;
        if (homeFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        fragment = null;
        homeFragment.toolbar = null;
        homeFragment.webView = null;
        homeFragment.progressBar = null;
        homeFragment.tv_menu = null;
        homeFragment.tvLeft = null;
        homeFragment.tvTitle = null;
    }
}
