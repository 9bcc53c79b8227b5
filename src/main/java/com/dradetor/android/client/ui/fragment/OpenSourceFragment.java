/*
 * Shows the bundled open-source notice: the raw opensource resource is read fully into a string,
 * and a WebView created in code loads it as UTF-8 HTML and becomes the fragment's view.
 */
package com.dradetor.android.client.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dradetor.android.client.util.ClientUtils;
import com.dradetor.android.qhome.R;

import java.io.IOException;
import java.io.InputStream;

public class OpenSourceFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    String source = "";
    try {
      InputStream is = getResources().openRawResource(R.raw.opensource);
      source = ClientUtils.readStream(is);
      is.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    FragmentActivity activity = getActivity();
    WebView rootView = new WebView(activity);
    rootView.loadData(source, "text/html", "UTF-8");
    return rootView;
  }
}
