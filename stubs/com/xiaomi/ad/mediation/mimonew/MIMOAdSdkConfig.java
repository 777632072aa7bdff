// Stand-in for the Mi ad SDK: the SDK's debug and staging switches.
package com.xiaomi.ad.mediation.mimonew;

public class MIMOAdSdkConfig {
    final boolean debug;
    final boolean staging;

    private MIMOAdSdkConfig(Builder builder) {
        debug = builder._debug;
        staging = builder._staging;
    }

    public static class Builder {
        private boolean _debug;
        private boolean _staging;

        public Builder setDebug(boolean debug) {
            _debug = debug;
            return this;
        }

        public Builder setStaging(boolean staging) {
            _staging = staging;
            return this;
        }

        public MIMOAdSdkConfig build() {
            return new MIMOAdSdkConfig(this);
        }
    }
}
