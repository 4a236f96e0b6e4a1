// Stand-in for Facebook Audience Network's Ad: ad services are not rebuilt here and the real SDK
// would call public ad servers. It marks the object a listener callback is about.
package com.facebook.ads;

public interface Ad {
}
