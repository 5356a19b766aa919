// Stand-in for the SurveyMonkey Android SDK (not served by a registry): the error reported when a
// survey can't be taken.
package com.surveymonkey.surveymonkeyandroidsdk.utils;

public class SMError extends Exception {
  public SMError(String description) {
    super(description);
  }
}
