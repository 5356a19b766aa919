package com.allatro.roomservice.providers;

/**
 * Plain holder of affiliate id, location name, floor number and device id. Nothing is validated,
 * and each getter returns null until its setter runs.
 */
public class RegistrationInfoData {
  private String affiliateId;
  private String locationName;

  private String floorNumber;
  private String deviceId;

  public void setAffiliateId(String affiliateId) {
    this.affiliateId = affiliateId;
  }

  public String getAffiliateId() {
    return affiliateId;
  }

  public void setLocationName(String locationName) {
    this.locationName = locationName;
  }

  public String getLocationName() {
    return locationName;
  }

  public void setFloorNumber(String floorNumber) {
    this.floorNumber = floorNumber;
  }

  public String getFloorNumber() {
    return floorNumber;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public String getDeviceId() {
    return deviceId;
  }
}
