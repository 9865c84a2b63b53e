package pl.fp.cmt.robosandwich;

public final class R {
    public static final class layout {
        public static final int v_toast=0x7f03004b;
    }
    public static final class id {
        public static final int ll_toast_root=0x7f0c00fb;
        public static final int toast_tv=0x7f0c00fc;
    }
    public static final class color {
        public static final int button_blue=0x7f0a0018;
        public static final int button_green=0x7f0a0019;
        public static final int button_red=0x7f0a001c;
        public static final int toast_blue=0x7f0a0088;
        public static final int toast_green=0x7f0a0089;
        public static final int toast_red=0x7f0a008a;
    }
}
