/*
 * Shows a PRWebView that loads the URL from the fragment arguments, after first passing it the
 * "data" argument, and acts as that view's listener. On a redirect callback it steps back in the
 * web history when it can, and otherwise pops the fragment off the back stack. Activity results go
 * straight to the view's showImage, and the page start and finish callbacks do nothing.
 */
package jp.co.fenvelin.android.gussurin.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.fenvelin.library.view.PRWebView;

import jp.co.fenvelin.android.gussurin.R;
import jp.co.fenvelin.android.gussurin.utils.CommonUtils;

public class WebViewFragment extends Fragment implements PRWebView.Listener{

    PRWebView webView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The fragment must be created with arguments holding ARGS_URL and "data"; with no
        // arguments set, getArguments returns null and this line throws.
        String url = getArguments().getString(CommonUtils.ARGS_URL);

        View view = inflater.inflate(R.layout.fragment_square, null);
        webView = view.findViewById(R.id.webview);
        webView.setListener(this);
        webView.setmData(getArguments().getString("data"));
        webView.loadUrl(url);
        return view;
    }

    @Override
    public void onRedirect(String url, boolean redirect) {
        // The redirect flag is not consulted; webView is null only before onCreateView has run.
        if ((webView != null) && webView.canGoBack()) {
            webView.goBack();
        } else {
            getFragmentManager().popBackStack();
        }
    }
    //画面遷移から戻った時に呼ばれるメソッド
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        //受け取った結果をそのままwebViewに渡す
        webView.showImage(requestCode, resultCode, data);
    }

    @Override
    public void onPageStartedLogic(WebView webView, String s, Bitmap bitmap) {

    }

    @Override
    public void onPageFinishedLogic(WebView webView, String s) {

    }
}
