package org.apache.cordova;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Stand-in for CordovaFragment, a Cordova web view hosted in a support fragment, which the served
 * Cordova framework (CordovaActivity only) does not have. It sets the web view up as CordovaActivity
 * does: preferences and plugins from res/xml/config.xml, the engine from makeWebViewEngine, and
 * the host activity (an AppCompatActivity) as the plugins' Cordova interface.
 */
public class CordovaFragment extends Fragment {

  protected CordovaWebView appView;
  protected CordovaInterfaceImpl cordovaInterface;
  protected CordovaPreferences preferences;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ConfigXmlParser parser = new ConfigXmlParser();
    parser.parse(requireActivity());
    preferences = parser.getPreferences();
    cordovaInterface = new CordovaInterfaceImpl((AppCompatActivity) requireActivity());
    appView = new CordovaWebViewImpl(makeWebViewEngine());
    appView.init(cordovaInterface, parser.getPluginEntries(), preferences);
    cordovaInterface.onCordovaInit(appView.getPluginManager());
    View view = appView.getView();
    view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    return view;
  }

  /** The engine of the web view; Cordova's default one unless overridden. */
  protected CordovaWebViewEngine makeWebViewEngine() {
    return CordovaWebViewImpl.createEngine(requireActivity(), preferences);
  }

  public void loadUrl(String url) {
    appView.loadUrlIntoView(url, true);
  }

  /** Shows a load error; closes the screen after the button when exit is set. */
  public void displayError(String title, String message, String button, final boolean exit) {
    new AlertDialog.Builder(requireActivity()).setTitle(title).setMessage(message)
        .setPositiveButton(button, (dialog, which) -> {
          if (exit) requireActivity().finish();
        }).show();
  }

  @Override
  public void onPause() {
    super.onPause();
    if (appView != null) appView.handlePause(true);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (appView != null) appView.handleResume(true);
  }

  @Override
  public void onDestroy() {
    if (appView != null) appView.handleDestroy();
    super.onDestroy();
  }
}
