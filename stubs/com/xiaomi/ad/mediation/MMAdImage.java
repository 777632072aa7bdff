// Stand-in for the Mi ad SDK: an ad image by its URL.
package com.xiaomi.ad.mediation;

public class MMAdImage {
    private final String _url;

    public MMAdImage(String url) {
        _url = url;
    }

    public String getUrl() {
        return _url;
    }
}
