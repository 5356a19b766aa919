// Stand-in for the SurveyMonkey Android SDK (not served by a registry), under the name the callers
// use: its feedback fragment. The SurveyMonkey web survey is not rebuilt; the fragment opens the
// survey's page (base address from the setting "surveymonkey.url", a system property) with the
// custom variables as query parameters, and reports to its host activity when the page moves on
// to the survey's end page ("survey-thanks") or fails to load.
package com.surveymonkey.surveymonkeyandroidsdk;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.surveymonkey.surveymonkeyandroidsdk.utils.SMError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class e_2 extends Fragment {
  private static final String HASH = "survey_hash", VARIABLES = "custom_variables";

  /** The feedback fragment of the survey with this hash. */
  public static e_2 a(String surveyHash, HashMap<String, String> customVariables) {
    Bundle args = new Bundle();
    args.putString(HASH, surveyHash);
    args.putSerializable(VARIABLES, customVariables);
    e_2 fragment = new e_2();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final String hash = requireArguments().getString(HASH);
    Uri.Builder url = Uri.parse(System.getProperty("surveymonkey.url", "https://www.surveymonkey.com/r/"))
        .buildUpon().appendPath(hash);
    @SuppressWarnings("unchecked")
    Map<String, String> variables = (Map<String, String>) requireArguments().getSerializable(VARIABLES);
    if (variables != null) {
      for (Map.Entry<String, String> variable : variables.entrySet()) {
        url.appendQueryParameter(variable.getKey(), variable.getValue());
      }
    }
    WebView webView = new WebView(requireContext());
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String page) {
        if (page != null && page.contains("survey-thanks") && getActivity() instanceof SMFeedbackFragmentListener) {
          try {
            ((SMFeedbackFragmentListener) getActivity()).onFetchRespondentSuccess(new JSONObject().put(HASH, hash));
          } catch (JSONException e) {
            throw new IllegalStateException(e);
          }
        }
      }

      @Override
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame() && getActivity() instanceof SMFeedbackFragmentListener) {
          ((SMFeedbackFragmentListener) getActivity()).onFetchRespondentFailure(new SMError(String.valueOf(error.getDescription())));
        }
      }
    });
    webView.loadUrl(url.build().toString());
    return webView;
  }
}
