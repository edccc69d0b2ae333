/*
 * Binds WebFragment's views: the constructor looks up each required view by id under the given
 * root and assigns it to the matching fragment field. unbind clears those fields and its own
 * reference to the fragment.
 */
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

    /**
     * Each lookup throws if the id is missing or the view has the wrong type, and the error
     * message names the field.
     */
    public WebFragment_ViewBinding(WebFragment target, View item) {
        this.fragment = target;
        fragment.toolbar = Utils.findRequiredViewAsType(item, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        fragment.webView = Utils.findRequiredViewAsType(item, R.id.web_view, "field 'webView'", WebView.class);
        fragment.progressBar = Utils.findRequiredViewAsType(item, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        fragment.tvClose = Utils.findRequiredViewAsType(item, R.id.tv_close, "field 'tvClose'", TextView.class);
        fragment.tvLeft = Utils.findRequiredViewAsType(item, R.id.tv_left, "field 'tvLeft'", TextView.class);
        fragment.tvTitle = Utils.findRequiredViewAsType(item, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        WebFragment target = fragment;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        fragment = null;
        target.toolbar = null;
        target.webView = null;
        target.progressBar = null;
        target.tvClose = null;
        target.tvLeft = null;
        target.tvTitle = null;
    }
}
