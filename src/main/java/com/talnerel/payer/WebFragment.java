/*
 * Hosts a WebView page whose URL, title and close-button flag come from the fragment's arguments,
 * with a toolbar back button and a progress bar. onCreateView binds the views, configures the
 * WebView settings, wires the click listeners and then calls initWebView, which loads the URL and
 * installs the clients. When a page asks for a file, the callback is stored in
 * fileUploadCallbackArray and a dialog offers picking an image or taking a photo. The answer comes
 * back through onActivityResult to handleChooserResult, which delivers it and clears the callback,
 * while chooserResultReceived and cameraImageUri carry state between these steps.
 */
package com.talnerel.payer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;

import app.media.ImageCapture;

public class WebFragment extends Fragment {


    /**
     * Single-URI upload callback used only by the pre-API-21 branch of onActivityResult; it is set
     * to null after receiving a value.
     */
    public ValueCallback<Uri> fileUploadCallback;
    /**
     * Handle returned by ButterKnife.bind in onCreateView; onDestroyView calls unbind on it, which
     * nulls the bound view fields.
     */
    public Unbinder unbinder;
    /**
     * Pending callback from onShowFileChooser; it is set to null after receiving a value, either
     * in handleChooserResult or in the dialog's cancel listener.
     */
    public ValueCallback<Uri[]> fileUploadCallbackArray;
    /**
     * Request code for the gallery picker started in openImageChooser.
     */
    private static final int REQUEST_CODE_SELECT_FILE_21 = 200;
    /**
     * Request code checked for camera results, which are read from cameraImageUri rather than from
     * the returned intent.
     */
    private static final int REQUEST_CODE_CAPTURE_IMAGE = 102;
    /**
     * Set true when onActivityResult runs and back to false after a result is delivered; the
     * dialog's cancel listener answers the callback with null only while it is false.
     */
    public boolean chooserResultReceived = false;
    /**
     * Replaced by the fully qualified class name in onCreateView.
     */
    public String logTag = "WebFragment";

    /**
     * initWebView reads "web:url" and "web:title" from these arguments, along with the close flag,
     * so callers must supply them here.
     */
    public static WebFragment newInstance(Bundle args) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.toolbar)
    public Toolbar toolbar;


    @BindView(R.id.web_view)
    public WebView webView;

    public WebView getWebView() {
        return webView;
    }

    @BindView(R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.tv_close)
    public TextView tvClose;
    @BindView(R.id.tv_left)
    public TextView tvLeft;
    @BindView(R.id.tv_title)
    public TextView tvTitle;

    /**
     * Title from the arguments, or the first usable page title when the arguments gave none; it is
     * shown again whenever the page title is unusable or there is no history to go back to.
     */
    public String title;

    /**
     * Must run after the views are bound, since it uses toolbar, tvTitle and webView. It installs
     * the toolbar as the action bar, hides the back button until history allows going back, and
     * caps the title at half the screen width, e.g. 540 px on a 1080 px display, so longer titles
     * marquee.
     */
    public void initViews(View view) {
        ButterKnife.bind(view);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        tvLeft.setVisibility(View.GONE);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        tvTitle.setMaxWidth(display.getWidth() / 2);
        tvTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        //启用或禁用在WebView内容访问URL
        webSettings.setAllowContentAccess(true);
        //启用或禁用WebView内容URLs文件系统访问
        webSettings.setAllowFileAccess(true);
        //启用或禁用DOM存储API
        webSettings.setDomStorageEnabled(true);
        // Images are fetched from the network as well as from the cache.
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //不允许“安全”源（HTTPS）的页面加载“不安全”源（HTTP）的内容;
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    /**
     * Builds the URI array for the pending file chooser from an activity result and hands it over.
     * For the picker, a multi-select ClipData fills one entry per item; for the camera, the stored
     * cameraImageUri is used. A cancel or an unknown request code yields null, telling the page no
     * file was chosen. Afterwards the callback is cleared and chooserResultReceived is reset.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void handleChooserResult(int requestCode, int resultCode, Intent intent) {
        // Nothing is waiting for a file, so the result is dropped.
        if (fileUploadCallbackArray == null) {
            return;
        }
        Uri[] results = null;
        String dataString;
        ClipData clipData;
        if (requestCode == REQUEST_CODE_SELECT_FILE_21) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    dataString = intent.getDataString();
                    clipData = intent.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    if (dataString != null) {
                        // When both are present, this single data URI replaces the ClipData list
                        // built above.
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_CAPTURE_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // The URI stored when the capture was started is used instead of the intent's
                // data.
                results = new Uri[]{cameraImageUri};
            }
        }
        fileUploadCallbackArray.onReceiveValue(results);
        fileUploadCallbackArray = null;
        chooserResultReceived = false;
    }

    /**
     * Compares the dialog item's text, ignoring case, with entries 0 and 1 of
     * R.array.image_chooser; any other text does nothing. The camera path stores the returned URI
     * for handleChooserResult.
     */
    public final void handleChooserItemSelected(CharSequence text) {
        String[] items = getResources().getStringArray(R.array.image_chooser);
        if (items[0].equalsIgnoreCase(text.toString())) {
            openImageChooser();
        } else if (items[1].equalsIgnoreCase(text.toString())) {
            cameraImageUri = ImageCapture.captureImage(getActivity());
        }
    }

    public boolean shouldHaveOptionsMenu() {
        return false;
    }

    public void initWebView() {
        // getArguments must be non-null; newInstance sets it.
        Bundle bundle = getArguments();
        String webUrl = bundle.getString("web:url");
        // A missing title becomes "", which lets onReceivedTitle adopt the first page title.
        title = bundle.getString("web:title") == null ? "" : bundle.getString("web:title");
        boolean isWebClose = bundle.getBoolean("web: closeEnabled");
        tvTitle.setText(title);
        tvClose.setVisibility(isWebClose ? View.VISIBLE : View.GONE);
        webView.loadUrl(webUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        view.evaluateJavascript("if (document.getElementsByClassName('header')[0]){     document.getElementsByClassName('header')[0].style.display='none';     }     if (document.getElementsByClassName('zx_app_top')[0]){     document.getElementsByClassName('zx_app_top')[0].style.display='none';     }", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                Log.i(logTag, "value = " + value);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    super.onPageFinished(view, url);
                    if (getActivity() instanceof MainActivity) {
                        if (!webView.canGoBack()) {
                            tvLeft.setVisibility(View.GONE);
                            tvTitle.setText(title);
                        } else {
                            tvLeft.setVisibility(View.VISIBLE);
                        }

                    } else if (getActivity() instanceof WebActivity) {
                        if (!webView.canGoBack()) {
                            tvLeft.setVisibility(View.VISIBLE);
                            tvTitle.setText(title);
                        } else {
                            tvLeft.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tvLeft.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any load with a certificate error is cancelled rather than continued.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(logTag, url);
                try {
                    // Non-http(s) links are handed to another app
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                try {
                    if (progressBar == null) {
                        return;
                    }
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                try {
                    if (!TextUtils.isEmpty(title) && !title.startsWith("http") && !title.startsWith("HTTP")) {
                        tvTitle.setText(title);
                        if (TextUtils.isEmpty(WebFragment.this.title)) {
                            WebFragment.this.title = title;
                        }
                    } else {
                        tvTitle.setText(WebFragment.this.title);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                WebFragment.this.fileUploadCallbackArray = filePathCallback;
                showFileChooserDialog();
                return true;
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only URLs containing ".apk" are passed on as a VIEW intent; other downloads are
                // ignored.
                if (url.contains(".apk")) {
                    Uri uri = Uri.parse(url);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            }
        });
    }

    /**
     * The back button walks the WebView history and finishes the activity at its start; the close
     * button always finishes.
     */
    public void setClickListeners() {
        //返回监听
        tvLeft.setOnClickListener((v) -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                getActivity().finish();
            }
        });
        //关闭事件
        tvClose.setOnClickListener((v) -> {
            getActivity().finish();
        });
    }

    /**
     * Opens the system chooser for image content; the result returns to onActivityResult with
     * REQUEST_CODE_SELECT_FILE_21.
     */
    public final void openImageChooser() {
        Log.i(logTag, "openImageChooserActivity");
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), REQUEST_CODE_SELECT_FILE_21);
    }

    /**
     * Lists the R.array.image_chooser items; choosing one runs handleChooserItemSelected.
     */
    public final void showFileChooserDialog() {
        Log.i(logTag, "showFileChooserDialog");
        new MaterialDialog.Builder(getActivity())
                .items(R.array.image_chooser)
                .itemsCallback((dialog, itemView, position, text) -> handleChooserItemSelected(text))
                .cancelListener(dialog -> {
                    // Cancelling the dialog before any activity result answers the pending
                    // callback with null and clears it.
                    if (!chooserResultReceived) {
                        Log.e(logTag, "没有选择任何文件");
                        fileUploadCallbackArray.onReceiveValue(null);
                        fileUploadCallbackArray = null;
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Marks that a result arrived; on API 21 and up all handling then goes to
        // handleChooserResult.
        chooserResultReceived = true;
        // Return earlier on API 21+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            handleChooserResult(requestCode, resultCode, data);
            return;
        }
        if (requestCode == REQUEST_CODE_SELECT_FILE_21) {
            if (fileUploadCallback == null && fileUploadCallbackArray == null) {
                return;
            }
            // Null when the user cancelled or the intent carries no data.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if (fileUploadCallbackArray != null) {
                handleChooserResult(requestCode, resultCode, data);
                return;
            }
            if (fileUploadCallback == null) {
                return;
            }
            fileUploadCallback.onReceiveValue(result);
            fileUploadCallback = null;
        } else if (requestCode == REQUEST_CODE_CAPTURE_IMAGE) {
            if (fileUploadCallback == null && fileUploadCallbackArray == null) {
                return;
            }
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if (fileUploadCallbackArray != null) {
                handleChooserResult(requestCode, resultCode, data);
                return;
            }
            if (fileUploadCallback == null) {
                return;
            }
            fileUploadCallback.onReceiveValue(result);
            fileUploadCallback = null;
        } else {
            // Other request codes return without resetting chooserResultReceived.
            return;
        }
        chooserResultReceived = false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logTag = WebFragment.class.getName();
        View view = inflater.inflate(R.layout.fragment_web, null);
        setHasOptionsMenu(shouldHaveOptionsMenu());
        unbinder = ButterKnife.bind(this, view);
        initViews(view);
        setClickListeners();
        initWebView();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind sets the bound view fields to null, so any later use of them needs a null check
        // like the one in onProgressChanged.
        unbinder.unbind();
    }

    /**
     * Set when the camera option is chosen and read when a camera result arrives.
     */
    public Uri cameraImageUri;

}
