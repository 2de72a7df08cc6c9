// Stand-in for OkHttpFinal's (cn.finalteam.okhttpfinal, not on Maven Central) OkHttpFinalConfiguration:
// the settings OkHttpFinal builds its OkHttp client from (the app sets none, so the defaults).
package cn.finalteam.okhttpfinal;

public class OkHttpFinalConfiguration {
    final long timeoutMillis = 30_000;

    public static class Builder {
        public OkHttpFinalConfiguration build() {
            return new OkHttpFinalConfiguration();
        }
    }
}
