package com.allatro.roomservice.providers;

/**
 * Plain holder of server URL, API key, locale and region. Nothing is validated, and each getter
 * returns null until its setter runs.
 */
public class RegistrationInfoData {
  private String serverUrl;
  private String apiKey;

  private String locale;
  private String region;

  public void setServerUrl(String serverUrl) {
    this.serverUrl = serverUrl;
  }

  public String getServerUrl() {
    return serverUrl;
  }

  public void setApiKey(String apiKey) {
    this.apiKey = apiKey;
  }

  public String getApiKey() {
    return apiKey;
  }

  public void setLocale(String locale) {
    this.locale = locale;
  }

  public String getLocale() {
    return locale;
  }

  public void setRegion(String region) {
    this.region = region;
  }

  public String getRegion() {
    return region;
  }
}
