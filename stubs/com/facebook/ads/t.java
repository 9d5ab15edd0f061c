package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here: it has no
 * ad to give. This is the native ad listener of u.
 */
public interface t {
    void a(b ad);

    void a(b ad, d adError);

    void b(b ad);

    void c(b ad);

    void e(b ad);
}
