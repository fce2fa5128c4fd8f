// Stand-in for Play services ads' AdRequest, which no registry here serves: an empty request.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    /**
     * This Builder has only build(), which returns an empty request. The real builder also accepts
     * keywords, a content URL and extras.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
