package com.nd.hy.ImageBlurring;

public final class R {

    public static final class string {
    	
        public static final int app_name = 0x7f07000a;
    }

    public static final class drawable {

        public static final int icon = 0x7f0202ae;
    }

}
