package com.ixvibex.ayzgapk.mi.resources;

public final class R {
    private R() {}
    public static final class style {
        public static final int BaseUnityTheme=0x7f0e00a6;
        public static final int UnityThemeSelector=0x7f0e0126;
        public static final int UnityThemeSelector_Translucent=0x7f0e0127;

        private style() {}
    }
        public static final class layout {
        public static final int ad_layout=0x7f0a001d;

        private layout() {}
    }
    public static final class id {
        public static final int all_ad_container=0x7f070049;
        public static final int banner_down_container=0x7f070057;
        public static final int banner_up_container=0x7f070058;

        private id() {}
    }
}
