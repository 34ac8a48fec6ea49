// Stand-in for Google Mobile Ads' AdRequest: an empty request and the two no-fill error codes.
package com.google.android.gms.ads;

public class AdRequest {
  public static final int ERROR_CODE_NO_FILL = 3;
  public static final int ERROR_CODE_MEDIATION_NO_FILL = 9;

  public static class Builder {
    public AdRequest build() {
      return new AdRequest();
    }
  }
}
