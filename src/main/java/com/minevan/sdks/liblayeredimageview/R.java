package com.minevan.sdks.liblayeredimageview;

public final class R {
    private R() {
    }

    public static final class id {

        public static final int border_bottom = 0x7f0a0078;
        public static final int border_left = 0x7f0a0079;
        public static final int border_right = 0x7f0a007a;
        public static final int border_top = 0x7f0a007b;
        public static final int role_op_close = 0x7f0a02d0;
        public static final int role_op_flip = 0x7f0a02d1;
        public static final int role_op_rotation = 0x7f0a02d2;
        public static final int role_op_scale = 0x7f0a02d3;
        public static final int role_photo_container = 0x7f0a02d4;

        private id() {
        }
    }

    public static final class color {

        public static final int transparent = 0x7f060199;
        public static final int white = 0x7f0601bf;

        private color() {
        }
    }

    public static final class layout {

        public static final int layout_role_controller = 0x7f0d0474;

        private layout() {
        }
    }

    public static final class dimen {

        public static final int role_frame_line_width = 0x7f070345;
        public static final int role_op_box_size = 0x7f070346;
        public static final int role_op_box_size_half = 0x7f070347;

        private dimen() {
        }
    }

    public static final class drawable {

        public static final int bg_role = 0x7f08018a;
        public static final int girl = 0x7f08021d;
        public static final int ic_op_close = 0x7f080256;
        public static final int ic_op_flip = 0x7f080257;
        public static final int ic_op_palette = 0x7f080258;
        public static final int ic_op_rotation = 0x7f080259;
        public static final int ic_op_scale = 0x7f08025a;

        private drawable() {
        }
    }
}
