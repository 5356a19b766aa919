package com.allatro.roomservice.providers;

/**
 * Mutable affiliate data. The id and short name read null and the sales-tax flag false until set.
 */
public class AffiliateData {
  private String affiliateId;
  private String shortName;  
  private boolean salesTaxEnabled;

  public void setAffiliateId(String affiliateId) {
    this.affiliateId = affiliateId;
  }

  public String getAffiliateId() {
    return affiliateId;
  }

  public void setShortName(String shortName) {
    this.shortName = shortName;
  }

  public String getShortName() {
    return shortName;
  }
  

  public boolean isSalesTaxEnabled() {
    return salesTaxEnabled;
  }

  public void setSalesTaxEnabled(boolean salesTaxEnabled) {
    this.salesTaxEnabled = salesTaxEnabled;
  }  
}
