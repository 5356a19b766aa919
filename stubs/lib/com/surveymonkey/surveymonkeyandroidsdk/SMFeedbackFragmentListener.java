// Stand-in for the SurveyMonkey Android SDK (not served by a registry): the listener its feedback
// fragment reports to, implemented by the activity that hosts the fragment.
package com.surveymonkey.surveymonkeyandroidsdk;

import com.surveymonkey.surveymonkeyandroidsdk.utils.SMError;

import org.json.JSONObject;

public interface SMFeedbackFragmentListener {
  void onFetchRespondentSuccess(JSONObject respondent);

  void onFetchRespondentFailure(SMError error);
}
