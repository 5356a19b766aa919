// Stand-in for the SurveyMonkey Android SDK (not served by a registry), under the name the callers
// use: the feedback fragment's tag.
package com.surveymonkey.surveymonkeyandroidsdk;

public final class c_2 {
  public static final String a = "SMFeedbackFragment";

  private c_2() {}
}
